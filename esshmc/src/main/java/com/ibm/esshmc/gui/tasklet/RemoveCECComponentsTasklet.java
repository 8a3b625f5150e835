package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.RemoveCECComponentsManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Map;

/**
 * RemoveCECComponentsTasklet.java
 * contains a handleRequest method
 * creates a remove manager and invokes action methods in the manager.
 *
 *
 */

public class RemoveCECComponentsTasklet extends MMPanelTasklet {
    /**
     * CMVC Version Information
     */
    public static final String CMVC = "151354";
    /**
     * These values appear only in VERSION_INFORMATION, which is traced when the tasklet is
     * constructed.
     */
    public static final String LAST_UPDATE_ON = "2005/06/01";
    public static final String LAST_UPDATE_BY = "builder";
    public static final String UPDATE_WITHIN_DAY = "001";
       
    public static final String TRACE_MASKT = "ERMVIITT";
    public static final String TRACE_MASKF = "ERMVIITF";
    public static final String TRACE_MASKD = "ERMVIITD";

    private String _storageFacilityMtms;
    private RemoveCECComponentsManager _removeManager;

    public static final String VERSION_INFORMATION = 
        "RemoveCECMComponentsTasklet [Version "
        + " CMVC: "+CMVC 
        + "  Updated: "+LAST_UPDATE_ON
        + " (" + UPDATE_WITHIN_DAY + ")"
        + " by " + LAST_UPDATE_BY        
        + "]";

    public RemoveCECComponentsTasklet() {
        super();

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<->" + "RemoveCECComponentsTasklet - ctor ");
            Trace.trace(TRACE_MASKT, VERSION_INFORMATION);
        }

        // The install GUI proxy is shared with the IO drawer removal tasklet.
        gui = new InstallGUIProxy(this); 
    }

    /**
     * cleanupOnError performs error clean up logic that is run when there's an 
     * error such that the tasklet will perform its 'cleanup' logic.
     */
    public void cleanupOnError() { 
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<->" + "RemoveCECComponentsTasklet.cleanupOnError()");
        }
    }
    
    /**
     * handleRequest must be implemented since it is part of the abstract class.
     * This method will be invoked by the framework to let the instance handle
     * the panel to be shown.  The panel currently rendered is submitted to us
     * from the webbrowser.
     * 
     * @param PanelTaskletRequest contains the request form when we'll get our 
     * information from
     * @param PanelTaskletResponse used to forward to next tasklet to be executed
     */
    public void handleRequest (PanelTaskletRequest request, 
                               PanelTaskletResponse response) throws com.ibm.hwmca.fw.tasklet.TaskletException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->RemoveCECComponentsTasklet.handleRequest()");
        }
        
        // Only the initial request does any work; later requests are only traced.
        if (request.isInitialRequest()) {
            //----------------------------------------------------------
            // get the name of the storage facility target.
            //----------------------------------------------------------
             _storageFacilityMtms = getSelectedTargets()[0].getName().toString();

            //----------------------------------------------------------
            // instantiate manager
            //----------------------------------------------------------
            if (_removeManager == null) {
                _removeManager = new RemoveCECComponentsManager();
            }

            // The manager returns a map only when work should continue in the repair and verify
            // tasklet; null means the task stays here.
            try {
                //----------------------------------------------------------
                // start the process
                //----------------------------------------------------------
                Map navigateOut = _removeManager.startProcess(_storageFacilityMtms, gui);

                //----------------------------------------------------------
                // if the manager returned navigation data, redirect to
                // the repair and verify tasklet.
                //----------------------------------------------------------
                if (navigateOut != null) {
                    gui.response.redirect(
                        "com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", navigateOut);
                }
            } catch (PanelDisplayException e) {
                // Panel display failures are rethrown to the framework; any other exception is
                // traced with its full stack and ends the task.
                throw new TaskletException(e.getMessage());
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "Exception: " + getStackBacktrace(e));
                response.terminate();
                return;
            }
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-" + "RemoveCECComponentsTasklet.handleRequest()");
        }
    }

    /**
     * returns the name of the calling method
     */
    protected String getCurrentMethodName()
    {
        // Index 1 of the stack trace is the frame of the method that called this one.
        Exception e = new Exception();
        return e.getStackTrace()[1].getMethodName();
    }

    /**
     * dump the stack backtrace
     *
     * @param e the exception
     */
    protected String getStackBacktrace(Exception e)
    {
        CharArrayWriter cw = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(cw);
        // Writing to an in-memory writer keeps the whole trace as one string for a single trace
        // call.
        e.printStackTrace(pw);
        String s = cw.toString();
        return s;
    }
    
}
