/*
 * Drives the state-save panel for one selected target. The initial request takes the first
 * selected target's name and asks a StateSavesDumpsManager to retrieve that target's state saves,
 * using the ViewStateSavesGUIProxy built in the constructor. Later requests carry a button name
 * and a panelData map. Refresh, Generate and OffLoad are forwarded to the same manager, and
 * Generate and OffLoad also pass that map. The button handlers rely on the manager that the
 * initial request creates and keeps, and cleanupOnError asks that manager to reset. Failures from
 * the manager or the panels are traced and rethrown as TaskletException.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * Tasklet for View Server State Saves panel. Collect information about the 
 * State Saves taken in frame from server side action objects
 */
public class GenerateStateSaveDumpTasklet extends MMPanelTasklet
  {
    /**
     * Used for entry, exit and progress traces, and also for the stack trace of a failed initial
     * retrieval; exceptions caught while handling a button are traced under TRACE_MASKF.
     */
    public static final String TRACE_MASKT = "ECASSFIT";
    
    public static final String TRACE_MASKF = "ECASSFIF";
    
    public static final String TRACE_MASKD = "ECASSFID";
    
    /**
     * Message keys for the confirmation shown before Generate; they go to showConfirmMsg as keys,
     * not as display text.
     */
    public static final String GENERATE_CONFIRM_TITLE = "ECASSFI049";
    
    public static final String GENERATE_CONFIRM_MSG = "ECASSFI050";
    
    
    /**
     * Name of the first selected target, set on the initial request and passed to
     * retrieveStateSaves.
     */
    private String SFI_MTMS;   
    
    /**
     * Created on the first initial request and reused afterwards; the button handlers call it
     * without a null check.
     */
    StateSavesDumpsManager manager;
    
    /**
     * Holds the panelData map of the latest button request; the first button request replaces the
     * empty map made in the constructor.
     */
    private HashMap _hm;

    /**
     * Constructor
     */
    public GenerateStateSaveDumpTasklet()
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "-->ViewServerStateSavesTasklet() ");
        }
        _hm = new HashMap();
        // This proxy is handed to the manager on the initial request, so the manager's panels go
        // through it.
        this.gui = new ViewStateSavesGUIProxy(this);
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "<--ViewServerStateSavesTasklet()"); 
        }
      }
    
    /**
     * Method to cleanup the resources allocated by tasklet
     */
    public void cleanupOnError()
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "-->ViewServerStateSavesTasklet.cleanupOnError()"); 
        }
        // Covers a failure before any initial request has created the manager.
        if(this.manager != null)
          {
            this.manager.resetOnError();
          }
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "<--ViewServerStateSavesTasklet.cleanupOnError()"); 
         
            } 
      }

    /**
     * Tasklet handle request method.The request is analyzed here 
     * and calls are made accordingly
     */
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "-->ViewServerStateSavesTasklet.handleRequest() ");
        }
        
        /* Check for initial notification */
        if (!request.isInitialRequest())
          {
            String buttonName = (String)request.getData("button");
            Trace.trace(TRACE_MASKT,
                    "Button name received in tasklet : " + buttonName);  
            this._hm = (HashMap)request.getData("panelData");
            String currentPanelId = (String)this._hm.get("currentPanelId");
            
            try                
              {
                // A missing button name makes equals throw NullPointerException, and the generic
                // catch below turns that into a TaskletException; Exit, Help and unrecognised
                // buttons take no action.
                if(buttonName.equals("Exit_button"))
                  {
                    /* Nothing to do on exit */
                  }
                else if(buttonName.equals("Refresh_button"))
                    this.manager.reloadStateSavesList();
                else if(buttonName.equals("Generate"))
                  {
                    /* This button has to be tested here as the payload received from the GUI is 
                    from the previous panel */
                    boolean panelSuccess = this.gui.showConfirmMsg(GENERATE_CONFIRM_TITLE,
                            GENERATE_CONFIRM_MSG,null);
                    // Declining returns at once, so nothing is generated and the exit trace at the
                    // end of the method is skipped.
                    if(!panelSuccess)
                        return;
                    this.manager.generateStateSaves(this._hm);
                  }
                else if(buttonName.equals("OffLoad"))
                  {                        
                      this.manager.offLoad(this._hm); 
                  }
                else if(buttonName.equals("Help_button"))
                  {
                    if(currentPanelId.equals("ViewStateSavesPanel"))
                      {  
                        /* Help for view servers state saves */
                      }                        
                  }  
              }
            catch(PanelDisplayException e)
              {
                Trace.trace(TRACE_MASKF,
                        "ViewServerStateSavesTasklet <->caught PanelDisplayException: " + e.getMessage());
                // Only the message is carried over; the caught exception is not attached as a
                // cause.
                throw new TaskletException(e.getMessage());
              }
            catch(Exception e)
              {
                
                Trace.trace(TRACE_MASKF,
                        "ViewServerStateSavesTasklet <->caught Exception from Processmanager: " + 
                                e.getMessage());
                throw new TaskletException(e.getMessage());
              }
          }
        else
          {
            if (Trace.LEVEL >= 1)
              {
                Trace.trace(TRACE_MASKT,
                        "-->ViewServerStateSavesTasklet.handleRequest()** initial request");
            }
            
            // Expects at least one selected target; only the first one is used.
            this.SFI_MTMS = getSelectedTargets()[0].getName().toString();
            // A repeated initial request keeps the existing manager and its state.
            if(manager == null)
              manager = new StateSavesDumpsManager();
            
            Trace.trace(TRACE_MASKT,
                    "-->ViewServerStateSavesTasklet.handleRequest() 4");
            
            try
              {
                /* Initiate retrieving state saves from the MM */
                this.manager.retrieveStateSaves(this.gui,this.SFI_MTMS);
              }
            catch(PanelDisplayException e)
              { 
                // Panel errors abort the initial request; any other failure below is traced and
                // aborts it too.
                throw new TaskletException(e.getMessage());
              }
            catch(Exception e)  
              {
                // Trace the stack trace
                String errorStack = getStackTraceString(e);
                // Unlike button failures, this path traces the full stack trace before rethrowing
                // with the message only.
                Trace.trace(TRACE_MASKT, "-->ViewServerStateSavesTasklet.Error is " + errorStack);
                throw new TaskletException(e.getMessage());
              }
            
            Trace.trace(TRACE_MASKT,
                    "-->ViewServerStateSavesTasklet.handleRequest() 5");
           }
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "<--ViewServerStateSavesTasklet.handleRequest() ");
        }
        
      }
    
    /**
     * Helper method to convert the stackTrace into String
     */
    private static String getStackTraceString(Exception e) {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "->ViewServerStateSavesTasklet.getStackTraceString(Exception)");
        }
        String eol = "\n";
        String stackTraceStr = e.toString() + eol;
        StackTraceElement[] stackTrace = e.getStackTrace();
        // Example: an exception with two frames gives its toString line followed by one line per
        // frame, which is three newline-terminated lines in all.
        for(int i=0; i<stackTrace.length; i++){
            stackTraceStr = stackTraceStr + stackTrace[i].toString() + eol;
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,
                    "<-ViewServerStateSavesTasklet.getStackTraceString(Exception)");
        }
        return stackTraceStr;
    }

  }
