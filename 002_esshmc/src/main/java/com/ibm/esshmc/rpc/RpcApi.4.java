package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HexDump;
import java.io.File;
import java.io.IOException;

/**
 * Front end over RpcApiHelper for pack ID update and cabinet power control. Each public method
 * returns an int code rather than throwing. 0 means success, 30 means an RPC is down, 10 means the
 * chosen RPC is fenced, 60 means local power mode, 90 is a caught NullPointerException and 91 is
 * any other caught exception. RPC numbers are 0 for the primary, 1 for the secondary and 2 for
 * both.
 */
public class RpcApi
{


    /** Low level api helper object */
    private RpcApiHelper mHelper;

    /** Indicates the power on command. */
    private static final byte[] POWER_ON = new byte[] { 0x05 };

    /** Indicates the power off command. */
    private static final byte[] POWER_OFF = new byte[] { 0x63 };

    /** Indicates the force power off command. */
    private static final byte[] FORCE_POWER_OFF = new byte[] { 0x60 };

    /** Indictes the socket address for access to I/O space */
    private static final byte[] PACK_ID_ADD = new byte[] { 0x0d, 0x00, 0x00 };

    /***************************************** update pack ID *****************************************/
    /**
     * Updates the pack ID from the contents of the pack ID file selected by the
     * FMTMS. Reads the contents of that file and writes them to the pack ID flash
     * of the requested RPCs.
     * 
     * @param sFmtms two digit model and MTMS for this system
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */

    public int updatePackID(String sFmtms, String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi updatePackID(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Entering, sFMTMS: " + sFmtms + " cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int result;

            boolean sensorsOff = false;

            // sensorsOff ends up true for every rpc value that reaches a write. Values 0 and 1 set
            // it here, and the rpc 2 branch passes true directly.
            if (rpc == 0 || rpc == 1) // if primary or secondary rpc
            { // writing to a single rpc turns the sensors off
                sensorsOff = true;
            }

            if (rpc == 0 || rpc == 1)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: update pack ID in RPC-" + rpc);
                result = updatePackID(sFmtms, cec0Mtms, cec1Mtms, rpc, sensorsOff);
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Exiting, returning result: " + result);
                return result;
            } // end if (rpc == 0 | rpc == 1)
            else if (rpc == 2)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: update pack ID in RPC-0");
                // With rpc 2 both RPCs are written in turn, and a failure on RPC-0 does not stop
                // the RPC-1 write. Because result is reassigned, only the RPC-1 code is returned,
                // so an RPC-0 failure alone is not reported to the caller.
                result = updatePackID(sFmtms, cec0Mtms, cec1Mtms, (byte) 0, true);

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: update pack ID in RPC-1");
                result = updatePackID(sFmtms, cec0Mtms, cec1Mtms, (byte) 1, true);

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Exiting, returning result: " + result);
                return result;
            } // end else if (rpc = 2)
            else
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Exiting, returning error");
                // Any rpc value other than 0, 1 or 2 returns 5 without touching the file or the
                // flash.
                result = 5;
                return result;
            } // end else
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return 90;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return 91;
        }
    } // end updatePackID

    /**
     * Writes one RPC's flash and reboots it. The reboot outcome is only traced, so after a good
     * flash write this returns 0 even if the reboot response is null. Returns 51 if the file is
     * missing, 55 on a read error, 54 on null data, 30 if the RPC is down and 53 on any other
     * write failure.
     */
    private int updatePackID(String sFmtms, String cec0Mtms, String cec1Mtms, byte rpc, boolean sensorsOff)
    {
        // characters 5 to 7 of the FMTMS select the file in /etc/hardware/packid
        String rpcPackIdSuffix = sFmtms.substring(5, 8);
        // the pack ID data resides in this file
        String rpcPackIdLocation = "/etc/hardware/packid/packid" + rpcPackIdSuffix;
        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: File path is: " + rpcPackIdLocation);
        File file = new File(rpcPackIdLocation);
        byte[] packIDdata;

        // make sure the file exists
        if (!file.exists())
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: packID file does not exist");
            return 51;
        }
        try
        {
            // read the contents of the file
            packIDdata = RpcApiHelper.getBytesFromFile(file);
        } // end try
        catch (IOException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: IOException reading packID file");
            return 55;
        } // end catch

        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: data read from file " + new HexDump(packIDdata));
        RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: data length from file " + packIDdata.length);

        if (packIDdata != null)
        {
            // send the register lengh, the data, rpc, isPowerControl
            RpcFspMessage packIDres = mHelper.writeFlash(cec0Mtms, cec1Mtms, rpc, (short) packIDdata.length, PACK_ID_ADD, packIDdata, sensorsOff, true, true);

            if (packIDres.returncode != 0)
            {
                // A down RPC (30) is passed through unchanged so callers can tell it from other
                // write failures, which all become 53.
                if (packIDres.returncode == 30)
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Error writing packID data to flash, rpc down");
                    return 30;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Error writing packID data to flash");
                return 53;
            } // end if bad response
            else
            { // the pack ID data was written to rpc flash, now reboot the rpcs
                byte[] rpcWriteResponse = null;
                RpcFspMessage[] rpcRebootReturnCodes;

                RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Rebooting rpcs: " + rpc);

                // The reboot is requested only after the flash write returned 0. A failed write
                // returns earlier and never reboots.
                rpcRebootReturnCodes = mHelper.dualRebootRpc(cec0Mtms, cec1Mtms, rpc);

                if (rpcRebootReturnCodes[0] == null)
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: received null response after reboot");
                } // end if
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: !!!!!Rebooted with normal response!!!!!");
                } // end else rebooted with normal response
            } // end else received a normal response

            return 0;
        } // end if contents of file
        else
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.updatePackID: Null data from reading packID file");
            return 54;
        } // end else no data from file
    } // end updatePackID

    // end update pack ID

    /***************************************** normal power off *****************************************/
    /**
     * Power off the cabinet with the RPCs performing a normal power off, then
     * check the power status until the machine is powered down.
     * 
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */
    public int normalPowerOff(String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi normalPowerOff(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int tmp;
            boolean rpc0_fenced, rpc1_fenced;
            RpcFspMessage[] rpcPowerOffcmdResult = null;

            // checkMode results are read as follows: 4 means local power mode and returns 60.
            // Anything above 4 is returned as the method's own code. Only values below 4 go on to
            // the power command.
            tmp = mHelper.checkMode(cec0Mtms, cec1Mtms, rpc);

            if (tmp == 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: in local power mode, exiting");
                return 60;
            }

            if (tmp > 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: couldn't read power mode, exiting");
                return tmp;
            }
            else
            {
                // Both fence states are read whatever rpc was requested, because they are used
                // again in the status loop to accept a power-down seen by only the unfenced RPC.
                rpc0_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 0) == 1);
                rpc1_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 1) == 1);

                if (rpc == 0)
                {
                    if (rpc0_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-0 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 1)
                {
                    if (rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-1 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 2)
                {
                    if (rpc0_fenced && rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-0 and RPC-1 fenced, quitting");
                        return 10;
                    }
                    else
                    {
                        // With rpc 2 and exactly one RPC fenced, rpc is narrowed to the other one
                        // for the command and the polling. With neither fenced, rpc stays 2.
                        if (rpc0_fenced)
                        {
                            // primary RPC is fenced, use the secondary one
                            rpc = 1;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-0 fenced, using RPC-1");
                        }
                        else if (rpc1_fenced)
                        {
                            rpc = 0;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: RPC-1 fenced, using RPC-0");
                        }
                    }
                }
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, bad RPCx");
                    return 11;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Sending a powerOff Command to both RPCs");
                // The power command is a one-byte write to register 0xB0A. The same register takes
                // POWER_OFF, FORCE_POWER_OFF or POWER_ON.
                rpcPowerOffcmdResult = mHelper.dualWriteRegister(cec0Mtms, cec1Mtms, rpc, (short) 0xB0A, (short) 0x0001, POWER_OFF);

                // if we didn't send a power off command to both RPCs, then quit
                if ((rpcPowerOffcmdResult[0].returncode != 0) && (rpcPowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Couldn't send powerOff command to either RPC");
                    // return rpc down if both rpcs are down
                    if ((rpcPowerOffcmdResult[0].returncode == 30) && (rpcPowerOffcmdResult[1].returncode == 30))
                    {
                        return 30;
                    }
                    else
                    {
                        return 4;
                    }
                }
                else if ((rpcPowerOffcmdResult[0].returncode != 0) || (rpcPowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Couldn't send powerOff command to one of the RPCs");
                    // return rpc down if one of the rpcs is down
                    if ((rpcPowerOffcmdResult[0].returncode == 30) || (rpcPowerOffcmdResult[1].returncode == 30))
                    {
                        return 30;
                    }
                    else
                    {
                        return 3;
                    }
                }
                else
                {
                    // wait 5 seconds for machine to power off
                    mHelper.sleep(5000);

                    rpcPowerOffcmdResult = null;
                    for (int i = 0; i < 5; i++)
                    {

                        // remember power off check result that are from both rpcs
                        int[] powerStatus = mHelper.dualGetPowerStatus(cec0Mtms, cec1Mtms, rpc);

                        // A down RPC (30) is checked before a status read error (9), so a down RPC
                        // wins when both occur. Power status 1 means powered off.
                        if (powerStatus[0] == 30 || powerStatus[1] == 30)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, rpc down");
                            return 30;
                        }
                        else if (powerStatus[0] == 9 || powerStatus[1] == 9)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Error reading LED status");
                            return 2;
                        } // otherwise powerStatus is valid
                        else if ((powerStatus[0] == 1) && (powerStatus[1] == 1))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Powered down properly");

                            return 0;
                        } // end if both powered off with the LED status
                        else if (((powerStatus[0] == 1) && rpc1_fenced) || ((powerStatus[1] == 1) && rpc0_fenced))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, unfenced RPC powered down properly");

                            return 0;
                        } // end if
                        else
                        {
                            // If we have not exited this method yet and we are not done the loop yet, then wait 5 seconds and test the power off status again.
                            if (i + 1 < 5)
                            {
                                mHelper.sleep(5000);
                            }
                        } // end else not powered off
                    } // end for loop

                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: Exiting, Machine didn't power down after command sent");
                    return 1;
                } // end else command sent to both rpcs
            } // end else !fence
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return 90;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOff: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return 91;
        }
    } // end normalPowerOff

    // end normal power off

    /***************************************** force power off *****************************************/
    /**
     * Force power off of the cabinet, then check the power status until the
     * machine is powered down.
     * 
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */
    public int forcePowerOff(String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi forcePowerOff(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int tmp;
            boolean rpc0_fenced, rpc1_fenced;
            RpcFspMessage[] rpcFpowerOffcmdResult = null;

            // Don't do this unless we have power
            tmp = mHelper.checkMode(cec0Mtms, cec1Mtms, rpc);
            if (tmp == 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: in local power mode, exiting");
                return 60;
            }

            if (tmp > 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: couldn't read power mode, exiting");
                return tmp;
            }
            else
            {

                rpc0_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 0) == 1);
                rpc1_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 1) == 1);

                if (rpc == 0)
                {
                    if (rpc0_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 1)
                {
                    if (rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 2)
                {
                    if (rpc0_fenced && rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 and RPC-1 fenced, quitting");
                        return 10;
                    }
                    else
                    {
                        if (rpc0_fenced)
                        {
                            rpc = 1;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, using RPC-1");
                        }
                        else if (rpc1_fenced)
                        {
                            rpc = 0;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, using RPC-0");
                        }
                    }
                }
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, bad RPCx");
                    return 11;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Sending a forcePowerOff Command to both RPCs");

                rpcFpowerOffcmdResult = mHelper.dualWriteRegister(cec0Mtms, cec1Mtms, rpc, (short) 0xB0A, (short) 0x0001, FORCE_POWER_OFF);

                // if we didn't send a powerOff command to both RPCs, then quit
                if ((rpcFpowerOffcmdResult[0].returncode != 0) && (rpcFpowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Couldn't send powerOff command to either RPC");
                    // return rpc down if both rpcs are down
                    if ((rpcFpowerOffcmdResult[0].returncode == 30) && (rpcFpowerOffcmdResult[1].returncode == 30))
                    {
                        return 30;
                    }
                    else
                    {
                        return 4;
                    }
                }
                else if ((rpcFpowerOffcmdResult[0].returncode != 0) || (rpcFpowerOffcmdResult[1].returncode != 0))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Couldn't send powerOff command to one of the RPCs");
                    // return rpc down if one of the rpcs is down
                    if ((rpcFpowerOffcmdResult[0].returncode == 30) || (rpcFpowerOffcmdResult[1].returncode == 30))
                    {
                        return 30;
                    }
                    else
                    {
                        return 3;
                    }
                }
                else
                {
                    // wait 5 minutes for machine to power off
                    mHelper.sleep(300000);

                    rpcFpowerOffcmdResult = null;
                    for (int i = 0; i < 5; i++)
                    {

                        // remember power off check result that are from both rpcs
                        int[] powerStatus = mHelper.dualGetPowerStatus(cec0Mtms, cec1Mtms, rpc);

                        if (powerStatus[0] == 30 || powerStatus[1] == 30)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, rpc down");
                            return 30;
                        }
                        else if (powerStatus[0] == 9 || powerStatus[1] == 9)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Error reading LED status");
                            return 2;
                        } // otherwise powerStatus valid:
                        else if ((powerStatus[0] == 1) && (powerStatus[1] == 1))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Powered down properly");

                            return 0;
                        } // end if powered off
                        else if (((powerStatus[0] == 1) && rpc1_fenced) || ((powerStatus[1] == 1) && rpc0_fenced))
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, unfenced RPC powered down properly");

                            return 0;
                        } // end if unfenced RPC powered off
                        else
                        {
                            // If we have not exited this method yet and we are not done the loop yet, then wait 20 seconds and test the power off status again.
                            if (i + 1 < 5)
                            {
                                mHelper.sleep(20000); // 20 seconds
                            }

                        } // end else not powered off
                    } // end for loop

                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, Machine didn't power down after command sent");
                    return 1;
                } // end else command sent to both RPCs
            } // end else
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return 90;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return 91;
        }
    } // end forcePowerOff

    // end force power off

    /***************************************** normal power on *****************************************/
    /**
     * Verifies that the FPO switch is off, sends the normal power on command to
     * the RPCs and checks the power status until the machine is powered on.
     * 
     * @param cec0Mtms two digit model and MTMS for the primary RPC
     * @param cec1Mtms two digit model and MTMS for the secondary RPC
     * @param rpc the rpc we are using
     * @return result the error code
     */
    public int normalPowerOn(String cec0Mtms, String cec1Mtms, byte rpc)
    {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi normalPowerOn(parms) ****************************");
        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Entering, cec0MTMS: " + cec0Mtms + " cec1MTMS: " + cec1Mtms + " rpc: " + rpc);

        try
        {
            int tmp;
            boolean rpc0_fenced, rpc1_fenced;
            RpcFspMessage[] results = null;

            // Don't do this unless we have power
            tmp = mHelper.checkMode(cec0Mtms, cec1Mtms, rpc);
            if (tmp == 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: in local power mode, exiting");
                return 60;
            }

            if (tmp > 4)
            {
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: couldn't read power mode, exiting");
                return tmp;
            }
            else
            {
                // normalPowerOn always reads the FPO register with sensorsOff set to true.
                boolean sensorsOff = true;

                rpc0_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 0) == 1);
                rpc1_fenced = (mHelper.isRpcFenced(cec0Mtms, cec1Mtms, (byte) 1) == 1);

                // The fence traces in this method carry the forcePowerOff label. The return codes
                // are still 10 for fenced and 11 for a bad rpc value.
                if (rpc == 0)
                {
                    if (rpc0_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 1)
                {
                    if (rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, quitting");
                        return 10;
                    }
                }
                else if (rpc == 2)
                {
                    if (rpc0_fenced && rpc1_fenced)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 and RPC-1 fenced, quitting");
                        return 10;
                    }
                    else
                    {
                        if (rpc0_fenced)
                        {
                            // primary RPC is fenced
                            rpc = 1;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-0 fenced, using RPC-1");
                        }
                        else if (rpc1_fenced)
                        {
                            rpc = 0;
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: RPC-1 fenced, using RPC-0");
                        }
                    }
                }
                else
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.forcePowerOff: Exiting, bad RPCx");
                    return 11;
                }

                RpcFspMessage fpoResult = null;
                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Verifying FPO switch is off");
                // Reads one byte of register 0x40b. A return code other than 0 or 30 skips the FPO
                // check and goes on to send the power on command.
                fpoResult = mHelper.readRegister(cec0Mtms, cec1Mtms, rpc, (short) 0x40b, (short) 0x0001, sensorsOff);

                if (fpoResult.returncode == 0)
                {
                    byte[] fpoSwitchCurrent = new byte[1];

                    // The register value is taken from payload offset 8.
                    System.arraycopy(fpoResult.payload, 8, fpoSwitchCurrent, 0, 1);

                    // Verify FPO switch is off, if not exit.
                    if ((fpoSwitchCurrent[0] & 0x11) != 0x10)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, FPO swich is on");
                        return 6;
                    }
                }
                else if (fpoResult.returncode == 30)
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Unable to verify FPO switch is off, rpc down");
                    return 30;
                }

                RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Sending a powerOn Command to both RPCs");
                results = mHelper.dualWriteRegister(cec0Mtms, cec1Mtms, rpc, (short) 0xB0A, (short) 0x0001, POWER_ON);

                if ((results[0] == null) && (results[1] == null))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Error sending powerOn command to both RPCs");
                    if ((results[0].returncode == 30) && (results[1].returncode == 30))
                    {
                        return 30;
                    }
                    else
                    {
                        return 5;
                    }
                }
                else if ((results[0].returncode == 30) || (results[1].returncode == 30))
                {
                    RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Error sending powerOn command to an RPC, rpc down");
                    return 30;
                }
                else
                {
                    // wait 96 seconds for machine to power on
                    mHelper.sleep(96000);

                    int[] powerStatus = null;
                    for (int i = 0; i < 5; i++)
                    {
                        // remember power on check result,
                        // this will be something from both rpcs
                        powerStatus = mHelper.dualGetPowerStatus(cec0Mtms, cec1Mtms, rpc);

                        // Status 30 returns 30 and status 9 returns 4 here, whereas the power off
                        // methods map status 9 to 2.
                        if (powerStatus[0] == 30 || powerStatus[1] == 30)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, rpc down");
                            return 30;
                        }
                        else if (powerStatus[0] == 9 || powerStatus[1] == 9)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Error getting power status");
                            return 4;
                        } // otherwise resultStatus is valid
                        else if (powerStatus[0] == 0 || powerStatus[1] == 0)
                        {
                            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Powered on solid");
                            return 0;
                        }
                        else
                        {
                            // If we have not exited this method yet and we are not done the loop yet, then wait 10 seconds and test the power on status again.
                            if (i + 1 < 5)
                            {
                                mHelper.sleep(10000); // 10 seconds
                            }
                        } // end else not powered on
                    } // end for loop

                    // After the last poll only powerStatus[0] is classified. A value of 6 to 8
                    // returns 2 and 2 to 5 returns 3. Any other value, including status 1 (off),
                    // returns 1.
                    if (powerStatus[0] >= 6 && powerStatus[0] <= 8)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Powered on flashing slowly");
                        return 2;
                    }
                    else if (powerStatus[0] >= 2 && powerStatus[0] <= 5)
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Powered on flashing rapidly");
                        return 3;
                    }
                    else
                    {
                        RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: Exiting, Machine didn't power on after command sent");
                        return 1;
                    }
                } // end else powered down
            } // end else !fenced
        } // end try
        catch (NullPointerException e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            return 90;
        }
        catch (Exception e)
        {
            RpcTrace.trace("erpcapiD", 0, "RpcApi.normalPowerOn: validateGenesisOneState Exception caught ==> " + e.getMessage());
            return 91;
        }
    } // end normalPowerOn
    // end normal power on
} // end RpcApi
