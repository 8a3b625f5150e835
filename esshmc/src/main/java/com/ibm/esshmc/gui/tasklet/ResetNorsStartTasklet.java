/*
 * Runs the reset-NORS-start operation for the first selected target's LPAR. The initial request
 * builds an LparManager from the target name and LPAR GUI proxy, then calls resetNorsStart. If the
 * manager set no response, the response is terminated. Every exception is rethrown as a
 * TaskletException, and non-initial requests are only traced.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.LparManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class ResetNorsStartTasklet extends MMPanelTasklet
{
  // constants
  public final static String TRACE_MASKT = "EGUIRSTT";
  public final static String TRACE_MASKF = "EGUIRSTF";
  public final static String TRACE_MASKD = "EGUIRSTD";
  private String SF_MTMS;
  /**
   * Built once, with the target name and proxy of the first initial request; later initial
   * requests on the same instance reuse it.
   */
  private LparManager _lparManager;

  public ResetNorsStartTasklet()
  {
	  if (Trace.LEVEL >= 1) 
		Trace.trace(TRACE_MASKT,
			"<->ResetNorsStartTasklet - ctor ");
	  this.gui = new LparGUIProxy(this);
  }
  
  public void cleanupOnError()
  {
	  if (Trace.LEVEL >= 1) 
      	Trace.trace( TRACE_MASKT,
		   "<->ResetNorsStartTasklet.cleanupOnError()");
  }

  public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
    throws TaskletException
  {
	if (Trace.LEVEL >= 1) 
	    Trace.trace(TRACE_MASKT,
		    "->ResetNorsStartTasklet.handleRequest()");
    	if (request.isInitialRequest())
	{       
	    //get Target name
	    SF_MTMS = this.getSelectedTargets()[0].getName().toString();    
	    if (_lparManager == null)
	    {
		_lparManager = new LparManager(SF_MTMS, this.gui);
	    }
	    try 
	    {
		
		_lparManager.resetNorsStart();
		// Terminates only when resetNorsStart left no response, so any panel the manager set is
		// kept.
		if (!response.isResponseSet())
		{
		    response.terminate();
		    if(Trace.LEVEL>=3)
			Trace.trace( TRACE_MASKD,
			"resetNorsStart() returns, terminate" );
		}
	    }
	    catch (PanelDisplayException ex)
	    {
		throw new TaskletException(ex.getMessage());
	    }
	    catch (Exception ex)
	    {
		Trace.trace(TRACE_MASKF, 
		"caught Exception from Processmanager: "+ex.getMessage()); 
		// Unlike the sibling tasklets, general exceptions are rethrown rather than ending the task
		// quietly.
		throw new TaskletException(ex.getMessage());
	    }
	}
	if (Trace.LEVEL >= 1) 
	    Trace.trace(TRACE_MASKT,
		    "<-ResetNorsStartTasklet.handleRequest()");
  }
}
