package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;

/**
 * Watchdog of a quiesce of an SFI: stays alive for the given time, or until it is interrupted
 * (the quiesce thread ended first).
 **/

public class QuiesceSFITimer extends Thread {

	public static final String TRACE_MASKT = "ESUQSFIT";  // for TRACE API - top trace mask

	protected long waitMs_;

	public QuiesceSFITimer(long waitMs) {
		waitMs_ = waitMs;
	}

	public void run() {
		try {
			Thread.sleep(waitMs_);
			Trace.trace(TRACE_MASKT, "<-> QuiesceSFITimer.run: expired after " + waitMs_ + " ms");
		} catch (InterruptedException e) {
			Trace.trace(TRACE_MASKT, "<-> QuiesceSFITimer.run: stopped");
		}
	}
}
