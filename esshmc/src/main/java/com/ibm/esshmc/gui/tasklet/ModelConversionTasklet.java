package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.ModelConversionManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * ModelConversionTasklet is the presentation logic required for
 * model conversion functionality. This tasklet handles all the 
 * requests assosiated with model conversion 
 *
 */

public class ModelConversionTasklet extends MMPanelTasklet 
{
	/**
	 * Set on the initial request from the first selected target and passed to the manager.
	 */
	private String SF_MTMS;
	
	/* Hashmap stores information collected from various iterative pannels */
	private HashMap _map;
	
	/* ModelConversionManager object serves as work horse for the model conversion */
	private ModelConversionManager manager = null;
	
	/* Static string constants used for purpose of logging and tracing. */
	public final static String TRACE_MASKT = "ECASSFLT";       
	public final static String TRACE_MASKF = "ECASSFLF";        
	public final static String TRACE_MASKD = "ECASSFLD"; 
	
	public ModelConversionTasklet() 
	{
		Trace.trace(TRACE_MASKT,"--> ModelConversionTasklet() ");
		gui = new SfUtilityGUIProxy (this);
		Trace.trace(TRACE_MASKT,"<--ModelConversionTasklet() ");
	}
	/**
	 * Overriding the inherited cleanupOnError method, called when an
	 * exception occurs or when the user cancels the operation/Panel.
	 */
	public void cleanupOnError() 
	{
		// The cleanup hook does nothing yet.
		if (manager != null) 
		{
		}
	}
	
	/**
	 * Only the initial request does work; later requests are handled by the manager or the GUI
	 * proxy, and this method just traces them.
	 */
	public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException 
	{ 
	    Trace.trace(TRACE_MASKT,"-->ModelConversionTasklet.handleRequest() ");
	    
	    /* The following block gets executed on the first pass of the request,
	     * i.e. when the user selects model conversion from the menu.
	     * The selected SF MTMS is passed to a new ModelConversionManager object
	     * and the model conversion is started.
	     */
	    if(req.isInitialRequest())
		{
	    	SF_MTMS = this.getSelectedTargets()[0].getName().toString();
	    	// The manager is bound to the first SF and proxy at creation; a later initial request
	    	// reuses it without rebinding.
	    	if(manager == null)
	    	    manager = new ModelConversionManager(gui,SF_MTMS);
	    	try
			{
	    		manager.startModelConversion();
			}
			catch (Exception e) 
			{
				Trace.trace(TRACE_MASKF,"ModelConversionTasklet:Caught UnknownException: " + e);
				// Any failure, checked or not, is wrapped so the framework sees a TaskletException
				// with the original as its cause.
				throw new TaskletException(e);
			}
		}
		Trace.trace(TRACE_MASKT,"<--ModelConversionTasklet.handleRequest() ");
	}
	 
}
