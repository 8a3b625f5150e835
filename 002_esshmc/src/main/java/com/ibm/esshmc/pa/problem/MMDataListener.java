/*
 * Handles a "ProblemOpenProperty" event whose old value is an MMProblem: it runs the mmfirmware.pl
 * program through RootProcess, then removes itself from the ProblemManager, so normally only the
 * first such event runs the program. An event whose old value is not an MMProblem is only traced.
 * An MMProblem event with any other property name does nothing and leaves the listener registered.
 * Each Exception is caught and traced, so none reaches the event source.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.RootProcess;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/**
 * This is a Property Change Listener that is invoked when data changes from a problem.
 * On an open problem it runs the firmware program as root; after the first
 * problem event it removes itself from the ProblemManager's listeners.
*/
public class MMDataListener implements PropertyChangeListener
{
    private static final String TRACE_MASKT = "EPACPLLT"; /* trace entry  */
    private static final String TRACE_MASKF = "EPACPLLF"; /* trace func   */
    private static final String TRACE_MASKD = "EPACPLLD"; /* trace data   */
    /**
     * This is filled in only when the listener removes itself, from
     * ProblemManager.getProblemManager(). Nothing else in this class reads it.
     */
    ProblemManager pMgr = null;
    /**
     * tf controls the detailed trace lines separately from Trace.LEVEL. It starts false and
     * nothing in this class sets it, so those lines are off.
     */
    boolean tf = false;

    public MMDataListener()
    {
        if (tf)
            Trace.trace(TRACE_MASKT,"<--> MMDataListener()");
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (tf)
            Trace.trace(TRACE_MASKT,"--> MMDataListener.propertyChange() ");
        try {
            if (3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD,"MMDataListener() -- Got event type = " + evt.getPropertyName());

            if (evt.getOldValue() instanceof MMProblem) 
            {
                MMProblem problem = (MMProblem) evt.getOldValue();
                if (problem == null) 
                    Trace.trace(TRACE_MASKD,"MMDataListener.propertyChange -- evt.getOldValue() is invalid.");

                // The property name is compared with equals, so an event with a null name throws
                // here and is handled by the outer catch.
                if (evt.getPropertyName().equals("ProblemOpenProperty")) 
                {
                    int status = 0;
                    if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKD,"MMDataListener -- Got an open problem... ");

                    // Call the firmware change program.
                    boolean EPAFirmwarePoll = true;
                    if (EPAFirmwarePoll)
                    {
                        //Perform a firmware repository update on problem event.
                        //This file should get called as root.
                        String mmprog = "mmfirmware.pl";
                        boolean ready = true;
                        File mmTest = new File("/opt/ccfw/native/runAsRoot/mmfirmware.pl");
                        if (mmTest.exists() && mmTest.isFile() && mmTest.canRead() && mmTest.length() > 0)
                            ready = true;
                        else if (tf)
                            Trace.trace(TRACE_MASKD,"MMDataListener.run() -- File " + mmTest + " not found.");

                        int rc = 0;
                        try { 
                            // rc holds the program's return code, or -1 when executeProgram
                            // throws. A failed run does not stop the removal that follows.
                            rc = RootProcess.executeProgram(mmprog); } catch (Exception e7s) {
                            rc = -1;
                            Trace.trace(TRACE_MASKD,"MMDataListener.run() -- " + mmprog + " failed with an exception.");
                            Trace.trace(TRACE_MASKD,e7s);
                        }

                        // rc is traced exactly once: by this branch when tf is set and rc is 0,
                        // otherwise by the else branch, which does not check Trace.LEVEL.
                        if (rc == 0 && tf)
                        {
                            Trace.trace(TRACE_MASKD,"MMDataListener.run() --- rc = " + rc);
                        }
                        else 
                        {
                            Trace.trace(TRACE_MASKD,"MMDataListener.run() --- rc = " + rc);
                        }
                    } 

                try {
                    // The listener removes itself from inside its own callback. If this fails, the
                    // exception is swallowed and the listener stays registered, so a later
                    // open-problem event runs the program again.
                    pMgr = ProblemManager.getProblemManager();
                    // remove us from the list
                    pMgr.removePropertyChangeListener(this);
                } catch (Exception e3a) { 
                }
                if (tf)
                    Trace.trace(TRACE_MASKD,"MMDataListener removed from the Problem Manager's list.");
                }
            }
            else
            {
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD,"MMDataListener.propertyChange() -- Not an event we care about.");
            }
        } catch (Exception ha7) {
            if (3 <=Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKD,"MMDataListener.propertyChange() -- Caught exception to keep MM PA from crashing.");
                Trace.trace(TRACE_MASKD,ha7);
            }
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-- MMDataListener.propertyChange()");

    }
}
