/*
 * Starts removal of I/O drawer components for the first selected target, then hands the user's
 * answer on to repair-and-verify. On the initial request it stores the target name, lazily creates
 * the InstallManager and GUI proxy, and calls startRemoveIODrawers. On any later request it reads
 * the "ReturnMap" data, converts it with returnHAs, and redirects to RepairAndVerifyTasklet with
 * the resulting map. The later request uses the manager that an earlier initial request created on
 * this instance.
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

public class RemoveIODrawerComponentsTasklet extends MMPanelTasklet
{
  // constants
  public final static String TRACE_MASKT = "EGUIRITT";
  public final static String TRACE_MASKF = "EGUIRITF";
  public final static String TRACE_MASKD = "EGUIRITD";
  /**
   * Name of the first selected target, taken on the initial request and passed to
   * startRemoveIODrawers.
   */
  private String SF_MTMS;
  /**
   * Created on the first initial request and reused by follow-up requests that call returnHAs.
   */
  private InstallManager _installManager;
  
  public RemoveIODrawerComponentsTasklet()
  {
    // Assign the toolKitGUI instance
    Trace.trace(TRACE_MASKT, "<->RemoveIODrawerComponentsTasklet - ctor ");
    // The proxy is bound to this tasklet and passed to the install manager, which uses it to show
    // panels.
    this.gui = new InstallGUIProxy(this);
  }
  
  public void cleanupOnError()
  {
    Trace.trace(TRACE_MASKT, "<->RemoveIODrawerComponentsTasklet.cleanupOnError()");
  }

  public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
    throws TaskletException
  {
      Trace.trace(TRACE_MASKT,"->RemoveIODrawerComponentsTasklet.handleRequest()");
      if (request.isInitialRequest())
      {
	//get Target name
	SF_MTMS = this.getSelectedTargets()[0].getName().toString();
	if (_installManager == null)
	  _installManager = new InstallManager();
	// Recreates the proxy only if the field was cleared after construction.
	if (gui == null)
	  this.gui = new InstallGUIProxy(this);
	try 
	{
	  _installManager.startRemoveIODrawers(SF_MTMS, this.gui);
	}
	catch (PanelDisplayException ex)
	{
	  // Panel display failures reach the framework as a TaskletException carrying only the
	  // message; any other exception is traced and ends the task quietly.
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
	//deal with returned data;
	HashMap RetMap = (HashMap) request.getData("ReturnMap");  
	// Stays null unless returnHAs succeeds, and in that case the redirect below receives its
	// result.
	Map haMap = null;
	Trace.trace(TRACE_MASKT, "handleRequest() -- "+RetMap.get("Button Name"));
	try 
	{
	  // If returnHAs fails, the tasklet terminates instead of redirecting.
	  haMap = _installManager.returnHAs(RetMap);
	}
	catch (Exception ex)
	{
	  System.out.println("calling returnHAs"+ex.getMessage());
	  response.terminate();
	  return;
	}
	// Called before the redirect, and only when returnHAs returned normally.
	this.removePanelBeanName();
	// RepairAndVerifyTasklet is named by its class name and receives the map from returnHAs as its
	// data.
	response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet",haMap );
      }
      Trace.trace(TRACE_MASKT,"<-InstallIODrawerComponentsTasklet.handleRequest()");
  }
}
