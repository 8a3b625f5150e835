package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class RemoveDA extends InstallMES{

  private static final String TRACE_MASKT = "EIST_DAT";         //EIST_DAT means DA trace
  private static final String TRACE_MASKF = "EIST_DAF";         //EIST_DAF means DA function call flow
  private static final String TRACE_MASKD = "EIST_DAD";         //EIST_DAD means DA debug

  private static final String DA_SELECT_SFI_TITLE="EINSTDA021";
  private static final String DA_SELECT_IO_DRAWERS_TITLE="EINSTDA022";
  private static final String SUBMIT_BUTTON="EINSTDA003";
  private static final String CANCEL_BUTTON="EINSTDA004";
  private static final String PREVIOUS_BUTTON="EINSTDA006";
  private static final String DA_SELECT_SLOTS_TITLE="EINSTDA025";

  // Busy message IDs
  private static final String BUSY_TITLE = "EINSTDA800";
  private static final String BUSY_MESSAGE = "EINSTDA801";

  // Error message IDs
  private static final String ERROR_TITLE = "EINSTDA920";
  private static final String ERROR_COULD_NOT_GET_SFI="EINSTDA921";
  private static final String ERROR_COULD_NOT_GET_IO_DRAWERS="EINSTDA922";
  private static final String ERROR_COULD_NOT_GET_SLOTS="EINSTDA923";
  private static final String ERROR_EXCEPTION_CAUGHT="EINSTDA924";
  private static final String ERROR_DURING_REDIRECT="EINSTDA925";

  // Variables passed in through constructor
  private String selectedSfMtms = null;
  private GUIProxy guiProxy = null;
  private HashMap userData = null;
  private PanelTaskletResponse response = null;


  // Variables from panel handling
  private String selectedSfi = null;

  // Per-drawer lists (drawer followed by its DA slots), all DA slots found on the HMC,
  // and empty slots.
  private Vector existingSlotList = new Vector();
  private Vector existingSlotVector = new Vector();
  private Vector emptySlotVector = new Vector();

  private String[] selectedIoDrawers = null;
  private String[] selectedSlots = null;
  private PanelDisplayException reportedException = null; // last exception already shown to the user

  /**
   * RemoveDA constructor. A constructor for RemoveDA task that uses the
   * GUIProxy handle but no PanelTaskletResponse.
   *
   * @param selectedSfMtms String containing MTMS of SF from which DA is to be removed.
   * @param guiProxy GUIProxy object for use with GUI APIs.
   */
  public RemoveDA(String selectedSfMtms, GUIProxy guiProxy) {
    this.selectedSfMtms = selectedSfMtms;
    this.guiProxy = guiProxy;
  }

  /**
   * RemoveDA constructor. A constructor for RemoveDA task that requires a
   * reference to PanelTaskletResponse for redirect.
   *
   * @param selectedSfMtms String containing MTMS of SF from which DA is to be removed.
   * @param guiProxy GUIProxy object for use with GUI APIs.
   * @param prt PanelTaskletResponse used to redirect to the repair tasklet.
   */
  public RemoveDA(String selectedSfMtms, GUIProxy guiProxy, PanelTaskletResponse prt) {
    this.selectedSfMtms = selectedSfMtms;
    this.guiProxy = guiProxy;
    this.response = prt;
  }
  /**
   * RemoveDA constructor. A constructor for RemoveDA task that doesn't need GUIProxy.
   *
   * @param selectedSfMtms String containing MTMS of SF from which DA is to be removed.
   */
  public RemoveDA(String selectedSfMtms) {
    this.selectedSfMtms = selectedSfMtms;
  }

  /**
   * All panels displayed for the RemoveDA task should have a panel id
   * which will determine the case to be displayed.
   *
   * @param panel int panel is the panel id.
   * @return the user data map, or null if no slots were selected.
   */
  public Map displayPanel(int panel)
    throws PanelDisplayException  {
    if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT,"-> RemoveDA.displayPanel panel" + Integer.toString(panel));
    }
    Map panelResponse=null;
    int index;

    String[] drawerBtn = {SUBMIT_BUTTON, CANCEL_BUTTON};
    String[] slotBtn = {SUBMIT_BUTTON, CANCEL_BUTTON};

    HashMap appPanelParms = new HashMap();
    HashMap appPanelParms1 = new HashMap();
    HashMap appPanelParms2 = new HashMap();

    try
    {
      switch(panel) {

      case 1: // Select SFI
        guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);
        String[] listOfSfi = getSfi(selectedSfMtms);
        guiProxy.endBusyDlg(null);
        if (listOfSfi.length == 0) {
          displayErrorMsg(ERROR_COULD_NOT_GET_SFI);
        } else {
          // get index of user selected item and display panel 2
          String [] sfiSelection = guiProxy.showSelectionDlg(DA_SELECT_SFI_TITLE,listOfSfi,null,false);
          // A null selection means the user dismissed the dialog, so no further panel is shown and
          // the result stays null.
          if (sfiSelection == null) break;
          else selectedSfi = sfiSelection[0];
          // The nested call runs panels 2 and 3; its return value is ignored because userData is
          // an instance field that this call also returns.
          displayPanel(panel+1);
        }
        break;

      case 2: // Select IO drawer (panel for user selection)
        guiProxy.startBusyDlg(BUSY_TITLE,BUSY_MESSAGE,null);
        String[] listOfIoDrawers = getIoDrawers(selectedSfi);
        guiProxy.endBusyDlg(null);
        if (listOfIoDrawers == null || listOfIoDrawers.length == 0){
          displayErrorMsg(ERROR_COULD_NOT_GET_IO_DRAWERS);
        } else {
          String[] buttons = drawerBtn;
          int selected[] = null;
          Vector userSelected = new Vector();  // List of IO drawers selected by the user.

          // build message to display panel
          appPanelParms.put("action0_title", DA_SELECT_IO_DRAWERS_TITLE);         //panel title
          appPanelParms.put("action0_list", listOfIoDrawers);                     //list of drawers in IBM resource class
          appPanelParms.put("action0_option", selected);                          //pass in null for this parm
          appPanelParms.put("action0_button", buttons);                           //show submit and cancel buttons

          panelResponse = guiProxy.displayPanel("action0",appPanelParms,null);
          String buttonSelected = (String) panelResponse.get("action0_button");

          if(1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD,"RemoveDA.displayPanel: case 2 button selected:" + buttonSelected);
          }

          // Button1 is the submit button; any other value, including cancel, ends the task here
          // without a selection and leaves userData unset.
          if (buttonSelected.equals("Button1")) {     //submit was selected
            // The returned flags run parallel to listOfIoDrawers, so flag k marks drawer k as
            // selected; the list order must not change between display and readback.
            boolean[] results = (boolean[]) panelResponse.get("action0_list");
            for (index=0;index<listOfIoDrawers.length; index++) {
              if (results[index])
                userSelected.add(listOfIoDrawers[index]);
            }

            //copy to array
            selectedIoDrawers = new String[userSelected.size()];
            for (index=0; index < userSelected.size(); index++) {
              selectedIoDrawers[index] = (String) userSelected.elementAt(index);
              Trace.trace(TRACE_MASKD,"RemoveDA.displayPanel: selected IO drawer: "+selectedIoDrawers[index]);
            }
            // Panels chain by calling displayPanel recursively on the same instance, so panel 3
            // fills userData and the outer calls return that same map. An empty selection stops
            // the chain and the caller gets null.
            if (selectedIoDrawers.length > 0) displayPanel(panel+1);
          }
        } //end if list of Io drawers > 0
        break;

      case 3:  //select slots to be removed which have a DA object installed
        String[] buttons = slotBtn;
        int selected1[] = null;

        Vector userSelected1 = new Vector();

        // Depends on getIoDrawers having filled existingSlotVector during panel 2, so panel 3 must
        // only be reached through panel 2.
        String[] listOfSlots = getExistingSlots(selectedIoDrawers);
        if (listOfSlots == null || listOfSlots.length == 0) {
          displayErrorMsg(ERROR_COULD_NOT_GET_SLOTS);
        } else {
          // build message to display panel
          appPanelParms1.put("action0_title", DA_SELECT_SLOTS_TITLE);         //panel title
          appPanelParms1.put("action0_list", listOfSlots);                     //list of slots with a DA installed
          appPanelParms1.put("action0_option", selected1);                     //pass in null for this parm
          appPanelParms1.put("action0_button", buttons);                       //show submit and cancel buttons

          panelResponse = guiProxy.displayPanel("action0",appPanelParms1,null);
          String buttonSelected = (String) panelResponse.get("action0_button");

          if(1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD,"RemoveDA.displayPanel: case 3 button selected:" + buttonSelected);
          }

          if (buttonSelected.equals("Button1")) {     //submit was selected
            boolean[] results1 = (boolean[]) panelResponse.get("action0_list");
            // As for drawers, the flags from the panel are indexed the same as listOfSlots.
            for (index=0;index<listOfSlots.length; index++) {
              if (results1[index])
                userSelected1.add(listOfSlots[index]);
            }

            selectedSlots = new String[userSelected1.size()];
            for (index=0; index < userSelected1.size(); index++) {
              selectedSlots[index] = (String) userSelected1.elementAt(index);
              Trace.trace(TRACE_MASKD,"RemoveDA.displayPanel: slots selected by user for removal: "+selectedSlots[index]);
            }
            // createDataMap is only reached with at least one slot, so userData is never built
            // with empty location arrays.
            if (selectedSlots.length > 0)
              createDataMap();
            else
              Trace.trace(TRACE_MASKT,"-> RemoveDA.displayPanel panel: no slots has been selected");
          }
        } //end if list of slots > 0
        break;
      } //end switch

      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- RemoveDA.displayPanel panel"+Integer.toString(panel));
    } catch (PanelDisplayException pde) {
      if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! RemoveDA.displayPanel, exception caught: "+pde);
      if (pde != reportedException) {
        reportedException = pde;
        displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
      }
      // The error dialog is shown before rethrowing so the user sees a message even if the caller
      // only logs the exception; nested panels rethrow too, so it is only shown where first caught.
      throw pde;
    }
    // Null unless createDataMap ran during this call or an earlier one on the same instance.
    return userData;
  }

    /**
   * Create the user data map for removing a DA from each selected slot.
   */
  public void createDataMap(){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> RemoveDA.createDataMap");

    // userData will be passed to RepairAndVerifyTasklet
    String[] DAIds = new String[selectedSlots.length];

    // Create a parallel array of FRU ids, one per selected slot
    for(int i = 0; i < selectedSlots.length; i++){
      // FRU_IDS must be the same length as LOCATIONS, pairing each slot with the FRU type "DA";
      // for two selected slots it is {"DA", "DA"}.
      DAIds[i] = "DA";
    }

    // A new map is built on each call, so a repeated submit replaces the earlier selection rather
    // than merging with it.
    userData = new HashMap();

    // Keys and values here form the contract read by RepairAndVerifyTasklet, so renaming any of
    // them changes what that tasklet receives.
    userData.put("rvType", "MES_REMOVE_FRU");
    userData.put("LOCATIONS", selectedSlots);    // list of slots where DA will be removed from.
    userData.put("FRU_IDS", DAIds);
    userData.put("SYSTEM_MTMS", selectedSfMtms); //value passed in on constructor
    userData.put("SFI_MTMS", selectedSfi);

    Trace.trace(TRACE_MASKT,"-> RemoveDA.createDataMap: action type=MES_REMOVE_FRU");
    Trace.trace(TRACE_MASKT,"-> RemoveDA.createDataMap: SF MTMS="+selectedSfMtms);
    Trace.trace(TRACE_MASKT,"-> RemoveDA.createDataMap: Sfi="+selectedSfi);
    Trace.trace(TRACE_MASKT,"-> RemoveDA.createDataMap: selectedSlots list:");
    for (int i=0;i<selectedSlots.length;i++){
      Trace.trace(TRACE_MASKT,"-> RemoveDA.createDataMap: slot="+selectedSlots[i]);
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- RemoveDA.createDataMap");
  }

  /**
   * Display an error message using the message ID specified to guiProxy.
   * This is a wrapper for the guiProxy.
   * See the calling methods for recoverable and non-recoverable scenarios.
   *
   * @param messageID String messageID of the message to be displayed.
   */
  public void displayErrorMsg(String messageID){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<> RemoveDA.displayErrorMsg, displaying error: "+messageID);

    try
    {
      // Exceptions from the error dialog are caught and only traced, so displaying an error never
      // stops the caller's own error handling.
      guiProxy.showErrorMsg(ERROR_TITLE,messageID,null,false);
    } catch (Exception e)
    {
      if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! RemoveDA.displayErrorMsg, exception caught: "+e);
    }
  } //end displayErrorMsg

  /**
   * Redirects to RepairAndVerifyTasklet with UserData set.
   *
   */
  public void service() {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<> RemoveDA.service, redirecting to RepairAndVerifyTasklet");
    try
    {
      // Requires the constructor that takes a PanelTaskletResponse; userData should already be
      // built by displayPanel before this runs.
      response.redirect("com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet", userData);
    } catch (Exception e)
    {
      if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! RemoveDA.service, exception caught: "+e);
      // If the redirect fails the tasklet is ended instead of being left open with no next panel.
      response.terminate();
    }
  }
  /**
   *
   * Based on the SF MTMS, we query the IODrawer to obtain all the IO drawers
   * on the system. Then the non-empty slots of each IO drawer are queried and
   * those ending in C3 or C6 are kept as DA slots. These slots are added to
   * existingSlotVector, and for each drawer with at least one such slot a
   * list of the drawer followed by its slots is added to existingSlotList.
   *
   * @param sfi selected storage facility image (not used by the query).
   * @return String[] the list of IO drawers that have at least one DA slot,
   * or null if a query failed.
   */
  public String[] getIoDrawers(String sfi){
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> RemoveDA.getIoDrawers");
    try{
      int count;

      Map[] iodResults;
      String[] iodReturnValue;
      Map[] slotResults;

      Vector attrBuffer1 = new Vector();
      Vector drawerList = new Vector();
      Vector ioDrawerVector = new Vector();

      // A TreeSet drops duplicate drawer location codes returned by RMC and keeps them in sorted
      // order, which sets the order of the drawer list shown on panel 2.
      TreeSet iodCodeTree = new TreeSet();
      TreeSet slotCodeTree = new TreeSet();

      String resourceClass = "IBM.EssIODrawer";
      attrBuffer1.add("locationCode");        //attribute to be queried with IBM.EssIODrawer
      String selectString = "storageFacilityMTMS==\'" + selectedSfMtms + "\'";
      boolean sortFlag = true;

      String resourceClass1 = "IBM.EssCECIOResource";
      String selectString1;

      // query RMC to get list of IO drawer for selected storage facility
      iodResults = QueryRMC.queryResourceManager(resourceClass, attrBuffer1, selectString, sortFlag);
      String iodLocationCode;
      for(count = 0; count < iodResults.length; count++) {
        HashMap resultsHash = (HashMap) iodResults[count];
        iodLocationCode = ((CtString) resultsHash.get("locationCode")).getData();

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"RemoveDA.getIoDrawer: IoDrawer locationCode:" + iodLocationCode);

        iodCodeTree.add(iodLocationCode);  //unique IO drawer codes
      }

      // existingSlotList is rebuilt on every call so it only holds drawers from the latest query.
      existingSlotList.clear();
      Iterator iodCodeTreeItr = iodCodeTree.iterator();
      while(iodCodeTreeItr.hasNext()) {
        String iodCode = (String) iodCodeTreeItr.next();
        // ioDrawerVector and slotCodeTree are reused for every drawer, so they are emptied first
        // to keep one drawer's slots out of the next.
        ioDrawerVector.removeAllElements();
        slotCodeTree.clear();

        // query the non-empty slots of this IO drawer
        attrBuffer1.clear();
        attrBuffer1.add("locationCode");
        // Slots whose description is "Empty slot" are excluded in the query, so only slots that
        // hold a card are looked at.
        selectString1 = "cecioResourceMTMS==\'" + iodCode + "\'" + " && " + "slotDescription!=\'Empty slot\'";

        // query RMC to get list of slot for each IO drawer
        slotResults = QueryRMC.queryResourceManager(resourceClass1, attrBuffer1, selectString1, sortFlag);
        String slotLocationCode;

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"RemoveDA.getIoDrawer: slot query size:" + slotResults.length);
        for(count = 0; count < slotResults.length; count++) {
          HashMap resultsHash = (HashMap) slotResults[count];
          slotLocationCode = ((CtString) resultsHash.get("locationCode")).getData();

          // Only location codes ending in C3 or C6 are treated as DA slots; all other occupied
          // slots are ignored.
          if ((slotLocationCode.endsWith("C3"))||(slotLocationCode.endsWith("C6"))) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"RemoveDA.getIoDrawer: slot for DA found, adding to list: " + slotLocationCode);
            slotCodeTree.add(slotLocationCode);
            existingSlotVector.add(slotLocationCode);   //add slots with existing IO card.
          }  // end if
        } // end for() adding the slots to slotCodeTree

        // Drawers with no DA slot are left out of the returned list, so the user can only pick
        // drawers that have something to remove.
        if (slotCodeTree.size() > 0) {
          drawerList.add(iodCode);
          Trace.trace(TRACE_MASKT,"RemoveDA.getIoDrawer: Add IO Drawer to the list: " + iodCode);
          ioDrawerVector.add(iodCode);
          ioDrawerVector.addAll(slotCodeTree);

          for (count = 0; count < ioDrawerVector.size(); count++)
            Trace.trace(TRACE_MASKT,"RemoveDA.getIoDrawer: Slots: " + ioDrawerVector.elementAt(count));

          // A copy is stored because ioDrawerVector is cleared and refilled on the next iteration;
          // storing the vector itself would leave every entry holding the last drawer's data.
          existingSlotList.add( (Vector) ioDrawerVector.clone());
        }  // end if (slotCodeTree.size) > 0
      }  // end while(iodCodeTreeItr.hasNext)

      // Element order follows the sorted iodCodeTree, which is the order panel 2 displays and its
      // flags refer to.
      iodReturnValue = new String[drawerList.size()];
      for (int i=0; i < drawerList.size(); i++)
      {
        iodReturnValue[i] = (String) drawerList.elementAt(i);
      }

      if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- RemoveDA.getIoDrawers");
      return iodReturnValue;
    } catch (Exception e) {
      if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<-! RemoveDA.getIoDrawers, exception caught: "+e);
      // Any query failure yields null, which panel 2 reports as the error for not getting IO
      // drawers.
      return null;
    }
  }


  /**
   *
   * Based on the SF MTMS and SFi MTMS, we query the EssDA object and
   * return the locations of the DA objects that are also found in slots
   * of the selected IO drawers. The returned locations are shown on panel 3.
   *
   * @param userSelectedDrawers IO drawers selected by the user.
   * @return String[] available slots where existing DA objects are installed,
   * or null if the query failed or found no DA objects.
   */
  public String[] getExistingSlots(String[] userSelectedDrawers)
  {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"->*** RemoveDA.getExistingSlots");

    Vector attrBuffer1 = new Vector();      //attributes to query return in Vector form
    String slotQuery = "";
    Vector userSelected1 = new Vector();    // slots in the selected drawers that have a DA object
    Vector userRemoveSlots = new Vector();
    Vector daLocations = new Vector(); // to keep list of DA locations queried from EssDA object

    // define String selectString to be passed on to query
    String selectString = "storageFacilityMTMS==\'" + selectedSfMtms + "\'" +
                          " && " + "storageFacilityImageMTMS==\'" + selectedSfi + "\'"   ;

    attrBuffer1.add("locationCode");
    Map[] results_daLocationCode;    // to store query result
    String daLocationCode;    // DA object location code

    // build query string for IBM.EssDA where they contain DA location
    Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: query EssDA  for DA object location code " +
                            "with select string =" + selectString);

    try
    {
      results_daLocationCode = QueryRMC.queryResourceManager("IBM.EssDA", attrBuffer1, selectString, false);
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKT,"!-> RemoveDA.getExistingSlots: exception caught trying to query EssDA");
      Trace.trace(TRACE_MASKT,e);
      Trace.trace(TRACE_MASKT,"<- RemoveDA.getExistingSlots");
      return null;
    }

    // No EssDA objects means nothing can be removed, so null is returned and panel 3 shows the
    // error for not getting slots.
    if (results_daLocationCode.length == 0)
    {
      Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: no object found on EssDA for SFI="+selectedSfi);
      Trace.trace(TRACE_MASKT,"<- RemoveDA.getExistingSlots");
      return null;
    }

    // DA objects are found on EssDA, store info and compare with slots on HMC
    for (int i=0; i<results_daLocationCode.length; i++)
    {
      daLocationCode = ((CtString)results_daLocationCode[i].get("locationCode")).getData();
      Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: EssDA returns object: "+daLocationCode);

      //store result into vector
      daLocations.add(daLocationCode);
    }


    // we have the locations of DA objects already, now collect the HMC
    // slots that belong to the drawers selected by the user
    for (int m=0; m<userSelectedDrawers.length; m++) {
      for (int n=0; n<existingSlotVector.size(); n++) {
        String hmcSlotCode = (String) existingSlotVector.elementAt(n);
        // A slot belongs to a drawer when its location code starts with the drawer location code,
        // since slot codes extend the drawer code.
        if (hmcSlotCode.startsWith(userSelectedDrawers[m])) {
          // The contains check keeps each slot once even if it matches more than one selected
          // drawer or appears more than once in existingSlotVector.
          if (userRemoveSlots.contains(hmcSlotCode) == false) {
            userRemoveSlots.add(hmcSlotCode);
            Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: candidate slot on HMC to compare with EssDA objects: " +hmcSlotCode);
          }
        } // end if match
      } //end for (int n=0; n<existingSlotVector.size(); n++)
    } //end for (int m=0; m<userSelectedDrawers.length; m++)


    // this is the case we've obtained a list of locations where DA objects are
    // obtained from EssDA, now we need to see which ones occur on HMC also
    for (int i=0; i<daLocations.size(); i++)
    {
      // Each DA location is offered only if the same location code is also a DA slot in one of the
      // selected drawers; the result keeps EssDA's order, not drawer order.
      String da = (String) daLocations.elementAt(i);
      Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: da= " +da);

      //compare each location with those from HMC
      for (int j=0; j<userRemoveSlots.size(); j++)
      {
        String hmc_object = (String) userRemoveSlots.elementAt(j);
        Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: hmc slot= " +hmc_object);
        if ( da.equals(hmc_object) ) {
          // means found a match, we add it to our valid list of slots where
          // DA is being removed, and break the inner loop to check more DA locations
          Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: " +
                                  "found a match between slots in HMC and DA, adding to " +
                                  "valid list of DA being removed: " + hmc_object);
          //add locations which has DA, meaning that it's valid to be removed
          userSelected1.add(da);
          // Stopping at the first match adds each EssDA entry at most once, since userRemoveSlots
          // has no duplicates.
          break;
        }

      }   //end for (int j=0; j<userRemoveSlots.size(); j++)

    }    //end for (int i=0; i<daLocations.size(); i++)

    //copy to array
    String [] slotReturnValue1;
    // May be an empty array when no DA location matched a selected slot; panel 3 treats that the
    // same as null.
    slotReturnValue1 = new String[userSelected1.size()];
    for (int i0=0; i0 < userSelected1.size(); i0++) {
      slotReturnValue1[i0] = (String) userSelected1.elementAt(i0);
      Trace.trace(TRACE_MASKT,"-> RemoveDA.getExistingSlots: slot to be removed: "+slotReturnValue1[i0]);
    }

    if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- RemoveDA.getExistingSlots");
    return slotReturnValue1; //existing slots where DA has been installed, and therefore are removable
  }

}
