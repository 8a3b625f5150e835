/*
 * Runs at startup to register the global problem listeners and veto listeners with the
 * ProblemManager, retrying until registration gets through. It first logs a restart, then loops
 * for at most 2000 passes. Each pass waits one second, fetches the manager, waits twenty more
 * seconds and adds four property change listeners and two veto listeners. A pass that throws one
 * of the two persistence exceptions is traced and the loop tries again, while a pass that finishes
 * sets done and ends the loop.
 */
package com.ibm.esshmc.pa.listen;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMServiceListener;
import com.ibm.esshmc.pa.util.MMDomainLog;
import com.ibm.esshmc.pa.util.MMUnitTestGUI;
import com.ibm.esshmc.pa.veto.DelayedPowerVetoListener;
import com.ibm.esshmc.pa.veto.PowerStateVetoListener;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

public class MMKickoffListeners implements Runnable {

    private static final String TRACE_MASKT =
        "EPAKOFFT";

    private static final String TRACE_MASKF =
        "EPAKOFFF";

    private static final String TRACE_MASKD =
        "EPAKOFFD";

    /**
     * When true, run starts MMUnitTestGUI after the registration loop, whether or not registration
     * succeeded.
     */
    private boolean unitTestMode = false;

    public void run() {

        if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "hello world from MMKickoffListeners!");
        }

        // Logged once per run, before the first attempt and never again on retries.
        MMDomainLog.logRestart();

        boolean done = false;

        new Thread().start();

        //
        // auto-kick off the global problem listeners as part of the system being online
        //
        for (int i = 0; i < 2000 && !done; i++) {
            try {
                // Give the ProblemManager time to become ready before
                // registering the listeners.
                Thread.sleep(1000);
            }
            catch (Exception ignored) {
                // not a show stopper
            }
            // Only the two persistence exceptions are caught for a retry; because the listeners
            // are added one after another, a failure part way through leaves the ones already
            // added in place.
            try {
                ProblemManager problemManager =
                    ProblemManager.getProblemManager();

                try {
                    if (3 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKF, "Start sleeping for 20 seconds.");
                    }
                    // Adds twenty seconds to each pass, so together with the one-second wait a
                    // pass takes at least 21 seconds, and 2000 passes bound the loop to about
                    // 42000 seconds, roughly eleven and a half hours.
                    Thread.sleep(20000);

                    if (3 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKF, "Done sleeping for 20 seconds.");
                    }
                }
                catch (Exception ignored) {

                    ;
                }

                // The trace listener is added before the close listener, so it is in place before
                // any problem can be auto-closed.
                problemManager.addPropertyChangeListener(
                    new MMTraceProblemListener());

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Added MMTraceProblemListener as a listener.");
                }

                problemManager.addPropertyChangeListener(
                    new MMCloseProblemListener());

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Added MMCloseProblemListener as a listener.");
                }

                problemManager.addPropertyChangeListener(
                    new MMServiceListener());

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Added MMServiceListener as a listener.");
                }

                // Veto listeners go through addVetoableChangeListener, so they can reject a change
                // by throwing PropertyVetoException instead of only observing it.
                problemManager.addVetoableChangeListener(
                    new PowerStateVetoListener());

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Added PowerStateVetoListener as a veto listener.");
                }

                problemManager.addVetoableChangeListener(
                    new DelayedPowerVetoListener());

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Added DelayedPowerVetoListener as a veto listener.");
                }

                // CdaProblemListener is an inner class, so an outer CdaProblem instance is created
                // just to construct it.
                problemManager.addPropertyChangeListener(
                               (new CdaProblem()).new CdaProblemListener());

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, "Added CdaProblem.CdaProblemListener as a listener.");
                }

                // all listeners registered without an exception
                done = true;
            } catch (PersistenceNotInitializedException exc) {
                
                // persistence is not initialized yet, try again on the next pass

                if (3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKF, 
                        "Warning: Attempt to add config data to ProblemManager failed, being ignored:" 
                            + exc.getMessage());
                }
            } 
            catch (ProblemPersistenceException exc) {

                // persistence is not available yet, try again on the next pass

                if (3 <= Trace.LEVEL) 
                {
                    Trace.trace(TRACE_MASKF, 
                        "Warning: Attempt to add config data to ProblemManager failed, being ignored:" 
                            + exc.getMessage());
                }                
            }
        }   // for( i...)
        
        // For unit test only...
        if (unitTestMode) {
            // Reached after the loop ends, either by success or after all 2000 passes have failed.
            MMUnitTestGUI unitTest =
                new MMUnitTestGUI();

            unitTest.run();
        }

        if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "bye from MMKickoffListeners!");
        }
    }
}
