/*
 * Runs the code update task for the first selected target. It passes the target's name and a
 * CodeUpdateGUIProxy to CdaManager.updateSfCodeLevel, then terminates if no response was set on
 * the proxy. Only the initial request does work, and later ones get noAction. cleanupOnError hands
 * the manager reset to an UpdateSFCodeCleanUpThread.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class UpdateSFCodeTasklet
  extends MMPanelTasklet
{
  public static final String TRACE_MASKT = "ECDAUSCT";
  
  public static final String TRACE_MASKF = "ECDAUSCF";
  public static final String TRACE_MASKD = "ECDAUSCD";
  /**
   * Obtained once in the constructor through CdaManager.getCdaManager(), the same call
   * UpdateHMCCodeTasklet makes; UpdateSFCodeCleanUpThread reads it to call resetOnError.
   */
  public CdaManager mgr;
  
  public UpdateSFCodeTasklet() {
    // Trace calls here pass literal mask strings equal to TRACE_MASKT, TRACE_MASKF and TRACE_MASKD
    // rather than the constants.
    if (1 <= Trace.LEVEL)
      Trace.trace("ECDAUSCT", "UpdateSFCodeTasklet.constructor->"); 
    this.gui = new CodeUpdateGUIProxy(this);
    this.mgr = CdaManager.getCdaManager();
  }
  
  public void cleanupOnError() {
    // Starts the reset on a separate thread and returns at once without waiting for it.
    if (1 <= Trace.LEVEL)
      Trace.trace("ECDAUSCT", "->UpdateSFCodeTasklet.cleanupOnError()"); 
    (new UpdateSFCodeCleanUpThread(this)).start();
    if (1 <= Trace.LEVEL)
      Trace.trace("ECDAUSCT", "<-UpdateSFCodeTasklet.cleanupOnError()"); 
  }
  
  public void logException(Throwable t) {
    if (1 <= Trace.LEVEL) {
      Trace.trace("ECDAUSCT", "UpdateSFCodeTasklet.logException() is called");
    }
  }
  
  public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
    if (1 <= Trace.LEVEL)
      Trace.trace("ECDAUSCT", "->UpdateSFCodeTasklet.handleRequest()"); 
    try {
      if (request.isInitialRequest()) {
        Target[] targets = getSelectedTargets();
        // With no selected target the method sets noAction and returns, skipping the update.
        if (targets == null || targets.length == 0) {
          if (3 <= Trace.LEVEL)
            Trace.trace("ECDAUSCD", "handleRequest():No target returned"); 
          response.noAction();
          return;
        } 
        String mtms = targets[0].getName().toString();
        this.mgr.updateSfCodeLevel(mtms, this.gui);
        // Checks the proxy's response rather than the response parameter; the task is terminated
        // only if updateSfCodeLevel set nothing.
        if (!this.gui.response.isResponseSet()) {
          
          this.gui.response.terminate();
          if (3 <= Trace.LEVEL)
            Trace.trace("ECDAUSCD", "updateSfCodeLevel() returns, terminate"); 
        } 
      } else {
        
        if (3 <= Trace.LEVEL)
          Trace.trace("ECDAUSCD", "handleRequest():Unknown request received"); 
        this.gui.response.noAction();
      }
    
    } catch (PanelDisplayException pd) {
      // Only the exception's message survives into the TaskletException; the original exception is
      // traced here and then dropped.
      Trace.trace("ECDAUSCF", "handleRequest()-PanelDisplayException: " + pd
          .getMessage());
      throw new TaskletException(pd.getMessage());
    } 
    if (1 <= Trace.LEVEL)
      Trace.trace("ECDAUSCT", "UpdateSFCodeTasklet.handleRequest()<-"); 
  }
}
