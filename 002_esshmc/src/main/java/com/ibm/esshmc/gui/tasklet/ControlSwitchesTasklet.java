package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.ControlSwitchesManager;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Tasklet for Control Switches.
 */
public class ControlSwitchesTasklet extends MMPanelTasklet{
	/**
	 * Trace masks for this tasklet: T marks flow tracing and F marks failures. D is declared here
	 * but never traced in this class.
	 */
	public final static String TRACE_MASKT = "ECASPCTT";  
	public final static String TRACE_MASKF = "ECASPCTF";
	public final static String TRACE_MASKD = "ECASPCTD";     
    private HashMap _hm;
    private String SF_MTMS;
    private ControlSwitchesManager manager;
    
    /**
     * Constructor
     */
    public ControlSwitchesTasklet()
    {
        super();

        Trace.trace(TRACE_MASKT, "ControlSwitchesTasklet super called");
        _hm = new HashMap();
        // The GUI proxy is created up front, so handleRequest normally finds it already set.
        this.gui = new ControlSwitchesGUIProxy(this);
    }
    
 
    /**
     * Called if an exception or error is thrown out of here.
     * 
     * We'll call manager.resetOnError to reset status.
     */
    public void cleanupOnError()
    {
        Trace.trace(TRACE_MASKT, "ControlSwitchesTasklet cleanupOnError called");
        // The manager exists only after an initial request, so an error raised before that has
        // nothing to reset.
        if(manager != null)
        {
        	manager.resetOnError();
        }
    }

    /**
     * Task method which does the nuts and bolts of the task by calling the Manager and updating the panel.
     * 
     * @param taskletRequest The tasklet request sent by the panel framework.
     * @param taskletResponse The response object of the tasklet to the panel framework request.
     * @exception TaskletException Thrown in case of a severe tasklet exception.
     */
    public void handleRequest(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException 
    {
       
       Trace.trace(TRACE_MASKT, "ControlSwitchesTasklet handleRequest called");
       try
       {        
            
            // The initial request sets up the manager and panel. Every later request is a button
            // press coming back from that panel.
            if (taskletRequest.isInitialRequest())
            {            
                // Get Selected Target.
                SF_MTMS = getSelectedTargets()[0].getName().toString();
                Trace.trace(TRACE_MASKT, "ControlSwitchesTasklet SF_MTMS = " + SF_MTMS);
                
                // Create manager
                if ( manager == null)
                {
                	Trace.trace( TRACE_MASKT, "ControlSwitchesTasklet handleRequest manager null" );
                	// The manager is created once and reused, so button requests act on the state
                	// set up by startControlSwitches.
                	manager = new ControlSwitchesManager();
                }
                if (gui == null) {
                   // if for some strange reason we have a null gui, create it
                   Trace.trace(TRACE_MASKT, "ControlSwitchesTasklet handleRequest gui null");
                   gui = new ControlSwitchesGUIProxy(this);
                }                    
                
                // Call Start of manager.
               manager.startControlSwitches(gui, SF_MTMS );
                    
            }
            else
            {
                Trace.trace(TRACE_MASKT, "ControlSwitchesTasklet handleRequest second");
                HashMap returnedHashMap;
                // Button requests carry the panel's values in a map under "ReturnMap", and
                // "Button" names the control that was pressed.
                returnedHashMap = (HashMap)taskletRequest.getData("ReturnMap");
                
                String button = (String) returnedHashMap.get("Button");
                if(button.equals("refresh_button"))
                {
                   // call update for button refresh 
                   manager.update(); 
                }
                else if (button.equals("enable_button") ||
                         button.equals("disable_button") )
                {
                	// call returnData for button enable/disable
                    manager.returnData(returnedHashMap);
                } 
                else if (button.equals("help_button"))
                {
                  // Help needs nothing from the manager, so it is only traced.
                  Trace.trace(TRACE_MASKT, 
                      "ControlSwitchesTasklet handleRequest help_button ");
                } 
                else 
                {
                   Trace.trace(TRACE_MASKT, 
                     "ControlSwitchesTasklet Error Invalid button");
                }
             } // end 2nd time. 
        } // end try
        catch(Exception pe) 
        {
            // Log and terminate.
            Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " +
                pe.getMessage());
            // Any exception from the manager or from the request data ends the task instead of
            // being thrown back to the caller.
            taskletResponse.terminate();
        }
      }
}
