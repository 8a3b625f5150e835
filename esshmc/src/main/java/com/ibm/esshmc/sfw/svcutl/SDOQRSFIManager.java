package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;

/**
 * Reboots a storage facility image for the secure data overwrite (SDOManager), without panels: both
 * LPARs of the image are shut down at once and activated again with their profiles.
 */
public class SDOQRSFIManager extends QRSFIServerManager {

	public SDOQRSFIManager(boolean tester) {
		super(tester);
	}

	/** Returns 0 when both LPARs of the image were shut down and activated, else an ERROR_ code. */
	public int rebootSFI(String sfiMtms) throws Exception {
		Trace.trace(TRACE_MASKT, "-> SDOQRSFIManager.rebootSFI(" + sfiMtms + ")");
		if (!getStaticData(sfiMtms)) return ERROR_EXIT;
		String[][] lpars = { { ms_mtms0_, lparId0_, lparName0_ }, { ms_mtms1_, lparId1_, lparName1_ } };
		for (int i = 0; i < lpars.length; i++) {
			if (CommandLineUtilities.executeCmd(new String[] { "/opt/hsc/bin/chsysstate", "-r", "lpar", "-m", lpars[i][0],
					"-o", "shutdown", "--id", lpars[i][1], "--immed" }).getReturnCode() != 0) return ERROR_SHUTDOWN;
		}
		for (int i = 0; i < lpars.length; i++) {
			if (CommandLineUtilities.executeCmd(new String[] { "/opt/hsc/bin/chsysstate", "-r", "lpar", "-m", lpars[i][0],
					"-o", "on", "-b", "norm", "--id", lpars[i][1], "-f", lpars[i][2] }).getReturnCode() != 0) return ERROR_ACTIVATE;
		}
		Trace.trace(TRACE_MASKT, "<- SDOQRSFIManager.rebootSFI(" + sfiMtms + ")");
		return NOERROR_EXIT;
	}
}
