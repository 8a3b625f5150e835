package com.ibm.esshmc.rpc;
import com.ibm.hsc.common.util.HexDump;
import java.util.Arrays;

/**
 * 
 * This is the External Interface to the RPC API
 *
 */
public class RpcApi 
{
	private RpcApiHelper  mHelper;
	
	// PPS read commands
    private static final byte[] READ_PPS_MV    = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 65, 68};
    private static final byte[] READ_PPS_PN  =   {3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 65, 68};
    private static final byte[] READ_PPS_EC    = {3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 65, 68};
    private static final byte[] READ_PPS_SN     ={3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 65, 68};
    // PPS module presence requests
    private static final byte[] REQ_DDM_PRES    ={6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 81};
    private static final byte[] REQ_BOOSTER_PRES = {6, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 81};
    private static final byte[] REQ_208_PRES = {6, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 81};
    private static final byte[] REQ_MIXED_PRES = {6, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 82, 69, 81};

    // flash addresses
    private static final byte[] VPD_DATA_ADD =   {0x0E, 0x00, 0x00};
	
    private static final byte[] POWER_MODE_ADD = {0x0B, 0x00, 0x00};


    
    /**
     * reads the RPC data
     */
     public RpcData getRpcInfo(String cec0Mtms, String cec1Mtms, String rpcId) 
     {		
    	RpcTrace.trace("erpcapiD",0,"***************** RpcApi getRpcInfo(parms) ****************************");
		RpcTrace.trace("erpcapiD",0,
				"RpcApi.getRpcInfo: Entering, cec0MTMS: " + cec0Mtms +
                " cec1MTMS: " + cec1Mtms + " RPCx: " + rpcId);
		
		RpcData rpcData = new RpcData();
		
		int startRpc = 0;
		int endRpc = 0;
		boolean retry = true;
	
		try
        {
			//-------------------------------------------------------------------
			// get the rpcs that will actually be processed (fenced check)
			//-------------------------------------------------------------------
			int cec0rpc0Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, 
	                (byte) 0);
			
			int cec0rpc1Fenced = mHelper.isRpcFenced(cec0Mtms, 
		                cec1Mtms, (byte) 1);

			// rpcId is matched case-sensitively against "rpc0", "rpc1" and "rpcx". A null rpcId
			// throws a NullPointerException, which is reported as return code 90.
			if (rpcId.equals("rpc0"))
			{
				startRpc = 0;
				endRpc = 0;
				
				if (cec0rpc0Fenced == 1)
				{
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: RPC-0 fenced, quitting");
					// Code 8 is the fenced exit for "rpc0", "rpc1" and "rpcx".
					rpcData.returncode = 8; //FFDC_ERROR_FENCED;
					return rpcData;
				}
			}
			else if (rpcId.equals("rpc1"))
			{
				startRpc = 1;
				endRpc = 1;
				
				if (cec0rpc1Fenced == 1)
				{
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: RPC-1 fenced, quitting");
					rpcData.returncode = 8; //FFDC_ERROR_FENCED;
					return rpcData;
				}
			}
			else if (rpcId.equals("rpcx"))
			{
				// if both are fenced, quit
				if (cec0rpc0Fenced == 1 && cec0rpc1Fenced == 1)
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: RPC-0 and RPC-1 fenced, quitting");
					rpcData.returncode = 8; //FFDC_ERROR_FENCED;
					return rpcData;
				}
				else
				{
					if (cec0rpc0Fenced == 1)
					{
						startRpc = 1;
						endRpc = 1;
						RpcTrace.trace("erpcapiD",0,
								"RpcApi.getRpcInfo: RPC-0 fenced, using RPC-1");
					}
					else if (cec0rpc1Fenced == 1)
					{
						startRpc = 0;
						endRpc = 0;
						RpcTrace.trace("erpcapiD",0,
								"RpcApi.getRpcInfo: RPC-1 fenced, using RPC-0");
					}
					else
					{
						startRpc = 0;
						endRpc = 1;
					}
				}
			}
			else
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getRpcInfo: Exiting, bad RPCx");
				// This uses code 9 for a bad RPCx. getPpsInfo uses 4 for the same condition.
				rpcData.returncode = 9; //FFDC_ERROR_BAD_RPCx;
				return rpcData;
			}
			
			String rpc0PN = "";
	        String rpc0SN = "";
	        String rpc0EC = "";
	        String rpc0flash = "";
	        String rpc0CPLD = "";
	        int rpc0status = 0;
	        
	        // process the rpcs (get the data using helper functions)
	        for (byte procRPC = (byte)startRpc; procRPC <= endRpc; ++procRPC)
	        {
	        	// The status is reset at the start of each pass so that RPC-0's value cannot leak
	        	// into RPC-1. The PN/SN/EC/flash/CPLD strings are not reset, so a failed read on
	        	// RPC-1 still reports RPC-0's string.
	        	rpc0status = 0;
	        	
	        	ByteResponse vpdResponse = mHelper.readFlash(cec0Mtms, 
	   				 cec1Mtms, procRPC, (short) 0x78, VPD_DATA_ADD, retry);
		        
		        if (vpdResponse.returncode == 0)
		        {
		        	byte[] chunk = new byte[7];
		    		RpcTrace.trace("erpcapiD",0,"RpcApi.getRpcInfo: VPD data: " +
		    				new HexDump(vpdResponse.responseBytes));
		    		// The VPD fields are read at fixed offsets in the 0x78 (120) byte flash read.
		    		// PN is 7 bytes at offset 41, SN is 12 bytes at offset 84 and EC is 7 bytes at
		    		// offset 113, so the last byte read is 113+7-1 = 119. A shorter response makes
		    		// arraycopy throw, and the catch turns that into return code 91.
		    		System.arraycopy(vpdResponse.responseBytes,  41, chunk, 0, 7);
		    		// The bytes are decoded with the platform default charset.
		    		rpc0PN = new String(chunk);
		    		
		    		chunk = new byte[12];
		    		System.arraycopy(vpdResponse.responseBytes,  84, chunk, 0, 12);
		    		rpc0SN = new String (chunk);
		    		
		    		chunk = new byte[7];
		    		System.arraycopy(vpdResponse.responseBytes,  113, chunk, 0, 7);
		    		rpc0EC = new String (chunk);
		        	
		        }
				else if (vpdResponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading vpd data from flash, rpc down = " +
							vpdResponse.returncode);
					// caller needs to know which RPC timedout
					rpcData.rpc0status = procRPC; //procRPC is byte
					rpcData.returncode = 30; //return device not present
					return rpcData;								
				}				
				else if (vpdResponse.returncode == 33) //FSP_WRITE_VERIFY_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading vpd data from flash, rpc down = " +
							vpdResponse.returncode);
					// caller needs to know which RPC timedout
					rpcData.rpc0status = procRPC; //procRPC is byte
					rpcData.returncode = 33; //return device write verify error
					return rpcData;								
				}
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
		    	  			"RpcApi.getRpcInfo: Error reading vpd data from flash");
		        	// A non-fatal error code is recorded and the loop goes on. A later failure on
		        	// a later read or RPC replaces it, and success never clears it.
		        	rpcData.returncode = 2; // FFDC_ERROR_READING_VPD_DATA
		        }
		        
		        //------------------------
	            // read flash version
	            //------------------------
	            RpcFspMessage flashvresponse = mHelper.readRegister(cec0Mtms, cec1Mtms, procRPC, (short) 0x0A00, (short) 1, retry);
	            if (flashvresponse.returncode == 0)
	            {
	            	// Byte 8 of the payload holds the value that was read. Adding 256 maps a
	            	// negative byte back to 0..255, so 0xA3, read as -93, becomes 163 and then
	            	// "a3".
	            	int flashVal = flashvresponse.payload[8];
	                // strip sign from byte
	            	if (flashVal < 0)
	            	{
	            		flashVal += 256;
	            	}
	            	// Integer.toHexString does not pad, so 0x05 becomes "5", not "05".
	            	rpc0flash =  Integer.toHexString(flashVal);
	            }
				else if (flashvresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading rpc flash version, rpc down");
					rpcData.returncode = 30; //return device not present
					return rpcData;								
				}
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
	    	  			"RpcApi.getRpcInfo: Error reading rpc flash version");
	                rpcData.returncode = 3; //FFDC_ERROR_READING_FLASH_VERSION;
	            }
	            //------------------------
	            // read CPLD version
	            //------------------------
	            RpcFspMessage cpldresponse = mHelper.readRegister(cec0Mtms, cec1Mtms, procRPC, (short) 0x0A07, (short) 1, retry);
	            if (cpldresponse.returncode == 0)
	            {
	            	int cpldVal = cpldresponse.payload[8];
	            	// strip sign from byte
	            	if (cpldVal < 0)
	            	{
	            		cpldVal += 256;
	            	}
	            	
	            	rpc0CPLD = Integer.toHexString(cpldVal);
	            }
				else if (cpldresponse.returncode == 1) //FSP_ERROR
				{
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading rpc CPLD version, rpc down");
					rpcData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
					return rpcData;								
				}
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
			  			"RpcApi.getRpcInfo: Error reading rpc CPLD version");
                    rpcData.returncode = 4; //FFDC_ERROR_READING_CPLD_VERSION;
		        }
		        
		        //------------------------
		        // read rpc status (HEVT)
		        //------------------------
		        RpcFspMessage hevtResponse = mHelper.readRegister(cec0Mtms, cec1Mtms, procRPC, (short) 0x0A04, (short) 1, retry);
		        if (hevtResponse.returncode == 0)
		        {
		        	// payload is a signed byte array -
		        	// mask out sign bits before shifting into the high byte
		        	rpc0status =  hevtResponse.payload[8] & 0xff;
		        	rpc0status = (rpc0status << 8);
		        	
		        	RpcTrace.trace("erpcapiD",0,"RpcApi.getRpcInfo: rpcStatus (HEVT) = " + rpc0status);
		        }
				else if (hevtResponse.returncode == 1) //FSP_ERROR
				{	
					RpcTrace.trace("erpcapiD",0,
							"RpcApi.getRpcInfo: Error reading HEVT, rpc down");
					rpcData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
					return rpcData;								
				}
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getRpcInfo: Error reading HEVT");
		        	rpcData.returncode = 5; //FFDC_ERROR_READING_HEVT;
		        }
		        
                //------------------------
		        // read power mode from flash into the low byte
		        //------------------------
		        
		        ByteResponse powerResponse = mHelper.readFlash(cec0Mtms, 
	   				 cec1Mtms, procRPC, (short) 0x01, POWER_MODE_ADD, retry);
		        
		        if (powerResponse.returncode == 0)
		        {
		        	// If the HEVT read failed, the high byte stays 0 and only the power mode is
		        	// kept.
		        	rpc0status = rpc0status |(powerResponse.responseBytes[0] & 0xff);
		        	
		        	RpcTrace.trace("erpcapiD",0,"RpcApi.getRpcInfo: rpcStatus (HEVT|Flash PCM) = " + rpc0status);
		        }
		        else
		        {
		        	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getRpcInfo: Error reading power mode from flash");
		        	rpcData.returncode = 6; //FFDC_ERROR_READING_POWER_MODE;
		        }
		        
		        // Any nonzero procRPC goes to the rpc1 fields.
		        if (procRPC == 0)
	        	{
		        	rpcData.rpc0PN = rpc0PN;
		        	rpcData.rpc0SN = rpc0SN;
		        	rpcData.rpc0EC = rpc0EC;
		        	rpcData.rpc0flash = rpc0flash;
		        	rpcData.rpc0CPLD = rpc0CPLD;
		        	rpcData.rpc0status = rpc0status;
	        	}
	        	else
	        	{
	        		rpcData.rpc1PN = rpc0PN;
		        	rpcData.rpc1SN = rpc0SN;
		        	rpcData.rpc1EC = rpc0EC;
		        	rpcData.rpc1flash = rpc0flash;
		        	rpcData.rpc1CPLD = rpc0CPLD;
		        	rpcData.rpc1status = rpc0status;
	        	}
	        }
        }
        catch(NullPointerException npex)
        {
        	RpcTrace.trace("erpcapiD",0,
  	     			"RpcApi.getRpcInfo: validateGenesisOneState NullPointerException caught ==> "
  	     			+ npex.getMessage());
        	rpcData.returncode = 90; // FFDC_EXCEPTION_NULL_POINTER;
        }
         catch (Exception ex)
         {
        	RpcTrace.trace("erpcapiD",0,
        			"RpcApi.getRpcInfo: validateGenesisOneState Exception caught ==> "
        			+ ex.getMessage());
        	rpcData.returncode = 91; //FFDC_EXCEPTION_OTHER;
        }
	
		// status of both rpcs must agree (bit 0x1000 ignored)
		if (rpcData.returncode != 90 && rpcData.returncode != 91 && rpcId.equals("rpcx"))
		{
			// Bit 0x1000 is forced on in both sides before comparing, so the two statuses may
			// differ only in that bit. If either RPC was skipped or failed to read, its status
			// stays 0 and the check fails unless the other status is 0 or 0x1000.
			if ((rpcData.rpc0status | 0x1000) != (rpcData.rpc1status | 0x1000))
			{
			
			RpcTrace.trace("erpcapiD",0,
					"RpcApi.getRpcInfo: Zseries installed bit doesn't match, returning error");
			rpcData.returncode = 7; //FFDC_ERROR_ZSERIES;
			return rpcData;
			}
		}
		
		RpcTrace.trace("erpcapiD",0,
    	    "RpcApi.getRpcInfo: Exiting, return RpcData: " + rpcData);
		return (rpcData);
	 }
        
    /**
     * Gets PPS information
     */
	public PpsData getPpsInfo(String cec0Mtms, String cec1Mtms, String rpcId, String ppsId) 
    {		
    	RpcTrace.trace("erpcapiD",0,"***************** RpcApi getPpsInfo(parms) ****************************");
		RpcTrace.trace("erpcapiD",0,
				"RpcApi.getPpsInfo: Entering, cec0MTMS: " + cec0Mtms +
                " cec1MTMS: " + cec1Mtms + " RPCx: " + rpcId + " PPSxy: " + ppsId);
		
		PpsData ppsData = new PpsData();
		
		int startRpc = 0;
		
		int endPps = 0;  
		
		try
        {   //-------------------------------------------------------------------
			// get the rpcs and pps that will actually be processed
			//-------------------------------------------------------------------
			
			boolean stdResp = true;
			
			// Here rpcId selects only which RPC the PPS is reached through. "rpcx" keeps startRpc
			// at 0 and clears stdResp, which is passed on to readPpsData.
			if (rpcId.equals("rpc0"))
			{
				startRpc = 0;
			}
			else if (rpcId.equals("rpc1"))
			{
				startRpc = 1;
			}
			else if (rpcId.equals("rpcx"))
			{
				stdResp = false;
			}
			else
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getPpsInfo: Exiting, bad RPCx");
				ppsData.returncode = 4; //FFDC_ERROR_BAD_RPCx;
				return ppsData;
			}
		
			// PPSxy 	x = pps index
			// 			y = 0, 1, x
			int ppsNum = Integer.parseInt(ppsId.substring(3,4)) + 1;  // add 1 to get real PPS number
			String ppsSide = ppsId.substring(4,5);
			
			if (!ppsSide.equals("0") && !ppsSide.equals("1") && 
					!ppsSide.equals("x"))
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getPpsInfo: Exiting, bad PPSxy");
				ppsData.returncode = 1; //FFDC_ERROR_BAD_PPSxy;
				return ppsData;
			}
			//--------------------------------------------
			// check PPS communication status
			//-------------------------------------------
			ppsData.returncode = mHelper.checkPpsCommStatus(cec0Mtms, cec1Mtms, 
					(byte)startRpc, ppsNum);
			
			
			if (ppsData.returncode != 0)
			{
				RpcTrace.trace("erpcapiD",0,
						"RpcApi.getPpsInfo: Exiting, PPS communication error");
				return ppsData;
			}
			
			
			// Unlike the RPC loop, these bounds use an exclusive end: side "0" gives 0..0, side
			// "1" gives 1..1 and side "x" gives 0..1.
			int startPps = 0;
			if (ppsSide.equals("0"))
			{
				startPps = 0;
				endPps = 1;
			}
			else if (ppsSide.equals("1"))
			{
				startPps = 1;
				endPps = 2;
			}
			else if (ppsSide.equals("x"))
			{
				startPps = 0;
				endPps = 2;
			}
			
			
			
			//
			// all good to proceed, process PPS(s)
			//
										
			String pps0MV = "";
	        String pps0PN = "";
	        String pps0EC = "";
	        String pps0SN = "";
			int pps0Modules = 0;
	        
            // process the PPS (get the data using helper functions)
            for (byte procPPS = (byte)startPps; procPPS < endPps; ++procPPS)
            {
	        	RpcTrace.trace("erpcapiD",0,
	    		"RpcApi.getPpsInfo: Reading pps microcode version");
	            // The int argument is the expected reply length for each request: MV 6, PN 7, EC
	            // 5, SN 11, and 7 for the presence requests, which matches "PRESENT".
	            ByteResponse MVresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
	            		READ_PPS_MV, 6, procPPS, ppsNum, stdResp);
		        
		        if (MVresponse.returncode == 0)
		        {
	            	pps0MV = new String(MVresponse.responseBytes);
	            }
	            else if (MVresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error reading pps microcode version, rpc down");
	            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps microcode version");
		        	// A failed read on PPS 0 gets the odd code and a failed read on PPS 1 gets the
		        	// next even code. The loop continues, so a later error can replace this one.
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 5; //FFDC_ERROR_READING_PPS0_MV;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 6; //FFDC_ERROR_READING_PPS1_MV
		        	}
	            }
	            
			    
			    RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: Reading pps PN");
			    
			    ByteResponse PNresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
			    		READ_PPS_PN, 7, procPPS, ppsNum, stdResp);
		        
		        if (PNresponse.returncode == 0)
		        {
	            	pps0PN = new String(PNresponse.responseBytes);
	            }
	            else if (PNresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error reading pps PN, rpc down");
	            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps PN");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 7; //FFDC_ERROR_READING_PPS0_PN;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 8; //FFDC_ERROR_READING_PPS1_PN
		        	}
	            }
			  
				 RpcTrace.trace("erpcapiD",0,
				   		"RpcApi.getPpsInfo: Reading pps EC");
			    
			    ByteResponse ECresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
			    		READ_PPS_EC, 5, procPPS, ppsNum, stdResp);   
		        
		        if (ECresponse.returncode == 0)
		        {
	            	pps0EC = new String(ECresponse.responseBytes);
                }
	            else if (ECresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	    					"RpcApi.getPpsInfo: Error reading pps EC, rpc down");
	            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
		        	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps EC");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 9; //FFDC_ERROR_READING_PPS0_EC;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 10; //FFDC_ERROR_READING_PPS1_EC
		        	}
	            }	
			    
			    RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: Reading pps SN");
			    
			    ByteResponse SNresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
			    		READ_PPS_SN, 11, procPPS, ppsNum, stdResp);
		        
		        if (SNresponse.returncode == 0)
		        {
	            	pps0SN = new String(SNresponse.responseBytes);
	            }
	            else if (SNresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error reading pps SN, rpc down");
	            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
	            	RpcTrace.trace("erpcapiD",0,
		  			"RpcApi.getPpsInfo: Error reading pps SN");
		        	if (procPPS == 0)
		        	{
		        		ppsData.returncode = 11; //FFDC_ERROR_READING_PPS0_SN;
		        	 }
		        	else
		        	{
		        		ppsData.returncode = 12; //FFDC_ERROR_READING_PPS1_SN
		        	}
	            }	
		        
		        //------------------------------                   
		        // get presence of modules
		        //------------------------------	
		        
		        pps0Modules = pps0Modules | 0x01; // base bit always set
		         
		        byte[] present = {'P', 'R', 'E', 'S', 'E', 'N', 'T'};
		        
		        RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: requesting presence of Booster module");
		        
		        ByteResponse moduleResponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc,
		        		REQ_BOOSTER_PRES, 7, procPPS, ppsNum, stdResp);
		        		        
		        if (moduleResponse.returncode == 0)
		        {
	            	// Arrays.equals requires both the length and the content to match exactly, so
	            	// padding or a different case counts as absent.
	            	if (Arrays.equals(moduleResponse.responseBytes, present))
	            	{		            	
		            	RpcTrace.trace("erpcapiD",0,
				  			"RpcApi.getPpsInfo: booster module present");
		            	pps0Modules = pps0Modules | 0x04;
	            	}
	            }
	            else if (moduleResponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error requesting booster module presence, rpc down");
	            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
		        	RpcTrace.trace("erpcapiD",0,
			  			"RpcApi.getPpsInfo: Error requesting booster module presence");
			        	if (procPPS == 0)
			        	{
			        		ppsData.returncode = 13; //FFDC_ERROR_READING_PPS0_REQ_BOOSTER_PRES;
			        	 }
			        	else
			        	{
			        		ppsData.returncode = 14; //FFDC_ERROR_READING_PPS1_REQ_BOOSTER_PRES
			        	}
	            }
		        
		        
		        RpcTrace.trace("erpcapiD",0,
			    		"RpcApi.getPpsInfo: requesting presence of DDM module");
		        
	            // DDM, 208 and mixed are checked in a chain, so at most one of bits 0x02, 0x08 and
	            // 0x10 is set on each pass. A later type is requested only when the earlier one
	            // read successfully but did not report PRESENT. A read error stops the chain.
	            ByteResponse DDMresponse = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc, 
	            		REQ_DDM_PRES, 7, procPPS, ppsNum, stdResp);
	            
		        if (DDMresponse.returncode == 0)
		        {
	            	if (Arrays.equals(DDMresponse.responseBytes, present))
	            	{
	            		RpcTrace.trace("erpcapiD",0,
				  			"RpcApi.getPpsInfo: DDM module present");
		            	pps0Modules = pps0Modules | 0x02; //add the ddm module type
	            	}
	            	else
	            	{
	            		// no ddm, check 208 and then mixed
			        	RpcTrace.trace("erpcapiD",0,
					    		"RpcApi.getPpsInfo: requesting presence of 208 module");
				        
			            ByteResponse resp208 = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc, 
			            		REQ_208_PRES, 7, procPPS, ppsNum, stdResp);
			            
				        if (resp208.returncode == 0)
				        {
			            	if (Arrays.equals(resp208.responseBytes, present))
			            	{
			            		RpcTrace.trace("erpcapiD",0,
						  			"RpcApi.getPpsInfo: 208 module present");
				            	pps0Modules = pps0Modules | 0x08; //add the 208 module type
			            	}
			            	else
			            	{
			            		// no 208, check mixed
					        	RpcTrace.trace("erpcapiD",0,
							    		"RpcApi.getPpsInfo: requesting presence of mixed module");
						        
					            ByteResponse respMix = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)startRpc, 
					            		REQ_MIXED_PRES, 7, procPPS, ppsNum, stdResp);
					            
						        if (respMix.returncode == 0)
						        {
					            	if (Arrays.equals(respMix.responseBytes, present))
					            	{
					            		RpcTrace.trace("erpcapiD",0,
								  			"RpcApi.getPpsInfo: mixed module present");
						            	pps0Modules = pps0Modules | 0x10; //add the mixed module type
					            	}
					            }
					            else if (respMix.returncode == 30) //FSP_RW_TIMEOUT_ERROR
					            { 
					            	RpcTrace.trace("erpcapiD",0,
					        				"RpcApi.getPpsInfo: Error requesting mixed module presence, rpc down");
					            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
					            	return ppsData;								
					            }	            
					            else
					            {
						        	RpcTrace.trace("erpcapiD",0,
							  			"RpcApi.getPpsInfo: Error requesting mixed module presence");
							        	if (procPPS == 0)
							        	{
							        		ppsData.returncode = 19; //FFDC_ERROR_READING_PPS0_REQ_MIXED_PRES;
							        	 }
							        	else
							        	{
							        		ppsData.returncode = 20; //FFDC_ERROR_READING_PPS1_REQ_MIXED_PRES
							        	}
					            }
			            	}
			            }
			            else if (resp208.returncode == 30) //FSP_RW_TIMEOUT_ERROR
			            { 
			            	RpcTrace.trace("erpcapiD",0,
			        				"RpcApi.getPpsInfo: Error requesting 208 module presence, rpc down");
			            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
			            	return ppsData;								
			            }	            
			            else
			            {
				        	RpcTrace.trace("erpcapiD",0,
					  			"RpcApi.getPpsInfo: Error requesting 208 module presence");
					        	if (procPPS == 0)
					        	{
					        		ppsData.returncode = 17; //FFDC_ERROR_READING_PPS0_REQ_208_PRES;
					        	 }
					        	else
					        	{
					        		ppsData.returncode = 18; //FFDC_ERROR_READING_PPS1_REQ_208_PRES
					        	}
			            }
	            	}
	            }
	            else if (DDMresponse.returncode == 30) //FSP_RW_TIMEOUT_ERROR
	            { 
	            	RpcTrace.trace("erpcapiD",0,
	        				"RpcApi.getPpsInfo: Error requesting ddm module presence, rpc down");
	            	ppsData.returncode = 30; // FFDC_DEVICE_NOT_PRESENT;
	            	return ppsData;								
	            }	            
	            else
	            {
		        	RpcTrace.trace("erpcapiD",0,
			  			"RpcApi.getPpsInfo: Error requesting ddm module presence");
			        	if (procPPS == 0)
			        	{
			        		ppsData.returncode = 15; //FFDC_ERROR_READING_PPS0_REQ_DDM_PRES;
			        	 }
			        	else
			        	{
			        		ppsData.returncode = 16; //FFDC_ERROR_READING_PPS1_REQ_DDM_PRES
			        	}
	            }
		        
		        if (procPPS == 0)
	        	{
		        	ppsData.pps0PN = pps0PN;
		        	ppsData.pps0SN = pps0SN;
		        	ppsData.pps0EC = pps0EC;
		        	// The microcode version is stored in the flash field.
		        	ppsData.pps0flash = pps0MV;
		        	ppsData.pps0modules = pps0Modules;
	        	}
	        	else
	        	{
	        		ppsData.pps1PN = pps0PN;
		        	ppsData.pps1SN = pps0SN;
		        	ppsData.pps1EC = pps0EC;
		        	ppsData.pps1flash = pps0MV;
		        	ppsData.pps1modules = pps0Modules;
	        	}  
            } // end for
        }
		catch(NullPointerException npex)
		{
			 RpcTrace.trace("erpcapiD",0,
		     			"RpcApi.getPpsInfo: validateGenesisOneState NullPointerException caught ==> " 
		     			+ npex.getMessage());
		     	ppsData.returncode = 90; //FFDC_EXCEPTION_NULL_POINTER;
		}
		  catch (Exception ex)
		  {
			 RpcTrace.trace("erpcapiD",0,
		     			"RpcApi.getPpsInfo: validateGenesisOneState Exception caught ==> " 
		     			+ ex.getMessage());
		     	ppsData.returncode = 91; //FFDC_EXCEPTION_OTHER;
		 }
		
		RpcTrace.trace("erpcapiD",0,
	    	    "RpcApi.getPpsInfo: Exiting, return PpsData: " + ppsData);
		
		return ppsData;
     }
    
} // end RpcApi
