package com.ibm.esshmc.rpc;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 *	RPC interface suite.
 */

public class RpcApi
{
    public static int mStatus = 0;
    
    private InputStream mSocketInput;
    private DataOutputStream mSocketOutput;
    private Socket mHwsvrSocket;
    private String mHostName;
    private RpcCMIdGenerator mIdGen;
    private RpcApiHelper mHelper;
    private RpcApiEventListener mListener;
    private String mIpAddress;

    private static final byte[] READ_RACK_TYPE = {0x03, (byte) 0x25, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x45, 0x41, 0x44};
    private static final byte[] READ_RACK_MODEL = {0x03, (byte) 0x26, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x45, 0x41, 0x44};
    private static final byte[] READ_RACK_SN = {0x03, (byte) 0x27, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x45, 0x41, 0x44};
    private static final byte[] REQ_BBU0_PRES = {0x06, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x52, 0x45, 0x51};

    
   // Returns the storage facility power state for the given MTMS, or -1 if none is found.
   private int
   findSfPowerMode(String lMTMSName) {
      String s = "-1";

      try {
          com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl
                  controller = new
                          com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl();

          HashMap envp = new HashMap();
          envp.put("className", "IBM.EssStorageFacility");
          envp.put("sessionScope", "DM");
          controller.setEnvironment(envp);

          HashMap atts = new HashMap();
          Vector staticaAtt = new Vector();
          staticaAtt.addElement("powerState");
          atts.put("Static", staticaAtt);

          Vector results = null;

          // lMTMSName is inserted between single quotes as-is.
          String condition = "managedSystem0MTMS=='" + lMTMSName + "'";

          RpcTrace.trace("erpcapiT", 1,
                         "RpcApi.createRpcCecMgr: using mCecMTMS0: " + lMTMSName + " as managedSystem0");

          // Queried first as managedSystem0, then as managedSystem1; -1 is returned only if both
          // return nothing.
          results = (Vector) controller.findByCriteria(condition, atts, null);

          if (results == null || results.size() == 0) {
              RpcTrace.trace("erpcapiT", 1,
                             "RpcApi.createRpcCecMgr: No resource found using mCecMTMS0 as managedSystem0MTMS");

              // Try again assuming lMTMSName represents managedSystem1 ...

              RpcTrace.trace("erpcapiT", 1,
                             "RpcApi.createRpcCecMgr: using mCecMTMS0: " + lMTMSName + " as managedSystem1");

              condition = "managedSystem1MTMS=='" + lMTMSName + "'";

              results =
              (Vector) controller.findByCriteria(condition, atts, null);

              if (results == null || results.size() == 0) {
                  RpcTrace.trace("erpcapiT", 1,
                                 "RpcApi.createRpcCecMgr: No resource found using mCecMTMS0 as managedSystem1MTMS, exiting");
                  return -1;
              }
          }

          Enumeration e = results.elements();
          while (e.hasMoreElements()) {
              RMCResourceServiceDataBean ns = (RMCResourceServiceDataBean) e.nextElement();
              s = ((CtString) ns.getProperty("powerstate")).toString();
          }

      } catch (NullPointerException e) {
          RpcTrace.trace("erpcapiD", 1,
                         "RpcApi.normalPowerOff: validateGenesisOneState NullPointerException caught ==> " +
                         e.getMessage());
      } catch (Exception e1) {
          RpcTrace.trace("erpcapiD", 1,
                         "RpcApi.normalPowerOff: validateGenesisOneState Exception caught ==> " +
                         e1.getMessage());
      }

      // s stays "-1" when the query throws, giving -1. If several resources match, the last one's
      // powerstate wins. A non-numeric value throws NumberFormatException here, outside the try.
      return Integer.parseInt(s);
   }

   public
   void handleConnError(Throwable t) {
      t.printStackTrace();
   }

   public
   void handleListenerError() {
      RpcTrace.trace("erpcapiD", 0, "***************** RpcApi handleListenerError() ****************************");
      RpcTrace.trace("erpcapiT", 0, "RpcApi.handleListenerError: Entering");

      // close the old handler and its socket used to connect to HWSVR
      mListener.close();
      mListener = null;

      RpcTrace.trace("erpcapiT", 0, "RpcApi.handleListenerError: Sleeping so HWSVR can reset");

      // sleep for a while, hoping that HWSVR is reset
      mHelper.sleep(30000);

      // reconnect to HWSRVR
      try {
         // Reconnects to mHostName on port 8877. Both streams are rebuilt from the new socket so
         // no stale stream is reused.
         mHwsvrSocket = new Socket(mHostName, 8877);
         mSocketInput = mHwsvrSocket.getInputStream();
         mSocketOutput = new DataOutputStream(mHwsvrSocket.getOutputStream());
      } catch (ConnectException e) {
         RpcTrace.trace("erpcapiD", 1, "RpcApi.handleListenerError: ConnectException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         // mStatus is static, so this down flag is shared by every RpcApi instance.
         mStatus = 1; // flag the connection as down
         return;
      } catch (IOException e) {
         RpcTrace.trace("erpcapiD", 1, "RpcApi.handleListenerError: IOException creating HWSVR Socket:  " + e);
         e.printStackTrace();
         mStatus = 1; // flag the connection as down
         return;
      }

     // Restart the event listener on the new socket.
      RpcTrace.trace("erpcapiD", 1, "RpcApi.handleListenerError: Create the RpcApiEventListener");
      mListener = new RpcApiEventListener(this, mIpAddress);
      RpcTrace.trace("erpcapiD", 1, "RpcApi.handleLsitenerError: Starting Listener.");
      // The new listener gets a fresh command ID and the new socket. The old streams were replaced
      // above.
      mListener.initialize(mHwsvrSocket, mIdGen.genCmdId());
   }

   /*
    * Closes the event listener.
    */
   public
   void close() {
      mListener.close();
   }

   /*
    * Discovers the rack: reads the rack ID, type, model, serial number and
    * number of batteries from the PPSs.
    */
   
   public
       DiscoverRacksData discoverRacks(String mSF_MTMS,
                             String mCecMTMS0,
                             String mCecMTMS1,
                             String rack_Num,
                             byte rpcx) {
               
      // RPC_DOWN is true, so assigning it to using_spare marks that a fallback RPC was chosen.
      final boolean RPC_DOWN = true;
      
      int totalPPS = 2;
      RpcTrace.trace("erpcapiD",0,"***************** RpcApi discoverRacks(parms) ****************************");
      RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Entering, sFMTMS: " + 
              mSF_MTMS + " cec0MTMS: " + mCecMTMS0 + " cec1MTMS: " + mCecMTMS1 + 
               " racksNum: " + rack_Num + " rpc: " + rpcx);
    
      int returnCode = 0;
      DiscoverRacksData result = new DiscoverRacksData();
      
      int rackIndex = 0;
      int numberOfBatteries0 = 0;
      int numberOfBatteries1 = 0; 
      int domain_id = 1;
      int packID = 0;
      try {
          result.rack_Num = rack_Num;
          result.numberOfBatteries = -1;
          result.rack_ID = 0;
          // Default rack MTMS built from the facility MTMS from index 9 on. A string shorter than
          // 9 characters throws and yields returncode 91.
          result.rackMTMS = "2107-A01*" + mSF_MTMS.substring(9);
          int beginIndex = 0;
          int endIndex = totalPPS - 1;
          RpcCecMgr cecMgr = null;

          if (mCecMTMS0 != null) {
              cecMgr = RpcCecMgr.getCecMgr(mCecMTMS0);
              if (cecMgr != null) {
                  // Each CEC manager is given its slot (0 or 1) before any RPC traffic. An unknown
                  // MTMS returns 37 or 38 immediately.
                  cecMgr.setRackInfo(0, mSF_MTMS);
              } else {
                  RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Not a valid cecMTMS0");
                  result.returncode = 37;
                  return result;
              }
          }
          
          if (mCecMTMS1 != null) {
              cecMgr = RpcCecMgr.getCecMgr(mCecMTMS1);
              if (cecMgr != null) {
                  cecMgr.setRackInfo(1, mSF_MTMS);
              } else {
                      RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Not a valid cecMTMS1");
                      result.returncode = 38;
                      return result;
                  }
              }

          boolean using_spare = false;
          int isrpc0Fenced = mHelper.isRpcFenced(mCecMTMS0,mCecMTMS1,(byte) 0);
          int isrpc1Fenced = mHelper.isRpcFenced(mCecMTMS0,mCecMTMS1,(byte) 1);
          
          // using_spare is always false on entry, so case 2 always runs its fence checks. Cases 0
          // and 1 pin a single RPC and fail with 8 if that one is fenced.
          switch (rpcx) {
             case 0:
                using_spare = true;
                beginIndex = 0;
                endIndex = 0;
                // Bail out if rpc0 you want is fenced.
                if (isrpc0Fenced == 1)
                {
                   RpcTrace.trace("erpcapiD", 0, 
                           "RpcApi.discoverRacks: RPC-0 fenced, quitting");
                   result.returncode = 8;
                   return result;
                }
                break; 

             case 1:
                using_spare = true;
                beginIndex = 1;
                endIndex = 1;
                // Bail out if rpc1 you want is fenced.
                if (isrpc1Fenced == 1)
                {
                   RpcTrace.trace("erpcapiD", 0, 
                           "RpcApi.discoverRacks: RPC-1 fenced, quitting");
                   result.returncode = 8;
                   return result;
                }
                break;
            
             case 2:
                if (using_spare == false)
                {
                    // determine if either RPC is down
                    if (isrpc0Fenced == 1 && isrpc1Fenced == 1)
                    {
                       RpcTrace.trace("erpcapiD", 0, 
                               "RpcApi.discoverRacks: RPC-0 and RPC-1 fenced, quitting");
                       result.returncode = 8;
                       return result;
                    }
                    if (isrpc0Fenced == 1)
                    {
                       // rpcx stays 2 here, while the RPC-1-fenced branch below rewrites rpcx to
                       // 0. Later reads receive these different rpcx values.
                       beginIndex = 1;
                       endIndex = 1;
                       RpcTrace.trace("erpcapiD", 0, 
                               "RpcApi.discoverRacks: RPC-0 fenced, using RPC-1");
                       // we're using RPC-1
                       using_spare = RPC_DOWN;
                       break;
                    }
                    else if (isrpc1Fenced == 1)
                    {
                       // beginIndex is already 0, so setting endIndex alone limits the writes to
                       // RPC-0.
                       endIndex = 0;
                       rpcx = 0;
                       RpcTrace.trace("erpcapiD", 0, 
                               "RpcApi.discoverRacks: RPC-1 fenced, using RPC-0");
                       // we're using RPC-0!
                       using_spare = RPC_DOWN;
                       break;
                    }
                }
                // With neither RPC fenced, the full 0..1 range and rpcx 2 are kept.
                break;
            
             default:
                RpcTrace.trace("erpcapiD", 0, "RpcApi.discoverRacks: Exiting, bad RPCx");
                result.returncode = 9;
                return result;
        
          }
        // Read rack ID
        result.rack_ID = getRackID(mCecMTMS0, rpcx, domain_id);
        // -2 means the RPC is down and ends discovery with 30. -1 only records 1 and continues.
        if (result.rack_ID == -2) {
            RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Error reading rackID, rpc down");
            result.returncode = 30;
            return result;
        } else if (result.rack_ID == -1) {
            RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Error reading rackID");
            result.returncode = 1;
        }
          
        RpcTrace.trace("erpcapiD", 1, 
                "RpcApi.discoverRacks: Setting power mode to HMC mode");
        // Put PPSs into HMC power mode
        returnCode =
                setPowerMode(mCecMTMS0, mCecMTMS1, "rpcx",
                        (short) 4, 0);
        if (returnCode != 0) {
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.discoverRacks: error setting power mode, exiting");
            result.returncode = 10;
            return result;
        }
          
          // Extract rack number portion of rack_Num
          rackIndex = Integer.parseInt(rack_Num.substring(1));
          //Write Data
          byte[] dataToWrite = new byte[256];
            // Fills a 256-byte buffer with 0xFF. It is written in four 256-byte blocks at offsets
            // 256, 512, 768 and 1024.
            for (int i = 0; i < 256; i++) {
                dataToWrite[i] = (byte) 0xFF;
            }
            // A byte loop over beginIndex..endIndex, inclusive. With neither RPC fenced in case 2
            // it covers 0 and 1; otherwise it covers a single index.
            for (byte i = (byte) beginIndex; i <= endIndex; i++) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for 1st fourth PPS ISR registers");
                RpcFspMessage msg = 
                           mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                                 i, (short) 256, (short)256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing 1st fourth PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        // On the first block's failure, the loop index i is recorded as
                        // numberOfBatteries (0 or 1) before returning.
                        result.numberOfBatteries = i;
                        result.returncode = 30;
                        return result;
                    }
                    
                    if (msg.returncode == 33) {
                        result.numberOfBatteries = i;
                        result.returncode = 33;
                        return result;
                    }
                }
                
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for 2nd fourth PPS ISR registers");
                msg = 
                    mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                          i, (short) 512, (short)256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing 2nd fourth PPS ISR registers = " + msg.returncode);
                    // For the second and later blocks, only 30 aborts. Other errors are traced and
                    // the loop keeps writing.
                    if (msg.returncode == 30) {
                        result.returncode = 30;
                        return result;
                    }
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for 3rd fourth PPS ISR registers");
                msg = 
                    mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                          i, (short) 768, (short) 256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing 3rd fourth PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        result.returncode = 30;
                        return result;
                    }
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Sending write for last PPS ISR registers");
                msg = 
                    mHelper.writeRegister(mCecMTMS0, mCecMTMS1, 
                                          i, (short) 1024, (short) 256, dataToWrite,  true);
                if (msg.returncode != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error writing last PPS ISR registers = " + msg.returncode);
                    if (msg.returncode == 30) {
                        result.returncode = 30;
                        return result;
                    }
                }
            }
          
            // Now check for comm status
            result.returncode = mHelper.checkPpsCommStatus(mCecMTMS0, mCecMTMS1, rpcx, rackIndex);
            if (result.returncode != 0) {
                RpcTrace.trace("erpcapiD", 0,"RpcApi.discoverRacks: Exiting, PPS communication error");
                return result;
            }
            String rackMTMS0 = "";
            String rackMTMS1 = "";
          
            // Always reads both PPSs (0 and 1), whatever rpcx selected. The register writes above
            // only cover beginIndex..endIndex.
            for (byte i = 0; i < totalPPS; i++) {
                String machineType, machineModel, machineSN = "";

                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Reading machine type");
                ByteResponse tmpBR = 
                    mHelper.readPpsData(mCecMTMS0, mCecMTMS1, 
                                        rpcx, READ_RACK_TYPE, 4, 
                                        i, rackIndex, true);

                if (tmpBR.returncode == 0) {
                    machineType = new String(tmpBR.responseBytes);
                } else if (tmpBR.returncode == 30) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading type, rpc down");
                    result.returncode = 30;
                              
                    return result;
                } else {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading type");
                    result.returncode = 2;
                    machineType = "";
                }
              
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Reading machine model");
                tmpBR = mHelper.readPpsData(mCecMTMS0, mCecMTMS1, rpcx, READ_RACK_MODEL, 3, i, rackIndex, true);
              
                if (tmpBR.returncode == 0) {
                    machineModel = new String(tmpBR.responseBytes);
                } else if (tmpBR.returncode == 30) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading model, rpc down");
                    result.returncode = 30;
                    return result;
                } else {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading model");
                    result.returncode = 3;
                    machineModel = "";
                }

                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Reading machine serial number");
                tmpBR = mHelper.readPpsData(mCecMTMS0, mCecMTMS1, rpcx, READ_RACK_SN, 8, i, rackIndex, true);

                if (tmpBR.returncode == 0) {
                    machineSN = new String(tmpBR.responseBytes);
                    int tmpIndex = machineSN.indexOf("-");
                    if (tmpIndex != -1) {
                        // Removes only the first hyphen; any later hyphens stay in the serial.
                        machineSN = machineSN.substring(0, tmpIndex) + machineSN.substring(tmpIndex + 1);
                    } else {
                        // With no hyphen, keeps the first 7 characters. A reply shorter than 7
                        // throws StringIndexOutOfBoundsException, which the generic catch turns
                        // into returncode 91.
                        machineSN = machineSN.substring(0, 7);
                    }
                } else if (tmpBR.returncode == 30) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading serial number, rpc down");
                    result.returncode = 30;
                    return result;
                } else {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error reading serial number");
                    result.returncode = 4;
                }

                if (i == 0) {
                    rackMTMS0 = machineType + "-" + machineModel + "*" + machineSN; 
                    // Falls back to the facility-derived MTMS whenever returncode is 2..4 at this
                    // point. That includes a value left over from the earlier PPS pass, not only
                    // one set in this iteration.
                    if (result.returncode >=2 && result.returncode <=4)
                    {
                       rackMTMS0 = "2107-A01*" + mSF_MTMS.substring(9);
                    }
                } else {
                    rackMTMS1 = machineType + "-" + machineModel + "*" + machineSN;
                    if (result.returncode >=2 && result.returncode <=4)
                    {
                       rackMTMS1 = "2107-A01*" + mSF_MTMS.substring(9);
                    }
                }

                byte[] reqBytes = new byte[REQ_BBU0_PRES.length];
                // Copies the template because the loop below increments reqBytes[1]. Changing
                // REQ_BBU0_PRES in place would shift the request on every later call and every
                // later PPS.
                System.arraycopy(REQ_BBU0_PRES, 0, reqBytes, 0, REQ_BBU0_PRES.length);
                byte[] expectedRes = {0x50, 0x52, 0x45, 0x53, 0x45, 0x4E, 0x54};
                
                for (int j = 0; j < 3; j++) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: sending battery request: " + reqBytes + "to PPS" + i);
                    // Only this read passes using_spare. The type, model and serial reads always
                    // pass true.
                    tmpBR = mHelper.readPpsData(mCecMTMS0, mCecMTMS1, rpcx, reqBytes, 7, i, rackIndex, using_spare);

                    if (tmpBR.returncode == 0) {
                        // Arrays.equals demands the same length and the same bytes. A reply with
                        // extra or missing bytes does not count as a battery.
                        if (Arrays.equals(tmpBR.responseBytes, expectedRes)) {
                            RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: incrementing numberOfBatteriesfor PPS" + i);
                            ++packID;
                        }
                    } else if (tmpBR.returncode == 30) {
                        RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error sending battery request, rpc down");
                        result.returncode = 30;
                        return result;
                    } else {
                        RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Error sending battery request");
                        result.returncode = 5;
                        // A non-30 error stops probing this PPS. packID keeps whatever was counted
                        // before the failure and is still stored as that PPS's battery count.
                        break;
                    }
                    // Advances the second request byte so the three passes send three consecutive
                    // requests. It mutates only the copy made above, never the shared
                    // REQ_BBU0_PRES table.
                    reqBytes[1]++;
                }
                if (i == 0) {
                    numberOfBatteries0 = packID;
                }
                else {
                    numberOfBatteries1 = packID;
                }
                // Resets the counter so the second PPS starts from zero. Without this, PPS 1 would
                // report its own count plus PPS 0's.
                packID = 0;
            }
            
            // Reports PPS 0's MTMS even when the two differ. The mismatch is signalled only
            // through returncode 6.
            result.rackMTMS = rackMTMS0;

            if (rackMTMS0.equals(rackMTMS1) == false) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: RackMTMS did not match between PPSs, RackMTMS0: " + rackMTMS0 + " RackMTMS1: " + rackMTMS1);
                result.returncode = 6;
            } else {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: RackMTMS matched between PPSs, RackMTMS: " + rackMTMS0);
            }
            // Likewise reports PPS 0's battery count; returncode 7 flags a difference.
            result.numberOfBatteries = numberOfBatteries0;
            
            if (numberOfBatteries0 != numberOfBatteries1) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Number of batteries detected did not match between PPSs, numBat0: " + numberOfBatteries0 + " numBat1: " + numberOfBatteries1);
                result.returncode = 7;
            } else {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Number of batteries detected matched between PPSs, numberOfBatteries: " + numberOfBatteries0);
            }
             
              // For the first rack, update the PPSs with the correct pack id
            if (rackIndex == 1) {
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: update pack ID in RPC-0");
              // Update PPS with right packID in RPC-0
                packID = updatePackID(mSF_MTMS, mCecMTMS0, mCecMTMS1, (byte) 0, true);
                if (packID != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error updating packID on RPC-0");
                    result.returncode = packID;
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: update pack ID in RPC-1");
              // Update PPS with right packID in RPC-1
                packID = updatePackID(mSF_MTMS, mCecMTMS0, mCecMTMS1, (byte) 1, true);
                if (packID != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error updating packID on RPC-1");
                    result.returncode = packID;
                }
                
                RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: set Power Mode to 0xFF in both RPCs");
              // Set PowerMode to 0xFF in both RPCs
                packID = setPowerMode(mCecMTMS0, mCecMTMS1, "rpcx", (short) 255, 0);
                if (packID != 0) {
                    RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: error setting Power Mode to 0xFF");
                    result.returncode = packID;
                }
            }
        } catch (NullPointerException e) {
            RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: validateGenesisOneState NullPointerException caught ==> " + e.getMessage());
            // 90 and 91 separate a null dereference from any other exception. Both fall through to
            // the normal exit trace.
            result.returncode = 90;
        } catch (Exception e) {
            RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: validateGenesisOneState Exception caught ==> " + e.getMessage());
            result.returncode = 91;
        }
        
        RpcTrace.trace("erpcapiD",0,"RpcApi.discoverRacks: Exiting, return DiscoverRacksData: " + result);
        return result;
    }
   /**
    * Currently only traces the call and returns 0.
    */
   public
   int updateRackPowerSystem( String mSFStr,
                              String mCecMTMS0,
                              String mCecMTMS1) {
       RpcTrace.trace("erpcapiD", 0, "***************** RpcApi updateRackPowerSystem(parms) ****************************");
       // Always returns 0; the arguments are not used.
       int ret = 0;
       return ret;
   }
   
}
