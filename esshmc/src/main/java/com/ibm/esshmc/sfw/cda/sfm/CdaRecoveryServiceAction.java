/*
 * Runs one emergency recovery procedure as a service action, chosen by the user from a fixed list
 * of procedure names. start asks for the procedure through askRecoveryProcedureToStart. For every
 * procedure except the NCCL power update it also asks for a target SFI. It then turns the name
 * into an XML rules file with resolveXmlFile and a listener step with resolveListenerStep, and
 * fires CdaServiceActionStateEngine with the caller's params map. That map carries the GUI proxy,
 * request and MTMS in, and is read afterwards for CDA_UPDATE_GROUP, which decides whether the
 * outcome is shown as a progress panel or a plain message. The outcome sets the request to state
 * 170, 200 or 180; a failure also opens a problem for CdaException failures and is rethrown as
 * ServiceActionException.
 */
package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CdaRecoveryServiceAction extends ServiceAction 
{
   /**
    * TRACE_MASKT tags nearly every trace call in this class, while TRACE_MASKD tags only the
    * per-pass entry inside the selection loop.
    */
   private static final String TRACE_MASKT = "ECDARSAT"; 
   private static final String TRACE_MASKF = "ECDARSAF"; 
   private static final String TRACE_MASKD = "ECDARSAD"; 
   public static final String CN = "CdaRecoveryServiceAction";
   
   /**
    * Every message id is CALLER_ID with a three-digit suffix appended, so
    * CDAUPD_RECOVERY_PROCEDURE_SUCCESSFUL is CALLER_ID followed by "502"; CALLER_ID is also passed
    * as the caller argument of the GUI calls in start and of the error message in the selection
    * loop.
    */
   public static final String CALLER_ID  = "ECDARSA";
   public static final String CDAUPD_RECOVERY_PROCEDURE_TITLE = CALLER_ID+"500";
   public static final String CDAUPD_RECOVERY_PROCEDURE_ERROR_TITLE = CALLER_ID+"501";
   public static final String CDAUPD_RECOVERY_PROCEDURE_SUCCESSFUL =CALLER_ID+"502";
   public static final String CDAUPD_RECOVERY_PROCEDURE_FAILED =CALLER_ID+"503";
   public static final String CDAUPD_RECOVERY_PROCEDURE_CANCELED =CALLER_ID+"504";
   public static final String CDAUPD_SELECT_RECOVERY_PROCEDURE_PROMPT= CALLER_ID+"505";
   public static final String CDAUPD_SELECT_TOO_MANY_SELECTED= CALLER_ID+"506"; 
   public static final String CDAUPD_RECOVERY_PROCEDURE_CANCELED_FORMATED =CALLER_ID+"508";

   /************************************************
* Recovery procedure names
*********************************************/
   
   public static final String CDAUPD_NCCL_SFI_SLAM_DUNK = "NCCL SFI code activation - IML";
   /**
    * These names are shown in the selection list and compared case-insensitively in
    * resolveXmlFile, resolveListenerStep and start, so editing one string changes the text shown
    * and must still match in all those places.
    */
   public static final String CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML = "NCCL SFI code activation - NO IML";
   public static final String CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR = "NCCL SFI code activation Single LPAR- IML"; 
   public static final String CDAUPD_NCCL_SQ_FIRMWARE_UPDATE = "NCCL Squadron firmware update"; 
   public static final String CDAUPD_NCCL_POWER_UPDATE = "NCCL Power Firmware update";
   public static final String CDAUPD_NCCL_SE_UPDATE = "Storage Enclosure update";
   public static final String CDAUPD_CCL_POWER_UPDATE = "CCL Power Firmware update";
   public static final String CDAUPD_CCL_SQUADRONS_UPGRADE = "CCL Squadrons Upgrade - Single CEC";
   

   /******************************************************
    * CONSTRUCTOR 
    *****************************************************/
   public CdaRecoveryServiceAction()
   {
      CdaTrace.inout(TRACE_MASKT, CN, "CdaRecoveryServiceAction", "");
   }
   public CdaRecoveryServiceAction( PersistentData persistentData )
	  throws ServiceActionException
   {
      // The persisted state goes to ServiceAction first, as Java requires the super call before
      // any other statement; only tracing follows.
      super( persistentData );
      CdaTrace.inout(TRACE_MASKT, CN, "CdaRecoveryServiceAction", "persistentData");
   }
   
   public boolean isUpgradeData() 
   {
      return false;
   }
	  
   //---------------------------------------------------------------------
   // Overridden interface methods
   //---------------------------------------------------------------------

   public void start( Map params ) throws ServiceActionException
   {
	  // params must hold the GUI proxy, the facility MTMS under CdaSD.CDA_SF_MTMS and a CdaRequest
	  // under CdaSD.CDA_REQUEST; the request is used without a null check on the SFI path and in
	  // each outcome branch.
	  String method = "start";
	  CdaTrace.begin(TRACE_MASKT, CN, method, "");
	  
	  String            sfiToUpdate = null;
	  CdaUpdateBundle   updateBundle = null;
	  String            panelTitleName = "action0_title";
      String            messageBoxTitleName = "action0_title";
      String            panelListName = "action0_list";
	  String            panelButtonName = "action0_button";
	  String            panelName = "action0";
	  String[]          panelButtons = {"OK"};
	  
      /************************************************
	   * panel shown with the final status of the procedure
	   ***********************************************/
		
	  HashMap           responseBoxMap = new HashMap();
	  // The single OK button is stored up front because this one map is reused by whichever final
	  // panel (success, cancelled or failed) the outcome displays.
	  responseBoxMap.put(panelButtonName,panelButtons);
		
	  GUIProxy          guiProxy =  (GUIProxy)params.get("GUI_PROXY");
	  String            mtms     = (String) params.get(CdaSD.CDA_SF_MTMS);
	  CdaRequest        cdaRequest  =  (CdaRequest)params.get(CdaSD.CDA_REQUEST);
	  
	  try
	  {
	     /************************************************
		  * Let's ask the user what recovery procedure they would
		  * like to perform and then if necessary, the target SFI
		  ***********************************************/
	     String     procedureSelected = askRecoveryProcedureToStart(guiProxy);
	     sfiToUpdate = null;
	     // Cancel on the procedure list ends as a cancel, as for the target SFI below
	     if(procedureSelected == null)
	     {
	        // This cancel message reaches the outer catch, which sets state 200, shows the
	        // cancelled message and returns without rethrowing.
	        throw new Exception(CdaSD.CANCEL_CDA);
	     }
		 
	     // Only the NCCL power update skips the SFI prompt, so sfiToUpdate stays null and problems
	     // for it are opened against the facility mtms.
	     if(procedureSelected.equals(CDAUPD_NCCL_POWER_UPDATE))
		 {
		      CdaTrace.largeBanner(TRACE_MASKT,CN,method,"Starting Emergency Recovery Utility: "+procedureSelected+ " for target SF: "+mtms);
		 }
	     
	     else
	     {
	        /************************************************
	         * Ask the user for the target SFI
	         ***********************************************/
			cdaRequest.setTargetImageMtms(CdaRequestManager.getSFI(guiProxy,mtms));
			sfiToUpdate = cdaRequest.getTargetImageMtms();
		 
	        // The chosen SFI goes into params because params is the map handed to the state engine
	        // below.
	        params.put(CdaSD.CDA_SFI_MTMS,cdaRequest.getTargetImageMtms());
		 
		    CdaTrace.largeBanner(TRACE_MASKT,CN,method,"Starting Emergency Recovery Utility: "+procedureSelected+ " for target SFI: "+sfiToUpdate);
		    // The banner above is traced before this check, so a cancelled SFI prompt still logs a
		    // start banner before ending as a CDA cancel.
		    if(sfiToUpdate.equals("CANCEL") || sfiToUpdate.equals("No Resources Found"))
		    {
			   throw new Exception(CdaSD.CANCEL_CDA);
			}
		 
	     }
		 
	     if(procedureSelected != null)
	     {
	     
	        /*********************************************
	         * Resolve and open the XML file
		     ********************************************/
		    String fileNameNXml = this.resolveXmlFile(procedureSelected);
		    // resolveXmlFile returns the CONSOLE_PATH system property, then "/", then the rules
		    // file constant for the chosen procedure.
		    File   xmlFile = new File(fileNameNXml);
			params.put("PROBLEM_POLICY","PROBLEM_IGNORE");
		    /*********************************************
			 * start the update via the MM utility defined
			 * xml
			 ********************************************/
			String problemTarget = sfiToUpdate == null ? mtms : sfiToUpdate; 
			// problemTarget is the chosen SFI when one was asked for and the facility mtms
			// otherwise, so for the NCCL power update the veto notifications name mtms.
			try {
				// The false notification is made both after a normal return and first in the
				// catch, so the true state set here is released however fire ends, including when
				// this first call itself throws.
				CdaProblem.notifyVetoListener(true, problemTarget, resolveListenerStep(procedureSelected));
				CdaServiceActionStateEngine.fire(xmlFile,params);
				CdaProblem.notifyVetoListener(false, problemTarget, resolveListenerStep(procedureSelected));
			} catch (Exception e){
			   CdaProblem.notifyVetoListener(false, problemTarget, resolveListenerStep(procedureSelected));

			   /*********************************************
				* close the progress of the update bundle, if any
				*********************************************/
			   CdaUpdateGroup updateGroup = (CdaUpdateGroup)params.get("CDA_UPDATE_GROUP");
			   // CDA_UPDATE_GROUP is read from params after the engine run; when present, its
			   // parent bundle's progress is closed before deciding whether to rethrow.
			   if ( updateGroup != null )
			   {
				   updateBundle = updateGroup.getParentUpdateBundle();
				   updateBundle.closeProgress();
			   }
			   /********************************************
				* a cancel ends normally; only a CDA cancel
				* and other errors are passed on
				*******************************************/
			   if (  CdaSD.CANCEL_CDA.equalsIgnoreCase(e.getMessage())    || 
					CdaSD.CANCEL_GROUP.equalsIgnoreCase(e.getMessage())  || 
						CdaSD.CANCEL_PACKAGE.equalsIgnoreCase(e.getMessage()) )
			   {
				  CdaTrace.largeBanner(TRACE_MASKT,CN,method,"CANCEL RECEIVED: NORMAL EXIT : " + e.getMessage());
				  // A group or package cancel is not rethrown, so control falls through to the
				  // success block below and the request gets state 170; only a CDA cancel reaches
				  // the outer catch and state 200.
				  if (e.getMessage().equalsIgnoreCase(CdaSD.CANCEL_CDA))
				  {
					throw e;
				  }
			   } else {
			      throw e;
			   }
			   
			}
		  }
		  /*********************************************
				* Log the recovery and show the success status
				***********************************************/
		 // The success state is set whether or not an update group was produced.
		 cdaRequest.setState(170);
		 // Failures while logging or displaying success are only traced here, so a completed run
		 // is never turned into a failure by the GUI.
		 try
		 { 
		    CdaUpdateGroup updateGrp = (CdaUpdateGroup)params.get("CDA_UPDATE_GROUP");
		    if(updateGrp != null)
		    {
			   updateBundle = updateGrp.getParentUpdateBundle();
		
		       // Each package name is appended with a leading space; a list of "A" and "B" gives "
		       // A B", which becomes the problem text "Recovery : A B : " followed by the bundle
		       // VRMF.
		       String    allPackages[] = updateBundle.getPackageList();
		       String    displayAll = "";
			   for(int i = 0; i < allPackages.length;i++)
			   {
			      displayAll += " "+allPackages[i];
			   }
		       
		       CdaProblem.openProblem(updateBundle.getStorageFacilityMTMS(),
								      new CdaProblem.Src(CdaProblem.SRC_CDA_SUCESSFUL),
							          "Recovery :"+displayAll+" : "+updateBundle.getVRMF());
			   
	        }
		    
		    /**********************************************
			 * display the final panel with all status info
			 * on the same panel page displayed during the update
			 * process
			 *********************************************/ 
		      
		    if(updateBundle != null)
		    {
		       // updateBundle is non-null when a group was found above or in the inner catch; the
		       // full progress list is then shown on the panel, and otherwise only a plain success
		       // message appears.
		       updateBundle.closeProgress();
		       responseBoxMap.put(messageBoxTitleName, CDAUPD_RECOVERY_PROCEDURE_SUCCESSFUL);
		       responseBoxMap.put(panelListName,updateBundle.getAllProgressInformation());
		       guiProxy.displayPanel(panelName,responseBoxMap,CALLER_ID);
		
		    }
		    else
   		       guiProxy.showGeneralMsg(CDAUPD_RECOVERY_PROCEDURE_TITLE, CDAUPD_RECOVERY_PROCEDURE_SUCCESSFUL,CALLER_ID);
      
		 } 
		 catch (Exception e)
		 {
		    CdaTrace.error(TRACE_MASKT,CN,method,"GUI error displaying successful status "+e.getMessage(),e);
	     }
	     
	   }
	   catch (Exception exc)
	   {
		  // Every exception is traced first; the three cancel messages end quietly, and anything
		  // else is reported and rethrown.
		  CdaTrace.error(TRACE_MASKT,CN,method,exc.getMessage(),exc);
		  if (CdaSD.CANCEL_CDA.equalsIgnoreCase(exc.getMessage()) 
			   || CdaSD.CANCEL_GROUP.equalsIgnoreCase(exc.getMessage()) 
			   || CdaSD.CANCEL_PACKAGE.equalsIgnoreCase(exc.getMessage()))
		  {
		    try
			{
			  // State 200 marks the request as cancelled; the progress panel is used only when an
			  // update group with a parent bundle exists.
			  cdaRequest.setState(200);
			  CdaUpdateGroup    updateGrp = (CdaUpdateGroup)params.get("CDA_UPDATE_GROUP");
			  if(updateGrp != null)
			  {
			     updateBundle = updateGrp.getParentUpdateBundle();
	             if(updateBundle != null)
			     {
		            responseBoxMap.put(messageBoxTitleName, CDAUPD_RECOVERY_PROCEDURE_CANCELED);
		            responseBoxMap.put(panelListName,updateBundle.getAllProgressInformation());
				    guiProxy.displayPanel(panelName,responseBoxMap,CALLER_ID);
				 }
			  }
			  else
			  {
				 guiProxy.showGeneralMsg(CDAUPD_RECOVERY_PROCEDURE_ERROR_TITLE, CDAUPD_RECOVERY_PROCEDURE_CANCELED_FORMATED,CALLER_ID);
			  }
			} 
			catch (Exception e)
			{
			   CdaTrace.error(TRACE_MASKT,CN,method,"GUI error displaying error status "+e.getMessage(),e);
		    }
		    /*********************************************************
			 * if cancelling don't throw anything back
			 ********************************************************/
		  }
		  else
		  {
		     /*******************************************************
			  * Open a problem for the failure
			  *******************************************************/
		     if(exc instanceof CdaException)
		     {
		        // Only CdaException failures open a problem, against the chosen SFI or against the
		        // facility mtms when no SFI was asked for; a failure to open it is traced and does
		        // not stop the error display.
		        CdaException cdaExc = (CdaException)exc;
		     
		        try
			    {
			      if(sfiToUpdate == null)
			      {
			         CdaProblem.openProblem(mtms, cdaExc);
			      }
				  else
				  {
				     CdaProblem.openProblem(sfiToUpdate, cdaExc);
				  }
			    }
			    catch (Exception exception_exc) 
			    {
			       CdaTrace.error(TRACE_MASKT,CN,method, "Error opening a problem",exception_exc);
			    }
		    }
		    try
		    {
		       // State 180 marks the request as failed before the failure is shown and rethrown.
		       cdaRequest.setState(180);
			   CdaUpdateGroup    updateGrp = (CdaUpdateGroup)params.get("CDA_UPDATE_GROUP");
			   if(updateGrp != null)
			   {
			      updateBundle = updateGrp.getParentUpdateBundle();
	              if(updateBundle != null)
			      {
		             responseBoxMap.put(messageBoxTitleName, CDAUPD_RECOVERY_PROCEDURE_FAILED);
		             responseBoxMap.put(panelListName,updateBundle.getAllProgressInformation());
				     guiProxy.displayPanel(panelName,responseBoxMap,CALLER_ID);
				  }
			   }
			   else
			   {
				  guiProxy.showErrorMsg(CDAUPD_RECOVERY_PROCEDURE_ERROR_TITLE, CDAUPD_RECOVERY_PROCEDURE_FAILED,CALLER_ID,true);
			   }
			 } 
			 catch (Exception e)
			 {
			    CdaTrace.error(TRACE_MASKT,CN,method,"GUI error displaying error status "+e.getMessage(),e);
		     }				   
		    /**********************************************************
			 * throw the exception so the service action
			 * is reported as failed
			 *********************************************************/
		    throw new ServiceActionException(exc);	   
		  } 
	   }
	   // Reached after success and after any cancel; a failure leaves through the throw above, so
	   // no exit trace is written for it.
	   CdaTrace.exit(TRACE_MASKT,CN,method,"");
   }
      
   /**
    * Shows the procedure list and repeats until exactly one entry is ticked or the panel is left
    * another way, returning the ticked name, or null on cancel or on any exception, which start
    * treats as a cancel.
    */
   public String  askRecoveryProcedureToStart(GUIProxy guiProxy)
   {
	 String            panelTitleName = "action0_title";
	 String            panelListName = "action0_list";
	 String            panelListOptionName = "action0_option";
	 String            panelButtonName = "action0_button";
	 String            procedureSelected =  null;
	 
	 String method = "askRecoveryProcedureToStart";
	 CdaTrace.begin(TRACE_MASKT,CN,method,"");
     boolean           Ok = false;
     
     HashMap           panelUpdateMap = new HashMap();
	 
	 panelUpdateMap.put(panelTitleName, CDAUPD_SELECT_RECOVERY_PROCEDURE_PROMPT);
	 
	 /****************************************************
	  * Get the list of available upgrade recovery procedures
	  ***************************************************/
	  
	 String[] allProcedures = this.getListProcedures();
	 
     // The names shown and the array used to map the reply back come from the same call, so
     // position i of the boolean reply names allProcedures[i].
     panelUpdateMap.put(panelListName, allProcedures);
	 
	 String[] panelButtons = {"Okay","Cancel"};
	 
	 panelUpdateMap.put(panelButtonName,panelButtons);
	  
	 try
	 {
	   while(!Ok)
	   {
		  CdaTrace.entry(TRACE_MASKD,CN,method, "Asking user to select Update Procedure");
		  
		  HashMap responseMap = (HashMap)guiProxy.displayPanel("action0",panelUpdateMap,"");
	 
		  // The reply map holds the pressed button under the button key; any value other than
		  // "Button1" counts as a cancel and returns null.
		  if(((String)responseMap.get(panelButtonName)).equals("Button1"))
		  {
	         boolean[] selectedVector = (boolean[])responseMap.get(panelListName);
	         // The scan stops once three ticks are counted, and selectedIndex keeps the last
	         // ticked position, which is used only when the count is exactly one; ticks at
	         // positions 2 and 5 give a count of 2 and a redisplay.
	         int      numberOfSelection  = 0;
			 int      selectedIndex = 0;
			 /**********************************************
			  * only need to determine if one is selected
			  * so we will limit the loop
			  *********************************************/
			 for(int i = 0; i < selectedVector.length && numberOfSelection < 3;i++)
	         {
	            if(selectedVector[i])
		        {
		           numberOfSelection++;
				   selectedIndex = i;
		        }
	         }
		  
		     // Zero ticks or several both show the CDAUPD_SELECT_TOO_MANY_SELECTED error, after
		     // which the loop shows the same panel again.
		     if(numberOfSelection == 1)
		     {
		        Ok = true;
		        procedureSelected = allProcedures[selectedIndex];
		     }
		     else
		     {
		        CdaTrace.error(TRACE_MASKT,CN,method,"More than one procedure selected.");
		        CdaTrace.error(TRACE_MASKT,CN,method,"GUI showErrorMsg");
	            guiProxy.showErrorMsg(CDAUPD_RECOVERY_PROCEDURE_ERROR_TITLE, CDAUPD_SELECT_TOO_MANY_SELECTED,CALLER_ID,true);
		     }
		  }
		  else
		  {
		     Ok = true;
		     procedureSelected = null;
		  }
		}   
	
     }
	 catch (Exception exc)
	 {
	    // procedureSelected is set only on the step that ends the loop, so an exception here
	    // always leads to a null return.
	    CdaTrace.error(TRACE_MASKT,CN,method, exc.getMessage(),exc);
	    CdaTrace.exit(TRACE_MASKT,CN,method, "No SFI selected!");
	 }
	 
     CdaTrace.exit(TRACE_MASKT,CN,method, "");
	 return procedureSelected;
   }   
   
   
   /**
    * Matches the name case-insensitively and builds the CONSOLE_PATH system property, then "/",
    * then the matching rules constant; a name matching none returns null, and if CONSOLE_PATH is
    * unset, StringBuffer appends the text "null" in its place.
    */
   public String  resolveXmlFile(String recoveryProcedure)
   {	
      String   xmlFileName = null;
      String   method = "resolveXmlFile";
      CdaTrace.begin(TRACE_MASKT,CN,method, "");
      
      if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SFI_SLAM_DUNK))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_NO_IML).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_SINGLE_LPAR).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SQ_FIRMWARE_UPDATE))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_SQ_FIRMWARE).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_POWER_UPDATE))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_NCCL_FORCED_POWER_FIRMWARE).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SE_UPDATE))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_NCCL_STORAGE_ENCLOSURE_FIRMWARE).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_CCL_POWER_UPDATE))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_CCL_FORCED_POWER_FIRMWARE).
		                    toString();
      }
      else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_CCL_SQUADRONS_UPGRADE))
      {
	     xmlFileName = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append("/").
		                    append(CdaSD.MM_RULES_RECOVERY_CCL_SQUADRONS_FIRMWARE).
		                    toString();
      }
      
      // The exit trace records the resolved path, or null when no name matched.
      CdaTrace.exit(TRACE_MASKT,CN,method, xmlFileName);
      
	  return    xmlFileName;
    }
    
    /**
     * The array order is the display order, with the NO IML activation first; a new procedure
     * needs an entry here, in resolveXmlFile and in resolveListenerStep, and a name missing from
     * resolveListenerStep gets a null step.
     */
    public String[]  getListProcedures()
    {
       String[] allProcedures = {CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML,
	                             CDAUPD_NCCL_SFI_SLAM_DUNK,
		                         CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR,
		                         CDAUPD_NCCL_SQ_FIRMWARE_UPDATE,
		                         CDAUPD_NCCL_POWER_UPDATE,
		                         CDAUPD_NCCL_SE_UPDATE,
		                         CDAUPD_CCL_POWER_UPDATE,
		                         CDAUPD_CCL_SQUADRONS_UPGRADE};
	   return allProcedures;				      
    }
	
	/**
	 * Maps the three SFI activation variants to the SFI package step, both squadron procedures to
	 * the SQ step, the NCCL and CCL power updates to the shared power step and the storage
	 * enclosure update to the SE step; any other name gives null.
	 */
	public String resolveListenerStep(String recoveryProcedure)
	{
		String strListenerStep = null;
	  String method  = "resolveListenerStep";
		CdaTrace.begin(TRACE_MASKT,CN,method, "");

		if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SFI_SLAM_DUNK) || recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SFI_SLAM_DUNK_NO_IML) || recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SFI_SLAM_DUNK_SINGLE_LPAR) )
		{
			strListenerStep = CdaSD.CDA_UPDATE_PACKAGE_SFI;
		}
		else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SQ_FIRMWARE_UPDATE) || recoveryProcedure.equalsIgnoreCase(CDAUPD_CCL_SQUADRONS_UPGRADE))
		{
			strListenerStep = CdaSD.CDA_UPDATE_PACKAGE_SQ;
		}
		else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_POWER_UPDATE))
		{
			strListenerStep = CdaSD.CDA_UPDATE_PACKAGE_POWER;
		}
		else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_NCCL_SE_UPDATE))
		{
			strListenerStep = CdaSD.CDA_UPDATE_PACKAGE_SE;
		}
		else if(recoveryProcedure.equalsIgnoreCase(CDAUPD_CCL_POWER_UPDATE))
		{
			strListenerStep = CdaSD.CDA_UPDATE_PACKAGE_POWER;
		}
		CdaTrace.exit(TRACE_MASKT,CN,method, strListenerStep);
		
	  	return strListenerStep;
	
	}
}
