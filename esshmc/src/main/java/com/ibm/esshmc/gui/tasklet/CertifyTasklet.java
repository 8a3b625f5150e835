/*
 * Runs a certify task for the first selected target. The initial request stores the target name,
 * creates a CertifyManager once and asks it to check status through the GUI proxy. Later requests
 * carry a "request" value of "cancel", "refresh" or "certify", each handed to that same manager
 * with the stored target, so the initial request must come first. A PanelDisplayException is
 * rethrown as a TaskletException, while any other exception ends the task through
 * response.terminate(). The private trace helper filters messages by mask suffix and trace level.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.CertifyManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;
import java.util.Vector;

public class CertifyTasklet extends MMPanelTasklet
{
	private static final String TRACE_MASKT = "ESULHHRT";
	private static final String TRACE_MASKF = "ESULHHRF";
	private static final String TRACE_MASKD = "ESULHHRD";
	/**
	 * Name of the first selected target, set on the initial request and reused by refresh and
	 * certify.
	 */
	private String SF_MTMS;
	/**
	 * Created on the first initial request and kept; cancel and cleanupOnError call quit() on it.
	 */
	CertifyManager manager;
	
    private HashMap _hm;
	/**
	 * Gets "Panel2" appended on every initial request.
	 */
	private Vector panelViewOrder = new Vector();

	public CertifyTasklet() {
		super();
		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> CertifyTasklet() constructor");
		_hm = new HashMap();
		// The proxy is bound to this tasklet and is passed to the manager so that the manager can
		// display panels.
		gui = new CertifyGUIProxy(this);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- CertifyTasklet() constructor");
    }

	public void cleanupOnError() {
		// The base-class destroy runs first, and the manager is then quit if one was ever created.
		super.destroy();
		trace(TRACE_MASKT,"-->CertifyTasklet.cleanupOnError()");
		if (manager!=null)
		{
			manager.quit();
		}
		trace(TRACE_MASKT,"<--CertifyTasklet.cleanupOnError()");
	}
	
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{
		trace(TRACE_MASKT,"--> CertifyTasklet.handleRequest(...)");
		if (request.isInitialRequest())
		{
			trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) initial request");
			panelViewOrder.addElement("Panel2");
			trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) panel was added");
			// Needs at least one selected target; only element 0 is used. It runs outside the try,
			// so a failure here is not turned into terminate().
			SF_MTMS = getSelectedTargets()[0].getName().toString(); //MTM
			trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) selected target is:" + SF_MTMS);
			// Keeps any existing manager, so a repeated initial request does not replace it.
			if (manager==null)
			{
				manager = new CertifyManager();;
			}
			trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) new certify manager created.");
			try 
            {				
				// Refresh later repeats this same status check.
				manager.CheckDDMStatus(gui,SF_MTMS);
            } 
            catch (PanelDisplayException e) 
            {
                trace(TRACE_MASKT,"-E- CertifyTasklet.handleRequest(...) PanelDisplayException (1): "+e.getMessage());
                // Only the message is carried over into the TaskletException, not the stack trace.
                throw new TaskletException(e.getMessage());
            }
            catch (Exception e) 
            {
                Trace.trace(TRACE_MASKF,"-E- CertifyTasklet.handleRequest(...) caught Exception from LssResourcesManager: " + e.getMessage());
                // Any other failure ends the task after tracing and skips the exit trace.
                response.terminate();
                return;
            }	
            Trace.trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) 5");
		}
		else
		{
			Trace.trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) not initial request ");
	        
			// A missing value makes data null, so data.equals throws NullPointerException. The
			// generic catch below handles that and the task terminates.
			String data = (String) request.getData("request");
			Trace.trace(TRACE_MASKT,"-|- CertifyTasklet.handleRequest(...) Request received in tasklet : " + data);
			try {
		   		if (data.equals("cancel")) {
					// Order on cancel: quit the manager, drop the panel bean name, then end the
					// task.
					manager.quit();
					removePanelBeanName();
					response.terminate();
				}
				
				else if (data.equals("refresh")) {
					manager.CheckDDMStatus(gui,SF_MTMS);
				}
				else if (data.equals("certify")) {
					// Starts certify for the target stored on the initial request.
					manager.initiateCertify(gui, SF_MTMS);
					
				}
					
				else
					Trace.trace(TRACE_MASKT,"--|CertifyTasklet.handleRequest() Illegal request: " + data);
   			}
			catch (PanelDisplayException e) 
            {
                trace(TRACE_MASKT,"-E- CertifyTasklet.handleRequest(...) PanelDisplayException (2): "+e.getMessage());
                throw new TaskletException(e.getMessage());
            }
            catch (Exception e) 
            {
                Trace.trace(TRACE_MASKF,"-E- CertifyTasklet.handleRequest(...) caught Exception from LssResourcesManager: " + e.getMessage());
                response.terminate();
                return;
            }
		}
			
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- CertifyTasklet.handleRequest(...) ");
	
	}
    /**
     * The suffix is tested in the order T, D, F, and each suffix has its own minimum level (1, 3,
     * 2). The message is written under this class's own mask for that suffix, not under the mask
     * passed in. For example, a mask ending in "F" writes nothing at level 1 and writes under
     * TRACE_MASKF at level 2. A mask with any other suffix is never written.
     */
    private static void trace(String mask, String message) {
        if (1 <= Trace.LEVEL && mask.endsWith("T")) {
            Trace.trace(TRACE_MASKT, message);
            return;
        }
        if (3 <= Trace.LEVEL && mask.endsWith("D")) {
            Trace.trace(TRACE_MASKD, message);
            return;
        }
        if (2 <= Trace.LEVEL && mask.endsWith("F")) {
            Trace.trace(TRACE_MASKF, message);
            return;
        }
    }

}
