package com.ibm.esshmc.rpc;
import java.io.IOException;

public class RpcApi
{
   private final static byte[] READ_PPS_MV = {0x03,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,(byte)0x52,(byte)0x45,(byte)0x41,(byte)0x44};

   private RpcApiHelper mHelper;

   /* Method:    getFirmwareLevel
    * Purpose:   This method queries the firmware version either for the
    *            selected RPC(s) or for the selected PPS. 
    * Parameters:
    *    cec0MTMS - The mtm and serial number of the cec0 fsp
    *    cec1MTMS - The mtm and serial number of the cec1 fsp
    *    resource - The resource to be queried
    * Returns:
    *    versionData - containing the version data and the return code      
    *     
    *  Errors:  Return code can have these values:
    *    00    - Success
    *    02    - Error reading the PPS microcode version
    *    08    - Error reading the RPC flash version
    *    09    - Error reading the RPC CPLD version
    *    11    - Invalid resource string
    *    30    - RPC down
    *    90-91 - Exception caught   
    */
   	public ResourceData getFirmwareLevel(String sFSPMTMS, String cec0MTMS, String cec1MTMS, String resource) {
	   	RpcTrace.trace("erpcapiD",0,"***************** RpcApi getFirmwareLevel(parms) ****************************"); 
		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Entering, sFMTMS: "+sFSPMTMS+" cec0MTMS: "+cec0MTMS+" cec1MTMS: "+cec1MTMS+" resource: "+resource);
      	String flashLevel = "";
      	String cpldLevel = "";
      	RpcFspMessage fspmsg = null;
		ResourceData versionData = new ResourceData();
		versionData.returncode = 0;
		
		try 
		{
         	if (resource.substring(0,3).equals("RPC"))
         	{
         		// Getting firmware levels for RPC
            	byte loopStart = 0;
            	byte loopEnd = 1;
            	if (resource.substring(3,4).equals("0"))
            	{	
               		loopStart = 0;
               		loopEnd = 0;
            	}
            	else if (resource.substring(3,4).equals("1"))
            	{
               		loopStart = 1;
               		loopEnd = 1;
            	}
            	else if (!resource.substring(3,4).equals("x"))
            	{
            		// Invalid rpc number
            		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);
	        		versionData.returncode = 11;
					return versionData;
            	}
	 		                
				// get the flash and CPLD version
	 			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Read the RPC flash and CPLD levels.");
				// The bounds are inclusive, so "RPC0" and "RPC1" read one RPC and "RPCx" keeps the
				// defaults 0..1 and reads both. Being byte counters, loopEnd+1 is promoted to int,
				// so the comparison cannot wrap.
				for (byte RPCLoop = loopStart; RPCLoop < loopEnd+1; RPCLoop++)
				{
	    			// Flash
	  				fspmsg = mHelper.readRegister(cec0MTMS, cec1MTMS, RPCLoop, (short)0x0A00, (short)1, true);
	  				if (fspmsg.returncode == 0) {
	  					// Byte 8 of the payload holds the level. Java bytes are signed, so 0xA3
	  					// arrives as -93 and adding 256 gives 163, printed as "a3".
	  					int ibuf = fspmsg.payload[8];
	  					if (ibuf < 0) ibuf = ibuf + 256;
						flashLevel = Integer.toHexString(ibuf);
					}
	    			else if (fspmsg.returncode == 30)
	    			{
	    				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc flash version, rpc down");
	    				versionData.returncode = 30;
						return versionData;
	    			}
					else
					{
						RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc flash version");
						// A failed flash read does not stop the loop: the CPLD read still runs,
						// and the previous flashLevel (or "") is stored for this RPC. A later
						// success does not clear code 8.
						versionData.returncode = 8;
					}
	    			// CPLD
	    			fspmsg = mHelper.readRegister(cec0MTMS, cec1MTMS, RPCLoop, (short)0x0A07, (short)1, true);
	  				if (fspmsg.returncode == 0) {
	  					int ibuf = fspmsg.payload[8];
	  					if (ibuf < 0) ibuf = ibuf + 256;
	  					cpldLevel = Integer.toHexString(ibuf);
					}
	    			else if (fspmsg.returncode == 30)
	    			{
	    				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc CPLD version, rpc down");
	    				versionData.returncode = 30;
						return versionData;
	    			}
					else
					{
						RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading rpc CPLD version");
						versionData.returncode = 9;
					}
					// set the level data
	    			if (RPCLoop == 0)
	    			{
	    				versionData.rpc0flash = flashLevel;
	    				versionData.rpc0CPLD = cpldLevel;
	    			}
	    			else
	    			{
	    				versionData.rpc1flash = flashLevel;
	    				versionData.rpc1CPLD = cpldLevel;
	    			}
					
					RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: RPC microcode version is: "+flashLevel);
					RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: RPC CPLD version is: "+cpldLevel);
				}
         	}
         	else if (resource.substring(0,3).equals("PPS"))
      	    {              
         		int rack = 0;
         		//Getting firmware versions for PPS
         		int PPSNumber = 0;
         		
         		// get PPS number
         		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Get the PPS number.");
         		try {
         			// The PPS number is the fifth character, as in "PPS01". A resource shorter
         			// than five characters throws StringIndexOutOfBoundsException and ends up as
         			// code 91, not 11.
         			PPSNumber = Integer.parseInt(resource.substring(4,5));
         		} 
         		catch (NumberFormatException format) {
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);  
             		versionData.returncode = 11;
         			return versionData;
         		}
         		if (PPSNumber < 0 || PPSNumber > 1)
         		{
         			// Invalid PPS number
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);
		       		versionData.returncode = 11;
         			return versionData;
         		}
         			
	 			// get rack number
	 			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Get the PPS rack number.");
         		try {
         			// The fourth character is a zero-based rack index, stored one-based: "PPS31"
         			// gives rack 4. A non-digit such as 'x' falls back to rack 1 rather than being
         			// rejected.
         			rack = Integer.parseInt(resource.substring(3,4))+1;
         		} 
         		catch (NumberFormatException format)  {
	    		 	rack = 1;
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Setting Rack Number to 1: "+resource);
         		}
         		// Since a digit 0..9 gives 1..10, this rejects "PPS7" through "PPS9" (racks
         		// 8..10). A negative result cannot come from one digit.
         		if (rack < 0 || rack >= 8)
         		{
         			// Invalid rack number
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource);
		       		versionData.returncode = 11;
         			return versionData;
         		}			

         		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Get Firmware Level for rack: "+rack+" PPS: "+PPSNumber);           		
         		// get the pps microcode version
         		ByteResponse bytesrsp = null;
         		String microCodeVersion = "";
         		boolean success = false;
         		// The loop makes a single attempt. It keeps the break/success structure, so
         		// raising the bound adds retries, with code 30 still ending them early.
         		for (int i = 0; i < 1; i++)
         		{
         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Reading pps microcode version");
         			bytesrsp = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)2, READ_PPS_MV, 6, (byte)PPSNumber, rack, false);
         			if (bytesrsp.returncode == 0)
         			{
	             		// The bytes are decoded with the platform default charset.
	             		microCodeVersion = new String(bytesrsp.responseBytes);
	             		if (PPSNumber == 0)
	             			versionData.pps0flash = microCodeVersion;
	             		else
	             			versionData.pps1flash = microCodeVersion;
 	         			RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: PPS microcode version is: "+microCodeVersion);
    	         		success = true;
    	         		break;
         			}
         			if (bytesrsp.returncode == 30) 	break;
         		}
         		if (!success)
         		{
         			// bytesrsp is never null here, because the loop always runs once and assigns
         			// it.
         			if (bytesrsp.returncode == 30)
         			{
         				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading pps microcode version, rpc down");
                		versionData.returncode = 30;
         				return versionData;
         			}
         			else
         			{
         				RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Error reading pps microcode version");
                		versionData.returncode = 2;
         				return versionData;
         			}
         		}
      	    }
          	else 
          	{
          		RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Invalid resource string: "+resource); 
          		// This path falls through to the common exit rather than returning early. The
          		// result is the same.
          		versionData.returncode = 11;
          	}
		}
      	catch (NullPointerException nul) {
         	RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: NullPointerException caught ==> " +   nul.getMessage()); 
         	versionData.returncode = 90;
      	}
      	catch (Exception ex) {
         	RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exception caught ==> "+ ex.getMessage()); 
         	versionData.returncode = 91;
      	}
      	RpcTrace.trace("erpcapiD",0,"RpcApi.getFirmwareLevel: Exiting, Firmware results: "+versionData); 		
      	return versionData;
   	}
   	
   	/**
   	 * Updates firmware for one or both RPCs, or for a PPS in one rack or all racks, retrying up to
   	 * five times. For "PPSx<n>", jarlevel is the number of racks (1..8). Codes 10 (IOException)
   	 * and 11 (invalid resource) are added to those of getFirmwareLevel.
   	 */
   	public ResourceData updateResource(String sFSPMTMS, String cec0MTMS, String cec1MTMS, 
   			String resource, int jarlevel, int force, int stageOnly)
   	{
   		RpcTrace.trace("erpcapiD",0,"***************** RpcApi updateResource(parms) ****************************"); 
   		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Entering, sFMTMS: "+sFSPMTMS+
   				" cec0MTMS: "+cec0MTMS+" cec1MTMS: "+cec1MTMS+" resource: "+resource+" force: "+force); 

   		ResourceData versionData = new ResourceData();
   		
   		try
   		{
   	   		// This guard is what makes the substring(3,4) calls below safe. getFirmwareLevel has
   	   		// no such guard.
   	   		if (resource.length() < 4)
   	   		{
     	   		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
         		versionData.returncode = 11;
    			return versionData;
   	   		}
   	   		
   	   		if (resource.substring(0,3).equals("RPC"))	
   	    	{
   	    		// updating firmware for rpc
   				byte rpc = 2;
   	    		if (resource.substring(3,4).equals("0"))
   	    			rpc = 0;
					else if (resource.substring(3,4).equals("1"))
   	    				rpc = 1;
   					else if (!resource.substring(3,4).equals("x"))
   	    				{
   	    					RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
            				versionData.returncode = 11;
            				return versionData;
   	    				}
      	 		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Updating Firmware for rpc: "+ rpc);
            	int count = 0;
            	try 
	            {
				    for (count = 0; count < 5; count++) 
				    {
        	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: <==> In RPC Update retry loop. Count = " + count);
						versionData = this.updateRpc(sFSPMTMS, cec0MTMS, cec1MTMS, rpc, force, stageOnly);
        	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: RC from updateRpc = " + versionData.returncode);
						// Codes 0 and 30 stop retrying but fall through to the common exit. Codes
						// 14-16 and 20-22 return immediately. Any other code is retried, and after
						// five attempts the last result is returned.
						if (versionData.returncode == 30 || versionData.returncode == 0)  break;
						// these return codes end the retries
						if ((versionData.returncode > 13 && versionData.returncode < 17) 
						|| (versionData.returncode >19 && versionData.returncode < 23))
						{
            	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, returning ResourceData: " + versionData);
                	 		return versionData;
						}	 
					}
	 			}
		 		catch (IOException exio)
		 		{
			  		// IOException RPC update failed
       	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: "+"Exiting, IOException updating RPC");
	              	versionData.returncode = 10;
         			return versionData;
		 		} 
            	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, returning ResourceData: " + versionData);
                return versionData;
            } // end of RPC update section
            else if (resource.substring(0,3).equals("PPS"))	
         	{
         		// updating firmware for pps
            	if (resource.length() < 5)
               	{
           	   		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
           	   		versionData.returncode = 11;
            	    return versionData;
            		}      	
                byte bits = 0;
                int rack = 0;
                int PPSNumber = 0;
                short[] ppsidA = null;
                byte[] bitsA = null;
                short ppsidB = 0;
                short AStart = 0;
                short B = 0;
                int count = 0;
                short AComplete = 0;

               	try {
               		PPSNumber = Integer.parseInt(resource.substring(4,5));
           		} 
           		catch (NumberFormatException format) {
             		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
               		versionData.returncode = 11;
               	    return versionData;
           		}
               	if (PPSNumber < 0 || PPSNumber > 1)
               	{
               		// Invalid PPS number
               		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
    		    	versionData.returncode = 11;
               	    return versionData;
               	}
               		
	 		// For "PPSx<n>", jarlevel gives the rack count. The first four racks map to ppsidA[0]
	 		// and racks 5-8 to ppsidA[1].
	 		if (resource.substring(3,4).equals("x"))
	 			{
	 				// update firmware for all racks for PPS
	 				rack = jarlevel;
            		if (jarlevel <= 4) // one ppsid
            		{
            			//define how many packets of data to be sent
            			ppsidA = new short[1];
            			bitsA = new byte[1];
            			// define which ppsid to be used
            			if (PPSNumber == 0)
            				ppsidA[0] = 0x0B12;
            			else
            				ppsidA[0] = 0x0B14;
            		} 
            		else  // two ppsids
            		{
            			//define how many packets of data to be sent
            			ppsidA = new short[2];
            			bitsA = new byte[2];
            			//define which ppsid to be used
            			if (PPSNumber == 0)
            			{
            				ppsidA[0] = 0x0B12;
            				ppsidA[1] = 0x0B13;
            			}
            			else
            			{
            				ppsidA[0] = 0x0B14;
            				ppsidA[1] = 0x0B15;
            			}
            		}
            		if (PPSNumber  == 0)
            		{
            			ppsidB = 0x0B14;
            			// AStart and AComplete are always the same register. updatePps receives
            			// them as separate parameters.
            			AStart = AComplete = 0x0B16;
            			B = 0x0B18;
            		}
             		else
            		{
            			ppsidB = 0x0B15;
            			AStart = AComplete = 0x0B17;
            			B = 0x0B19;
            		}

            		// set the data and bits to update the PPS field match the rack	
            		switch (jarlevel) 
            		{
            			case 1:
            				bitsA[0] = 0x01;
            				bits = 0x01;
            				break;
            			case 2:
            				bitsA[0] = 0x05;	
            				bits = 0x03;
            				break;
            			case 3:
            				bitsA[0] = 0x15;	
            				bits = 0x07;
            				break;
            			case 4:
            				bitsA[0] = 0x55;	
            				bits = 0x0F;
            				break;
            			case 5:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x01;	
            				bits = 0x1F;
            				break;
            			case 6:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x05;	
            				bits = 0x3F;
            				break;
            			case 7:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x15;	
            				bits = 0x7F;
            				break;
            			case 8:
            				bitsA[0] = 0x55;	
            				bitsA[1] = 0x55;	
            				bits = (byte)0xFF;
            				break;
            			// jarlevel values of 0 or below allocate one entry and then land here.
            			// They are rejected before any update is attempted.
            			default :
            				RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
       	         			versionData.returncode = 11;
       	         			return versionData;
            		}
					RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Updating Firmware for all PPS: "+PPSNumber);
	 			} // end of all racks      	 		
	 			else //update firmware for single rack for PPS
	 			{
		 			try {
		 				rack = Integer.parseInt(resource.substring(3,4))+1;
		 			} 
		 			catch (NumberFormatException format) {
         				RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);  
		 				versionData.returncode = 11;
         	    		return versionData;
		 			}
	 				// The digit is zero-based, so rack is 1..10 here. This rejects 8..10, so a
	 				// single-rack update cannot target rack 8, even though case 8 below exists.
	 				if (rack < 0 || rack >= 8 )
		            {
		           	   	// Invalid rack number
		               	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
			       		versionData.returncode = 11;
   						return versionData;
		            }
         			//define how many packets of data to be sent
         			ppsidA = new short[1];
         			bitsA = new byte[1];
         			// define which ppsid to be used
         			if (rack <= 4 )
            		{
             			if (PPSNumber == 0)  // PPS 1
             			{
         					ppsidA[0] = 0x0B12;
             			}
             			else //PPS 2
             			{
         					ppsidA[0] = 0x0B14;
             			}
            		} 
            		else   //rack 5 to 8
         			{
             			if (PPSNumber == 0)	// PPS 1
             			{
         					ppsidA[0] = 0x0B13;
             			}
             			else
             			{
         					ppsidA[0] = 0x0B15;
             			}           				
         			}
          			if (PPSNumber == 0)	
            		{
         				ppsidB = 0x0B14;
             			AStart = AComplete = 0x0B16;
             			B = 0x0B18;
            		}
        			else 
        			{
        			   	ppsidB = 0x0B15;
	             		AStart = AComplete = 0x0B17;
             			B = 0x0B19;
             		}
           			// set the data and bits to update the PPS field match the rack	
           			switch (rack) 
           			{
            			case 1:
		            		bitsA[0] = 0x01;	
		            		bits = 0x01;
		            		break;
		            	case 2:
		            		bitsA[0] = 0x04;	
		            		bits = 0x02;
		            		break;
		            	case 3:
		           			bitsA[0] = 0x10;	
		           			bits = 0x04;
		           			break;
		            	case 4:
		           			bitsA[0] = 0x40;	
		           			bits = 0x08;
		           			break;
		           		case 5:
		           			bitsA[0] = 0x01;	
		           			bits = 0x10;
		           			break;
		            	case 6:
		           			bitsA[0] = 0x04;	
		           			bits = 0x20;
		           			break;
		           		case 7:
		           			bitsA[0] = 0x10;	
		           			bits = 0x40;
		           			break;
		           		case 8:
		           			bitsA[0] = 0x40;	
		           			bits = (byte)0x80;
		           			break;
		           		default :
               				RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource);
	       	         		versionData.returncode = 11;
	       	         		return versionData;
           			}
         			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Updating Firmware for rack: "+rack+" PPS: "+PPSNumber);
	 			} // end of single rack for PPS

        		// update the PPS firmware
               	try 
	 			{
               		for (count = 0; count < 5; count++) 
               		{
               			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: <==> In PPS Update retry loop. Count = " + count);
               			// rack carries the jarlevel rack count when the resource is "PPSx<n>", and
               			// otherwise the single one-based rack.
               			versionData = this.updatePps(sFSPMTMS, cec0MTMS, cec1MTMS, (byte)PPSNumber, rack,
							ppsidA,bitsA,AStart,ppsidB, B, AComplete, bits, force, stageOnly);
						// break out of the loop on success, rpc down or these errors
						RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: RC from updatePps = " + versionData.returncode);
						// Unlike the RPC loop, codes 20 and 21 stop retrying but fall through to
						// the common exit instead of returning early. Any other nonzero code is
						// retried up to five times.
						if (versionData.returncode == 30 || versionData.returncode == 0 || versionData.returncode == 20
								|| versionData.returncode == 21)  break;
               	    }
	 			}
		 		catch (IOException exio)
		 		{
     	  			// IOException PPS update failed
       	 			RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, IOException updating PPS"+ exio.getMessage());
            		// The IOException handlers return 10 even when earlier attempts produced a
            		// different code.
            		versionData.returncode = 10;
            		return versionData;
		 		} 
           		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, returning ResourceData: " + versionData);
               	return versionData;
         	}

         	else // invalid command
         	{
         		RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: Exiting, Invalid resource string: "+resource); 
          	    versionData.returncode = 11;
         	    return versionData;
         	}
   		}
      	catch (NullPointerException nul) 
      	{
      		versionData.returncode = 90;
         	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: validateGenesisOneState NullPointerException caught ==> " +   nul.getMessage()); 
    		return versionData;
      	}
      	catch (Exception ex) 
      	{
      		versionData.returncode = 91;
         	RpcTrace.trace("erpcapiD",0,"RpcApi.updateResource: validateGenesisOneState Exception caught ==> "+ ex.getMessage()); 
    		return versionData;
      	}
   		
   	}
}
