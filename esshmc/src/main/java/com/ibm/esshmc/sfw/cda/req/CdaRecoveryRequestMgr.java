package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiHandler;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.CdaWebSmApi;
import com.ibm.esshmc.sfw.cda.common.CdapException;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.sfm.CdaRecoveryServiceAction;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.um.UpdateableLpar;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This is the CdaRecoveryRequestMgr class implementation. This class manages
 * the recovery utilities menu of the CDA GUI.
 */

public class CdaRecoveryRequestMgr 
    extends CdaRequestManager
{
    //----------- Public class constants
    /** The caller ID of this code.                */
    public static final String CALLER_ID  = "ECDARRM";  // Caller ID of this code

    /** The trace mask for entry and exit of this class    */
    public static final String TRACE_MASKT = CALLER_ID + "T";

    /** This is the trace mask for debug messages used.    */
    public static final String TRACE_MASKF = CALLER_ID + "F";

    /** This is the trace mask for debug messages used.    */
    public static final String TRACE_MASKD = CALLER_ID + "D";

    
    /** The class name of this code                        */
    public static final String CN   = "CdaRecoveryRequestMgr";

    //Panel for Recovery Utilities Requests
    public static final String CDAUTL_RCV_BACKLEVEL_TITLE                     = "Reversion Squadrons Firmware"; // Do not NLS this string.
    public static final String CDAUTL_RCV_SINGLE_STEP                         = "Single Step Update"; // Do not NLS this string.
    public static final String CDAUTL_RCV_PREFERENCES                         = "Advanced configuration"; // Do not NLS this string.
    public static final String CDAUTL_RCV_EMERGENCY                           = "Emergency Utilities"; // Do not NLS this string.
    public static final String CDAUTL_RCV_QUIESCE_SFI_TITLE                   = "Quiesce SFI"; // Do not NLS this string.
    public static final String CDAUTL_RCV_DISPLAY_CDA_SFI_ATTRIBUTES          = "Display CDA SFI Attributes"; // Do not NLS this string.
    public static final String CDAUTL_RCV_RESET_CDA_SFI_ATTRIBUTES            = "Reset CDA SFI Attributes"; // Do not NLS this string.
    public static final String CDAUTL_RCV_RUN_CDA_PRE_VERIFY                  = "Run CdaPreVerify"; // Do not NLS this string.
    public static final String CDAUTL_RCV_RESET_VETO_LISTENER                 = "Reset call home blocking"; // Do not NLS this string.
    public static final String CDAREC_RECOVERY_TITLE                           = "ECDARRM526";
    public static final String CDAREC_RECOVERY_ERROR_TITLE                     = "ECDARRM527";

    // Used by code activation recovery
    public static final String CDAUPD_SELECT_AT_LEAST_ONE_LPAR                = "ECDARRM530";
    public static final String CDAUPD_NO_LPAR_SELECTED_TITLE                  = "ECDARRM531";
    public static final String CDAUPD_SELECT_LPAR_MESSAGE_PROMPT              = "ECDARRM532";
        
    // Used by EC upgrade (CCL only)
    public static final String CDAUPD_SELECT_CEC_MESSAGE_PROMPT               = "ECDARRM533";
    public static final String CDAUPD_SQUADRONS_UPGRADE_TITLE                 = "ECDARRM534";
    public static final String CDAUPD_SQUADRONS_UPGRADE_INVALID_SELECTION_MESSAGE = "ECDARRM535";
    
    // Used by "Run CdaPreVerify"
    public static final String CDAUTL_PRE_VERIFY_IN_PROGRESS                  = "ECDARRM540";
    public static final String CDAUTL_PRE_VERIFY_SUCCESS                      = "ECDARRM541";
    public static final String CDAUTL_PRE_VERIFY_ERROR                        = "ECDARRM542";
    
    // Used by Reversion Squadrons Firmware recovery (reboot / backlevel)
    public static final String CDAUPD_SQUADRONS_BACKLEVEL_TITLE          = "ECDARRM536";
    public static final String CDAUPD_SELECT_CEC_TO_BACKLEVEL_MESSAGE    = "ECDARRM537";
    public static final String CDAUPD_STORAGE_FACILITY_QUERY_ERROR       = "ECDARRM538";
    public static final String CDAUPD_DETERMINE_FLASH_SIDE_ERROR         = "ECDARRM539";
    public static final String CDAUPD_ALREADY_BOOTED_FROM_PERM_ERROR     = "ECDARRM543";
    public static final String CDAUPD_QUIESCE_IN_PROGRESS                = "ECDARRM544";
    public static final String CDAUPD_SHUTDOWN_IN_PROGRESS               = "ECDARRM545";
    public static final String CDAUPD_CHANGE_FLASH_SIDE_ERROR            = "ECDARRM546";
    public static final String CDAUPD_DEEP_IPL_IN_PROGRESS               = "ECDARRM547";
    public static final String CDAUPD_DEEP_IPL_ERROR                     = "ECDARRM548";
    public static final String CDAUPD_SQUADRONS_BACKLEVEL_COMPLETE_MESSAGE  = "ECDARRM549";
    public static final String CDAUPD_LPAR_BOOT_IN_PROGRESS                 = "ECDARRM550";
    public static final String CDAUPD_LPAR_FAILED_TO_BOOT_ERROR             = "ECDARRM551";
    public static final String CDAUPD_RESUME_IN_PROGRESS                    = "ECDARRM552";
    public static final String CDAUPD_EXCEPTION_DURING_BACKLEVEL_ERROR      = "ECDARRM553";
    public static final String CDAUPD_EXCEPTION_AFTER_BACKLEVEL_ERROR       = "ECDARRM554";
    public static final String USER_CANCELLED_UPDATE = "User cancelled update";

    //------------ Private class data members                       ------------//
    /** Attribute names of the managed system MTMS values          */
    private static final String MANAGED_SYSTEM0_MTMS  = "managedSystem0MTMS";
    private static final String MANAGED_SYSTEM1_MTMS  = "managedSystem1MTMS";
    
    /**
     * The constructor for the CdaRecoveryRequestMgr class.
     * <p>
     * Save the request, reset the status and mark this
     * as a non-concurrent update. 
     * </p>
     * @param request Request that requires a request manager
     * @param guiProxy GUI Proxy to communicate with the Java GUI
     */
    public CdaRecoveryRequestMgr(CdaRequest request, GUIProxy guiProxy)
    {
        super(request, guiProxy);

        String methodName = "Constructor";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // Initialize member data
        this.setStatus(0);
        // Recovery utilities always run as a non-concurrent update.
        this.concurrentUpdate = false;
        
        CdaTrace.exit(TRACE_MASKT,  CN, methodName, "");
    } // CdaRecoveryRequestMgr

  /**
   * Fire the CdaRecoveryRequestMgr, which is typically done as a separate thread.
   *
   * @throws PanelDisplayException on GUI display errors
   */

  public void run() 
  throws PanelDisplayException
  {
      String methodName = "run";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

      try
      {
          // check to see what the user selected
          int currButton = -1;
          boolean didWork = false;

          // The index returned follows the order of this array; the switch cases below rely on
          // that order, so adding or reordering entries means renumbering the cases as well.
          currButton = CdaGuiHandler.selectFromList(this.guiProxy,
                                                    "Select Recovery Utility", 
                                                    new String[]{CDAUTL_RCV_BACKLEVEL_TITLE, 
                                                                 CDAUTL_RCV_PREFERENCES,
                                                                 CDAUTL_RCV_EMERGENCY,
                                                                 CDAUTL_RCV_DISPLAY_CDA_SFI_ATTRIBUTES,
                                                                 CDAUTL_RCV_RESET_CDA_SFI_ATTRIBUTES,
                                                                 CDAUTL_RCV_RUN_CDA_PRE_VERIFY,
                                                                 CDAUTL_RCV_RESET_VETO_LISTENER});

          switch(currButton)
          {
              case 0:  // CDAUTL_RCV_BACKLEVEL_TITLE
                  String traceString = CDAUTL_RCV_BACKLEVEL_TITLE;
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);

                  this.performSquadronsBacklevel();
                  break;

              case 1:  // CDAUTL_RCV_PREFERENCES
                  traceString = CDAUTL_RCV_PREFERENCES;
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);

                  CdaRequestManager.displayPreferences(guiProxy);

                  break;

              case 2:  // CDAUTL_RCV_EMERGENCY
                  traceString = CDAUTL_RCV_EMERGENCY;
                  CdaTrace.entry(TRACE_MASKD, CN, methodName, traceString);

                  didWork = CdaRequestManager.displayNonDefaultPreferences(guiProxy);

                  if(didWork == true)
                  {
                      // When this preference is on, recovery runs locally through the service
                      // action. Otherwise ownership of the request is taken through Network WebSM,
                      // and logout always runs in the finally block even if login fails.
                      if(CdaRequestManager.isNoWebSmDisconnectEnabled())
                      {
                          // Perform Recovery
                          //----------------------------------------------
                          CdaRecoveryServiceAction cdaRecoveryServiceAction;
                          cdaRecoveryServiceAction = new CdaRecoveryServiceAction();
                          HashMap hashMap = new HashMap( );

                          // Generic Data 
                          hashMap.put( "GUI_PROXY", guiProxy);
                          hashMap.put( CdaSD.CDA_SF_MTMS, this.getTargetMtms());
                          hashMap.put( CdaSD.CDA_REQUEST, this.getRequest());
                          try
                          {
                              // Run the recovery
                              //-------------------------------------
                              cdaRecoveryServiceAction.start(hashMap);
                          }
                          catch(Exception e)
                          {
                              CdaTrace.error(TRACE_MASKT,
                                             CN,
                                             methodName,
                                             "Recovery failed",
                                             e);
                          }
                      }
                      else
                      {
                          // Use Network WebSM 
                          //----------------------------------------------
                          this.setStatus(0);
                          
                          CdaWebSmApi webSmApi = new CdaWebSmApi( guiProxy );
        
                          try
                          {
                              // Login to NWSM under the bogus userId
                              webSmApi.login("webSm", "dummyPasswd");
                              
                              webSmApi.takeRequestOwnership(request.getOwnerMtms(),
                                                            request.getTimeStarted(),
                                                            1);

                          }
                          catch(CdapException e)
                          {
                              CdaTrace.error(TRACE_MASKT,
                                             CN,
                                             methodName,
                                             "Error using NetworkWebSM",
                                             e);
                          }
                          finally
                          {
                              webSmApi.logout();
                          }
                      }
                  }
                  break;
                  
              case 3:  // CDAUTL_RCV_DISPLAY_CDA_SFI_ATTRIBUTES
                  
                  try
                  {
                      traceString = CDAUTL_RCV_DISPLAY_CDA_SFI_ATTRIBUTES;
                      CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);
                      //Targeted_Image_MTMS
                      //------------------------------------------------------------------
                      this.setTargetImageMtms(CdaRequestManager.getSFI(this.guiProxy, this.getTargetMtms()));

                      //------------------------------------------------------------------
                      if( this.getTargetImageMtms().equals( "CANCEL" ) ||
                          this.getTargetImageMtms().equals( "No Resources Found") )
                      {
                          break;
                      }
                      
                      traceString = "Target SFI MTMS: " + this.getTargetImageMtms();
                      CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);

                      // Generate the Display Panel
                      //SFI Attributes

                      HashMap map = (HashMap)CdaUtilities.getCdaStatusOnLpar(this.getTargetImageMtms());

                      // If the status map is null, all eight entries stay null and the panel is
                      // shown with an empty list. Any one missing key raises a
                      // NullPointerException, which the outer catch in run() logs and swallows.
                      String newlist[] = new String[8];
                      if (map != null) {
                          newlist[0] = "cdaCommittedBundleVrmf = " + map.get("cdaCommittedBundleVrmf").toString();
                          newlist[1] = "cdaUpdateBundleVrmf = " + map.get("cdaUpdateBundleVrmf").toString();
                          newlist[2] = "cdaUpdatePhaseEffector = " + map.get("cdaUpdatePhaseEffector").toString();
                          newlist[3] = "cdaUpdatePhaseManagedSystemMTMS = " + map.get("cdaUpdatePhaseManagedSystemMTMS").toString();
                          newlist[4] = "cdaUpdatePhasePackage = " + map.get("cdaUpdatePhasePackage").toString();
                          newlist[5] = "cdaUpdatePhaseRecoveryMap = " + map.get("cdaUpdatePhaseRecoveryMap").toString();
                          newlist[6] = "cdaUpdatePhaseSRC = " + map.get("cdaUpdatePhaseSRC").toString();
                          newlist[7] = "cdaUpdateStatus = " + map.get("cdaUpdateStatus").toString();
                      }
                      try
                      {
                          Map guiData = new HashMap();
                          String[] bi = { new String("OK") };
                          guiData.put("action0_title", "CDA SFI Attributes");
                          guiData.put("action0_list", newlist);
                          guiData.put("action0_option", null);
                          guiData.put("action0_button", bi);
        
                          CdaTrace.entry(TRACE_MASKD, CN, methodName, "Displaying Panel with Data");
                          this.guiProxy.displayPanel("action0", guiData, CALLER_ID);
                      }
                      catch(PanelDisplayException e)
                      {
                          CdaTrace.error( TRACE_MASKT,
                                          CN,
                                          methodName,
                                          "Exception caught on guiProxy.displayPanel()",
                                          e );
                      }
                   }
                   catch(CdaException e)
                   {
                       CdaTrace.error(TRACE_MASKT,
                                      CN,
                                      methodName,
                                      "Exception on Display CDA SFI Attributes: ",
                                      e);
                   }
                  break;

              case 4:  // CDAUTL_RCV_RESET_CDA_SFI_ATTRIBUTES

                  traceString = CDAUTL_RCV_RESET_CDA_SFI_ATTRIBUTES;
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);

                  //Targeted_Image_MTMS
                  //------------------------------------------------------------------
                  this.setTargetImageMtms(CdaRequestManager.getSFI(this.guiProxy, this.getTargetMtms()));

                  //------------------------------------------------------------------
                  if( this.getTargetImageMtms().equals( "CANCEL" ) ||
                      this.getTargetImageMtms().equals( "No Resources Found") )
                  {
                      break;
                  }
                  
                  traceString = "Target SFI MTMS: " + this.getTargetImageMtms();
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);
                  

                  // Clear the CDA attributes on the SFI

                  HashMap hashMap = new HashMap();
                  hashMap.put( "cdaCommittedBundleVrmf","");
                  hashMap.put( "cdaUpdateBundleVrmf","");
                  hashMap.put( "cdaUpdatePhaseEffector","");
                  hashMap.put( "cdaUpdatePhaseManagedSystemMTMS","");
                  hashMap.put( "cdaUpdatePhasePackage","");
                  hashMap.put( "cdaUpdatePhaseRecoveryMap","");
                  hashMap.put( "cdaUpdatePhaseSRC","");
                  hashMap.put( "cdaUpdateStatus","");
         
                  
                  try
                  {
                      CdaUtilities.setCdaStatusOnLpar(this.getTargetImageMtms(), hashMap);
                      this.guiProxy.showGeneralMsg(CDAREC_RECOVERY_TITLE, "ECDAUTL835", CALLER_ID);
                  }
                  catch( Exception e )
                  {
                      CdaTrace.error( TRACE_MASKT,
                                      CN,
                                      methodName,
                                      "Exception caught trying reset sfi values",
                                      e );
                      this.guiProxy.showErrorMsg( CDAREC_RECOVERY_ERROR_TITLE, "ECDAUTL856", CALLER_ID, true );
                  }
                 

                  break;
                  
              case 5:  // CDAUTL_RCV_RUN_CDA_PRE_VERIFY

                  traceString = CDAUTL_RCV_RUN_CDA_PRE_VERIFY;
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, traceString);

                  this.performCdaPreVerify();
                  
                  break;

              // This is the only option that does not write a trace entry first.
              case 6: // Reset Veto Listener
                  CdaProblem.resetVetoListener();
                  
                  break;

              default:
                  break;
          } // End of switch

      }
      catch(PanelDisplayException e)
      {
          CdaTrace.error( TRACE_MASKT,
                          CN,
                          methodName,
                          "Caught Panel Display Exception",
                          e );
          
          // Pass it on for now...
          throw e;
      }
      catch(Exception e)
      {
          CdaTrace.error( TRACE_MASKT,
                          CN,
                          methodName,
                          "Caught Exception",
                          e );

          // Swallow and mark as complete      
      }
      finally
      {
          // Status 50 is set on every exit path, including cancel, an unknown selection and an
          // exception.
          this.setStatus(50); // Request is complete    
          CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      }
  } // End Of run()

  /**
   * Prepares the update bundle for a code activation recovery.
   *
   * @throws CdaException on any error
   */

  public CdaUpdateBundle prepareNcclCodeActivationRecovery(  )
  throws CdaException
  {
    // Only the SFI, AIX, AIX PTF and AIX efix packages are preselected, then manual selection may
    // change them. The bundle is created in distribute-only mode.
    CdaUpdateBundle cdaUpdateBundle = null;
    boolean[] entrySelected = null;
    boolean sfiFound = false;

    // Trace  
    //-----------------------------------------------------------------
    String methodName = "prepareNcclCodeActivationRecovery";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    
    try
    {
		// Select the Code Level
		
	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Target update to MTMS " + this.getTargetImageMtms());
	
	  // CdaRequestManager is expected to select the code level for the
	  // update.  As such, the getReleaseBundle() will return the selected
	  // bundle that needs to be updated.
	  this.selectCodeLevel();

      if (this.getReleaseBundle() == null) {
    	  // No release selected: the request is cancelled. The same holds in the other prepare
    	  // methods.
    	  throw new CdaException(CdaSD.CANCEL_CDA);
      }

			// Create The Update Bundle
	
			this.setStatus( 110 );
	
			this.setUpdateBundle(new CdaUpdateBundle( getReleaseBundle(),this ));
	
			cdaUpdateBundle = this.getUpdateBundle();
			cdaUpdateBundle.setUpdateStartedStandalone(true);
			cdaUpdateBundle.setSfiId(this.getTargetImageMtms());
			cdaUpdateBundle.setLockKey(this.getRequest().getToken());
			cdaUpdateBundle.setSelectedUpdateIsCCL(false);
			// Set the phase to just distribute
			cdaUpdateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
			
          try
          {
              // get the full package list from the update bundle
              String[] packageList = getUpdateBundle().getPackageList();
              
              // make a de-selected on boolean array
              entrySelected = new boolean[packageList.length];
              for (int i = 0; i < packageList.length; i++) {
                  entrySelected[i] = false;
              }
              
              for (int i = 0; i < packageList.length; i++) {

                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) ||
                      packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) ||
                      packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) ||
                      packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))
                  {
                      entrySelected[i] = true;
                  }
                  
                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
                      sfiFound = true;
                  }
                    
              }
          }
          catch(Exception ee)
          {
              CdaTrace.error(TRACE_MASKT,
                             CN,
                             methodName,
                             "This bundle does not contain what we need");                  
          }
          
          if (!sfiFound) {
              throw new CdaException("This Bundle does not contain any SFI update package");
          }

          // Set the entries that were selected
          this.getUpdateBundle().setPackageList(entrySelected, CdaRequestManager.isForceUpdateEnabled());
              
          // Check to make sure at least one package is still selected
          //---------------------------------------------------------
          if(this.getUpdateBundle().getPackageList().length == 0)
          {
              // The CANCEL_CDA message lets callers treat "nothing to update" as a cancel instead
              // of a failure.
              CdaTrace.entry(TRACE_MASKT, CN, methodName,
                  "Update not required : throwing an CANCEL exception to abort the update");

              // No Updates to perform
              throw new CdaException(CdaSD.CANCEL_CDA);
          }
          
          // Let the user modify the package selection
          if(CdaRequestManager.isManualPackageSelectionEnabled())
          {
			  this.modifyUpdateBundle();
          }
    }
    catch( Exception e )
    {
        CdaTrace.error(TRACE_MASKT,
                       CN,
                       methodName,
                       e.getMessage(),
                       e);

        // terminate the requestManager and signal the caller
        if (e instanceof CdaException ) 
        {
         throw (CdaException)e;
        } 
        else
        {
         throw new CdaException(e);
        }
    } 
    
    // Complete
    // ----------------------------------------------------------------------
    return( this.getUpdateBundle() );
    
  } // End Of prepareNcclCodeActivationRecovery


  /**      
   * Prepares the update bundle for a squadron update recovery.
   *        
   * @throws CdaException on any error
   */
  
  public CdaUpdateBundle prepareNcclSquadronUpdateRecovery(  )
  throws CdaException
  { 
      // Only the squadron package is selected, and no manual package selection is offered in this
      // method.
      CdaUpdateBundle updateBundle = null;
      boolean[] entrySelected = null;
      boolean sqFound = false;

      // Trace
      // -----------------------------------------------------------------
      String methodName = "prepareNcclSquadronUpdateRecovery";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
      try
      {
	  	// Select the Code Level
	
		  CdaTrace.entry(TRACE_MASKT, CN, methodName, 
				  "Target update to MTMS " + this.getTargetImageMtms());
		
		  // CdaRequestManager is expected to select the code level for the
		  // update.  As such, the getReleaseBundle() will return the selected
		  // bundle that needs to be updated.
		  this.selectCodeLevel();

          if (this.getReleaseBundle() == null) {
        	  throw new CdaException(CdaSD.CANCEL_CDA);
          }

		  this.setStatus( 0 );
		
		  this.setUpdateBundle(new CdaUpdateBundle( this.getReleaseBundle(),this ));
		
		  updateBundle = this.getUpdateBundle();
		  updateBundle.setUpdateStartedStandalone(true);
		  updateBundle.setSfiId(this.getTargetImageMtms());
		  updateBundle.setLockKey(this.getRequest().getToken());
		  updateBundle.setSelectedUpdateIsCCL(false);
		  // Set the phase to just distribute
		  updateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
		
          //Do not ask for manual package selection, we just
          //want a CC squadron update, we will select the entries for that update.
          try
          {
              // get the full package list from the update bundle
              String[] packageList = this.getUpdateBundle().getPackageList();
              
              // make a de-selected on boolean array
              entrySelected = new boolean[packageList.length];
              for (int i = 0; i < packageList.length; i++) {
                  entrySelected[i] = false;
              }
              
              for (int i = 0; i < packageList.length; i++) {

                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
                      entrySelected[i] = true;
                      sqFound = true;
                  }
                    
              }
          }
          catch(Exception ee)
          {
              CdaTrace.error(TRACE_MASKT,
                             CN,
                             methodName,
                             "This bundle does not contain what we need");                  
          }

          if (!sqFound) {
              throw new CdaException("This Bundle does not contain any Squadron update package");
          }
          
          // Set the entries that were selected
          this.getUpdateBundle().setPackageList(entrySelected, CdaRequestManager.isForceUpdateEnabled());

          // Check to make sure at least one package is still selected
          //---------------------------------------------------------
          if(this.getUpdateBundle().getPackageList().length == 0)
          {
              CdaTrace.entry(TRACE_MASKT, CN, methodName,
                  "Update not required : throwing an CANCEL exception to abort the update");

              // No Updates to perform
              throw new CdaException(CdaSD.CANCEL_CDA);
          }
      }
      catch( Exception e )
      {
    	  CdaTrace.error(TRACE_MASKT,
    			  CN,
    			  methodName,
    			  e.getMessage(),
    			  e);
		
		  // terminate the requestManager and signal the caller
		  if (e instanceof CdaException ) 
		  {
			  throw (CdaException)e;
		  } 
		  else
		  {
			  throw new CdaException(e);
		  }
      }
      
      // Complete
      // ----------------------------------------------------------------------
      return( this.getUpdateBundle() );
    
  } // End Of prepareNcclSquadronUpdateRecovery

  /**
   * Prepares the update bundle for a squadron EC upgrade recovery.
   *        
   * @throws CdaException on any error
   */
  
  public CdaUpdateBundle prepareCclSquadronUpgradeRecovery(  )
  throws CdaException
  { 
	  CdaUpdateBundle updateBundle = null;
      boolean[] entrySelected = null;
      boolean sqFound = false;

      // Trace
      // -----------------------------------------------------------------
      String methodName = "prepareCclSquadronUpgradeRecovery";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
      try
      {
	  	// Select the Code Level
	
		  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Target update to MTMS " + this.getTargetImageMtms());
		
		  // CdaRequestManager is expected to select the code level for the
		  // update.  As such, the getReleaseBundle() will return the selected
		  // bundle that needs to be updated.
		  this.selectCodeLevel();

          if (this.getReleaseBundle() == null) {
        	  throw new CdaException(CdaSD.CANCEL_CDA);
          }

		  this.setStatus( 0 );
		
		  this.setUpdateBundle(new CdaUpdateBundle( this.getReleaseBundle(),this ));
		  
		  updateBundle = this.getUpdateBundle();
		  updateBundle.setUpdateStartedStandalone(true);
		  updateBundle.setSfiId(this.getTargetImageMtms());
		  updateBundle.setLockKey(this.getRequest().getToken());
		  updateBundle.setSelectedUpdateIsCCL(true);
		  // Set the phase to just distribute
		  updateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
		
		  
          //--------------------------------------------------------------
		  //
		  // For EC Upgrade, first ask the user to select exactly one CEC to upgrade.
		  // The CECs that are not selected are removed from the update bundle.
          //
		  //--------------------------------------------------------------
		  String[] updateableCecLocCodes = updateBundle.getUpdateableCecLocationCodes();

          // Create Input Map
          HashMap hashMap = new HashMap( );

          hashMap.put("action0_title", CDAUPD_SELECT_CEC_MESSAGE_PROMPT);
          hashMap.put("action0_list", updateableCecLocCodes);
          hashMap.put("action0_button", new String[]{"OK", "Cancel"}); // Do not NLS this string

          // The panel is shown again until exactly one CEC is checked. Cancel or any button other
          // than Button1 throws USER_CANCELLED_REQUEST.
          while(true)
          {               
        	  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Displaying panel to ask user to select which CEC to upgrade");

        	  int selectedCount = 0;

        	  // Display Panel
          
        	  HashMap returnedMap = (HashMap)guiProxy.displayPanel( "action0", hashMap, CALLER_ID );
        	  String currButton = (String)returnedMap.get( "action0_button" );
        	  if( !currButton.equals( "Button1" ) )
        	  {
        		  CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked Cancel");
        		  throw new CdaException(CdaSD.USER_CANCELLED_REQUEST);
        	  }

              CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");

              entrySelected = (boolean[])returnedMap.get( "action0_list" );
			  for( int i = 0; i < entrySelected.length; i++ )
			  {
				  if(entrySelected[i])
				  {
					  selectedCount++;
				  }
			  }
			  
			  if (selectedCount != 1) 
			  {
				  CdaTrace.error(TRACE_MASKT, CN, methodName, "User selected " + selectedCount +  "CEC(s) - displaying error GUI");

				  this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_UPGRADE_TITLE, CDAUPD_SQUADRONS_UPGRADE_INVALID_SELECTION_MESSAGE, CALLER_ID, true);
	              continue;
			  }
			  else
			  {
	              // CECs that were not selected are removed from the bundle, so their CPSSs are
	              // not updated. The selected CEC is flagged for EC upgrade.
	              for( int i = 0; i < entrySelected.length; i++ )
				  {
					  if(entrySelected[i])
					  {
						CdaTrace.entry(TRACE_MASKT, CN, methodName, "User selected " + updateableCecLocCodes[i]);
						// Set the EC Upgrade flag in the UpdateBundle
						updateBundle.setUpdateableCecUpgradeFlag(updateableCecLocCodes[i], true);
					  }
					  else
					  {
						  // If user did not select this CEC, remove it from the update bundle
						  // so that CPSSs will not be updated for this CEC.
						  updateBundle.removeUpdateableCec(updateableCecLocCodes[i]);
					  }
				  }
				  
				  break;
			  }
          }

          try
          {
              // get the full package list from the update bundle
              String[] packageList = updateBundle.getPackageList();
              
              // make a de-selected on boolean array
              entrySelected = new boolean[packageList.length];
              for (int i = 0; i < packageList.length; i++) {
                  entrySelected[i] = false;
              }
              
              for (int i = 0; i < packageList.length; i++) {

                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
                      entrySelected[i] = true;
                      sqFound = true;
                  }
                    
              }
          }
          catch(Exception ee)
          {
              CdaTrace.error(TRACE_MASKT,
                             CN,
                             methodName,
                             "This bundle does not contain what we need");                  
          }
          
          if (!sqFound) {
              throw new CdaException("This Bundle does not contain any Squadron update package");
          }

          // Set the entries that were selected
          updateBundle.setPackageList(entrySelected, CdaRequestManager.isForceUpdateEnabled());

          // Check to make sure at least one package is still selected
          //---------------------------------------------------------
          if(this.getUpdateBundle().getPackageList().length == 0)
          {
              CdaTrace.entry(TRACE_MASKT, CN, methodName,
                  "Update not required : throwing an CANCEL exception to abort the update");

              // No Updates to perform
              throw new CdaException(CdaSD.CANCEL_CDA);
          }
          CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      }
      catch( Exception e )
      {
    	  CdaTrace.error(TRACE_MASKT,
    			  CN,
    			  methodName,
    			  e.getMessage(),
    			  e);
		
		  // terminate the requestManager and signal the caller
		  if (e instanceof CdaException ) 
		  {
			  throw (CdaException)e;
		  } 
		  else
		  {
			  throw new CdaException(e);
		  }
      }
      
      // Complete
      // ----------------------------------------------------------------------
      return( this.getUpdateBundle() );
    
  } // End Of prepareCclSquadronUpgradeRecovery

  /**
   * Prepares the update bundle for an SE update recovery.
   *        
   * @throws CdaException on any error
   */
  
  public CdaUpdateBundle prepareNcclSeUpdateRecovery(  )
  throws CdaException
  { 
      // This is the only prepare method that runs in activate-only mode. It has no found-flag, so
      // a bundle without an SE package fails at the empty-list check with CANCEL_CDA rather than
      // with a "does not contain" exception.
      int i;
      CdaUpdateBundle updateBundle = null;
      boolean[] entrySelected = null;

      // Trace
      // -----------------------------------------------------------------
      String methodName = "prepareNcclSeUpdateRecovery";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
      try
      {
	  	// Select the Code Level
	
		  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Target update to MTMS " + this.getTargetImageMtms());
		
		  // CdaRequestManager is expected to select the code level for the
		  // update.  As such, the getReleaseBundle() will return the selected
		  // bundle that needs to be updated.
		  this.selectCodeLevel();

          if (this.getReleaseBundle() == null) {
        	  throw new CdaException(CdaSD.CANCEL_CDA);
          }

		  this.setStatus( 0 );
		
		  this.setUpdateBundle(new CdaUpdateBundle( this.getReleaseBundle(),this ));
		
		  updateBundle = this.getUpdateBundle();
		  updateBundle.setUpdateStartedStandalone(true);
		  updateBundle.setSfiId(this.getTargetImageMtms());
		  updateBundle.setLockKey(this.getRequest().getToken());
		  updateBundle.setSelectedUpdateIsCCL(false);
		  // Set the phase to just activate
		  updateBundle.setCdaMode(CdaSD.CDA_PHASE_ACTIVATE_ONLY);
		
          //We just want a SE update, we will select the entries for that update.
          try
          {
              // get the full package list from the update bundle
              String[] packageList = this.getUpdateBundle().getPackageList();
              
              // make a de-selected on boolean array
              entrySelected = new boolean[packageList.length];
              for (i = 0; i < packageList.length; i++) {
                  entrySelected[i] = false;
              }
              
              for (i = 0; i < packageList.length; i++) {

                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SE)) {
                      entrySelected[i] = true;
                  }
                    
              }
          }
          catch(Exception ee)
          {
              CdaTrace.error(TRACE_MASKT,
                             CN,
                             methodName,
                             "This bundle does not contain what we need");                  
          }

          // Set the entries that were selected
          this.getUpdateBundle().setPackageList(entrySelected, CdaRequestManager.isForceUpdateEnabled());

          // Check to make sure at least one package is still selected
          //---------------------------------------------------------
          if(this.getUpdateBundle().getPackageList().length == 0)
          {
              CdaTrace.entry(TRACE_MASKT, CN, methodName,
                  "Update not required : throwing an CANCEL exception to abort the update");

              // No Updates to perform
              throw new CdaException(CdaSD.CANCEL_CDA);
          }
          
          // Let the user modify the package selection
          if(CdaRequestManager.isManualPackageSelectionEnabled())
          {
			  this.modifyUpdateBundle();
          }
      }
      catch( Exception e )
      {
    	  CdaTrace.error(TRACE_MASKT,
    			  CN,
    			  methodName,
    			  e.getMessage(),
    			  e);
		
		  // terminate the requestManager and signal the caller
		  if (e instanceof CdaException ) 
		  {
			  throw (CdaException)e;
		  } 
		  else
		  {
			  throw new CdaException(e);
		  }
      }
      
      // Complete
      // ----------------------------------------------------------------------
      return( this.getUpdateBundle() );
    
  } // End Of prepareNcclSeUpdateRecovery

  /**
   * Prepares the update bundle for a Power update recovery.
   *        
   * @throws CdaException on any error
   */
  
  public CdaUpdateBundle prepareNcclPowerUpdateRecovery(  )
  throws CdaException
  { 
      CdaUpdateBundle updateBundle = null;
      boolean[] entrySelected = null;
      boolean powerFound = false;

      // Trace
      // -----------------------------------------------------------------
      String methodName = "prepareNcclPowerUpdateRecovery";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
      try
      {
	  	// Select the Code Level
	
		  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Target update to MTMS " + this.getTargetImageMtms());
		
		  // CdaRequestManager is expected to select the code level for the
		  // update.  As such, the getReleaseBundle() will return the selected
		  // bundle that needs to be updated.
		  this.selectCodeLevel();

          if (this.getReleaseBundle() == null) {
        	  throw new CdaException(CdaSD.CANCEL_CDA);
          }

		  this.setStatus( 0 );
		
		  this.setUpdateBundle(new CdaUpdateBundle( this.getReleaseBundle(),this ));
		
		  updateBundle = this.getUpdateBundle();
		  updateBundle.setUpdateStartedStandalone(true);
		  updateBundle.setSfiId(this.getTargetImageMtms());
		  updateBundle.setLockKey(this.getRequest().getToken());
		  updateBundle.setSelectedUpdateIsCCL(false);
		  // Set the phase to just distribute
		  updateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
		
          try
          {
              // get the full package list from the update bundle
              String[] packageList = this.getUpdateBundle().getPackageList();
              
              // make a de-selected on boolean array
              entrySelected = new boolean[packageList.length];
              for (int i = 0; i < packageList.length; i++) {
                  entrySelected[i] = false;
              }
              
              for (int i = 0; i < packageList.length; i++) {

                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_POWER)) {
                      entrySelected[i] = true;
                      powerFound = true;
                  }
                    
              }
          }
          catch(Exception ee)
          {
              CdaTrace.error(TRACE_MASKT,
                             CN,
                             methodName,
                             "This bundle does not contain what we need");                  
          }
          
          if (!powerFound) {
              throw new CdaException("This Bundle does not contain any Power update package");
          }

          // Set the entries that were selected
          this.getUpdateBundle().setPackageList(entrySelected, true);

      }
      catch( Exception e )
      {
    	  CdaTrace.error(TRACE_MASKT,
    			  CN,
    			  methodName,
    			  e.getMessage(),
    			  e);
		
		  // terminate the requestManager and signal the caller
		  if (e instanceof CdaException ) 
		  {
			  throw (CdaException)e;
		  } 
		  else
		  {
			  throw new CdaException(e);
		  }
      }
      
      // Complete
      // ----------------------------------------------------------------------
      return( this.getUpdateBundle() );
    
  } // End Of prepareNcclPowerUpdateRecovery

  /**
   * Asks the user which LPARs to update and removes the others from the bundle.
   *        
   * @throws CdaException on any error
   */
  
  public void prepareNcclCodeActivationRecoverySingleLpar(CdaUpdateBundle cdaUpdateBundle)
  throws CdaException
  { 
      // At least one LPAR must be selected, and any number is accepted. LPARs left unselected are
      // removed from the given bundle, which is changed in place.
      HashMap guiMap;
      boolean[] entrySelected = null;
      boolean done = false;

	  // strings used to make this look like a map object
	  //---------------------------------------------------------
	  final String actionName     = "action0";
      final String titleString    = actionName + "_title";
      final String listTitle      = actionName + "_list";
      final String buttonString   = actionName + "_button";
      
	  // Trace
	  // -----------------------------------------------------------------
	  String methodName = "prepareNcclCodeActivationRecoverySingleLpar";
	  CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	  
	  String[] updateableLparLocCodes = cdaUpdateBundle.getUpdateableLparLocationCodes();

	  guiMap = new HashMap();

	  // -----------------------------------
	  // Setup the data map
	  // -----------------------------------
	  guiMap.put( titleString, CDAUPD_SELECT_LPAR_MESSAGE_PROMPT );
	  guiMap.put( listTitle, updateableLparLocCodes );
	  guiMap.put( buttonString , new String[]{"OK", "Cancel"});

	  // Show the panel
	  //----------------------------------------------------------
	  try{
		  while(!done)
		  {
			  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Asking user to select LPAR");
		
			  HashMap returnedMap = (HashMap)this.guiProxy.displayPanel(actionName, guiMap, CALLER_ID);
		
			  String actionString = (String)returnedMap.get(buttonString);
		
			  // Any button other than Button1 ends the selection with a CANCEL_CDA exception.
			  if(actionString.equals("Button1"))
			  {
				  CdaTrace.entry(TRACE_MASKD, CN, methodName, "User pressed OK");
				  entrySelected = (boolean[])returnedMap.get(listTitle);

				  int selectedCount = 0;

				  for( int i = 0; i < entrySelected.length; i++ )
				  {
					  if(entrySelected[i])
					  {
						  selectedCount++;
					  }
				  }
				  
				  if (selectedCount == 0) 
				  {
					  CdaTrace.error(TRACE_MASKT, CN, methodName, "No LPAR selected");

					  CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI showErrorMsg for " + CDAUPD_SELECT_AT_LEAST_ONE_LPAR);
					  this.guiProxy.showErrorMsg(CDAUPD_NO_LPAR_SELECTED_TITLE, CDAUPD_SELECT_AT_LEAST_ONE_LPAR, CALLER_ID, true);
					  
		              continue;
				  }
											   
				  // Request is correct, process it
	              //---------------------------------------------------------
				  for( int i = 0; i < entrySelected.length; i++ )
				  {
					  if(!entrySelected[i])
					  {
						  // If user did not select this LPAR, remove it from the update bundle
						  // so that LPAR will not be updated.
						  cdaUpdateBundle.removeUpdateableLpar(updateableLparLocCodes[i]);
					  }
				  }
				  done = true;
			  }
			  else
			  {
	              CdaTrace.entry(TRACE_MASKT, CN, methodName, "CDA choose to cancel");
				  throw new CdaException(CdaSD.CANCEL_CDA);
			  }
		  }

	  }
	  catch( Exception e )
	  {
		  CdaTrace.error(TRACE_MASKT,
		                 CN,
		                 methodName,
		                 e.getMessage(),
		                 e);
	
		  // terminate the requestManager and signal the caller
		  CdaException cdaException = null;
		  if (e instanceof CdaException ) 
		  {
			  cdaException = (CdaException)e;
		  } 
		  else
		  {
			  cdaException = new CdaException(e);
		  }
		  CdaTrace.exit(TRACE_MASKT,
		                 CN,
		                 methodName,
		                 cdaException.getMessage());
		  throw cdaException;
	  }

	  CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  } // End Of prepareNcclCodeActivationRecoverySingleLpar


    /**
     * Lets the user pick the SFIs of the target storage facility and runs a full CdaPreVerify scan
     * on them. All exceptions are traced and swallowed, so the result reaches the user only
     * through panels.
     */
    private void performCdaPreVerify()
    {
        String methodName = "performCdaPreVerify";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        try
        {
            // Find all the SFIs using the SFM resource manager:
            // the last character of each partition location code is
            // appended to the SF MTMS to form the SFI MTMS

            Vector requestedAttributesVector = new Vector();
            
            requestedAttributesVector.add("storageFacilityMTMS");
            requestedAttributesVector.add("locationCode");
            
            String searchString = "storageFacilityMTMS=='" + this.getTargetMtms() + "'";
            
            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                           "Querying for SFPartition objects to form SFIs using search string: " + searchString);

            Map[] storageFacilityPartitionMapArray = null;

            storageFacilityPartitionMapArray = 
                QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",
                                               requestedAttributesVector,
                                               searchString, 
                                               true);
            
            // If no partitions are returned, nothing is scanned and only an informational message
            // is shown.
            if (storageFacilityPartitionMapArray != null &&
                storageFacilityPartitionMapArray.length != 0)
            {
                Vector sfiVector = new Vector();
                
                for (int i = 0; i < storageFacilityPartitionMapArray.length; i++)
                {
                    // Get the locationCode
                    CtString ctString = (CtString) storageFacilityPartitionMapArray[i].get("locationCode");
                    String locationCode = ctString.getData();
                    // Example: a location code ending in "1" with target MTMS ending in "0" gives
                    // an SFI MTMS that ends in "1". Two partitions whose location codes end in the
                    // same character map to the same SFI, so duplicates are skipped below.
                    String lastCharString = locationCode.substring(locationCode.length()-1);
                    String sfiMtms = this.getTargetMtms().substring(0, this.getTargetMtms().length()-1) +
                        lastCharString;
                    if (!sfiVector.contains(sfiMtms))
                    {
                        CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                       "Adding " + sfiMtms + " to the list of SFIs");
                        sfiVector.add(sfiMtms);
                    }
                }

                Vector sfiListVector = new Vector();

                // The selection panel is shown only when there is more than one SFI; with exactly
                // one SFI, that one is verified without asking.
                if (sfiVector.size() > 1)
                {
                    String[] toDisplay = new String[sfiVector.size()];
                    for (int i = 0; i < sfiVector.size(); i++)
                    {
                        toDisplay[i] = (String)sfiVector.elementAt(i);
                    }
                    
                    // Let the user select the SFIs to verify.
                    String[] buttons;
                    String currButton;
                    
                    buttons = new String[]{"Okay", "Cancel"};
                    
                    while(true)
                    {
                        HashMap displayMap = new HashMap();
                        
                        // Create the Map
                        //-----------------------------------------------------------------
                        displayMap.put("action0_title", "Select the SFI(s) to verify " +
                                  "(select multiple SFIs by holding CTRL while selecting)");
                        displayMap.put("action0_list", toDisplay);
                        displayMap.put("action0_button", buttons);

                        // Display Panel
                        //-----------------------------------------------------------------
                        displayMap = (HashMap)guiProxy.displayPanel("action0", displayMap, CALLER_ID);

                        // Get the selection and currButton
                        //------------------------------------------------------------------
                        currButton = (String)displayMap.get("action0_button"); 
                        String traceString = "currButton = " + currButton;
                        // The class name and method name are passed in the opposite order from
                        // every other trace call in this class.
                        CdaTrace.entry(TRACE_MASKT, methodName, CN, traceString);
                        
                        // Verify the user clicked ok.
                        //----------------------------------------------------------
                        if(currButton != null && currButton.equalsIgnoreCase("Button1") )
                        {
                            Object retrieve = displayMap.get("action0_list");
                            
                            boolean[] entrySelected = (boolean[])retrieve;
                            for(int i = 0; i < entrySelected.length; i++)
                            {
                                // Add the selected SFI to the SFI list
                                if(entrySelected[i])
                                {
                                    CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                                   "Adding SFI " + toDisplay[i] +
                                                   " to list of SFIs to verify");

                                    sfiListVector.add(toDisplay[i]);
                                }
                            }

                            // At least one SFI must be selected
                            if (sfiListVector.size() == 0)
                            {
                                this.guiProxy.showErrorMsg("Run CdaPreVerify", 
                                                           "ECDAUTL847",
                                                           null, 
                                                           true);
                                // An empty selection shows an error and shows the panel again.
                                // sfiListVector is empty at this point, so entries are never
                                // carried over from an earlier pass.
                                continue;
								
                            }
                            else
                            {
                                break;
                            }
                        }
                        else if(currButton != null && currButton.equalsIgnoreCase("Button2") )
                        {
                            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                           "Cancel button selected - returning");
                            CdaTrace.exit(TRACE_MASKT, CN, methodName, "" );
                            return;
                        }
                    }
                }
                else
                {
                    // This is the same Vector object as sfiVector, not a copy.
                    sfiListVector = sfiVector;
                }

                // Call the CdaPreVerify script
                //-----------------------------------------------------------------
                CdaPreVerify preVerify = new CdaPreVerify();

                preVerify.setGuiDisplay(true);
                this.guiProxy.startBusyDlg( "Run CdaPreVerify", 
                                            CDAUTL_PRE_VERIFY_IN_PROGRESS,
                                            CALLER_ID );
                
                // The busy dialog is closed whether the scan returns or throws.
                int returnCode;
                try
                {
                    returnCode = preVerify.fullSystemScanBySFI(sfiListVector);
                }
                finally
                {
                    this.guiProxy.endBusyDlg( CALLER_ID );
                }

                if (returnCode == 0)
                {
                    this.guiProxy.showGeneralMsg("Run CdaPreVerify",
                                                 CDAUTL_PRE_VERIFY_SUCCESS,
                                                 CALLER_ID);
                }
                else
                {
                    this.guiProxy.showErrorMsg("Run CdaPreVerify",
                                               CDAUTL_PRE_VERIFY_ERROR,
                                               CALLER_ID,
                                               true);
                }

                // Display data to the user
                //-----------------------------------------------------------------
                String[] outputLines = preVerify.getGuiText();
                
                // The exit trace is written before the results panel is shown and again after it,
                // so a normal run logs two exit entries.
                CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
                
                //-----------------------------------------------------------------
                // Create the guiMapToPanel object
                //-----------------------------------------------------------------
                HashMap guiMapToPanel = new HashMap();

                // Store the title
                guiMapToPanel.put( "action0_title", "CdaPreVerify results" );

                guiMapToPanel.put("action0_list", outputLines);

                guiMapToPanel.put("action0_option", null);

                guiMapToPanel.put("action0_button", new String[]{new String("OK")});

                // Do not print this map
                guiMapToPanel.put( "CDA_DO_NOT_PRINT_MAP_KEY", null );

                // GUI Call to put up simple action
                //----------------------------------------------------------
                this.guiProxy.displayPanel("action0", guiMapToPanel, CALLER_ID );
                
                CdaTrace.exit(TRACE_MASKT, CN, methodName, "" );
            }
            else
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                               "Unable to obtain any SF Partition objects");
                this.guiProxy.showGeneralMsg("Run CdaPreVerify",
                                             "ECDAUTL846",
                                             null);
            }
        }
        catch (Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, methodName,
                           "Caught exception: " + e);
            CdaTrace.exit(TRACE_MASKT, CN, methodName,  "" );
        }
    } // performCdaPreVerify


  /**
   * Prepares the update bundle for a CCL Power update recovery.
   *        
   * @throws CdaException on any error
   */
  public CdaUpdateBundle prepareCclPowerUpdateRecovery(  )
  throws CdaException
  { 
	  CdaUpdateBundle updateBundle = null;
      boolean[] entrySelected = null;
      boolean powerFound = false;

      // Trace
      // -----------------------------------------------------------------
      String methodName = "prepareCclPowerUpdateRecovery";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      
      try
      {
	  	// Select the Code Level
	
		  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Target update to MTMS " + this.getTargetImageMtms());
		
		  // CdaRequestManager is expected to select the code level for the
		  // update.  As such, the getReleaseBundle() will return the selected
		  // bundle that needs to be updated.
		  this.selectCodeLevel();

          if (this.getReleaseBundle() == null) {
        	  throw new CdaException(CdaSD.CANCEL_CDA);
          }

		  this.setStatus( 0 );
		
		  this.setUpdateBundle(new CdaUpdateBundle( this.getReleaseBundle(),this ));
		  
          updateBundle = getUpdateBundle();
          updateBundle.setUpdateStartedStandalone(true);
          updateBundle.setSfiId(this.getTargetImageMtms());
          updateBundle.setLockKey(this.getRequest().getToken());
          updateBundle.setSelectedUpdateIsCCL(true);
          // Set the phase to just distribute
          updateBundle.setCdaMode(CdaSD.CDA_PHASE_DISTRIBUTE_ONLY);
		
          try
          {
              // get the full package list from the update bundle
              String[] packageList = getUpdateBundle().getPackageList();
              
              // make a de-selected on boolean array
              entrySelected = new boolean[packageList.length];
              for (int i = 0; i < packageList.length; i++) {
                  entrySelected[i] = false;
              }
              
              for (int i = 0; i < packageList.length; i++) {

                  if (packageList[i].equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_POWER)) {
                      entrySelected[i] = true;
                      powerFound = true;
                  }
                    
              }
          }
          catch(Exception ee)
          {
              CdaTrace.error(TRACE_MASKT,
                             CN,
                             methodName,
                             "This bundle does not contain what we need");                  
          }

          if (!powerFound) {
              throw new CdaException("This Bundle does not contain any Power update package");
          }

		  // Set the entries that were selected
		  this.getUpdateBundle().setPackageList(entrySelected, true);
      }
      catch( Exception e )
      {
    	  CdaTrace.error(TRACE_MASKT,
    			  CN,
    			  methodName,
    			  e.getMessage(),
    			  e);
		
		  // terminate the requestManager and signal the caller
		  if (e instanceof CdaException ) 
		  {
			  throw (CdaException)e;
		  } 
		  else
		  {
			  throw new CdaException(e);
		  }
      }
      
      // Complete
      // ----------------------------------------------------------------------
      return( this.getUpdateBundle() );
    
  } // End Of prepareCclPowerUpdateRecovery

    /*
     *  Reverts the selected CEC to boot from the perm flash side:
     *  quiesces and shuts down its LPARs, sets the CEC to power on from
     *  the perm side, deep IPLs it, then waits for the LPARs that were
     *  quiesced to come back up and resumes them.
     */

     public void performSquadronsBacklevel()
     {
         // The trace method name is "fire", not the Java method name, so trace lines for this
         // backlevel carry "fire" in both begin and exit entries; searching the trace for
         // "performSquadronsBacklevel" finds nothing.
         String methodName = "fire";
         CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
         ProcessRunner pr;
         int returnCode;
         String commandString;
         String localControlOutput;
         Vector locationCodeVector;
         String locationCode;
         String sfiMtms;
         Vector requestedAttributesVector = new Vector();
         String searchString;
         Map[] systemRMMapArray;
         String managedSystem0;
         String managedSystem1;
         Map[] serverRMMapArray;

         HashMap guiMap;
         String managedSystemToUpdate;
         String currButton = null;
         String bootSide = "";
		 boolean backLevelReached = false;
         
         try
         {
             /*
              *  First obtain MTMS values of the FSPs.
              *  First get the MTMS of the SF, then use it to get the MTMS of the managed systems
              */
             String sfMTMS = this.getTargetMtms();
             searchString = "storageFacilityMTMS=='"+ sfMTMS +"'";
             requestedAttributesVector.add(MANAGED_SYSTEM0_MTMS);
             requestedAttributesVector.add(MANAGED_SYSTEM1_MTMS);
             CdaTrace.entry(TRACE_MASKT,
                            CN,
                            methodName,
                            "Querying SystemRM for managed systems using searchString " + searchString);
             systemRMMapArray = QueryRMC.queryResourceManager("IBM.EssStorageFacility",
                                                              requestedAttributesVector,
                                                              searchString, 
                                                              true);
             if (systemRMMapArray == null || systemRMMapArray.length == 0)
             {
                 // No managed systems returned - we will not be able to update
                 CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "Nothing returned from SystemRM query; displaying error message");
                 this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                            CDAUPD_STORAGE_FACILITY_QUERY_ERROR + "^IBM.EssStorageFacility", 
                                            CALLER_ID,
                                            true);
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clickec OK" );
                 CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

                 return;
             }
             // Only the first storage facility returned is used, and both managed system
             // attributes are assumed present; a missing attribute raises a NullPointerException
             // that the outer catch reports as a failure during backlevel.
             managedSystem0 = ((CtString)systemRMMapArray[0].get(MANAGED_SYSTEM0_MTMS)).getData();
             managedSystem1 = ((CtString)systemRMMapArray[0].get(MANAGED_SYSTEM1_MTMS)).getData();
             String[] inputList = {managedSystem0, managedSystem1};
             // ------------------------Begin getting the user's choice of which CEC to backlevel ----------------------//

             guiMap = new HashMap();
             // ---------------------------------
             // Setup the data map
             // ---------------------------------
             guiMap.put( "action0_title", CDAUPD_SELECT_CEC_TO_BACKLEVEL_MESSAGE );
             guiMap.put( "action0_list", inputList );
             guiMap.put( "action0_button", new String[]{"OK", "Cancel"});
             
             managedSystemToUpdate = null;
             
             // Loops until exactly one CEC is chosen; Cancel leaves the method before any change
             // is made to the system.
             while (managedSystemToUpdate == null)
             {
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                 "Displaying panel to ask user to select which CEC to backlevel");
		
                  // Display Panel
                  // --------------------------------------------------------
                  int isValidCecCount = 0;

                  HashMap returnedMap = (HashMap)this.guiProxy.displayPanel( "action0", guiMap, CALLER_ID );
                  currButton = (String)returnedMap.get( "action0_button" );
        	  
                  if( currButton.equals( "Button1" ) )
                  {
                      CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");
                      boolean[] entrySelected = (boolean[])returnedMap.get( "action0_list" );
                      for (int i = 0; i < entrySelected.length; i++)
                      {
                          if(entrySelected[i])
                          {
                              isValidCecCount++;
                              // With more than one row checked this keeps the last one, but the
                              // count check below rejects that case and resets the choice to null.
                              managedSystemToUpdate = inputList[i];
                          }
                      }
				  
                      // Need to make sure only 1 CEC was selected
                      if (isValidCecCount != 1)
                      {
                          CdaTrace.error(TRACE_MASKT, 
                                         CN,
                                         methodName, 
                                         "User selected " + 
                                         isValidCecCount +
                                         "CEC(s) - displaying error GUI");
                          this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                                     CDAUPD_SQUADRONS_UPGRADE_INVALID_SELECTION_MESSAGE, 
                                                     CALLER_ID, 
                                                     true);
                          CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");

                          managedSystemToUpdate = null;
                          continue;
                      } 
                      else
                      {
                          CdaTrace.entry(TRACE_MASKT, CN, methodName, "User selected " + managedSystemToUpdate);
                      }
                  }
                  else
                  {
                      // user selected cancel, so exit this backlevel procedure
                      CdaTrace.exit(TRACE_MASKT, CN, methodName, "User selected cancel; exiting");

                      return;
                  }
             }
             
             // ---------------------Done getting the user's choice of which CEC to backlevel ----------------------//

             // ----------------------Now determine which flash side the currently selected CEC is booted from------//

             // Determine which flash side the managed system is currently booted from
             localControlOutput = "/opt/hsc/bin/lssyscfg -r sys -m " + managedSystemToUpdate + " -F curr_power_on_side";
             commandString = localControlOutput;
             
             CdaTrace.entry(TRACE_MASKT, CN, methodName,
                            "Running command to determine which flash side FSP is currently booted from: " + commandString);
             pr = new ProcessRunner(commandString);
             returnCode = pr.run();
             
             if (returnCode != 0)
             {
                 CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Received a non-zero return code from lssyscfg command: " +
                                returnCode);
                 CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Input / Error: " + pr.getInput().trim() + " / " + pr.getError().trim());
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "Displaying error message to user");

                 this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                            CDAUPD_DETERMINE_FLASH_SIDE_ERROR + "^" +
                                            Integer.toString(returnCode) + "|" +
                                            pr.getInput() + " " + pr.getError(), 
                                            CALLER_ID,
                                            true);
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");
                 CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

                 return;
             }
             
             // The command output ends with a newline, so trim it off
             // to get the actual boot side
             bootSide = pr.getInput().trim();
             CdaTrace.entry(TRACE_MASKT, CN, methodName, "Managed system is currently booted from the " + bootSide + " side");     
             
             // Only the exact value "perm" stops the backlevel; any other output, including an
             // empty string, is treated as not perm and the procedure goes on.
             if(bootSide.equals("perm"))
             {
                 // The selected CEC is already booted from perm so we are done.
                 CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Managed system is already booted from the perm side; display error message to user");
                 this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                            CDAUPD_ALREADY_BOOTED_FROM_PERM_ERROR, 
                                            CALLER_ID,
                                            true);
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");

                 CdaTrace.exit(TRACE_MASKT, CN, methodName, "" );

                 return;
             }
             // ----------------------Done determing which flash side the currently selected CEC is booted from------//

             // Now, quiesce the active LPARs and shut them down before the deep IPL

             searchString = "managedSystemMTMS=='"+ managedSystemToUpdate +"'";
             locationCodeVector = new Vector();
             locationCodeVector.add("locationCode");
             locationCodeVector.add("lparName");
             CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                            "Querying the ServerRM for SF Partition objects using searchString " + searchString );
             serverRMMapArray = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",
                                                              locationCodeVector,
                                                                 searchString, 
                                                                 true);
             
             if (serverRMMapArray == null || serverRMMapArray.length == 0)
             {
                 // No sf partitions returned
                 CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Nothing returned from SystemRM query; displaying error message");
                 this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                            CDAUPD_STORAGE_FACILITY_QUERY_ERROR + "^IBM.EssStorageFacilityPartition", 
                                            CALLER_ID,
                                            true);
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clickec OK" );
                 CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

                 return;
             }

             boolean sfiPreviouslyActive = false;
             Vector lparLocationCodesVector = new Vector();
             Vector lparWasActiveVector = new Vector();
             Vector lparWasUpVector = new Vector();
             for (int i = 0; i < serverRMMapArray.length; i++)
             {
                 // Get the locationCode
                 CtString ctString = (CtString)serverRMMapArray[i].get("locationCode");
                 locationCode = ctString.getData();
                 String lparLetter = locationCode.substring(locationCode.length()-1);
                 // Example: with SF MTMS ending in "0" and a location code ending in "1", the SFI
                 // MTMS is the SF MTMS with that final "0" replaced by "1".
                 sfiMtms = sfMTMS.substring(0, sfMTMS.length()-1) + lparLetter;
                 boolean lparIsActive = UpdateableLpar.isLparUp(locationCode, lparLetter);
                 // The location code is recorded for every partition, up or not; the later boot
                 // wait uses lparWasUpVector to check only those that were up, while the resume
                 // step uses lparWasActiveVector to pick only the quiesced ones.
                 lparLocationCodesVector.add(locationCode);
                 lparWasUpVector.add(new Boolean(lparIsActive));
                 if (!lparIsActive)
                 {
                     CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                    "LPAR " + locationCode + " is not booted; setting flag to false and continuing");
                     lparWasActiveVector.add(new Boolean(false));
                     continue;
                 }

                 // Only LPARs whose CPSS status is 0 are quiesced and resumed later
                 int localISeriesLparStatus = UpdateableLpar.getCpssStatus(locationCode, sfiMtms);
                 // An LPAR that is up but has a non-zero CPSS status is recorded as not active, so
                 // it is shut down here but never resumed afterwards.
                 if( localISeriesLparStatus == 0 )
                 {
                     lparWasActiveVector.add(new Boolean(true));
                     // This flag decides whether the post-IPL wait and resume run at all; if no
                     // LPAR was quiesced, the method goes straight to the completion message after
                     // the IPL.
                     sfiPreviouslyActive = true;
                     this.guiProxy.startBusyDlg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                                CDAUPD_QUIESCE_IN_PROGRESS + "^" + locationCode, 
                                                CALLER_ID);
                     UpdateableLpar.quiesceLpar( locationCode,
                                                 sfiMtms );
                     // Stop the busy dialog
                     this.guiProxy.endBusyDlg( CALLER_ID );
                 } // End of the quiesce
                 else
                 {
                     lparWasActiveVector.add(new Boolean(false));
                 }
                 
                 // Shutdown the LPAR - no need to do a while(true) loop here, just wait and move on.
                 this.guiProxy.startBusyDlg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                            CDAUPD_SHUTDOWN_IN_PROGRESS + "^" + locationCode, 
                                            CALLER_ID);

                 UpdateableLpar.shutdownLpar(locationCode, sfiMtms );
                 
                 // Wait 4 minutes for the shutdown to complete
                 Thread.sleep(1000 * 60 * 4);
                 
                 // ---- Done shutting down the LPAR
                 this.guiProxy.endBusyDlg( CALLER_ID );                    
             }
             
             // ----------------------Now set the power_on_side attribute of the CEC--------------------------//

             // Set the CEC to power on from the perm side
             String commandString2 = "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/chsyscfg -r sys -m " + managedSystemToUpdate + 
                                       " -i \'" + "power_on_side" + "=" + "perm" + "\'";

             pr = new ProcessRunner(commandString2);
             returnCode = pr.run();
             
             if (returnCode != 0)
             {
                 CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Received a non-zero return code from chsyscfg command: " +
                                returnCode);
                 CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Input / Error: " + pr.getInput() + " / " + pr.getError());
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "Displaying error message to user");
                 this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                            CDAUPD_CHANGE_FLASH_SIDE_ERROR + "^" +
                                            Integer.toString(returnCode) + "|" +
                                            pr.getInput() + " " + pr.getError(), 
                                            CALLER_ID,
                                            true);
                 CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");

                 // The LPARs have already been shut down at this point, and returning here leaves
                 // them down and leaves quiesced LPARs unresumed.
                 return;
             }
             CdaTrace.entry(TRACE_MASKT, CN, methodName,
                            "The chsyscfg command completed successfully; FSP now set to boot from perm side");     
             
             // ----------------------Done setting the power_on_side attribute of the CEC--------------------------//
             
             // ----------------------Now IPL the chip------------------------------//

              // IPL the FSP from the perm side.

              commandString2 = "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/updlic -m " + managedSystemToUpdate + " -o d";
              pr = new ProcessRunner(commandString2);
              this.guiProxy.startBusyDlg( CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                      CDAUPD_DEEP_IPL_IN_PROGRESS, 
                      CALLER_ID);
              returnCode = pr.run();
              this.guiProxy.endBusyDlg( CALLER_ID );

              if (returnCode != 0)
              {
                  CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                 "Received a non-zero return code from updlic command: " +
                                 returnCode);
                  CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                 "Input / Error: " + pr.getInput() + " / " + pr.getError());
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, "Displaying error message to user");
                  this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                             CDAUPD_DEEP_IPL_ERROR + "^" +
                                             Integer.toString(returnCode) + "|" +
                                             pr.getInput() + " " + pr.getError(), 
                                             CALLER_ID,
                                             true);
                  CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");
                  
                  // Same as the chsyscfg failure: the LPARs remain shut down and quiesced LPARs
                  // are not resumed on this path.
                  return;
              }
              CdaTrace.entry(TRACE_MASKT, CN, methodName,
                             "updlic command completed successfully; CEC is now booted from the perm side");     
 			  // Set only after updlic returns 0. From here on the CEC has been switched and deep
 			  // IPLed, so any exception caught below reports the "after backlevel" message instead
 			  // of the "during backlevel" one; moving this line earlier or later changes which
 			  // error the user sees.
 			  backLevelReached = true;

              // ---------------------- Wait for the LPARs so we can resume their CPSS------------------------------//

              // Check up to 25 times whether all the LPARs are back up
              if(sfiPreviouslyActive)
              {
                  boolean hostLoading = false;
                  int tries = 0;
                  int maxTries = 25;
                  this.guiProxy.startBusyDlg( CDAUPD_SQUADRONS_BACKLEVEL_TITLE,
                                              CDAUPD_LPAR_BOOT_IN_PROGRESS, 
                                              CALLER_ID );

                  // Each outer pass sleeps one minute per LPAR, so with 2 LPARs and 25 tries the
                  // wait can reach 25 x 2 = 50 minutes before giving up. The loop stops early as
                  // soon as one full pass finds every LPAR up.
                  while(tries < maxTries && !hostLoading)
                  {
                      tries++;
                      // Assume all LPARs are up for this pass; any LPAR found down resets the
                      // flag, so the pass succeeds only if every LPAR in the list answered as up.
                      hostLoading = true;
                      
                      // Only LPARs that were booted before the backlevel are checked here, so an
                      // LPAR that was down beforehand does not hold up the wait.
                      for (int i = 0; i < lparLocationCodesVector.size(); i++)
                      {
                          if(!((Boolean)lparWasUpVector.get(i)).booleanValue())
                          {
                              continue;
                          }
                          
                          // Is it loading
                          //---------------------------------------------------------  
                          String lparLocationCode = (String)lparLocationCodesVector.elementAt(i);
                          String lparLetter = lparLocationCode.substring(lparLocationCode.length() - 1);

                          boolean isLparUp = UpdateableLpar.isLparUp(lparLocationCode, lparLetter);
                          if(!isLparUp)
                          {
                              hostLoading = false;
                          }
                          // The sleep sits inside the per-LPAR loop, so it runs once per LPAR on
                          // every pass, even on the pass that finds all LPARs up.
                          Thread.sleep(1000 * 60);
                      } // Inner While
                  }// Outer While
                  this.guiProxy.endBusyDlg( CALLER_ID );
                  
                  // ---------------------- Done waiting for the LPARs ------------------------------//
  
                  
                  // If the LPARs did not come up, fail.
                  if(!hostLoading)
                  {
                      CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                     "The process timed out waiting for the LPARs to come up; " + 
                                     "displaying error message to user");
                      this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                                 CDAUPD_LPAR_FAILED_TO_BOOT_ERROR, 
                                                 CALLER_ID,
                                                 true);
                      CdaTrace.entry(TRACE_MASKT, CN, methodName, "User clicked OK");
                      
                      // On timeout the quiesced LPARs are left unresumed.
                      return;
                  }
                  
                  // Now resume all the LPARs that were quiesced
                  for (int i = 0; i < lparLocationCodesVector.size(); i++)
                  {
                      // lparWasActiveVector holds exactly one Boolean per entry of
                      // lparLocationCodesVector, added in the same iteration, so index i refers to
                      // the same LPAR in both. Only LPARs that were quiesced (up and CPSS status
                      // 0) are resumed.
                      if(((Boolean)lparWasActiveVector.get(i)).booleanValue())
                      {
                          String lparLocationCode = (String)lparLocationCodesVector.elementAt(i);
                          String lparLetter = lparLocationCode.substring(lparLocationCode.length() - 1);
                          // The SFI MTMS is rebuilt the same way as when quiescing: the SF MTMS
                          // with its last character replaced by the last character of the LPAR
                          // location code, so the resume targets the same SFI that was quiesced.
                          sfiMtms = sfMTMS.substring(0, sfMTMS.length()-1) + lparLetter;
                          this.guiProxy.startBusyDlg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE,
                                                     CDAUPD_RESUME_IN_PROGRESS + "^" + 
                                                     lparLocationCode, 
                                                     CALLER_ID);
                          UpdateableLpar.resumeLpar( lparLocationCode,
                                                     sfiMtms );
                          this.guiProxy.endBusyDlg( CALLER_ID );
                      }
                  }
               } // end LPAR wait logic

              this.guiProxy.showGeneralMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
                                           CDAUPD_SQUADRONS_BACKLEVEL_COMPLETE_MESSAGE, 
                                           CALLER_ID);
              CdaTrace.largeBanner(TRACE_MASKT,
                                   CN,
                                   methodName,
                                   "Backlevel completed successfully for managed system " + managedSystemToUpdate);
              
              return;
           } // end try
           catch (Exception e) 
           {
        	   CdaTrace.error( TRACE_MASKT,
                               CN,
                               methodName,
                               "Caught an exception: " + e );
               try {
				   
				   if (backLevelReached) {
					   
					   this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
				                                    CDAUPD_EXCEPTION_AFTER_BACKLEVEL_ERROR + "^" + e,
				                                    CALLER_ID,
				                                    true);

				   } else {
					   // Failed before the CEC was backleveled
					   this.guiProxy.showErrorMsg(CDAUPD_SQUADRONS_BACKLEVEL_TITLE, 
	                                    CDAUPD_EXCEPTION_DURING_BACKLEVEL_ERROR + "^" + e,
	                                    CALLER_ID,
	                                    true);

				   }
			}
               catch (PanelDisplayException exception) 
               {
            	   CdaTrace.error( TRACE_MASKT,
                                   CN,
                                   methodName,
                                   "Caught an exception trying to display error panel: " + exception );
			}
               
           }
              
    } // End fire()

}
