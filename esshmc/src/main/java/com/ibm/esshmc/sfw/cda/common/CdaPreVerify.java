package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.fw.utils.IFeedback;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Command-line verification tool that checks whether CDA can run on this HMC. Every check returns
 * 0 on pass and -1 on any failure; checks catch their own exceptions and do not throw. Output goes
 * to stdout when isCommandLine is set, and to CdaTrace otherwise.
 */
public class CdaPreVerify {

  private static final int      CODE_DEBUG = 0;
  private static final String   CLASS_NAME   = "CdaPreVerify";
  private static final String   TRACE_MASKT  = "ECDACPVT";
  private static final String   TRACE_MASKF  = "ECDACPVF";
  private static final String   TRACE_MASKD  = "ECDACPVD";

  // EssStorageFacility attributes
  public static final String    SF_MTMS                = "storageFacilityMTMS";
  public static final String    SFI_MTMS               = "storageFacilityImageMTMS";
  public static final String    SF_INSTALL_STATE       = "storageFacilityInstallState";

  // EssStorageFacilityPartition attributes
  public static final String    LOCATION_CODE          = "locationCode";
  public static final String    LPAR_NAME              = "lparName";

  // EssHMC attributes
  public static final String    HMC_MTMS               = "hardwareManagementConsoleMTMS";

  // IBM.ManagedNode attributes
  public static final String    MANAGED_NODE_STATUS    = "Status";
  public static final String    MANAGED_NODE_SERIAL_NUM    = "HWSerialNum";
  public static final String    MANAGED_NODE_LPAR_ID   = "LParID";

  public static final String    MANAGED_NODE  = "IBM.ManagedNode";
  public static final String    ERROR_IN_RUN_COMMAND   = "ERROR_NON_ZERO_RETURN_CODE";

  // SFs found by verifySF with install state 4
  private Vector               validSFVector          = null;
  
  // Flags that determine whether we use Trace or SystemOutput on display messages
  private boolean               isCommandLine          = false;
  // When set, every message is also kept for getGuiText
  private boolean               isGuiDisplay           = false;
  private Vector                guiText                = new Vector();
  private boolean               isDebugMode            = false;
  
  // One reader over standard input, shared by main and getSFs
  private static final BufferedReader STDIN_READER = new BufferedReader(new InputStreamReader(System.in));
  
  // Filesystem things
  private static final String[] FILESYSTEMS            = {"/", "/var", "/extra"};
  private static final int      FILESYSTEM_THRESHOLD   = 90;

  private Vector fileSystemVector      = new Vector();
  
  // Some hmc info we keep around
  private static final String   SQUADRONS_TYPE_MODEL   = "9117-570";
  private static final String   LSSYSCFG               = "/opt/hsc/bin/lssyscfg";

  // Menu options
  private static final String   FULL_SYSTEM_SCAN= "1";
  private static final String   VERIFY_SF     = "2";
  private static final String   VERIFY_SF_PARTITION     = "3";
  private static final String   VERIFY_POWER_ON_OPTION       = "4";
  private static final String   VERIFY_PRIVATE_NETWORK       = "5";
  private static final String   VERIFY_HMC_VPD   = "6";
  private static final String   VERIFY_HMC_FILESYSTEM        = "7";
  private static final String   VERIFY_LPARS_RUNNING    = "8";
  private static final String   VERIFY_LPARS_RUNNING_RMC    = "9";
  private static final String   VERIFY_SFI    = "10";
  private static final String   VERIFY_SERVER    = "11";
  private static final String   VERIFY_SERVER_PARTITION    = "12";
  private static final String   EXIT_OPTION = "0";
  
  public static void main(String[] args) {
    
    // Instantiate the object
    CdaPreVerify cdaPreVerify = new CdaPreVerify();
    // This must be set before the -D check, because setCommandLineDebugModeOn ignores the request
    // unless command-line mode is on.
    cdaPreVerify.setCommandLine(true);
    
    // Check to see if we're turning on debug mode
    if (args.length > 0) {
      String stringArg = args[0];
      if (stringArg.equals("-D")) {
        cdaPreVerify.setCommandLineDebugModeOn();
      }
      
      // else, check to see if they're here to perform an LPAR query
      else if (stringArg.equals("-L")) {
        cdaPreVerify.verifyLPARQueryPossible();
        System.exit(0);
      }
    }

    try {
       
      // Parse user input and run the selected verification
      BufferedReader in = STDIN_READER;
      String choice = null;
      do {
        System.out.println();
        System.out.println("*** CDA Preverification: ***");
        System.out.println("1) Full System Test");
        System.out.println("2) Verify SF object on HMC");
        System.out.println("3) Verify SF Partition objects on HMC");
        System.out.println("4) Verify power on option");
        System.out.println("5) Verify HMC management via private network");
        System.out.println("6) Verify HMC VPD");                              
        System.out.println("7) Verify HMC filesystem");
        System.out.println("8) Verify LPARs running from HMC");               
        System.out.println("9) Verify LPARs running from RMC");
        System.out.println("10) Verify SFI object on LPAR");
        System.out.println("11) Verify EssServer on LPAR");
        System.out.println("12) Verify EssServerPartition on LPAR");
        System.out.println("0) Exit");
        System.out.println("(NOTE: Unless one is specified, all options require and will check for a valid SF object on the HMC)");
        System.out.print("Enter your selection (0-12): ");
        // End of input makes readLine return null, and the resulting exception ends the program
        // with exit code 1.
        choice = in.readLine().trim();
        
        if (choice.equals("")) {
          continue;
        }

        else if (choice.equals(FULL_SYSTEM_SCAN)) {
          cdaPreVerify.fullSystemScan(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_SF)) {
          cdaPreVerify.verifySF(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_SF_PARTITION)) {
          cdaPreVerify.verifySFPartition(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_LPARS_RUNNING)) {
          cdaPreVerify.verifyLPARsRunningFromHMC(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_LPARS_RUNNING_RMC)) {
          cdaPreVerify.verifyLPARsRunningFromRMC(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_POWER_ON_OPTION)) {
          cdaPreVerify.verifyPowerOnOption(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_PRIVATE_NETWORK)) {
          cdaPreVerify.verifyPrivateNetwork(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_HMC_VPD)) {
          cdaPreVerify.verifyHMCVPD();
        }
        
        else if (choice.equals(VERIFY_HMC_FILESYSTEM)) {
          cdaPreVerify.verifyHMCFileSystem();
        }
        
        else if (choice.equals(VERIFY_SFI)) {
          cdaPreVerify.verifySFImage(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_SERVER)) {
          cdaPreVerify.verifyServer(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(VERIFY_SERVER_PARTITION)) {
          cdaPreVerify.verifyServerPartition(cdaPreVerify.getSFs());
        }
        
        else if (choice.equals(EXIT_OPTION)) {
          // Nothing to run; the loop ends
        }
        
        else {
          System.out.println(choice + " is not a valid selection.  Please select 0-12");
        }
        
        System.out.println();
        
      } while(!choice.equals(EXIT_OPTION));
      
      System.exit(0);
    }
    
    catch (Exception e) {
      System.out.println("Exception caught in " + CLASS_NAME + ".main : " + e);
      System.exit(1);
    }
    
    System.exit(0);
  }

  /**
   * Copies FILESYSTEMS into the vector that verifyHMCFileSystem matches mount points against.
   * Mount points are compared as exact strings.
   */
  public CdaPreVerify() {
    
    // Add the filesystems to the filesystem vector
    for (int i = 0; i < FILESYSTEMS.length; i++) {
      fileSystemVector.add(FILESYSTEMS[i]);
    }
  }
  
  /**
   * Called by main.  Specifies that we need SystemOutput instead of Trace.
   * @param commandLine
   */
  public void setCommandLine(boolean commandLine) {
    isCommandLine = commandLine;
  }
  
  /**
   * Called by main.  Turns on debug mode in case someone's interested.
   */
  public void setCommandLineDebugModeOn() {
    // Debug mode only affects stdout output. In trace mode, debug messages are always written to
    // CdaTrace.
    if (isCommandLine) {
      isDebugMode = true;
    }
  }
  
  /**
   * Called by main.  Parses user input, converts it to data-format, and returns it.
   * @return Vector of SFs
   */
  public Vector getSFs() {

    try {
      
      // Read in sfs
      BufferedReader in = STDIN_READER;
      System.out.print("Any specific SFs to check? (Enter SFs, separated by commas; press ENTER if none to continue): ");
      // readLine returns null at end of input, and trim then throws. The catch returns null, which
      // selects the "all SFs" path.
      String choice = in.readLine().trim();

      if (choice.equals("")) {
        return null;
      }
      
      // Values are split on commas but not trimmed, so "A, B" yields " B" with a leading space,
      // which will not match an MTMS.
      String[] sfArray = choice.split(",");
      Vector sfVector = new Vector();
      for (int i = 0; i < sfArray.length; i++) {
        sfVector.add(sfArray[i]);
      }
      return sfVector;
    }
    
    catch (Exception e) {
      System.out.println("Exception caught in " + CLASS_NAME + ".getSFs: " + e);
      return null;
    }
  }
  
  /**
   * Loops through all the other tests
   * @return 0 if successful
   */
  public int fullSystemScan() {
    return fullSystemScan((Vector)null);
  }
  
  /**
   * Loops through all the other tests
   * @param sf [in] Specific SF to use for the tests (input could be null)
   * @return 0 if successful
   */
  public int fullSystemScan(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return fullSystemScan(vector);
  }
  
  /**
   * Loops through all the other tests
   * @param sfs [in] Specific SFs to use for the tests (input could be null)
   * @return 0 if successful
   */
  public int fullSystemScan(Vector sfs) {
    String method = "fullSystemScan";
    displayBannerMessage("Beginning full system scan", method);
    
    boolean success = true;
    
    // The checks run in this order, and the first failure skips all later ones, because each
    // condition tests success first.
    if (success && verifySF(sfs) != 0) {
      success = false;
    }
    
    if (success && verifySFPartition(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyPowerOnOption(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyPrivateNetwork(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyHMCVPD() != 0) {
      success = false;
    }
    
    if (success && verifyHMCFileSystem() != 0) {
      success = false;
    }
    
    if (success && verifyLPARsRunningFromHMC(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyLPARsRunningFromRMC(sfs) != 0) {
      success = false;
    }
    
    if (success && verifySFImage(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyServer(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyServerPartition(sfs) != 0) {
      success = false;
    }
    
    if (!success) {
      displayBannerMessage("Failed full system scan", method);
      return -1;
    }
    displayBannerMessage("Passed full system scan", method);
    return 0;
  }
  
  
  /**
   * Loops through the tests that need to pass before the LPARs can be queried
   * @return 0 If everything passes
   */
  public int verifyLPARQueryPossible() {
    return verifyLPARQueryPossible((Vector)null);
  }
  
  /**
   * Loops through the tests that need to pass before the LPARs can be queried
   * @param sf [in] SF to use for the tests (could be null)
   * @return 0 If everything passes
   */
  public int verifyLPARQueryPossible(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifyLPARQueryPossible(vector);
  }
  
  /**
   * Loops through the tests that need to pass before the LPARs can be queried
   * @param sfs [in] SFs to use for the tests (could be null)
   * @return 0 If everything passes
   */
  public int verifyLPARQueryPossible(Vector sfs) {
    String method = "verifyLPARQueryPossible";
    displayBannerMessage("Verifying the LPARs can be queried", method);
    
    boolean success = true;
    
    // The same short-circuit order as the full scan. verifySF runs first, so the later checks
    // reuse its cached valid SF list.
    if (success && verifySF(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyLPARsRunningFromHMC(sfs) != 0) {
      success = false;
    }
    
    if (success && verifyLPARsRunningFromRMC(sfs) != 0) {
      success = false;
    }
    
    if (success && verifySFImage(sfs) != 0) {
      success = false;
    }
    
    if (!success) {
      displayBannerMessage("Failed LPAR query possible verification", method);
      return -1;
    }
    displayBannerMessage("Passed LPAR query possible verification", method);
    return 0;
  }
  
  /**
   * Loops through all the SF objects on the HMC and verifies they're fully installed
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySF() {
    return verifySF((Vector)null);
  }
  
  /**
   * Loops through all the SF objects on the HMC and verifies they're fully installed
   * @param sf [in] A specific SF to check (input could be null)
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySF(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifySF(vector);
  }

  /**
   * Loops through all the SF objects on the HMC and verifies they're fully installed
   * @param sfs [in] Specific SFs to check (input could be null)
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySF(Vector sfs) {
    String method = "verifySF";
    displayBannerMessage("Verifying SF objects exist on this HMC and their install state is 4", method);
    
    // An empty vector is an error, while null means "all SFs found on the HMC". The String
    // overloads always pass a non-null one-element vector, even for a null String.
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed EssStorageFacility verification", method);
      return -1;
    }
    
    String resourceName = "IBM.EssStorageFacility";
    try {
      // The cache is cleared on every run, so the list reflects only this query. It is kept only
      // for a run over all SFs, and stays null when no SF has install state 4.
      validSFVector = null;
      Vector requestAttributes = new Vector();
      requestAttributes.add(SF_MTMS);
      requestAttributes.add(SF_INSTALL_STATE);

      // Based on user input, have a different query string
      String queryString = "";
      
      // If the user entered in specific SF(s) to check, use that in the query string
      if (sfs != null) {
        // Builds an OR of exact matches. For inputs A and B this gives "storageFacilityMTMS=='A'||
        // storageFacilityMTMS=='B'". Input values are inserted verbatim, including surrounding
        // spaces and quotes.
        queryString = SF_MTMS + "=='" + sfs.elementAt(0) + "'";
        for (int i = 1; i < sfs.size(); i++) {
          queryString += "|| " + SF_MTMS + "=='" + sfs.elementAt(i) + "'";
        }
      }
      
      // Else, use a generic query
      else {
        // Pattern match rather than equality, so any MTMS containing "2107" is returned.
        queryString = SF_MTMS + "=~'2107'";  // any SF whose MTMS contains 2107
      }
      
      displayDebugMessage("Using search string: " + queryString, method);
      Map[] results = QueryRMC.queryResourceManager(resourceName, requestAttributes, queryString, true);
      
      if (results == null || results.length == 0) {
        displayErrorMessage("queryResourceManager for " + resourceName + " returned no objects", method);
        displayErrorMessage("CDA cannot be performed on this system", method);
        displayInfoMessage("*** Possible solutions ***", method);
        displayInfoMessage(" - Verify HMC state", method);
        displayInfoMessage(" - If HMC state is good, may need to rerun SF Genesis to recreate the RMC objects", method);
        displayBannerMessage("Failed EssStorageFacility verification", method);
        return -1;
      }
      
      boolean success = true;
      
      // Loop through all the objects returned
      for (int i = 0; i < results.length; i++) {
        
        // Get MTMS and install state
        String sfMTMS = ((CtString)results[i].get(SF_MTMS)).getData();
        int installState = ((CtInt32)results[i].get(SF_INSTALL_STATE)).getData();
        displayInfoMessage(" " + SF_MTMS + "         = " + sfMTMS, method);
        displayInfoMessage(" "+ SF_INSTALL_STATE + " = " + installState, method);
   
        // Flag an error if the install state is not 4
        if (installState != 4) {
          displayErrorMessage(sfMTMS + ": install state is " + installState, method);
          displayErrorMessage("Install state must equal 4", method);
          displayInfoMessage("*** Instructions to fix this problem ***", method);
          displayInfoMessage("Verify that AIX and functional code are installed on the LPARs:", method);
          displayInfoMessage(" - If not, this box needs to go through SFI Genesis", method);
          displayInfoMessage(" - If they are installed, run the following command to change the install state: ", method);
          displayInfoMessage("    chrsrc -s \"" + SF_MTMS +
              "=='" + sfMTMS + "'\" IBM.EssStorageFacility " + 
              SF_INSTALL_STATE + "=4", method);
          success = false;
        }
        
        // Else, add it to the "validSFVector" vector
        else {
          
          // Allocate memory
          if (validSFVector == null) {
            validSFVector = new Vector();
          }
          
          // Add it to the vector
          validSFVector.add(sfMTMS);
        }
      }
      
      // A list built from given SFs is not kept, so a later check of all SFs queries them all
      if (sfs != null) {
        validSFVector = null;
      }

      if (!success) {
        displayBannerMessage("Failed EssStorageFacility verification", method);
        return -1;
      }

      // make sure we got everything
      if (sfs != null && results.length != sfs.size()) {
        displayErrorMessage("Not all input SFs were found", method);
        displayBannerMessage("Failed EssStorageFacility verification", method);
        return -1;
      }

      displayBannerMessage("Passed EssStorageFacility verification", method);
      return 0;
    }
    
    catch (RmcException e) {
      displayErrorMessage("Received RMC exception when attempting to query EssStorageFacility", method);
      displayInfoMessage(" - Verify the RM is running on the HMC", method);
      displayBannerMessage("Failed EssStorageFacility verification", method);
      return -1;
    }
    
    catch (Exception e) {
      validSFVector = null;
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      displayBannerMessage("Failed EssStorageFacility verification", method);
      return -1;
    }
  }
  
  /**
   * Loops through all the SF objects on the HMC and check if there are SF partition objects
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySFPartition() {
    return verifySFPartition((Vector)null);
  }
  
  /**
   * Loops through all the SF objects on the HMC and check if there are SF partition objects
   * @param sf [in] Specific SF to check (could be null)
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySFPartition(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifySFPartition(vector);
  }
  
  public int verifySFPartition(Vector sfs) {

    String method = "verifySFPartition";
    displayBannerMessage("Verifying SF Partition objects exist on the HMC", method);
    
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input", method);
      displayBannerMessage("Failed EssStorageFacilityPartition verification", method);
      return -1;
    }
    
    String resourceName = "IBM.EssStorageFacilityPartition";
    try {
      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on the HMC", method);
        displayBannerMessage("Failed EssStorageFacilityPartition verification", method);
        return -1;
      }
      
      // Query the partition objects one SF at a time
      Vector requestAttributes = new Vector();
      requestAttributes.add(SF_MTMS);
      requestAttributes.add(LOCATION_CODE);
      requestAttributes.add(LPAR_NAME);
      
      boolean success = true;
      
      for (int i = 0; i < currentVector.size(); i++) {
        String sfMTMS = (String)currentVector.elementAt(i);
        
        // All the SF partition objects in the SF
        Map[] results = QueryRMC.queryResourceManager(resourceName, requestAttributes, 
            SF_MTMS + "=='" + sfMTMS + "'", true);
        
        if (results == null || results.length == 0) {
          displayErrorMessage("No partitions found for SF " + sfMTMS, method);
          displayInfoMessage("*** Possible solutions ***", method);
          displayInfoMessage(" - Verify HMC state", method);
          displayInfoMessage(" - If HMC state is good, may need to rerun SF Genesis to recreate RMC objects", method);
          success = false;
        }
        else {
          // Each found partition is listed. An SF with no partitions fails, but the remaining SFs
          // are still queried.
          displayInfoMessage("SF MTMS:  " + sfMTMS + ": found " + results.length + " partition(s)", method);
          for (int j = 0; j < results.length; j++) {
            String locationCode = ((CtString)results[j].get(LOCATION_CODE)).getData();
            String lparName = ((CtString)results[j].get(LPAR_NAME)).getData();
            displayInfoMessage("LPAR " + j + ":", method);
            displayInfoMessage("  Location code: " + locationCode, method);
            displayInfoMessage("  " + LPAR_NAME +  "     : " + lparName, method);
          }
        }
      }
      
      if (success != true) {
        displayBannerMessage("Failed EssStorageFacilityPartition verification", method);
        return -1;
      }
      
      displayBannerMessage("Passed EssStorageFacilityPartition verification", method);
      return 0;
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ":" + e, method);
      displayBannerMessage("Failed EssStorageFacilityPartition verification", method);
      return -1;
    }
  }
  
  /**
   * Returns the current vector, depending on user input
   * @param sfs [in] User input (could be null)
   * @return Vector of SFs
   */
  private Vector getCurrentVector(Vector sfs) {
    // If the user didn't enter specific SFs, use the valid SFs found by verifySF
    if (sfs == null) {
      
      // Check if we've populated this vector, call verifySF to populate it if not
      Vector currentVector = validSFVector;
      // When no SFs were given and verifySF has not cached a list yet, it runs verifySF here, so
      // its banners appear inside the calling check. A failed verifySF gives null, which callers
      // report as "No valid SFs".
      if (currentVector == null) {
        if (verifySF() != 0) {
          return null;
        }
        currentVector = validSFVector;
      }
      return currentVector;
    }
    else {
      // User-supplied SFs are used as given; they are not checked against verifySF's install-state
      // result.
      return sfs;
    }
  }
  
  /**
   * Queries the HMC for the LPARs and verifies that they are in a running state
   * @return 0 if the state is running for all LPARs, -1 if it's not or there's an error
   */
  public int verifyLPARsRunningFromHMC() {
    return verifyLPARsRunningFromHMC((Vector)null);
  }
  
  /**
   * Queries the HMC for the LPARs and verifies that they are in a running state
   * @param sf [in] Specific SF to check (input could be null)
   * @return 0 if the state is running for all LPARs, -1 if it's not or there's an error
   */
  public int verifyLPARsRunningFromHMC(String sf) {
    Vector inputVector = new Vector();
    inputVector.add(sf);
    return verifyLPARsRunningFromHMC(inputVector);
  }
  
  /**
   * Queries the HMC for the LPARs and verifies that they are in a running state
   * @param sfs [in] Specific SFs to check (input could be null)
   * @return 0 if the state is running for all LPARs, -1 if it's not or there's an error
   */
  public int verifyLPARsRunningFromHMC(Vector sfs) {
    String method = "verifyLPARsRunningFromHMC";
    displayBannerMessage("Verifying the state of the CECs is 'Operating' and the LPARs are 'Running'", method);
    
    // If user input, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed verification of LPARs running from HMC", method);
      return -1;
    }
    
    try {
      
      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on the HMC", method);
        displayBannerMessage("Failed verification of LPARs running from HMC", method);
        return -1;
      }

      // Query the HMC for the managed systems
      Vector output = runCommand("/opt/hsc/bin/lssyscfg -r sys -F mm_type_model,mm_serial_num,name,state,serial_num");
      // Callers read elementAt(0) without a size check. A command that succeeds with no output
      // leaves the vector empty, which throws, and the method's catch then reports failure.
      if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
        displayErrorMessage("Error running lssyscfg command", method);
        displayErrorMessage("Check state of HMC before continuing with CDA", method);
        displayBannerMessage("Failed verification of LPARs running from HMC", method);
        return -1;
      }
      
      // For each SF, keep a vector of its system MTMS values and a boolean that tracks
      // whether the SF's systems are operating
      HashMap systemsOperating = new HashMap();
      HashMap vectorMap = new HashMap();
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);
        // Every SF starts as passing with an empty system list. Later steps only flip the flag to
        // false, never back to true.
        systemsOperating.put(sf, new Boolean(true));
        vectorMap.put(sf, new Vector());
      }
      
      // Note there could be more than one system per SF, so each SF collects all of its systems
      for (int i = 0; i < output.size(); i++) {
        String[] outputArr = ((String)output.elementAt(i)).split(",");
        // The HMC key is mm_type_model + "*" + mm_serial_num. This must match the SF MTMS strings
        // in currentVector exactly for contains() to find the system.
        String sf = outputArr[0] + "*" + outputArr[1];

        // Check to see if the SF belongs to this HMC.  If it does, check to see if the
        // state is operating; if it is, save the 570 MTMS of this server in the hash.
        if (currentVector.contains(sf)) {
          if (!outputArr[3].equals("Operating")) {
            displayErrorMessage("System for SF " + sf + " is currently not operating", method);
            displayErrorMessage("  System name: " + outputArr[2], method);
            displayErrorMessage("  State      : " + outputArr[3], method);
            displayInfoMessage("*** Possible solution ***", method);
            displayInfoMessage(" - Power on the system and boot the LPARs", method);
            systemsOperating.put(sf, new Boolean(false));
          }
          else {
            // The system is addressed by the fixed type-model plus field 4 (serial_num). This is
            // the value later passed to "lssyscfg -m".
            String systemMtms = SQUADRONS_TYPE_MODEL + "*" + outputArr[4];
            displayInfoMessage("System for SF " + sf, method);
            displayInfoMessage(" System MTMS: " + systemMtms, method);
            displayInfoMessage(" State      : " + outputArr[3], method);
            ((Vector)vectorMap.get(sf)).add(systemMtms);
          }
          
        }
      }
      
      // Make sure each SF is managing exactly 2 systems
      boolean foundValidSF = false;
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);
        if (((Boolean)systemsOperating.get(sf)).booleanValue()) {
          Vector systemVector = (Vector)vectorMap.get(sf);
          
          // Exactly 2 operating systems per SF are required. An SF with one non-operating system
          // is already false and skips this count.
          if (systemVector.size() != 2) {
            displayErrorMessage("SF " + sf + " is managing " + systemVector.size() + " system(s)", method);
            displayErrorMessage("Must be managing 2 to be valid", method);
            displayInfoMessage("*** Possible solutions ***", method);
            if (systemVector.size() < 2) {
              displayInfoMessage(" - Verify that all systems in this SF are being managed by this HMC", method);
            }
            else {
              displayInfoMessage(" - Remove all redundant systems from the HMC's management", method);
            }
            systemsOperating.put(sf, new Boolean(false));
            continue;
          }

          // One SF with 2 operating systems is enough to continue to the LPAR queries. SFs marked
          // false here are still reported in the final loop.
          foundValidSF = true;
        }
      }
      
      // If no valid SF found, error out
      if (!foundValidSF) {
        displayBannerMessage("Failed verification of LPARs running from HMC", method);
        return -1;
      }
      
      // Loop through all managed systems and query the LPARs
      // Note we're only checking the names and states of the LPARs at this point
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);
        if (((Boolean)systemsOperating.get(sf)).booleanValue()) {
          Vector systemsVector = (Vector)vectorMap.get(sf);
          
          for (int j = 0; j < systemsVector.size(); j++) {
            String systemMtms = (String)systemsVector.elementAt(j);
            output = runCommand("/opt/hsc/bin/lssyscfg -r lpar -m " + systemMtms + " -F name,state");
            
            if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
              displayErrorMessage("Error running lssyscfg command for server " + systemMtms, method);
              systemsOperating.put(sf, new Boolean(false));
              // A failed lssyscfg for one server marks the SF failed, but the SF's other servers
              // are still queried.
              continue;
            }
            
            for (int k = 0; k < output.size(); k++) {
              String[] outputArr = ((String)output.elementAt(k)).split(",");
              
              // If the state is not running, then we have a problem.
              if (!outputArr[1].equals("Running")) {
                displayErrorMessage("LPAR not in Running state!!!", method);
                displayErrorMessage(" SF MTMS  : " + sf, method);
                displayErrorMessage(" Server   : " + systemMtms, method);
                displayErrorMessage(" LPAR name: " + outputArr[0], method);
                displayErrorMessage(" State    : " + outputArr[1], method);
                
                systemsOperating.put(sf, new Boolean(false));
              }
              else {
                displayInfoMessage("LPAR info:", method);
                displayInfoMessage(" SF MTMS  : " + sf, method);
                displayInfoMessage(" Server   : " + systemMtms, method);
                displayInfoMessage(" LPAR name: " + outputArr[0], method);
                displayInfoMessage(" State    : " + outputArr[1], method);
              }
            }
          }
        }
      }
      
      boolean success = true;
      // Every SF in currentVector must still be true to pass, including SFs whose systems were
      // absent from lssyscfg output, because those keep their initial true and are not reported.
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);
        if (!((Boolean)systemsOperating.get(sf)).booleanValue()) {
          displayErrorMessage(sf + " failed test - all LPARs are not in a Running state", method);
          success = false;
        }
      }
      
      if (!success) {
        displayInfoMessage("*** Possible solution ***", method);
        displayInfoMessage(" - Activate the LPARs and verify they come up to AIX", method);
        displayBannerMessage("Failed verification of LPARs running from HMC", method);
        return -1;
      }

      displayBannerMessage("Passed verification of LPARs running from HMC", method);
      return 0;
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ":" + e, method);
      displayBannerMessage("Failed verification of LPARs running from HMC", method);
      return -1;
    }
  }
  
  /**
   * Queries RMC for the managed nodes of the SF partitions and verifies that they are up
   * @return 0 if all managed nodes are up; -1 if any error 
   */
  public int verifyLPARsRunningFromRMC() {
    return verifyLPARsRunningFromRMC((Vector)null);
  }
  
  /**
   * Queries RMC for the managed nodes of the SF partitions and verifies that they are up
   * @param sf [in] A specific SF to check (input could be null)
   * @return 0 if all managed nodes are up; -1 if any error 
   */
  public int verifyLPARsRunningFromRMC(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifyLPARsRunningFromRMC(vector);
  }
  
  /**
   * Queries RMC for the managed nodes of the SF partitions and verifies that they are up
   * @param sfs [in] Specific SFs to check (input could be null)
   * @return 0 if all managed nodes are up; -1 if any error 
   */
  public int verifyLPARsRunningFromRMC(Vector sfs) {
    String method = "verifyLPARsRunningFromRMC";
    displayBannerMessage("Verifying RMC sees the LPARs as up", method);
    
    // If user input, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed verification of LPARs being up as seen by RMC", method);
      return -1;
    }
    
    try {

      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on the HMC", method);
        displayBannerMessage("Failed verification of LPARs being up as seen by RMC", method);
        return -1;
      }
        
      // Partition attribute, and the dynamic IBM.ManagedNode attribute
      Vector requestAttributes = new Vector();
      requestAttributes.add(LOCATION_CODE);
      Vector dynamicAttributes = new Vector();
      dynamicAttributes.add(MANAGED_NODE_STATUS);
      
      boolean success = true;
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);
        
        // Have requestAttributes set to get the location code
        Map[] results = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", requestAttributes, 
            SF_MTMS + "=='" + sf + "'", true);
        
        // A null result fails the SF. An empty array passes silently, since the loop body never
        // runs.
        if (results != null) {
          // Loop through the different LPARs in the SFs
          for (int j = 0; j < results.length; j++) {
            
            // Null entries are skipped without affecting success.
            if (results[j] == null) {
              displayDebugMessage("Found a null map at index " + j, method);
              continue;
            }
            
            String locationCode = ((CtString)results[j].get(LOCATION_CODE)).getData();
            
            // Parse the serial number from the location code
            // locationCode is like 2107-231*751829A-03, so parse the serialNumber
            int start = locationCode.indexOf("*") + 1;
            // Worked example: for "2107-231*751829A-03", start is the index after '*', and the
            // serial runs up to the next '-', giving "751829A". The LPAR number is the last
            // character only, "3", so the code assumes single-digit LPAR ids.
            String serialNumber = locationCode.substring(start, locationCode.indexOf("-", start));
            
            // Parse the LPAR number from the end of the locationCode
            String LPARNumber = locationCode.substring(locationCode.length() - 1);

            // Search queries
            String queryString = MANAGED_NODE_SERIAL_NUM + "=='" + serialNumber + "' && " + 
                MANAGED_NODE_LPAR_ID + "=='" + LPARNumber + "'";
             
            RMCResourceServiceImpl rmcService = new RMCResourceServiceImpl();
            HashMap sessionOptions = new HashMap();
            sessionOptions.put("className", "IBM.ManagedNode");
            sessionOptions.put("sessionScope", "SR");
            rmcService.setEnvironment(sessionOptions);
            
            HashMap findOptions = new HashMap();
            findOptions.put("Dynamic", dynamicAttributes);

            // No output, so a null
            IFeedback zeroAttrs = null;

            // Now make the call
            Vector rmcOutput = null;
            rmcOutput = (Vector) rmcService.findByCriteria(queryString,
                                                           findOptions,
                                                           zeroAttrs);

            // No managed node matching serial and LPAR id is treated as the LPAR being down. More
            // than one match is a separate domain error.
            if (rmcOutput == null || rmcOutput.size() == 0) {
              displayErrorMessage("LPAR " + locationCode + " is not up", method);
              displayInfoMessage(" - Verify that the LPAR is booted and that RMC is running on the LPAR", method);
              success = false;
            }
            else if (rmcOutput.size() > 1) {
              displayErrorMessage("Received more than 1 results from the ManagedNode query for LPAR " +
                  locationCode, method);
              displayErrorMessage("Verify Management Domain is configured properly", method);
              success = false;          
            }
            else {
              RMCResourceServiceDataBean mdb = (RMCResourceServiceDataBean)
              rmcOutput.elementAt(0);

              // Retrieve the properties
              HashMap mnProperties = (HashMap)mdb.getProperties();
              if (mnProperties == null || mnProperties.size() == 0) {
                displayErrorMessage("No properties returned from RMC for LPAR " + locationCode, method);
                displayErrorMessage("Verify Management Domain is configured properly", method);
                success = false;              
              }
              else {
                // The array slot results[0] is reused to hold the dynamic properties. This
                // overwrites the partition entry already processed at index 0.
                results[0] = (HashMap)mdb.getProperty(dynamicAttributes);
                
                int lparStatus = ((CtUint32)results[0].get(MANAGED_NODE_STATUS)).getData().intValue();
                
                // Only Status 1 counts as up; any other value fails the LPAR.
                if (lparStatus != 1) {
                  displayErrorMessage("LPAR " + locationCode + " is not up", method);
                  displayInfoMessage(" - Verify that the LPAR is booted and that RMC is running on the LPAR", method);
                  success = false;
                }
                else {
                  displayInfoMessage("LPAR " + locationCode + " is up and running", method);
                }
              }
            }
          }
        }
        else {
          displayErrorMessage("No partition objects returned for SF " + sf, method);
          displayInfoMessage("*** Possible solutions ***", method);
          displayInfoMessage(" - Verify HMC state", method);
          displayInfoMessage(" - May need to rerun SF Genesis to recreate partition objects", method);
          success = false;
        }
      }
      
      if (!success) {
        displayBannerMessage("Failed verification of LPARs being up as seen by RMC", method);
        return -1;
      }
      displayBannerMessage("Passed verification of LPARs being up as seen by RMC", method);
      return 0;
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      displayBannerMessage("Failed verification of LPARs being up as seen by RMC", method);
      return -1;
    }
  }
  
  /**
   * Executes command "lssyscfg -r sys -F mm_type_model,mm_serial_num,name,power_on_option"  from the
   * HMC cli and verifies the power_on_option is autostart
   * @return 0 if power on option is autostart; -1 if it's not or there's any error
   */
  public int verifyPowerOnOption() {
    return verifyPowerOnOption((Vector)null);
  }
  
  /**
   * Executes command "lssyscfg -r sys -F mm_type_model,mm_serial_num,name,power_on_option"  from the
   * HMC cli and verifies the power_on_option is autostart
   * @param sf [in] SF to check (could be null)
   * @return 0 if power on option is autostart; -1 if it's not or there's any error
   */
  public int verifyPowerOnOption(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifyPowerOnOption(vector);
  }
  
  /**
   * Executes command "lssyscfg -r sys -F mm_type_model,mm_serial_num,name,power_on_option"  from the
   * HMC cli and verifies the power_on_option is autostart
   * @param sfs [in] SFs to check (could be null)
   * @return 0 if power on option is autostart; -1 if it's not or there's any error
   */
  public int verifyPowerOnOption(Vector sfs) {
    String method = "verifyPowerOnOption";
    displayBannerMessage("Verifying the power_on_option for the systems is set to autostart", method);
    
    // If user input in, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed verification of power_on_option from HMC", method);
      return -1;
    }
    
    try {
      
      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on this HMC", method);
        displayBannerMessage("Failed verification of power_on_option from HMC", method);
        return -1;
      }
      
      Vector output = runCommand("/opt/hsc/bin/lssyscfg -r sys -F mm_type_model,mm_serial_num,name,power_on_option");
      if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
        displayErrorMessage("Error running lssyscfg - verify HMC state", method);
        displayBannerMessage("Failed verification of power_on_option from HMC", method);
        return -1;
      }
     
      String[] outputArr = null;
      boolean success = true;
      int systemsVerified = 0;
      
      for (int j = 0; j < output.size(); j++) {
        outputArr = ((String)output.elementAt(j)).split(",");
        String sf = outputArr[0] + "*" + outputArr[1];
        
        if (currentVector.contains(sf)) {
          systemsVerified++;
          // Field 3 of "-F mm_type_model,mm_serial_num,name,power_on_option" must be exactly
          // "autostart".
          if (!outputArr[3].equals("autostart")) {
            displayErrorMessage("Server " + outputArr[2] + " not set to autostart", method);
            displayErrorMessage(" SF MTMS        : " + sf, method);
            displayErrorMessage(" power_on_option: " + outputArr[3], method);
            displayErrorMessage("power_on_option failed for SF " + sf, method);
            success = false;
          }
          else {
            displayInfoMessage("Server " + outputArr[2], method);
            displayInfoMessage(" SF MTMS        : " + sf, method);
            displayInfoMessage(" power_on_option: " + outputArr[3], method);
          }
        }
      }
      
      if (!success) {
        displayInfoMessage("*** Possible solutions ***", method);
        displayInfoMessage(" - This option can be changed in the system's ASM menus", method);
        displayInfoMessage("    Open a web browser and give it the IP address / hostname of the FSP", method);
        displayInfoMessage("    Log into the ASM menu, expand 'Power/Restart Control', select", method);
        displayInfoMessage("    'Power On/Off System', then set the 'Boot to system server firmware' option to Running.", method);
        displayInfoMessage("    Then click on the 'Save settings' button to save these changes", method);
        displayBannerMessage("Failed verification of power_on_option from HMC", method);
        return -1;
      }
      
      // Each SF has two systems
      if (systemsVerified / 2 != currentVector.size()) {
        displayErrorMessage("Did not find every system for the specified SFs", method);
        displayErrorMessage("Check input and retry verification", method);
        displayBannerMessage("Failed verification of power_on_option from HMC", method);
        return -1;
      }
      
      displayBannerMessage("Passed verification of power_on_option from HMC", method);
      return 0;
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ":" + e, method);
      displayBannerMessage("Failed verification of power_on_option from HMC", method);
      return -1;
    }
  }

  /**
   * Executes command "lssyscfg -r sys -F mm_type_model,mm_serial_num,name,ipaddr" and
   * loops through the IP addresses to verify they're on the private network
   * @return 0 if the server(s) are managed over the private network; -1 if any IP addresses are not
   *         or if there's any error
   */
  public int verifyPrivateNetwork() {
    return verifyPrivateNetwork((Vector)null);
  }
  
  /**
   * Executes command "lssyscfg -r sys -F mm_type_model,mm_serial_num,name,ipaddr" and
   * loops through the IP addresses to verify they're on the private network
   * @param sf [in] A specific SF (could be null)
   * @return 0 if the server(s) are managed over the private network; -1 if any IP addresses are not
   *         or if there's any error
   */
  public int verifyPrivateNetwork(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifyPrivateNetwork(vector);
  }
  
  /**
   * Executes command "lssyscfg -r sys -F mm_type_model,mm_serial_num,name,ipaddr" and
   * loops through the IP addresses to verify they're on the private network
   * @param sfs [in] Specific SFs (could be null)
   * @return 0 if the server(s) are managed over the private network; -1 if any IP addresses are not
   *         or if there's any error
   */
  public int verifyPrivateNetwork(Vector sfs) {
    String method = "verifyPrivateNetwork";
    displayBannerMessage("Verifying the HMC is managing the systems via the private network", method);
    
    // If user input in, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed verification of HMC management over private network", method);
      return -1;
    }
    
    try {
      
      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on this HMC", method);
        displayBannerMessage("Failed verification of HMC management over private network", method);
        return -1;
      }
      
      Vector output = runCommand("/opt/hsc/bin/lssyscfg -r sys -F mm_type_model,mm_serial_num,name,ipaddr");
      if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
        displayErrorMessage("Error running lssyscfg - verify HMC state", method);
        displayBannerMessage("Failed verification of HMC management over private network", method);
        return -1;
      }
     
      String[] outputArr = null;
      boolean success = true;
      int systemsVerified = 0;
      
      for (int j = 0; j < output.size(); j++) {
        outputArr = ((String)output.elementAt(j)).split(",");
        String sf = outputArr[0] + "*" + outputArr[1];
        
        if (currentVector.contains(sf)) {
          systemsVerified++;
          // A system passes only when its ipaddr field begins with the text "172".
          if (!outputArr[3].startsWith("172")) {
            displayErrorMessage("Server " + outputArr[2] + " not managed over private network", method);
            displayErrorMessage(" SF MTMS         : " + sf, method);
            displayErrorMessage(" Managed using IP: " + outputArr[3], method);
            displayErrorMessage("private network verification failed for SF " + sf, method);
            success = false;
          }
          else {
            displayInfoMessage("Server " + outputArr[2] + " is being managed over the private network", method);
            displayInfoMessage(" SF MTMS         : " + sf, method);
            displayInfoMessage(" Managed using IP: " + outputArr[3], method);
          }
        }
      }

      if (!success) {
        displayInfoMessage("*** Possible Solution ***", method);
        displayInfoMessage(" From the HMC GUI, under Server Management, right click on the Servers that were listed above as", method);
        displayInfoMessage(" failing and select Reset / Remove Connection.  A window will pop up, select Remove Connection", method);
        displayInfoMessage(" and click OK.  After the Servers are removed, select Add Managed System under Server Management", method);
        displayInfoMessage(" in the menu bar.  Enter the private IP address of the Server that failed above, and enter its", method);
        displayInfoMessage(" HMC access password (this is the password that the HMC uses to authenticate to and manage the", method);
        displayInfoMessage(" CECs; if you do not know this password, check with the person who configured your box); click", method);
        displayInfoMessage(" OK, then Finish.  If you do not know the private IP address of the Server, you can log into", method);
        displayInfoMessage(" FSP of the Server and execute 'ifconfig eth1'.  Perform these steps for every Server that", method);
        displayInfoMessage(" failed the test above.", method);
        displayBannerMessage("Failed verification of HMC management over private network", method);
        return -1;
      }
      
      // Each SF has two systems
      if (currentVector.size() != systemsVerified / 2) {
        displayErrorMessage("Did not find every system for the specified SFs", method);
        displayErrorMessage("Check input and retry verification", method);
        displayBannerMessage("Failed verification of HMC management over private network", method);
        return -1;
      }
      
      displayBannerMessage("Passed verification of HMC management over private network", method);
      return 0;
    }

    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ":" + e, method);
      displayBannerMessage("Failed verification of HMC management over private network", method);
      return -1;
    }
  }
  
  /**
   * Executes command "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/getHMCVPD" and verifies it
   * matches the hardwareManagementConsoleMTMS value in the EssHMC resource class
   * @return 0 if they match; -1 if they don't or there's any error
   */
  public int verifyHMCVPD() {
    String method = "verifyHMCVPD";
    displayBannerMessage("Verifying the HMC VPD matches the HMC MTMS in the RMC object", method);
    
    try {
      // Run the commands
      Vector output = runCommand("/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/getHMCVPD");
      // When the mmhmccmd wrapper fails, getHMCVPD is run directly, and only a second failure ends
      // the check.
      if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
        // If that fails, try running /opt/hsc/bin/getHMCVPD directly
        output = runCommand("/opt/hsc/bin/getHMCVPD");
        if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
          displayErrorMessage("Error running getHMCVPD, verify HMC state", method);
          displayBannerMessage("Failed HMC VPD verification", method);
          return -1;
        }
      }
      
      // Get the model type
      String modelType = (String)output.elementAt(0);
      
      // Query RMC
      Vector requestAttributes = new Vector();
      requestAttributes.add(HMC_MTMS);
      
      Map[] results = QueryRMC.queryResourceManager("IBM.EssHMC", requestAttributes, "ActivePeerDomain=='hmcpeer'", true);
      // A non-null but empty array makes results[0] throw, and the catch reports failure.
      if (results == null || results[0] == null) {
        displayErrorMessage("No HMC RMC object returned from the query", method);
        displayInfoMessage("*** Possible solutions ***", method);
        displayInfoMessage(" - Verify the peer domain is set up correct, execute 'lsrpdomain'", method);
        displayInfoMessage(" - If the peer domain is set up correctly, issue the following command", method);
        displayInfoMessage("  mkrsrc IBM.EssHMC hardwareManagementConsoleNumber=1 ActivePeerDomain=\"hmcpeer\"", method);
        displayBannerMessage("Failed HMC VPD verification", method);
        return -1;
      }
      String mtms = ((CtString)results[0].get(HMC_MTMS)).getData();
      
      // Prefix match: the RMC MTMS must begin with the first VPD line.
      if (!mtms.startsWith(modelType)) {
        displayErrorMessage("HMC Model Type: " + modelType, method);
        displayErrorMessage("HMC MTMS      : " + mtms, method);
        displayInfoMessage("*** Possible solutions ***", method);
        displayInfoMessage(" - Remove the current HMC RMC object by running the following: ", method);
        displayInfoMessage("  rmrsrc -s \"ActivePeerDomain=='hmcpeer'\" IBM.EssHMC", method);
        displayInfoMessage(" - Then create a new HMC RMC object with the correct MTMS by running the following: ", method);
        displayInfoMessage("  mkrsrc IBM.EssHMC hardwareManagementConsoleNumber=1 ActivePeerDomain=\"hmcpeer\"", method);
        displayBannerMessage("Failed HMC VPD verification", method);
        return -1;
      }
      displayInfoMessage("HMC Model Type: " + modelType, method);
      displayInfoMessage("HMC MTMS      : " + mtms, method);
      displayBannerMessage("Passed HMC VPD verification", method);
      return 0;
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      displayBannerMessage("Failed HMC VPD verification", method);
      return -1;
    }
  }
  
  /**
   * Executes command /bin/df -h and verifies that none of the checked filesystems are above threshold
   * @return 0 if all filesystems are below threshold; -1 if one or more is above threshold or
   *         if there's any error running the command
   */
  public int verifyHMCFileSystem() {
    String method = "verifyHMCFileSystem";
    String message = "Verifying the HMC's ";
    // Builds a comma-separated list of all filesystems but the last. With the default list this
    // produces "/, /var, and /extra". It needs at least one entry, or elementAt(-1) below throws.
    for (int i = 0; i < fileSystemVector.size() - 1; i++) {
      String filesystem = (String)fileSystemVector.elementAt(i);
      message += filesystem + ", ";
    }
    String lastFilesystem = (String)fileSystemVector.elementAt(fileSystemVector.size() - 1);
    
    displayBannerMessage(message + "and " + lastFilesystem + " filesystems are not full", method);
    try {
      
      Vector output = runCommand("/bin/df -h");
      if (output.elementAt(0).equals(ERROR_IN_RUN_COMMAND)) {
        displayErrorMessage("Error running df command.  Verify HMC state", method);
        displayBannerMessage("Failed HMC File System verification", method);
        return -1;
      }
      
      boolean success = true;
      
      // Loop through df's results (skipping the header) and verify the filesystems
      for (int l = 1; l < output.size(); l++) {
        
        int percentUsed = 0;
        int i = 0;
        
        // Split on single spaces; empty tokens are skipped below
        String[] lineArr = ((String)output.elementAt(l)).split(" ");
        // df -h prints a long device name alone on its line and its figures on the next line,
        // which gives fewer than 6 tokens. The pre-increment of l consumes that second line, so
        // the outer loop does not parse it again.
        if (lineArr.length < 6) {
          // The entry wraps onto the next line, so join both lines' tokens
          String[] nextLineArr = ((String)output.elementAt(++l)).split(" ");
          String[] joinedArr = new String[lineArr.length + nextLineArr.length];
          for (int j = 0; j < lineArr.length; j++) {
            joinedArr[j] = lineArr[j];
          }
          for (int j = 0; j < nextLineArr.length; j++) {
            joinedArr[j + lineArr.length] = nextLineArr[j];
          }
          lineArr = joinedArr;
        }
        
        String currDev = lineArr[i++];
        // split(" ") leaves an empty token for every extra space. For example, "a   b" splits to
        // ["a","","","b"]. Each of these loops skips the empty tokens so that i lands on the next
        // real column.
        for(; lineArr[i].trim().equals(""); i++);
        String totalSpace = lineArr[i++];
        for(; lineArr[i].trim().equals(""); i++);
        String usedSpace = lineArr[i++];
        for(; lineArr[i].trim().equals(""); i++);
        String freeSpace = lineArr[i++];
        for(; lineArr[i].trim().equals(""); i++);
        // The percent column is the fifth non-empty token. Lines with fewer non-empty tokens run
        // past the array end, and the catch fails the check.
        String percentText = lineArr[i++];
        for(; lineArr[i].trim().equals(""); i++);
        String mountPoint = lineArr[i];

        displayDebugMessage("mountPoint: " + mountPoint, method);
        displayDebugMessage("currDev: " + currDev, method);
        displayDebugMessage("totalSpace: " + totalSpace, method);
        displayDebugMessage("usedSpace: " + usedSpace, method);
        displayDebugMessage("freeSpace: " + freeSpace, method);
        displayDebugMessage("percentUsed: " + percentText, method);
        
        // Get the percent used
        percentUsed = Integer.parseInt(percentText.substring(0, percentText.indexOf("%")));

        // Only mount points in fileSystemVector are judged; all other df lines are parsed and then
        // ignored.
        if (fileSystemVector.contains(mountPoint)) {
          // Strictly greater than, so 90% passes and 91% fails.
          if (percentUsed > FILESYSTEM_THRESHOLD) {
            displayErrorMessage("Filesystem " + mountPoint + " is above threshold of " +
                FILESYSTEM_THRESHOLD + "%", method);
            displayErrorMessage(" Percent used: " + percentText, method);
            displayInfoMessage("*** Please clean up this filesystem before continuing ***", method);
            success = false;
          }
          else {
            displayInfoMessage("Filesystem " + mountPoint + " is below threshold", method);
            displayInfoMessage(" Percent used: " + percentText, method);
          }
        }
      }
      
      if (!success) {
        displayBannerMessage("Failed HMC File System verification", method);
        return -1;
      }
      
      displayBannerMessage("Passed HMC File System verification", method);
      return 0;
    }
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      displayBannerMessage("Failed HMC File System verification", method);
      return -1;
    }
  }
  
  /**
   * Takes input and runs it at the command line
   * @param command [in] Command to run on this system
   * @return Results stored in a vector.  An error will be caught if results.elementAt(0)
   *         is ERROR_IN_RUN_COMMAND
   */
  public Vector runCommand(String command) {
    String method = "runCommand";
    Vector output = new Vector();
    
    try {

      // exec(String) splits the command on whitespace and runs it without a shell, so pipes,
      // quotes and redirection in the command are not interpreted.
      Process process = Runtime.getRuntime().exec(command);
      try {
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = null;
        // Stderr is drained on its own thread and stdout is read to its end before the process is
        // waited on, so a full pipe cannot stall the command. Stderr output is discarded.
        final InputStream stdError = process.getErrorStream();
        Thread errorDrain = new Thread() {
          public void run() {
            try {
              byte[] buffer = new byte[1024];
              while (stdError.read(buffer) != -1) {
              }
            }
            catch (IOException e) {
            }
          }
        };
        errorDrain.start();
        Vector lines = new Vector();
        while ((line = stdInput.readLine()) != null) {
          lines.add(line);
        }
        process.waitFor();
        errorDrain.join();
        
        // If the command fails, add that to the vector and return
        if (process.exitValue() != 0) {
          output.add(ERROR_IN_RUN_COMMAND);
          displayDebugMessage("Command failed: " + command, method);
          for (int i = 0; i < lines.size(); i++) {
            displayDebugMessage((String)lines.elementAt(i), method);
          }
          return output;
        }
        
        // Else, store the results
        displayDebugMessage("Output from " + command, method);
        for (int i = 0; i < lines.size(); i++) {
          displayDebugMessage((String)lines.elementAt(i), method);
          output.add(lines.elementAt(i));
        }
        return output;
      }
      finally {
        closeProcess(process);
      }
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      output.add(ERROR_IN_RUN_COMMAND);
      return output;
    }
  }

  /**
   * Closes the streams of a process and destroys it
   * @param process [in] Process to release
   */
  private static void closeProcess(Process process) {
    try { process.getOutputStream().close(); } catch (IOException e) { }
    try { process.getInputStream().close(); } catch (IOException e) { }
    try { process.getErrorStream().close(); } catch (IOException e) { }
    process.destroy();
  }

  /**
   * Loops through all the SF objects and verifies the SFI objects exist on the LPARs
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySFImage() {
    return verifySFImage((Vector)null);
  }
  
  /**
   * Verifies the SFI objects exists on the LPARs for the specified SF
   * @param sf [in] Specific SF to check; could be null
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySFImage(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifySFImage(vector);
  }
  
  /**
   * Verifies the SFI objects exists on the LPARs for the specified SFs
   * @param sfs [in] Specific SFs to check; could be null
   * @return 0 if successful; -1 if there is an error
   */
  public int verifySFImage(Vector sfs) {
    String method = "verifySFImage";
    displayBannerMessage("Verifying the EssStorageFacilityImage object exists on the LPARs", method);

    // If user input in, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed EssStorageFacilityImage verification", method);
      return -1;
    }

    try {

      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on this HMC", method);
        displayBannerMessage("Failed EssStorageFacilityImage verification", method);
        return -1;
      }
      
      boolean success = true;
      
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);

        // Get the SFI object
        Vector sfiVector = verifyRMOnLparBySF(sf, "IBM.EssStorageFacilityImage", SFI_MTMS);
        // A null result means the query failed or found nothing, and the SF fails. A non-empty
        // list passes without further comparison.
        if (sfiVector != null) {
          displayInfoMessage("SFIs for SF " + sf + ":", method);
          for (int j = 0; j < sfiVector.size(); j++) {
            displayInfoMessage(" SFI MTMS: " + (String)sfiVector.elementAt(j), method);
          }
        }
        else {
          displayErrorMessage("Error querying SFI for SF " + sf, method);
          displayInfoMessage("*** Possible solutions ***", method);
          displayInfoMessage(" - Verify the LPARs are up and the RMs are running", method);
          success = false;
        }
      }

      if (!success) {
        displayBannerMessage("Failed EssStorageFacilityImage verification", method);
        return -1;
      }
      
      displayBannerMessage("Passed EssStorageFacilityImage verification", method);
      return 0;
      
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " +  e, method);
      displayBannerMessage("Failed EssStorageFacilityImage verification", method);
      return -1;
    }
  }
  
  /**
   * Loops through all the SF objects and verifies the Server objects exist on the LPARs
   * and the RM data matches the data on the HMC
   * @return 0 if successful; -1 if there is an error
   */
  public int verifyServer() {
    return verifyServer((Vector)null);
  }
  
  /**
   * Verifies the Server objects exists on the LPARs for the specified SF
   * @param sf [in] Specific SF to check; could be null
   * @return 0 if successful; -1 if there is an error
   */
  public int verifyServer(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifyServer(vector);
  }
  
  /**
   * Verifies the Server objects exists on the LPARs for the specified SFs
   * @param sfs [in] Specific SFs to check; could be null
   * @return 0 if successful; -1 if there is an error
   */
  public int verifyServer(Vector sfs) {
    String method = "verifyServer";
    displayBannerMessage("Verifying the EssServer objects exist on the LPARs and " + 
        "match the objects on the HMC", method);

    // If user input in, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed EssServer verification", method);
      return -1;
    }
    
    try {
      
      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on this HMC", method);
        displayBannerMessage("Failed EssServer verification", method);
        return -1;
      }
      
      boolean success = true;
      
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);
        
        // Get the Server object
        Vector vector = verifyRMOnLparBySF(sf, "IBM.EssServer", LOCATION_CODE);
        if (vector != null) {
          displayInfoMessage("Servers for SF " + sf + ":", method);
          for (int j = 0; j < vector.size(); j++) {
            displayInfoMessage(" Server " + LOCATION_CODE + ": " + (String)vector.elementAt(j), method);
          }
          
          // Each SF is compared with the HMC partition objects even after another SF failed, so
          // all mismatches are reported.
          if (checkLparRMAgainstHMCRM(sf, vector) == -1) {
            success = false;
          }
        }
        else {
          displayErrorMessage("Error querying Server for SF " + sf, method);
          displayInfoMessage("*** Possible solutions ***", method);
          displayInfoMessage(" - Verify the LPARs are up and the RMs are running", method);
          success = false;
        }
      }

      if (!success) {
        displayBannerMessage("Failed EssServer verification", method);
        return -1;
      }
      
      displayBannerMessage("Passed EssServer verification", method);
      return 0;
      
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " +  e, method);
      displayBannerMessage("Failed EssServer verification", method);
      return -1;
    }
  }
  
  /**
   * Loops through all the SF objects and verifies the ServerPartition objects exist on the LPARs
   * and the RM data matches the data on the HMC
   * @return 0 if successful; -1 if there is an error
   */
  public int verifyServerPartition() {
    return verifyServerPartition((Vector)null);
  }
  
  /**
   * Verifies the ServerPartition objects exists on the LPARs for the specified SF
   * @param sf [in] Specific SF to check; could be null
   * @return 0 if successful; -1 if there is an error
   */
  public int verifyServerPartition(String sf) {
    Vector vector = new Vector();
    vector.add(sf);
    return verifyServerPartition(vector);
  }
  
  /**
   * Verifies the ServerPartition objects exists on the LPARs for the specified SFs
   * @param sfs [in] Specific SFs to check; could be null
   * @return 0 if successful; -1 if there is an error
   */
  public int verifyServerPartition(Vector sfs) {
    String method = "verifyServerPartition";
    displayBannerMessage("Verifying the EssServerPartition objects exist on the LPAR and " + 
        "match those on the HMC", method);
    
    // If user input in, check it
    if (sfs != null && sfs.size() == 0) {
      displayErrorMessage("Empty SF input!", method);
      displayBannerMessage("Failed EssServerPartition verification", method);
      return -1;
    }
    
    try {

      Vector currentVector = getCurrentVector(sfs);
      
      if (currentVector == null) {
        displayErrorMessage("No valid SFs on the HMC", method);
        displayBannerMessage("Failed EssServerPartition verification", method);
        return -1;
      }
      
      boolean success = true;
      
      for (int i = 0; i < currentVector.size(); i++) {
        String sf = (String)currentVector.elementAt(i);

        // Get the ServerPartition object
        Vector vector = verifyRMOnLparBySF(sf, "IBM.EssServerPartition", LOCATION_CODE);
        if (vector != null) {
          displayInfoMessage("ServerPartitions for SF " + sf + ":", method);
          for (int j = 0; j < vector.size(); j++) {
            displayInfoMessage(" ServerPartition " + LOCATION_CODE + ": " + (String)vector.elementAt(j), method);
          }
          
          if (checkLparRMAgainstHMCRM(sf, vector) == -1) {
            success = false;
          }
        }
        else {
          displayErrorMessage("Error querying ServerPartition for SF " + sf, method);
          displayInfoMessage("*** Possible solution ***", method);
          displayInfoMessage(" - Verify that the LPARs are up and that the RMs are running", method);
          success = false;
        }
      }

      if (!success) {
        displayBannerMessage("Failed EssServerPartition verification", method);
        return -1;
      }
      
      displayBannerMessage("Passed EssServerPartition verification", method);
      return 0;
      
    }
    
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " +  e, method);
      displayBannerMessage("Failed EssServerPartition verification", method);
      return -1;
    }
  }
  
  /**
   * Queries the specified resource class on the LPARs for the specified SF and returns the
   * values of the requested attribute
   * @param sfMtms [in] Specific SF to check
   * @param resourceClass [in] Specific resource class to check
   * @param attribute [in] Attribute to get
   * @return Vector of attribute values, or null if nothing was returned or there was an error
   */
  public Vector verifyRMOnLparBySF(String sfMtms, String resourceClass, String attribute) {
    String method = "verifyRMOnLparBySF";
    try {
      Vector requestAttributes = new Vector();
      requestAttributes.add(attribute);
      Vector results = new Vector();
      
      String queryString = SF_MTMS + "=='" + sfMtms + "'";
      displayDebugMessage("In verifyRMOnLparBySF:", method);
      displayDebugMessage(" resourceClass : " + resourceClass, method);
      displayDebugMessage(" inputSF       : " + sfMtms, method);
      displayDebugMessage(" inputAttribute: " + attribute, method);
      displayDebugMessage(" searchString  : " + queryString, method);
      
      // This query passes false as the last argument, whereas the HMC-side queries in this class
      // pass true.
      Map[] output = QueryRMC.queryResourceManager(resourceClass, requestAttributes, queryString, false);
      if (output == null || output.length == 0) {
        displayErrorMessage(sfMtms + ": Nothing returned from query RM for " + resourceClass, method);
        return null;
      }

      for (int i = 0; i < output.length; i++) {
        // The attribute is cast to CtString, so it must be a string attribute. Other types throw,
        // and the method returns null.
        results.add(((CtString)output[i].get(attribute)).getData());
      }
      return results;
    }
    catch (RmcException e) {
      displayErrorMessage("Caught RmcException when querying " + resourceClass, method);
      return null;
    }
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      return null;
    }
  }

  /**
   * Loops through EssServer or EssServerPartition results and verifies it matches results
   * on the HMC for the EssStorageFacilityPartition query
   * @param sfMtms [in] SF to check
   * @param rmcResults [in] Vector of RM query results on the LPARs
   * @return 0 if successful, -1 if error
   */
  private int checkLparRMAgainstHMCRM(String sfMtms, Vector rmcResults) {
    String method = "checkLparRMAgainstHMCRM";
    displayDebugMessage("*** Verifying RM query on LPAR for EssServer[Partition] matches " + 
        "RM query on HMC for EssStorageFacilityPartition ***", method);
    displayDebugMessage(" Specified SF MTMS: " + sfMtms, method);
    
    try {
      Vector requestAttributes = new Vector();
      requestAttributes.add(LOCATION_CODE);
      
      // Get the data from the EssStorageFacilityPartition objects on the HMC
      Map[] output = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", requestAttributes, 
          SF_MTMS + "=='" + sfMtms + "'", true);

      // Fail if no output
      if (output == null || output.length == 0) {
        displayErrorMessage("Nothing returned from SFParittion query on HMC", method);
        displayInfoMessage("*** Possible solutions ***", method);
        displayInfoMessage(" - Verify HMC state", method);
        displayInfoMessage(" - Verify SFPartition", method);
        return -1;
      }
      
      // A count mismatch is checked first. Only when the counts are equal does the membership loop
      // below test that every HMC location code appears among the LPAR results.
      if (rmcResults.size() != output.length) {
        displayErrorMessage("Number of resources returned from HMC does not match " +
            "number of resources returned from LPAR", method);
        displayInfoMessage("LPAR results: ", method);
        for (int i = 0; i < rmcResults.size(); i++) {
          displayInfoMessage(" " + LOCATION_CODE + ": " + rmcResults.elementAt(i), method);
        }
        
        displayInfoMessage("HMC results: ", method);
        for (int i = 0; i < output.length; i++) {
          String locationCode = ((CtString)output[i].get(LOCATION_CODE)).getData();
          displayInfoMessage(" " + LOCATION_CODE + ": " + locationCode, method);
        }
        displayInfoMessage("*** Possible solutions ***", method);
        displayInfoMessage(" - Verify that the LPARs for " + sfMtms +
            " are up and their RMs are running", method);
        return -1;
      }
      
      for (int i = 0; i < output.length; i++) {
        String locationCode = ((CtString)output[i].get(LOCATION_CODE)).getData();
        // Matching is one-way, HMC to LPAR. With equal counts, a duplicate on the LPAR side can
        // hide an LPAR-only entry.
        if (!rmcResults.contains(locationCode)) {
          displayErrorMessage("Found resource on HMC that's not on LPAR", method);
          displayInfoMessage("- Check the following results for RMC corruption", method);
          displayInfoMessage("LPAR results: ", method);
          for (int j = 0; j < rmcResults.size(); j++) {
            displayInfoMessage(" " + LOCATION_CODE + ": " + rmcResults.elementAt(j), method);
          }
          displayInfoMessage("HMC results: ", method);
          for (int j = 0; j < output.length; j++) {
            locationCode = ((CtString)output[j].get(LOCATION_CODE)).getData();
            displayInfoMessage(" " + LOCATION_CODE + ": " + locationCode, method);
          }
          return -1;
        }
      }
      
      displayDebugMessage("*** LPAR objects match HMC objects ***", method);
      return 0;
    }

    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      return -1;
    }
  }
  
  private static final String   VERSION                = "CdaPreVerify 2.0";

  /**
   * When set, the messages of the checks are also kept, in order, for getGuiText.
   */
  public void setGuiDisplay(boolean guiDisplay) {
    isGuiDisplay = guiDisplay;
    guiText.clear();
  }

  /**
   * The messages kept since setGuiDisplay(true), one a line.
   */
  public String[] getGuiText() {
    return (String[])guiText.toArray(new String[guiText.size()]);
  }

  public void displayVersion() {
    displayInfoMessage(VERSION, "displayVersion");
  }

  /**
   * The SF MTMS of an SFI, from the HMC's EssStorageFacilityImage objects; null if not found.
   */
  private String getSFOfSFI(String sfi) {
    String method = "getSFOfSFI";
    try {
      Vector requestAttributes = new Vector();
      requestAttributes.add(SF_MTMS);
      Map[] output = QueryRMC.queryResourceManager("IBM.EssStorageFacilityImage", requestAttributes,
          SFI_MTMS + "=='" + sfi + "'", true);
      if (output == null || output.length == 0) {
        displayErrorMessage("No SF found for SFI " + sfi, method);
        return null;
      }
      return ((CtString)output[0].get(SF_MTMS)).getData();
    }
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      return null;
    }
  }

  /**
   * The SF MTMS of each SFI, or null when one of them has none.
   */
  private Vector getSFsOfSFIs(Vector sfis) {
    Vector sfs = new Vector();
    for (int i = 0; i < sfis.size(); i++) {
      String sf = getSFOfSFI((String)sfis.elementAt(i));
      if (sf == null) {
        return null;
      }
      if (!sfs.contains(sf)) {
        sfs.add(sf);
      }
    }
    return sfs;
  }

  public int fullSystemScanBySFI(Vector sfis) {
    Vector sfs = getSFsOfSFIs(sfis);
    return (sfs == null) ? -1 : fullSystemScan(sfs);
  }

  public int verifyLPARQueryPossibleBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyLPARQueryPossible(sf);
  }

  public int verifySFPartitionBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifySFPartition(sf);
  }

  public int verifyLPARsRunningFromHMCBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyLPARsRunningFromHMC(sf);
  }

  public int verifySFImageBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifySFImage(sf);
  }

  public int verifyServerBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyServer(sf);
  }

  public int verifyServerPartitionBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyServerPartition(sf);
  }

  /**
   * A large file transfer to the LPARs of the SFI needs the LPARs to answer queries and room in
   * the HMC file systems.
   */
  public int verifyLFTPossibleBySFI(String sfi) {
    if (verifyLPARQueryPossibleBySFI(sfi) != 0) {
      return -1;
    }
    return verifyHMCFileSystem();
  }

  /**
   * Same as verifyRMOnLparBySF, selecting the resources of one SFI. With no SFI (an update of the whole
   * facility, as the NCCL power update runs) no partition of an image is selected: the list is empty.
   */
  public Vector verifyRMOnLparBySFI(String sfiMtms, String resourceClass, String attribute) {
    String method = "verifyRMOnLparBySFI";
    try {
      Vector requestAttributes = new Vector();
      requestAttributes.add(attribute);
      Vector results = new Vector();
      if (sfiMtms == null) {
        return results;
      }
      Map[] output = QueryRMC.queryResourceManager(resourceClass, requestAttributes, SFI_MTMS + "=='" + sfiMtms + "'", false);
      if (output == null || output.length == 0) {
        displayErrorMessage(sfiMtms + ": Nothing returned from query RM for " + resourceClass, method);
        return null;
      }
      for (int i = 0; i < output.length; i++) {
        results.add(((CtString)output[i].get(attribute)).getData());
      }
      return results;
    }
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      return null;
    }
  }

  /**
   * Checks that every resource of resourceClass selected by selectString has attribute equal to
   * one of okValues (compared as text). No resource passes.
   * @return 0 if successful; -1 if a resource is in another state or the query fails
   */
  private int verifyAttribute(String title, String resourceClass, String selectString, String attribute,
      String[] okValues, boolean isDomainLocal) {
    String method = "verify" + title.replace(" ", "");
    displayBannerMessage("Verifying " + title, method);
    try {
      Vector requestAttributes = new Vector();
      requestAttributes.add("Name");
      requestAttributes.add(attribute);
      Map[] output = QueryRMC.queryResourceManager(resourceClass, requestAttributes, selectString, isDomainLocal);
      boolean success = true;
      for (int i = 0; output != null && i < output.length; i++) {
        Object value = output[i].get(attribute);
        String text = (value instanceof CtString) ? ((CtString)value).getData() : String.valueOf(value);
        if (!java.util.Arrays.asList(okValues).contains(text)) {
          displayErrorMessage(resourceClass + " " + output[i].get("Name") + ": " + attribute + " is " + text, method);
          success = false;
        }
      }
      displayBannerMessage((success ? "Passed " : "Failed ") + title + " verification", method);
      return success ? 0 : -1;
    }
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      displayBannerMessage("Failed " + title + " verification", method);
      return -1;
    }
  }

  private static final String[] NORMAL_STATE = {"0"};

  public int verifyCPSSAvailableBySFI(String sfi) {
    return verifyCPSSAvailable(SF_MTMS + "=='" + getSFOfSFI(sfi) + "'");
  }

  /**
   * CPSS must be available on every server of the given SFs.
   */
  public int verifyCPSSAvailable(Vector sfs) {
    int rc = 0;
    for (int i = 0; i < sfs.size(); i++) {
      rc |= verifyCPSSAvailable(SF_MTMS + "=='" + sfs.elementAt(i) + "'");
    }
    return rc;
  }

  private int verifyCPSSAvailable(String selectString) {
    String method = "verifyCPSSAvailable";
    displayBannerMessage("Verifying CPSS is available on the servers", method);
    try {
      Vector requestAttributes = new Vector();
      requestAttributes.add("Name");
      Map[] output = QueryRMC.queryResourceManager("IBM.EssServer", requestAttributes, selectString, true);
      if (output == null || output.length == 0) {
        displayErrorMessage("No servers found for " + selectString, method);
        return -1;
      }
      boolean success = true;
      for (int i = 0; i < output.length; i++) {
        String name = ((CtString)output[i].get("Name")).getData();
        if (!QueryRMC.isCpssAvailable("Name=='" + name + "'")) {
          displayErrorMessage("CPSS is not available on " + name, method);
          success = false;
        }
      }
      displayBannerMessage((success ? "Passed" : "Failed") + " CPSS verification", method);
      return success ? 0 : -1;
    }
    catch (Exception e) {
      displayErrorMessage("Exception caught in " + CLASS_NAME + "." + method + ": " + e, method);
      return -1;
    }
  }

  public int verifyMemoryConfigBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyAttribute("Memory Config", "IBM.EssServer", SF_MTMS + "=='" + sf + "'", "state", NORMAL_STATE, true);
  }

  public int verifyPinnedDataBySFI(String sfi) {
    return verifyAttribute("Pinned Data", "IBM.EssLogicalVolume", SFI_MTMS + "=='" + sfi + "'", "state", NORMAL_STATE, false);
  }

  public int verifyBatteryChargedBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyAttribute("Battery Charged", "IBM.EssRack", SF_MTMS + "=='" + sf + "'", "state", NORMAL_STATE, true);
  }

  public int verifyBatteriesConnectedBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyAttribute("Batteries Connected", "IBM.EssRack", SF_MTMS + "=='" + sf + "'", "serviceState", NORMAL_STATE, true);
  }

  public int verifyDAResourcesBySFI(String sfi) {
    return verifyAttribute("DA Resources", "IBM.EssDA", SFI_MTMS + "=='" + sfi + "'", "state", NORMAL_STATE, true);
  }

  public int verifyDALoadStateBySFI(String sfi) {
    return verifyAttribute("DA Load State", "IBM.EssDA", SFI_MTMS + "=='" + sfi + "'", "serviceState", NORMAL_STATE, true);
  }

  /**
   * Same check; the second argument only tells the caller asks from the utilities menu.
   */
  public int verifyDALoadStateBySFI(String sfi, String caller) {
    return verifyDALoadStateBySFI(sfi);
  }

  /**
   * No DA may be in another state than normal and no DDM may be in service.
   */
  public int verifyIntermittentProblemsAndDAIssuesBySFI(String sfi) {
    int rc = verifyDAResourcesBySFI(sfi);
    return rc | verifyAttribute("DDM Resources", "IBM.EssDDM", SFI_MTMS + "=='" + sfi + "'", "serviceState", NORMAL_STATE, true);
  }

  public int verifyNVCCardsBySFI(String sfi) {
    return verifyAttribute("NVC Cards", "IBM.EssNVC", SFI_MTMS + "=='" + sfi + "'", "state", NORMAL_STATE, true);
  }

  public int verifyConfigCompleteBySFI(String sfi) {
    return verifyAttribute("Config Complete", "IBM.EssStorageEnclosure", SFI_MTMS + "=='" + sfi + "'", "state", NORMAL_STATE, true);
  }

  /**
   * The same check done by the CDA utility script on the HMC.
   */
  public int verifyConfigCompleteScriptBySFI(String sfi) {
    Vector output = runCommand(CdaSD.SCRIPT_PATH + "rsCdaUtilities.sh -configComplete " + sfi);
    return (output == null || output.contains(ERROR_IN_RUN_COMMAND)) ? -1 : 0;
  }

  public int verifyPowerUpdateBySFI(String sfi) {
    String sf = getSFOfSFI(sfi);
    return (sf == null) ? -1 : verifyAttribute("Power Update", "IBM.EssRack", SF_MTMS + "=='" + sf + "'", "state", NORMAL_STATE, true);
  }

  public int verifyEssRankBug(String sfi) {
    return verifyAttribute("Ranks", "IBM.EssRank", SFI_MTMS + "=='" + sfi + "'", "state", NORMAL_STATE, true);
  }

  public int verifyPowerInterruptionDisableCapability(String sfMtms) {
    return verifyAttribute("Power Interruption Disable Capability", "IBM.EssServer", SF_MTMS + "=='" + sfMtms + "'",
        "powerInterruptionDisableCapable", new String[] {"1"}, true);
  }

  /**
   * The managed system of the FSP must have an IP address on the HMC.
   */
  public int verifyFSPIP(String managedSystem) {
    Vector output = runCommand(LSSYSCFG + " -r sys -m " + managedSystem + " -F ipaddr");
    if (output == null || output.size() == 0 || output.contains(ERROR_IN_RUN_COMMAND) || ((String)output.elementAt(0)).trim().length() == 0) {
      displayErrorMessage("No FSP IP address for " + managedSystem, "verifyFSPIP");
      return -1;
    }
    return 0;
  }

  /**
   * Every managed system of this HMC must have power off policy 1 (it stays powered on after all
   * its partitions shut down), as lssyscfg reports it.
   */
  public int verifyPowerOffPolicy(String targetMtms) {
    String method = "verifyPowerOffPolicy";
    Vector output = runCommand(LSSYSCFG + " -r sys -F name,power_off_policy");
    if (output == null || output.size() == 0 || output.contains(ERROR_IN_RUN_COMMAND)) {
      displayErrorMessage("lssyscfg failed for " + targetMtms, method);
      return -1;
    }
    for (int i = 0; i < output.size(); i++) {
      String line = ((String)output.elementAt(i)).trim();
      if (!line.endsWith(",1")) {
        displayErrorMessage("Power off policy is not 1: " + line, method);
        return -1;
      }
    }
    return 0;
  }

  /**
   * The HMC must reach its managed systems: lssyscfg answers.
   */
  public int verifySSL() {
    Vector output = runCommand(LSSYSCFG + " -r sys -F state");
    return (output == null || output.contains(ERROR_IN_RUN_COMMAND)) ? -1 : 0;
  }

  /**
   * The managed system must be in a state where it can take commands.
   */
  public int verifyManagedSystemState(String managedSystem) {
    String state = getSystemState(managedSystem);
    if ("Operating".equalsIgnoreCase(state) || "Standby".equalsIgnoreCase(state)) {
      return 0;
    }
    displayErrorMessage("Managed system " + managedSystem + " is in state " + state, "verifyManagedSystemState");
    return -1;
  }

  /**
   * The state of a managed system as lssyscfg gives it; "" if it gives none.
   */
  public static String getSystemState(String managedSystem) {
    Vector output = new CdaPreVerify().runCommand(LSSYSCFG + " -r sys -m " + managedSystem + " -F state");
    if (output == null || output.size() == 0 || output.contains(ERROR_IN_RUN_COMMAND)) {
      return "";
    }
    return ((String)output.elementAt(0)).trim();
  }

  /**
   * Asks the LPAR at locationCode for the status of a resource; true if it is the wanted status.
   */
  public static boolean queryResourceStatus(String locationCode, String sfiMtms, String resource, String status) {
    try {
      Map[] response = CdaUtilities.runLparResourceAction("IBM.EssServerPartition", "queryResourceStatus", sfiMtms, locationCode,
          new com.ibm.rsct.util.CtDataType[] {new CtString(resource)});
      return response != null && response.length > 0 && response[0].get("status") != null
          && status.equals(((CtString)response[0].get("status")).getData());
    }
    catch (Exception e) {
      CdaTrace.error(TRACE_MASKT, CLASS_NAME, "queryResourceStatus", "Exception caught", e);
      return false;
    }
  }

  /**
   * Runs a command on the LPAR at locationCode, its output going to logFile there.
   * @return the command's return code; -1 if it could not be run
   */
  public static int runCommandOnLpar(String locationCode, String command, String logFile) {
    try {
      Map[] response = CdaUtilities.runLparResourceAction("IBM.EssServerPartition", "runCommand", null, locationCode,
          new com.ibm.rsct.util.CtDataType[] {new CtString(command), new CtString(logFile)});
      if (response == null || response.length == 0 || response[0].get("Rc") == null) {
        return -1;
      }
      return ((CtInt32)response[0].get("Rc")).getData();
    }
    catch (Exception e) {
      CdaTrace.error(TRACE_MASKT, CLASS_NAME, "runCommandOnLpar", "Exception caught", e);
      return -1;
    }
  }

  /**
   * Based on the current "mode" (SystemOutput vs. TraceOutput), display the information message
   * @param message [in] Message to display
   * @param method [in] Method where this call was made
   */
  private void displayInfoMessage(String message, String method) {
    if (isGuiDisplay) {
      guiText.add(message);
    }
    if (isCommandLine) {
      System.out.println(message);
    }
    else {
      CdaTrace.entry(TRACE_MASKT, CLASS_NAME, method, message);
    }
  }
  
  /**
   * Based on the current "mode" (SystemOutput vs. TraceOutput), display the error message
   * @param message [in] Message to display
   * @param method [in] Method where this call was made
   */
  private void displayErrorMessage(String message, String method) {
    if (isGuiDisplay) {
      guiText.add(message);
    }
    if (isCommandLine) {
      System.out.println("!!! " + message);
    }
    else {
      CdaTrace.error(TRACE_MASKT, CLASS_NAME, method, message);
    }
  }
  
  /**
   * Based on the current "mode" (SystemOutput vs. TraceOutput), display the "banner" message
   * @param message [in] Message to display
   * @param method [in] Method where this call was made
   */
  private void displayBannerMessage(String message, String method) {
    if (isGuiDisplay) {
      guiText.add(message);
    }
    if (isCommandLine) {
      String bannerString = "";
      // The width is message length + 8, which equals the "### " and " ###" wrapper, so the #
      // lines line up with the text.
      for (int i = 0; i < message.length() + 8; i++) {
        bannerString += "#";
      }
      System.out.println(bannerString);
      System.out.println("### " + message + " ###");
      System.out.println(bannerString);
    }
    else {
      CdaTrace.smallBanner(TRACE_MASKT, CLASS_NAME, method, message);
    }
  }
  
  /**
   * Based on the current "mode" (SystemOutput vs. TraceOutput), display the debug message
   * @param message [in] Message to display
   * @param method [in] Method where this call was made
   */
  private void displayDebugMessage(String message, String method) {
    // Debug messages always go to trace when not in command-line mode. On the command line they
    // print only when debug mode is on.
    if (!isCommandLine) {
      CdaTrace.entry(TRACE_MASKD, CLASS_NAME, method, message);
    }
    else if (isDebugMode) {
      System.out.println(method + ": " + message);
    }
  }
}
