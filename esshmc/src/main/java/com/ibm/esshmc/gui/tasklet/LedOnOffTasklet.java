/*
 * Shows attention LED status for the first selected target and lets the user turn all attention
 * LEDs off. The initial request builds a LedOnOffManager bound to the GUI proxy and target name,
 * then displays status through it. Later requests read the "button" value: turn-off asks for
 * confirmation, then switches the LEDs off and redisplays status; refresh redisplays; cancel ends
 * the task. Any exception on either path is rethrown as a TaskletException.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.LedOnOffManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Task for displaying the attention LED status,
 * and allow to manually turn off all attention LEDs.
 */

public class LedOnOffTasklet extends MMPanelTasklet {
    public static final String TRACE_MASKT = "ECASSFLT";
    public static final String TRACE_MASKF = "ECASSFLF";
    public static final String TRACE_MASKD = "ECASSFLD";
    
    private String SF_MTMS;
    private HashMap _map;
   
    /**
     * Created once on the initial request and reused by every later button request.
     */
    private LedOnOffManager manager = null;
    
    
    // NLS constants
    public static final String CONFIRM_TITLE = "ECASLED023";
    public static final String CONFIRM_MESSAGE = "ECASLED024";  
    
    
    public LedOnOffTasklet()
    {
        Trace.trace("ECASSFLT", "--> LedOnOffTasklet() ");
    	gui = new LedOnOffGUIProxy(this);
        Trace.trace("ECASSFLT", "<--LedOnOffTasklet() ");
    }

    public void cleanupOnError()
    {
        if(manager != null) {
        }
        
    }

    /**
     * The handleRequest method will first be called with isInitialRequest()
     * to display the attention LED status
     *
     */
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
    throws TaskletException
    {
        Trace.trace("ECASSFLT", "-->LedOnOffTasklet.handleRequest() ");
        
        if(request.isInitialRequest())
        {
            SF_MTMS = getSelectedTargets()[0].getName().toString();

            if(manager == null) {
               // The manager keeps the gui and target it was built with, so later requests act on
               // that same target.
               manager = new LedOnOffManager(gui, SF_MTMS);
            }

            try {
                 manager.displayLEDStatusoutput();
            } catch(Exception e)
            {
                                   
                // The full stack trace becomes the exception message, so it reaches the framework
                // as well as the trace.
                String stackTraceString = LedOnOffManager.getStackTraceString(e);
                Trace.trace("ECASSFLF","LedOnOffTasklet:Caught UnknownException when running the script: " + stackTraceString);
                throw new TaskletException(stackTraceString);
            }
        } else
        {
            Trace.trace("ECASSFLT", "<-->LedOnOffTasklet.handleRequest using** not initial request");
            try
            {
                String button_Clicked = (String)request.getData("button");
		  		Trace.trace("ECASSFLT", "Button clicked is : "+button_Clicked);
                // An unrecognized button value matches no branch and leaves the panel as it is. A
                // missing value makes equals throw, and the catch below turns that into a
                // TaskletException.
                if(button_Clicked.equals("turnoff_button"))
                {
                	// If the user declines the confirmation, nothing is turned off and no
                	// redisplay happens.
                	if(gui.showConfirmMsg(CONFIRM_TITLE, CONFIRM_MESSAGE, null)) {
                    	manager.TurnOffAllAttentionLEDs();
                 	    manager.displayLEDStatusoutput();
                	} 
                } else if(button_Clicked.equals("refresh_button"))
                {
                	manager.displayLEDStatusoutput();
                } else if(button_Clicked.equals("cancel_button"))
                {
                    response.terminate();
                }
            }
            catch(Exception e)
            {
                Trace.trace("ECASSFLF","LedOnOffTasklet:Caught Exception handleRequest(notInitial: " + e.toString());
                throw new TaskletException(e);
            }
        }
        Trace.trace("ECASSFLT", "<--LedOnOffTasklet.handleRequest() ");
    }

	  

}
