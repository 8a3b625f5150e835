package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;

/**
 * Class CDARequestMgtTaskletCleanUp - thread that resets the manager of
 * the CDARequestMgtTasklet in a separate thread.
 */
class CDARequestMgtTaskletCleanUp extends Thread {
	/**
	 * Thread that calls resetOnError() on the tasklet's manager, so that error cleanup does not
	 * block the caller.
	 */
	private final CDARequestMgtTasklet tasklet;

	/**
	 * Constructor
	 * @param t the tasklet whose state must be reset
	 */
	CDARequestMgtTaskletCleanUp(CDARequestMgtTasklet t) {
		tasklet = t;
	}

	/**
	 * Cleans up the CDARequestMgtTasklet
	 * as a separate thread.
	 */
	public void run()
	{
		if (1 <= Trace.LEVEL) Trace.trace(CDARequestMgtTasklet.TRACE_MASKD, "CDARequestMgtTasklet:clean up thread started");
		// The field is public and can be cleared, so a null manager is skipped.
		if (tasklet.mgr != null ) {
			tasklet.mgr.resetOnError();
		}
	}
}
