/*
 * Runs a set of health checks against one storage facility and returns each result as a Details
 * record built from an error flag, a short display string such as "PASSED  <mtms>", a longer
 * detail text and a display key obtained through getKey. The checks gather data in three ways: RMC
 * resource queries through RMCJavaHelper, HMC commands launched through the mmhmccmd wrapper, and
 * commands run on the facility's LPARs whose output files are pulled back into /var/adm/mm and
 * read locally. Methods that read _sf need a wrapper set first, through the one-argument
 * constructor or setSFtobeChecked. The private query helpers leave their message in the shared
 * detailsStr field, and the SFI query fills sfi_mtms_Array_, so callers read those fields straight
 * after each helper call. Methods taking an RMCResourceServiceDataBean check one partition and are
 * driven by no-argument versions that loop over every IBM.EssStorageFacilityPartition of the
 * facility and merge the results.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.Details;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.sfw.util.ResourcesStatesMap;
import com.ibm.esshmc.sfw.util.StorageFacilityWrapper;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Calls on one instance share the fields below, so two checks running at once on the same instance
 * would interleave their writes to detailsStr, sfi_count_ and the arrays.
 */
public class SFStateRetriever
{
  /**
   * Trace masks: the T mask is used for entry and exit tracing, the F mask by traceForce, which
   * writes without any level check, and the D mask for debug output.
   */
  private static final String TRACE_MASKT = "EHMCEOCT";
  private static final String TRACE_MASKF = "EHMCEOCF";
  private static final String TRACE_MASKD = "EHMCEOCD";
  /**
   * Placed first in every HMC command array here, so the real command path and its arguments
   * follow it as further array elements.
   */
  final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";

  /**
   * Scratch result of queryLPARLocalClasses and queryHMCLocalClasses; each of them sets it to null
   * on entry and then writes its message, so the caller must read it before the next helper call,
   * and appending it while still null adds the text "null".
   */
  private String detailsStr = null;

  /**
   * Set from _sf by verifyRMCObjectsOnLPAR and used there in selectors and result text.
   */
  private String sf_mtms_ = null;

  /**
   * Filled by queryStorageFacility as a single row holding the facility MTMS, the install state
   * and the facility number, all as strings.
   */
  private String[][] sf_list_ = null;

  /**
   * Expected number of storage facility images: verifyRMCObjectsOnLPAR sets it from
   * _sf.getSfiCount(), queryHMCLocalClasses overwrites it with half the partition count, and
   * queryLPARLocalClasses compares query sizes against it.
   */
  private int sfi_count_ = 0;

  /**
   * Image MTMS values read from the LPAR side by queryLPARLocalClasses; stays null until an
   * IBM.EssStorageFacilityImage query succeeds.
   */
  private String[] sfi_mtms_Array_ = null;

  /**
   * Filled by queryHMCLocalClasses from the partition query, index-aligned with lparLocCodeArray_.
   */
  private String[] lparNameArray_ = null;

  /**
   * Managed system MTMS values of the facility's two systems, both taken from the first
   * IBM.EssStorageFacility match in queryStorageFacility.
   */
  private String ms_mtms0_ = null;

  private String ms_mtms1_ = null;

  private String[] lparLocCodeArray_ = null;

  private String[] serverIdArray_ = null;

  /**
   * Static, so all instances share it, and each constructor replaces it with a new map; its size
   * is the number of resource managers that must report active on an LPAR.
   */
  static HashMap requiredLparRMMap = null;
  /**
   * Maps internal check names to the keys stored in each Details; names without an entry are used
   * as they are.
   */
  private HashMap keyDisplayValueMap = null;
  private StorageFacilityWrapper _sf;

  // SF power states
  private static final int RMC_ON = 0;
  /**
   * Together with RMC_ON, the codes checkSFPowerState turns into text; RMC_ERROR and any unlisted
   * code set the error flag.
   */
  private static final int RMC_OFF = 1;
  private static final int RMC_POWERING_ON = 2;
  private static final int RMC_POWERING_OFF = 3;
  private static final int RMC_ERROR = 4;

  // SF's POWER RUN STATE
  private static final int RMC_SFS_NO_POWER = 0;
  /**
   * Codes returned by StorageFacilityManager.findPowerRunState and turned into text by
   * getPowerRunStateString; -1 is the undetermined case.
   */
  private static final int RMC_SFS_STANDBY = 1;
  private static final int RMC_SFS_INIT_FAIL = 2;
  private static final int RMC_SFS_POWERING_ON = 3;
  private static final int RMC_SFS_ERROR_DUMP = 4;
  private static final int RMC_SFS_POWERING_OFF = 5;
  private static final int RMC_SFS_PHYP_READY = 6;
  private static final int RMC_SFS_PHYP_STANDBY = 7;
  private static final int RMC_SFS_UNDETERMINED = -1;

  // Powercontrol modes
  private static final int RMC_LOCAL = 0x0;
  /**
   * Codes returned by StorageFacilityManager.getHMCPowerControlMode; checkSFPowerControlMode fails
   * on any value outside 0 through 5.
   */
  private static final int RMC_REMOTE_MANUAL = 0x1;
  private static final int RMC_REMOTE_AUTO = 0x2;
  private static final int RMC_REMOTE_SCHEDULED_MANUAL = 0x3;
  private static final int RMC_REMOTE_SCHEDULED_AUTO = 0x4;
  private static final int RMC_REMOTE_ZSERIES = 0x5;

  /**
   * Sets the facility to check, then builds the static resource-manager map and loads the display
   * key map that getKey depends on.
   */
  public SFStateRetriever(StorageFacilityWrapper sff)
  {
    this._sf = sff;
    buildConstantMaps();
    keyDisplayValueMap = ResourcesStatesMap.displayKeyMap();
  }

  /**
   * Leaves _sf null, so setSFtobeChecked must be called before any check that reads _sf; calling
   * one first ends in a NullPointerException, which several checks raise before entering their try
   * blocks.
   */
  public SFStateRetriever()
  {
    buildConstantMaps();
    keyDisplayValueMap = ResourcesStatesMap.displayKeyMap();
  }

  /**
   * Lists the twelve resource managers verifyResourceManagersOnLpar requires; each maps to the
   * status text "active", and the map's size is the pass threshold for that check.
   */
  private void buildConstantMaps()
  {
    requiredLparRMMap = new HashMap();
    requiredLparRMMap.put("IBM.ConfigRM", "active");
    requiredLparRMMap.put("ctrmc", "active");
    requiredLparRMMap.put("IBM.ServiceRM", "active");
    requiredLparRMMap.put("IBM.CSMAgentRM", "active");
    requiredLparRMMap.put("IBM.essServerRM", "active");
    requiredLparRMMap.put("IBM.essLPARServicesRM", "active");
    requiredLparRMMap.put("IBM.essSADevicesRM", "active");
    requiredLparRMMap.put("IBM.EssSAHARM", "active");
    requiredLparRMMap.put("IBM.essHostAgentRM", "active");
    requiredLparRMMap.put("IBM.essStorageAgentRM", "active");
    requiredLparRMMap.put("IBM.HostRM", "active");
    requiredLparRMMap.put("IBM.DRM", "active");
  }

  /**
   * Runs rmcdomainstatus -s ctrmc on the HMC and counts the output lines that mention this
   * facility and show the expected status letters; the check passes only when that count equals
   * _sf.getLparCount(). A passing result carries the raw command output as its detail text.
   */
  public Details verifyHMCManagementDomain() {

    if (1 <= Trace.LEVEL) {
      Trace.trace("EHMCEOCT", "SFStateRetriever.verifyHMCManagementDomain()->");
    }
    boolean isError = false;
    String details = null;
    String errorStr = "None";
    // The key is fetched before the try block so that every result, including the exception
    // result, carries the same display key.
    String key = getKey("Verify_HMC_Management_Domain");
    String sfMtms = null;
    String stdout = null;

    try {
      CommandLineData commandLineData = CmdLineHelper
          .runCommand(new String[] { MMHMCCMD, "/usr/sbin/rsct/bin/rmcdomainstatus", "-s", "ctrmc" });
      int returnCode = commandLineData.getReturnCode();
      stdout = commandLineData.getStdout();
      // A nonzero exit code skips parsing entirely and reports both stdout and stderr.
      if (returnCode == 0) {
        if (stdout != null) {
          StringTokenizer st = new StringTokenizer(stdout, "\n");
          int onlineLparCount = 0;
          int expectedLparCount = _sf.getLparCount();
          sfMtms = _sf.getSfMtms();
          // The last character of the MTMS is dropped and each '*' becomes '.', so a made-up MTMS
          // "1111-222*3333333" becomes the search text "1111-222.333333", which matches any line
          // containing that text.
          String lookUpStr = sfMtms.substring(0, sfMtms.length() - 1);

          lookUpStr = lookUpStr.replace('*', '.');

          if (3 <= Trace.LEVEL) {
            Trace.trace("EHMCEOCD", "verifyHMCManagementDomain(): LPAR COUNT=" + expectedLparCount);
            Trace.trace("EHMCEOCD", "verifyHMCManagementDomain(): LOOK UP String=" + lookUpStr);
          }

          // count the lines of this SF whose status columns read 'I' and 'A'
          while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int indx = token.indexOf(lookUpStr);

            if (indx > -1) {
              // Status is read from fixed columns, so a matching line must be at least five
              // characters long; a shorter one throws StringIndexOutOfBoundsException, which the
              // catch below turns into a failed result.
              char charStatus = token.charAt(2);
              char charName = token.charAt(4);

              if ((charStatus == 'I') && ((charName == 'A') || (charName == 'a'))) {
                onlineLparCount++;
              }
            }
          }

          // Equality is required, so more matching lines than expected LPARs fails just as fewer
          // does.
          if (onlineLparCount != expectedLparCount) {
            isError = true;
            errorStr = "Please make sure all the Lpars are up and running.\n" + stdout;
          }
        }
        else {
          isError = true;
          errorStr = "rmcdomainstatus -s ctrmc command returned no output.";
        }
      }
      else {
        isError = true;
        String stderr = commandLineData.getStderr();
        errorStr = "rmcdomainstatus -s ctrmc: command failed in retrieving all lpars.\n" + stdout + "\n\n" + stderr;
        Trace.trace("EHMCEOCT", "<--> SFStateRetriever.VerifyHMCManagementDomain()  stdout  " + stdout);
        Trace.trace("EHMCEOCT", "<--> SFStateRetriever.VerifyHMCManagementDomain()  stderr  " + stderr);
      }
      if (1 <= Trace.LEVEL) {
        Trace.trace("EHMCEOCT", "<-- SFStateRetriever.VerifyHMCManagementDomain() rmcdomainstatus returncode: " + returnCode);
      }
    }
    catch (Exception e) {
      // If the command itself throws, sfMtms is still null at this point and the display text
      // reads "FAILED  null".
      errorStr = "Exception occured when running command rmcdomainstatus -s ctrmc.\n\n" + e.toString();
      isError = true;
    }
    if (isError) {
      details = "FAILED  " + sfMtms;
    }
    else {
      details = "PASSED  " + sfMtms;
      // On success the detail text becomes the full stdout, replacing the default "None".
      errorStr = stdout;
    }
    return new Details(isError, details, errorStr, key);
  }

  /**
   * For each LPAR of the facility, runs lssrc -a on the partition, copies its output back to
   * /var/adm/mm as <lparName>.lssrc, and counts the required resource managers shown active. Every
   * LPAR is checked even after a failure, with one result line per LPAR collected in the detail
   * text; any failure fails the whole check.
   */
  public Details verifyResourceManagersOnLpar()
  {
    if (1 <= Trace.LEVEL)
      Trace.trace("EHMCEOCT", "SFStateRetriever.verifyResourceManagersOnLpar()->");
    boolean isError = false;
    String details = "";
    String sDetails = "";
    String key = getKey("Verify_Resource_Managers_On_Lpar");

    int lparCount = _sf.getLparCount();
    String sfMtms = _sf.getSfMtms();
    String localfileName = "resourcemanagers.txt";
    String localCmd = "lssrc -a";
    String cecMt = null;
    String cecMs = null;

    String[] lparNames = _sf.getAllLparNames();
    String[] lparProps = null;

    // Indexes lparNames by the count from getLparCount, so that array must hold at least that many
    // names.
    for (int i = 0; i < lparCount; i++) {
      lparProps = _sf.getLparProperties(lparNames[i]);
      String locationCode = lparProps[2]; // HMC location code
      String lpar_id = lparProps[0]; // LPAR ID

      Trace.trace("EHMCEOCT", "lparID=" + lpar_id + " locationCode=" + locationCode);
      cecMt = null;
      cecMs = null;

      // Take the CEC machine type-model and serial from the location code
      StringTokenizer st = new StringTokenizer(locationCode, "*-.", false);
      while (st.hasMoreTokens() && st.countTokens() == 4) {
        cecMt = st.nextToken();
        cecMt = cecMt + "-" + st.nextToken();
        cecMs = st.nextToken();
      }

      // Got all the data, now run the command.
      if (cecMt != null && cecMs != null && lpar_id != null && locationCode != null) {
        // A true return is handled as a failed run; the static RMCJavaHelper.commandFailed flag
        // then picks which failure message is recorded.
        if (RMCJavaHelper.runCmdOnPartition(lpar_id, cecMt, cecMs, localCmd, localfileName)) {
          isError = true;
          if (RMCJavaHelper.commandFailed)
            sDetails = sDetails + "command lssrc on LPAR failed" + lparNames[i] + "\n";
          else
            sDetails = sDetails + "Failed to run command lssrc -a on LPAR " + lparNames[i] + "\n";
        }
        else {
          // Read the log file from /var/adm/mm/ using getFileFromPartition
          if (RMCJavaHelper.getFileFromPartition(lpar_id, cecMt, cecMs, lparNames[i] + ".lssrc", localfileName)) {
            // Failed to receive the file from the LPAR
            isError = true;
            sDetails = sDetails + "Failed to read output from LPAR. Please make sure LFT is" + " enabled on LPAR "
                + lparNames[i] + "\n";
          }
          else {
            // check file read from /var/adm/mm on local HMC
            String output = HMCStateRetriever.readfile("/var/adm/mm/", lparNames[i] + ".lssrc");
            if (output != null) {
              // validateActiveRMs returns how many entries of the map it finds active in the lssrc
              // output; any count below the map size fails this LPAR and the whole output is added
              // to the details.
              int lcount = HMCStateRetriever.validateActiveRMs(output, requiredLparRMMap);
              Trace.trace("EHMCEOCT", "Total lparRM's count = " + lcount);
              if (lcount < requiredLparRMMap.size()) {
                sDetails = sDetails + "Not all the required RM's are running on LPAR " + lparNames[i] + ".  Output is:\n"
                    + output + "\n";
                isError = true;
              }
              else {
                sDetails = sDetails + "All required RM's are running on LPAR " + lparNames[i] + "\n";
              }
            }
            else {
              isError = true;
              sDetails = sDetails + "lssrc returned no output on LPAR " + lparNames[i] + "\n";
            }
          }
        }
      }
      else {
        isError = true;
        sDetails = sDetails + "Failed to retrieve CecMT. CecMS from LPAR " + lparNames[i] + "\n";
      }
    }
    // One failing LPAR fails the check, while sDetails keeps the line written for every LPAR.
    if (isError)
      details = "FAILED  " + sfMtms;
    else
      details = "PASSED  " + sfMtms;
    return new Details(isError, details, sDetails, key);
  }

  /**
   * Compares the facility's RMC objects seen through the domain scope with what the HMC expects.
   * It first queries the storage facility images, which fills sfi_mtms_Array_, and returns at once
   * if that fails; then every image MTMS found must also appear among _sf.getAllSfiNames(); then
   * for each image it queries servers, server partitions and management servers. Each helper's
   * detailsStr is appended to the report straight after its call.
   */
  public Details verifyRMCObjectsOnLPAR()
  {

    if (1 <= Trace.LEVEL) {
      Trace.trace("EHMCEOCT", "->VerifyRMCObjectsOnLPAR");
    }
    boolean errorFound = false;
    String returnDetails;
    String className = null;
    boolean error = false;
    String details = null;
    String key = getKey("Verify_RMC_Objects_On_LPAR");
    StringBuffer sb = new StringBuffer();
    sf_mtms_ = _sf.getSfMtms();
    // Must be set before the first queryLPARLocalClasses call, which checks the image count
    // against it.
    sfi_count_ = _sf.getSfiCount();
    String[] sfiMtmsHMC = null;
    try {
      Trace.trace("EHMCEOCT", "Querying SFI");

      String selStr = "storageFacilityMTMS=='" + sf_mtms_ + "'";
      className = "IBM.EssStorageFacilityImage";
      String scope = "DM";
      String nodeName = sf_mtms_;
      Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: SFI object query begin");
      errorFound = queryLPARLocalClasses(className, selStr, scope, nodeName);
      // The helper's message is appended before the error test, so the early failure below still
      // reports why the image query failed.
      sb.append(detailsStr);
      if (errorFound) {
        return new Details(true, "FAILED " + sf_mtms_, sb.toString(), key);
      }
      Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: SFI object query end");
      Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: getAllSfiNAmes begin");
      sfiMtmsHMC = _sf.getAllSfiNames();
      Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: getAllSfiNAmes end");
      if (sfiMtmsHMC != null) {
        Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: sfiMtmsHMC len =" + sfiMtmsHMC.length);
      }
      else {
        Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: sfiMtmsHMC is null");
      }
      if (sfi_mtms_Array_ != null) {
        Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: sfiMtmsArray len =" + sfi_mtms_Array_.length);
      }
      else {
        Trace.trace("EHMCEOCT", "<->SFSTateRetriever.VerifyRMCObjectsOnLPAR: sfiMtmsArray is null");
      }
      // found starts true and is ANDed with one flag per image, so a single image MTMS missing
      // from the HMC list makes it false; order is ignored, e.g. LPAR {A, B} against HMC {B, A}
      // passes.
      boolean found = true;
      // Both arrays are read directly here, so a null from either lookup ends in the catch block
      // with the generic exception result.
      for (int i = 0; i < sfi_mtms_Array_.length; i++) {
        boolean flag = false;
        for (int j = 0; j < sfiMtmsHMC.length; j++) {
          if (sfi_mtms_Array_[i].equals(sfiMtmsHMC[j])) {
            flag = true;
            break;
          }
        }
        found = (found & flag);
      }
      if (!found) {
        detailsStr = "SFI object retrieved from LPAR does not match what expected in HMC.\n";
        return new Details(true, "FAILED " + sf_mtms_, sb.append(detailsStr).toString(), key);
      }

      boolean errorServer = false;
      boolean errorSP = false;
      boolean errorMS = false;

      if ((sfi_mtms_Array_ != null) && (sfi_mtms_Array_.length > 0)) {

        for (int i = 0; i < sfi_count_; i++) {
          // This local shadows the field of the same name; it comes from the HMC list indexed up
          // to sfi_count_, and the peer domain name is the same MTMS with '*' replaced by '.'.
          String sfi_mtms_ = sfiMtmsHMC[i];
          String peerDomian = sfiMtmsHMC[i].replace('*', '.');
          // Servers and server partitions are selected by both the image MTMS and the active peer
          // domain.
          selStr = "storageFacilityImageMTMS=='" + sfi_mtms_ + "'" + " && " + "ActivePeerDomain=='" + peerDomian
              + "'";

          nodeName = sfi_mtms_;
          className = "IBM.EssServer";
          if (3 <= Trace.LEVEL) {
            Trace.trace("EHMCEOCD", "Querying Server");
          }
          // Each flag is ORed across images, so it stays true once any image fails that class.
          errorServer |= queryLPARLocalClasses(className, selStr, scope, nodeName);

          sb.append(detailsStr);
          className = "IBM.EssServerPartition";
          if (3 <= Trace.LEVEL) {
            Trace.trace("EHMCEOCD", "Querying ServerPartition");
          }
          errorSP |= queryLPARLocalClasses(className, selStr, scope, nodeName);
          sb.append(detailsStr);
          className = "IBM.ManagementServer";
          if (3 <= Trace.LEVEL) {
            Trace.trace("EHMCEOCD", "Querying ManagementServer");
          }
          // Management servers are selected by peer domain alone, so this replaces the selector
          // used for the two previous classes.
          selStr = "ActivePeerDomain=='" + peerDomian + "'";
          errorMS |= queryLPARLocalClasses(className, selStr, scope, nodeName);
          sb.append(detailsStr);
        }
      }
      // Each error flag stays set once any image processed has failed.
      if (errorFound || errorServer || errorSP || errorMS) {
        error = true;
        details = "FAILED  " + sf_mtms_;
      }
      else
        details = "PASSED  " + sf_mtms_;

      returnDetails = sb.toString();

    }
    catch (Exception e) {
      // Any exception gives the display text "<mtms>  Error" and discards the report gathered so
      // far.
      error = true;
      details = sf_mtms_ + "  Error";
      returnDetails = "Exception while querying for storageFacilityImage/Server/ServerPartition  objects.\n"
          + e.toString();
    }

    if (1 <= Trace.LEVEL) {
      Trace.trace("EHMCEOCT", "<-VerifyRMCObjectsOnLPAR");
    }
    return new Details(error, details, returnDetails, key);
  }

  /**
   * Queries one RMC class on the LPAR side and checks the result size for that class, returning
   * true on error and leaving a message in detailsStr. Images must number exactly sfi_count_ and
   * their MTMS values are saved into sfi_mtms_Array_; servers and server partitions must number
   * exactly two; any other class passes whenever the query returns a list, even an empty one.
   */
  private boolean queryLPARLocalClasses(String className, String selStr, String scope, String nodeName)
  {
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "->queryLPARLocalClasses()");

    boolean error = false;
    detailsStr = null;
    String details = null;
    Trace.trace("EHMCEOCT", "Querying class " + className + " selStr: " + selStr);

    try {
      Vector resourceList = null;

      Trace.trace("EHMCEOCT", "<->queryLPARLocalClasses(): find resource being :" + className);

      // Images are looked up with the overload that takes an attribute list naming
      // storageFacilityImageMTMS; every other class uses the overload with two boolean flags.
      if (className.equals("IBM.EssStorageFacilityImage")) {
        Vector attrs = new Vector();
        attrs.add("storageFacilityImageMTMS");
        Vector members = null;
        resourceList = (Vector) RMCJavaHelper.findResource(className, selStr, attrs, members, scope);
      }
      else {
        resourceList = (Vector) RMCJavaHelper.findResource(className, selStr, true, false, scope);
      }

      Trace.trace("EHMCEOCT", "<->queryLPARLocalClasses(): find resource end :" + className);
      Trace.trace("EHMCEOCT", "<->queryLPARLocalClasses(): sfi_count_ :" + sfi_count_);
      if (resourceList != null) {
        Trace.trace("EHMCEOCT", "<->queryLPARLocalClasses(): retrieved resource count=" + resourceList.size());
      }
      else {
        Trace.trace("EHMCEOCT", "<->queryLPARLocalClasses(): retrieved resourceList is null");
      }

      if (className.equals("IBM.EssStorageFacilityImage")) {

        // A null list or any size other than sfi_count_ fails; with sfi_count_ of 2, finding one
        // or three images both fail.
        if ((resourceList == null) || (resourceList.size() != sfi_count_)) {

          error = true;
          detailsStr = "Incorrect number of " + className + " objects" + " on " + nodeName + "\n";
        }
        else {
          Trace.trace("EHMCEOCT", "Found " + className);
          Trace.trace("EHMCEOCD", "Found " + className);
          Vector attrs = new Vector();
          attrs.add("storageFacilityImageMTMS");

          Trace.trace("EHMCEOCT", "invoking getattribute data - begin");
          HashMap[] maps = RMCJavaHelper.getAttributeData(resourceList, attrs);
          Trace.trace("EHMCEOCT", "invoking getattribute data - end");
          int count = maps.length;
          // The attribute maps must also number sfi_count_ before sfi_mtms_Array_ is replaced, so
          // a failed read leaves the array from the earlier successful query in place.
          if ((maps != null) && (count == sfi_count_)) {
            sfi_mtms_Array_ = new String[count];

            detailsStr = "Found " + count + " StorageFacilityImage on SF " + nodeName + ".\n";

            for (int i = 0; i < count; i++) {
              // The attribute must be present and a CtString; otherwise the cast or the call
              // throws and the catch below reports the exception.
              sfi_mtms_Array_[i] = ((CtString) maps[i].get("storageFacilityImageMTMS")).getData();
              detailsStr = detailsStr + "\t" + sfi_mtms_Array_[i] + "\n";
            }
          }
          else {
            error = true;
            detailsStr = "Failed to retrieve storageFacilityImageMTMS from SF " + nodeName + ". Or\n"
                + " Number of SFI found is consistent with expected in HMC.\n";
          }
        }
      }
      else if (className.equals("IBM.EssServer")) {

        // Exactly two server objects are required whatever the image count.
        if ((resourceList == null) || (resourceList.size() != 2)) {
          error = true;
          detailsStr = "Incorrect number of " + className + " objects" + " on " + nodeName + "\n";
        }
        else {
          Trace.trace("EHMCEOCD", "Found " + className);
          Vector attrs = new Vector();
          attrs.add("server");
          attrs.add("lparName");

          HashMap[] maps = RMCJavaHelper.getAttributeData(resourceList, attrs);
          int count = maps.length;
          if ((maps != null) && (count == 2)) {
            detailsStr = "Found " + count + " EssServer on SFI " + nodeName + ".\n";

            int server;
            String lparName;
            for (int i = 0; i < count; i++) {
              // Each server's number is read as a CtInt32 and its LPAR name as a CtString, and one
              // line per server is added to the message.
              server = ((CtInt32) maps[i].get("server")).getData();
              lparName = ((CtString) maps[i].get("lparName")).getData();
              detailsStr = detailsStr + "\tServer#" + server + " on LPAR " + lparName + "\n";
            }
          }
          else {
            error = true;
            detailsStr = "Failed to retrieve EssServer attr from SFI " + nodeName + ". Or\n"
                + " Number of Server found is consistent with expected (2).\n";
          }
        }
      }
      else if (className.equals("IBM.EssServerPartition")) {
        if ((resourceList == null) || (resourceList.size() != 2)) {
          error = true;
          detailsStr = "Incorrect number of " + className + " objects" + " on " + nodeName + "\n";
        }
        else {
          detailsStr = "Found " + resourceList.size() + " " + className + " objects on " + nodeName + ".\n";
        }
      }
      else {
        // Any class not listed above only fails on a null response; an empty list passes with a
        // count of 0.
        if (resourceList != null) {
          detailsStr = resourceList.size() + "  " + className + " objects" + " available for " + nodeName + "\n";
        }
        else {
          error = true;
          detailsStr = "Query for " + className + " returned null response for " + nodeName + "\n";
        }
      }
    }
    catch (Exception e) {
      // The exception message records the selector and the class name marked with "**", followed
      // by the exception text.
      details = selStr + "**" + className + "** - Exception";
      details = details + e.toString() + "\n";
      detailsStr = details;
      error = true;
    }
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "<-queryLPARLocalClasseS()");
    return error;
  }

  /**
   * Queries the HMC's IBM.EssService objects for this facility in LC scope and reads each one's
   * lock indicator array, location code and resource class. Each object that counts as locked adds
   * one line to the report and fails the check, so the display reads "FAILED (LOCKS FOUND)"
   * whenever any lock is counted.
   */
  public Details checkServiceLocks() {

    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "--> SFStateRetriever.checkSerivceLocks() ");
    boolean error = false;
    String details = null;
    String returnDetails = null;
    String key = getKey("CheckServiceLocks");
    String sfMtms = _sf.getSfMtms();
    String selStr = "storageFacilityMTMS=='" + sfMtms + "'";
    try {
      Vector serviceObjects = (Vector) RMCJavaHelper.findResource("IBM.EssService", selStr, true, false, "LC");

      // filterDataBeans is applied to the query result before use; a null result there fails the
      // check.
      if ((serviceObjects = (Vector) RMCJavaHelper.filterDataBeans(serviceObjects)) == null) {
        error = true;
        detailsStr = "No  objects exist in RM IBM.EssService on the HMC" + "\n";
      }
      else {
        Vector attrs = new Vector();
        attrs.add("serviceLockIndicator");
        attrs.add("associatedLocationCode");
        attrs.add("associatedResourceClass");
        HashMap[] maps = RMCJavaHelper.getAttributeData(serviceObjects, attrs);

        int lockCount = 0;
        StringBuffer stringBuf = new StringBuffer("ServiceLocksList\n");
        if ((maps != null) && (maps.length > 0)) {
          for (int i = 0; i < maps.length; i++) {
            CtArray array = (CtArray) maps[i].get("serviceLockIndicator");
            CtDataType entityData[] = array.getData();
            StringBuffer stringBufLock = new StringBuffer();
            String[] serviceLock = null;
            // Lock strings of one object are joined with no separator into a single line of the
            // report.
            if (entityData != null && entityData.length > 0) {
              serviceLock = new String[entityData.length];
              for (int j = 0; j < entityData.length; j++) {
                serviceLock[j] = ((CtString) entityData[j]).getData();
                stringBufLock.append(serviceLock[j]);
              }
            }
            Trace.trace("EHMCEOCD", "<--> SFStateRetriever.checkSerivceLocks()  serviceLock=  " + serviceLock);
            // An object is skipped only when its array has entries and the first one is empty; an
            // object whose indicator array is null or empty is still counted, so e.g. an entry
            // {""} is skipped while an entry {} is reported as a lock.
            if (serviceLock != null && serviceLock.length > 0 && 
                (serviceLock[0].equals("") || serviceLock[0] == null))
                    continue;
            String lc = ((CtString) maps[i].get("associatedLocationCode")).getData();
            String rc = ((CtString) maps[i].get("associatedResourceClass")).getData();
            stringBuf.append(stringBufLock.toString() + "  -  " + rc + "  -  " + lc + "\n");
            lockCount++;
            // Every counted lock sets the error, so any lock at all fails the check.
            error = true;
          }
          if (lockCount > 0)
            returnDetails = stringBuf.toString();
          else
            returnDetails = "No service locks found.\n";
        }
        else {
          error = true;
          returnDetails = "Failed to retrieve ServiceObjects from IBM.EssService\n";
        }
      }
    }
    catch (Exception e) {
      // On an exception the full stack trace becomes the detail text and the display is a bare
      // "ERROR" without the MTMS.
      returnDetails = "!Exception reading service locks.\n" + CmdLineHelper.getStackTraceString(e);
      return new Details(true, "ERROR", returnDetails, key);

    }
    if (error)
      details = "FAILED (LOCKS FOUND)  " + sfMtms;
    else
      details = "PASSED (NO LOCKS)  " + sfMtms;
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSerivceLocks()<-");
    return new Details(error, details, returnDetails, key);
  }

  /**
   * Reads the power run state of both managed systems of the facility through
   * StorageFacilityManager.findPowerRunState, turns each into text and fails if either text is
   * "error" in any case. For example, states 6 and 0 give "Phyp Ready(ON)" and "Error", so the
   * check fails.
   */
  public Details checkSFSystemsPowerRunState()
  {
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSFSystemsPowerRunState()->");

    String returnDetails = "";
    boolean error = false;
    String details = null;
    String key = getKey("SF_System_Power_State");
    String cec0_mtms = null;
    String cec1_mtms = null;
    String sfMtms = _sf.getSfMtms();
    try {

      cec0_mtms = _sf.getCec0Mtms();
      cec1_mtms = _sf.getCec1Mtms();

      int cec0psr = StorageFacilityManager.findPowerRunState(sfMtms, cec0_mtms);
      int cec1psr = StorageFacilityManager.findPowerRunState(sfMtms, cec1_mtms);

      String powerRunStates[] = new String[2];
      powerRunStates[0] = getPowerRunStateString(cec0psr);
      powerRunStates[1] = getPowerRunStateString(cec1psr);
      // Each system line shows the MTMS, the state text and the raw code in parentheses.
      returnDetails = "\tCEC0 " + cec0_mtms + " -- " + powerRunStates[0] + " (" + cec0psr + ")" + "\n" + "\tCEC1 " + cec1_mtms
          + " -- " + powerRunStates[1] + " (" + cec1psr + ")" + "\n\n";
      if (powerRunStates[0].equalsIgnoreCase("error") || powerRunStates[1].equalsIgnoreCase("error")) {
        details = "ERROR  " + sfMtms;
        error = true;
      }
      else {
        details = "PASSED  " + sfMtms;
      }
    }
    catch (Exception e) {
      error = true;
      details = "ERROR  " + sfMtms;
      returnDetails = "Exception occured when querying powerRunstate/PowerControlMode.\n\n" + e.toString();

    }
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSFSystemsPowerRunState()<-");
    return new Details(error, details, returnDetails, key);
  }

  /*
   * This function checks the PowerControlMode and PowerControlSwitchState
   * values of the EssStorageFacility resource
   * 
   * @parameter sf : The EssStorageFacility object
   * 
   * @return : Details object
   */
  public Details checkSFPowerControlMode(RMCResourceServiceDataBean sf)
  {
    // Turns the HMC power control mode of the given facility bean into a switch position and a
    // mode name: code 0 gives Local for both, codes 1 to 5 give Remote with a named mode, and any
    // other code or an exception fails. On failure the detail text is the fixed string
    // "PowerControlMode = Error", whatever the cause.
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSFPowerControlMode()->");
    String powerControlSwitchState = "";
    String powerControlMode = "";
    String key = getKey("CheckPowerControlMode");
    boolean error = false;

    try {

      int mode = StorageFacilityManager.getHMCPowerControlMode(sf);

      switch (mode) {
        case RMC_LOCAL:
          powerControlSwitchState = "Local";
          powerControlMode = "Local";
          break;
        case RMC_REMOTE_MANUAL:
          powerControlSwitchState = "Remote";
          powerControlMode = "Manual";
          break;
        case RMC_REMOTE_AUTO:
          powerControlSwitchState = "Remote";
          powerControlMode = "Automatic";
          break;
        case RMC_REMOTE_SCHEDULED_MANUAL:
          powerControlSwitchState = "Remote";
          powerControlMode = "Scheduled Manual";
          break;
        case RMC_REMOTE_SCHEDULED_AUTO:
          powerControlSwitchState = "Remote";
          powerControlMode = "Scheduled Auto";
          break;
        case RMC_REMOTE_ZSERIES:
          powerControlSwitchState = "Remote";
          powerControlMode = "ZSeries";
          break;
        default:
          error = true;
          powerControlMode = "" + mode + "(Undefined)";
      }
    }
    catch (Exception e) {
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkPowerControlMode --> Exception caught: " + e.toString());
      error = true;
      powerControlMode = "error";
    }

    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSFPowerControlMode()<-");

    if (error)
      return new Details(error, "FAILED", "PowerControlMode = Error", key);
    else
      return new Details(error, "PASSED", "\tPowerControlMode is:\t\t" + powerControlMode + "\n"
          + "\tPowerControlSwitchState is on:\t" + powerControlSwitchState, key);
  }

  /**
   * Turns a power run state code into text; no power, init failure, error dump and undetermined
   * all give "Error", and unknown codes give "ERROR". Callers compare with equalsIgnoreCase, so
   * both spellings count as failure.
   */
  private String getPowerRunStateString(int psr)
  {
    String string = null;

    switch (psr) {
      case RMC_SFS_NO_POWER:
        string = "Error";
        break;
      case RMC_SFS_STANDBY:
        string = "Standby";
        break;
      case RMC_SFS_POWERING_ON:
        string = "Powering On";
        break;
      case RMC_SFS_POWERING_OFF:
        string = "Powering Off";
        break;
      case RMC_SFS_PHYP_READY:
        string = "Phyp Ready(ON)";
        break;
      case RMC_SFS_PHYP_STANDBY:
        string = "Phyp standby";
        break;
      case RMC_SFS_ERROR_DUMP:
      case RMC_SFS_INIT_FAIL:
      case RMC_SFS_UNDETERMINED:
        string = "Error";
        break;
      default:
        string = "ERROR";
    }
    return string;
  }

  /*
   * This function checks the power state of the storage facility by querying
   * the powerstate using an EssStorageFacility resource object. It queries the
   * EssStorageFacility for powerControlMode and PowerControlSwitchState values
   * 
   * @return : Details object
   */
  public Details checkSFPowerState() {
    // Finds the facility bean by MTMS, turns its power state into text, then runs
    // checkSFPowerControlMode on the same bean and appends that detail text. The check passes only
    // when the power state is not an error and the control mode check also passes.
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSFPowerState()->");

    RMCResourceServiceDataBean sf = null;

    String key = getKey("Storage_Facility_Power_Mode/State");
    String powerStateString = null;
    String sfMtms = _sf.getSfMtms();
    boolean error = false;
    String returnDetails;
    String details;

    try {
      sf = StorageFacilityManager.findStorageFacility(sfMtms);

      int powerState = StorageFacilityManager.getPowerState(sf);

      switch (powerState) {
        case RMC_ON:
          powerStateString = "On";
          break;
        case RMC_OFF:
          powerStateString = "Off";
          break;
        case RMC_POWERING_ON:
          powerStateString = "Powering On";
          break;
        case RMC_POWERING_OFF:
          powerStateString = "Powering Off";
          break;
        case RMC_ERROR:
          powerStateString = "Error";
          error = true;
          break;
        default:
          powerStateString = "ERROR";
          error = true;
      }
      // The raw code is kept in parentheses, e.g. "Powering On(2)".
      returnDetails = "\tPower State of " + sfMtms + " is: " + powerStateString + "(" + powerState + ")\n";

      if (powerStateString.equalsIgnoreCase("error")) {
        powerStateString = "" + "Error" + "(" + powerState + ")";
        error = true;
      }

      // The bean found above is passed on, so the mode check reads the same facility without a
      // second lookup.
      Details powerModeDetails = checkSFPowerControlMode(sf);
      boolean powerModeError = powerModeDetails.isError();
      returnDetails = returnDetails + powerModeDetails.getDetailsData() + "\n";

      if (error || powerModeError) {
        details = "ERROR  " + sfMtms;
        error = true;
      }
      else {
        details = "PASSED  " + sfMtms;
      }
    }
    catch (Exception e) {
      error = true;
      details = "Error";
      returnDetails = "Exception occured when querying power state.\n\n" + e.toString();
    }
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.checkSFPowerState()<-");
    return new Details(error, details, returnDetails, key);
  }

  /**
   * Delegates to CdaPreVerify for this one facility, with GUI display on and command-line output
   * off, then copies each line of getGuiText into the detail text; a return code of 0 passes and
   * any other value fails.
   */
  public Details verifyPowerOnOption() {

    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.verifyPowerOnOption():new->");
    String key = getKey("VerifyPowerOnOption");
    String sfMtms = _sf.getSfMtms();
    Details details = null;
    try {
      Vector sfMtmsList = new Vector();
      sfMtmsList.add(sfMtms);

      CdaPreVerify pv = new CdaPreVerify();
      pv.setGuiDisplay(true);
      pv.setCommandLine(false);
      pv.displayVersion();
      pv.setGuiDisplay(true);
      int rc = pv.verifyPowerOnOption(sfMtmsList);
      String[] guiText = pv.getGuiText();
      StringBuffer detailsData = new StringBuffer("\n");
      if (guiText != null) {
        for (int i = 0; i < guiText.length; i++) {
          detailsData.append(guiText[i] + "\n");
        }
      }
      if (rc == 0) {
        details = new Details(false, "PASSED", detailsData.toString(), key);
      }
      else {
        details = new Details(true, "FAILED", detailsData.toString(), key);
      }
    }
    catch (Exception e) {
      String message = CmdLineHelper.getStackTraceString(e);
      Trace.trace("EHMCEOCT", "!<->SFStateRetriever.Exception caught in verifyPowerOnOption()" + message);
      details = new Details(true, "FAILED", "Error Occured:" + e.toString(), key);
    }
    Trace.trace("EHMCEOCT", "<-SFStateRetriever.verifyPowerOnOption()");
    return details;
  }

  /**
   * Runs lssyscfg -r sys -F name,power_on_option on the HMC and requires every listed managed
   * system, not only this facility's, to have the option "autostart" in any case. A value left
   * without a partner name fails with a format message.
   */
  public Details verifyPowerOnOption1()
  {
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.verifyPowerOnOption()->");
    boolean isError = false;
    String details = null;
    String key = getKey("VerifyPowerOnOption");
    String errorDetails = null;
    String sfMtms = _sf.getSfMtms();
    try {
      CommandLineData commandLineData = CmdLineHelper.runCommand(new String[] { MMHMCCMD,
          "/opt/hsc/bin/lssyscfg", "-r", "sys", "-F", "name,power_on_option" });
      int returnCode = commandLineData.getReturnCode();
      String stdout = commandLineData.getStdout();

      if (returnCode == 0) {
        String poData = commandLineData.getStdout();
        if (poData != null) {
          errorDetails = stdout;
          String policy;
          // stdout has '\n' as the separator. Change that to a comma
          poData = poData.replaceAll("\n", ",");
          StringTokenizer st = new StringTokenizer(poData, ",", false);

          while (st.hasMoreTokens()) {

            // ignore systemName
            String sysName = st.nextToken();

            if (st.hasMoreTokens()) {
              policy = st.nextToken();
            }
            else {
              isError = true;
              errorDetails = "lssyscfg command returned data in unexpected format.\n\n" + stdout;
              break;
            }
            // A bad value sets the error but the loop goes on, so a later format error can still
            // replace the detail text.
            if (policy.equalsIgnoreCase("autostart"))
              continue;
            else {
              isError = true;
              errorDetails = stdout;
            }
          }
        }
        else {
          errorDetails = "lssyscfg command failed to return output.";
          isError = true;
        }
      }
      else {
        isError = true;
        String stderr = commandLineData.getStderr();
        errorDetails = stdout + "\n\n" + stderr;
        Trace.trace("EHMCEOCT", "<--> SFStateRetriever.verifyPowerOnOption()  stdout  " + stdout);
        Trace.trace("EHMCEOCT", "<--> SFStateRetriever.verifyPowerOnOption()  stderr  " + stderr);
      }
      if (1 <= Trace.LEVEL) {
        Trace.trace("EHMCEOCT", "--> SFStateRetriever.verifyPowerOnOption() lssrvcevents returncode: " + returnCode);
      }
    }
    catch (Exception e) {
      errorDetails = "Failed to run the lssyscgf comand.\n\n." + e.toString();
      isError = true;
    }
    if (isError) {
      details = "ERROR  " + sfMtms;
    }
    else {
      details = "PASSED  " + sfMtms;
    }
    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.verifyPowerOnOption()<-");
    return new Details(isError, details, errorDetails, key);
  }

  /**
   * Same parsing as verifyPowerOnOption1, but reads power_off_policy and requires each system's
   * value to be exactly "1"; any other value, for any managed system the HMC lists, fails the
   * check and reports the full output.
   */
  public Details verifyPowerOffPolicy() {

    if (Trace.LEVEL >= 1)
      Trace.trace("EHMCEOCT", "SFStateRetriever.verifyPowerOffPolicy()->");

    boolean isError = false;
    String details = null;
    String key = getKey("VerifyPowerOffPolicy");
    String errorDetails = null;
    String sfMtms = _sf.getSfMtms();
    try {
      CommandLineData commandLineData = CmdLineHelper.runCommand(new String[] { MMHMCCMD,
          "/opt/hsc/bin/lssyscfg", "-r", "sys", "-F", "name,power_off_policy" });
      int returnCode = commandLineData.getReturnCode();
      String stdout = commandLineData.getStdout();

      if (returnCode == 0) {
        String poData = commandLineData.getStdout();
        if (poData != null) {
          errorDetails = stdout;
          String policy;
          // stdout has '\n' as the separator. Change that to a comma
          poData = poData.replaceAll("\n", ",");
          StringTokenizer st = new StringTokenizer(poData, ",", false);

          while (st.hasMoreTokens()) {

            // Every system pair is checked, and each pair must have policy "1".
            String cec = st.nextToken();
            if (st.hasMoreTokens()) {
              policy = st.nextToken();
            }
            else {
              isError = true;
              errorDetails = "lssyscfg command returned data in unexpected format.\n\n" + stdout;
              break;
            }

            if (policy != null && policy.equalsIgnoreCase("1"))
              continue;
            else {
              isError = true;
              errorDetails = stdout;
            }
          }
        }
        else {
          errorDetails = "lssyscfg command failed to return output.";
          isError = true;
        }
      }
      else {
        isError = true;
        String stderr = commandLineData.getStderr();
        errorDetails = stdout + "\n\n" + stderr;
        Trace.trace("EHMCEOCT", "<--> SFStateRetriever.verifyPowerOffPolicy()  stdout  " + stdout);
        Trace.trace("EHMCEOCT", "<--> SFStateRetriever.verifyPowerOffPolicy()  stderr  " + stderr);
      }
      if (1 <= Trace.LEVEL) {
        Trace.trace("EHMCEOCT", "--> SFStateRetriever.verifyPowerPowerOffPolicy() lssyscfg returncode: " + returnCode);
      }
    }
    catch (Exception e) {
      errorDetails = "Failed to run the lssyscgf comand.\n\n." + e.toString();
      isError = true;
    }
    if (isError) {
      details = "ERROR  " + sfMtms;
    }
    else {
      details = "PASSED  " + sfMtms;
    }
    return new Details(isError, details, errorDetails, key);
  }

  /**
   * Changes the facility later checks work on; fields filled by earlier checks, such as
   * sfi_mtms_Array_ and sfi_count_, are not cleared.
   */
  public void setSFtobeChecked(StorageFacilityWrapper sff)
  {
    _sf = sff;
  }

  /**
   * Finds every IBM.EssStorageFacilityPartition of the facility in LC scope, checks each with the
   * per-partition overload and joins their detail texts. Only a per-partition error sets isError;
   * a partition that is merely not activated changes the display text to "FAILED (Not all
   * Activated)" but leaves isError false.
   */
  public Details verifyLparsActivated() {
    String sfMtms = _sf.getSfMtms();

    traceEntry("--> SFStateRetriever.verifyLparsActivated(" + sfMtms + ") entry");
    // Double quotes are used around the MTMS in this selector, where most other selectors here use
    // single quotes.
    String selStr = "storageFacilityMTMS==\"" + sfMtms + "\"";

    boolean isError = false;
    String details = "PASSED (Activated)";
    String returnDetails = null;
    String key = getKey("VerifyLparsActivated");

    for (Iterator i = RMCJavaHelper.findResource("IBM.EssStorageFacilityPartition", selStr, true, false, "LC")
        .iterator(); i.hasNext();) {
      RMCResourceServiceDataBean sfPartition = (RMCResourceServiceDataBean) i.next();
      Details newDetails = verifyLparsActivated(sfPartition);

      // Only the first error is acted on: once isError is set, later partitions no longer change
      // the display, although a "Not all Activated" display can still be replaced by "FAILED" when
      // a later partition reports an error.
      if (!isError) {
        if (newDetails.isError()) {
          // if any error, fail the entire test and set details to Error.
          isError = true;
          details = "FAILED";
        }
        else if (newDetails.getDisplayData().trim().equalsIgnoreCase("Not Activated")) {
          // if any lpar is not activated, fail the entire test and set
          // details to Not Activated.
          details = "FAILED (Not all Activated)";
        }
      }

      // Per-partition texts are joined with no separator, so each one's own trailing newline, if
      // any, is what keeps them on separate lines.
      if (returnDetails == null)
        returnDetails = newDetails.getDetailsData();
      else
        returnDetails = returnDetails + newDetails.getDetailsData();
    } // end for

    traceEntry("<-- SFStateRetriever.verifyLparsActivated(" + sfMtms + ") exit");

    return new Details(isError, details, returnDetails, key);
  }

  /**
   * Runs lssyscfg on the HMC for one LPAR of the given managed system and reads its state. Output
   * equal to "Running" after trimming, in any case, gives "Activated", any other state gives "Not
   * Activated" without an error, and a failed or empty command gives "Error". The detail text is
   * "<lparName>: " followed by the command output or failure text.
   */
  public Details verifyLparsActivated(RMCResourceServiceDataBean sfPartition) {

    traceEntry("--> SFStateRetriever.verifyLparsActivated(beanSFPartition) entry");
    int returncode = -1;

    boolean error = false;
    String details = null;
    String key = getKey("VerifyLparsActivated");

    String powerState = null;
    String output = null;
    String managedSystemMTMS = StorageFacilityManager.getManagedSystemMTMS(sfPartition);
    String lparName = StorageFacilityManager.getLparName(sfPartition);

    try {
      // The filter goes in as three separate array elements with literal double quotes around
      // lpar_names=<name>.
      CommandLineData commandLineData = CmdLineHelper.runCommand(new String[] { MMHMCCMD,
          "/opt/hsc/bin/lssyscfg", "-r", "lpar", "-m", managedSystemMTMS,
          "--filter", "\"lpar_names=", lparName, "\"", "-F", "state" });
      // example command output: Running

      returncode = commandLineData.getReturnCode();
      String stdout = commandLineData.getStdout();
      if (returncode == 0) {
        if (stdout != null) {
          powerState = stdout;
          output = stdout;
        }
        else {
          error = true;
          output = "lssyscfg command failed to return output.\n";
        }
      }
      else {
        error = true;
        String stderr = commandLineData.getStderr();
        output = stdout + "\n\n" + stderr;
        traceForce("<--> SFStateRetriever.verifyLparsActivated(beanSFPartition) stdout  " + stdout);
        traceForce("<--> SFStateRetriever.verifyLparsActivated(beanSFPartition) stderr  " + stderr);
      }
    }
    catch (Exception e) {
      traceForce("Exception: " + getStackBacktrace(e));

      output = "Failed to run the lssyscgf comand.\n\n." + e.toString();
      error = true;
    }
    if (error) {
      details = "Error";
    }
    else {
      // powerState is set whenever error is still false here, because the only path that leaves
      // error false also assigns stdout to it.
      if (powerState.trim().equalsIgnoreCase("Running"))
        details = "Activated";
      else
        details = "Not Activated";
    }

    String localDetails = lparName + ": " + output;

    traceDetails(error, details, localDetails, key);

    traceEntry("<-- SFStateRetriever.verifyLparsActivated(beanSFPartition)" + " lssyscfg returncode: "
        + returncode);

    return new Details(error, details, localDetails, key);
  } // end verifyLparsActivated(RMCResourceServiceDataBean sfPartition)

  /**
   * Same loop as the activation check, but each partition is checked for IML completion. A
   * partition reporting "Not IMLed" comes back without an error, so it turns the display into
   * "FAILED (Not all IMLed)" while isError stays false; only per-partition errors set isError.
   */
  public Details verifyLparsIMLed() {

    String sfMtms = _sf.getSfMtms();

    traceEntry("--> SFStateRetriever.verifyLparsIMLed(" + sfMtms + ") entry");
    String selStr = "storageFacilityMTMS==\"" + sfMtms + "\"";

    boolean isError = false;
    String details = "PASSED";
    String returnDetails = null;
    String key = getKey("VerifyLparsIMLed");

    for (Iterator i = RMCJavaHelper.findResource("IBM.EssStorageFacilityPartition", selStr, true, false, "LC")
        .iterator(); i.hasNext();) {
      RMCResourceServiceDataBean sfPartition = (RMCResourceServiceDataBean) i.next();
      Details newDetails = verifyLparsIMLed(sfPartition);

      if (!isError) {
        if (newDetails.isError()) {
          // if any error, fail the entire test and set details to Error.
          isError = true;
          details = "FAILED";
        }
        else if (newDetails.getDisplayData().trim().indexOf("Not IMLed") > -1) {
          // if not IMLed, fail the entire test and set details to
          // Not IMLed.
          details = "FAILED (Not all IMLed)";
        }
      }

      if (returnDetails == null)
        returnDetails = newDetails.getDetailsData();
      else
        returnDetails = returnDetails + newDetails.getDetailsData();
    } // end for

    traceEntry("<-- SFStateRetriever.verifyLparsIMLed(" + sfMtms + ") exit");

    return new Details(isError, details, returnDetails, key);
  } // end verifyLparsIMLed

  /**
   * Finds the single IBM.EssServer in DM scope whose lparName matches this partition, invokes its
   * queryIMLCompleteStatus action, and reads ResponseError, ResponseErrorId and returnCode from
   * the result in that order. Each missing or bad piece returns an "ERROR" result at once; a
   * returnCode of 0 gives "IMLed", and any other code gives "Not IMLed" with the error flag left
   * false.
   */
  public Details verifyLparsIMLed(RMCResourceServiceDataBean sfPartition) {

    traceEntry("--> SFStateRetriever.verifyLparsIMLed(beanSFPartition) entry");

    boolean error = false;
    String details = null;
    String key = getKey("VerifyLparsIMLed");
    Collection coreResArray = null;
    RMCResourceServiceDataBean coreRes = null;
    String className = "IBM.EssServer";

    String lparName = StorageFacilityManager.getLparName(sfPartition);
    String selStr = "lparName==\"" + lparName + "\"";

    // This lookup passes false, true for the two flags and uses DM scope, unlike the LC partition
    // lookup in the loop method.
    coreResArray = RMCJavaHelper.findResource(className, selStr, false, true, "DM");
    // Zero servers or more than one both fail, since the action must run against exactly one
    // server.
    if (coreResArray == null || coreResArray.size() != 1) {
      error = true;
      details = "ERROR";
      String details2 = lparName + ": Cannot obtain EssServer objects" + "\n";

      traceDetails(error, details, details2, key);
      traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
      return new Details(error, details, details2, key);
    }

    Iterator iter = coreResArray.iterator();
    coreRes = (RMCResourceServiceDataBean) iter.next();
    RMCResourceServiceImpl rsrcServiceAccessor;
    String actionName = "queryIMLCompleteStatus";
    try {
      rsrcServiceAccessor = new RMCResourceServiceImpl();
      HashMap env = new HashMap();
      env.put("className", className);
      env.put("sessionScope", "DM");
      // The environment names the class and DM session scope so that invokeAction targets the
      // server found above through its primary key.
      rsrcServiceAccessor.setEnvironment(env);
      RMCResourcePrimaryKeyImpl rsrcKey = (RMCResourcePrimaryKeyImpl) coreRes.getPrimaryKey();
      Map[] resultData = rsrcServiceAccessor.invokeAction(actionName, rsrcKey, null);

      if (resultData == null) {
        error = true;
        details = "ERROR";
        String details1 = lparName + ": " + actionName + " action with null return data";
        details1 = details1 + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }

      // The pattern lists the result names to extract, with [rR] accepting either case for
      // returnCode; the lookups below use the exact keys "ResponseError", "ResponseErrorId" and
      // "returnCode".
      Map resultMap = RMCJavaHelper.extractActionResult(resultData, "ResponseError|ResponseErrorId|[rR]eturnCode");
      if (resultMap.isEmpty()) {
        error = true;
        details = "ERROR";
        String details1 = lparName + ": " + actionName + " result data is empty";
        details1 = details1 + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      String responseError = (String) resultMap.get("ResponseError");
      if (responseError != null) {
        error = true;
        details = "ERROR";
        String details1 = lparName + ": " + actionName + " responseError=" + responseError + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      Integer responseErrorId = (Integer) resultMap.get("ResponseErrorId");
      if (responseErrorId != null) {
        error = true;
        details = "ERROR";
        String details1 = lparName + ": " + actionName + " responseErrorId=" + responseErrorId + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      CtInt32 ctInt32 = (CtInt32) resultMap.get("returnCode");
      if (ctInt32 == null) {
        error = true;
        details = "ERROR";
        String details1 = lparName + ": " + actionName + " returnCode=" + "null" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      int rc = ctInt32.getData();
      // Any nonzero code is reported as not IMLed with the code shown, e.g. "<lpar>: Not IMLed
      // (rc=3)", and is not flagged as an error.
      if (rc == 0 /* OK (IML complete) */) {
        details = "PASSED" + " ( IMLed )";
        String details1 = lparName + ": IMLed" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      else {
        details = "FAILED" + " (Not IMLed)";
        String details1 = lparName + ": Not IMLed" + " (rc=" + rc + ")" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
    }
    catch (Exception e) {
      traceForce("Exception: " + getStackBacktrace(e));
      error = true;
      details = "ERROR";
      String details2 = lparName + ": Failed to invoke action queryIMLCompleteStatus.\n\n." + e.toString();
      traceDetails(error, details, details2, key);
      traceEntry("<-- SFStateRetriever.verifyLparsIMLed(beanSFPartition) exit");
      return new Details(error, details, details2, key);
    }
  } // end verifyLparsIMLed

  /**
   * Runs CdaPreVerify.verifyCPSSAvailable for the facility first and fails at once, without
   * checking any partition, unless it returns 0. Otherwise each partition is checked with the
   * per-partition overload; any error sets the display to "ERROR", and every partition's detail
   * text is joined with a newline after each.
   */
  public Details verifyDaLoadState() {
    String sfMtms = _sf.getSfMtms();

    traceEntry("--> SFStateRetriever.verifyDaLoadState(" + sfMtms + ") entry");

    boolean error = false;
    String details = "PASSED";
    String key = getKey("VerifyDaLoadState");
    String moreDetails = "";
    String selStr = "storageFacilityMTMS==\"" + sfMtms + "\"";

    CdaPreVerify pv = new CdaPreVerify();
    pv.setGuiDisplay(true);
    pv.setCommandLine(false);
    pv.displayVersion();
    Vector sfMtmsList = new Vector();
    sfMtmsList.add(sfMtms);
    int rc = pv.verifyCPSSAvailable(sfMtmsList);

    if (rc != 0 ) {
      return new Details(true, "FAILED", "CPSS is not available on all LPARs. DaLoadState Check cannot be run when CPSS is not available", key);
    } 
    
    for (Iterator i = RMCJavaHelper.findResource("IBM.EssStorageFacilityPartition", selStr, true, false, "LC")
        .iterator(); i.hasNext();) {
      RMCResourceServiceDataBean sfPartition = (RMCResourceServiceDataBean) i.next();
      Details newDetails = verifyDaLoadState(sfPartition);

      if (!error) {
        if (newDetails.isError()) {
          // if any error, fail the entire test and set details to Error.
          error = true;
          details = "ERROR";
        }
      }

      moreDetails = moreDetails + newDetails.getDetailsData() + "\n";
    } // end for

    traceEntry("<-- SFStateRetriever.verifyDaLoadState(" + sfMtms + ") exit");

    return new Details(error, details, moreDetails, key);

  }

  /**
   * Runs dacheckloadstate -s on one partition and judges it by the result fields ResponseError, Rc
   * and RcCmd, checked in that order. RcCmd 0 passes at once; every other value is turned into a
   * message and the check goes on to fetch the command's log file from the partition, so the
   * failure report also holds the log's text lines.
   */
  public Details verifyDaLoadState(RMCResourceServiceDataBean sfPartition) {

    traceEntry("--> SFStateRetriever.verifyDaLoadState(beanSFPartition) entry");

    int rc = 0;
    // This key starts with a lower-case letter, unlike the aggregate method's key, so getKey may
    // resolve it to a different display key.
    String key = getKey("verifyDaLoadState");

    boolean error = false;
    String details;
    String details1;

    String lparName = StorageFacilityManager.getLparName(sfPartition);
    String actionName = "dacheckloadstate";

    String commandString = "/usr/lpp/diagnostics/bin/dacheckloadstate -s";
    String logfileName = "dacheckloadstate.log";

    try {
      Map[] resultData = RMCJavaHelper.executeCommandOnPartition(sfPartition, commandString, logfileName);
      if (resultData == null) {
        error = true;
        details = "FAILED";
        details1 = lparName + ": " + actionName + " action with null return data";
        details1 = details1 + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      } // end if (resultData == null)

      // Get the responseError, Rc, and RcCmd output from the command result
      Map resultMap = RMCJavaHelper.extractActionResult(resultData, "ResponseError|Rc|RcCmd");
      if (resultMap.isEmpty()) {
        error = true;
        details = "FAILED";
        details1 = lparName + ": " + actionName + " result data is empty";
        details1 = details1 + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      } // end if (resultMap.isEmpty())
      String responseError = (String) resultMap.get("ResponseError");
      if (responseError != null) {
        error = true;
        details = "FAILED";
        details1 = lparName + ": " + actionName + " responseError=" + responseError + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      } // end if (responseError != null)
      CtInt32 ctInt32 = (CtInt32) resultMap.get("Rc");
      if (ctInt32 == null) {
        error = true;
        details = "FAILED";
        details1 = lparName + ": " + actionName + " Rc = null" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      rc = ctInt32.getData();
      // A nonzero Rc fails before RcCmd is read; Rc 28 gets its own message and other codes are
      // shown as they are, each through the CtInt32's own text form.
      if (rc != 0 /* Error */) {
        error = true;
        details = "FAILED";
        if (rc == 28)
          details1 = lparName + ": " + actionName + " : Failed to run command on lpar :Rc=" + ctInt32 + "\n";
        else {
          details1 = lparName + ": " + actionName + " Rc=" + ctInt32 + "\n";
        }
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      CtInt32 ctInt32RcCmd = (CtInt32) resultMap.get("RcCmd");
      if (ctInt32RcCmd == null) {
        error = true;
        details = "FAILED";
        details1 = lparName + ": " + actionName + " RcCmd=" + ctInt32RcCmd + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      // The error is preset to true before the switch, and only case 0 clears it and returns, so
      // every other RcCmd goes on to the log retrieval with the error still set.
      error = true;
      details = "FAILED";
      int rcCmd = ctInt32RcCmd.getData();
      switch (rcCmd) {
        // Java picks the case by value, so having default written first does not matter; it covers
        // any RcCmd not listed, including negative values.
        default:
          details1 = lparName + ": " + "Error \n" + "  - RcCmd=" + rcCmd + " Unknown RcCmd value." + "\n";
          ;
          break;
        case 0:
          error = false; // no error
          details = "PASSED";
          details1 = lparName + ": " + "Good" + "\n";
          traceDetails(error, details, details1, key);
          traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
          return new Details(error, details, details1, key);
        case 1:
          details1 = lparName + ": " + "Error \n"
              + "  - RcCmd=1: An owned adapter is not in the working state.)" + "\n";
          break;
        case 2:
          details1 = lparName + ": " + "Error \n" + "  - RcCmd=2: An array is not in good state." + "\n";
          break;
        case 3:
          details1 = lparName + ": " + "Error \n"
              + "  - RcCmd=3: There is not any pdisks from issdload -s" + "\n";
          break;
        case 4:
          details1 = lparName + ": " + "Error \n"
              + "  - RcCmd=4: Not all pdisks on the adapter are available." + "\n";
          break;
        case 5:
          details1 = lparName + ": " + "Error \n" + "  - RcCmd=5: A pdisk is not in a good state." + "\n";
          break;
        case 6:
          details1 = lparName + ": " + "Error \n" + "  - RcCmd=6: An enclosure is not in a good state." + "\n";
          break;
        case 7:
          details1 = lparName + ": " + "Error \n"
              + "  - RcCmd=7: There are no adapters available." + "\n";
          break;
        case 8:
          details1 = lparName + ": " + "Error \n" + "  - RcCmd=8: There is a loop problem." + "\n";
          break;
        case 9:
          details1 = lparName + ": "
              + "Error \n"
              + "  - RcCmd=9: Invalid input parameters to dacheckloadstate; contact next level of support"
              + "\n";
          break;
        case 10:
          details1 = lparName + ": " + "Error \n" + "  - RcCmd=10: There are insufficient spares." + "\n";
          break;
        case 28:
          details1 = lparName + ": " + "Error \n"
              + "  - RcCmd=28: Faild to run dacheckloadstate command on lpar." + "\n";
          break;
      }

      // RcCmd!=0
      // Also, get the dacheckloadstate output from the log file.
      String logfile = "";
      CtInt32 ctInt32Rc;
      CtInt32 ctInt32RcCmd2;
      // The log is copied from the partition under the same name, and the cat below reads it from
      // /var/adm/mm, so that path and the log file name must stay in step.
      Map[] returnResults = RMCJavaHelper.receiveFileFromPartition(sfPartition, logfileName, logfileName);
      Map resultMap2 = RMCJavaHelper.extractActionResult(returnResults, "ResponseError|Rc|RcCmd");
      if (resultMap2.isEmpty()) {
        error = true;
        details = "FAILED";
        details1 = lparName + ": " + "receiveFileFromPartition" + " has no return of ResponseError"
            + ", Rc and RcCmd" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      responseError = (String) resultMap2.get("ResponseError");
      // From here on a failure only adds a line to the RcCmd message and returns it; the result
      // stays FAILED either way.
      if (responseError != null) {
        details1 = details1 + "  - receiveFileFromPartitiion responseError=" + responseError + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      ctInt32Rc = (CtInt32) resultMap2.get("Rc");
      if (ctInt32Rc == null) {
        details1 = details1 + "  - receiveFileFromPartitiion Rc = null" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      if (ctInt32Rc.getData() != 0 /* Error */) {
        details1 = details1 + "  - receiveFileFromPartitiion Rc=" + ctInt32Rc + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      ctInt32RcCmd2 = (CtInt32) resultMap2.get("RcCmd");
      if (ctInt32RcCmd2 == null) {
        details1 = details1 + "  - receiveFileFromPartitiion RcCmd = null" + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      if (ctInt32RcCmd2.getData() != 0 /* Error */) {
        details1 = details1 + "  - receiveFileFromPartitiion RcCmd=" + ctInt32RcCmd2 + "\n";
        traceDetails(error, details, details1, key);
        traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
        return new Details(error, details, details1, key);
      }
      try {
        CommandLineData commandLineData = CmdLineHelper.runCommand(new String[] { "/bin/cat",
            "/var/adm/mm/dacheckloadstate.log" });
        int returnCode = commandLineData.getReturnCode();
        if (returnCode == 0) {
          String stdout = commandLineData.getStdout();
          traceDebug(stdout);
          if (stdout != null) {
            // Lines that parse as a whole integer are dropped and all others are kept with a "  -
            // " prefix; e.g. "3" is dropped while "pdisk2 not available" and " 3", which has a
            // leading space, are kept.
            String[] lines = stdout.split("\n");
            // keep only the lines that are not plain numbers
            for (int i = 0; i < lines.length; i++) {
              try {
                Integer.parseInt(lines[i]);
              }
              catch (NumberFormatException e) {
                logfile = logfile + "  - " + lines[i] + "\n";
              }
            }
            details1 = details1 + logfile;
          }
          else {
            details1 = details1 + "  - " + "/bin/cat /var/adm/mm/dacheckloadstate.log " + "command"
                + "  failed to return output." + "\n";
          }
        }
        else {
          String stdout = commandLineData.getStdout();
          String stderr = commandLineData.getStderr();
          details1 = details1 + stdout + "\n\n" + stderr;
          traceForce("<--> SFStateRetriever.verifyDaLoadState(beanSFPartition) stdout " + stdout);
          traceForce("<--> SFStateRetriever.verifyDaLoadState(beanSFPartition) stderr " + stderr);
        }
      }
      catch (Exception e) {
        traceForce("Exception: " + getStackBacktrace(e));
        details1 = details1 + "  - Failed to run the /bin/cat comand.\n\n." + e.toString();
      }
    }
    catch (Exception e) {
      traceForce("Exception: " + getStackBacktrace(e));
      error = true;
      details = "FAILED";
      details1 = lparName + ":" + "Failed to invoke action " + actionName + ".\n\n." + e.toString();

    }
    traceDetails(error, details, details1, key);
    traceEntry("<-- SFStateRetriever.verifyDaLoadState(beanSFPartition) exit");
    return new Details(error, details, details1, key);
  } // end Details verifyDaLoadState(RMCResourceServiceDataBean sfPartition)

  /**
   * Writes with the T mask only when tracing is at level 1 or higher.
   */
  protected void traceEntry(String message) {
    if (1 <= Trace.LEVEL) {
      callTrace(TRACE_MASKT, message);
    }
  }

  /**
   * Writes with the F mask with no level check, so these messages are always passed to Trace.
   */
  protected void traceForce(String message) {
    callTrace(TRACE_MASKF, message);
  }

  /**
   * Uses the same level-1 threshold as traceEntry, but writes with the D mask.
   */
  protected void traceDebug(String message) {
    if (1 <= Trace.LEVEL) {
      callTrace(TRACE_MASKD, message);
    }
  }

  /**
   * All three tracing helpers pass through here, so overriding this one method changes where their
   * messages go.
   */
  protected void callTrace(String mask, String message) {
    Trace.trace(mask, message);
  }

  /**
   * Writes every field of a result as four forced trace lines.
   */
  protected void traceDetails(boolean isError, String details, String moreDetails, String key) {
    traceForce("<--> key: " + key);
    traceForce("<--> isError: " + isError);
    traceForce("<--> displayData: " + details);
    traceForce("<--> details: " + moreDetails);
  }

  /**
   * Index 1 of the new exception's stack trace is the method that called this one, index 0 being
   * this method itself.
   */
  protected String getCurrentMethodName() {
    String methodName = null;
    Exception t = new Exception();
    StackTraceElement[] elements = t.getStackTrace();
    methodName = elements[1].getMethodName();
    return methodName;
  }

  /**
   * Prints the exception's stack trace into an in-memory writer and returns it as a string for the
   * trace.
   */
  protected String getStackBacktrace(Exception e) {
    String rc = null;
    CharArrayWriter caw = new CharArrayWriter();
    PrintWriter pw = new PrintWriter(caw);

    e.printStackTrace(pw);
    rc = caw.toString();
    return rc;
  }

  /**
   * Checks that the HMC holds IBM.EssStorageFacilitySystem and IBM.EssStorageFacilityPartition
   * objects for the given MTMS, each in a quantity of at least two. The partition query also
   * resets sfi_count_ and fills the LPAR name and location code arrays. The display is "Good" or
   * "NotGood".
   */
  public Details verifyGenesisObjectsOnHMC(String sfMtms)
  {
    boolean isError = false;
    String details = null;
    String returnDetails = null;
    String key = getKey("VerifyGenesisObjectsOnHMC");
    StringBuffer sb = new StringBuffer();
    try {
      String selStr = "storageFacilityMTMS=='" + sfMtms + "'";
      String className = "IBM.EssStorageFacilitySystem";

      // detailsStr is appended straight after each query because the next query resets it.
      if (queryHMCLocalClasses(className, selStr) == true) {
        isError = true;
        details = "NotGood";
      }
      sb.append(detailsStr);
      className = "IBM.EssStorageFacilityPartition";
      if (queryHMCLocalClasses(className, selStr) == true) {
        isError = true;
        details = "NotGood";
      }
      sb.append(detailsStr);
      if (!isError)
        details = "Good";
      returnDetails = sb.toString();
    }
    catch (Exception e) {
      isError = true;
      details = "Error";
      returnDetails = "Exception while querying for storageFacilityPartition/system objects.\n\n" + e.toString();

    }
    return new Details(isError, details, returnDetails, key);
  }

  /**
   * Reads the first IBM.EssStorageFacility match for the given MTMS from the HMC, saves both
   * managed system MTMS values and a one-row sf_list_, and passes only when the install state
   * equals 4. The display is PASSED or FAILED, and the detail text states which case applied.
   */
  public Details queryStorageFacility(String sfMtms) {
    boolean isError = false;
    String className = null;
    String details = null;
    String key = getKey("verifySFGenesisObjectsOnHMC");

    String selStr = "storageFacilityMTMS=='" + sfMtms + "'";
    try {
      className = "IBM.EssStorageFacility";
      Vector sfObjects = (Vector) RMCJavaHelper.findResource(className, selStr, true, false, "LC");
      if ((sfObjects = (Vector) RMCJavaHelper.filterDataBeans(sfObjects)) == null) {
        isError = true;
        detailsStr = "Please check if " + className + " objects\n" + " exist on the HMC for " + selStr + "\n";
      }
      else {
        Vector attrs = new Vector();
        attrs.add("storageFacilityInstallState");
        attrs.add("storageFacilityNumber");
        attrs.add("managedSystem0MTMS");
        attrs.add("managedSystem1MTMS");
        attrs.add("storageFacilityMTMS");
        HashMap[] maps = RMCJavaHelper.getAttributeData(sfObjects, attrs);

        int state = 0;
        if ((maps != null) && (maps.length > 0)) {
          // Only the first map is read, even when the query matches more than one facility.
          state = ((CtInt32) maps[0].get("storageFacilityInstallState")).getData();
          int sfnum = ((CtInt32) maps[0].get("storageFacilityNumber")).getData();
          String mtmtStr = ((CtString) maps[0].get("storageFacilityMTMS")).getData();
          ms_mtms0_ = ((CtString) maps[0].get("managedSystem0MTMS")).getData();
          ms_mtms1_ = ((CtString) maps[0].get("managedSystem1MTMS")).getData();
          // Row layout: index 0 holds the MTMS, 1 the install state and 2 the facility number, all
          // as strings.
          sf_list_ = new String[1][3];
          sf_list_[0][0] = mtmtStr;
          sf_list_[0][1] = "" + state;
          sf_list_[0][2] = "" + sfnum;
          if (state != 4) {
            isError = true;
            details = "The storageFacilityInstallState is not 4.\n";
          }
          else
            details = "IBM.EssStorageFacility available\n";
        }
        else {
          details = "Failed to retrieve storageFacilityInstallState from IBM.EssStorageFacility" + "\n";
          isError = true;
        }
      }
    }
    catch (Exception e) {
      details = "IBM.EssStorageFacility - Exception\n";
      isError = true;
    }

    String rmcstate = null;
    if (isError)
      rmcstate = "FAILED";
    else
      rmcstate = "PASSED";
    return new Details(isError, rmcstate, details, key);
  }

  /**
   * Queries a class on the HMC in LC scope through filterDataBeans and fails if fewer than two
   * objects come back. For the partition class it also sets sfi_count_ to half the number of
   * objects and copies each object's location code and LPAR name into the two arrays; on success
   * detailsStr is replaced by an "available" message.
   */
  private boolean queryHMCLocalClasses(String className, String selStr)
  {
    boolean error = false;
    String details = null;
    detailsStr = null;
    try {
      Vector resourceList = (Vector) RMCJavaHelper
          .filterDataBeans((Vector) RMCJavaHelper.findResource(className, selStr, true, false, "LC"));

      if ((resourceList == null) || (resourceList.size() < 2)) {
        error = true;
        detailsStr = "Please check if " + className + " objects\n" + " exist on the HMC for " + selStr + "\n";
      }
      else {
        if (className.equals("IBM.EssStorageFacilityPartition")) {
          // Integer division: four partitions give two images, and five also give two.
          sfi_count_ = resourceList.size() / 2;

          Vector attrs = new Vector();
          attrs.add("locationCode");
          attrs.add("lparName");
          HashMap[] maps = RMCJavaHelper.getAttributeData(resourceList, attrs);

          int count = 0;
          if ((maps != null) && (maps.length > 0)) {
            count = maps.length;
            lparLocCodeArray_ = new String[count];
            lparNameArray_ = new String[count];
          }
          else {
            detailsStr = "Failed to retriever locationCode from " + className + "\n";
            error = true;
          }

          // The arrays are sized from the same map count, so the two arrays stay index-aligned for
          // each partition.
          count = maps.length;
          for (int i = 0; i < count; i++) {
            lparLocCodeArray_[i] = ((CtString) maps[i].get("locationCode")).getData();
            lparNameArray_[i] = ((CtString) maps[i].get("lparName")).getData();
          }

        }
        detailsStr = className + " available for " + selStr + "\n";
      }
    }
    catch (Exception e) {
      details = selStr + "**" + className + "** - Exception";
      details = details + e.toString() + "\n";
      detailsStr = details;
      error = true;
    }
    return error;
  }

  /**
   * For each LPAR, runs rsQueryPinnedData.sh -p on the partition and reports whether pinned data
   * exists. When the run returns true, the static RMCJavaHelper fields responseError, Rc and RcCmd
   * are examined: RcCmd 1 means pinned data, which fails the check and triggers a -v run for
   * details; RcCmd 0 means none; any other value fails and fetches the -p output. A false return
   * is reported as no pinned data.
   */
  public Details queryPinnedData()
  {
    boolean isError = false;
    String key = getKey("QueryPinnedData");

    if (1 <= Trace.LEVEL) {
      Trace.trace("EHMCEOCT", "SFStateRetriever.queryPinnedData()->");
    }
    String details = "";
    String returnDetails = "";

    int lparCount = _sf.getLparCount();
    String sfMtms = _sf.getSfMtms();
    String localfileName = "pinnedDataQuery.txt";
    String localfileNameDetail = "pinnedDataDetails.txt";
    String localCmdP = "/usr/lpp/searas/bin/rsQueryPinnedData.sh -p";
    String localCmdV = "/usr/lpp/searas/bin/rsQueryPinnedData.sh -v";
    String cecMt = null;
    String cecMs = null;

    String[] lparNames = _sf.getAllLparNames();
    String[] lparProps = null;

    for (int i = 0; i < lparCount; i++) {
      lparProps = _sf.getLparProperties(lparNames[i]);
      String locationCode = lparProps[2]; // HMC location code
      String lpar_id = lparProps[0]; // LPAR ID
      Trace.trace("EHMCEOCT", "<->SFStateRetriever.queryPinnedData():Processing for queryPinnedData.sh : lparID=" + lpar_id
          + " locationCode=" + locationCode);
      cecMt = null;
      cecMs = null;

      // Take the CEC machine type-model and serial from the location code
      StringTokenizer st = new StringTokenizer(locationCode, "*-.", false);
      // Each LPAR's section starts with its own header line, whatever happens below.
      returnDetails = returnDetails + "LPAR : " + lparNames[i] + "\n";
      while (st.hasMoreTokens() && st.countTokens() == 4) {
        cecMt = st.nextToken();
        cecMt = cecMt + "-" + st.nextToken();
        cecMs = st.nextToken();
      }

      // Got all the data, now run the command.
      if (cecMt != null && cecMs != null && lpar_id != null && locationCode != null) {
        // first run command with -p option
        try {
          if (RMCJavaHelper.runCmdOnPartition(lpar_id, cecMt, cecMs, localCmdP, localfileName)) {
            // responseError, Rc and RcCmd are static fields read straight after the call above, so
            // any other RMCJavaHelper call placed between them would change what is read here.
            String responseError = RMCJavaHelper.responseError;

            if (responseError != null) {
              isError = true;
              returnDetails = returnDetails + lparNames[i] + ": QueryPinnedData.sh -p: command " + ":Failed:"
                  + "responseError=" + responseError + "\n";
            }
            else {
              int rc = RMCJavaHelper.Rc;
              if (rc == 0) {
                int rcmd = RMCJavaHelper.RcCmd;
                // Pinned data fails the check by itself, even if the -v details that follow are
                // read without trouble.
                if (rcmd == 1) {

                  // This means pinned data exists
                  isError = true;
                  // If there is pinned data, run the command with -v
                  // option to get details
                  if (RMCJavaHelper.runCmdOnPartition(lpar_id, cecMt, cecMs, localCmdV, localfileNameDetail)) {
                    isError = true;
                    responseError = RMCJavaHelper.responseError;
                    if (responseError != null) {
                      isError = true;
                      returnDetails = returnDetails + lparNames[i] + ": QueryPinnedData.sh -v: command "
                          + ":Failed:" + "responseError=" + responseError + "\n";
                    }
                    else {
                      rc = RMCJavaHelper.Rc;
                      if (rc != 0) {
                        returnDetails = returnDetails
                            + "Failed to run  rsQueryPinnedData.sh -v command with returnCode:" + rc
                            + ".\n\n";
                      }
                      else if (RMCJavaHelper.RcCmd != 0) {
                        returnDetails = returnDetails + "rsQueryPinnedData.sh -v "
                            + " command failed " + " with return code "
                            + RMCJavaHelper.RcCmd + ".\n\n";
                      }

                    }
                    Trace.trace("EHMCEOCT",
                        "<->SFStateRetriever.queryPinnedData():Failed to read detailsusing -v option");
                  }
                  else {
                    // A false return means the .PinnedDetails file was copied, so it is read from
                    // /var/adm/mm and added to the report.
                    if (!RMCJavaHelper.getFileFromPartition(lpar_id, cecMt, cecMs, lparNames[i] + ".PinnedDetails",
                        localfileNameDetail)) {
                      String output = HMCStateRetriever.readfile("/var/adm/mm/", lparNames[i]
                          + ".PinnedDetails");

                      Trace.trace("EHMCEOCT",
                          "<->SFStateRetriever.queryPinnedData():Result of comand with -v option = " + output);
                      returnDetails = returnDetails + output + "\n\n";
                    }
                    else {
                      // Failed to get the output file from LPAR
                      isError = true;
                      returnDetails = returnDetails
                          + "Failed to read output of rsQueryPinnedData.sh -v command.\n\n";
                      Trace.trace("EHMCEOCT",
                          "<->SFStateRetriever.queryPinnedData():Failed to get file form partition");
                    }
                  }
                }
                else if (RMCJavaHelper.RcCmd == 0) {
                  // No pinned data
                  returnDetails = returnDetails + "No Pinned data ";
                }
                else {
                  // rsQueryPinnedData.sh returned a code other than 0 and 1
                  isError = true;
                  // Unexpected -p codes fail the check, and the .PinnedQuery file is then fetched
                  // to add whatever output the command left.
                  returnDetails = returnDetails + "rsQueryPinnedData.sh -p command failed with returnCode:"
                      + RMCJavaHelper.RcCmd + "\n\n";

                  // lets retrive more details.
                  if (!RMCJavaHelper.getFileFromPartition(lpar_id, cecMt, cecMs,
                      lparNames[i] + ".PinnedQuery", localfileName)) {
                    String output = HMCStateRetriever.readfile("/var/adm/mm/", lparNames[i]
                        + ".PinnedQuery");

                    Trace.trace("EHMCEOCT",
                        "<->SFStateRetriever.queryPinnedData():output of command with -p option = " + output);

                    if (output != null && output.length() > 0) {
                      returnDetails = returnDetails + output + "\n\n";
                    }
                    else {
                      returnDetails = returnDetails + "\nNo additional details available." + "\n\n";
                    }
                  }
                  else {
                    returnDetails = returnDetails + "\nNo additional details of output from "
                        + " rsQueryPinnedData.sh -p.\n\n";
                    Trace.trace("EHMCEOCT", "<->SFStateRetriever.queryPinnedData():Failed to get file form partition");
                  }

                }
              }
              else {
                // the command returned a non-zero Rc; get its output from the log file
                isError = true;
                returnDetails = returnDetails + "Failed to run  rsQueryPinnedData.sh command with "
                    + "Returncode:" + RMCJavaHelper.Rc + "\n\n";
                if (!RMCJavaHelper.getFileFromPartition(lpar_id, cecMt, cecMs,
                    lparNames[i] + ".PinnedQuery", localfileName)) {
                  String output = HMCStateRetriever.readfile("/var/adm/mm/", lparNames[i]
                      + ".PinnedQuery");
                  Trace.trace("EHMCEOCT",
                      "<->SFStateRetriever.queryPinnedData():output of command with -p option = " + output);

                  if (output != null && output.length() > 0) {
                    returnDetails = returnDetails + output + "\n\n";
                  }
                  else {
                    returnDetails = returnDetails + "\nNo additional details available." + "\n\n";
                  }
                }
                else {
                  returnDetails = returnDetails + "\nNo additional details of output from "
                      + " rsQueryPinnedData.sh -p.\n\n";
                  Trace.trace("EHMCEOCT", "<->SFStateRetriever.queryPinnedData():Failed to get file form partition");
                }

              }
            }
          }
          else {

            // rsQueryPinnedData.sh -p succeeded: no pinned data
            returnDetails = returnDetails + "\n" + "No Pinned data.\n\n";

          }
        }
        catch (Exception e) {
          // An exception only ends this LPAR's processing; the loop goes on with the next LPAR.
          isError = true;
          returnDetails = returnDetails + "\n" + "Exception occurered in the process of querying.\n " + e.toString()
              + "\n\n";
        }

      }
      else {
        isError = true;
        returnDetails = returnDetails + "Failed to retrieve CecMT. CecMS from LPAR " + "\n\n";
      }

    }
    if (isError)
      details = "FAILED";
    else
      details = "PASSED";
    return new Details(isError, details, returnDetails, key);
  }

  /**
   * Runs the partition listing check on a CheckPartitionsThread for both managed systems and polls
   * it. Each poll sleeps 8 seconds, and after 15 sleeps, 120 seconds in all, a thread still alive
   * is interrupted and the check fails as hung. Otherwise the thread's own Details is returned,
   * with a warning added when it passed slowly.
   */
  public Details verifyLargeFileTransferThread() {
    Trace.trace("EHMCEOCT", "-> SFStateRetriever.VerifyLargeFileTransferThread()");
    Details returnValue = null;
    boolean isError = false;
    String details = null;
    String key = getKey("VerifyLargeFileTransfer");
    try {
      String cec0_mtms = _sf.getCec0Mtms();
      String cec1_mtms = _sf.getCec1Mtms();
      CheckPartitionsThread thread = new CheckPartitionsThread(cec0_mtms, cec1_mtms, key);

      thread.start();
      int i = 0;
      // The sleep count i also measures elapsed time: i sleeps mean about i times 8 seconds of
      // waiting.
      while (thread.isAlive() == true) {
        if (i < 15) {
          Thread.sleep(8000);
          i++;
        }
        else {
          Trace.trace("EHMCEOCT", "<-> SFStateRetriever.VerifyLargeFileTransferThread():" + "still running after 120 sec ");
          Trace.trace("EHMCEOCT", "<-> SFStateRetriever.VerifyLargeFileTransferThread():" + "Killing thread ");
          thread.interrupt();
          details = "lspartiton command HANGED";
          returnValue = new Details(true, "FAILED", details, key);
          break;
        }
      }

      // returnValue is still null only when the thread finished before the timeout, so its result
      // is taken.
      if (returnValue == null) {
        // The thread's result is returned as it is, so a null in thread.details becomes a null
        // result.
        returnValue = thread.details;
        // i greater than 3 means at least four sleeps, 32 seconds of waiting, before the thread
        // ended; only a passing result gets the warning, and its error flag, display and key are
        // kept.
        if (i > 3 && returnValue != null && returnValue.isError() == false) {
          String tmp = returnValue.getDetailsData();
          tmp = "WARNING: lspartition command took more than 20 sec to complete. \n"
              + "Please make sure all the configurations are set correctly.\n" + tmp;
          returnValue = new Details(returnValue.isError(), returnValue.getDisplayData(), tmp, returnValue.getKey());
        }
      }
    }
    catch (Exception e) {
      Trace.trace("EHMCEOCT", "!<-> SFStateRetriever.VerifyLargeFileTransferThread():" + "EXCEPTION:" + e.toString());

      isError = true;
      returnValue = new Details(isError, "FAILED", "Exception:" + e.toString(), key);
    }
    Trace.trace("EHMCEOCT", "<- SFStateRetriever.VerifyLargeFileTransferThread()");

    return returnValue;
  }

  /**
   * Returns true when lspartition output looks wrong. The text is split on ';' into entries and
   * each entry on ':'; an entry without exactly three parts returns true at once, and an entry
   * whose third part is not "3" sets true but checking goes on. For example "a:b:3;c:d:3" gives
   * false, "a:b:3;c:d:2" gives true, "a:b" gives true, and null gives true.
   */
  public boolean validateLspartitionData(String lsPartitionData) {

    boolean returnValue = false;
    if (lsPartitionData != null) {
      Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLspartitionsData()  1 ");
      StringTokenizer st1 = new StringTokenizer(lsPartitionData, ";", false);
      StringTokenizer st2 = null;
      Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLspartitionData()  2  " + "token count:new "
          + st1.countTokens());

      while (st1.hasMoreTokens()) {
        Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLspartitionData()  3 ");
        String token = st1.nextToken();
        // StringTokenizer skips empty parts, so "a::3" yields two tokens and counts as malformed.
        st2 = new StringTokenizer(token, ":", false);
        Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLspartitionData()  4  " + "token count:new "
            + st2.countTokens());
        if (st2 != null && st2.countTokens() == 3) {
          Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLsPartitionData()  5 ");
          String token1 = st2.nextToken();
          String token2 = st2.nextToken();
          String node = st2.nextToken();
          Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLsPartitionData() 1:2:3= "
              + token1 + ":" + token2 + ":" + node);
          if (!node.equals("3")) {
            Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLsPartitionData()" + " token!='3' 6 ");
            returnValue = true;
          }
        }
        else {
          returnValue = true;
          break;
        }
      }
    }
    else {
      returnValue = true;

      Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLsPartitionData()  " + ":command returned nothing ");
    }
    Trace.trace(TRACE_MASKD, "<--> SFStateRetriever.validateLsPartitionData()  " + "returning: " + returnValue);
    return returnValue;

  }

  /**
   * Returns the display key mapped to the internal name, or the name itself when the map has no
   * entry.
   */
  public String getKey(String oldKey)
  {
    String newKey = (String) keyDisplayValueMap.get(oldKey);
    if (newKey == null)
      newKey = oldKey;
    return newKey;
  }

  /**
   * Counts the DDMs in state 9 or 10 across every image of the facility, or returns a negative
   * code: -1 for an exception, -2 when no image is found, -3 when any image has no DDM objects.
   * getDDMErrorDetails turns each result into text.
   */
  public int queryBadDdms() {

    Trace.trace(TRACE_MASKT, "--> SFStateRetriever.queryBadDdms() ");
    int rc = 0;

    final String className1 = "IBM.EssStorageFacilityImage";
    final String className2 = "IBM.EssDDM";
    final String scope = "DM";

    try {
      String storageFacilityMTMS = _sf.getSfMtms();

      StringBuffer sb = new StringBuffer("storageFacilityMTMS");
      sb.append(" == ");
      sb.append("'" + storageFacilityMTMS + "'");
      String selStr = new String(sb);

      Vector attrNames = new Vector();
      attrNames.add("storageFacilityImageMTMS");

      Collection resourceList = RMCJavaHelper.findResource(className1, selStr, attrNames, null, scope);

      if ((resourceList == null) || (resourceList.size() == 0)) {
        rc = -2;

        // This failure is printed to standard output rather than written to the trace.
        System.out.println("Failed to retrieve SFI objects. " + "Cannot query DDM objects");
      }
      else {
        Trace.trace(TRACE_MASKT, "<-> SFStateRetriever.queryBadDdms():" + "Found sfi objects");
        Iterator iter_sfi = resourceList.iterator();
        while (iter_sfi.hasNext()) {
          RMCResourceServiceDataBean rsrc = (RMCResourceServiceDataBean) iter_sfi.next();
          // The image MTMS is read from the bean's properties, since the query asked for that
          // attribute.
          Map prop = rsrc.getProperties();
          String sfi_mtms_ = ((CtString) prop.get("storageFacilityImageMTMS")).getData();
          String peerDomain = sfi_mtms_.replace('*', '.');

          StringBuffer sb1 = new StringBuffer("storageFacilityImageMTMS");
          sb1.append(" == ");
          sb1.append("'" + sfi_mtms_ + "' && ActivePeerDomain == '" + peerDomain + "'");

          String selStr1 = new String(sb1);
          Vector attrNames1 = new Vector();
          attrNames1.add("state");
          Trace.trace(TRACE_MASKT, "<-> SFStateRetriever.queryBadDdms():" + "Querying DDM's for SFI : "
              + sfi_mtms_);
          Collection resourceList1 = RMCJavaHelper.findResource(className2, selStr1, attrNames1, null, scope);
          if ((resourceList1 == null) || (resourceList1.size() == 0)) {
            Trace.trace(TRACE_MASKT, "<-> SFStateRetriever.queryBadDdms():"
                + "No ddm objects return by query");
            // Returns at once, dropping any count gathered from earlier images.
            rc = -3;
            return rc;
          }

          Iterator iter_ddm = resourceList1.iterator();
          Trace.trace(TRACE_MASKT, "<-> SFStateRetriever.queryBadDdms():" + "DDM obj rsrcCt :"
              + resourceList1.size());
          while (iter_ddm.hasNext()) {
            RMCResourceServiceDataBean rsrc1 = (RMCResourceServiceDataBean) iter_ddm.next();
            Map prop1 = rsrc1.getProperties();
            int val = ((CtInt32) prop1.get("state")).getData();
            // Both states count toward the result; getDDMErrorDetails describes them as failed and
            // failed-deferred service.
            if ((val == 9) || (val == 10))
              rc++;
            Trace.trace(TRACE_MASKT, "<-> SFStateRetriever.queryBadDdms():" + "RetrievedProperties are :"
                + prop1.toString());
          }
        }

      }
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKT, "queryDDM class():EXCEPTION:" + e.toString());
      rc = -1;
    }

    return rc;
  }

  /**
   * Turns a queryBadDdms result into text: 0 passes, -1, -2 and -3 name the failed query, and any
   * other value, including a positive count of bad DDMs, gives the bad-DDM message.
   */
  public String getDDMErrorDetails(int rc) {
    Trace.trace(TRACE_MASKT, "--> SFStateRetriever.getDDMErrorDetails():intput:" + rc);
    String details = null;
    if (rc == 0)
      details = "Checked all DDMs. Ok to invoke checkdaloadstate script.";
    else if (rc == -1)
      details = "Error occured when querying for DDMs to check the state of DDM's";
    else if (rc == -2)
      details = "Attempt to retrieve StorageFacilityImage MTMS failed. Please verify if "
          + "\n IBM.EssStorageFacilityImage object is acessible from commandline via RMC";
    else if (rc == -3)
      details = "Attempt to retrieve DDMs state failed. Please verify if "
          + "\n IBM.EssDDM ojects are acessible from commandline via RMC";
    else
      details = "Found some of the DDM's in state 9(failed) and/or 10(failed-deferred service). \n"
          + "daLoadStateCheck should not be run when DDMs are in state 9 or 10.";
    Trace.trace(TRACE_MASKT, "<-- SFStateRetriever.getDDMErrorDetails():returning:" + details);
    return details;
  }
}
