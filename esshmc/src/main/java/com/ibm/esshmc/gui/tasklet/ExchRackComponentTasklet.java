package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.ExchangeFruManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * Starts the Exchange Component panels for the rack components of the
 * selected Storage Facility (SF) and hands the data returned by the
 * panels back to the ExchangeFruManager.
 * It manages only one target at a time.
 */
public class ExchRackComponentTasklet extends MMPanelTasklet
{
    public static final String TRACE_MASKT  = "EGUIIDTT";
    public static final String TRACE_MASKF  = "EGUIIDTF";
    public static final String TRACE_MASKD  = "EGUIIDTD";
    
    private ExchangeFruManager _exManager;
    private String SF_MTMS; 

public ExchRackComponentTasklet()
{
    Trace.trace(TRACE_MASKT, "<->ExchRackEnclosureTasklet - ctor");
    gui = new ExchangeFruGUIProxy(this);
    
}

/**
 *  Only traces the call.
 */
public void cleanupOnError()
{
   Trace.trace(TRACE_MASKT, "<->ExchRackEnclosureTasklet.cleanupOnError()");
}

/** 
 *  On the initial request the exchange panels are started for the selected
 *  target; later requests pass the returned panel data to the manager.
 */
public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
{
	Trace.trace(TRACE_MASKT, "->ExchRackEnclosureTasklet.handleRequest()");
	if (request.isInitialRequest()) {

        // Only the first selected target is used, so the tasklet works on one target at a time. If
        // nothing is selected, this throws.
        SF_MTMS = getSelectedTargets()[0].getName().toString();

		// The manager is created once, on the first initial request. It is then reused for later
		// requests, which rely on it being non-null.
		if (_exManager == null) {
    		Trace.trace(TRACE_MASKT, "<->ExchRackEnclosureTasklet - create manager");
    		_exManager = new ExchangeFruManager(response);
		}
		if (gui == null) {
    		Trace.trace(TRACE_MASKT, "<->ExchRackEnclosureTasklet - create gui");
    		gui = new ExchangeFruGUIProxy(this);
		}
		try {
			// The "rack" argument selects the rack component set. A failure is traced, and the
			// tasklet is terminated.
			_exManager.startExchangeFruGUI(SF_MTMS, gui, "rack");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: "
	            							+ e.getMessage());
			response.terminate();
			return;
		}
		    		
		} else {	
			Trace.trace(TRACE_MASKT, "<->ExchRackEnclosureTasklet - receive map from bean");
			// This is the panel data returned under "ReturnMap". It is passed to the manager
			// without any check for null.
			HashMap hm = (HashMap)request.getData("ReturnMap");
			try {
				Trace.trace(TRACE_MASKT, "<->ExchRackEnclosureTasklet - call ExchangeFruManager");
				// This line assumes an initial request came first. Otherwise _exManager is still
				// null, and the resulting NullPointerException is caught and terminates the
				// tasklet.
				_exManager.returnData(hm, response);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: "
	                                	+ e.getMessage());
				response.terminate();
				return;
			}
		} /* check if initial call */
	Trace.trace(TRACE_MASKT, "<-ExchRackEnclosureTasklet.handleRequest()");
} /* end handleRequest() */

} /* end class ExchRackComponentTasklet */
