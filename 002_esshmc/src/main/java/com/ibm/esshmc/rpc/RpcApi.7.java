package com.ibm.esshmc.rpc;

/**
 * Reads battery data and battery status from a PPS over an RPC by sending fixed byte requests
 * through the helper. Each request template is 16 bytes. Byte 1 of the READ templates and byte 0
 * of the REQ templates select the battery.
 */
public class RpcApi {
    private RpcApiHelper mHelper;
    // rpcApi constants containing the bytes of the READ requests
    private static final byte READ_BBU0_PN[] = {
        0x03, 0x19, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU0_EC[] = {
        0x03, 0x1A, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU0_SN[] = {
        0x03, 0x1B, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU1_PN[] = {
        0x03, 0x1D, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU1_EC[] = {
        0x03, 0x1E, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU1_SN[] = {
        0x03, 0x1F, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU2_PN[] = {
        0x03, 0x21, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU2_EC[] = {
        0x03, 0x22, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte READ_BBU2_SN[] = {
        0x03, 0x23, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x52, 0x45, 0x41, 0x44
    };
    private static final byte REQ_BBU0_LIFE[] = {
        0x08, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x52, 0x45, 0x51
    };
    private static final byte REQ_BBU0_BORN[] = {
        0x08, 0x10, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x52, 0x45, 0x51
    };
    private static final byte REQ_BBU1_LIFE[] = {
        0x09, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x52, 0x45, 0x51
    };
    private static final byte REQ_BBU1_BORN[] = {
        0x09, 0x10, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x52, 0x45, 0x51
    };
    private static final byte REQ_BBU2_LIFE[] = {
        0x0A, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x52, 0x45, 0x51
    };
    private static final byte REQ_BBU2_BORN[] = {
        0x0A, 0x10, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x52, 0x45, 0x51
    };

    /**
     * Returns a BbuData whose returncode is 0 on success. It is 1 for a bad BBUxy or PPSxy, 2 for
     * a bad RPCx, the checkPpsCommStatus code if that check fails, 6 to 10 for a failed PN, EC,
     * SN, born-on or life read, and 30 when the RPC is down. It is 90 for a NullPointerException
     * and 91 for any other exception. A short bbuxy or ppsxy string or a non-digit drawer
     * character ends up as 91 through the catch.
     */
    public BbuData getBbuInfo(String cec0MTMS, String cec1MTMS, String rpcx,
            String ppsxy, String bbuxy) {
        int numBats, batReadLoop;
        String bbuPN = "", bbuSN = "", bbuEC = "", bbuBorn = "", bbuLife = "";
        
        RpcTrace.trace ("erpcapiD", 0, 
                "***************** RpcApi getBbuInfo(parms) ****************************");

        RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBbuInfo: Entering, cec0MTMS: "+
                    cec0MTMS+" cec1MTMS: "+cec1MTMS+" RPCx: "+rpcx+" PPSxy: "+ppsxy+
                    " BBUxy: "+bbuxy);
        
        BbuData bbuInfo = new BbuData();
        ByteResponse byteResponse = null;
        try {
            byte[] command;
            boolean usePrimary = false;
            int rpc_num;

            // "rpc0" and "rpc1" force the primary path on that RPC. "rpcx" uses RPC 0 number with
            // usePrimary false, which leaves the choice of path to the helper.
            if (rpcx.equals("rpc0")) {
                usePrimary = true;
                rpc_num = 0;
            } else if (rpcx.equals("rpc1")) {
                usePrimary = true;
                rpc_num = 1;
            } else if (rpcx.equals("rpcx")) {
                rpc_num = 0;
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, bad RPCx");
                bbuInfo.returncode = 2;
                return bbuInfo;
            }

            // set up PN, SN and EC  default commands for bat0
            numBats = 1;
            batReadLoop = 0;
            // The templates are copied rather than used directly because the read loop changes
            // these arrays in place. Changing the static arrays would shift the requests sent by
            // every later call.
            command = new byte[READ_BBU0_PN.length];
            System.arraycopy(READ_BBU0_PN, 0, command, 0, READ_BBU0_PN.length);
            byte[] bbu0sn_command = new byte[READ_BBU0_SN.length];
            System.arraycopy(READ_BBU0_SN, 0, bbu0sn_command, 0, READ_BBU0_SN.length);
            byte[] bbu0ec_command = new byte[READ_BBU0_EC.length];
            System.arraycopy(READ_BBU0_EC, 0, bbu0ec_command, 0, READ_BBU0_EC.length);
            byte[] bbu0born_command = new byte[REQ_BBU0_BORN.length];
            System.arraycopy(REQ_BBU0_BORN, 0, bbu0born_command, 0, REQ_BBU0_BORN.length);
            byte[] bbu0life_command = new byte[REQ_BBU0_LIFE.length];
            System.arraycopy(REQ_BBU0_LIFE, 0, bbu0life_command, 0, REQ_BBU0_LIFE.length);

            // determine the number of batteries to read and adjust the command accordingly
            String guard_bbuxy = bbuxy.substring(4, 5);
            if (guard_bbuxy.equals("x")) {
                batReadLoop = 0;
                numBats = 3;
            } else if (guard_bbuxy.equals("0")) {
                batReadLoop = 0;
                numBats = 1;
            } else if (guard_bbuxy.equals("1")) {
                batReadLoop = 1;
                numBats = 2;
                command = new byte[READ_BBU1_PN.length];
                System.arraycopy(READ_BBU1_PN, 0, command, 0, READ_BBU1_PN.length);
                bbu0sn_command = new byte[READ_BBU1_SN.length];
                System.arraycopy(READ_BBU1_SN, 0, bbu0sn_command, 0, READ_BBU1_SN.length);
                bbu0ec_command = new byte[READ_BBU1_EC.length];
                System.arraycopy(READ_BBU1_EC, 0, bbu0ec_command, 0, READ_BBU1_EC.length);
                bbu0born_command = new byte[REQ_BBU1_BORN.length];
                System.arraycopy(REQ_BBU1_BORN, 0, bbu0born_command, 0, REQ_BBU1_BORN.length);
                bbu0life_command = new byte[REQ_BBU1_LIFE.length];
                System.arraycopy(REQ_BBU1_LIFE, 0, bbu0life_command, 0, REQ_BBU1_LIFE.length);
            } else if (guard_bbuxy.equals("2")) {
                batReadLoop = 2;
                numBats = 3;
                command = new byte[READ_BBU2_PN.length];
                System.arraycopy(READ_BBU2_PN, 0, command, 0, READ_BBU2_PN.length);
                bbu0sn_command = new byte[READ_BBU2_SN.length];
                System.arraycopy(READ_BBU2_SN, 0, bbu0sn_command, 0, READ_BBU2_SN.length);
                bbu0ec_command = new byte[READ_BBU2_EC.length];
                System.arraycopy(READ_BBU2_EC, 0, bbu0ec_command, 0, READ_BBU2_EC.length);
                bbu0born_command = new byte[REQ_BBU2_BORN.length];
                System.arraycopy(REQ_BBU2_BORN, 0, bbu0born_command, 0, REQ_BBU2_BORN.length);
                bbu0life_command = new byte[REQ_BBU2_LIFE.length];
                System.arraycopy(REQ_BBU2_LIFE, 0, bbu0life_command, 0, REQ_BBU2_LIFE.length);
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, bad BBUxy");
                bbuInfo.returncode = 1;
                return bbuInfo;
            }

            // PPS number is the drawer digit of PPSxy plus one
            int temp = Integer.parseInt(ppsxy.substring(3, 4));
            int pps_num = temp+1;
            // validate PPSxy
            String guard_ppsxy = ppsxy.substring(4, 5);
            if (guard_ppsxy.equals("0") || guard_ppsxy.equals("1")) {
                // continue
            } else if (guard_ppsxy.equals("x")) {
                // continue
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, bad PPSxy");
                bbuInfo.returncode = 1;
                return bbuInfo;
            }

            // check communication with the PPS before reading
            bbuInfo.returncode = mHelper.checkPpsCommStatus(
                    cec0MTMS, cec1MTMS, (byte) rpc_num, pps_num);
            if (bbuInfo.returncode != 0) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Exiting, PPS communication error");
                return bbuInfo;
            }

            // prepare for reading request from pps0 or pps1
            int drad = 0;
            if (guard_ppsxy.equals("1")) {
                drad = 1;
            }
            
            // loop through and read from each battery
            for (batReadLoop=batReadLoop; batReadLoop < numBats; batReadLoop++) {
                // issue read part number to drad
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery PN");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        command, 7, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery PN, rpc down");
                        bbuInfo.returncode = 30;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery PN");
                        bbuInfo.returncode = 6;
                    }
                } else {
                    bbuPN = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery EC");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0ec_command, 5, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery EC, rpc down");
                        bbuInfo.returncode = 30;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery ec");
                        bbuInfo.returncode = 7;
                    }
                } else {
                    bbuEC = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery SN");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0sn_command, 11, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery SN, rpc down");
                        bbuInfo.returncode = 30;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery SN");
                        bbuInfo.returncode = 8;
                    }
                } else {
                     bbuSN = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery born on date");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0born_command, 6, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery born on date, rpc down");
                        bbuInfo.returncode = 30;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery born on date");
                        bbuInfo.returncode = 9;
                    }
                } else {
                    bbuBorn = new String(byteResponse.responseBytes);
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBbuInfo: Reading battery life");
                byteResponse = mHelper.readPpsData(cec0MTMS, cec1MTMS, (byte)rpc_num, 
                        bbu0life_command, 4, (byte)drad, pps_num, usePrimary);
                if (byteResponse.returncode != 0) {
                    if (byteResponse.returncode == 30) {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery life, rpc down");
                        bbuInfo.returncode = 30;
                        return bbuInfo;
                    } else {
                        RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBbuInfo: Error reading battery life");
                        bbuInfo.returncode = 10;
                    }
                } else {
                    bbuLife = new String(byteResponse.responseBytes);
                }
                //
                // store battery values for return after read loop
                //
                if (batReadLoop==0) {
                    bbuInfo.bat0PN = bbuPN;
                    bbuInfo.bat0SN = bbuSN;
                    bbuInfo.bat0EC = bbuEC;
                    bbuInfo.bat0born = bbuBorn;
                    bbuInfo.bat0life = bbuLife;
                } else if (batReadLoop==1) {
                    bbuInfo.bat1PN = bbuPN;
                    bbuInfo.bat1SN = bbuSN;
                    bbuInfo.bat1EC = bbuEC;
                    bbuInfo.bat1born = bbuBorn;
                    bbuInfo.bat1life = bbuLife;
                } else {
                    bbuInfo.bat2PN = bbuPN;
                    bbuInfo.bat2SN = bbuSN;
                    bbuInfo.bat2EC = bbuEC;
                    bbuInfo.bat2born = bbuBorn;
                    bbuInfo.bat2life = bbuLife;
                }
                //
                // prepare commands for following battery's reads
                //
                command[1] = (byte)(command[1] + (byte)0x04); // add 4 to table offset
                bbu0sn_command[1] = (byte)(bbu0sn_command[1] + (byte)0x04); // add 4 to table offset
                bbu0ec_command[1] = (byte)(bbu0ec_command[1] + (byte)0x04); // add 4 to table offset
                // increment bbu number in born on date
                bbu0born_command[0] = (byte)(bbu0born_command[0] + (byte)0x01);
                // increment bbu number in life
                bbu0life_command[0] = (byte)(bbu0life_command[0] + (byte)0x01);
            } // end of loop for reading batteries
        } catch (NullPointerException e) {
            RpcTrace.trace ("erpcapiD", 0, 
                    "RpcApi.getBbuInfo: validateGenesisOneState NullPointerException caught ==> "
                    +e.getMessage());
            bbuInfo.returncode = 90;
        } catch (Exception e) {
            RpcTrace.trace ("erpcapiD", 0, 
                    "RpcApi.getBbuInfo: validateGenesisOneState Exception caught ==> "
                    +e.getMessage());
            bbuInfo.returncode = 91;
        }

        RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBbuInfo: "+
            "Exiting, return BbuData: "+bbuInfo);
        return bbuInfo;
    }

    /**
     * Returns one int. Bits 8 to 15 hold the first ISR byte and bits 0 to 7 hold the second. For
     * example, ISR bytes 0x12 and 0x34 give 0x1234. Errors set a flag at bit 16 or above. 0x10000
     * means a read failed, 0x20000 means the RPC is down (code 30), 0x30000 means a bad PPSxy,
     * 0x40000 means a bad RPCx and 0x50000 means an unknown cec0MTMS. If the second read fails,
     * the first ISR byte is kept under the error flag. Exceptions return 90 or 91 instead.
     */
    public int getBatteryStatus(String cec0MTMS, String cec1MTMS, String rpcx,
            String ppsxy) {
        short ppsReg;
        RpcTrace.trace ("erpcapiD", 0, 
                "***************** RpcApi getBatteryStatus(parms) ****************************");
        RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBatteryStatus: Entering, " +
                    "cec0MTMS: "+cec0MTMS+" cec1MTMS: "+cec1MTMS+" RPCx: "+rpcx+" PPSxy: "+
                    ppsxy);
        try {
            RpcFspMessage getSysRegResults;
            byte rpc_num;
            boolean usePrimary = false;
            int temp;
            int tempInt = 0;

            // validate cecMTMS
            if (RpcCecMgr.getCecMgr(cec0MTMS) == null) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, Not a valid cecMTMS");
                return tempInt | 0x50000;
            }

            // verify ppsxy
            char ppsChar    = ppsxy.charAt(3);
            if (!Character.isDigit(ppsChar)) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, bad PPSxy");
                return tempInt | 0x30000;
            }
            // numeric value of the PPS drawer digit
            int temp2 = ppsChar - 0x30;
            // isDigit also accepts non-ASCII digits, so this range check keeps the value within
            // the eight drawers the switch handles.
            if ( temp2 < 0 || temp2 > 7 ) {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, bad PPSxy");
                return tempInt | 0x30000;
            }
            int pps1stkey = 0;
            int pps2ndkey = 0;
            // construct pps1stkey and pps2ndkey based upon temp2
            switch (temp2) {
                case 0:
                    pps1stkey = 0x100;
                    pps2ndkey = 0x130;
                    break;
                case 1:
                    pps1stkey = 0x160;
                    pps2ndkey = 0x190;
                    break;
                case 2:
                    pps1stkey = 0x1C0;
                    pps2ndkey = 0x1F0;
                    break;
                case 3:
                    pps1stkey = 0x220;
                    pps2ndkey = 0x250;
                    break;
                case 4:
                    pps1stkey = 0x280;
                    pps2ndkey = 0x2B0;
                    break;
                case 5:
                    pps1stkey = 0x2E0;
                    pps2ndkey = 0x310;
                    break;
                case 6:
                    pps1stkey = 0x340;
                    pps2ndkey = 0x370;
                    break;
                case 7:
                    pps1stkey = 0x3A0;
                    pps2ndkey = 0x3D0;
                    break;
                default:
                    RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBatteryStatus: Exiting, bad PPSxy");
                    return tempInt | 0x30000;
            }

            // we got here we have valid input..... prepare for read
            if (rpcx.equals("rpc0")) {
                usePrimary = true;
                rpc_num = 0;
            } else if (rpcx.equals("rpc1")) {
                usePrimary = true;
                rpc_num = 1;
            } else if (rpcx.equals("rpcx")) {
                rpc_num = 0;
            } else {
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, bad RPCx");
                return tempInt | 0x40000;
            }

            // prepare for first sys reg read
            ppsReg = (short)pps1stkey;

            getSysRegResults = mHelper.readRegister(cec0MTMS, cec1MTMS, rpc_num, 
                    (short) (ppsReg & 0xFFFF), (short) 1, usePrimary);

            temp = getSysRegResults.returncode;

            if (temp != 0) {
                // Already timed out so return an error and dont try the next one
                if (temp == 30) {
                    RpcTrace.trace ("erpcapiD", 0, 
                                "RpcApi.getBatteryStatus: Exiting, Error reading pps0 ISR"+
                                ", rpc down");
                    return tempInt | 0x20000;
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, Error reading pps0 ISR");
                return tempInt | 0x10000;
            }

            // first ISR value goes into the upper byte of the result
            int ppsIsrUpperValue = tempInt | (getSysRegResults.payload[8] & 0xFF) << 8;

            // this means the primary return code is good so try secondary return code
           
            // prepare for second sys reg read
            ppsReg = (short)pps2ndkey;

            getSysRegResults = mHelper.readRegister(cec0MTMS, cec1MTMS, 
                    rpc_num, (short) (ppsReg & 0xFFFF), (short) 1, usePrimary);

            temp = getSysRegResults.returncode;

            if (temp != 0) {
                if (temp == 30) {
                    RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBatteryStatus: "+
                            "Exiting, Error reading pps0 ISR, rpc down");
                    return ppsIsrUpperValue | 0x20000;
                }
                RpcTrace.trace ("erpcapiD", 0, 
                            "RpcApi.getBatteryStatus: Exiting, Error reading pps1 ISR");
                return ppsIsrUpperValue | 0x10000;
            }
            // Only the low byte of byte 8 is used, so the two reads never overlap in the result.
            int ppsIsrLowerValue    = getSysRegResults.payload[8] & 0xFF;
            int returnResult        = ppsIsrUpperValue | ppsIsrLowerValue;
  
            RpcTrace.trace ("erpcapiD", 0, "RpcApi.getBatteryStatus: Exiting, "+
                    "returning result: "+returnResult);
            return returnResult;
        } catch (NullPointerException e) {
            RpcTrace.trace ("erpcapiD", 0, 
                "RpcApi.getBatteryStatus: validateGenesisOneState NullPointerException caught ==> "+
                    e.getMessage());
            return 90;
        } catch (Exception e) {
            RpcTrace.trace ("erpcapiD", 0, 
                    "RpcApi.getBatteryStatus: validateGenesisOneState Exception caught ==> "+
                    e.getMessage());
            return 91;
        }
    }

}
