/*
 * Starts removal of a storage enclosure for the first selected target, then forwards the user's
 * result to repair-and-verify. The initial request lazily creates the InstallManager and proxy and
 * calls startRemoveStorageEnclosure. A later request passes the "ReturnMap" data through
 * returnRemoveDaPair and redirects, through the proxy's response, to RepairAndVerifyTasklet. That
 * later request relies on the manager created on the initial request.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.install.InstallManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

public class RemoveDDMEnclosureTasklet extends MMPanelTasklet
{
  // constants
  public final static String TRACE_MASKT = "EGUIIDTT";
  public final static String TRACE_MASKF = "EGUIIDTF";
  public final static String TRACE_MASKD = "EGUIIDTD";
  /**
   * First selected target's name, used only on the initial request.
   */
  private String SF_MTMS;
  /**
   * Created on the first initial request and reused by the follow-up request.
   */
  private InstallManager _installManager;

  
  public RemoveDDMEnclosureTasklet()
  {
    // Assign the toolKitGUI instance
    Trace.trace(TRACE_MASKT, "<->RemoveDDMEnclosureTasklet - ctor");
    this.gui = new InstallGUIProxy(this);
  }
  
  public void cleanupOnError()
  {
    Trace.trace(TRACE_MASKT, "<->RemoveDDMEnclosureTasklet.cleanupOnError()");
  }

  public void handleRequest(PanelTaskletRequest request, 
			    PanelTaskletResponse response)
		    throws TaskletException
  {
      Trace.trace(TRACE_MASKT,"->RemoveDDMEnclosureTasklet.handleRequest()");
      if (request.isInitialRequest())
      {
	//get Target name
	SF_MTMS = this.getSelectedTargets()[0].getName().toString();
	if (_installManager == null)
	  _installManager = new InstallManager();

	if (gui == null)
	  this.gui = new InstallGUIProxy(this);

	try 
	{
	  _installManager.startRemoveStorageEnclosure(SF_MTMS, this.gui);
	}
	catch (PanelDisplayException ex)
	{
	  // Panel display failures become a TaskletException; any other exception is traced and ends
	  // the task.
	  throw new TaskletException(ex.getMessage());
	}
	catch (Exception ex)
	{
	  Trace.trace(TRACE_MASKF, 
		      "caught Exception from Processmanager: "+ex.getMessage()); 
	  response.terminate();
	  return;
	}
      }
      else
      {
	HashMap retMap = (HashMap) request.getData("ReturnMap");
	// Exceptions from returnRemoveDaPair are not caught here and propagate to the framework.
	Map returnMap = _installManager.returnRemoveDaPair(retMap);
	// Called before the redirect issued through the proxy's response below.
	this.removePanelBeanName();
	//hand the returned data on to RepairAndVerifyTasklet
	this.gui.response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet",
				   returnMap);
      }
      Trace.trace(TRACE_MASKT,"<-RemoveDDMnclosureTasklet.handleRequest()");
  }
}
