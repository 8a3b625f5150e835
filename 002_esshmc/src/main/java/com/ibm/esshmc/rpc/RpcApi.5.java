package com.ibm.esshmc.rpc;

/**
 * This class exposes an API for performing various Governor actions with Genesis 
 * Remote Power Controllers.
 */
public class RpcApi
{
    private RpcApiHelper mHelper;

    /**
     * Each request differs only in its second byte, which the trailing comment repeats. The
     * readPpsData calls below pass lengths of 4, 3 and 8 for type, model and serial number.
     */
    private static final byte[] READ_RACK_TYPE =
        {3,37,0,0,0,0,0,0,0,0,0,0,82,69,65,68}; // 37
    private static final byte[] READ_RACK_MODEL =
        {3,38,0,0,0,0,0,0,0,0,0,0,82,69,65,68}; // 38
    private static final byte[] READ_RACK_SN =
        {3,39,0,0,0,0,0,0,0,0,0,0,82,69,65,68}; // 39

    // flash address of the power mode byte
    private static final byte[] POWER_MODE_ADD = {11,0,0};


    /*****************************************************************************
     * Displays the power status of an RPCx.  If the rpcx specified is fenced, the 
     * operation will not be executed.
     */
    public int displayPowerStatus(String cec0Mtms, String cec1Mtms, byte rpcx)
    {
        RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi displayPowerStatus(parms) ****************************");

        RpcTrace.trace("erpcapiD", 0,
            "RpcApi.displayPowerStatus: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " +
            cec1Mtms + " rpc: " + rpcx);

        try
        {

            int powerStatus = 0;
            boolean fspReg = true;
            int result = 0;
            int rpc0Fenced = 0;
            int rpc1Fenced = 0;

            // Both fence states are read up front for every rpcx value, because the rpcx 2 case
            // and the partner check further down need both.
            rpc0Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)0);
            rpc1Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)1);

            if (rpcx == 0)
            {
                if (rpc0Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.displayPowerStatus: RPC-0 fenced, quitting");
                    // Return codes are 9 for fenced, 10 for a bad rpcx, 90 for a null pointer and
                    // 91 for any other exception. Otherwise the packed status value is returned.
                    return 9;
                }
            }
		else if (rpcx == 1)
		{
			if (rpc1Fenced == 1)
			{
				RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: RPC-1 fenced, quitting");
				return 9;
			}
		}
          else if (rpcx == 2)
          {
			if (rpc0Fenced == 1 && rpc1Fenced == 1)
			{
				RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.displayPowerStatus: RPC-0 and RPC-1 fenced, quitting");
				return 9;
            }

			if (rpc0Fenced == 1)
			{
              	// Reassigning rpcx sends every later read to the unfenced RPC. When neither is
              	// fenced, rpcx stays 2 and is passed on as is.
              	rpcx = 1;
				RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: RPC-0 fenced, using RPC-1");
			}
			else if (rpc1Fenced == 1)
			{
				rpcx = 0;
				RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: RPC-1 fenced, using RPC-0");
			}

		}
		else
		{
			RpcTrace.trace("erpcapiD", 0,
                 "RpcApi.displayPowerStatus: Exiting, bad RPCx");
			return 10;

		}

           
			powerStatus = mHelper.getPowerStatus(cec0Mtms, cec1Mtms, rpcx, fspReg);
			RpcTrace.trace("erpcapiD", 0,"RpcApi.displayPowerStatus: getPowerStatus result: " + powerStatus);


			if (powerStatus == 1)
			{
				// The partner is queried only when neither RPC is fenced. If the partner is not
				// also powered off, its status replaces this one.
				if  (rpc0Fenced == 0 && rpc1Fenced == 0) // both are powered off?
				{
					byte otherRpcx = 0;
					if (rpcx == 0)
					{
						otherRpcx = 1;
					}
               
					int powerStatus2 = mHelper.getPowerStatus(cec0Mtms, cec1Mtms, otherRpcx, fspReg);
					RpcTrace.trace("erpcapiD", 0,
                       "RpcApi.displayPowerStatus: getPowerStatus partner result: " + powerStatus2);
					if (powerStatus2 == 1)
					{
						RpcTrace.trace("erpcapiD", 0,
                           "RpcApi.displayPowerStatus: both RPCs powered off");
					}
					else
					{
						powerStatus = powerStatus2;
						RpcTrace.trace("erpcapiD", 0,
                           "RpcApi.displayPowerStatus: RPC-" + rpcx + " powered off, but partner not, reporting partner result");
					}

				}
          
			}

			// HEVT is always read from rpcx, even when the partner's power status was reported
			// above.
			byte hevt = mHelper.getHEVT(cec0Mtms, cec1Mtms, rpcx, fspReg);
			RpcTrace.trace("erpcapiD", 0,"RpcApi.displayPowerStatus: getHEVT result: " + hevt);
			// The low byte holds the power status and bits 8 to 15 hold the HEVT byte. The 0xFF
			// mask stops a negative byte from sign-extending into the upper bits: a status of 1
			// with HEVT 0x12 gives 0x1201, and HEVT -1 gives 0x0100 | 0xFF00 = 0xFF01 rather than
			// a negative number.
			result = powerStatus | (((int)hevt & 0xFF) << 8);

			return result;

		}
		catch (NullPointerException npe)
		{
			RpcTrace.trace("erpcapiD", 0,
                "RpcApi.displayPowerStatus: validateGenesisOneState NullPointerException caught ==> " + npe.getMessage());
	          return 90;
		}
		catch (Exception ex)
		{
			 RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.displayPowerStatus: validateGenesisOneState Exception caught ==> " + ex.getMessage());
			 return 91;
		}
    }



  
    /*****************************************************************************
     * Sets the power mode of an RPCx.  If the rpcx specified is fenced, the 
     * operation will not be executed.
     */
    public int setPowerMode(String cec0Mtms, String cec1Mtms, String rpcx,
        short powerMode, int verifyAndReboot)
    {
        RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi setPowerMode(parms) ****************************");

        RpcTrace.trace("erpcapiD", 0,
            "RpcApi.setPowerMode: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: "
            + cec1Mtms + " RPCx: " + rpcx + " newPowerMode: " + powerMode + "verify: " +
            verifyAndReboot);

        int result = 0;
        byte[] register = null;
        RpcFspMessage[] fspMsgs = new RpcFspMessage[2];
        byte i = 0;
        byte rpcNumber = 0;
        byte maxRpc = 2;
        boolean fspReg = true;
        boolean cleanup = true;
        boolean autoRetry = true;
        byte rebootRpc = 2;


        try
        {
            int rpc0Fenced = 0;
            int rpc1Fenced = 0;

            rpc0Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)0);
            rpc1Fenced = mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte)1);


            if (rpcx.equals("rpc0"))
            {
                maxRpc = 1;
                rebootRpc = 0;
                if (rpc0Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-0 fenced, quitting");
                    // Return codes are 5 for fenced, 1 for a bad rpcx, 2 or 30 for a write error,
                    // 3 or 30 for a read error, 4 for a mismatch after retries, 90 for a null
                    // pointer and 91 for any other exception.
                    return 5;
                }
            }
            else if (rpcx.equals("rpc1"))
            {
                i = 1;
                rebootRpc = 1;
                if (rpc1Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-1 fenced, quitting");
                    return 5;
                }
            }
            else if (rpcx.equals("rpcx"))
            {
                if (rpc0Fenced == 1 && rpc1Fenced == 1)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-0 and RPC-1 fenced, quitting");
                    return 5;
                }

                if (rpc0Fenced == 1)
                {
                    i = 1;
                    rebootRpc = 1;
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-0 fenced, using RPC-1");
                }
                else if (rpc1Fenced == 1)
                {
                    maxRpc = 1;
                    rebootRpc = 0;
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: RPC-1 fenced, using RPC-0");
                }
            }
            else
            {
                RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.setPowerMode: Exiting, bad RPCx");
                return 1;
            }
       
            //======================================================
            // Write power mode to NVRAM sequentially for each rpc
            //======================================================
            register = new byte[1];
            // The cast keeps only the low byte of powerMode, so 0x0102 is written as 0x02.
            register[0] = (byte) powerMode;
            // The loop covers RPC numbers i up to maxRpc - 1. "rpc0" writes RPC 0, "rpc1" writes
            // RPC 1, and "rpcx" writes both, or only the unfenced one. rebootRpc keeps the value 2
            // only when both are written.
            for (rpcNumber = i; rpcNumber < maxRpc; rpcNumber++)
            {
                RpcTrace
                    .trace("erpcapiD", 0, "RpcApi.setPowerMode: Writing flash for RPC: "
                    + rpcNumber);

                RpcFspMessage fspMsg = mHelper.writeFlash(cec0Mtms, cec1Mtms, rpcNumber,
                    (short) register.length, POWER_MODE_ADD, register, fspReg, cleanup,
                    autoRetry);

                // The first failing write stops the method before any reboot. Code 30 is passed
                // through; every other failure becomes 2.
                if (fspMsg.returncode != 0)
                {
                    if (fspMsg.returncode == 30)
                    {
                        RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.setPowerMode: Error writing new power mode, rpc down");
                        return 30;
                    }
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: Error writing new power mode");
                    return 2;
                }
            }

            //=========================================================
            // Reboot the rpcs
            //=========================================================
            RpcTrace.trace("erpcapiD", 0,
                "RpcApi.setPowerMode: Rebooting rpcs: " + rebootRpc);

            ByteResponse[] rebootBytes = mHelper.dualRebootRpc(cec0Mtms, cec1Mtms, 
                rebootRpc);
            // Only the first response element is inspected, and only for tracing. The reboot
            // outcome does not change result.
            if (rebootBytes[0] == null)
                RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.setPowerMode: received null response after reboot");
            else
                RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.setPowerMode: !!!!!Rebooted with normal response!!!!!");

            //=======================================================////////////////////////
            // Verify (if both rpcs)
            //=======================================================////////////////////////
            if (verifyAndReboot == 1
                && rpc0Fenced == 0 && rpc1Fenced == 0)
            {
                // This makes up to three read attempts, sleeping one second between them but not
                // after the last. If the bytes never match, result stays 4.
                for (i = 0; i < 3; i++)
                {
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.setPowerMode: Reading power mode from flash for both rpcs");

                    byte r0pmode = 0;	
                    byte r1pmode = 0;

                    // Both response entries must have return code 0. A 30 from either one returns
                    // 30, and any other error returns 3.
                    RpcFspMessage[] otpByte = mHelper.dualReadRegister(cec0Mtms, cec1Mtms,
                        rebootRpc, (short) 2564, (short) 6);
                    if (otpByte[0].returncode != 0 || otpByte[1].returncode != 0)
                    {
                        if (otpByte[0].returncode == 30 || otpByte[1].returncode == 30)
                        {
                            RpcTrace
                                .trace("erpcapiD", 0, "RpcApi.setPowerMode: Error reading power mode, rpc down");
                            return 30;
                        }

                        RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.setPowerMode: Error reading power mode");
                        return 3;
                    }
                    else
                    {
                        // The power mode byte is taken from offset 8 of each payload and compared
                        // between the two RPCs, not against the requested mode.
                        r0pmode = otpByte[0].payload[8];
                        r1pmode = otpByte[1].payload[8];
                        RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.setPowerMode: Read power mode HEVTs, RPC-0: "
                            + Integer.toHexString(r0pmode) + " RPC-1: "
                            + Integer.toHexString(r1pmode));
                        if (r0pmode == r1pmode)
                        {
                            RpcTrace.trace("erpcapiD", 0,
                                "RpcApi.setPowerMode: Power mode bytes match");
                            result = 0;
                            break;
                        }
                        else
                        {
                            result = 4;
                            RpcTrace
                                .trace("erpcapiD", 0, "RpcApi.setPowerMode: Power mode bytes didn't match");
                            if ((i + 1) != 3)
                                mHelper.sleep(1000);
                        }
                    }
                }
            }
            RpcTrace.trace("erpcapiD", 0,
                "RpcApi.setPowerMode: Exiting, result: " + result);

        }
        catch (NullPointerException npe)
        {
            RpcTrace.trace("erpcapiD", 0,
              "RpcApi.setPowerMode: validateGenesisOneState NullPointerException caught ==> " + npe.getMessage());
            result = 90;
        }
        catch (Exception ex)
        {
            RpcTrace.trace("erpcapiD", 0,
                "RpcApi.setPowerMode: validateGenesisOneState Exception caught ==> " + ex.getMessage());
            result = 91;
        }

        return result;

    }


  
    /***************************************************************************** 
	 * Gets rack MTMS and rack ID from PPS or RPC
     */
    public DiscoverRacksData getRackMTMSandID(String cec0Mtms,
        String cec1Mtms, String resource)
    {
        RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi getRackMTMSandID(parms) ****************************");

        RpcTrace.trace("erpcapiD", 0,
            "RpcApi.getRackMTMSandID: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: "
            + cec1Mtms + " resource: " + resource);

        int rpc = 0;
	    int rackNumber = 1;	
	    int pps = 0;
        DiscoverRacksData result = new DiscoverRacksData();

        // Strings shorter than four characters are rejected before any substring call below.
        if (resource.length() < 4)   // allows for all length RPC#s as well as PPS#n (n = 0,1)
        {
            RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
            result.returncode = 11;
            return result;
        }

        if (!(resource.substring(0,3).equals("PPS")  || resource.substring(0,3).equals("RPC")))
        {
            RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
            result.returncode = 11;
            return result;
        }

        // RPC 1 is chosen only when the character after "RPC" is "1". Every other RPC string, and
        // every PPS string, uses RPC 0.
        if(resource.substring(0,3).equals("RPC") && resource.substring(3,4).equals("1"))
		{    
			rpc = 1;
		}

		if (resource.substring(0,3).equals("PPS"))
		{            
			try
            {
				// For PPS strings, the character at index 4 selects the PPS, which must be 0 or 1.
				// The character at index 3 gives the rack, so "PPS01" yields rackNumber 1 and pps
				// 1.
				pps = Integer.parseInt(resource.substring(4,5));	 
		    }
			catch (NumberFormatException nfe) 
            {
	 	 		RpcTrace.trace("erpcapiD", 0,
                     "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
			    result.returncode = 11;
		 		return result;
			}

            if( (pps < 0) || (pps > 1) )
            {
                RpcTrace.trace("erpcapiD", 0,"RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
                result.returncode = 11;
                return result;
            }

			try {
	 	 		// The rack number is one-based: digit 0 becomes rack 1.
	 	 		rackNumber = Integer.parseInt(resource.substring(3,4)) + 1;	 
		    }
			catch (NumberFormatException nfe) 
            {
	 	 	   RpcTrace.trace("erpcapiD", 0,
                     "RpcApi.getRackMTMSandID: Exiting, Invalid resource string: " + resource);
			   	result.returncode = 11;
		 	   return result;
			}

        }

		try 
        {
			
            result.numberOfBatteries = -1;
			result.rack_ID = 0;

			result.rackMTMS = "";

			int mcmrc = 0;
            
			// The mode check result is only traced and does not affect the outcome.
			mcmrc = mHelper.checkMode(cec0Mtms, cec1Mtms, (byte) rpc);

			RpcTrace.trace("erpcapiD", 0,
                   "RpcApi.getRackMTMSandID: Current power mode:" +mcmrc);

			result.rack_ID = getRackID(cec0Mtms, (byte)rpc, rackNumber);

			// A rack ID of -2 ends the call with 30. A rack ID of -1 sets return code 1 but
			// continues, and for PPS strings the comm status check below overwrites that code.
			if (result.rack_ID == -2)
			{
				RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Error reading rackID, rpc down");
				result.returncode = 30;
				return result;
			} 


			if (result.rack_ID == -1)
			{
  				RpcTrace.trace("erpcapiD", 0,
                   "RpcApi.discoverRacks: Error reading rackID");
				result.returncode = 1;
			}  

				// Non-PPS resources return only the rack ID, and rackMTMS stays empty.
				if (resource.substring(0,3).equals("PPS"))
				{            

					result.rack_Num = resource.substring(3,4);

					// This repeats the rackNumber derivation: index 3 plus one.
					int ppsnum = Integer.parseInt(resource.substring(3,4)) + 1; 

					result.returncode = mHelper.checkPpsCommStatus(cec0Mtms, cec1Mtms, (byte)rpc, ppsnum);
					if (result.returncode != 0)
					{
						RpcTrace.trace("erpcapiD", 0,"RpcApi.getRackMTMSandID: Exiting, PPS communication error"); 
						return result;
					}



					String machineType = "";
					String machineModel = "";
					String machineSN = "";


                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Reading machine type" );
				
					ByteResponse machineTypeR = mHelper.readPpsData(cec0Mtms, cec1Mtms, (byte)rpc, 
                        READ_RACK_TYPE, 4, (byte)pps, ppsnum, true);
					
					// For each of the three reads, a 30 returns at once. Other errors set 2, 3 or
					// 4 and continue, so a later failure overwrites an earlier code and the failed
					// field stays empty.
					if (machineTypeR.returncode == 0)
					{
    					machineType = new String(machineTypeR.responseBytes);
					} 
					else if (machineTypeR.returncode == 30)
					{
						RpcTrace.trace("erpcapiD", 0,
                             "RpcApi.getRackMTMSandID: Error reading type, rpc down");
						result.returncode = 30;
						return result;
					} 
					 else
					{
						RpcTrace.trace("erpcapiD", 0,
                                    "RpcApi.getRackMTMSandID: Error reading type");
						result.returncode = 2;
					}
     

// model
                    RpcTrace.trace("erpcapiD", 0,
                        "RpcApi.getRackMTMSandID: Reading machine model" );

					ByteResponse machineModelR = mHelper.readPpsData(
                        cec0Mtms, cec1Mtms, (byte)rpc, READ_RACK_MODEL, 3, (byte)pps,
                        ppsnum, true);
				
					if (machineModelR.returncode == 0)
					{
    					machineModel = new String(machineModelR.responseBytes);
					}
					else if (machineModelR.returncode == 30)
					{
						RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.getRackMTMSandID: Error reading model, rpc down");
						result.returncode = 30;
						return result;
					} 
                    else
					{
						RpcTrace.trace("erpcapiD", 0,
                            "RpcApi.getRackMTMSandID: Error reading model");
						result.returncode = 3;
					}


					// serial no.
                    RpcTrace.trace("erpcapiD", 0,
                       "RpcApi.getRackMTMSandID: Reading machine serial number" );

					ByteResponse machineSNR = mHelper.readPpsData(
                        cec0Mtms, cec1Mtms, (byte)rpc, READ_RACK_SN, 8, (byte)pps, ppsnum, true);
				
					if (machineSNR.returncode == 0)
					{

						machineSN = new String(machineSNR.responseBytes);

						// Only the first dash is removed, so "12-34567" becomes "1234567". A
						// serial number without a dash is dropped entirely.
						int i = machineSN.indexOf("-");
						if (i == -1)
							machineSN = "";
						else
							machineSN = machineSN.substring(0,i) + machineSN.substring(i+1); //remove -

					}
					else if (machineSNR.returncode == 30)
					{
						RpcTrace.trace("erpcapiD", 0,
                             "RpcApi.getRackMTMSandID: Error reading serial number, rpc down");
						result.returncode = 30;
						return result;
					} 
					else
					{
						RpcTrace.trace("erpcapiD", 0,
                                "RpcApi.getRackMTMSandID: Error reading serial number");
						result.returncode = 4;
					}

					// build mtms

					result.rackMTMS = machineType + "-" + machineModel + "*" + machineSN;
				}

  	} 
	catch (NullPointerException npe) 
	{	    
    	 RpcTrace.trace("erpcapiD", 0,
                   "RpcApi.getRackMTMSandID: validateGenesisOneState NullPointerException caught ==> "
                   + npe.getMessage());
			// Exceptions inside the main block still return the partially filled result, with code
			// 90 or 91.
			result.returncode = 90;
	}  
	catch (Exception ex) 
	{
   		RpcTrace.trace("erpcapiD", 0,
                    "RpcApi.getRackMTMSandID: validateGenesisOneState Exception caught ==> "
                    + ex.getMessage());
	    result.returncode = 91;
	}

	RpcTrace.trace("erpcapiD", 0,"RpcApi.getRackMTMSandID: Exiting " + result);   
    return result;

    }
}
