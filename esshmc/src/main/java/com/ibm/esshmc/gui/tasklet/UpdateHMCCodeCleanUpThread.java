package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;

// resets the tasklet's code update manager on a separate thread
class UpdateHMCCodeCleanUpThread extends Thread {
	private final UpdateHMCCodeTasklet tasklet;
	UpdateHMCCodeCleanUpThread(UpdateHMCCodeTasklet tasklet) {
		this.tasklet=tasklet;
	}
	
	public void run() {
		if(Trace.LEVEL >= 1) Trace.trace(UpdateHMCCodeTasklet.TRACE_MASKD, 
			"UpdateHMCCodeTasklet:clean up thread started");
		// The reset is skipped if the tasklet has no manager.
		if(tasklet.mgr != null) {
			tasklet.mgr.resetOnError();
		}
	}

}
