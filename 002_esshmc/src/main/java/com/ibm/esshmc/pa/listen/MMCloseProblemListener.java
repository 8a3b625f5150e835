/*
 * Closes open problems whose SRC begins with "BEF" and that carry a non-empty PMH, then reports
 * each such close to the ProblemManager. The problem is taken from the event's old value, and
 * events carrying anything other than an MMProblem are ignored. MMKickoffListeners creates an
 * instance and registers it with the ProblemManager.
 */
package com.ibm.esshmc.pa.listen;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
* This is a Property Change Listener that listens for changes to a problem
* and will close the problem if it is open, its SRC starts with "BEF"
* and it has a PMH.
*/
public class MMCloseProblemListener implements PropertyChangeListener
{
    private static final String TRACE_MASKT = "EPAMCPLT"; /* trace entry  */
    private static final String TRACE_MASKF = "EPAMCPLF"; /* trace func   */
    private static final String TRACE_MASKD = "EPAMCPLD"; /* trace data   */

    /**
     * Every Exception raised by the checks, the close or the report is caught below and only
     * traced, so it never reaches the code that fired the event.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"--> MMCloseProblemListener.propertyChange() ");
        try
        {
            // The problem is read from the old value only; instanceof is false for a null value,
            // so such an event skips the whole body.
            if (evt.getOldValue() instanceof MMProblem)
            {
                MMProblem problem = (MMProblem) evt.getOldValue();
                if (problem == null)
                {
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKD,"<-- MMCloseProblemListener.propertyChange() - Problem received is null.");
                    return;
                }

                int probnum = problem.getProblemNumber();
                if (Trace.LEVEL >= 1)
                    Trace.trace(TRACE_MASKD,"checking problem number: " + probnum + 
                               " state = " + problem.getProblemState() + 
                               " SRC = "   + problem.getSRC() + 
                               " PMH = '"  + problem.getPMH() +"'");

                // state 1 = open
                if (problem.getProblemState() == 1 &&
                    problem.getSRC().startsWith("BEF") &&
                    problem.getPMH() != null && problem.getPMH().length() > 0)
                {
                    // Reached only when all three tests hold. For example, state 1 with SRC
                    // "BEF12345" and PMH "77" is closed, while the same problem with PMH "" or
                    // with state 2 is left alone. A null SRC throws on startsWith and ends in the
                    // catch below.
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKD,"closing problem " + probnum + " with SRC = " + problem.getSRC());

                    problem.close();
                    ProblemManager pm = ProblemManager.getProblemManager();
                    // state 2 = closed
                    if (problem.getProblemState() == 2)
                    {
                        // The state is read again after close(), and changed() is called only when
                        // the problem now reports state 2; if it still reports 1, the manager is
                        // not told.
                        pm.changed(problem);
                        if (Trace.LEVEL >= 1)
                            Trace.trace(TRACE_MASKD,"closed and persisted problem " + probnum + " with SRC = " + problem.getSRC());
                    }
                }
            }
        }
        catch (Exception e4) {
            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKD, "exception caught: " + e4);
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-- MMCloseProblemListener.propertyChange() ");
   }

}
