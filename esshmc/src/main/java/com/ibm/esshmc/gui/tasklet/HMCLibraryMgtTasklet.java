/*
 * Starts HMC library management for the first selected target by handing that target's name and
 * the CodeUpdateGUIProxy to the CdaManager obtained in the constructor. Only the initial request
 * does work. With no selected target it replies noAction. If initiateLibraryUtilities leaves the
 * proxy's response unset, that response is terminated so the request still gets a reply. Any later
 * request gets noAction. On error cleanup, the manager's reset runs on a separate thread.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Tasklet for HMC library management
 */
public class HMCLibraryMgtTasklet extends MMPanelTasklet
  {

    
    /**
     * mask for first level trace
     */
    public static final String TRACE_MASKT = "ECDALBMT";
    
    /**
     * mask for interface trace
     */
    public static final String TRACE_MASKF = "ECDALBMF";

    /**
     * mask for debug trace
     */
    public static final String TRACE_MASKD = "ECDALBMD";

    /**
     * Code download manager
     */
    public CdaManager mgr;
    
    
    
    /**
     * Constructor
     */
    public HMCLibraryMgtTasklet()
      {

        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "HMCLibraryMgtTasklet.constructor->");
        }

        this.gui = new CodeUpdateGUIProxy(this);
        // Obtained once per tasklet; handleRequest and the cleanup thread both use this reference.
        this.mgr = CdaManager.getCdaManager();
        
        
      }
    
    /**
     * Method to cleanup the resources allocated by tasklet
     */

    public void cleanupOnError()
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "->HMCLibraryMgtTasklet.cleanupOnError()");
          }

        // The reset runs on its own thread, so cleanupOnError returns without waiting for it; mgr
        // is read when the thread runs, not when the thread is created.
        Thread cleanupThread = new Thread()
        {
            public void run()
            {
                if(Trace.LEVEL >= 1)
                  {                    
                    Trace.trace(TRACE_MASKD, "HMCLibraryMgtTasklet:clean up thread started");
                  }            
                if(mgr != null)
                  {
                    mgr.resetOnError();
                  }
            }
        };
        cleanupThread.start();

            if (Trace.LEVEL >= 1)
              {
                Trace.trace(TRACE_MASKT, "<-HMCLibraryMgtTasklet.cleanupOnError()");
              }
      }

    /**
     * Writes only a fixed trace line; the throwable is neither traced nor rethrown.
     */
    public void logException(Throwable e)
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "HMCLibraryMgtTasklet.logException() is called");
          }
      }
    
    /**
     * Tasklet main entry point
     */
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
      {
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "->HMCLibraryMgtTasklet.handleRequest()");
          }
        
        try
          {
            if(request.isInitialRequest())
              {
                
                // get MM 
                Target [] targets = getSelectedTargets();
                // With no selection, the method replies noAction and returns, which skips the exit
                // trace.
                if ( targets == null || targets.length == 0 ) {
                  if(Trace.LEVEL >= 3)
                    Trace.trace(TRACE_MASKD, "handleRequest():No target returned");            
                  response.noAction();
                  return;
                }

                // prepare initial data
                String mmName = targets[0].getName().toString();
                // This call may set the proxy's response itself; the check below supplies a reply
                // only when it did not.
                mgr.initiateLibraryUtilities(mmName,this.gui);
                
                // The response is read through the proxy, not through the response parameter.
                if(! this.gui.response.isResponseSet() )
                  {                
                    this.gui.response.terminate();
                    if(Trace.LEVEL >=3 )
                      {
                        Trace.trace(TRACE_MASKD, new StringBuffer().append("initiateLibraryUtilities() returns, terminate").toString());
                      }
                  }     
              }
            else
              {
                if(Trace.LEVEL >= 3)
                  Trace.trace(TRACE_MASKD, "handleRequest():Unknown request received");            
                
                this.gui.response.noAction();
              }
            
          }
        catch(PanelDisplayException e)
          {
            // Only PanelDisplayException is wrapped, with its message; unchecked exceptions leave
            // handleRequest unwrapped.
            Trace.trace(TRACE_MASKF, "handleRequest()-PanelDisplayException: "+e.getMessage());  
            throw new TaskletException(e.getMessage());
          }
       
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "HMCLibraryMgtTasklet.handleRequest()<-");
          }
        
      }

  }
