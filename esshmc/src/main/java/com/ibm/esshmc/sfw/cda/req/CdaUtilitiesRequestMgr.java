package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiHandler;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.CdaWebSmApi;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
* The CdaUtilitiesRequestMgr implements all the utility request functionality of the
* CDA infrastructure.
* <br> 
* The entry methods for utility requests are the displayRequestStatus() method
* and the displayLibraryImageList().  These methods use the CdaGuiHandler class to
* present all GUI interaction functionality for the class.
* This class will communicate with manager classes to implement all utility request
* processing.
* <br> 
* Possible Utility Requests:
* <br> 
* <ul>
* <li> Request status update, allow user to view and manipulate requests
* <li> Library image listing
* </ul>
*/
public class CdaUtilitiesRequestMgr extends CdaRequestManager implements Serializable {


   //=============================================================
   //             STATIC DATA
   //=============================================================

   public static final String CN = "CdaUtilitiesRequestMgr";



   // DO NOT modify the size of or change these identifiers.
   public static final String CALLER_ID                    = "ECDAUTL";
   public static final String TRACE_MASKT                  = "ECDAUTLT";		// trace
   public static final String TRACE_MASKF                  = "ECDAUTLF";		// flow control
   public static final String TRACE_MASKD                  = "ECDAUTLD";		// data


   /**
    * Indicates timeout for suspend.
    */
   public static final int CDA_SUSPEND_TIMEOUT = 60;

   /**
    * Indicates ERROR CODE from Update() when a DDM Update State request is made
    * but no update process has been initiated.
    */
   public static final String DDM_ERRORID_BEFORE_CALLING_UPDATE = "254";
   /**
    * Indicates {NA}.
    */
   public static final String DDM_STATUS_NOT_AVAILABLE = "{NA}";
   /**
    * Indicates {0/0}.
    */
   public static final String DDM_STATUS_NOT_AVAILABLE_FIX = "{0/0}";
   /**
    * Indicates {Success}.
    */
   public static final String DDM_STATUS_SUCCESS = "{Success}";
   /**
    * Indicates {Failed.
    */
   public static final String DDM_STATUS_FAILED = "{Failed";
   /**
    * Indicates No update
    */
   public static final int DDM_NO_UPDATE_FOUND = 0;
   /**
    * Indicates update process found
    */
   public static final int DDM_UPDATE_FOUND = 1;
   /**
    * Indicates if undetermined whether update process found
    */
   public static final int DDM_UNABLE_TO_DETERMINE_UPDATE = 2;


   /**
    * Indicates an error occurred when the Path to delete cannot be locked.
    */
   public static final int ERROR_FILE_LOCKED           = 1;
   /**
    * Indicates an error occurred when the requested image is not found.
    */
   public static final int ERROR_FILE_NOT_FOUND        = 2;
   /**
    * Indicates an error occurred during package deletion.
    */
   public static final int ERROR_PACKAGE_DELETION_FAILED = 3;

   /**
    * Indicates an error occurred during bundle deletion.
    */
   public static final int ERROR_BUNDLE_DELETE_FAILED = 4;

   /**
    * Indicates no item selected
    */
   public static final int ERROR_NO_ITEM_SELECTED = -1;

   /**
    * Indicates multiple items selected
    */
   public static final int ERROR_MULTIPLE_ITEMS_SELECTED = -2;

   //  Error messages
   public static final String CDAUTL_SUSPEND_NO_REQUESTS  = "ECDAUTL830";
   public static final String CDAUTL_SUSPEND_SUCCESSFUL   = "ECDAUTL831";
   public static final String CDAUTL_SUSPEND_TERMINATED   = "ECDAUTL832";
   public static final String CDAUTL_SUSPEND_TIMEOUT      = "ECDAUTL833";
   public static final String CDAUTL_SUSPEND_INVALID_INDEX  = "ECDAUTL834";
   public static final String CDAUTL_SUCCESSFUL_COMPLETION = "ECDAUTL835";
   public static final String CDAUTL_CANNOT_TERMINATE_SUSPENDING = "ECDAUTL836";
   public static final String CDAUTL_CLEAR_SERVICE_LOCKS_FAILED = "ECDAUTL837";

   public static final String CDAUTL_NO_BUNDLES_FOR_DELETE                = "ECDAUTL838";
   public static final String CDAUTL_BUNDLE_DELETE_FAILED                 = "ECDAUTL839";
   public static final String CDAUTL_BUNDLE_DELETE_FILE_LOCKED            = "ECDAUTL840";
   public static final String CDAUTL_BUNDLE_DELETE_FILE_NOT_FOUND         = "ECDAUTL841";

   public static final String CDAUTL_NO_PKG_FOR_DELETE                    = "ECDAUTL842";
   public static final String CDAUTL_PKG_DELETE_FAILED                    = "ECDAUTL843";
   public static final String CDAUTL_PKG_DELETE_FILE_LOCKED               = "ECDAUTL844";
   public static final String CDAUTL_PKG_DELETE_FILE_NOT_FOUND            = "ECDAUTL845";

   public static final String CDAUTL_NO_VALID_SFI = "ECDAUTL846";
   public static final String CDAUTL_SELECT_SFI = "ECDAUTL847";
   public static final String CDAUTL_DISPLAY_NO_REQUESTS = "ECDAUTL851";
   public static final String CDAUTL_QUIESCE_ERROR = "ECDAUTL852";
   public static final String CDAUTL_CANNOT_SUSPEND_CONFIRM_TERMINATE = "ECDAUTL853";
   public static final String CDAUTL_CANNOT_TERMINATE_CONFIRM_SUSPEND = "ECDAUTL854";
   public static final String CDAUTL_ERROR_TITLE = "ECDAUTL855";
   public static final String CDAUTL_ERROR_DURING_PROCESS = "ECDAUTL856";
   public static final String CDAUTL_ONLY_KILL_SUSPENDING_OR_TERMINATING = "ECDAUTL857";
   public static final String CDAUTL_CONFIRM_TITLE = "ECDAUTL858";
   public static final String CDAUTL_CONFIRM_KILL = "ECDAUTL859";
   public static final String CDAUTL_NO_RESUME_REQUEST = "ECDAUTL860";
   public static final String CDAUTL_TITLE = "ECDAUTL861";
   public static final String UT_FUNCTION_NOT_SUPPORTED = "ECDAUTL900";
   public static final String CDAUTL_DDM_UPDATE_FAILURE = "ECDAUTL950";
   public static final String CDAUTL_DDM_DISPLAY_FAILURE = "ECDAUTL951";
   public static final String CDAUTL_DDM_NOUPDATE_FOUND = "ECDAUTL952";
   public static final String CDAUTL_DDM_PREVERIFY_FAILED_CONTINUE = "ECDAUTL953";
   public static final String CDAUTL_DDM_PREVERIFY_FAILED = "ECDAUTL954";
   public static final String CDAUTL_DDM_PREVERIFY_PASSED = "ECDAUTL955";
   public static final String CDAUTL_DDM_TERMINATE_FAILURE = "ECDAUTL956";
   public static final String CDAUTL_DDM_UPDATE_PROCESS_FOUND_CONTINUE = "ECDAUTL957";
   public static final String CDAUTL_DDM_UPDATE_PROCESS_UNDETERMINED_CONTINUE = "ECDAUTL958";
   public static final String CDAUTL_DDM_MENU_PRE_VERIFY = "Run DDM Pre-Verify";
   public static final String CDAUTL_DDM_MENU_DISPLAY_LEVELS = "Display DDM Code Levels";
   public static final String CDAUTL_DDM_MENU_UPDATE = "Update DDM Code Levels";
   public static final String CDAUTL_DDM_MENU_DISPLAY_STATUS = "Display DDM Update Status";
   public static final String CDAUTL_DDM_MENU_TERMINATE = "Terminate DDM Update";
   public static final int DDM_PRE_VERIFY = 0;
   public static final int DDM_DISPLAY_LEVELS = 1;
   public static final int DDM_UPDATE = 2;
   public static final int DDM_DISPLAY_STATUS = 3;
   public static final int DDM_TERMINATE = 4;
   
   public static final int DDM_NO_SELECTION_DISPLAY_MENU = -1;
   public static final String CDAUTL_DDM_MENU_SELECT_FAMILY = "Select DDM Families to update";
   public static final String CDAUTL_DDM_MENU_UPDATE_PROCESS = "DDM Update Process";
   public static final String CDAUTL_RCV_CLEAR_LIBRARY_TITLE = "Clear Library Contents";
   public static final String CDAUTL_RCV_DISPLAY_LIBRARY_TITLE = "Display Library Contents";
   public static final String CDAUTL_RCV_CLEAR_LOCKS_TITLE = "Clear All Locks";
   public static final String CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE = "Delete a Release Bundle";
   public static final String CDAUTL_RCV_DELETE_PACKAGE_TITLE = "Delete a Package";

   //  Button labels
   public static final String CDAUTL_RCV_DETAILS   = "Details";
   public static final String CDAUTL_RCV_REFRESH   = "Refresh";
   public static final String CDAUTL_RCV_CANCEL    = "Cancel";
   public static final String CDAUTL_RCV_SUSPEND   = "Suspend";
   public static final String CDAUTL_RCV_RESUME    = "Resume";
   public static final String CDAUTL_RCV_TERMINATE = "Terminate";
   public static final String CDAUTL_RCV_KILL      = "Kill";
   public static final String CDAUTL_RCV_VIEW      = "View";

   public static final String CDAUTL_DISPLAY_TITLE = "Request Status: Type / MTMS / Status";


   //=============================================================
   //             INSTANCE DATA
   //=============================================================

   /**
    * variable indicates what utility is called
    */
   protected int utilityCalled;


   //=============================================================

   /**
    * Construct a new CdaUtilitiesRequestMgr from the CdaRequest.
    *
    * @param  request             CdaRequest to be managed
    * @param  guiProxy            GUIProxy to send data to the GUI
    */
   public CdaUtilitiesRequestMgr (CdaRequest request,
                                  GUIProxy guiProxy)
   {
      // The superclass is constructed first, so request, guiProxy and title are available to
      // everything below; the status is then forced to 0 and utilityCalled to -1 so run() rejects
      // the manager until setUtilityCalled() picks a utility.
      super (request, guiProxy);

      final String METHOD_NAME = "Constructor";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");

      // Set status bar to 0% complete
      setStatus (0);
      // Set utility called to "-1" = unused
      utilityCalled = -1;

      CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
   }
   
   
  /**
  * Handles quick jump to update status display and manipulte.
  * @exception PanelDisplayException  gui failed to open a panel
  */ 
   public void displayRequestStatus()
      throws PanelDisplayException
   {
      final String METHOD_NAME = "displayRequestStatus";
      CdaTrace.inout(TRACE_MASKT, CN, METHOD_NAME, "Forwarding to initiateUtilitiesRequest");
      initiateUtilitiesRequest();
   }

   /**
    * Handles DDM Utilities Requests.
    * Allows user to pre-verify, display, update and terminate DDM code updates on an SFI.
    *
    * @param selectedDdmUtilityCalled indicates which DDM Utility called.
    * @exception PanelDisplayException  gui failed to open a panel
    * 
    */
   public void initiateDdmUtilities(int selectedDdmUtilityCalled)
   throws PanelDisplayException
   {
      final String METHOD_NAME = "initiateDdmUtilities";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      String responseTargetMtms = request.getTargetImageMtms();
      boolean keepGoing = true;
      try {
         // When the request names no SFI, the user picks one. getSFI() answers with the literal
         // markers "No Resources Found" or "CANCEL", which are tested below, so it must never
         // return null here or equals() throws.
         if (responseTargetMtms == null) {
            responseTargetMtms = CdaRequestManager.getSFI (guiProxy, getTargetMtms());
         }
         if (responseTargetMtms.equals("No Resources Found")) {
            // no SFI selected
            guiProxy.showGeneralMsg(CDAUTL_TITLE, CDAUTL_NO_VALID_SFI, null);
            keepGoing = false;
         } else if (responseTargetMtms.equals("CANCEL")){
               // user hit CANCEL on nodePopupList panel
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### User Canceled SFI Selection.");
            keepGoing = false;
         }
         // This trace runs even after the user cancels; keepGoing, not this point, is what stops
         // the menu loop.
         CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### Target SFI MTMS: " + responseTargetMtms);
         
         //  DDM PRE-VERIFY is checked before an update, and if it fails, user is warned and asked to confirm.
         CdaPreVerify cdaPreVerify = new CdaPreVerify();
         boolean processDDMLevels = true;
         boolean processLoop = true;
         // The loop ends in one of three ways: when a preset action has run once, when keepGoing
         // is cleared (no SFI, a cancelled SFI pick, or a menu result outside 0 to 4 such as a
         // closed list), or when a PanelDisplayException leaves through the catch below.
         while (processLoop) {
            if (keepGoing) {
               // CDA Utils DDM Main Menu.  If user selects to update DDM code levels, then the Update Process 
               // to Pre-Verify will also be run prior to updating
               int selectedAction = -2;
               String pageTitle = "Select DDM Action";
               String errorCode = null;
               String requestContents[] = {CDAUTL_DDM_MENU_PRE_VERIFY, CDAUTL_DDM_MENU_DISPLAY_LEVELS, CDAUTL_DDM_MENU_UPDATE, CDAUTL_DDM_MENU_DISPLAY_STATUS, CDAUTL_DDM_MENU_TERMINATE};
               // A preset action sets processLoop to false before the switch, so that action runs
               // exactly once and the menu is never shown.
               if (selectedDdmUtilityCalled >= 0) {
                  selectedAction = selectedDdmUtilityCalled;
                  processLoop = false;
               } else {
                  // The returned index is matched against DDM_PRE_VERIFY through DDM_TERMINATE, so
                  // the order of requestContents must follow those constants 0 to 4.
                  selectedAction = CdaGuiHandler.selectFromList (guiProxy, pageTitle, requestContents);
               }
               switch (selectedAction)
               { 
                  case DDM_PRE_VERIFY:          //  DDM Pre-Verify
                     CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### 0. " + CDAUTL_DDM_MENU_PRE_VERIFY);
                     // Check the SFI to make sure the DA and all drives are supported
                     int returnValue1 = cdaPreVerify.verifyDALoadStateBySFI(responseTargetMtms, "x");
                     if (returnValue1 == 0) {
                        errorCode = CDAUTL_DDM_PREVERIFY_PASSED;
                        guiProxy.showGeneralMsg(CDAUTL_DDM_MENU_PRE_VERIFY, errorCode, null);
                     } else {
                        //Pre-Verify Failed.
                        errorCode = CDAUTL_DDM_PREVERIFY_FAILED;
                        guiProxy.showErrorMsg (CDAUTL_DDM_MENU_PRE_VERIFY, errorCode , null, true);
                     }
                     break;
                  case DDM_DISPLAY_LEVELS:          //  DDM Display Code Levels
                     CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### 1. " + CDAUTL_DDM_MENU_DISPLAY_LEVELS);
                      //  build dialog with DDM Code Level information
                     displayDdmCodeLevels(responseTargetMtms);
                     break;
                  case DDM_UPDATE:          //  DDM Update
                     CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### 2. " + CDAUTL_DDM_MENU_UPDATE);
                     processDDMLevels = true;
                     //  Need to Verify DDM Levels before updating
                     int returnValue = cdaPreVerify.verifyDALoadStateBySFI(responseTargetMtms, "x");
                     // If Pre-Verify failed, then notify user and ask to continue.
                     if (returnValue != 0){  // Pre-Verify Failed. 
                        // Notify USER that Pre-Verify has failed and they can continue if they confirm
                        processDDMLevels = guiProxy.showConfirmMsg ("Run DDM Pre-Verify", CDAUTL_DDM_PREVERIFY_FAILED_CONTINUE, CALLER_ID);
                     }
                     if (processDDMLevels) {
                        //  before processing, check to see if another DDM Update is in process
                        int checkIfUpdateActive =  isDDMUpdateActive(responseTargetMtms);
                        if (checkIfUpdateActive == DDM_UPDATE_FOUND)  {
                           // Ask user : "Another DDM Update is found to be running...do you really want to continue?"
                           processDDMLevels = guiProxy.showConfirmMsg (CDAUTL_DDM_MENU_UPDATE_PROCESS, CDAUTL_DDM_UPDATE_PROCESS_FOUND_CONTINUE, CALLER_ID);
                        } else if (checkIfUpdateActive == DDM_UNABLE_TO_DETERMINE_UPDATE){
                           // Ask user : "Unable to determine if another DDM Update is found to be running...do you really want to continue?"
                           processDDMLevels = guiProxy.showConfirmMsg (CDAUTL_DDM_MENU_UPDATE_PROCESS, CDAUTL_DDM_UPDATE_PROCESS_UNDETERMINED_CONTINUE, CALLER_ID);
                        }
                     }
                     if (!processDDMLevels) {
                        CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### User selected NOT to continue update");
                     } else {
                        // build dialog with DDM Code Level list and make selection
                        updateDdmCodeLevels(responseTargetMtms);
                     }
                     break;
                  case DDM_DISPLAY_STATUS:          //  DDM Display Update Status
                     CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### 3. " + CDAUTL_DDM_MENU_DISPLAY_STATUS);
                     // build dialog and display DDM Update status
                     displayDdmUpdateStatus(responseTargetMtms);
                     break;
                  case DDM_TERMINATE:          //  DDM Terminate Update
                     CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### 4. " + CDAUTL_DDM_MENU_TERMINATE);
                     //  build dialog to verify terminate selection and make selection
                     terminateDdmUpdate(responseTargetMtms);
                     break;
                  // Any index outside 0 to 4 ends the menu. This includes -2 and whatever
                  // selectFromList returns for a cancel.
                  default:          //
                     keepGoing = false;
                     break;
               } //end switch
            } else {
               processLoop = false;
            }
         } //end while
      }  catch  (PanelDisplayException pde) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught on guiProxy.displayPanel()", pde);
      } finally {
         // Don't know if it completed or not so status is unknown
         setStatus (50);
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
      }
   }
   
   /**
    * Handles DDM Display Code Levels.
    * @param targetMtms indicates the SFI
    * 
    *
    */
   private void displayDdmCodeLevels(String targetMtms){
      final String METHOD_NAME = "displayDdmCodeLevels"; 
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      HashMap pageMap = null;
      String buttons[] = null;
         
      try {
         String titleKey = "action0_title";
         String listKey = "action0_list";
         String optionKey = "action0_option";
         String buttonKey = "action0_button";
         
         String requestContents[] = new String[1];
         // The level text is wrapped in HTML so the panel renders it as markup; the list holds
         // this single entry and the panel has only an OK button.
         String requestStatusList = CdaDisplayRequestMgr.displayDdmLevelsbySFI(targetMtms);
         requestContents[0] = new String("<HTML></B>" + requestStatusList + "</HTML>");
         
            // now show panel so user can view the DDM code levels
         buttons = new String[1];
         buttons[0] = "OK"; 
         pageMap = new HashMap();
         // title is inherited from CdaRequestManager; it is not a field of this class.
         pageMap.put(titleKey, title);
         pageMap.put(listKey,requestContents);
         pageMap.put(optionKey, null);
         pageMap.put(buttonKey, buttons);
         
         CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "### Displaying Panel with Data");
         guiProxy.displayPanel("action0", pageMap, null);
  
      } catch (PanelDisplayException pde) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught on guiProxy.displayPanel()", pde);
      } finally {
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
      }
   }
   
   /**
    * Handles DDM Update DDM Code Levels.
    * @param targetMtms indicates the SFI
    * 
    *
    */
   private void updateDdmCodeLevels(String targetMtms){
      final String METHOD_NAME = "updateDdmCodeLevels"; 
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      
      try {
         // Create the list of DDM families, to be displayed in a List Box
         Vector familyEntries = new Vector();
         //  default is the wildcard
         familyEntries.add("All");
         RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
         HashMap newEnvironmentMap = new HashMap();
         newEnvironmentMap.put("className", "IBM.EssDDM");
         newEnvironmentMap.put("sessionScope", "DM");
         rmcResourceService.setEnvironment(newEnvironmentMap);
         // get the Static family attribute for each instance of the DDM Resource
         HashMap attributeValues = new HashMap();
         Vector staticAttrs = new  Vector();
         staticAttrs.addElement("ddmFamily");
         attributeValues.put("Static",staticAttrs);
         // The RMC selection string quotes the MTMS with single quotes. An MTMS that contains a
         // quote would break the criterion.
         String selectionMtms = new String("storageFacilityImageMTMS=='" + targetMtms + "'");
         //  Get the Static DDM Persistent Resource attributes
         Vector ddmAttributes = (Vector) rmcResourceService.findByCriteria(selectionMtms, attributeValues, null);
         // When no DDM resources exist the CdaException is thrown and then caught by this method's
         // own catch. The user sees no message; the only record is the trace.
         if (ddmAttributes == null || ddmAttributes.size() == 0) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### No DDMs found on SFI MTMS: " + targetMtms);
            throw new CdaException("No DDMs found on SFI MTMS: " + targetMtms);
         } //end if
         Iterator ddmAttributeIterator = ddmAttributes.iterator();
         //  build familyEntries Vector, adding each distinct family once
         while (ddmAttributeIterator.hasNext()) {
            RMCResourceServiceDataBean nextDdmdataBean = (RMCResourceServiceDataBean) ddmAttributeIterator.next();
            CtString familyValue = (CtString)nextDdmdataBean.getProperty("ddmFamily");
            // Families are compared by their string value, so each family shows once however many
            // drives report it. List order follows the order RMC returns them.
            if (!familyEntries.contains(familyValue.toString())){
               familyEntries.add(familyValue.toString());
            }
         } //end while (ddmAttributeIterator.hasNext())
         
         // for the specified SFI, get the families configured on the SFI
         String[] familySelectionList = new String[familyEntries.size()];
         String[] familyEntriesArray = (String[])familyEntries.toArray(new String[familyEntries.size()]);
         // For the selected SFI, display a list of Families configured on the SFI
         int selectedFamilyEntry = CdaGuiHandler.selectFromList
         (guiProxy, "Select DDM Family", familyEntriesArray);
         // The range check drops cancels and negative or out-of-range returns, and in that case no
         // update is invoked.
         if ((selectedFamilyEntry < familyEntriesArray.length) && (selectedFamilyEntry >= 0)){
            CtDataType[] invokeInParms = null; 
            // "All" sends the one-element array {"x"}, while a single family sends {"x", "f",
            // family}. The CtArray type code 19 is kept the same for both.
            if (selectedFamilyEntry == 0) {
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### User selected family: ALL");
               CtString[] familyArray = new CtString[]{ new CtString("x") };
               CtArray familyCtArray = new CtArray(19, familyArray);
               invokeInParms = new CtDataType[]{familyCtArray};
            } else {
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### User selected family: " + familyEntriesArray[selectedFamilyEntry]);
               CtString[] familyArray = new CtString[]{new CtString("x"), new CtString("f"), new CtString(familyEntriesArray[selectedFamilyEntry])};
               CtArray familyCtArray = new CtArray(19, familyArray);
               invokeInParms = new CtDataType[]{familyCtArray};
               
            }
            // Initialize the CtStructuredData object
            CtStructuredData familyCtStructure = new CtStructuredData(invokeInParms);
            RMCClassServiceImpl classService = new RMCClassServiceImpl();
            //  setRMCEnvironment
            HashMap environment = new HashMap ();
            environment.put ("className",     "IBM.EssDDM");
            environment.put ("sessionScope",  "DM");
            classService.setEnvironment (environment);
            //  The target TargetSFI peer node gets filled in as the only string in the array: aString[0]
            String[] targetPeerDomain = new String[1];
            targetPeerDomain[0] = new String(targetMtms);
            //  The peer domain name uses "." in place of the first "*"
            targetPeerDomain[0] = targetPeerDomain[0].replaceFirst("\\*",".");
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "# Target SFI peer domain: " + targetPeerDomain[0]);
            //  invokeAction() arguments: actionName, className, PeerDomainNodes[], flags, inPut values
            // the last parameter is the familyCtStructure
            Map[] dmcResponseMaps = classService.invokeAction("ddmCodeUpdate", 
            		                                          "IBM.EssDDM",
            		                                          targetPeerDomain,
            		                                          1,
            		                                          familyCtStructure); 
            Map responseMap = null;
            //  check the response from the update command
            if ((dmcResponseMaps != null) && dmcResponseMaps.length != 0){
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains response.");
               responseMap = dmcResponseMaps[0];
               // ResponseError is assumed present whenever ResponseErrorId is. If it is missing,
               // get() returns null and toString() throws, and that exception is only traced.
               if (responseMap.containsKey("ResponseErrorId")){
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains ResponseErrorId.");
                  String currErrorId = responseMap.get("ResponseErrorId").toString();
                  String currError = responseMap.get("ResponseError").toString();
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseErrorId = " + currErrorId);
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseError = " + currError);
                  guiProxy.showErrorMsg(CDAUTL_DDM_MENU_UPDATE, CDAUTL_DDM_UPDATE_FAILURE, null, true);
               }
            } else {            // null result so no error to display
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### Call to IBM.EssDDM 'ddmCodeUpdate' was successfull");
               displayDdmUpdateStatus(targetMtms);
            } // end if
         }// end if ((selectedFamilyEntry < familyEntriesArray.length) && (selectedFamilyEntry >= 0)){
      } catch (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught: " + e.toString(), e);
      } finally {
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
      }
   }
   
   /**
    * Checks whether a DDM update is in progress on the SFI.
    * 
    * @param targetMtms indicates the SFI
    * @return DDM_NO_UPDATE_FOUND, DDM_UPDATE_FOUND or DDM_UNABLE_TO_DETERMINE_UPDATE
    *
    */
   private int isDDMUpdateActive(String targetMtms){
      final String METHOD_NAME = "isDDMUpdateActive";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      // The starting value is UNABLE_TO_DETERMINE, so any exception, or a response with neither
      // expected key, makes the caller ask the user for confirmation.
      int processFound = DDM_UNABLE_TO_DETERMINE_UPDATE;
      try {
         RMCClassServiceImpl classService = new RMCClassServiceImpl();
         //  setRMCEnvironment
         HashMap environment = new HashMap ();
         // Unlike the update call, no className is set in the environment; the class is passed to
         // invokeAction instead.
         environment.put ("sessionScope",  "DM");
         classService.setEnvironment (environment);
         //  The target TargetSFI peer node gets filled in as the only string in the array: aString[0]
         String[] targetPeerDomain = new String[1];
         targetPeerDomain[0] = new String(targetMtms);
         //  The peer domain name uses "." in place of the first "*"
         targetPeerDomain[0] = targetPeerDomain[0].replaceFirst("\\*",".");
         CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "# Target SFI peer domain: " + targetPeerDomain[0]);
         Map[] dmcStatusResponseMap = classService.invokeAction("ddmCodeUpdateStatus", 
        		                                                "IBM.EssDDM",
        		                                                targetPeerDomain,
        		                                                1,
        		                                                null); 
         CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### ddmCodeUpdateStatus Invoked.");
         Map responseMap = null;
         String updateStatus = null;
         if ((dmcStatusResponseMap != null) && dmcStatusResponseMap.length != 0){
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains response.");
            responseMap = dmcStatusResponseMap[0];
            if (responseMap.containsKey("ResponseErrorId")){
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains ResponseErrorId.");
               String currErrorId = responseMap.get("ResponseErrorId").toString();
               String currError = responseMap.get("ResponseError").toString();
               // Error id "254" means no update was ever started, which is reported as no update
               // found. Any other error id leaves the answer as undetermined.
               if (currErrorId.equals(DDM_ERRORID_BEFORE_CALLING_UPDATE)) {
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### No DDM update in progress");
                  processFound =  DDM_NO_UPDATE_FOUND;
               } 
               CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseErrorId = " + currErrorId);
               CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseError = " + currError);
            } else if (responseMap.containsKey("ddmCodeUpdateStatusOut")) {  // process ddmCodeUpdateOut String
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains ddmCodeUpdateStatusOut.");
               updateStatus = ((CtArray)responseMap.get("ddmCodeUpdateStatusOut")).toString();
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### ddmCodeUpdateStatusOut: " + updateStatus);
               // "{NA}" and "{0/0}" both mean the status is not available yet. "{Success}", or
               // anything starting with "{Failed", means the last update has finished. Every other
               // value is taken as an update still running.
               if ((updateStatus.equals(DDM_STATUS_NOT_AVAILABLE)) || (updateStatus.equals(DDM_STATUS_NOT_AVAILABLE_FIX))){
                  processFound =  DDM_UNABLE_TO_DETERMINE_UPDATE;
               } else if (((updateStatus.equals(DDM_STATUS_SUCCESS)) || (updateStatus.startsWith(DDM_STATUS_FAILED)))){  // If updating has been completed, then it has stopped.
                  processFound =  DDM_NO_UPDATE_FOUND;
               } else {
                  processFound =  DDM_UPDATE_FOUND;
               }// end else
            }
         } else {
            // A null or empty status response is read as no update being active.
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### No DDM update in progress");
            processFound =  DDM_NO_UPDATE_FOUND;
         }// end else
      } catch (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught: " + e.toString(), e);
      }
      // This always returns one of the three DDM_* codes; exceptions are swallowed here and never
      // reach the caller.
      return processFound;
   }   
   
   /**
    * Handles DDM Display DDM Update Status.
    * @param targetMtms indicates the SFI
    * 
    *
    */
   private void displayDdmUpdateStatus(String targetMtms){
      final String METHOD_NAME = "displayDdmUpdateStatus";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      // The loop repeats the status query only when the user presses Refresh. All other paths,
      // including an exception, clear keepLooping at the top of the pass and leave.
      boolean keepLooping = true;
      while (keepLooping) {
         keepLooping = false;
      
         try {
            RMCClassServiceImpl classService = new RMCClassServiceImpl();
            //  setRMCEnvironment
            HashMap environment = new HashMap ();
            environment.put ("sessionScope",  "DM");
            classService.setEnvironment (environment);
            //  The target TargetSFI peer node gets filled in as the only string in the array: aString[0]
            String[] targetPeerDomain = new String[1];
            targetPeerDomain[0] = new String(targetMtms);
            //  The peer domain name uses "." in place of the first "*"
            targetPeerDomain[0] = targetPeerDomain[0].replaceFirst("\\*",".");
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "# Target SFI peer domain: " + targetPeerDomain[0]);
            //  invokeAction() arguments: actionName, className, PeerDomainNodes[], flags, inPut values
        
            Map[] dmcStatusResponseMap = classService.invokeAction("ddmCodeUpdateStatus", 
            		                                               "IBM.EssDDM",
            		                                               targetPeerDomain,
            		                                               1,
            		                                               null); 
            //  There is only one set of data returned, so only use the first array value.
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### ddmCodeUpdateStatus Invoked.");
            Map responseMap = null;
            String updateStatus = null;
            if ((dmcStatusResponseMap != null) && dmcStatusResponseMap.length != 0){
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains response.");
               //      Once there is data, then the update process has been run.
               responseMap = dmcStatusResponseMap[0];
               if (responseMap.containsKey("ResponseErrorId")){
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains ResponseErrorId.");
                  String currErrorId = responseMap.get("ResponseErrorId").toString();
                  String currError = responseMap.get("ResponseError").toString();
                  // Error "254" means no update was ever started, so the user is told no update
                  // was found rather than that the display failed.
                  if (currErrorId.equals(DDM_ERRORID_BEFORE_CALLING_UPDATE)) {
                     CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### No DDM update in progress");
                     guiProxy.showErrorMsg(CDAUTL_DDM_MENU_DISPLAY_STATUS, CDAUTL_DDM_NOUPDATE_FOUND, null, true);
                  } else {
                     guiProxy.showErrorMsg(CDAUTL_DDM_MENU_DISPLAY_STATUS, CDAUTL_DDM_DISPLAY_FAILURE, null, true);
                  }
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseErrorId = " + currErrorId);
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseError = " + currError);
               } else if (responseMap.containsKey("ddmCodeUpdateStatusOut")) {  // process ddmCodeUpdateOut String
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains ddmCodeUpdateStatusOut.");
                  updateStatus = ((CtArray)responseMap.get("ddmCodeUpdateStatusOut")).toString();
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "### ddmCodeUpdateStatusOut: " + updateStatus);
                  // check out the DDM Code Update Status, and generate dialog to the customer
                  HashMap pageMap = null;
                  String buttons[] = null;
                  String updateStatusInfoLabel = "DDM Code Update Status: ";
                  String explanatoryText = null;
                  // These status checks match those in isDDMUpdateActive(), so the text shown here
                  // and the update-active check read the same strings the same way.
                  if ((updateStatus.equals(DDM_STATUS_NOT_AVAILABLE)) || (updateStatus.equals(DDM_STATUS_NOT_AVAILABLE_FIX))){
                     explanatoryText = "<HTML><I>The DDM Update Status is Not Available.  If a DDM Code Update was recently initiated,<BR>" +
                           "it may take up to approximately 20 minutes for the status to show.<BR><BR>";
                  } else if (updateStatus.equals(DDM_STATUS_SUCCESS)){
                     explanatoryText = "<HTML><I>The DDM Code Load has completed successfully.<BR><BR>";
                  } else if (updateStatus.startsWith(DDM_STATUS_FAILED)){
                     explanatoryText = "<HTML><I>The DDM Code Load has failed.<BR><BR>";
                  } else {
                     explanatoryText = "<HTML><I>The DDM Code Load Process has been initiated.<BR><BR>"; 
                  }
                  explanatoryText = explanatoryText + "Use this window to monitor the status of the process (which must be refreshed manually). <BR>" +
                           "Depending on the Quantity of Drives, this process may take several hours to complete. <BR>" +
                           "Use the DDM Utility Display Code Levels to verify the new level of DDM code has <BR>" +
                           "completed installation for all drives.</I></HTML>";
                  String requestContents[] = new String[2];
                  String requestStatusList = updateStatusInfoLabel + updateStatus;
                  requestContents[0] = new String("<HTML>" + requestStatusList + "</HTML>");
                  requestContents[1] = explanatoryText;
         
                  //Proceed to the panel 
                  String titleKey = "action0_title";
                  String listKey = "action0_list";
                  String optionKey = "action0_option";
                  String buttonKey = "action0_button";
                  // Use Back to DDM Menu, and Refresh buttons
                  buttons = new String[2];
                  buttons[0] = new String("Back to DDM Utilities"); 
                  buttons[1] = new String("Refresh");
                  pageMap = new HashMap();
                  pageMap.put(titleKey, title);
                  pageMap.put(listKey,requestContents);
                  pageMap.put(optionKey, null);
                  pageMap.put(buttonKey, buttons);
                  
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "Displaying Panel with Data");
                  // The displayPanel result is assumed to be a map with a button entry; a null
                  // result would throw, and that exception is only traced.
                  HashMap nodeActionResult = (HashMap) guiProxy.displayPanel("action0", pageMap, null);
                  
                  String selectedButton = (String) nodeActionResult.get(buttonKey);
                  CdaTrace.entry(TRACE_MASKD, CN, METHOD_NAME, "###### " + selectedButton + " ######### " + nodeActionResult.toString());
                  // Refresh shows the status again
                  if (selectedButton.equals("Button2")) {
                     keepLooping = true;
                  }
               }// end else  
            } else {
               CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### No DDM update in progress");
               guiProxy.showErrorMsg(CDAUTL_DDM_MENU_DISPLAY_STATUS, CDAUTL_DDM_NOUPDATE_FOUND, null, true);
            } // end if ((dmcResponseMaps == null) || (dmcResponseMaps.length == 0)){
         } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught: " + e.toString(), e);
         }
      }  //end while
   }
   
   /**
    * Handles DDM Terminate DDM Update Request.
    * @param targetMtms indicates the SFI
    * 
    *
    */
   private void terminateDdmUpdate(String targetMtms){
      final String METHOD_NAME = "terminateDdmUpdate";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      try {
         RMCClassServiceImpl classService = new RMCClassServiceImpl();
         //  setRMCEnvironment
         HashMap environment = new HashMap ();
         environment.put ("sessionScope",  "DM");
         classService.setEnvironment (environment);
         //  The target TargetSFI peer node gets filled in as the only string in the array: aString[0]
         String[] targetPeerDomain = new String[1];
         targetPeerDomain[0] = new String(targetMtms);
         //  The peer domain name uses "." in place of the first "*"
         targetPeerDomain[0] = targetPeerDomain[0].replaceFirst("\\*",".");
         CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "# Target SFI peer domain: " + targetPeerDomain[0]);
         Map[] dmcResponseMaps = classService.invokeAction("ddmCodeUpdateCancel", 
        		                                           "IBM.EssDDM",
        		                                           targetPeerDomain,
        		                                           1,
        		                                           null); 
         
         // An empty cancel response counts as success, and the current status is shown next.
         if ((dmcResponseMaps == null) || (dmcResponseMaps.length == 0)){
            displayDdmUpdateStatus(targetMtms);
         } else {
            // Any non-empty response is treated as an error. ResponseErrorId must be present, or
            // get() returns null and the toString() throws, which is only traced.
            Map responseMap = dmcResponseMaps[0];
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Map contains ResponseErrorId.");
            String currErrorId = responseMap.get("ResponseErrorId").toString();
            String currError = responseMap.get("ResponseError").toString();
            // Error "254" means there was nothing to cancel, which is reported as no update found
            // rather than as a termination failure.
            if (currErrorId.equals(DDM_ERRORID_BEFORE_CALLING_UPDATE)) {
               guiProxy.showErrorMsg(CDAUTL_DDM_MENU_TERMINATE, CDAUTL_DDM_NOUPDATE_FOUND, null, true);
            } else {
               guiProxy.showErrorMsg(CDAUTL_DDM_MENU_TERMINATE, CDAUTL_DDM_TERMINATE_FAILURE, null, true);
            }
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseErrorId = " + currErrorId);
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "### ERROR, ResponseError = " + currError);
         }  // end else
      } catch (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught: " + e.toString(), e);
      } 
   }
   
   
   /**
    * Handles Library Utilities Requests.
    * Allows user to view and clear the Library contents.
    *
    * @exception PanelDisplayException  gui failed to open a panel
    */
   public void initiateLibraryUtilities()
   throws PanelDisplayException
   {
      final String METHOD_NAME = "initiateLibraryUtilities";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
      int selectedAction = -2;
      String pageTitle = "HMC Library Utilities";
      String errorCode = null;
      String[] libraryMenuContents = { CDAUTL_RCV_DISPLAY_LIBRARY_TITLE, 
      		                           CDAUTL_RCV_CLEAR_LIBRARY_TITLE, 
      		                           CDAUTL_RCV_CLEAR_LOCKS_TITLE, 
      		                           CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE, 
      		                           CDAUTL_RCV_DELETE_PACKAGE_TITLE
      };

      try {
         //  show the library utilities menu
         selectedAction = CdaGuiHandler.selectFromList (guiProxy, pageTitle, libraryMenuContents);
         // These cases follow the order of libraryMenuContents, so the two must change together.
         switch (selectedAction)
         {
            case 0:          //  "Display Library Contents"
               CdaTrace.largeBanner(TRACE_MASKT, CN, METHOD_NAME, CDAUTL_RCV_DISPLAY_LIBRARY_TITLE);
               displayLibraryImageList() ;
               break;
            case 1:            //  "Clear Library Contents"
               CdaTrace.largeBanner(TRACE_MASKT, CN, METHOD_NAME, CDAUTL_RCV_CLEAR_LIBRARY_TITLE);
               // The finally resets the library even if the clear or the popup throws; the
               // exception itself then goes to the outer catch.
               try  {
                  CdaHmcImageLibrary cdaDALibrary = CdaHmcImageLibrary.getCdaImageLibrary();
                  cdaDALibrary.clearLibrary();
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "library cleared, about to display popup");
                  errorCode = CDAUTL_SUCCESSFUL_COMPLETION;
                  guiProxy.showGeneralMsg (CDAUTL_RCV_CLEAR_LIBRARY_TITLE, errorCode, null);
               } finally {
                  //  reset the library - closes the file if it is open
                  CdaHmcImageLibrary.resetLibrary();
               }
               break;
            case 2:            //  "Clear All Locks"
               CdaTrace.largeBanner(TRACE_MASKT, CN, METHOD_NAME, CDAUTL_RCV_CLEAR_LOCKS_TITLE);
               // clearServiceLocks() returns 0 on success and -1 on any failure, including an
               // exception.
               if (clearServiceLocks() == 0) {
                  guiProxy.showGeneralMsg (CDAUTL_RCV_CLEAR_LOCKS_TITLE, CDAUTL_SUCCESSFUL_COMPLETION, null);
               } else {
                  guiProxy.showGeneralMsg (CDAUTL_RCV_CLEAR_LOCKS_TITLE, CDAUTL_CLEAR_SERVICE_LOCKS_FAILED, null);
               }
               break;
            case 3:            //  "Delete a Release Bundle"
               // Bundle and package deletion catch their own exceptions, so a panel failure there
               // is traced and does not end this menu's handling.
               try {
                  CdaTrace.largeBanner(TRACE_MASKT, CN, METHOD_NAME, CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE);
                  displayStoredBundles() ;
               } catch (Exception e) {
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Bundle delete failed", e);
               }
               break;
            case 4:            //  "Delete a Package"
               try {
                  CdaTrace.largeBanner(TRACE_MASKT, CN, METHOD_NAME, CDAUTL_RCV_DELETE_PACKAGE_TITLE);
                  displayStoredPackages() ;
               } catch (Exception e) {
                  CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Package delete failed", e);
               }
               break;
            default:
                break;
         }
      } catch (PanelDisplayException pde) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught Panel Display Exception", pde);
      } catch (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught Exception", e);
      } finally {
         // Don't know if it completed or not so status is unknown
         setStatus (50);
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
      }
   }

   /**
    * Method to invoke the resetAllServiceLocks() method on the IBM.EssService Peer Domain.
    *
    * @return int           0 if successful
    *                      -1 if failure occurred
    */
   public int clearServiceLocks()  {
      final String METHOD_NAME =  "clearServiceLocks";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");
      try {
         boolean error = false;
         RMCClassServiceImpl classService = new RMCClassServiceImpl ();
         String targetMtmsStr = null;
         targetMtmsStr = getTargetMtms();

         HashMap environment = new HashMap();
         // This uses the IBM.EssService class in the SR session scope, not the DDM scope used
         // above.
         environment.put ("className",     "IBM.EssService");
         environment.put ("sessionScope",  "SR");
         classService.setEnvironment (environment);

         CtDataType[] invokeInParms = null;
         CtDataType[] argArray = new CtDataType[1];
         // The only argument is the MTMS of this manager's target. If getTargetMtms() returns
         // null, a CtString is built from null.
         argArray[0] = new CtString (targetMtmsStr);
         invokeInParms = argArray;
         CtStructuredData ctStructuredData = new CtStructuredData (invokeInParms);
         CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Invoking class action to clear service locks for " + targetMtmsStr);

         // A null node list with flags 0 is passed here, unlike the DDM actions, which name one
         // peer domain with flags 1.
         Map responseMap[] = classService.invokeAction ("resetAllServiceLocks", "IBM.EssService", null, 0, ctStructuredData);

         // Every map in the response is scanned, and a "responseError" key in any map, in any
         // letter case, marks the whole call as failed. A null response array throws here and is
         // returned as -1.
         for (int i=0; i<responseMap.length; i++) {
            Iterator responseItr = responseMap[i].keySet().iterator();
            CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Display key / value pairs for responseMap " + i);
            while (responseItr.hasNext()) {
               Object currKey = responseItr.next();
               Object currValue = responseMap[i].get (currKey);
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "currKey -> " + currKey + " currValue -> " + currValue);
               if (currKey.toString().equalsIgnoreCase("responseError")) {
                  error = true;
               }
            }
         }
         if (error == true)  {
            CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Encountered response error while parsing map, could not clear all service locks");
            CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
            return -1;
         }
         CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "All service locks cleared successfully");
         // Success is returned only when no map carried a responseError key, and this includes the
         // case of an empty response array.
         return 0;
      }
      catch (Exception e) {
         CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "Exception caught: " + e);
         CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
         return -1;
      }
   }


   /**
   * Handles Quick Jump to Update Status Display/Manipulate requests.
   * Allows user to View and Change the status of outstanding requests.
   *
   * @exception PanelDisplayException  gui failed to open a panel
   */
   public void initiateUtilitiesRequest()
   throws PanelDisplayException
   {
      final String METHOD_NAME = "initiateUtilitiesRequest";
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");

      //  for the panel display to the customer
      HashMap pageMap = null;
      int selectedItemIndex = 0;
      boolean[] selectedRowInfo = null;

      String titleKey = "action0_title";
      String listKey = "action0_list";
      String optionKey = "action0_option";
      String buttonKey = "action0_button";

      String requestContents[] = null;
      boolean keepLooping = true;

      CdaManager cdaManager = CdaManager.getCdaManager();

      try {
         while (keepLooping) {
            // check for previous suspended sfi updates and reset the state back to running so that
            // it can be manipulated on the gui
            cdaManager.checkForPreviouslySuspendedSfiUpdates();
            // get list of all requests, build array of strings for list box
            CdaRequest[] cdaRequestList = cdaManager.getRequestList (null);
            if ((cdaRequestList != null) && (cdaRequestList.length != 0)) {
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Build Request Status Display");
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Request List Length = " + cdaRequestList.length);

               String nextRequestDisplay = null;

               Vector requestListVector = new Vector ();
               Vector selectedRequestVec = new Vector ();

               String mtms = null;
               // Build a display line for every request other than this one
               for (int i = 0; i < cdaRequestList.length; ++i) {
                  // This manager's own request is left out, so list row indexes line up with
                  // selectedRequestVec and not with cdaRequestList. For example, with requests A,
                  // this one and C, row 1 means C.
                  if (cdaRequestList[i].getRequestManager() != this) {
                     String requestType = cdaRequestList[i].getType();

                     mtms = cdaRequestList[i].getTargetImageMtms();
                     if (mtms == null) {
                        mtms = cdaRequestList[i].getTargetMtms();
                     }

                     String requestState = CdaRequest.getStatusString( cdaRequestList[i].getState() );

                     nextRequestDisplay = requestType + " / " + mtms +
                                          " / " + requestState;
                     requestListVector.add(nextRequestDisplay);
                     selectedRequestVec.add(cdaRequestList[i]);
                     CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Request " + i + " : " + nextRequestDisplay);
                  } else {
                     CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Found this request, not adding");
                  }
               }

               requestContents =
                   (String[]) requestListVector.toArray (new String[requestListVector.size()]);

               //  create the caption panel list and options
               String buttonCaptions[] = new String[]{ CDAUTL_RCV_DETAILS,  CDAUTL_RCV_VIEW,   CDAUTL_RCV_REFRESH, CDAUTL_RCV_CANCEL }; 

               // now show panel so user can view and manipulate requests, if desired
               pageMap = new HashMap();
               pageMap.put(titleKey, CDAUTL_DISPLAY_TITLE);
               pageMap.put(listKey,requestContents);
               pageMap.put(buttonKey, buttonCaptions);
               HashMap nodeActionResult = (HashMap) guiProxy.displayPanel("action0", pageMap, CALLER_ID );
               String selectedButton = (String) nodeActionResult.get(buttonKey);
               // Main panel buttons come back by position: Button1 is Details, Button2 is View,
               // Button3 is Refresh and Button4 is Cancel. Any button not tested, including
               // Refresh, shows the list again.
               if (selectedButton.equals("Button1")) { //  if Details is selected, suspend, terminate or cancel
                  boolean processingDetails = true;
                  selectedItemIndex = -1;
                  int selectionCount = 0;
                  int j;
                  selectedRowInfo = (boolean[]) nodeActionResult.get(listKey);
                  //  should only be one array location found to be true
                  for (j = 0; j < selectedRowInfo.length; j++) {
                     if (selectedRowInfo[j]) {
                        selectionCount++;
                        selectedItemIndex = j;
                     }
                  }
                  // Exactly one row must be selected; otherwise an error is shown and the list is
                  // displayed again.
                  if (selectionCount > 1) {  //  invalid, only one row allowed
                     guiProxy.showErrorMsg(CDAUTL_TITLE, "ECDAGUI800", CALLER_ID, true);
                     keepLooping = true;
                  } else if (selectionCount < 1) {  //  invalid, only one row allowed
                     guiProxy.showErrorMsg(CDAUTL_TITLE, "ECDAGUI801", CALLER_ID, true);
                     keepLooping = true;
                  } else {
                     //  loop for details
                      while (processingDetails) {
                        //  build dialog with request details
                        String requestDetails[] = new String[15];
                        int rowIndex=0;
                        int index = selectedItemIndex;
                        // request here shadows the inherited field of the same name for the rest
                        // of this block.
                        CdaRequest request = (CdaRequest) selectedRequestVec.get(index);
                        requestDetails[rowIndex++] = new String("Type: " + request.getType());
                        requestDetails[rowIndex++] = new String("State: " + CdaRequest.getStatusString(request.getState()));
                        requestDetails[rowIndex++] = new String("Last State: " + CdaRequest.getStatusString(request.getLastState()));
                        // A negative requested state means no state change is pending, so that row
                        // is left out.
                        if (request.getRequestedState() >= 0) {
                           requestDetails[rowIndex++] = new String("Requested State: " + CdaRequest.getStatusString(request.getRequestedState()));
                        }
                        requestDetails[rowIndex++] = new String("Owner: " + request.getOwnerMtms());
                        requestDetails[rowIndex++] = new String("Target: " + request.getTargetMtms());
                        if (request.getTargetImageMtms() != null) {
                           requestDetails[rowIndex++] = new String("SFI MTMS: " + request.getTargetImageMtms());
                        }

                        Calendar calendar = Calendar.getInstance();
                        // MONTH is zero-based in Calendar, hence the +1. For example, a start in
                        // March prints as "YYYY.03.DD  hh:mm:ss" in local time.
                        calendar.setTimeInMillis (request.getTimeStarted());
                        requestDetails[rowIndex++] = new String("Time Started: " +
                                                                calendar.get (Calendar.YEAR) + "." +
                                                                CdaTrace.insertLeadingZero (calendar.get (Calendar.MONTH) + 1) + "." +
                                                                CdaTrace.insertLeadingZero (calendar.get (Calendar.DATE)) + "  " +
                                                                CdaTrace.insertLeadingZero (calendar.get (Calendar.HOUR_OF_DAY)) + ":" +
                                                                CdaTrace.insertLeadingZero (calendar.get (Calendar.MINUTE)) + ":" +
                                                                CdaTrace.insertLeadingZero (calendar.get (Calendar.SECOND)));
                        if (request.getBundleVrmf() != null) {
                           requestDetails[rowIndex++] = new String("Bundle: " + request.getBundleVrmf());
                        }
                        if (request.getPackageList() != null) {
                           requestDetails[rowIndex++] = new String("Packages: " + request.getPackageList());
                        }
                        if (request.getProcessID() > 0) {
                           requestDetails[rowIndex++] = new String("Process: " + request.getProcessID());
                        }
                        //  Clear out any unused elements
                        for (int i=rowIndex; i<requestDetails.length; i++) {
                           requestDetails[i] = "";
                        }

                        //  now change status of the request from the details list.
                        String actionButtons[] = new String[]{ CDAUTL_RCV_SUSPEND, CDAUTL_RCV_TERMINATE,  CDAUTL_RCV_RESUME, CDAUTL_RCV_REFRESH, CDAUTL_RCV_CANCEL, CDAUTL_RCV_KILL }; 
                        // now show previous panel with new panel so user can view and manipulate requests, if desired
                        pageMap = new HashMap();
                        pageMap.put(titleKey, CDAUTL_DISPLAY_TITLE);
                        pageMap.put(listKey,requestDetails);
                        pageMap.put(buttonKey, actionButtons);
                        nodeActionResult = (HashMap) guiProxy.displayPanel("action0", pageMap, CALLER_ID );
                        String detailButton = (String) nodeActionResult.get(buttonKey);
                        if (detailButton.equals("Button1")) { //  if Suspend was selected, suspend
                           suspendRequest(request);
                        } else if (detailButton.equals("Button2")) { //  if Terminate selected, Terminate
                           terminateRequest(request);
                        } else if (detailButton.equals("Button3")) { //  if Resume selected, Resume
                           resumeRequest(request);
                           processingDetails = false;
                        } else if (detailButton.equals("Button5")) { //  if Cancel selected, Cancel
                           processingDetails = false;
                        } else if (detailButton.equals("Button6")) { //  if Kill selected, Kill
                           killRequest(request);
                        } else {  // else return to Display Request Status, updated
                           processingDetails = true;
                        }
                      }
                   }
               }
               else if (selectedButton.equals("Button2")) { //  user selected View, show details from WebSM
                  // View always leaves the status loop, whether the selection was valid or not.
                  keepLooping = false;
                  selectedItemIndex = -1;
                  int selectionCount = 0;
                  int j;
                  selectedRowInfo = (boolean[]) nodeActionResult.get(listKey);
                  //  should only be one array location found to be true
                  for (j = 0; j < selectedRowInfo.length; j++) {
                     if (selectedRowInfo[j]) {
                        selectionCount++;
                        selectedItemIndex = j;
                     }
                  }
                  if (selectionCount > 1) {  //  invalid, only one row allowed
                     guiProxy.showErrorMsg(CDAUTL_TITLE, "ECDAGUI800", CALLER_ID, true);
                  } else if (selectionCount < 1) {  //  invalid, only one row allowed
                     guiProxy.showErrorMsg(CDAUTL_TITLE, "ECDAGUI801", CALLER_ID, true);
                  } else {
                     // This array is unused on the View path.
                     String requestDetails[] = new String[15];
                     int index = selectedItemIndex;
                     CdaRequest request = (CdaRequest) selectedRequestVec.get(index);
                     // Ownership is taken through CdaWebSmApi, using the owner MTMS and start time
                     // of the request to identify it.
                     CdaWebSmApi webSmApi = new CdaWebSmApi(guiProxy);
                     webSmApi.login("webSm","dummyPasswd");
                     webSmApi.takeRequestOwnership(request.getOwnerMtms(), request.getTimeStarted(), 1);
                  }

               } else if (selectedButton.equals("Button4")) { //  return to utility menu
                  keepLooping = false;
               } else { // if Super Panel Refresh requested, request status info refreshed
                  keepLooping = true;
               }
            } else {  //  alert the customer that there are no request to manage and return to the update panel.
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "No requests to manage.");
               String errorCode = CDAUTL_DISPLAY_NO_REQUESTS;
               guiProxy.showGeneralMsg(CDAUTL_TITLE, errorCode, CALLER_ID );
               keepLooping = false;
            }
         }
      } catch (PanelDisplayException pde) {
        // Panel failures are rethrown to the caller, but only after the finally has set the
        // status; all other exceptions are only traced.
        throw pde;
      } catch (Exception cdae) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught Exception", cdae);
      } finally {
         // Don't know if it completed or not so status is unknown
         setStatus (50);
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "");
      }
   }

   /**
    * Builds a list of the images in the HMC Image Library.
    * Either informs user library is empty or
    * places the list of images in a display panel.
    * @exception  CdaException
    */
   public void displayLibraryImageList() throws CdaException {
      final String METHOD_NAME = "displayLibraryImageList";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");
      HashMap pageMap = new HashMap();
      String bundleStatus = null;
      String exitButtonCaption = "Exit";
      String pageTitleKey = "action0_title";
      String pageListKey = "action0_list";
      String pageButtonsKey = "action0_button";
      String[] pageButtons = new String[]{ exitButtonCaption };
      CdaHmcImageLibrary cdaDaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
      CdaReleaseBundle[] bundles = cdaDaLibrary.getReleaseBundleList();

      // One extra slot is kept for the header or the "empty" line, so n bundles give n + 1 rows.
      String[] images = new String[bundles.length + 1];
      if (bundles.length > 0) {
         images[ 0 ] = "Type      VRMF      Status    ";
         String hardcodedType = "Bundle    ";
         for (int i = 0; i < bundles.length; i++) {
            // The VRMF is padded with spaces and cut to exactly 10 characters to keep the columns
            // lined up, so longer values are truncated. For example, "1.2.3" becomes "1.2.3     ".
            String vrmf = bundles[i].getVRMF().concat("          ").substring(0, 10);
            // only incomplete bundles get a status
            if (!bundles[i].isBundleComplete()) {
               // Only incomplete bundles get a status; complete ones add an empty string, leaving
               // the Status column blank.
               bundleStatus = new String("  Incomplete");
            } else {
               bundleStatus = new String("");
            }
            images[ i + 1 ] = hardcodedType + vrmf + bundleStatus;
         }
      } else {
         images[0] = new String ("Library is empty.");
      }
      pageMap.put(pageTitleKey, title);
      pageMap.put (pageListKey, images);
      pageMap.put (pageButtonsKey, pageButtons);
      try {
         HashMap nodeActionResult = (HashMap) guiProxy.displayPanel("action0", pageMap, "");
      }  catch  (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught on guiProxy.displayPanel()", e);
      }
   }

   /**
    * Requests that the given update request suspend at the next available pause point.
    *
    * @param request the request to be stopped
    */
   public void suspendRequest(CdaRequest request) {
      final String METHOD_NAME = "suspendRequest";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");
      try {
         // Only Update and Recovery requests can be suspended; any other type is offered
         // termination instead.
         if ("Update".equals( request.getType() ) || "Recovery".equals( request.getType() )) {
            CdaRequestManager manager = request.getRequestManager();
            if (manager == null) {
               CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "No Request Manager, setting state to suspended!");
               // State 180 is the suspended state tested in resumeRequest() and
               // terminateRequest(). Without a manager it is set directly, because nothing could
               // carry out the suspend.
               request.setState( 180 );
            } else { // ask the manager to suspend
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Requesting suspend from request manager");
               manager.requestSuspend();
            }
         } else { // Not an update, terminate instead
            CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "Not an update request, offering to terminate");
            if (guiProxy.showConfirmMsg("Confirm",
                                        CDAUTL_CANNOT_SUSPEND_CONFIRM_TERMINATE,
                                        CALLER_ID)) {
               terminateRequest(request);
            }
         }
      }  catch  (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception Caught", e);
         try {
            guiProxy.showErrorMsg (CDAUTL_ERROR_TITLE, CDAUTL_ERROR_DURING_PROCESS, CALLER_ID, true);
         } catch  (Exception e2) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Couldn't open gui", e2);
         }
      }
      CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
   }

   /**
    * Resumes a suspended request.
    *
    * @param request indicates the request to resume.
    */
   public void resumeRequest(CdaRequest request)  {
      final String METHOD_NAME = "resumeRequest";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");
      try {
         // Only an Update already in state 180 can be resumed. A suspended Recovery is refused.
         if ("Update".equals(request.getType())
               && (request.getState() == 180)) {

            //"Take ownership";
            request.setOwnerMtms( CdaUtilities.getHmcMtms() );

            // resume the request
            CdaManager.getCdaManager().updateSfCodeLevel (request, guiProxy );

         } else {
            CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME,
               "Request " + request.getType() + " found in " + request.getState() + " state.") ;
            guiProxy.showErrorMsg (CDAUTL_ERROR_TITLE, CDAUTL_NO_RESUME_REQUEST, CALLER_ID, true);
         }

      } catch (Exception cdaex)  {
         CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "Exception Caught", cdaex);
      }
      CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
   }

   /**
    * Requests that the given update request terminate at the next available pause point.
    *
    * @param request the request to be stopped
    */
   public void terminateRequest(CdaRequest request) {
      final String METHOD_NAME = "terminateRequest";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");
      try {
         if ("Update".equals( request.getType() ) ||
                                 "Recovery".equals( request.getType() )) {
            // A pending suspend (requested state 180) blocks termination until the request has
            // reached the suspended state.
            if (request.getRequestedState() == 180) {
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Can not terminate suspending request");
               guiProxy.showGeneralMsg (CDAUTL_ERROR_TITLE, CDAUTL_CANNOT_TERMINATE_SUSPENDING, CALLER_ID );
            } else if (request.getState() == 180) {
               //Terminate suspended request
               CdaRequestManager manager = request.getRequestManager();
               if (manager == null) {
                  CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "No Request Manager, setting state to terminated!");
                  // State 200 is the terminated state; it is set directly only when no manager
                  // exists to act on it.
                  request.setState( 200 );
               } else { // ask the manager to terminate
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Requesting terminate from request manager");
                  manager.requestTerminate();
               }
            } else { //Request is running
               CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "Update still running, offering to suspend");
               if (guiProxy.showConfirmMsg("Confirm",
                                           CDAUTL_CANNOT_TERMINATE_CONFIRM_SUSPEND,
                                           CALLER_ID)) {
                  suspendRequest(request);
               }
            }
         } else { // Not an update, terminate instead
            CdaRequestManager manager = request.getRequestManager();
            if (manager == null) {
               CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "No Request Manager, setting state to terminated!");
               request.setState( 200 );
            } else { // ask the manager to terminate
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Requesting terminate from request manager");
               manager.requestTerminate();
            }
         }
         //Check for next request to take ownership
         CdaManager.getCdaManager().requestClosed();
      }  catch  (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception Caught", e);
         try {
            guiProxy.showErrorMsg (CDAUTL_ERROR_TITLE, CDAUTL_ERROR_DURING_PROCESS, CALLER_ID, true);
         } catch  (Exception e2) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Couldn't open gui", e2);
         }
      }
      CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
   }

   /**
    * Kills the given request (making it unavailable to perform any other work such as suspend or terminate).
    *
    * @param request the request to be killed
    */
   public void killRequest(CdaRequest request) {
      final String METHOD_NAME = "killRequest";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");
      try {
         // Kill is allowed only while a suspend (180) or terminate (200) is already pending, so it
         // forces a stuck transition through.
         if ((request.getRequestedState() == 180) ||
             (request.getRequestedState() == 200)) {
            if (guiProxy.showConfirmMsg(CDAUTL_CONFIRM_TITLE,
                                        CDAUTL_CONFIRM_KILL,
                                        CALLER_ID)) {
               //Kill terminating or suspending request
               CdaRequestManager manager = request.getRequestManager();
               if (manager == null) {
                  CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "No Request Manager, setting state to terminated!");
                  request.setState( 200 );
               } else { // ask the manager to terminate
                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Requesting terminate from request manager");
                  manager.requestTerminate();

                  CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Forcing status to be set and removing references");
                  // Status 200 is forced and the bundle and GUI references are dropped, so the
                  // killed manager does no further work through them even if its thread keeps
                  // running.
                  manager.setStatus(200);
                  manager.setReleaseBundle((String)null);
                  manager.setUpdateBundle(null);
                  manager.setGuiProxy(null);
               }
               //Check for next request to take ownership
               CdaManager.getCdaManager().requestClosed();
            } else {
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "User canceled");
            }
         } else {
            guiProxy.showGeneralMsg (CDAUTL_ERROR_TITLE, CDAUTL_ONLY_KILL_SUSPENDING_OR_TERMINATING, CALLER_ID );
         }
      }  catch  (Exception e) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception Caught", e);
         try {
            guiProxy.showErrorMsg (CDAUTL_ERROR_TITLE, CDAUTL_ERROR_DURING_PROCESS, CALLER_ID, true);
         } catch  (Exception e2) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Couldn't open gui", e2);
         }
      }
      CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");
   }

   /**
    * Handles request to display all stored bundles and allow user to delete one of them.
    *
    * @exception PanelDisplayException  gui failed to open a panel
    */
   public void displayStoredBundles()
   throws PanelDisplayException
   {
      final String METHOD_NAME = "displayStoredBundles" ;
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "" );

      HashMap pageMap = null;
      String[] pageButtons = null;
      int selectedItemIndex = 0;
      // A bundle is identified by its row position in the list; bundleList is fetched again on
      // each pass, so the row read below comes from the same array that was shown.
      boolean[] selectedRequest = null;
      boolean keepLooking = true;
      String titleKey = "action0_title";
      String listKey = "action0_list";
      String optionKey = "action0_option";
      String buttonKey = "action0_button";
      String pageDeleteCaption = "Delete";
      String pageExitCaption = "Exit";
      String[] bundleList = null;

      pageMap = new HashMap();
      try {
         CdaHmcImageLibrary cdaDaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
         while ( keepLooking ) {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "  displayBundleList loop" );
            //  build array of strings from the list of bundles in the library
            bundleList = cdaDaLibrary.getNamesOfStoredBundles();
            if ((bundleList != null) && (bundleList.length != 0)) {
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Build Request Status Display" );
               pageButtons = new String[] { pageDeleteCaption, pageExitCaption };
               pageMap.put (titleKey, CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE);
               pageMap.put (listKey, bundleList);
               pageMap.put (buttonKey, pageButtons);
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Display Request Status to User." );
               //  Display the panel of bundles, then delete the bundle that is selected.
               HashMap nodeActionResult = (HashMap) guiProxy.displayPanel("action0", pageMap, "" );
               String selectedAction = (String)nodeActionResult.get(buttonKey);
               // Button2 is Exit. Any other button is treated as Delete of the selected row.
               if (selectedAction.equals("Button2")) { //  if exit selected, quit
                  CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User said EXIT." );
                  keepLooking = false;
                  continue;
               }
               selectedItemIndex = -1;
               int j;
               selectedRequest = (boolean[])nodeActionResult.get(listKey);
               for (j=0; j<selectedRequest.length; ++j) {
                  if (selectedRequest[j]) {
                     CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User selected index " + j + " " + selectedRequest[j]);
                     // A second checked row ends the scan, and the -2 result then skips both the
                     // no-selection and the delete branches, so the panel is shown again.
                     if (selectedItemIndex != -1) {  //  more than one selected
                        selectedItemIndex = ERROR_MULTIPLE_ITEMS_SELECTED;
                        CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "More than one item selected." );
                        String errorCode = "ECDAGUI800";
                        CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "GUI showErrorMsg for " + errorCode );
                        guiProxy.showErrorMsg ( "", errorCode, "", true);
                        break;
                     } else {
                        selectedItemIndex = j;
                        CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User selected:" + selectedRequest[selectedItemIndex] );
                     }
                  }
               }
               if (selectedItemIndex == -1) {  //  no selection
                  String errorCode = "ECDAGUI801";
                  CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "GUI showErrorMsg for " + errorCode );
                  guiProxy.showErrorMsg ( "", errorCode, "", true);
               } else if (selectedItemIndex >= 0) {  //  only one selected
                  String selectedRequestStatus = bundleList[selectedItemIndex];
                  CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Selected Request:" + selectedRequestStatus.toString());
                  int errorCode = -1;
                  // removeSpecifiedBundle() returns 0 or one of the ERROR_* codes of this class.
                  // Any other code shows no message, yet still ends the loop.
                  errorCode = cdaDaLibrary.removeSpecifiedBundle(selectedRequestStatus);
                  switch (errorCode) {
                     case 0:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE, CDAUTL_SUCCESSFUL_COMPLETION, null);
                        break;
                     case CdaUtilitiesRequestMgr.ERROR_FILE_LOCKED:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE, CDAUTL_BUNDLE_DELETE_FILE_LOCKED, null);
                        break;
                     case CdaUtilitiesRequestMgr.ERROR_FILE_NOT_FOUND:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE, CDAUTL_BUNDLE_DELETE_FILE_NOT_FOUND, null);
                        break;
                     case CdaUtilitiesRequestMgr.ERROR_BUNDLE_DELETE_FAILED:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE, CDAUTL_BUNDLE_DELETE_FAILED, null);
                        break;
                     default:
                        break;
                  }
                  // After one delete attempt, whatever its result, the method returns instead of
                  // showing the list again.
                  keepLooking = false;
               }
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User requesting REFRESH." );
            } else {  //  alert the customer that there are no bundles to delete.
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "No bundles to display." );
               String errorCode = CDAUTL_NO_BUNDLES_FOR_DELETE;
               guiProxy.showErrorMsg(CDAUTL_RCV_DELETE_RELEASE_BUNDLE_TITLE, errorCode, "", true );
               keepLooking = false;
            }
         }
      } catch (PanelDisplayException pde) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Catch & throw PanelDisplayException", pde );
         throw pde;
      } catch (Exception e ) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Catch Exception", e );
      } finally {
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "" );
      }
   }

   /**
    * Handles request to display all stored packages and allow user to delete one of them.
    *
    * @exception PanelDisplayException  gui failed to open a panel
    */
   public void displayStoredPackages()
   throws PanelDisplayException
   {
      final String METHOD_NAME = "displayStoredPackages" ;
      CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "" );
      HashMap pageMap = null;
      String[] pageButtons = null;
      int selectedItemIndex = 0;
      boolean[] selectedRequest = null;
      boolean keepLooking = true;
      String titleKey = "action0_title";
      String listKey = "action0_list";
      String optionKey = "action0_option";
      String buttonKey = "action0_button";
      String pageDeleteCaption = "Delete";
      String pageExitCaption = "Exit";
      CdaHmcImageLibrary cdaDaLibrary = null;
      String[] bundleList = null;

      pageMap = new HashMap();
      try {
         cdaDaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
         while ( keepLooking ) {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "  displayBundleList loop" );
            //  build array of strings from the list of packages in the library
            bundleList = cdaDaLibrary.getNamesOfStoredPackages();
            if ((bundleList != null) && (bundleList.length != 0)) {
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Build Request Status Display" );
               pageButtons = new String[] { pageDeleteCaption, pageExitCaption };
               pageMap.put (titleKey, CDAUTL_RCV_DELETE_PACKAGE_TITLE);
               pageMap.put (listKey, bundleList);
               pageMap.put (buttonKey, pageButtons);
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Display Request Status to User." );
               //  Display the panel of packages, then delete the package that is selected.
               HashMap nodeActionResult = (HashMap) guiProxy.displayPanel("action0", pageMap, "" );
               String selectedAction = (String)nodeActionResult.get(buttonKey);
               // Button2 is Exit. Any other button is treated as Delete of the selected row.
               if (selectedAction.equals("Button2")) { //  if exit selected, quit
                  CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User said EXIT." );
                  keepLooking = false;
                  continue;
               }
               selectedItemIndex = -1;
               int j;
               selectedRequest = (boolean[])nodeActionResult.get(listKey);
               for (j=0; j<selectedRequest.length; ++j) {
                  if (selectedRequest[j]) {
                     CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User selected index " + j + " " + selectedRequest[j]);
                     // A second checked row ends the scan, and the -2 result skips both the
                     // no-selection and the delete branches, so the panel is shown again.
                     if (selectedItemIndex != -1) {  //  more than one selected
                        selectedItemIndex = ERROR_MULTIPLE_ITEMS_SELECTED;
                        CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "More than one item selected." );
                        String errorCode = "ECDAGUI800";
                        CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "GUI showErrorMsg for " + errorCode );
                        guiProxy.showErrorMsg ( "", errorCode, "", true);
                        break;
                     } else {
                        selectedItemIndex = j;
                        CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "User selected:" + selectedRequest[selectedItemIndex] );
                     }
                  }
               }
               if (selectedItemIndex == -1) {  //  no selection
                  String errorCode = "ECDAGUI801";
                  CdaTrace.error (TRACE_MASKT, CN, METHOD_NAME, "GUI showErrorMsg for " + errorCode );
                  guiProxy.showErrorMsg ( "", errorCode, "", true);
               } else if (selectedItemIndex >= 0) {  //  only one selected
                  String selectedRequestStatus = bundleList[selectedItemIndex];
                  CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "Selected Request:" + selectedRequestStatus.toString());
                  int errorCode = -1;
                  // removeSpecifiedPackage() returns 0 or one of the ERROR_* codes of this class;
                  // a package failure uses ERROR_PACKAGE_DELETION_FAILED, not the bundle code.
                  errorCode = cdaDaLibrary.removeSpecifiedPackage(selectedRequestStatus);
                  switch (errorCode) {
                     case 0:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_PACKAGE_TITLE, CDAUTL_SUCCESSFUL_COMPLETION, null);
                        break;
                     case CdaUtilitiesRequestMgr.ERROR_FILE_LOCKED:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_PACKAGE_TITLE, CDAUTL_PKG_DELETE_FILE_LOCKED, null);
                        break;
                     case CdaUtilitiesRequestMgr.ERROR_FILE_NOT_FOUND:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_PACKAGE_TITLE, CDAUTL_PKG_DELETE_FILE_NOT_FOUND, null);
                        break;
                     case CdaUtilitiesRequestMgr.ERROR_PACKAGE_DELETION_FAILED:
                        guiProxy.showGeneralMsg(CDAUTL_RCV_DELETE_PACKAGE_TITLE, CDAUTL_PKG_DELETE_FAILED, null);
                        break;
                     default:
                        break;
                  }
                  // A single delete attempt ends the package loop, whatever its result.
                  keepLooking = false;
               }
               CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "User requesting REFRESH." );
            } else {  //  alert the customer that there are no packages to delete.
               CdaTrace.entry (TRACE_MASKT, CN, METHOD_NAME, "No bundles to display." );
               String errorCode = CDAUTL_NO_PKG_FOR_DELETE;
               guiProxy.showErrorMsg(CDAUTL_RCV_DELETE_PACKAGE_TITLE, errorCode, "", true );
               keepLooking = false;
            }
         }
      } catch (PanelDisplayException pde) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Catch & throw PanelDisplayException", pde );
         throw pde;
      } catch (Exception e ) {
         CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Catch Exception", e );
      } finally {
         CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "" );
      }
   }

   /**
    * Determines which utility request was called and handles the request.
    *
    * @exception CdaException             an internal error occurred.
    * @exception PanelDisplayException    gui failed to open a panel
    * @exception IOException              possible I/O error
    */
   public void run()
      throws CdaException, PanelDisplayException, IOException  {

      final String METHOD_NAME = "run";
      CdaTrace.begin (TRACE_MASKT, CN, METHOD_NAME, "");

      // utilityCalled selects the entry point: 6 and 8 both end in initiateUtilitiesRequest(), 7
      // opens the DDM menu with -1 so the menu is shown instead of a preset action, and 9 opens
      // the library menu. Any other value, including the -1 left by the constructor, throws.
      switch (utilityCalled) {
         case 6:
            initiateUtilitiesRequest();
            break;
         case 7:
            // A negative index tells initiateDdmUtilities() to show the menu and keep looping,
            // whereas a value of 0 to 4 runs that single action once.
            int selectedIndex = -1;
            initiateDdmUtilities(selectedIndex);
            break;
         case 8:
            displayRequestStatus();
            break;
         case 9:
            initiateLibraryUtilities();
            break;
         default:
            throw new CdaException("Invalid utilityCalled value!");
      }

      // Clear this on exit
      utilityCalled = -1;
      CdaTrace.exit (TRACE_MASKT, CN, METHOD_NAME, "");

   }

   /**
    * Sets the utilityCalled, which indicates which utility called
    *
    * @param utilityCalled which indicates which utility called
    */
    public void setUtilityCalled(int utilityCalled) {
      this.utilityCalled = utilityCalled;
   }


} //end CdaUtilitiesRequestMgr
