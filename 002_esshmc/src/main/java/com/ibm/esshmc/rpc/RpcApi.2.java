package com.ibm.esshmc.rpc;

import com.ibm.hsc.common.util.HardwareServerMessage;
import com.ibm.hsc.common.util.HexDump;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RpcApi {

	private static final byte[] POWER_MODE_ADD = {0xb, 0x0, 0x0};
	
	private InputStream mSocketInput;
	private String mIpAddress;
	private DataOutputStream mSocketOutput;
	private RpcApiHelper mHelper;

    /**
     * Queries the Hardware Server for the FSP vports and creates a manager for each RPC CEC found
     * 
     * @throws IOException Communication with the Hardware Server failed
     */
    public void listCECs() throws IOException {

        RpcTrace.trace("erpcapiD", 0, "*********************** RpcApi listCECs() ****************************");
        RpcTrace.trace("erpcapiT", 1,
                "RpcApi.listCECs: Entering listCECs.");

        // Build the message that lists available CECs on the physical system
        HardwareServerMessage message = HardwareServerMessage.buildHSFspQuery();
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: FSP list query message = " + message);

        // Send the message to the hardware server
        HardwareServerMessage hs = sendAndRecieve(message);
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: FSP list query message response =" + hs);

        // Handle unknown error from the hardware server
        if (hs.isHSError()) {
            throw new IOException(
                    "RpcApi.listCECs: Error communicating with hardware server: HS Response RC = 0x"
                    + Integer.toHexString(hs.getErrorCode()));
        }

        // De-serialize the CEC data from the hardware server
        byte vportData[] = hs.getPayload();
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: vport message payload =" + new HexDump(vportData));

        // Read the CEC vports into the new int array
        // Verify the vports returned
        int vports [] = new int[vportData.length/4];
        // An empty vport list is not an error; the method returns without creating any manager.
        if (vports.length == 0) {
            RpcTrace.trace("erpcapiD", 1,
            "RpcApi.listCECs: No vports were returned.");
            return;
        } 
        
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: vports.length = "+vports.length);

        // The vport values are decoded in full before any data query is sent, because each query
        // reuses the socket and replaces hs.
        for (int i = 0; i < vports.length; i++) {
            vports[i] = HardwareServerMessage.bytesToUInt(vportData, i*4); 
            RpcTrace.trace("erpcapiD", 1,"RpcApi.listCECs: vports[i] =" + vports[i] + " and i = "+ i);
        }

        // For each vport, validate that it is an RPC CEC
        for (int i = 0; i < vports.length; i++) {

            HardwareServerMessage hardwareServerMsg = HardwareServerMessage.buildFspDataQuery(vports[i]);
            RpcTrace.trace("erpcapiD", 1, "RpcApi.listCECs: FSP data query message =" + hardwareServerMsg);

            // Send the message off to the hardware server
            hs = sendAndRecieve(hardwareServerMsg);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.listCECs: FSP data query message Response =" + hs);

            // Handle unknown error from the hardware server
            String mtms = "";
            int type = 0;
            int major = 0;
            if (!hs.isHSError()) {                    
                byte[] vpdData = hs.getPayload();
                // Two bytes are needed to read the MTMS offset; a shorter payload is skipped
                // before any field is read.
                if (vpdData.length < 2) {
                    RpcTrace.trace("erpcapiD", 1,
                            "RpcApi.listCECs: VPD payload too short for vport[" + vports[i] + "], length = " + vpdData.length);
                    continue;
                }
                
                // De-Serialize the CMItype from the hardware server
                int mtmsOffset = HardwareServerMessage.bytesToUShort(vpdData, 0);
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: mtmsOffset =" + mtmsOffset);
                // Fields are read only when the payload is at least 24 bytes and the MTMS offset
                // lies past this fixed header; otherwise type and major stay 0, so the check below
                // rejects the vport.
                if (mtmsOffset >= 24 && vpdData.length >= 24) {
                    type = HardwareServerMessage.bytesToUShort(vpdData, 4);
                    major = HardwareServerMessage.bytesToUShort(vpdData, 6);
                    int minor = HardwareServerMessage.bytesToUShort(vpdData, 8);
                    int cmdState = HardwareServerMessage.bytesToUShort(vpdData, 10);
                    int streamVport = HardwareServerMessage.bytesToUInt(vpdData, 12);
                    int streamState = HardwareServerMessage.bytesToUShort(vpdData, 16);
                    int pendingPwds = HardwareServerMessage.bytesToUShort(vpdData, 18);
                    String brandStr = new String(vpdData, 20, 2);
                    int ipaddrStringLen = HardwareServerMessage.bytesToUShort(vpdData, 22);
                    String ipaddr = "";
                    // The IP length counts a trailing terminator, so one byte less is decoded.
                    // Example: a length of 12 yields an 11-character string read from offsets 24
                    // to 34.
                    if (ipaddrStringLen > 0 && 23 + ipaddrStringLen <= vpdData.length) {
                        ipaddr = new String(vpdData, 24, ipaddrStringLen - 1);
                    }
                    int mtmsStringLen = 0;
                    // The two-byte MTMS length follows the IP string, at offset 24 plus the IP
                    // length; it is read only when both of its bytes lie inside the payload.
                    if (26 + ipaddrStringLen <= vpdData.length) {
                        mtmsStringLen = HardwareServerMessage.bytesToUShort(vpdData, 24 + ipaddrStringLen);
                    }
                    String mtmsString;
                    // The MTMS length also counts a terminator. The string read here is only
                    // traced; the MTMS used for matching comes from the null-terminated scan
                    // below.
                    if (mtmsStringLen > 0 && 25 + ipaddrStringLen + mtmsStringLen <= vpdData.length) {
                        mtmsString = new String(vpdData, 26 + ipaddrStringLen, mtmsStringLen - 1);
                        RpcTrace.trace("erpcapiD", 1,
                                "RpcApi.listCECs: mtmsString:" + mtmsString);
                    }
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: mtmsStringLen: " + mtmsStringLen);

                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: type:" + Integer.toHexString(type));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: major:" + Integer.toHexString(major));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: minor:" + Integer.toHexString(minor));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: cmdstate:" + Integer.toHexString(cmdState));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: streamvport:" + streamVport);
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: streamstate:" + Integer.toHexString(streamState));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: pendingPwds:" + Integer.toHexString(pendingPwds));
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: brandStr:" + brandStr);
                    RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: ipaddr:" + ipaddr);                    
                }
                
                // The MTMS string starts at mtmsOffset and ends at the first null byte
                for (int j = mtmsOffset; j < vpdData.length; j++) {
                    if (vpdData[j] == 0) {
                        // Found the end of the MTMS string
                        mtms = new String(vpdData, mtmsOffset, j - mtmsOffset);
                        
                        RpcTrace.trace("erpcapiD", 1,
                                "RpcApi.listCECs: mtmsString: " + mtms);
                        break;
                    }
                }

                // Only vports with an MTMS starting with 9117, type 2 and a major code of 3 or
                // more get a manager; the same rule is applied in handleEvent.
                if (!mtms.startsWith("9117") || type != 2 || major <3 ) {
                    RpcTrace.trace("erpcapiD", 1,
                            "RpcApi.listCECs: Continuing for non-FSP. MTMS: " + mtms + " FSP type: " + type + " Major code: " + major );
                    continue;
                }
                
                // Add the rpc cec since it had a mtm of 9117 and the correct fsptype
                byte[] vportBytes = new byte[4];
                RpcTrace.trace("erpcapiD", 1, "RpcApi.listCECs: second look at vports[i] = " + vports[i] + " and i = "+ i);
                HardwareServerMessage.intToBytes(vports[i], vportBytes, 0);
                createRpcCecMgr(mtms, vportBytes, mIpAddress);                
                
            } else {
                // Log and Ignore the error response from hardware server
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.listCECs: HS Response vport["+vports[i]+"] RC = 0x" + Integer.toHexString(hs.getErrorCode()));
            }
        }
        RpcTrace.trace("erpcapiT", 1, "RpcApi.listCECs: Exiting listCECs.");        
    }
	
	/**
	 * Sends a hardware server messge down the socket and recieves the response
	 * 
	 * @param hardwareServerMsg The hardware server message to be sent down the socket.
	 * 
	 * @return The response from the hardware server
	 * 
	 * @throws IOException Hardware server message write failed
	 */
    private HardwareServerMessage sendAndRecieve(HardwareServerMessage hardwareServerMsg)
    	throws IOException {
    	    RpcTrace.trace("erpcapiD", 0,
            "***************** RpcApi sendAndReceive(hdwr_svr msg) ****************************");
        // The request is written whole and the response is read straight after from the same
        // stream, so calls must not interleave on this socket.
        byte bytes[] = hardwareServerMsg.toBytes();
        mSocketOutput.write(bytes);
        return new HardwareServerMessage(mSocketInput);
    }

    /**
     * Handles a CEC event
     * 
     * @param eventType The type of the event
     * @param eventVport The vport associated with the event
     * @param vpd Vital Product Data associated with the event
     * 
     * @throws IOException Problem reinitializing the RpcCecMgr
     */
    public void handleEvent(int eventType, byte[] eventVport, byte[] vpd) 
        throws IOException {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi handleEvent(parms) ****************************");
        RpcTrace.trace("erpcapiT", 1,
                "RpcApi.handleEvent: Entering handle event.");
        RpcTrace.trace("erpcapiT", 1,
                "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Events with fewer than two bytes of VPD are dropped, since the MTMS offset cannot be
        // read.
        if (vpd.length < 2) {
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.handleEvent: VPD too short, length = " + vpd.length);
            return;
        }
        // De-Serialize the CMItype from the hardware server
        int mtmsOffset = HardwareServerMessage.bytesToUShort(vpd, 0);
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: mtmsOffset =" + mtmsOffset);
        String mtms = "";
        int major = 0;
        int type = 0;
        
        // This header layout and its bounds checks match listCECs; a change in one should be made
        // in the other.
        if (mtmsOffset >= 24 && vpd.length >= 24) {
            type = HardwareServerMessage.bytesToUShort(vpd, 4);
            major = HardwareServerMessage.bytesToUShort(vpd, 6);
            int minor = HardwareServerMessage.bytesToUShort(vpd, 8);
            int cmdState = HardwareServerMessage.bytesToUShort(vpd, 10);
            int streamVport = HardwareServerMessage.bytesToUInt(vpd, 12);
            int streamState = HardwareServerMessage.bytesToUShort(vpd, 16);
            int pendingPwds = HardwareServerMessage.bytesToUShort(vpd, 18);
            String brandStr = new String(vpd, 20, 2);
            int ipaddrStringLen = HardwareServerMessage.bytesToUShort(vpd, 22);
            String ipaddr = "";
            if (ipaddrStringLen > 0 && 23 + ipaddrStringLen <= vpd.length) {
                ipaddr = new String(vpd, 24, ipaddrStringLen - 1);
            }
            int mtmsStringLen = 0;
            if (26 + ipaddrStringLen <= vpd.length) {
                mtmsStringLen = HardwareServerMessage.bytesToUShort(vpd, 24 + ipaddrStringLen);
            }
            String mtmsString;
            if (mtmsStringLen > 0 && 25 + ipaddrStringLen + mtmsStringLen <= vpd.length) {
                mtmsString = new String(vpd, 26 + ipaddrStringLen, mtmsStringLen - 1);
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.handleEvent: mtmsString:" + mtmsString);
            }
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.handleEvent: mtmsStringLen = " + mtmsStringLen);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: type:" + Integer.toHexString(type));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: major:" + Integer.toHexString(major));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: minor:" + Integer.toHexString(minor));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: cmdstate:" + Integer.toHexString(cmdState));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: streamvport:" + streamVport);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: streamstate:" + Integer.toHexString(streamState));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: pendingPwds:" + Integer.toHexString(pendingPwds));
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: brandStr:" + brandStr);
            RpcTrace.trace("erpcapiD", 1,
                "RpcApi.handleEvent: ipaddr:" + ipaddr);
        }
        
        // The MTMS string starts at mtmsOffset and ends at the first null byte
        for (int i = mtmsOffset; i < vpd.length; i++) {
            if (vpd[i] == 0) {
                // Found end of mtms string
                mtms = new String(vpd, mtmsOffset, i - mtmsOffset);
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.handleEvent:  mtmsString =" + mtms);
                break;
            }
        }
        
        // Events for CECs that fail the 9117, type 2 and major 3 or higher check are only traced;
        // no manager is created or changed.
        if (!mtms.startsWith("9117") || type != 2 || major <3) {
            RpcTrace.trace("erpcapiD", 1,
                    "RpcApi.handleEvent: Continuing for non-FSP. MTMS: " + mtms + " FSP type: " + type + " Major code: " + major);            
        } else {
            // Check for an existing RpcCecMgr
            RpcCecMgr cecmgr = RpcCecMgr.getCecMgr(mtms);
            if (cecmgr == null) {
                // Create an new CEC Mgr for this CEC
                createRpcCecMgr(mtms, eventVport, mIpAddress);
            } else {// Re-initialize the RpcCecMgr
                RpcTrace.trace("erpcapiD", 1,
                        "RpcApi.handleEvent:  vport = " + eventVport[0]+eventVport[1]+eventVport[2]+eventVport[3]+" and now reinitializing a RpcCecMgr for MTMS: " + mtms);
                cecmgr.reinitialize(eventVport);
            }
            RpcTrace.trace("erpcapiT", 1,
                    "RpcApi.handleEvent:  Exiting handle event.");
                                        
        }
    }
	
    /**
     * Creates an Rpc Cec Manager and registers it with its rack manager.
     *  
     * @param mtms The machine type, model and serial of the CEC.
     * @param eventVport The vport with which to associate this CEC
     * @param ipAddress The IP address handed to the new Rpc Cec Manager
     */
    private void createRpcCecMgr (String mtms, byte[] eventVport, String ipAddress) {
        RpcTrace.trace("erpcapiD", 0, "***************** RpcApi createRpcCecMgr(parms) ****************************");
        RpcTrace.trace("erpcapiD", 1,
                "RpcApi.createRpcCecMgr:  vport = " + eventVport[0]+eventVport[1]+eventVport[2]+eventVport[3]+" and now creating a RpcCecMgr for MTMS: " + mtms);
        // The rack manager is created after the CEC manager because it is handed the new CEC
        // manager.
        RpcCecMgr cec = RpcCecMgr.createRpcCecMgr(mtms, eventVport, ipAddress, this);
        
        RpcRackMgr.createRpcRackMgr(mtms, cec);
    }

	/**
	 * Reads the power mode soft switch of both RPCs and compares it with their HEVT values.
	 * If they are invalid or inconsistent, the power mode is set again from the mode stored on the HMC.
	 * 
	 * @param mtms The machine type, model and serial of the CEC.
	 */
	private void initPowerMode(String mtms) {
		// The cache starts at -1 for both RPCs, a value outside 1, 2 and 4, so a failed flash read
		// counts as invalid in the checks that follow.
		byte[] powerModeCache = new byte[]{-1, -1};
		boolean recover = false;
	
		ByteResponse[] powerModeFSPs = mHelper.dualReadFlash(mtms, null, (byte) 0x02, (short) 0x0001, POWER_MODE_ADD);
		
		// Both RPCs must read successfully before either value is used; one failure marks the
		// whole read for recovery.
		if (powerModeFSPs[0].returncode == 0 && powerModeFSPs[1].returncode == 0){
			powerModeCache[0] = powerModeFSPs[0].responseBytes[0];
			powerModeCache[1] = powerModeFSPs[1].responseBytes[0];
			RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Soft Switch for RPC-0: " + powerModeCache[0]);
			RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Soft Switch for RPC-1: " + powerModeCache[1]);
		} else {
			recover = true;
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: error reading soft switch, exiting");
		}
		
		// A soft switch is valid only when it holds 1, 2 or 4. Any other value on either RPC
		// forces the power mode to be set again.
		if (recover || (powerModeCache[0] != 1 && powerModeCache[0] != 2 && powerModeCache[0] != 4) ||
			(powerModeCache[1] != 1 && powerModeCache[1] != 2 && powerModeCache[1] != 4)){
			recover = true;
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: A Soft Switch set to invalid value, will set power mode");
		} else {
			// The HEVT values are only compared once both soft switches hold valid values.
			byte hevt0 = mHelper.getHEVT(mtms, null, (byte) 0x00, true);
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: getHEVT result for RPC-0: " + hevt0);
			byte hevt1 = mHelper.getHEVT(mtms, null, (byte) 0x01, true);
			RpcTrace.trace("erpcapiD", 1,
					"RpcApi.initPowerMode: getHEVT result for RPC-1: " + hevt1);

			// The two RPCs must agree on both their HEVT and their soft switch value.
			if (hevt0 != hevt1 || powerModeCache[0] != powerModeCache[1]){
				recover = true;
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
			}
			// The HEVT bits are tested in order 1, 2, 4, 8 and only the first set bit is checked
			// against the soft switch of RPC-0. Bit 8 expects soft switch value 4, the same value
			// as bit 4.
			if ( ((hevt0 & 1) == 1) && powerModeCache[0] != 1 ) {
				recover = true;
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	} else if ( (hevt0 & 2) == 2 && powerModeCache[0] != 2 ) {
            		recover = true;
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	} else if ( (hevt0 & 4) == 4 && powerModeCache[0] != 4 ) {
            		recover = true;
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	} else if ( (hevt0 & 8) == 8 && powerModeCache[0] != 4 ) {
            		recover = true;
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: HEVT and Soft Switch mismatch, will set power mode");
            	}
		}
		
		if (recover){
			// The mode stored on the HMC decides which value is written; a value of -1 means it
			// could not be determined.
			int mode = findSfPowerMode(mtms);
			
			if (mode == -1){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Undetermined power mode found on HMC");
				// With no HMC mode, a single valid soft switch is copied to both RPCs; when
				// neither is valid, value 4 is written.
				if (powerModeCache[0] != 1 && powerModeCache[0] != 2 && powerModeCache[0] != 4 &&
						powerModeCache[1] != 1 && powerModeCache[1] != 2 && powerModeCache[1] != 4){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: Both Soft Switches read invalid values, setting power mode to HMC mode");
					int rc = setPowerMode(mtms, null, "rpcx", (short) 4, 0);
					// A failed write is only traced; the method gives no return code and does not
					// retry.
					if (rc != 0){
						RpcTrace.trace("erpcapiD", 1,
								"RpcApi.initPowerMode: error setting power mode, exiting");
					}
				} else {
					// RPC-0 is preferred when its soft switch is valid; otherwise the value from
					// RPC-1 is used.
					int modeToSet = (powerModeCache[0] == 1 || powerModeCache[0] == 2 || powerModeCache[0] == 4) ? powerModeCache[0] : powerModeCache[1];
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: One Soft Switch reads invalid value, setting power mode to valid Soft Switch: " + modeToSet);
					int rc = setPowerMode(mtms, null, "rpcx", (short) modeToSet, 0);
					if (rc != 0){
						RpcTrace.trace("erpcapiD", 1,
								"RpcApi.initPowerMode: error setting power mode, exiting");
					}
				}
			} else if (mode == 0 || mode == 1 || mode == 3){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: HMC power mode found on HMC, setting power mode to HMC mode");
				int rc = setPowerMode(mtms, null, "rpcx", (short) 4, 0);
				if (rc != 0){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: error setting power mode, exiting");
				}
			} else if (mode == 2 || mode == 4){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Auto power mode found on HMC, setting power mode to Auto mode");
				int rc = setPowerMode(mtms, null, "rpcx", (short) 1, 0);
				if (rc != 0){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: error setting power mode, exiting");
				}
			} else if (mode == 5){
				RpcTrace.trace("erpcapiD", 1,
						"RpcApi.initPowerMode: Zseries power mode found on HMC, setting power mode to Zseries mode");
				int rc = setPowerMode(mtms, null, "rpcx", (short) 2, 0);
				if (rc != 0){
					RpcTrace.trace("erpcapiD", 1,
							"RpcApi.initPowerMode: error setting power mode, exiting");
				}
			}
		}
	}
}
