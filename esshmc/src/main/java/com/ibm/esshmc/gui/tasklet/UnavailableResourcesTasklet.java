package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.UnavailableResourcesManager;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * See class comment for PanelTaskletMaster for details on what a tasklet is,
 * what its role is when connected to a PanelTaskletMaster, and how a Tasklet
 * interacts with the master via PanelTaskletRequest and PanelTaskletResponse.
 *
 *
 * The Tasklet extends <code>MMPanelTasklet</code>. It is the tasklet for the
 * Unavailable Resources panel.
 *
 * @see  MMPanelTasklet
 */
public class UnavailableResourcesTasklet extends MMPanelTasklet {
  private static final String TRACE_MASKT = "ECUPTLMT";     // Trace on entry/exit of methods
  private static final String TRACE_MASKF = "ECUPTLMF";     // Trace on failures

  private UnavailableResourcesManager manager;				// creates and runs the Unavailable Resources List
  private String SF_MTMS;				// name of the selected target

  // Constructors

  /**
   * This constructor doesn't need any arguments. The GUI proxy is instantiated
   * here and passed this tasklet instance as a parameter in its constructor.
   */
  public UnavailableResourcesTasklet() {
    super();
    gui = new UnavailableResourcesGUIProxy(this);
  }


  /**
   * This method is called by the master before it disposes of this instance.
   */
  public void cleanupOnError() {
    if (manager != null) {
      manager.resetOnError();
    }
  }

  /**
   * The handleRequest method is called by the master whenever it wants the
   * Tasklet to do some (non-GUI) work. In other words, whenever the Tasklet
   * has to interact with CIMOM.
   */
  public void handleRequest( PanelTaskletRequest irq, PanelTaskletResponse irs) throws TaskletException {
          if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> UnavailableResourcesTasklet.handleRequest() beginning: SF_MTMS= " + SF_MTMS);
          if (irq.isInitialRequest()) {
			// An empty target selection throws here, outside the try, so the exception leaves
			// handleRequest unhandled.
			SF_MTMS = getSelectedTargets()[0].getName().toString();
			try {
                          // A new manager is made on every initial request, replacing any earlier
                          // one, unlike the other tasklets here.
                          manager = new UnavailableResourcesManager();
                          if (gui == null){
			     Trace.trace(TRACE_MASKT, "UnavailableResourcesTasklet --> handleRequest: gui is null so initializing");
			     gui = new UnavailableResourcesGUIProxy(this);
			    }
			  // Copy the help file into place
			  int ire = CommandLineUtilities.executeCmd(new String[]{ "/opt/esshmc/bin/mmhmccmd",
						   																 "/opt/esshmc/bin/cphelpfile",
			  }).getReturnCode();
			 	Trace.trace(TRACE_MASKF,"<-->UnavailableReaourcesTasklet.handleRequest():returnCode for copying help file = " + ire);
			  
			  manager.startUnavailableResources(gui,SF_MTMS);
			} catch (PanelDisplayException pde) {
				   Trace.trace(TRACE_MASKF, "UnavailableReaourcesTasklet.handleRequest() PanelDisplayException caught while createing new manager or calling manager.startUnavailableResources()");
				   Trace.trace(TRACE_MASKF, pde);
				   // Panel display errors are rethrown to the framework as TaskletException; other
				   // errors end the tasklet quietly below.
				   throw new TaskletException(pde.getMessage());
			} catch (Exception e) {
				String myException = getStackTraceString(e);
				Trace.trace(TRACE_MASKT, "UnavailableReaourcesTasklet.handleRequest() --> caught Exception from ProcessManager while createing new manager or calling manager.startUnavailableResources(): " + myException);
				irs.terminate();
				return;
			}

          }	 // end -initial request
	  else { 		// --> not initial request

				//---> disposed or canceled request
				if(irq.isDisposed() || irq.isCanceled()){
					irs.terminate();
				}
				else {
				//---> first, check to see if the button clicked was the refresh one
				String buttonLabel = (String) irq.getData("button");

				// Refresh is the only button handled; any other value ends the tasklet, and a null
				// label throws a NullPointerException that nothing here catches.
				if (buttonLabel.equals("Refresh_button")) {
					try {
						// manager comes from the initial request; if that request failed before
						// building it, this line throws a NullPointerException that nothing here
						// catches.
						manager.updateUnavailableResources(true);   // true indicates it is a refresh (update) request
					} catch (PanelDisplayException pde) {
						   Trace.trace(TRACE_MASKF, "UnavailableReaourcesTasklet.handleRequest() ***REFRESH*** PanelDisplayException caught while calling manager.updateUnavailableResources()");
						   Trace.trace(TRACE_MASKF, pde);
					       throw new TaskletException(pde.getMessage());
					} catch (Exception e) {
							String myException = getStackTraceString(e);
							Trace.trace(TRACE_MASKF, "UnavailableReaourcesTasklet.handleRequest(): caught Exception from ProcessManager while calling manager.updateUnavailableResources(): " + myException);
							irs.terminate();
							return;
					}
					//---> any other button: tell the framework to terminate
				} else {
					if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "UnavailableResourcesTasklet.handleRequest() error occured with button code");
					irs.terminate();
				}
				}
			}


        // Each request must end with a response, so noAction is set when no branch terminated.
        if (!irs.isResponseSet()) irs.noAction();
  }			//END Method handleRequest

  //Returns the stack trace
  private static String getStackTraceString(Exception e){
    String str = e.toString() + "\n";
    StackTraceElement[] elems = e.getStackTrace();
    for (int i = 0; i < elems.length; i++){
  	str = str + elems[i].toString() + "\n";
    }
    return str;
  }
}
