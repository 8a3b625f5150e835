/*
 * Resets global metadata for the selected storage facility image after the user confirms. On the
 * initial request it asks through a message proxy. On yes, it looks up the
 * IBM.EssStorageFacilityImage resource whose storageFacilityImageMTMS equals the target name, and
 * runs the resetGlobalMetadata action on its primary key. It then shows either an error or a
 * success message. Any exception is traced and shown as the error message. Every request that
 * reaches the end terminates the response, including non-initial requests and a "No" answer.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ResetMetaDataTasklet extends MMPanelTasklet 
{
  // constants
  public final static String TRACE_MASKT = "ECASSFIT";
  public final static String TRACE_MASKF = "ECASSFIF";
  public final static String TRACE_MASKD = "ECASSFID";
  public final static String RESET_METADATA_CONFIRM_TITLE   = "ECASSFI043";
  public final static String RESET_METADATA_CONFIRM_MSG     = "ECASSFI044";
  public final static String RESET_METADATA_ERR_TITLE       = "ECASSFI045";
  public final static String RESET_METADATA_ERR_MSG         = "ECASSFI046";
  public final static String RESET_METADATA_SUCCESS_TITLE   = "ECASSFI047";
  public final static String RESET_METADATA_SUCCESS_MSG     = "ECASSFI048";

  /**
   * First selected target's name, inserted verbatim into the lookup criteria.
   */
  private String SFI_MTMS;

  public ResetMetaDataTasklet()
  {
    if (Trace.LEVEL >= 1) 
	    Trace.trace(TRACE_MASKT,"--> ResetMetaDataTasklet() ");
	// Supplies the confirm, error and general message dialogs used by handleRequest.
	this.gui = new MessageGUIProxy(this);
    if (Trace.LEVEL >= 1) 
	    Trace.trace(TRACE_MASKT,"<--ResetMetaDataTasklet() ");
  }
  
  public void cleanupOnError()
  {
	if (Trace.LEVEL >= 1)
	  Trace.trace(TRACE_MASKT,"->cleanupOnError()");
	if (Trace.LEVEL >= 1)
      Trace.trace(TRACE_MASKT,"<-cleanupOnError()");      
  }
  
  /**
   * handle the ResetMetaData request from the GUI
   */
  
  public void handleRequest(PanelTaskletRequest request, 
			    PanelTaskletResponse response)
	  throws TaskletException
  {
    if (Trace.LEVEL >= 1) 
 	    Trace.trace(TRACE_MASKT,"-->ResetMetaDataTasklet.handleRequest() ");

    String sCriteria;
    // Created per call, so the single attribute name added below never accumulates across
    // requests.
    Vector v = new Vector();

    if (request.isInitialRequest())
    {	
	//get Target name
	SFI_MTMS = this.getSelectedTargets()[0].getName().toString();	
	try 
	    {
		// Only a true result proceeds; false is treated as the user choosing No.
		if (gui.showConfirmMsg( RESET_METADATA_CONFIRM_TITLE, 
								RESET_METADATA_CONFIRM_MSG, null ) == true) 
		{
			// The name goes between single quotes with no escaping: a target named T yields
			// storageFacilityImageMTMS == 'T'.
			sCriteria = new String (
                "storageFacilityImageMTMS == '" + SFI_MTMS + "'") ;          
			
			RMCResourceServiceImpl rsrcsvs = new RMCResourceServiceImpl();
			// The environment selects the resource class and the "DM" session scope, and is set
			// before findByCriteria.
			Map		map1 = new HashMap();    
			map1.put("className","IBM.EssStorageFacilityImage");    
			map1.put("sessionScope","DM");        
			rsrcsvs.setEnvironment(map1);
			
			//Criteria information
			HashMap staticCriteria = new HashMap();
			v.add("storageFacilityImageMTMS");   
			staticCriteria.put("Static",v);
			
			// The static criteria list storageFacilityImageMTMS under the "Static" key.
			Collection c = rsrcsvs.findByCriteria( sCriteria, staticCriteria, null );

			// Only the first match is used. An empty result makes next() throw
			// NoSuchElementException, which the catch below reports as the error message.
			RMCResourceServiceDataBean db = (RMCResourceServiceDataBean) c.iterator().next();

			RMCResourcePrimaryKeyImpl key = (RMCResourcePrimaryKeyImpl)db.getPrimaryKey();

			//Action
			String actionName = "resetGlobalMetadata"; 

			// The action result is an array of maps that are scanned below for an error key.
			Map actionResp[] = rsrcsvs.invokeAction(actionName, key, null);   

			//Parse out the return data	
			boolean foundResponse = false;	
			// Every map is checked, so a result with two maps holding ResponseErrorId shows the
			// error dialog twice and no success message.
			for (int i = 0; i < actionResp.length; i++)
				{
					if (actionResp[i].containsKey("ResponseErrorId"))
						{
							gui.showErrorMsg(RESET_METADATA_ERR_TITLE,
												RESET_METADATA_ERR_MSG, null, true);
							Trace.trace(TRACE_MASKF, 
										"<->ResetMetaDataTasklet: Found ResponseErrorID in actions results:"+actionResp[i].toString());
							foundResponse = true;
						}				
				}
			
			// Success is shown only when no map had the error key, which includes an empty result
			// array.
			if (!foundResponse) 
				{
					gui.showGeneralMsg(RESET_METADATA_SUCCESS_TITLE,
											RESET_METADATA_SUCCESS_MSG, null);
				}
		}
		else
		{
			//User hit the NO button
			Trace.trace(TRACE_MASKF, 
						"<->ResetMetaDataTasklet: User choose not to run the resetMetadata command: Clicked on NO");
		}
		
	}
    catch (Exception ex)
        {
          // All failures are traced and shown to the user with the error message, and the task
          // still terminates below.
          Trace.trace(TRACE_MASKF, 
                      "<->ResetMetaDataTasklet:Caught exception when running the script: "+ex.getMessage());                    
          // Nested so that a failing error dialog is only traced and control still reaches
          // response.terminate().
          try
            {
              gui.showErrorMsg(RESET_METADATA_ERR_TITLE,
                                  RESET_METADATA_ERR_MSG, null, true);
            }
          catch (Exception ex2)
            {
              Trace.trace(TRACE_MASKF, 
                          "<->ResetMetaDataTasklet:Could not show the error message: "+ex2.getMessage());
            }
        }   
	    
    }
	
	if (Trace.LEVEL >= 1) 
	    Trace.trace(TRACE_MASKT,"<--ResetMetaDataTasklet.handleRequest() ");
	// Reached on yes, on no, after handled failures and for non-initial requests, so the task ends
	// after a single pass.
	response.terminate ();
  }  
}
