package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;

/**
 * Class AcquireReleaseTaskletCleanUp - thread that resets the 
 * manager of the AcquireReleaseTasklet in a separate thread.
 */
class AcquireReleaseTaskletCleanUp extends Thread {
	/**
	 * Thread that calls resetOnError() on the tasklet's manager, so that error cleanup does not
	 * block the caller.
	 */
	private final AcquireReleaseTasklet tasklet;

	/**
	 * Constructor
	 * @param t the tasklet whose state must be reset
	 */
	AcquireReleaseTaskletCleanUp(AcquireReleaseTasklet t) {
		tasklet = t;
	}

	/**
	 * Cleans up the AcquireReleaseTasklet
	 * as a separate thread.
	 */
	public void run()
	{
		if (1 <= Trace.LEVEL) Trace.trace("ECASARTD", "AcquireReleaseTasklet:clean up thread started");
		// Without a manager there is nothing to reset, and the thread ends at once.
		if (tasklet.mgr != null ) {
			tasklet.mgr.resetOnError();
		}
	}
}
