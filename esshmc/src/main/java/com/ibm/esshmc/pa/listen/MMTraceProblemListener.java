/*
 * Writes each open problem to the summary log once, using the problem's debug-traced flag to mark
 * that it has already been logged. On a change event it reads the old value; for an MMProblem in
 * state 1 that is not yet marked, it calls MMSummaryLog.logOpenProblem. Only when that call
 * returns true is the flag set and the problem passed to ProblemManager.changed, so the mark is
 * kept. Exceptions are caught and traced.
 */
package com.ibm.esshmc.pa.listen;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MMTraceProblemListener implements PropertyChangeListener {

	private static final String TRACE_MASKT = "EPAMTPLT";


	private static final String TRACE_MASKF = "EPAMTPLF";


	private static final String TRACE_MASKD = "EPAMTPLD";


	/**
	 * Logs open problems to the summary log once and persists
	 * the traced flag.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "--> MMTraceProblemListener.propertyChange() ");
        }

        try {
            Object oldValue = evt.getOldValue();


			if (oldValue instanceof MMProblem) {

                MMProblem problem =
                    (MMProblem) evt.getOldValue();


				if (problem == null) {

                    if (1 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKD,
                            "<-- MMTraceProblemListener.propertyChange() - Problem received is null.");
                    }

					return;
				}

				int problemNumber =
					problem.getProblemNumber();

				int state =
					problem.getProblemState();

				// Only state 1 is handled; problems in any other state are neither logged nor
				// marked.
				if (state == 1) {

					Trace.trace(TRACE_MASKD, 
                        "problem number = '" + problem.getProblemNumber() + "' and isDebugTraced() is '" + problem.isDebugTraced() + "'");

					// The flag is tested first, so a marked problem is not logged again; when
					// logOpenProblem returns false the flag stays unset and the next event for
					// that problem tries again.
					if( !problem.isDebugTraced() && MMSummaryLog.logOpenProblem(problem))
					{
						problem.setDebugTraced(true);	// used as a trace flag

						Trace.trace(TRACE_MASKD,
                            "problem number = '" + problem.getProblemNumber() + "' and isDebugTraced() is '" + problem.isDebugTraced() + "'");

						ProblemManager problemManager =
							ProblemManager.getProblemManager();

						// The manager is told only when it is non-null; the isDebugTraced test
						// repeats the flag that was just set.
						if (problemManager != null &&
							problem.isDebugTraced()) {

							problemManager.changed(problem);

							if (3 <= Trace.LEVEL)
							{
                                Trace.trace(TRACE_MASKD, "persisted problem "
									+ problemNumber + " with SRC = " + problem.getSRC());
							}
						}
					}
				}
			}
		}
        catch (Exception e) {
			// Failures from logging or from changed are traced at level 1 or higher and not
			// rethrown, so the caller never sees them.
			if (1 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKD, "exception caught.");
				Trace.trace(TRACE_MASKD, e);
			}
		}
		if (1 <= Trace.LEVEL)
		{
            Trace.trace(TRACE_MASKT, "<-- MMTraceProblemListener.propertyChange() ");
		}
	}
}
