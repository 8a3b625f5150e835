/*
 * Runs on its own thread once a repair-rank tasklet reports an error; it reads that tasklet's
 * manager and, if one is set, calls resetOnError on it.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.RepairRankManager;

class RepairRankCleanUp extends Thread {
	private final RepairRankTasklet tasklet;
	RepairRankCleanUp(RepairRankTasklet task) {
		tasklet = task;
	}

	public void run() {
		if (Trace.LEVEL >= 3)
			Trace.trace(RepairRankTasklet.TRACE_MASKD, "RepairRankTasklet:clean up thread started");

		RepairRankManager mgr = tasklet._mgr;

		if (mgr != null) {
			mgr.resetOnError();
		}
	}
}
