/*
 * Background task that registers two problem listeners with the ProblemManager: an
 * MMCloseProblemListener and the listener nested in CdaProblem. Each pass of the loop waits one
 * second, gets the manager, waits 20 more seconds, then adds both listeners and ends the loop. A
 * persistence exception from any of these steps starts another pass, up to 2000 passes. The
 * listener objects are built once before the loop, so every pass reuses the same instances.
 */
package com.ibm.esshmc.pa.listen;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

/**
 * This class registers the problem property change listeners with the ProblemManager.
**/
public class MMKickoffListeners implements Runnable
{
    
    private static final String TRACE_MASKT = "EPAKOFFT";  /* trace entry  */
    private static final String TRACE_MASKF = "EPAKOFFF";  /* trace func   */
    private static final String TRACE_MASKD = "EPAKOFFD";  /* trace data   */

    /**
     * A failed pass costs about 21 seconds, so 2000 failed passes keep this thread busy for about
     * 42000 seconds, roughly 11.7 hours, before it stops without further notice. Any exception
     * other than the two persistence types ends run() at once.
     */
    public void run()
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "hello world from MMKickoffListeners!");

        boolean alreadyDone = false;
        Thread listenerThread = new Thread();
        int attempt = 0;
        // This is the limit on passes. When it is reached without success, the loop just ends and
        // only the closing trace line is written.
        int giveUp = 2000;
        MMCloseProblemListener pmListener = new MMCloseProblemListener();
        // cpl belongs to an inner class, so it needs an enclosing CdaProblem instance, and cp is
        // created for that purpose.
        CdaProblem cp = new CdaProblem();
        CdaProblem.CdaProblemListener cpl = cp.new CdaProblemListener();

        while (!alreadyDone && attempt < giveUp) 
        {
            try {
                // sleep for a second before each attempt.
                Thread.sleep(1000);
            } catch (Exception e) {
                // just being good...
            }

            try {
                ProblemManager pm = ProblemManager.getProblemManager();
    
                try {
                    if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKF, "Start sleeping for 20 seconds.");
                    // This delay comes after getProblemManager() has returned. As a result, a
                    // successful registration happens at least 21 seconds after run() starts.
                    Thread.sleep(20000);
                    if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKF, "Done sleeping for 20 seconds.");
                } catch (Exception e) {
                    // just being good...
                }
    
                pm.addPropertyChangeListener(pmListener);  // Listener we created
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKF, "Added MMCloseProblemListener as a listener.");

                pm.addPropertyChangeListener(cpl);         // CdaProblem's listener
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKF, "Added CdaProblem.CdaProblemListener as a listener.");

                // This is set only after both adds return, and it is what ends the loop. A
                // persistence exception skips it, and the pass is still counted below.
                alreadyDone = true;
            } catch (PersistenceNotInitializedException pnie) {
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKF, "Warning: Attempt to add config data to ProblemManager failed, being ignored:" + pnie.getMessage());
            } catch (ProblemPersistenceException ppe) {
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKF, "Warning: Attempt to add config data to ProblemManager failed, being ignored:" + ppe.getMessage());
            }
    
            attempt = attempt + 1;
        }
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "bye from MMKickoffListeners!");
    }

}
