package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultProblemMonitor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/**
 * Default service action problem monitor that can veto problem changes
 * whose refcode is in a given list.
 */
public class MmDefaultProblemMonitor extends DefaultProblemMonitor {
	// Tracing constants
	private static final String	TRACE_MASKT	= "ESFWDPMT";
	private static final String	TRACE_MASKF	= "ESFWDPMF";
	private static final String	TRACE_MASKD	= "ESFWDPMD";


	/**
	 * Vetoes the change if the problem's refcode matches one of the given refcodes.
	 *
	 * @param evt the problem change event
	 * @param refcodes the refcodes to veto
	 */
	public static synchronized void test( PropertyChangeEvent evt, String[] refcodes )
		throws PropertyVetoException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> MmDefaultProblemMonitor.test()");
		Problem oldProb = (Problem) evt.getOldValue();
		if (oldProb == null) {
			oldProb = (Problem) evt.getNewValue();
		}
		if ((oldProb != null)
			&& (oldProb instanceof CommonProblem)) {
			CommonProblem theProblem = (CommonProblem) oldProb;
			String refcodeName = theProblem.getRefcode();
			Trace.trace(TRACE_MASKT,"   MmDefaultProblemMonitor.test() problem Refcode = " + refcodeName);
			// The first matching refcode vetoes the change. The problem's refcode must be non-null
			// for the equals call, while null entries in refcodes simply never match.
			for (int j = 0; j < refcodes.length; j++) {
				Trace.trace(TRACE_MASKT,"   MmDefaultProblemMonitor.test() test Refcode = " + refcodes[j]);
				if (refcodeName.equals(refcodes[j])) {
					Trace.trace(TRACE_MASKT,"   MmDefaultProblemMonitor.test() Veto refcode = " + refcodeName);
					throw new PropertyVetoException("Veto refcode "
						+ refcodeName, evt);
				}
			}
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- MmDefaultProblemMonitor.test()");
		} else {
			Trace.trace(TRACE_MASKT,"   MmDefaultProblemMonitor.test() return no problem");
		}


	}
}
