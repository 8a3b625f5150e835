/*
 * Opens the DDM utilities panel for the first selected target by passing its name and the GUI
 * proxy to the CdaManager on the initial request. The proxy built in the constructor carries the
 * response the manager is expected to fill, and if it stays unset the request is terminated. Any
 * later request is answered with no action, and a panel display failure is turned into a
 * TaskletException. Error cleanup runs the manager's reset on a separate thread.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class DDMUtilitiesTasklet extends MMPanelTasklet {
  public static final String TRACE_MASKT = "ECDADUTT";
  public static final String TRACE_MASKF = "ECDADUTF";
  public static final String TRACE_MASKD = "ECDADUTD";

  public CdaManager mgr;

  public DDMUtilitiesTasklet() {
    super();
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "DDMUtilitiesTasklet.constructor->");
    gui = new CodeUpdateGUIProxy(this);
    // The manager is obtained through CdaManager's static accessor rather than constructed here,
    // and handleRequest relies on it being set.
    mgr = CdaManager.getCdaManager();
  }

  /**
   * Called if an exception or error is thrown out of here.
   */
  public void cleanupOnError() {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "->DDMUtilitiesTasklet.cleanupOnError()");
    // The reset runs on a new thread, so cleanupOnError returns without waiting for resetOnError
    // to finish and cannot report whether it succeeded.
    Thread cleanUp = new Thread() {
      public void run() {
        if (1 <= Trace.LEVEL)
          Trace.trace(TRACE_MASKD,
              "DDMUtilitiesTasklet:clean up thread started");
        if (mgr != null) {
          mgr.resetOnError();
        }
      }
    };
    cleanUp.start();
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "<-DDMUtilitiesTasklet.cleanupOnError()");
  }

  /**
   * Only traces that it was called; the Throwable itself is not recorded anywhere.
   */
  public void logException(Throwable t) {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT,
          "DDMUtilitiesTasklet.logException() is called");
  }

  public void handleRequest(PanelTaskletRequest taskletRequest,
      PanelTaskletResponse taskletResponse) throws TaskletException {
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "->DDMUtilitiesTasklet.handleRequest()");

    try {
      if (taskletRequest.isInitialRequest()) {
        Target[] selectedTargets = this.getSelectedTargets();
        // With no selection the method answers on the framework's response and returns early, so
        // the manager is never called and the exit trace is skipped.
        if (selectedTargets == null || selectedTargets.length == 0) {
          if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD,
                "handleRequest():No target returned");
          taskletResponse.noAction();
          return;
        }
        // Get the selected target.
        String systemFrame = selectedTargets[0].getName()
            .toString();

        // call the method initiateDdmUtilities
        mgr.initiateDdmUtilities(systemFrame, this.gui);

        // If no panel is set, terminate the request
        if (!this.gui.response.isResponseSet()) {
          // Terminating keeps the request from being left with no response when the manager showed
          // no panel.
          this.gui.response.terminate();
          if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKD,
                "initiateDdmUtilities() returns, terminate");
        }
      } else { // not the initial request
        // Follow-up requests answer through the proxy's response, not through the taskletResponse
        // parameter.
        if (3 <= Trace.LEVEL)
          Trace.trace(TRACE_MASKD,
              "handleRequest():Unknown request received");
        // treat as noAction
        gui.response.noAction();
      }
    } catch (PanelDisplayException e) {
      Trace.trace(TRACE_MASKF, "handleRequest()-PanelDisplayException: "
          + e.getMessage());
      // Only the message carries over into the TaskletException; other exception types are not
      // caught here and pass straight out.
      throw new TaskletException(e.getMessage());
    }
    if (1 <= Trace.LEVEL)
      Trace.trace(TRACE_MASKT, "DDMUtilitiesTasklet.handleRequest()<-");
  }
}
