package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class is a wrapper that performs various installation verification actions.
 * 
 */
public class FieldInstallVerifier {

  /**
   * Only ever written into the constructor's entry and exit traces.
   */
  private static final String CMVC = "128329";

  // These constants are used for defining Trace ids only
  private static final String CALLER_ID = "EINSTFI";

  /**
   * Trace mask used by the four-argument sendCallHomeData overload and by composeMessage.
   */
  private static final String TRACE_MASKT = CALLER_ID + "T"; // Enables info level tracing traces

  // //////////////////////////////////////
  // Messages used to display to user
  // //////////////////////////////////////
  private static final String title = CALLER_ID + "000";

  /**
   * Each message id is CALLER_ID plus a three digit suffix; getCompositeMessageID may append
   * parameters after a caret.
   */
  private static final String rackMsgId = CALLER_ID + "001";

  private static final String rioMsgId_v = CALLER_ID + "002";

  private static final String rioMsgId_cp = CALLER_ID + "003";

  private static final String rioMsgId_Anal = CALLER_ID + "004";

  private static final String hwResMsgId_v = CALLER_ID + "005";

  private static final String hwResMsgId_c = CALLER_ID + "006";

  private static final String tzTitle = CALLER_ID + "010";

  private static final String timeZoneMsgId = CALLER_ID + "011";

  // flags to enable/disable verify functions
  private static final boolean runVerifyRack = true;

  private static final boolean runRioTopology = true;

  /**
   * Never read in the shown code, so no hardware resource check runs and hwResMsgId_v and
   * hwResMsgId_c go unused.
   */
  private static final boolean runHardwareResource = false;

  /**
   * Number of sync commands sent to each partition after chtz; each one is followed by a 20 second
   * sleep.
   */
  private final int MAX_SYNC = 3;

  /**
   * Reference codes of the service events used for the calls home
   */
  public static final String SRC_SUCCESS_SEND_PMR = "BE9A0003";

  /**
   * Each source code pairs status and logdata: success or failure, combined with PMR only or with
   * log data.
   */
  public static final String SRC_FAILURE_SEND_PMR = "BE9A0004";

  public static final String SRC_SUCCESS_SEND_DATA = "BEFA0001";

  public static final String SRC_FAILURE_SEND_DATA = "BEFA0002";

  /**
   * These are the keys that are used to store and retrieve values from the maps uses to contain those values
   */
  public static final String CallHomeContactNameKey = "ContactName";

  /**
   * Both keys are read from the contact map by encodeMap and composeMessage, falling back to a
   * default when absent.
   */
  public static final String CallHomeTelephoneKey = "Telephone";

  /**
   * These constants are the default "messages" that are sent with calls home.
   */
  public static final String CallHomeTextSuccessfulInstall =

  "Installation of the Storage Facility and DDM certify completed \n"
      + "successfully.  Please inform the customer or the SR that the \n" + "installation is now complete.\n"

      // The following lines are filled in via a
      // format with the name and phone number values.
      + "The SR provided the following contact details:\n" + "Contact name: {0}\n" + "Contact phone: {1}";

  /**
   * Carries no placeholders, so the contact values passed to composeMessage are not used for this
   * text.
   */
  public static final String CallHomeTextFailedInstall =

  "Installation of the Storage Facility failed because a problem \n"
      + "was found during DDM Certify.\n"
      + "Please review the Open Serviceable Events for this Storage \n"
      + "Facility to determine the cause of the failure.\n" + "This PMR is for information only and can be closed.";

  /**
   * {0} receives "Success" or "Failure" and {1} the InstallTrack log path.
   */
  public static final String CallHomeTextDataOny =

  "Field Install Storage Facility ended with ({0}): \n" + "Files {1} and /opt/ccfw/data/actzuict.dat were sent.";

  // Standard constructor
  /**
   * Constructor for FieldInstallVerifier
   */
  public FieldInstallVerifier(StorageFacilityInstaller installer) {
    // The installer is only used for tracing and is not kept; every method takes its own handler.
    installer.traceEntry("-> FieldInstallVerifier....ctor() CMVC=" + CMVC);

    installer.traceEntry("<- FieldInstallVerifier....ctor() CMVC=" + CMVC);

  }

  /**
   * Returns false on the first failing partition, after showing an error; any exception is traced
   * and also gives false.
   */
  public boolean verifyHardwareConfigurations(String tmpDir, String SF_MTMS, GUIProxy guiUtilProxy,
      StorageFacilityInstaller FieldInstallHandler) {
    FieldInstallHandler.traceEntry("-> FieldInstallVerifier.verifyHardwareConfigurations SF_MTMS=" + SF_MTMS);

    try {
      // Passed to QueryRMC as its final argument for the partition query.
      boolean searchRmcEntriesOnly = true;
      CtString ctString = null;
      Map partitionDataMap[] = null;

      // build a query string
      // The RIO topology checks run on the managed system of each partition
      // of the storage facility, so the MTMS of every partition is queried.

      Vector partitionNameSpaceVector = new Vector();
      // Attributes read back for each partition; only managedSystemMTMS is used in the commands
      // below.
      partitionNameSpaceVector.add("managedSystemMTMS");
      partitionNameSpaceVector.add("lparName");
      // The MTMS is placed between single quotes in the query, so a value containing a quote
      // changes the query.
      String query = "storageFacilityMTMS" + " == '" + SF_MTMS + "'";

      // Verify the rack after installation

      if (runVerifyRack == true) {
        StorageFacilityManager sffm = new StorageFacilityManager();
        Map resourceDataMap = sffm.findStorageFacility(SF_MTMS);
        // Any nonzero result ends the verification before partitions are queried.
        int rackResults = sffm.verifyDiscoverRacks(resourceDataMap);
        FieldInstallHandler.traceForce("<- FieldInstallVerifier.verifyDiscoverRack " + SF_MTMS + " (rackResults=" + rackResults + ")");
        if (rackResults != 0) {
          showErrorMessage(guiUtilProxy, FieldInstallHandler, title, rackMsgId, new String[] { SF_MTMS }, true);

          return false;
        }
      }

      // If no partition matches, the loop never runs and the method returns true without a RIO
      // check.
      partitionDataMap = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", partitionNameSpaceVector, query,
          searchRmcEntriesOnly);

      // Partitions are checked in the order returned; a failure leaves later partitions unchecked.
      for (int i = 0; i < partitionDataMap.length; i++) {

        // Current Rio back up for getRioTopology and compareRioTopology
        String Cur_Rio_CFG = "currRioCfg.";

        // Original Rio backup to be read by compareRioTopology
        String Orig_Rio_CFG = "origRioCfg.";

        // This will be the MTMS of each storage facility partition as order by partitionDataMap
        String mTMS = "";
        // This will be lparName of the partition identified by its MTMS
        String lparName = "";
        String command = "";
        int rioRC = -1;

        // get MTMS

        ctString = (CtString) partitionDataMap[i].get("managedSystemMTMS");
        // A partition without managedSystemMTMS gives a null here and the exception is caught
        // below as a failure.
        mTMS = ctString.getData();

        // get lparName

        ctString = (CtString) partitionDataMap[i].get("lparName");
        // Read but not used in the commands that follow.
        lparName = ctString.getData();

        // execute getRioTopology on MTMS

        if (runRioTopology == true) {
          // Writes currRioCfg.<MTMS> under /opt/hsc/data, which the following copy expects to
          // find.
          command = "/opt/esshmc/bin/getRioTopology " + mTMS + " " + "-v";
          rioRC = FieldInstallHandler.executeCommand(command);

          FieldInstallHandler.traceForce("<- FieldInstallVerifier.getRioTopology " + mTMS + " -v (rioRC=" + rioRC + ")");

          if (rioRC != 0) {

            showErrorMessage(guiUtilProxy, FieldInstallHandler, title, rioMsgId_v, new String[] { mTMS }, true);

            return false;
          }

          // copy currRioCfg.mTMS

          command = "cp -f /opt/hsc/data/" + Cur_Rio_CFG + mTMS + " " + tmpDir + "/" + Cur_Rio_CFG + mTMS;
          // The false argument selects a different executeCommand overload from the other two
          // commands.
          rioRC = FieldInstallHandler.executeCommand(command, false);

          FieldInstallHandler.traceForce("<- FieldInstallVerifier." + command + " (rioRC=" + rioRC + ")");

          if (rioRC != 0) {
            showErrorMessage(guiUtilProxy, FieldInstallHandler, title, rioMsgId_cp, new String[] { mTMS }, true);

            return false;
          }

          // execute RioErrorAnalysis on origRioCfg.mTMS and currRioCfg.mTMS

          command = "/opt/hsc/bin/RioErrorAnalysis " + tmpDir + "/" + Orig_Rio_CFG + mTMS + " " + tmpDir + "/" + Cur_Rio_CFG + mTMS;
          rioRC = FieldInstallHandler.executeCommand(command);

          FieldInstallHandler.traceForce("<- " + command + " (rioRC=" + rioRC + ")");

          if (rioRC != 0) {
            showErrorMessage(guiUtilProxy, FieldInstallHandler, title, rioMsgId_Anal, new String[] { mTMS }, true);

            return false;
          }
        } // end if runRioTopology
      } // for each partition
    } catch (Exception e) {
      FieldInstallHandler.traceDebug("<- FieldInstallVerifier.verifyHardwareConfigurations: " + FieldInstallHandler.getStackBacktrace(e));

      return false;
    }

    return true;

  }

  /**
   * Reads the local time zone, converts it through TimeZoneTable and runs chtz, followed by sync,
   * on each partition of the facility.
   */
  public boolean setTimeZone(String SF_MTMS, GUIProxy guiUtilProxy, StorageFacilityInstaller FieldInstallHandler) {
    FieldInstallHandler.traceEntry("-> FieldInstallVerifier.setTimeZone for " + SF_MTMS);

    try {
      // maps the HMC time zone to the argument of chtz
      HashMap timeZoneTable = (new TimeZoneTable()).getTimeZoneTable();

      // read/set timezone
      String[] args = new String[3];
      // Runs grep ^TIMEZONE /etc/sysconfig/clock, giving a line like TIMEZONE="UTC".
      args[0] = "grep";
      args[1] = "^TIMEZONE";
      args[2] = "/etc/sysconfig/clock";

      CommandLineData clDataObj = CommandLineUtilities.executeCmd(args);

      // A failing command aborts the time zone setting
      int RC = clDataObj.getReturnCode();

      // grep returns 1 when no line matches, so a missing entry also ends here as an exception.
      if (RC != 0) {
        throw new CommandLineException(clDataObj.getStderr());
      }

      String getTimeZonefromHMC = clDataObj.getStdout();

      FieldInstallHandler.traceForce("Time Zone needs to be set: getTimeZonefromHMC = " + getTimeZonefromHMC);

      String delims = "=";
      // For TIMEZONE="UTC" the split gives ["TIMEZONE", "\"UTC\""]; a line without '=' throws on
      // index 1 and is caught below.
      String[] inputTimeZone = getTimeZonefromHMC.split(delims);

      FieldInstallHandler.traceForce("Time Zone : inputZone = " + inputTimeZone[1]);

      // Strips the quotes: "\"UTC\"" becomes "UTC"; trailing whitespace or newline is trimmed
      // next.
      String inputTime = inputTimeZone[1].replaceAll("[\"]", "");

      FieldInstallHandler.traceForce("Time Zone : inputTime = " + inputTime);

      // Computed but never used.
      int lengthSF = SF_MTMS.length();
      int toSFWLength = inputTime.length();

      FieldInstallHandler.traceForce("Time Zone : inputTime = " + inputTime + " length = " + toSFWLength);

      String timeInfo = inputTime.trim();
      toSFWLength = timeInfo.length();

      FieldInstallHandler.traceForce("Time Zone : timeInfo = " + timeInfo + " length = " + toSFWLength);

      // A zone missing from the table gives null: no chtz command is sent and the install goes on.
      String resultantTimeZone = (String) timeZoneTable.get(timeInfo);
      if (resultantTimeZone == null) {
        FieldInstallHandler.traceForce("Time Zone " + timeInfo + " not found in time zone table for SF " + SF_MTMS);
        return true;
      }
      String setTZString = "chtz " + resultantTimeZone;

      FieldInstallHandler.traceForce("Time Zone to be set: " + setTZString);

      // Call Set TimeZone
      RMCClassServiceImpl localClassService = new RMCClassServiceImpl();
      HashMap environmentMap = new HashMap();

      // Sets sessionScope to "LC" on the class service before runCmdOnPartition is invoked.
      environmentMap.put("sessionScope", "LC");

      localClassService.setEnvironment(environmentMap);

      Vector nameSpace = new Vector();
      nameSpace.add("lparId");
      nameSpace.add("managedSystemMTMS");

      // Same quoted MTMS query as in verifyHardwareConfigurations.
      String query = "storageFacilityMTMS" + " == '" + SF_MTMS + "'";
      Map[] dataMap = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", nameSpace, query, true);

      if ((dataMap == null) || (dataMap.length == 0)) {
        FieldInstallHandler.traceForce("No Managed Systems were found for SF " + SF_MTMS);

        showErrorMessage(guiUtilProxy, FieldInstallHandler, tzTitle, timeZoneMsgId, new String[] { SF_MTMS }, true);

        return false;
      }

      for (int i = 0; i < dataMap.length; i++) {
        CtString returnString = (CtString) dataMap[i].get("lparId");
        String lparId = returnString.getData();

        returnString = (CtString) dataMap[i].get("managedSystemMTMS");

        // The MTMS is split at '*'; a value without '*' throws on MTMS[1], which the outer catch
        // turns into false.
        String[] MTMS = returnString.getData().split("\\*");

        // Eight positional values: two ints, MTMS parts, lparId with "00" prefixed, the command,
        // an output file name and file attributes.
        CtDataType[] nameSpaceValues = new CtDataType[] {

            new CtInt32(1), new CtString(MTMS[0]), new CtString(MTMS[1]),
            new CtString("00" + lparId), new CtInt32(0), new CtString(setTZString), new CtString("timeZone.file"),
            new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system"), };

        CtStructuredData structData = new CtStructuredData(nameSpaceValues);

        // The structured data is built once; the sync calls below pass the same object again.
        Map[] result = localClassService.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", (String) null,
            0, structData);

        if (result != null) {
          // Any responseError entry in the result stops the method before later partitions are
          // handled.
          Map actionResult = FieldInstallHandler.extractActionResult(result, "responseError");
          // Verify that there are no errors from this invocation
          if (actionResult.size() == 0) {
            // This was setting of the timezone
          } else {
            FieldInstallHandler.traceForce("runCmdOnPartition for chtz of " + SF_MTMS + " FAILED. " + actionResult);
            return false;
          }
        } else {
          FieldInstallHandler.traceDebug("runCmdOnPartition for chtz action returned null");
          return false;
        }
        // Call Sync for 3 times
        for (int syncInd = 0; syncInd < MAX_SYNC; syncInd++) {
          // the sync command is put into the values the structured data was built from
          nameSpaceValues[0] = new CtInt32(1);
          // Only the array is rewritten; whether structData sees these values depends on
          // CtStructuredData keeping the array rather than a copy.
          nameSpaceValues[1] = new CtString(MTMS[0]);
          nameSpaceValues[2] = new CtString(MTMS[1]);
          nameSpaceValues[3] = new CtString("00" + lparId);
          nameSpaceValues[4] = new CtInt32(0);
          nameSpaceValues[5] = new CtString("sync");
          nameSpaceValues[6] = new CtString("sync.file");
          nameSpaceValues[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");

          result = localClassService.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", (String) null,
              0, structData);

          if (result == null) {
            FieldInstallHandler.traceDebug("runCmdOnPartition for sync action returned null");
            return false;
          }

          Map actionResult = FieldInstallHandler.extractActionResult(result, "responseError");

          // Verify that there are no errors from this invocation
          if (actionResult.size() != 0) {
            FieldInstallHandler.traceForce("runCmdOnPartition for sync of " + SF_MTMS + " FAILED. " + actionResult);
          }

          try {
            // Give the sync command 20 seconds to finish
            FieldInstallHandler.traceForce("sleep 20 seconds");
            // Three syncs at 20 seconds each add at least one minute per partition.
            Thread.sleep(20000);
          } catch (InterruptedException ex) {
            FieldInstallHandler.traceForce("Exception: " + FieldInstallHandler.getStackBacktrace(ex));
            return false;
          }

          FieldInstallHandler.traceForce("runCmdOnPartition for sync of " + SF_MTMS + " SUCCESS. " + actionResult);
        }

      } // end for loop on dataMap partitions

    } catch (Exception e) {
      FieldInstallHandler.traceDebug("<-! FieldInstallVerifier.setTimeZone " + FieldInstallHandler.getStackBacktrace(e));
      return false;
    }

    FieldInstallHandler.traceEntry("<- FieldInstallVerifier.setTimeZone complete");

    // Runs only after every partition succeeds, adding 5 more seconds before true is returned.
    try {
      // See if we need this or we can continue without waiting
      Thread.sleep(5 * 1000);
    } catch (InterruptedException ex) {
      FieldInstallHandler.traceForce("Exception: " + FieldInstallHandler.getStackBacktrace(ex));
      return false;
    }

    return true;

  }

  /**
   * This submits an asynchronous operation for executing a class StartDDMCertifyProcess
   * 
   * @param storageFacility
   *          STRING
   * @return True if no exception occurred.
   */
  public boolean startDDMCertifyProcess(String storageFacility, boolean trigger, Map contact, StorageFacilityInstaller FieldInstallHandler) {
    // Returns true as soon as the child JVM is started; the outcome of the certify process is not
    // observed.
    FieldInstallHandler.traceEntry("-> FieldInstallVerifier.startDDMCertifyProcess");

    try {
      final String classPathProperty = "java.class.path";

      final String replace = "Yes";
      final String noReplace = "No";

      // The trigger flag is passed to the child as "Yes" or "No".
      String replaceOrNot = noReplace;
      if (trigger)
        replaceOrNot = replace;
      // setup the environment
      String classpath = System.getProperty(classPathProperty);

      // Contact values become one URL encoded argument, e.g.
      // "ContactName=J+Doe&Telephone=%3Cunspecified%3E", read back with decodeMap.
      String parameters = encodeMap(contact, new String[] { CallHomeContactNameKey, CallHomeTelephoneKey }, new String[] { "<unspecified>",
          "<unspecified>" });
      // The child runs with this JVM's class path so that StartDDMCertifyProcess can be found.
      final String[] command = new String[] { "/opt/IBMJava/jre/bin/java", "-cp", classpath,
          "com.ibm.esshmc.sfw.install.StartDDMCertifyProcess", storageFacility, replaceOrNot, parameters };
      // start the process without waiting for its completion
      Process process = Runtime.getRuntime().exec(command);

      FieldInstallHandler.traceDebug("Process " + process + " created");

    } catch (IOException e) {
      FieldInstallHandler.traceDebug("<-! FieldInstallVerifier.startDDMCertifyProcess: " + FieldInstallHandler.getStackBacktrace(e));

      return false;
    }

    FieldInstallHandler.traceEntry("<- FieldInstallVerifier.startDDMCertifyProcess complete");

    return true;
  }

  /**
   * Hides the busy dialog first so the error panel is visible; display failures are only traced.
   */
  protected void showErrorMessage(GUIProxy guiUtilProxy, StorageFacilityInstaller FieldInstallHandler, String title, String messageID,
      Object[] msgParams, boolean support) {

    // first, hide the busy activity dialog
    FieldInstallHandler.hideBusyActivityDialog();

    String compositeMessageID = getCompositeMessageID(messageID, msgParams);

    try {

      guiUtilProxy.showErrorMsg(title, compositeMessageID, CALLER_ID, support);

    } catch (PanelDisplayException pd) {
      FieldInstallHandler.traceForce("Exception: " + FieldInstallHandler.getStackBacktrace(pd));
    }

  }

  /**
   * Yields "ID^p0|p1|..."; with no parameters just the id. Example: "EINSTFI002^X|Y".
   */
  protected String getCompositeMessageID(String baseMsgID, Object[] msgParameters) {
    StringBuffer compositeMessageID = new StringBuffer();

    compositeMessageID.append(baseMsgID);

    if ((msgParameters == null) || (msgParameters.length == 0)) {
      return compositeMessageID.toString();
    }

    compositeMessageID.append("^");

    compositeMessageID.append(msgParameters[0]);

    for (int i = 1; i < msgParameters.length; i++) {
      compositeMessageID.append("|");
      compositeMessageID.append(msgParameters[i]);
    }

    return compositeMessageID.toString();
  }

  /**
   * Call home Es storage facility type.
   */
  public static void sendCallHomeData(String es_storage_facility, boolean status, boolean logdata, Map id) {
    // Uses this class's own trace mask.
    sendCallHomeData(es_storage_facility, status, logdata, id, TRACE_MASKT);
  }

  /**
   * Send call home data after field install
   * 
   * @param es_storage_facility
   *          String
   * @param status
   *          boolean
   * @param id
   *          Map
   * @param traceMaskId
   *          String
   */
  public static void sendCallHomeDataAfterFieldInstall(String es_storage_facility, boolean status, Map id, String traceMaskId) {
    // Always sends log data rather than a PMR.
    sendCallHomeData(es_storage_facility, status, true, id, traceMaskId);
  }

  /**
   * Send call home data
   * 
   * @param es_storage_facility
   *          String
   * @param status
   *          boolean
   * @param logdata
   *          boolean
   * @param id
   *          Map
   * @param traceMaskId
   *          String
   */
  public static void sendCallHomeData(String es_storage_facility, boolean status, boolean logdata, Map id, String traceMaskId) {
    Trace.trace(traceMaskId, "Call Home for " + es_storage_facility);

    // Event is reported under the StartDDMCertifyProcess class name.
    final Class startDDMCertifyProcessClazz = StartDDMCertifyProcess.class;
    String sourceCode = null;

    // set the appropriate source code, depending on status and logdata
    if (status == true) {
      if (logdata == true) {
        sourceCode = SRC_SUCCESS_SEND_DATA;
      } else {
        sourceCode = SRC_SUCCESS_SEND_PMR;
      }
    } else {
      if (logdata == true) {
        sourceCode = SRC_FAILURE_SEND_DATA;
      } else {
        sourceCode = SRC_FAILURE_SEND_PMR;
      }
    }

    // The MM service event uses feature = "Microcode-rs-hmc_sfs" and
    // severity = "Yes"
    MMServiceEvent mmSE = new MMServiceEvent(es_storage_facility, "Microcode-rs-hmc_sfs", startDDMCertifyProcessClazz.getName(), sourceCode,
        "Yes", "No");

    // Construct text strings
    // this does the following:
    // - replace the arguments {x} etc, with what ever is in the map X
    // - also, if there is no corresponding entry in the map, use "<unknown>" instead
    if (logdata == true) {
      // set the path of the file we want to send to SMC support
      String logfile = "/var/esshmc/log/InstallTrack." + es_storage_facility;
      mmSE.setEED(logfile);

      mmSE.setText(composeMessage(CallHomeTextDataOny, new String[] { (status ? "Success" : "Failure"), logfile }));
    } else {

      // Missing contact entries show as "<unknown>".
      mmSE.setText(composeMessage(status ? CallHomeTextSuccessfulInstall : CallHomeTextFailedInstall, id, new String[] {
          CallHomeContactNameKey, CallHomeTelephoneKey }, new String[] { "<unknown>", "<unknown>" }));
    }

    int callreturnstatus = mmSE.logError();

    Trace.trace(traceMaskId, "logError -> " + callreturnstatus);
    Trace.trace(traceMaskId, "Standard output: " + mmSE.getStdout());
    Trace.trace(traceMaskId, "Standard error: " + mmSE.getStderr());

  }

  /**
   * Compose message
   * 
   * @param pattern
   *          String
   * @param objects
   *          Map
   * @param keys
   *          String[]
   * @param defaultStrings
   *          String[]
   * @return String
   */
  public static String composeMessage(String pattern, Map objects, String[] keys, String[] defaultStrings) {

    // keys and defaultStrings must be the same length; a shorter defaults array throws.
    String[] toassign = new String[keys.length];
    for (int i = 0; i < keys.length; i++) {
      toassign[i] = get(objects, keys[i], defaultStrings[i]);
    }

    return composeMessage(pattern, toassign);

  }

  /**
   * Compose message
   * 
   * @param format
   *          String
   * @param source
   *          Object[]
   * @return String
   */
  protected static String composeMessage(String format, Object[] source) {
    // MessageFormat treats single quotes as escapes, so an apostrophe in a pattern or
    // value-bearing text changes the output.
    final MessageFormat mf = new MessageFormat(format);
    final String rc = mf.format(source);
    Trace.trace(TRACE_MASKT, "composed message -> [" + rc + "]");

    return rc;
  }

  /**
   * Encode map
   * 
   * @param objects
   *          Map
   * @param keys
   *          String[]
   * @param defaultStrings
   *          String[]
   * @return String
   */
  public static String encodeMap(Map objects, String[] keys, String[] defaultStrings) {
    final StringBuffer b = new StringBuffer();

    try {
      for (int i = 0; i < keys.length; i++) {
        final String key = keys[i];
        final String value = get(objects, key, defaultStrings[i]);
        // Pairs are joined with '&' without a leading separator.
        if (b.length() != 0) {
          b.append("&");
        }
        b.append(URLEncoder.encode(key, "UTF-8"));
        b.append("=");
        b.append(URLEncoder.encode(value, "UTF-8"));
      }
    } catch (UnsupportedEncodingException ex) {
      // UTF-8 is always supported, so this branch cannot run in practice.
      b.append("Exception: ");
      b.append(ex.getMessage());
    }

    return b.toString();
  }

  /**
   * Decode map
   * 
   * @param source
   *          String
   * @return Map
   */
  public static Map decodeMap(String source) {
    final Map m = new HashMap();
    try {
      // Splits on both '=' and '&', so pairs are taken two tokens at a time; encoding keeps raw
      // '=' and '&' out of values.
      final String[] tokens = source.split("[=&]");
      for (int i = 0; i < tokens.length; i += 2) {
        final String key = tokens[i];
        // An odd token count leaves the last key paired with "<malformed>".
        final String value = i + 1 < tokens.length ? tokens[i + 1] : "<malformed>";
        m.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
      }
    } catch (UnsupportedEncodingException ex) {
      m.put("Exception", ex.getMessage());
    }
    return m;
  }

  /**
   * Get
   * 
   * @param objects
   *          Map
   * @param key
   *          String
   * @param defaultValue
   *          String
   * @return String
   */
  protected static String get(Map objects, String key, String defaultValue) {
    // A null map or non-String value throws inside the try and leaves the default, or null after a
    // failed cast assignment does not happen since rc is kept.
    String rc = defaultValue;
    try {
      rc = (String) objects.get(key);
      if (rc == null)
        rc = defaultValue;
    } catch (Exception ex) {
      /* ignore */
    }

    return rc;
  }

} // end of {@link com.ibm.esshmc.sfw.install.FieldInstallVerifier}
