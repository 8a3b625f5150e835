package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MES class for adding DDMs to an Enclosure Pair.
 */
public class InstallDDMs extends InstallMES {
    // trace constants
    private static final String TRACE_MASKT = "EISTSTET";

    // trace Flow
    private static final String TRACE_MASKF = "EISTSTEF";
    // trace data
    private static final String TRACE_MASKD = "EISTSTED";
    // resource bundle keys used for storage enclosure selection panels
    private static final String STOR_ENCL_SELECT_SFI_TITLE = "EINSTSE001";
    private static final String OK_BUTTON = "EINSTSE004";
    private static final String CANCEL_BUTTON = "EINSTSE005";
    private static final String BUSY_TITLE = "EINSTSE800";
    private static final String BUSY_MESSAGE = "EINSTSE801";
    private static final String ERROR_TITLE = "EINSTSE900";
    private static final String COULD_NOT_GET_SFI = "EINSTSE902";
    private static final String NO_DA_PAIRS = "EINSTSE903";
    private static final String ERROR_EXCEPTION_CAUGHT = "EINSTSE906";
    //panel title
    private static final String DDM_PACK_INSTALL_TITLE = "EINSMGR150";
    // error message keys
    private static final String FAILED_TO_GET_DA_PAIRS = "EINSTDDM01";
    private static final String EXCEPTION_CAUGHT_ESSDA_RM = "EINSTDDM02";
    private static final String EXCEPTION_CAUGHT_ESSSE_RM = "EINSTDDM03";
    private static final String NO_HALF_FULL_TITLE = "EINSTDDM04";
    private static final String NO_HALF_FULL_MSG = "EINSTDDM05";
    private static final String EXCEPTION_CAUGHT_ESSDDM_RM = "EINSTDDM06";
    private static final String FAILED_TO_GET_DDM_LOCATION_CODES = "EINSTDDM07";
    private static final String DA_PAIRS_PANEL = "DaPairsPanel";
    /** selected sf mtms  */   
    private String selectedSfMtms;
    /**  GUIProxy used for displaying anything to the user.  */
    private GUIProxy guiProxy;
    /**  HashMap used for saving user input value  */
    private HashMap userData = new HashMap();
    /**  stores users SFI selection used to make RM action requests. schema file: storageFacilityImageMTMS  */
    private String selectedSfi;
    /**  stores DA Pair associated with half-full Enclosure Pair Selection. schema file: daPair  */
    private String selectedDaPairId;
    /**  stores DA1 Location associated with the associated DA Pair, schema file: locationCode1  */
    private String selectedDaLocation1;
    /**  stores DA2 Location associated with the associated DA Pair, schema file: locationCode2 */   
    private String selectedDaLocation2;
    /** stores all selected Enclosure PhysicaliDs and associated locationCodes associated,  schema file: EssStorageEnclosure */   
    private String[] encNums = new String[2]; 
    private String[] encLocs = new String[2]; 

    /** stores all DA Pair ids,  schema file: daPair  */   
    private Vector daPairVector = new Vector();
    /**  stores all DA 1 locations associated with the associated DA Pair, schema file: locationCode1  */
    private Vector daLocation1Vector = new Vector();
    /**  stores all DA 2 locations associated with the associated DA Pair, schema file: locationCode2 */   
    private Vector daLocation2Vector = new Vector();
    /**  stores a pair of enclosure pair's PhysicalId and LocationId for each pair of enclosure identified on a Da, schema file: physicalId, locationCode*/   
    private Vector enclosureVector = new Vector();
    /** keeps track of enclosures that are partially installed (serviceState between 2000 and 2900) */ 
    private Vector partialInstalledEnclosures = new Vector();

    /**  a set of temp Vectors to keep track of the half-full enclosure list */
    private Vector daPair = new Vector();
    private Vector daLoc1 = new Vector();
    private Vector daLoc2 = new Vector();   
    private Vector physicalId1 = new Vector();
    private Vector physicalId2 = new Vector();
    private Vector physLoc1 = new Vector();
    private Vector physLoc2 = new Vector();
    
    /**
     * These accumulate across calls and are never cleared. createDataMap places the front codes
     * before the back codes.
     */
    private Vector frontDdmLocationCodes = new Vector();
    private Vector backDdmLocationCodes = new Vector();
    /**
     *  Constructs an InstallDDMs with the specified selected MTMS and GUIProxy.
     *
     * @param  selectedSfMtms  specified selected SFMTMS
     * @param  guiProxy  GUIProxy used to handle the gui display
     */
    public InstallDDMs(String selectedSfMtms, GUIProxy guiProxy) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> InstallDDMs constructor");
        }
        this.selectedSfMtms = selectedSfMtms;
        this.guiProxy = guiProxy;

    }
     /**
     *  Constructs an InstallDDMs with the specified selected MTMS 
     *
     * @param  selectedSfMtms  specified selected SFMTMS
     */
    public InstallDDMs(String selectedSfMtms) {
         if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> InstallDDMs constructor");
        }
        this.selectedSfMtms = selectedSfMtms;

    }
    /**
     * starts the installation process. This method displays SFI
     *   panel, and obtains the input selections.
     *
     */
    public void startInstallation() throws PanelDisplayException {
        String[] sfiArray = null;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> InstallDDMs.startInstallation");
        }
        
        try {
            // show the sfi panel            
            sfiArray = displaySfiPanel();
            // Only the first selected image is used. With no selection the flow ends quietly,
            // without an error dialog.
            if (sfiArray != null && sfiArray.length >= 1) {
                selectedSfi = sfiArray[0];
                // show the DaPairPanel panel            
                displayDaPairPanel();
            } else {
                Trace.trace(TRACE_MASKT, "-> InstallDDMs.startInstallation: displaySfiPanel returns a null pointer. No sfi is selected. Exiting ...");
            }
        } catch (PanelDisplayException pde) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! InstallDDMs.startInstallation, exception caught: " + pde);
                Trace.trace(TRACE_MASKD, pde);
            }
              // The error is shown to the user and the exception is still passed up to the caller.
              displayErrorMsg(ERROR_EXCEPTION_CAUGHT);
              throw pde;

        } finally {

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- InstallDDMs.startInstallation");
            }

        }
    }


     /**
     * This method displays the sfi panel.
     *
     *
     *@return  The array of String[] selected sfis, or null if none was selected
     */
    public String[] displaySfiPanel() throws PanelDisplayException {
        String[] sfiArray = null;
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> InstallDDMs.displaySfiPanel");

        }

        // Start loading the Storage Facility Image strings.
        guiProxy.startBusyDlg(BUSY_TITLE, BUSY_MESSAGE, null);

        // The busy dialog spans only the image lookup and is closed before any other dialog opens.
        // If getSfi throws, endBusyDlg is not reached.
        String[] availableSfis = getSfi(selectedSfMtms);
        // done loading
        guiProxy.endBusyDlg(null);

        // An empty or null list of images shows COULD_NOT_GET_SFI, and null is returned to the
        // caller.
        if (availableSfis != null && availableSfis.length != 0) {
            // start displaying the SFI Panel
            sfiArray = guiProxy.showSelectionDlg(STOR_ENCL_SELECT_SFI_TITLE,
                                                 availableSfis, null, false);
            if (sfiArray != null && (1 <= Trace.LEVEL)) {
                Trace.trace(TRACE_MASKT,
                            "InstallDDMs.displaySfiPanel, selected sfi= " +
                            sfiArray[0]);
            }

        } else {
            //display dialog panel. no sfi's found.
            //No Storage Facility Images exist on this system.
            displayErrorMsg(COULD_NOT_GET_SFI);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- InstallDDMs.displaySfiPanel");
        }
        return sfiArray;
    }

    /**
     * IssuesRM action to obtain Location codes of paired DDM 9-16 of an enclosure.
     * @param enclosureCode - the first enclosure in the pair whose DDM whose locationCode it needs to look for 
     * @param locationCodes - list of ddm locationCodes returned from query
     *
     *@return               return values: 0 = no designated DDM location found; 1 = destination location found; -1 = exception caught while trying to query EssDDM
    */
    public int getDDMLocationCodes(String enclosureCode, Vector locationCodes) {
        int rc = 0;
        Map[] ddmQuery = null;
        Vector ddmAttName = new Vector();
        // Obtain enclosure Rack Number and enclosure NUmber 
        String rackNumber = enclosureCode.substring(0, 2); // rack number
        String enclosureNumber = enclosureCode.substring(3, 6); //enclosure number
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> InstallDDMs.getDDMLocationCode ");

        }
        

        try {
            // Set attributes to query
            ddmAttName.add("locationCode");
            ddmAttName.add("serviceState");

            // Formulate select String
            String selectString = "rackNumber==" + "'" + rackNumber + "'" + " && enclosureNumber=="  + "'" + enclosureNumber + "'"
              +  " && storageFacilityImageMTMS==" + "'" + selectedSfi + "'";

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                            "InstallDDMs.getDDMLocationCode: query EssDDM for locationCodes/serviceState with select String= " +
                            selectString);
            }
            // Issue DDM query
            Trace.trace(TRACE_MASKT,
                        "InstallDDMs.getDDMLocationCode: examining all DDMs for the following enclosure: " + rackNumber + "-" + enclosureNumber );
            
            ddmQuery =
                    QueryRMC.queryResourceManager("IBM.EssDDM", ddmAttName, selectString,
                                                  false);
            // More than 16 DDMs, or none at all, yields 0 without adding any location codes.
            if (ddmQuery == null || ddmQuery.length == 0 || ddmQuery.length > 16 ) {
                // either no DDMs were returned or there are more than 16 DDMs for this enclosure target, bail out                    
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "-> InstallDDMs.getDDMLocationCode: query EssDDM for locationCode with selectString = <" +
                                selectString + "> return nothing or the number of DDMs returned is greater than 16");
                        if (ddmQuery != null)
                            Trace.trace(TRACE_MASKT,
                                "-> InstallDDMs.getDDMLocationCode: Number of DDMs returned for enclosure <" +
                                rackNumber + "-" + enclosureNumber + "> is " + ddmQuery.length);
                }
                rc = 0;
            } else {
                rc = 1;
                // The slot prefix is taken from the first DDM only. All slots 9-16 are added
                // whatever their current service state.
                HashMap ddmAtttHm = (HashMap) ddmQuery[0];
                String locationCode =
                        ((CtString) ddmAtttHm.get("locationCode")).getData();
                // location codes of slots 9-16 share the prefix up to the last 'D'
                String prefix =
                        locationCode.substring(0, locationCode.lastIndexOf('D') +
                                               1);
                for (int k = 9; k <= 16; k++) {

                    locationCodes.add(prefix + k);
                }
                if (3 <= Trace.LEVEL) {                                      
                    for (int n=0; n < locationCodes.size(); n++) {
                        Trace.trace(TRACE_MASKD,
                                "InstallDDMs.getDDMLocationCodes: locationCodes:  " +
                                    (String)locationCodes.get(n) );
                    }
                }

            }

        }   catch (Exception e) {
                rc = -1;
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD, "<-! InstallDDMs.getDDMLocationCodes exception caught while trying to query IBM.EssDDM for location Codes: " +
                    e);
                    Trace.trace(TRACE_MASKD, e);
                }        
                    try {
                        // The dialog failure is swallowed so that the method still returns -1
                        // instead of throwing.
                        guiProxy.showErrorMsg(ERROR_TITLE,
                                EXCEPTION_CAUGHT_ESSDDM_RM, null, false);
                    } catch (Exception ee) {

                        if (3 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKD,
                                "<-! InstallDDMs.getDDMLocationCodes displayErrorMsg, exception caught: " +
                                ee);
                            Trace.trace(TRACE_MASKD, ee);
                        }
                    }
               }
           finally {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- InstallDDMs.getDDMLocationCode ");
            }        

        }
        return rc;

    }
    
    
    /**
    * This method displays the DaPair Panel in order for the end user to select the DA pair containing
    * half-full enclosures where DDMs are to be installed.
     *
    *@return   the Map
    */
   public Map displayDaPairPanel() throws PanelDisplayException {
       int rc = 0;
       Map userInput = null;
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "-> InstallDDMs.displayDaPairPanel");
       }

       // queryDaPair
       rc = queryDaPairs(selectedSfi);
       // A result of -1 shows nothing here because queryDaPairs and the enclosure query have
       // already shown an error dialog.
       if (rc == 1 ) {          
           if (1 <= Trace.LEVEL) {
                    // This loop relies on daPairVector and both location vectors having equal
                    // sizes.
                    int n = 0;
                    String da1 = "";
                    String da2 = "";
                    for (n=0; n < daPairVector.size(); n++) {
                             String daP = (String) daPairVector.get(n);
                             da1 =  (String) daLocation1Vector.get(n);
                             da2 = (String) daLocation2Vector.get(n);
                             Trace.trace(TRACE_MASKT,
                                "InstallDDMs.displayDaPairPanel: daPair= " +
                                   daP  + ", loc 1 = " + da1 + ", loc 2 = " + da2);
                     
                     }
               }


               HashMap panelData = new HashMap();
               panelData.put("Da Pairs", daPairVector);
               panelData.put("Da 1 Location Code", daLocation1Vector);
               panelData.put("Da 2 Location Code", daLocation2Vector);
               // The "DDM Pack" entry is the indicator that handleDaPair reads back from the
               // panel's input map.
               panelData.put("DDM Pack", "ddmpack");
               Trace.trace(TRACE_MASKT,
                           "InstallDDMs.displayDaPairPanel: setting DDM Pack indicator to " +
                           (String)panelData.get("DDM Pack"));
               if (1 <= Trace.LEVEL) {
                   Trace.trace(TRACE_MASKT,
                               "InstallDDMs.displayDaPairPanel: start displaying daPair Panel");
               }
               
               guiProxy.displayPanel(DA_PAIRS_PANEL, panelData, null, null);
       
      } else if (rc == 0) {
          guiProxy.showGeneralMsg(NO_HALF_FULL_TITLE,NO_HALF_FULL_MSG, null );
      } else if (rc == 2) { 
          // user chooses to quit from having read partially installed enclosures and does not want to proceed with DDM installation
          Trace.trace(TRACE_MASKT,
                                "InstallDDMs.displayDaPairPanel: user selects to quit DDM installation to proceed with partially installed enclosures.");
      }
      if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "<- InstallDDMs.displayDaPairPanel");
       }
       // userInput is never assigned, so this always returns null. The user's choice arrives
       // through handleDaPair.
       return userInput;
   }
   /**
    *  This method finds all the DAs for the selected machine SF MTMS and obtains the Da pair and its Location Codes. 
    *  Then selects from among DA Pairs those which have half-full enclosure Pairs,
    *  and forms vectors of those DaPairs and their associate Location Codes. 
    *
    * @param sfiString - the sfi in the selected sfMtms
    *@return return values: -1 = error; 0 = no half-full enclosure found; 1 = ok; 2 = user decides not to proceed
    */
   
    public int queryDaPairs(String sfiString) {
       String locationCode;  // value that will be returned for a particular daPair
       int rc = 0;
       
       Map[] essDaArray = null;
       HashMap essDAHash;
       Vector essDaAtt = new Vector();
      
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "-> InstallDDMs.queryDaPairs");
       }

       try {
          // Set attributes to query
           essDaAtt.add("daPair");
           essDaAtt.add("locationCode");

          // Issue Da query
           essDaArray =
                   QueryRMC.queryResourceManager("IBM.EssDA", essDaAtt, "storageFacilityImageMTMS==" + "'" + sfiString + "'", false);
           // A null or empty DA result is reported as an error (-1), not as "nothing found".
           if (essDaArray == null || essDaArray.length == 0) {
               // some error occured
               rc = -1;
               if (3 <= Trace.LEVEL) {
                   Trace.trace(TRACE_MASKD, "InstallDDMs.queryDaPairs: query EssDA returns no DA objects");
               }

               // The error dialog is attempted, but a failure to display it does not change rc.
               try {
                   guiProxy.showErrorMsg(ERROR_TITLE,
                           FAILED_TO_GET_DA_PAIRS, null, false);
               } catch (Exception ee) {

                   if (3 <= Trace.LEVEL) {
                       Trace.trace(TRACE_MASKD,
                           "<-! InstallDDMs.queryDaPairs displayErrorMsg, exception caught: " +
                           ee);
                       Trace.trace(TRACE_MASKD, ee);
                   }
               }
           } else {
                 for (int avm = 0; avm < essDaArray.length; avm++) {
                     essDAHash = (HashMap) essDaArray[avm];
                     // Null or empty result entries are skipped and are not counted toward a pair.
                     // The evenness check below still counts them, because it uses the raw array
                     // length.
                     if (essDAHash != null && essDAHash.size() > 0) {
                         // The daPair attribute is read as CtInt32 and stored as a string, so that
                         // contains and indexOf compare equal values.
                         Integer daPairId = new Integer(((CtInt32)essDAHash.get("daPair")).getData());
                         locationCode = ((CtString)essDAHash.get("locationCode")).getData();
                         
                         Trace.trace(TRACE_MASKT, "InstallDDMs.queryDaPairs: daPair=" + daPairId.toString() + ", locationCode=<" + locationCode + ">");
                         // first DA of a pair fills location 1, the second one replaces the empty location 2
                         if (!daPair.contains(daPairId.toString())) {
                             daPair.add(daPairId.toString());
                             daLoc1.add(locationCode);
                             daLoc2.add("");
                         } else {
                             // Removing and then inserting at the same index replaces the ""
                             // placeholder for this pair's second DA. This keeps daPair, daLoc1
                             // and daLoc2 index-aligned. A third DA with the same pair id would
                             // overwrite location 2 again.
                             daLoc2.remove(daPair.indexOf(daPairId.toString())); 
                             daLoc2.add(daPair.indexOf(daPairId.toString()), locationCode);
                         }
                     }
                                    
                 }
                 if (1 <= Trace.LEVEL) {
                    for (int k=0; k < daPair.size(); k++) {
                      Trace.trace(TRACE_MASKT, "InstallDDMs.queryDaPairs: daPair=" + (String)daPair.get(k) +
                         ", locationCode1=<" + (String)daLoc1.get(k) + ">" +  
                         ", locationCode2=<" + (String)daLoc2.get(k) + ">");
                    }
                 }
                   
                 // Every pair must contribute exactly two DAs. For example, 5 DA objects give 5 %
                 // 2 = 1, so the whole query returns -1 even if some pairs are complete.
                 if (daPair.size() == 0 || essDaArray.length % 2 != 0) {
                     rc = -1;
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "InstallDDMs.queryDaPairs: ERROR No daPair is found/ the number for daPair is not even for the selected SFI");
                    }
                      
                    try {
                         guiProxy.showErrorMsg(ERROR_TITLE,
                                FAILED_TO_GET_DA_PAIRS, null, false);
                    } catch (Exception ee) {

                        if (3 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKD,
                            "<-! InstallDDMs.queryDaPairs displayErrorMsg, exception caught: " +
                            ee);
                            Trace.trace(TRACE_MASKD, ee);
                        }
                    }                    
                 } else {
                    //get half-full enclosure info for selected sfi.
                    rc = queryHalfFullEnclosures158082(daPair);   
                 }
           }

        } catch (Exception e) {
            rc = -1;
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! InstallDDMs.queryDaPairs, exception caught while trying to query EssDA for daPair and locationCode: " +
                            e);
                Trace.trace(TRACE_MASKD, e);
            }

            // Any exception, including from the enclosure query, is reported here as an EssDA
            // failure unless that query already caught it.
            try {
                guiProxy.showErrorMsg(ERROR_TITLE,
                                      EXCEPTION_CAUGHT_ESSDA_RM, null, false);
            } catch (Exception ee) {

                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD,
                                "<-! InstallDDMs.queryDaPairs displayErrorMsg, exception caught: " +
                                ee);
                    Trace.trace(TRACE_MASKD, ee);
                }
            }
        } finally {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                            "<- InstallDDMs.queryDaPairs, rc = " + rc);
            }
        }
        return rc;
   }
 
   /**
    *  This method finds half-full enclosure targets for the selected sfi and each of the daPair associated with this sfi
    *
    * @param daPairs - vector of daPair Ids for the selected sfi
    *@return return values: 0 = no half-full enclosure found; 1 = ok; -1 = exception caught
    */
   public int queryHalfFullEnclosures(Vector daPairs) {
       Vector phaAttr = new Vector();
       String key = "physicalId";
       String locKey = "locationCode";
       String idHashS = "";
       String lcHashS = "";
       String idHashS2 = "";
       String lcHashS2 = "";
       int rc = 0;
       
        
       Map[] phaMap = null;
      
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "-> InstallDDMs.queryHalfFullEnclosures");
       }

       // Set attributes to query
       phaAttr.add(key);
       phaAttr.add(locKey);
     

       // Process each daPairId
       try {
         for (int i = 0; i < daPairs.size(); i++) {
           HashMap phaStorageEnclosureHash = null;
           HashMap phaStorageEnclosureHash2 = null;
           String daPairId = "";
           daPairId = (String)daPairs.get(i);

         // Issue Enclosure Query with selection = sfi, da, serviceState == 0 and numberOfDevices = 8
           phaMap =
                   QueryRMC.queryResourceManager("IBM.EssStorageEnclosure", phaAttr,
                                                 "storageFacilityImageMTMS==" + "'" +
                                                 selectedSfi + "'" +
                                                 " && daPair==" + daPairId +
                                                 " && serviceState==0" + " && numberOfDevices==8",
                                                 false);

           // This variant accepts a daPair only when exactly two enclosures in service state 0
           // with 8 devices come back.
           if (phaMap != null && phaMap.length == 2) {
               phaStorageEnclosureHash = (HashMap) phaMap[0];
               phaStorageEnclosureHash2 = (HashMap) phaMap[1];
               if (phaStorageEnclosureHash != null &&
                   phaStorageEnclosureHash.size() > 0 &&
                   phaStorageEnclosureHash2 != null &&
                   phaStorageEnclosureHash2.size() > 0) {

                   lcHashS =
                           ((CtString) phaStorageEnclosureHash.get(locKey)).getData(); // location Code
                   idHashS =
                           ((CtString) phaStorageEnclosureHash.get(key)).getData(); // physicalID

                   lcHashS2 =
                           ((CtString) phaStorageEnclosureHash2.get(locKey)).getData(); //location Code
                   idHashS2 =
                           ((CtString) phaStorageEnclosureHash2.get(key)).getData(); //physicalID


                   if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                   "InstallDDMs.queryHalfFullEnclosure: RMC returns --> daPair=" +
                                    daPairId +
                                   ", Enclosurre physicalId 1=<" +
                                   idHashS + ">," +
                                   " locationCode 1=<" + lcHashS + ">" +
                                   ", Enclosurre physicalId 2=<" + idHashS2 + ">" +
                                   ", locationCode 2=<" + lcHashS2 + ">");
                   }
                   // same rack, same pack level and one front / one back enclosure
                   if (idHashS.substring(0, 2).equals(idHashS2.substring(0,
                               2)) &&
                       idHashS.charAt(idHashS.length() -
                                      1) == idHashS2.charAt(idHashS2.length() -
                               1) &&
                       ((idHashS.charAt(idHashS.length() -
                                      2) == '1' &&
                       idHashS2.charAt(idHashS2.length() -
                                       2) == '2') || (idHashS.charAt(idHashS.length() -
                               2) == '2' &&
                       idHashS2.charAt(idHashS2.length() - 2) == '1'))) {
                     
                           physicalId1.add(idHashS);
                           physLoc1.add(lcHashS);

                         
                           physicalId2.add(idHashS2);
                           physLoc2.add(lcHashS2);
                           daPairVector.add(daPairId);
                           // daPairs.indexOf is used because daLoc1 and daLoc2 are aligned with
                           // daPairs, not with the filtered daPairVector.
                           daLocation1Vector.add((String) daLoc1.get(daPairs.indexOf(daPairId)));
                           daLocation2Vector.add((String) daLoc2.get(daPairs.indexOf(daPairId)));
                           
                           if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,
                                       "InstallDDMs.queryHalfFullEnclosure: daPair=" +
                                        daPairId +
                                       ", Enclosurre physicalId 1=<" +
                                       (String) physicalId1.lastElement() + ">," +
                                       " locationCode 1=<" + (String) physLoc1.lastElement() + ">" +
                                       ", Enclosurre physicalId 2=<" + (String) physicalId2.lastElement() + ">" +
                                       ", locationCode 2=<" + (String) physLoc2.lastElement() + ">");
                           }
                        
                   } else { // mismatch on the ids
                       if (1 <= Trace.LEVEL) {
                               Trace.trace(TRACE_MASKT,
                               "InstallDDMs.queryHalfFullEnclosure: The obtained enclosures are either not in the same rack or not in the same pack level or not in pair (front/back enclosures)");
                       }
                   }
               }
           } else if (phaMap != null) {
                    Trace.trace(TRACE_MASKT, 
                                    "InstallDDMs.queryHalfFullEnclosure: for daPair =" + 
                                    daPairId + "  found " + phaMap.length + 
                                    " enclosures with numberOfDevices=8 and serviceState=0 while expecting exactly two such enclosures per Da Pair");
           }                  

        }
        
        // no matching enclosure pair found on any daPair
        if (physicalId1.size() == 0 ) { 
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                                "InstallDDMs.queryHalfFullEnclosure: no half-full enclosures with service complete status is found! ");
            }
            // 0 means at least one daPair was examined, but none had a matching pair.
            rc = 0;
        } else {
            rc = 1;
        }
        }catch (Exception e) {
            rc = -1;
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! InstallDDMs.queryHalfFullEnclosures, exception caught while trying to query IBM.EssStorageEnclosure for physicalId and locationCode of half-full storage enclosures: " +
                e);
                Trace.trace(TRACE_MASKD, e);

            }
            try {
                guiProxy.showErrorMsg(ERROR_TITLE,
                                          EXCEPTION_CAUGHT_ESSSE_RM, null, false);
            } catch (Exception ee) {
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD, "<-! InstallDDMs.queryHalfFullEnclosures displayErrorMsg, exception caught: " +
                          ee);
                    Trace.trace(TRACE_MASKD, ee);
                }
            }                
        } finally {
         if (1 <= Trace.LEVEL) {
             Trace.trace(TRACE_MASKT, "<- InstallDDMs.queryHalfFullEnclosures, rc = " + rc);
         } 
        }
        return rc;
   }

   /**
   *  User presses OK on row of table to select the Da pair of the selected row,
   *  then selects an enclosure pair of that Da pair and confirms the installation
   *
   * @param userInput the map from Da table display panel
   *@return returns User Data Map 
   */
   public Map handleDaPair(Map userInput) {
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "->InstallDDMs.handleDaPair");
       }
       String button;
       // DDM Pack indicator set on the Da pair panel
       String destC;
       // button is dereferenced without a null check, so the panel must always supply "Button
       // Name".
       button = (String) userInput.get("Button Name");
       destC = (String) userInput.get("DDM Pack");
       if (1 <= Trace.LEVEL) {
           if (destC != null) {
               Trace.trace(TRACE_MASKD, "InstallDDMs.handleDaPair: DDM Pack indicator is found:" +
               destC);
           } else {
               Trace.trace(TRACE_MASKD, "InstallDDMs.handleDaPair: DDM Pack indicator is NOT found");
           }
       }

       //Save data based on which button was pressed. 
       if (button.compareTo("OK") == 0) {
           // Only the first selected row is used. A null or empty index array throws before the
           // try block.
           int[] idx = (int[]) userInput.get("Selected Row Indices");
           if (idx.length > 1) { // should not have more than one element in the array
           
           }
           
           int row = idx[0]; // only one daPair will be selected at a time
           selectedDaPairId = (String)daPairVector.elementAt(row);           
           selectedDaLocation1 = (String)daLocation1Vector.elementAt(row);
           selectedDaLocation2 = (String)daLocation2Vector.elementAt(row);
                      
           Trace.trace(TRACE_MASKD, "InstallDDMs.handleDaPair: selectedDaPairId: " + selectedDaPairId + ", selectedDaLocation1: " +
              selectedDaLocation1 + ", selectedDaLocation2: " + selectedDaLocation2);
                   
           try {
               
               // For a row selected on the panel, n equals row, because each daPair id is added to
               // daPairVector at most once.
               int n = daPairVector.indexOf(selectedDaPairId);
               Vector tempVector = (Vector)enclosureVector.get(n);
               Vector physicalIds = (Vector)tempVector.get(0);
               Vector locationCodes = (Vector)tempVector.get(1);
               
               
               // one selection entry per enclosure pair of the selected da pair
               String[] encL = new String[physicalIds.size() / 2];
               for (int i =0; i < physicalIds.size(); i += 2 ) {
                       String enc1 = "";
                    
                       // The text format "id  <loc>  and  id  <loc> " is parsed back below with
                       // space, '<' and '>' as delimiters. Changing it breaks that parsing.
                       enc1 = enc1 + (String)physicalIds.get(i);
                       enc1 = enc1 + "  <";
                       enc1 = enc1 + (String)locationCodes.get(i);
                       enc1 = enc1 + ">  and  ";
                       enc1 = enc1 + (String)physicalIds.get(i + 1);
                       enc1 = enc1 + "  <";
                       enc1 = enc1 + (String)locationCodes.get(i + 1);
                       enc1 = enc1 + "> ";
                       encL[i / 2] = enc1;
                                          
               }

               String[] returnedHs = guiProxy.showSelectionDlg(
                       "Select enclosure pair with physical ID <locationCode> for installing additional 16 DDMs: ", encL, null, false);
                    
               // On cancel the unchanged userData is returned, so it lacks the installation keys.
               if (returnedHs == null) {
                   Trace.trace(TRACE_MASKD,
                           "InstallDDMs.handleDaPair: user cancels selection a list of enclosure pair to be populated with DDMs");
                    
                   Trace.trace(TRACE_MASKT,
                           "<-InstallDDMs.handleDaPair");
                   return userData;
                    
               }
               Trace.trace(TRACE_MASKD,"InstallDDMs.handleDaPair: user selection for enclosure pair =<" + returnedHs[0] + ">");
               // The tokens come out as id1, loc1, "and", id2, loc2. An id or location containing
               // a space, '<' or '>' would shift them.
               StringTokenizer stringTokenizer = new StringTokenizer(returnedHs[0], " <>");

               encNums[0] = stringTokenizer.nextToken(); // physicalID 1;
               encLocs[0] = stringTokenizer.nextToken(); // locationCode 1;
                    
               stringTokenizer.nextToken(); // skip "and" string
               encNums[1] = stringTokenizer.nextToken(); // physicalID 2;
               encLocs[1] = stringTokenizer.nextToken(); // locationCode 2;
                    
              Trace.trace(TRACE_MASKD,"InstallDDMs.handleDaPair: selected Enclosures: <" + encNums[0] + "> at location [" + encLocs[0] + 
                        "], and <" + encNums[1] + "> at location [" + encLocs[1] + "]" );
                    
               //call displayEnclosurePanel to verify enclosures and get user final confirmation 
               if (displayEnclosurePanel()) { // user presses OK
                   Trace.trace(TRACE_MASKD,
                           "InstallDDMs.displayEnclosurePanel: user selected OK to install ... Trying to get locationCodes now ...");
                   int rc1 = 0;
                   int rc2 = 0;
                   // the enclosure with '1' at position 4 of its physical id is the front one
                   int frontEnclosureIndex = (encNums[0].substring(4,5)).equals("1")? 0 : 1;
                   int backEnclosureIndex = (encNums[0].substring(4,5)).equals("1")? 1 : 0;
                   // The location vectors are fields and are only appended to. A second OK on the
                   // same instance would add to the codes already collected.
                   rc1 = getDDMLocationCodes158082(encNums[frontEnclosureIndex], frontDdmLocationCodes);
                   rc2 = getDDMLocationCodes158082(encNums[backEnclosureIndex], backDdmLocationCodes);
                   // Both enclosures must yield location codes. A result of 0 or -1 from either
                   // shows the error and leaves userData unfilled.
                   if (rc1 == 1 && rc2 == 1) { // location codes obtained for both enclosures
                       createDataMap();
                   } else {
                       // display error message
                       displayErrorMsg(FAILED_TO_GET_DDM_LOCATION_CODES);                       
                   } 
               } else {
                  Trace.trace(TRACE_MASKD,"InstallDDMs.displayEnclosurePanel: user selected Cancel Button not to install DDMs ..."); 
               }

           } catch (Exception e) {
               // Exceptions here are only traced. The caller still receives userData, with or
               // without the installation keys.
               if (3 <= Trace.LEVEL) {
                   Trace.trace(TRACE_MASKD, "<-! InstallDDMs.handleDaPair, exception caught: " +
                       e);
                   Trace.trace(TRACE_MASKD,e);

               }
           } 
       } else if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD, "InstallDDMs.handleDaPair: user selected CanCel Button on DA Pair Table");
       }

       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "<-InstallDDMs.handleDaPair");
       }

       return userData;
   }

  /**
    *  This method forms the user data following certain pro specs
    *
    */
    public void createDataMap() {

       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "-> InstallDDMs.createDataMap");
       }

       // front enclosure DDM locations first, then the back enclosure ones
       int count = frontDdmLocationCodes.size() + backDdmLocationCodes.size();
       // With no locations, userData is left untouched and the caller gets no installation keys.
       if ( count == 0) {
         return;        
       }

       // fruIds and locations are parallel arrays of equal length, and every FRU id is "DDM".
       String[] fruIds = new String [count];
       String[] locations = new String[count];
       for (int i = 0; i < fruIds.length; i++) {
          fruIds[i] = "DDM";
       } 
       // slotN ends equal to the number of front codes, so the back codes follow directly after
       // them. For example, with 8 + 8 codes, the back codes fill indexes 8-15.
       int slotN = 0;
       for (int i = 0; i < frontDdmLocationCodes.size(); i++) {
         locations[i] = (String)frontDdmLocationCodes.get(i);
         slotN += 1;
       }
       for (int i = 0; i < backDdmLocationCodes.size(); i++) {
         locations[i + slotN] = (String)backDdmLocationCodes.get(i);
       }


       Trace.trace(TRACE_MASKT, "-> InstallDDMs.createDataMap: 160644 adding PRIMARY_DDM and GROUP_LIST to support array passing");
       // The first front location is the primary DDM. count > 0 guarantees locations[0] exists.
       userData.put("PRIMARY_DDM", locations[0]);
        
       userData.put("rvType", "MES_INSTALL_ENCLOSURE");
         
       userData.put("LOCATIONS", locations);  
       userData.put("FRU_IDS", fruIds); 
       userData.put("SYSTEM_MTMS", selectedSfMtms);
        
       userData.put("SFI_MTMS", selectedSfi);
        
       userData.put("DA_PAIR_ID_KEY", selectedDaPairId);
       userData.put("DA_1_LOC_KEY", selectedDaLocation1);
       userData.put("DA_2_LOC_KEY", selectedDaLocation2);
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: ACTION_TYPE_KEY=MES_INSTALL_ENCLOSURE");
           for (int n=0; n < count; n++ ) {
              Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: FRU_IDS_KEY: <" + fruIds[n] + ">, LOCATIONS_KEY: <" + locations[n] + ">");                           
           }
           Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: SYSTEM_MTMS_KEY=" + selectedSfMtms);
           Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: SFI_MTMS_KEY=" + selectedSfi);

           Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: DA_PAIR_ID_KEY=" + selectedDaPairId);
           Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: DA_1_LOC_KEY=" + selectedDaLocation1);
           Trace.trace(TRACE_MASKT,
                       "InstallDDMs.createDataMap: DA_2_LOC_KEY=" + selectedDaLocation2);

       }
       if (1 <= Trace.LEVEL ) {
           Trace.trace(TRACE_MASKT, "<- InstallDDMs.createDataMap");
       }


    }

    /**
    *  Displays an error message dialog with the given message
    * @param messageID - error code obtained from message bundle
    */
   public void displayErrorMsg(String messageID) {

        
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "<> InstallDDMs.displayErrorMsg, displaying error: " + messageID);
       }
        
       try {
           // Display failures are only traced and never reach the caller.
           guiProxy.showErrorMsg(ERROR_TITLE,
                                      messageID, null, false);
       } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! InstallDDMs.displayErrorMsg, exception caught: " +
                    e);
                    Trace.trace(TRACE_MASKD, e);

            }
        }               
    }  

    /**
    * This method displays the selected enclosure pair and asks the user
    * to confirm the DDM installation.
    *@return true if the user pressed OK
    */
   public boolean displayEnclosurePanel() throws PanelDisplayException {
       
       Map userInput = null;
       String button; // tells which button is pressed by user
       String msg = "";
       // The list holds one header row plus one row per selected enclosure, matching the
       // two-element encNums and encLocs.
       String[] list = new String[3];
       HashMap lvHash = new HashMap();      
       String[] buttons = new String[]{OK_BUTTON,
                CANCEL_BUTTON};

        
       if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD, "-> InstallDDMs.displayEnclosurePanel");
       }
       
       msg = msg + "DDMs will be installed to Storage Enclosures shown in table below";
       list[0] = "    Physical Id               Location Code";
       for (int i =1; i < list.length; i ++) {
           list[i] = "    " + encNums[i-1] + "              " + encLocs[i-1];           
           Trace.trace(TRACE_MASKD, "InstallDDMs.displayEnclosurePanel: msg= " + list[i]);
       } 
       lvHash.put("action0_title", msg);
       lvHash.put("action0_list", list);
       lvHash.put("action0_option", null);
       lvHash.put("action0_button", buttons);
        
       // userInput is dereferenced directly, so displayPanel must return a map here.
       userInput = guiProxy.displayPanel("action0", lvHash, null);

            //  get result for button selection
       button = (String) userInput.get("action0_button");

       Trace.trace(TRACE_MASKD, "InstallDDMs.displayEnclosurePanel: buttonPressed = " + button);
       if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD, "<- InstallDDMs.displayEnclosurePanel");
       }
       
       // "Button1" is taken to be the first entry of buttons, the OK key. Any other result,
       // including Cancel, counts as not confirmed.
       return button.equals("Button1");

   }

    
    /** 
     * Checks whether installing DDMs should be allowed based on the queried DDMs.
     * Install is allowed if there are no DDMs in slots 9-16, or if all DDMs in
     * slots 9-16 have an install serviceState (2000-2999).
     * @param ddmQ DDM query result array 
     * @return whether DDM install should be allowed
     */
     
    private boolean installAllowed(Map[] ddmQ) {
           
        boolean rc = false;
        String ddmLocationCode = "";
        int serviceState = 0;
        int numberDdm = 0;
        int statusOK = 0;
        Trace.trace(TRACE_MASKD, "-> InstallDDMs.installAllowed");
        // A null query result refuses the installation. An empty array is allowed, because no slot
        // is counted.
        if (ddmQ == null) {
                Trace.trace(TRACE_MASKD, "InstallDDMs.installAllowed: ddmQuery Map is null from invoking RM action");  
                return false;
        } else {        
            for (int i =0; i< ddmQ.length; i++) {
              HashMap ddmRM = (HashMap)ddmQ[i];
              ddmLocationCode = ((CtString) ddmRM.get("locationCode")).getData();
              serviceState = ((CtInt32) ddmRM.get("serviceState")).getData();
              Trace.trace(TRACE_MASKD, "InstallDDMs.installAllowed: examining DDM with location Code =" + ddmLocationCode + " with serviceState= " 
                                 + serviceState);
              
              
              // Only the ending of the location code is compared. For example, both "...D9" and
              // "...D19" count as slot 9.
              if (ddmLocationCode.endsWith("9") || ddmLocationCode.endsWith("10") || ddmLocationCode.endsWith("11") || ddmLocationCode.endsWith("12") 
                  || ddmLocationCode.endsWith("13") || ddmLocationCode.endsWith("14") || ddmLocationCode.endsWith("15") || ddmLocationCode.endsWith("16")) {
                numberDdm +=1;
                // check if serviceState = 2000-2999 for installation
                if (serviceState >= 2000 && serviceState <= 2999) {
                 statusOK += 1;
                } else {
                 Trace.trace(TRACE_MASKD, "InstallDDMs.installAllowed: found a DDM with location Code " + ddmLocationCode + " with \"not install\" serviceState " + serviceState); 
                }
               }
               
                            
            }
            // An enclosure with nothing in slots 9-16 is allowed. Otherwise every DDM found there
            // must be in the 2000-2999 range.
            if (numberDdm == 0) {
               rc = true;
            } else if (numberDdm == statusOK) {
                rc = true;
            } else {
                rc = false;
            }
         }
        Trace.trace(TRACE_MASKD, "<- InstallDDMs.installAllowed");
        return rc;
     }

  /**
    * Finds, for each daPair, the enclosure pairs eligible for a DDM installation.
    * An enclosure is eligible if its serviceState is 0 and it has at least 8 but fewer than 16 DDMs.
    * Eligible enclosures are paired with a counterpart in the same rack and pack level on the
    * opposite (front/back) side; if no eligible counterpart exists, a counterpart with serviceState 0
    * and 16 DDMs is accepted. Enclosures with serviceState 2000-2900 are collected as partially
    * installed and shown to the user, who may decide not to proceed.
    *
    * @param daPairs - vector of daPair Ids for the selected sfi
    * @return -1 = exception caught; 0 = no half-full enclosure pair found; 1 = ok; 2 = user decides not to proceed
    */  
   private int queryHalfFullEnclosures158082(Vector daPairs) {
       Vector phaAttr = new Vector();
       String key = "physicalId";
       String locKey = "locationCode";
       int numDevices = 0;
       int serviceState =0;
       int rc = 0;
       boolean b = true;
       
        
       Map[] phaMap = null;
      
       if (1 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKT, "-> InstallDDMs.queryHalfFullEnclosures (158082)");
       }

       // Set attributes to query
       phaAttr.add(key);
       phaAttr.add(locKey);
       phaAttr.add("serviceState");
       phaAttr.add("numberOfDevices");
     

       // Process each daPairId
       try {
         // phaMap is reused for each daPair. An exception in any iteration aborts all of them and
         // returns -1.
         for (int i = 0; i < daPairs.size(); i++) {
           HashMap phaStorageEnclosureHash = null;

           String daPairId = "";
           daPairId = (String)daPairs.get(i);

           // Issue Enclosure Query with selection = sfi, da
           phaMap =
                QueryRMC.queryResourceManager("IBM.EssStorageEnclosure", phaAttr,
                                                 "storageFacilityImageMTMS==" + "'" +
                                                 selectedSfi + "'" +
                                                 " && daPair==" + daPairId,
                                                 false);

           // A daPair with no enclosures is only traced and contributes no row.
           if (phaMap != null && phaMap.length != 0 )  {
               Vector enclosures = new Vector(); //Vector of Physical Ids on each daPair
               Vector enclosureLocs = new Vector(); //Vector of location codes on each daPair
               
               Trace.trace(TRACE_MASKT, 
                                    "InstallDDMs.queryHalfFullEnclosure (158082): query EssStorageEnclosure for physicalId, locationCode, numberOfDevices, and serviceState for daPair=" + daPairId);
               for (int k=0; k < phaMap.length; k++) {
                   phaStorageEnclosureHash = (HashMap)phaMap[k];
                   if (phaStorageEnclosureHash != null && phaStorageEnclosureHash.size() > 0) {
                       String physicalId = ((CtString)phaStorageEnclosureHash.get(key)).getData(); // physicalID
                       String locCode = ((CtString)phaStorageEnclosureHash.get(locKey)).getData(); // location Code
                       serviceState = ((CtInt32)phaStorageEnclosureHash.get("serviceState")).getData();
                       numDevices = ((CtInt32)phaStorageEnclosureHash.get("numberOfDevices")).getData();
                       Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): query returned --> Enclosure physical Id=<" + 
                                     physicalId + ">, location Code=<" + locCode + ">, numberOfDevices=" + numDevices + ", serviceState=" + serviceState);
                      
                     
                       // A half-full enclosure is in service state 0 with 8 to 15 devices.
                       // Enclosures with 16 devices are only picked up later as partners of an
                       // unpaired enclosure.
                       if (serviceState == 0 && numDevices >= 8 && numDevices < 16) {
                        // serviceState = 0 and 16 > numDevices >= 8
                            enclosures.add(physicalId);
                            enclosureLocs.add(locCode);
                       } else if (serviceState >= 2000 && serviceState <= 2900) {
                            // serviceState is partially installed
                            partialInstalledEnclosures.add(physicalId + "     " + locCode + "          " +  serviceState + "                " + numDevices);
                       }
                                          
                   } 
               }    
               if (enclosures.size() > 0) {
                        Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): query SE for half-full/complete service status enclosures returns for daPair = " + daPairId);                      
                        for (int k=0; k<enclosures.size(); k++) {
                          Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): Enclosure physical Id = <" + (String)enclosures.get(k) +
                          ">, location Code = <" + (String)enclosureLocs.get(k) + ">");
                        }
                       // Now pair up this daPair's enclosures
                       Vector pairPhysicalId = new Vector();
                       Vector pairLoc = new Vector();
                       for (int k=0; k< enclosures.size(); k++) {
                          int k2 = k+1;                          
                          String eId = "";
                          String eId2 =""; 
                                                               
                          eId = (String)enclosures.get(k);
                          // Only the last two characters are read here, so a physical id shorter
                          // than 2 characters would throw and end the whole query with -1.
                          char  darrange = eId.charAt(eId.length() - 1);  //pack level - last digit in physical Id of the first enclosure
                          char  fbdpos = eId.charAt(eId.length() - 2);  //front/back enclosure flag - second to last digit in physical Id of the first enclosure
                          
                          Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): enclosure element[" + k + "] = " + eId + "<" + (String)enclosureLocs.get(k) + "> on daPair " + daPairId);

                          // An enclosure already added as the partner (eId2) of an earlier one is
                          // skipped here. This way each enclosure belongs to at most one pair.
                          if (!pairPhysicalId.contains(eId)) { // if the eId in this loop has not yet been paired, proceed to find a matching eId to be paired with
                                  Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): trying to find a counterpart for enclosure "  + eId + "<" + (String)enclosureLocs.get(k) + "> on daPair " + daPairId );
                                for (int j = k2; j < enclosures.size(); j++) { // go through the remaining enclosures to find a corresponding counterpart
                                      eId2 = (String)enclosures.get(j);
                                      char  darrange2 = eId2.charAt(eId2.length() - 1);  //pack level - last digit in physical Id of the second enclosure
                                      char  fbdpos2 = eId2.charAt(eId2.length() - 2);  //front/back enclosure flag - second to last digit in physical Id of the second enclosure
                                      // Partners must share the first two characters of the
                                      // physical id and the last character. Their second-to-last
                                      // characters must be '1' and '2' in either order. The first
                                      // enclosure that matches wins.
                                      if ( !(eId.substring(0,2)).equals((eId2.substring(0,2))) || darrange != darrange2 || // not in the same rack or not at the same pack level
                                                   ! ((fbdpos == '1' && fbdpos2 == '2') || (fbdpos == '2' && fbdpos2 == '1'))) // not one front and one back enclosure
                                      {                                   
                                              // not a counterpart, keep searching
                                      } else {
                                                      Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): counterpart " + eId2 + "<" + (String)enclosureLocs.get(enclosures.indexOf(eId2)) 
                                                          + "> found for enclosure "  + eId + "<" + (String)enclosureLocs.get(k) + "> on daPair " + daPairId);

                                                   pairPhysicalId.add(eId);
                                                   pairLoc.add((String)enclosureLocs.get(k));                                                 
                                                   pairPhysicalId.add(eId2);
                                                   pairLoc.add((String)enclosureLocs.get(enclosures.indexOf(eId2)));
                                                   // The break keeps eId from being paired with more
                                                   // than one counterpart.
                                                   break;
                                      }
                                      
                                }
                                 
                                if (!pairPhysicalId.contains(eId)) {
                                      // no eligible counterpart found, accept a counterpart that already has 16 DDMs
                                          Trace.trace(TRACE_MASKT, 
                                              "InstallDDMs.queryHalfFullEnclosure (158082): found no counterpart for enclosure "  + eId + "<" 
                                              + (String)enclosureLocs.get(k) + "> on daPair " + daPairId  + 
                                              ". Now trying to see if the counter part may already has 16 DDMs ...");
                                       
                                      Vector counterAttr = new Vector();
                                      // counterHa is assigned only when exactly one enclosure
                                      // matched.
                                      HashMap counterHa = null;
                                      // -1 stays in place only if no single match is found, and it
                                      // appears only in the trace.
                                      int selectedNumDevices = -1;
                                      String selectedLocCode = "";
                                      String fullDdmEnclosure = "";
                                      String daPid = "";

                                      // the counterpart physicalID differs only in the front/back digit at position 4
                                      if (eId.charAt(4) == '1') { 
                                            // The counterpart is expected to have the same
                                            // physical id except at index 4, where '1' and '2' are
                                            // swapped. Any other character at index 4 is treated
                                            // like '2' and becomes '1'. This query runs only when
                                            // no eligible partner was found among this daPair's
                                            // half-full enclosures.
                                            fullDdmEnclosure = daPid + eId.substring(0, 4) + "2" + eId.substring(5); 
                                      } else {
                                            fullDdmEnclosure = daPid + eId.substring(0, 4) + "1" + eId.substring(5); 
                                      }
                                      counterAttr.add(locKey);
                                      counterAttr.add("numberOfDevices");
                                      counterAttr.add("serviceState");
                                      String selectString = "storageFacilityImageMTMS==" + "'" + selectedSfi + "'"  + " && daPair==" + daPairId  +
                                                                           " && physicalId ==" + "'" + fullDdmEnclosure + "'";
                                      
                                          Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): queryStorageEnclosure for missing counterpart of element "  + 
                                                          eId + ", select String = " + selectString);

                                      Map[] fullDDMs = QueryRMC.queryResourceManager("IBM.EssStorageEnclosure", counterAttr, selectString, false);

                                      // Exactly one enclosure must match the derived id. Zero
                                      // matches, several matches or a null result leave eId
                                      // unpaired, and it is then not offered to the user.
                                      if (fullDDMs != null && fullDDMs.length == 1) {
                                          // found one matched enclosure
                                          counterHa = (HashMap) fullDDMs[0];
                                          selectedLocCode = ((CtString) counterHa.get(locKey)).getData();
                                          selectedNumDevices = ((CtInt32) counterHa.get("numberOfDevices")).getData();
                                          serviceState = ((CtInt32) counterHa.get("serviceState")).getData();
                                          // A full partner is accepted only if it is in service
                                          // state 0 with exactly 16 devices. It is added after
                                          // eId, so pairs stay adjacent in pairPhysicalId and
                                          // pairLoc.
                                          if ( serviceState == 0 && selectedNumDevices == 16) {
                                             pairPhysicalId.add(eId);
                                             pairLoc.add((String)enclosureLocs.get(k));                                                 
                                             pairPhysicalId.add(fullDdmEnclosure);
                                             pairLoc.add(selectedLocCode);
                                               Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): found a counterpart of element "  + eId + "with numberOfDevices=16 -->" +
                                                                 fullDdmEnclosure + "<" + selectedLocCode + ">");
                                          } else  {
                                               Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): can't find a counterpart of element "  + eId + 
                                                                     "with numberOfDevices=16  and serviceState=0, only find -->" +
                                                                 fullDdmEnclosure + "<" + selectedLocCode + "> with numberOfDevices =" + selectedNumDevices + "and serviceState= " + serviceState);
                                          }
                                      } else {
                                        if (fullDDMs == null) {
                                              Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): queryStorageEnclosure for missing counterpart of element "  + 
                                                                 eId + "returns nothing.");                        
                                        } else {                                          
                                              Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): queryStorageEnclosure for missing counterpart of element "  + 
                                                                 eId + "returns more than one enclosure, length =" + fullDDMs.length);                        
                                        }

                                        
                                      }
                                } 
   
                          }

                     }

                   // daPairVector, daLocation1Vector, daLocation2Vector and enclosureVector gain
                   // one element each in the same step. handleDaPair depends on a row index
                   // meaning the same daPair in all four.
                   if (pairPhysicalId.size() > 0) {
                       // add the daPair and its enclosure pairs to the final vectors
                          daPairVector.add(daPairId);
                          // The index comes from daPairs because daPairs is the same vector that
                          // daLoc1 and daLoc2 were filled alongside in queryDaPairs.
                          daLocation1Vector.add((String) daLoc1.get(daPairs.indexOf(daPairId)));
                          daLocation2Vector.add((String) daLoc2.get(daPairs.indexOf(daPairId)));
                          Vector drawerVector = new Vector();
                          drawerVector.add(pairPhysicalId);
                          drawerVector.add(pairLoc);
                          // Each entry holds two vectors, physical ids at index 0 and location
                          // codes at index 1. Their sizes are even, and elements 2i and 2i+1 form
                          // one pair.
                          enclosureVector.add(drawerVector);
                   }
               }

                    
             } else {
                      Trace.trace(TRACE_MASKT, "InstallDDMs.queryHalfFullEnclosure (158082): no enclosure is found for daPair = " + daPairId);
             }
          }
           
        
          //display the panel; return value: true if user selects OK and false to cancel it
          if (partialInstalledEnclosures.size() > 0) { 
            // The panel is shown only when at least one partially installed enclosure was found.
            // Otherwise b keeps its initial true value.
            b = displayPartiallyInstalledEnclosurePanel();
          }
          // A result of 1 requires both the user's OK, or no panel at all, and at least one daPair
          // with a pair.
          if (b && daPairVector.size() > 0) {                  
              rc = 1;
             
             if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                           "InstallDDMs.queryHalfFullEnclosure (158082): found some half-full enclosure pair on the following daPair (with rearrangement of the enclosures in pair: " 
                            );
             }
                    for (int i = 0; i< daPairVector.size(); i++) {
                        String daPairId = (String)daPairVector.get(i);
                        Trace.trace(TRACE_MASKT, 
                                  "InstallDDMs.queryHalfFullEnclosure (158082): daPair=" + daPairId
                              ); 
                        Vector rv = (Vector)enclosureVector.get(i); 
                        Vector pI = (Vector)rv.get(0);
                        Vector pL = (Vector)rv.get(1);
                        for (int j = 0; j< pI.size(); j += 2) {
                            Trace.trace(TRACE_MASKT, 
                                  "InstallDDMs.queryHalfFullEnclosure (158082): Enclosure physical Id 1 = <" + (String)pI.get(j) +
                                  ">, location Code 1 = <" + (String)pL.get(j) + 
                                  "> "+ 
                                  "**** Enclosure physical Id 2 = <" + (String)pI.get(j+1) +
                                  ">, location Code 2 = <" + (String)pL.get(j+1) + ">"
                                   ); 
                        }
                    }

          } else {
              if (1 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKT,
                                      "InstallDDMs.queryHalfFullEnclosure (158082): no half-full enclosure pair with service complete status is found for all DaPairs on this SFI! ");
              }
              // Cancel on the partially installed panel yields 2, even when half-full pairs were
              // found. displayDaPairPanel then shows nothing more.
              if (!b) {
                rc = 2;
              } else {
                rc = 0;
              }
          }
        }catch (Exception e) {
            // The error dialog is shown here. Callers that receive -1 do not show another one.
            rc = -1;
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! InstallDDMs.queryHalfFullEnclosures (158082) , exception caught while trying to query IBM.EssStorageEnclosure for physicalId and locationCode of half-full storage enclosure pairs: " +
                e);
                Trace.trace(TRACE_MASKD, e);

            }
            try {
                guiProxy.showErrorMsg(ERROR_TITLE,
                                          EXCEPTION_CAUGHT_ESSSE_RM, null, false);
            } catch (Exception ee) {
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD, "<-! InstallDDMs.queryHalfFullEnclosures (158082) displayErrorMsg, exception caught: " +
                          ee);
                    Trace.trace(TRACE_MASKD, ee);
                }
            }                
        } finally {
         if (1 <= Trace.LEVEL) {
             Trace.trace(TRACE_MASKT, "<- InstallDDMs.queryHalfFullEnclosures (158082), rc = " + rc);
             
         } 
        }
        return rc;
   }
   
   /**
    * This method displays the partially installed enclosures and asks the user whether to
    * continue searching for other enclosures for a DDM installation.
    * @return true if the user pressed OK
    */
   private boolean displayPartiallyInstalledEnclosurePanel() throws PanelDisplayException {
       String button; // tells which button is pressed by user
       String msg = "";
       Map userInput = null;
       
       HashMap lvHash = new HashMap();     
      
       // The extra element holds the header row, and the enclosure rows start at index 1.
       String[] list = new String[partialInstalledEnclosures.size() + 1];
       list[0] = "Physical Id   LocationCode        serviceState  numberOfDevices ";      

       String[] buttons = new String[]{OK_BUTTON,
                CANCEL_BUTTON};
        
       if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD, "-> InstallDDMs.displayPartiallyInstalledEnclosurePanel");
       }

       msg = msg + "The following enclosures are found to be partially installed. If you want to perform a DDMs installation on those enclosures you will need to complete a Storage Enclosure Installation on those enclosures first. Click Cancel to go back completing the installation of those enclosures or Click OK and the system will now search for other enclosures for a possible DDMs installation.";
       
       for (int i = 0; i < partialInstalledEnclosures.size(); i++) {
          list[i + 1] = (String)partialInstalledEnclosures.get(i);                    
       } 

       lvHash.put("action0_title", msg);
       lvHash.put("action0_list", list);
       lvHash.put("action0_option", null);
       lvHash.put("action0_button", buttons);
        
       userInput = guiProxy.displayPanel("action0", lvHash, null);

            //  get result for button selection
       button = (String) userInput.get("action0_button");

       Trace.trace(TRACE_MASKD, "InstallDDMs.displayPartiallyInstalledEnclosurePanel: buttonPressed = " + button);
       if (3 <= Trace.LEVEL) {
           Trace.trace(TRACE_MASKD, "<- InstallDDMs.displayPartiallyInstalledEnclosurePanel");
       }
       
       // As in displayEnclosurePanel, only "Button1" counts as OK.
       return button.equals("Button1");

   }
 
   /**
    * Determines the DDM slots 9-16 of an enclosure that need DDMs. A slot is selected if no DDM
    * exists at its location or if the existing DDM has an install serviceState (2000-2999).
    *
    * @param enclosureId the physical id of the enclosure whose DDM slots are examined
    * @param expectedLocations receives the location codes of the DDMs to be installed
    * @return 0 = no or more than 16 DDMs returned; 1 = location codes obtained; -1 = exception caught while trying to query EssDDM
    */
   private int getDDMLocationCodes158082(String enclosureId, Vector expectedLocations) {
      Map[] ddmQuery = null;
      Vector ddmAttName = new Vector();
      // rc is set to 1 before the slots are examined, so 1 is returned even when no slot needs a
      // DDM.
      int rc = 0;
      Vector existingLocations = new Vector();
      Vector existingStates = new Vector();
      Vector slotLocations = new Vector();
      // The enclosure id needs at least 6 characters. Characters 0-1 are used as the rack number
      // and 3-5 as the enclosure number, and character 2 is skipped.
      String rackNumber = enclosureId.substring(0, 2); // rack number
      String enclosureNumber = enclosureId.substring(3, 6); //enclosure number
      if (1 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKT, "-> InstallDDMs.getDDMLocationCode (158082) ");
      }

      try {
          ddmAttName.add("locationCode");
          ddmAttName.add("serviceState");

          String selectString = "rackNumber==" + "'" + rackNumber + "'" + " && enclosureNumber=="  + "'" + enclosureNumber + "'"
            +  "  && storageFacilityImageMTMS==" + "'" + selectedSfi + "'";

          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT,
                          "InstallDDMs.getDDMLocationCode: query EssDDM for locationCodes/serviceState with select String= " +
                          selectString);
          }

          ddmQuery = QueryRMC.queryResourceManager("IBM.EssDDM", ddmAttName, selectString, false);
          // Results from 1 to 16 DDMs are accepted. An empty result gives 0, because the slot
          // prefix is taken from the first DDM returned.
          if (ddmQuery != null && ddmQuery.length != 0 && ddmQuery.length <= 16) {
              rc = 1;
              for (int k = 0; k < ddmQuery.length; k++) {
                  HashMap ddmHm = (HashMap) ddmQuery[k];
                  String ddmLocation = ((CtString) ddmHm.get("locationCode")).getData();
                  Integer ddmState = new Integer(((CtInt32) ddmHm.get("serviceState")).getData());
                  existingStates.add(ddmState);
                  existingLocations.add(ddmLocation);
                  Trace.trace(TRACE_MASKT, "-> InstallDDMs.getDDMLocationCode(158082): ddm [" + k + "] -->" + ddmLocation +
                              ",svcState = " + ddmState.intValue());
              }
              String locationCode = ((CtString) ((HashMap) ddmQuery[0]).get("locationCode")).getData();
              // location codes of slots 9-16 share the prefix up to the last 'D'
              String prefix = locationCode.substring(0, locationCode.lastIndexOf('D') + 1);
              // The slots are always 9 through 16, so expectedLocations receives at most 8 codes
              // per enclosure.
              for (int k = 9; k <= 16; k++) {
                  slotLocations.add(prefix + k);
              }
              for (int k = 0; k < slotLocations.size(); k++) {
                  String slot = (String) slotLocations.get(k);
                  // A slot is selected when no DDM reports that exact location, or when the
                  // existing DDM is in an install service state (2000-2999). DDMs in slots 1-8
                  // never match these slot codes.
                  if (!existingLocations.contains(slot)) {
                      expectedLocations.add(slot);
                  } else {
                      // existingStates and existingLocations are filled in the same loop, so the
                      // same index applies to both.
                      Integer slotState = (Integer) existingStates.get(existingLocations.indexOf(slot));
                      if (slotState.intValue() >= 2000 && slotState.intValue() <= 2999) {
                          expectedLocations.add(slot);
                      }
                  }
              }
              Trace.trace(TRACE_MASKT, "-> InstallDDMs.getDDMLocationCode(158082): the following DDMs will be installed: ");
              for (int k = 0; k < expectedLocations.size(); k++) {
                  String slot = (String) expectedLocations.get(k);
                  Trace.trace(TRACE_MASKT, "-> InstallDDMs.getDDMLocationCode(158082): ddm [" + k + "] -->" + slot);
              }
          } else {
              Trace.trace(TRACE_MASKT,
                          "-> InstallDDMs.getDDMLocationCode: query EssDDM for locationCode with selectString = <" +
                          selectString + "> return nothing or the number of DDMs returned is greater than 16");
              if (ddmQuery != null) {
                  Trace.trace(TRACE_MASKT,
                          "-> InstallDDMs.getDDMLocationCode: Number of DDMs returned for enclosure <" +
                          rackNumber + "-" + enclosureNumber + "> is " + ddmQuery.length);
              }
              rc = 0;
          }
      } catch (Exception e) {
          rc = -1;
          if (3 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKD, "<-! InstallDDMs.getDDMLocationCodes exception caught while trying to query IBM.EssDDM for location Codes: " +
                          e);
              Trace.trace(TRACE_MASKD, e);
          }
          // A failure to show the error dialog is only traced, so -1 is still returned.
          try {
              guiProxy.showErrorMsg(ERROR_TITLE,
                      EXCEPTION_CAUGHT_ESSDDM_RM, null, false);
          } catch (Exception ee) {
              if (3 <= Trace.LEVEL) {
                  Trace.trace(TRACE_MASKD,
                          "<-! InstallDDMs.getDDMLocationCodes displayErrorMsg, exception caught: " +
                          ee);
                  Trace.trace(TRACE_MASKD, ee);
              }
          }
      } finally {
          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKT, "<- InstallDDMs.getDDMLocationCode158082 ");
          }
      }
      return rc;
   }
}
