/*
 * Checks whether the memory of one of the two managed systems (CECs) behind a storage facility can
 * be serviced, and if so builds the data map the GUI framework needs for the replacement.
 * startProcess drives the run: checkPartitions queries RMC for the facility, its two managed
 * systems and its partitions, checkPartition classifies each partition through IBM.EssServer
 * actions, and the resulting lists and maps decide between a selection dialog, a confirmation, or
 * an error. The instance fields _storageFacilityMtms, _managedSystemMtms and _lparName act both as
 * results and as the context that getCompositeMessageID appends to every message, so their values
 * at display time decide what a message names. Subclasses supply title and selection message keys
 * and may add messages, which the constructor loads into _messagesMap before any dialog is shown.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Abstract base holding mutable per-run state: subclasses implement the four message-ID getters
 * and may override collectAdditionalMessagesToMap to register extra messages. One instance is
 * meant for one startProcess run, because the status lists built by checkPartitions live in its
 * fields.
 */
public
abstract
class MesCECMemoryCache
{
  public static final String CMVC             = "151354";
  public static final String LAST_UPDATE_ON   = "2005/05/20";
  public static final String LAST_UPDATE_BY   = "maint";
  public static final String UPDATE_WITHIN_DAY = "001";

  /**
   * Built once when the class loads, from the class's simple name and the constants above; the
   * constructor writes it to the trace.
   */
  public static
      final
      String VERSION_INFORMATION =
          MesCECMemoryCache.class.getSimpleName() +
          " [Version "
          + " CMVC: " + CMVC
          + "  Updated: " + LAST_UPDATE_ON + " (" + UPDATE_WITHIN_DAY + ")"
          + " by " + LAST_UPDATE_BY + "]";




  /**
   * Combined with one of the suffixes in trace(): entry and exit traces use "EISTMEM" + "T",
   * forced and error traces use "EISTMEM" + "F", so the two kinds can be enabled separately.
   */
  protected final static String  TRACE_MASK = "EISTMEM";
  protected final static String  SUFFIX_MASKT = "T";
  protected final static String  SUFFIX_MASKF = "F";
  protected final static String  SUFFIX_MASKD = "D"; // Detail debug information



  /**
   * Loaded with ResourceBundle.getBundle in prepareMessagesMap, which the constructor calls, so a
   * missing bundle makes construction throw MissingResourceException.
   */
  public final static
      String RESOURCE_BUNDLE_NAME                  = "com.ibm.esshmc.common.MMTextResource";

  /**
   * Prepended to three-digit IDs by addMessagesToMap, so "101" becomes "EMESMEM101"; it also forms
   * the key prefix + ".version.lastUpdateOn" that is read only for the trace.
   */
  protected final static String  BASE_RESOURCE_BUNDLE_KEY_PREFIX = "EMESMEM";


  /**
   * Program keys: these English strings are the keys of _messagesMap, not the text shown to users,
   * and must match the second column of BaseMessagesTable character for character or
   * getCompositeMessageID reports the message as not found.
   */
  protected final static
      String BUSY_CHECK_PARTITIONS                             = "Busy Check Partitions",
             INSTALL_SELECT_MANAGED_SYSTEM                           = "Install Select Managed System",
             CONFIRM_ONE_MANAGED_SYSTEM_WORKING                                        = "Confirm only One Managed System working",

             ERROR_NO_STORAGE_FACILITY_FOUND             = "Error No Storage Facility Found",
             ERROR_MULTIPLE_STORAGE_FACILITIES_FOUND     = "Error Multiple Storage Facilities Found",
             ERROR_NO_PARTITIONS_FOUND                   = "Error No Partitions Found",
             ERROR_MANAGED_SYSTEMS_CONTAIN_INCONSISTENT_PARTITIONS = "Error Managed System Contain Inconsistant Partitions",
             ERROR_NO_MANAGED_SYSTEM_WORKING             = "Error No Managed System working",
             ERROR_LPAR_NOT_IMLED              = "Error LPAR not IMLed",
             ERROR_LPAR_FENCED                 = "Error LPAR fenced",
             ERROR_LPAR_QUIESCED                 = "Error LPAR quiesced",
             ERROR_UNEXPECTED_CASE                       = "Error Unexpected Case",
             ERROR_EXCEPTION_CAUGHT                      = "Error Exception",
             ERROR_DELETE_FILE                           = "Error Delete File";



  /**
   * Each row is {resource ID, program key}; addMessagesToMap turns the ID into a bundle key and
   * maps the program key to it. Because the map is keyed by program key, two rows with the same
   * program key leave one entry and make prepareMessagesMap return false.
   */
  public  static
      final
       String[][] BaseMessagesTable = new String[][]
// These message IDs are used by sub-classes as common prefix.
// Note that once common prefix is set to a 3-digit ID such as "101",
// that Message is not available but the message with the prefix
// will be referenced.
      {
        { "101" , BUSY_CHECK_PARTITIONS    },

        { "201" , ERROR_NO_STORAGE_FACILITY_FOUND                       },
        { "202" , ERROR_MULTIPLE_STORAGE_FACILITIES_FOUND               },
        { "203" , ERROR_MANAGED_SYSTEMS_CONTAIN_INCONSISTENT_PARTITIONS },
        { "204" , ERROR_NO_PARTITIONS_FOUND                             },
        { "205" , ERROR_NO_MANAGED_SYSTEM_WORKING                       },

        { "211" , ERROR_LPAR_NOT_IMLED                                      },
        { "212" , ERROR_LPAR_FENCED                                         },
        { "213" , ERROR_LPAR_QUIESCED                                         },
        
        { "221" , ERROR_UNEXPECTED_CASE },
        { "222" , ERROR_EXCEPTION_CAUGHT},
        { "223" , ERROR_DELETE_FILE },

        { "301" , CONFIRM_ONE_MANAGED_SYSTEM_WORKING },

        { "349" , "End of Messages for CEC Memory MES"},
      };



  /**
   * The touch file exists if MES is allowed to quiesced partitions.<br>
   * Full path: $AllowQuiescedStateTouchFileName + $ManagedSystemMTM".
   */
  public static final String AllowQuiescedStateTouchFileName = "/opt/esshmc/data/allowQuiesceInCecMemoryMes.";


  //
  //  Instance data
  //
  private String _storageFacilityMtms;
  /**
   * Target managed system: overwritten for every partition during checkPartitions, then set from
   * the selection dialog or to the single failing system, and finally written to the CEC_MTMS
   * entry and into every composite message.
   */
  private String _managedSystemMtms;
  /**
   * Partition named in composite messages; left on the last partition checked after
   * checkPartitions, reset by showPartitionStatusErrorMessage, or set to "<N/A>" when a whole
   * managed system is chosen.
   */
  private String _lparName;
  /**
   * Receives every dialog call; with the no-argument constructor it stays null.
   */
  private GUIProxy _guiProxy;
  /**
   * Tracks whether startBusyDlg succeeded, so hideBusyDialog can be called freely and only calls
   * endBusyDlg when a dialog is really up.
   */
  private boolean _busyDialogShown = false;
  /**
   * Program key to resource bundle key, filled by prepareMessagesMap and read by
   * getCompositeMessageID.
   */
  private Map _messagesMap = new HashMap();


  private String _managedSystem_0_Mtms; // For debug
  private String _managedSystem_1_Mtms; // For debug
  /**
   * Partition name to managed system MTMS; its distinct values are the candidates offered in the
   * selection dialog, and showPartitionStatusErrorMessage uses it to name the system of a failing
   * partition.
   */
  private Map     _lparName2managedSystemMtms = new HashMap();
  /**
   * Sorted by partition name so the status summary traced by checkPartitions comes out in name
   * order; each value is an index into EssServerCondition.
   */
  private SortedMap  _lparName2lparStatus     = new TreeMap();
  /**
   * Every partition whose status is not EssServerOK, whatever the cause.
   */
  private List _failingLparNames             = new LinkedList();
  /**
   * Partitions reported fenced; a non-empty list blocks the MES in startProcess even when a touch
   * file exists.
   */
  private List _fencedLparNames             = new LinkedList();
  /**
   * Partitions reported in service mode; these are tolerated only when the touch file for their
   * managed system exists.
   */
  private List _quiescedLparNames             = new LinkedList();
  /**
   * Partitions whose IML has not completed; with a touch file they are tolerated only if each one
   * is also in the quiesced list.
   */
  private List _imlNotCompletedLparNames             = new LinkedList();
  /**
   * Managed systems hosting at least one failing partition; its size (0, 1 or 2) chooses the
   * branch taken in startProcess.
   */
  private Set _failingManagedSystemMtmses     = new HashSet();
  
  
  /**
   * Status codes for a partition; each value is also the index of its text in EssServerCondition,
   * so the two must stay in step, for example 5 gives "Fenced" and 6 gives "Service Mode".
   */
  protected final int EssServerOK                              = 0;
  protected final int EssServerNotFound                        = 1;
  protected final int EssServerMultipleResourcesFound          = 2;
  protected final int EssServerCpssNotAvailable                = 3;
  protected final int EssServerImlNotCompleted                 = 4;
  protected final int EssServerFenced                          = 5;
  protected final int EssServerQuiesced                        = 6;
  protected final int EssServerExceptionThrown                 = 7;
  protected static final String EssServerCondition[] =
  {
    "OK",
    "IBM.EssServer not found",
    "Multiple IBM.EssServer resources found",
    "CPSS not Available",
    "IML Not Completed",
    "Fenced",
    "Service Mode",
    "Exception Thrown (Internal Error)"
  };

  /**
   * Bundle name, bundle and missing-message count are set at the start of prepareMessagesMap and
   * read by addMessagesToMap, so they must be in place before any table is added.
   */
  private String _resourceBundleName;
  private ResourceBundle _messagesResourceBundle;
  private int _missingMessageResourcesCount; // Used by prepareMessagesMap()

  /**
   * Matches a whole ID of exactly three digits, for example "101" but not "1010" or "A01"; only
   * such IDs get the bundle key prefix.
   */
  private Pattern _digits3Pattern = Pattern.compile("\\d{3}");


  /**
   * Counts constructions across all instances of this class and its subclasses; shown only in the
   * trace.
   */
  private static
      int SelfInstanceCount = 0;
  /**
   * Traces construction and builds the message map; storage facility and GUI proxy stay null here,
   * so the two-argument constructor is the one that prepares a usable run.
   */
  public
  MesCECMemoryCache(
  )
  {
    SelfInstanceCount++;
    traceForce(MesCECMemoryCache.class.getSimpleName()
                                   + " [#" + SelfInstanceCount + "]"
                                   + " constructed"
                                   + " at " + new Date()
              ,true
              );
    traceForce( VERSION_INFORMATION, false );

    // Done in the constructor so that every later dialog can turn program keys into composite
    // message IDs.
    prepareMessagesMap();
  }



  public
  MesCECMemoryCache(
      String storageFacilityMtms,
      GUIProxy guiProxy
  )
  {
    // Runs the no-argument constructor first so the message map exists before the fields below are
    // set.
    this();
    _storageFacilityMtms = storageFacilityMtms;
    _guiProxy = guiProxy;
  }
  



  /**
   * Called by GUI framework (Java Plug-ins) to start MES (FRU replacement).
   * @return A Map containing data items for FRU replacement.
   */
  public
  Map startProcess(
  ) throws // TODO: Change exception to return value.
      PanelDisplayException
  {
    // Stays unset on every path that shows an error; those paths return null instead.
    Map rc;     // Return value
    String [] fruReplacementMessages;

traceEntry("");
    try {
      // The three IDs are only traced here; the dialog methods fetch them again when they show a
      // panel.
      String panelTitleCompositeMessageID = getPanelTitleCompositeMessageID();
      String busyTitleCompositeMessageID = getBusyTitleCompositeMessageID();
      String errorTitleCompositeMessageID = getErrorTitleCompositeMessageID();
      traceForce("Composite Message IDs (only {0} is filled in now)",true);
      traceForce("  Panel title: " + panelTitleCompositeMessageID, false);
      traceForce("  Busy title: " + busyTitleCompositeMessageID, false);
      traceForce("  Error title: " + errorTitleCompositeMessageID + "", false);

traceForce("Checking Partitions ...",true);
      // One-element array used as an out parameter: checkPartitions stores the composite message
      // for any failure in element 0.
      fruReplacementMessages = new String[1]; // For check partition result message
      // The busy dialog covers the RMC queries and IBM.EssServer actions run by checkPartitions.
      showBusyDialog(BUSY_CHECK_PARTITIONS);
      boolean partitionsChecked = checkPartitions(_storageFacilityMtms, fruReplacementMessages);

      // Closed before any other dialog; hideBusyDialog does nothing if it is already hidden, so
      // the later calls in the dialog methods are harmless.
      hideBusyDialog();

      if(! partitionsChecked ) {

        // The stored value already contains '^', so getCompositeMessageID passes it through
        // unchanged instead of looking it up again.
        showErrorMessage(fruReplacementMessages[0]);

traceExit("=> null");
        return null;
      }

      // Display candidate managed system names.
      Set managedSystemMtmses = new TreeSet(_lparName2managedSystemMtms.values());
traceForce("Managed Systems: " + managedSystemMtmses, true);
      // The supplied two-element array is filled when the set fits in it; a larger set makes
      // toArray return a new array of its own size.
      String [] managedSystemCandidates = (String[]) managedSystemMtmses.toArray( new String[2] );

traceForce("IML not completed partitions: " + _imlNotCompletedLparNames,false);
traceForce("Fenced partitions: " + _fencedLparNames,false);
traceForce("Quiesced partitions: " + _quiescedLparNames,false);

      // No failing partition: the user chooses one managed system (single selection), and that
      // choice becomes the target.
      if( _failingManagedSystemMtmses.isEmpty() ) {

        String [] selectedManagedSystems;
        selectedManagedSystems =
            showSelectionDialog(
                getManagedSystemSelectionCompositeMessageID(),
                managedSystemCandidates,
                false
            );

traceForce("Managed System selected: " + selectedManagedSystems[0], true);
        _managedSystemMtms = selectedManagedSystems[0];

        // createDataMap reads _managedSystemMtms for the location lookup, so the selection must be
        // stored before this call.
        rc = createDataMap();

traceExit("Map => " + rc);
        return rc;

      }

      // Both managed systems have a failing partition, so there is no system that keeps running
      // while the other is serviced.
      if( _failingManagedSystemMtmses.size() == 2 ) {

        showErrorMessage(ERROR_NO_MANAGED_SYSTEM_WORKING);

traceExit("=> null");
        return null;

      }

      //
      //  Process a Managed System failed
      //

      if( ! _fencedLparNames.isEmpty() ) {
        // A fenced partition on the failing system stops the process before the touch file is
        // consulted; the message names the first fenced partition.
        showPartitionStatusErrorMessage(MesCECMemoryCache.ERROR_LPAR_FENCED,_fencedLparNames);

traceExit("=> null");
        return null;
      }
      
      // Since failing partitions exist in only one Managed System,
      // replacing the Managed System containing the partitions is OK if
      // all of the partitions in the Managed System failed.

      // TODO:
      // For last checking case, the other partition should be checked more closely
      //   using queryIMLCompleteStatus() method of IBM.EssServer class
      //   because all partitions in the Managed System accessed by
      //   the other Storage Facility appear *not* failing.
      //   Else (if the other is failing) it is really unexpected case.
      //     (It means the two Storage Facilities belonging the both
      //      Managed Systems exist in the same Server). Results of
      //      checkPartitionIMLCompleted() may be one of:
      //        System failed on both cpServers
      //        System failed on only one cpServer
      //        System works on both cpServers
      //        System works on only one cpServer
      //      These cases also should be handled the same way as above.
      //      (This is not implemented.)
      //
      
      
      String noSingleManagedSystem = (String) _failingManagedSystemMtmses.iterator().next();
      
      // With a touch file for this system, quiesced partitions are accepted, and IML-not-completed
      // partitions are accepted only if they are quiesced too.
      if( isPartitionAllowedInQuiescedState(noSingleManagedSystem) ) {
traceForce("Quiesced partitions allowed for " + noSingleManagedSystem, true);
traceForce("  Quiesced partitions: " + _quiescedLparNames, false);
traceForce("  IML not completed partitions: " + _imlNotCompletedLparNames, false);
        // Example: not-IMLed {A, B} and quiesced {A}; the set does not contain B, B is left after
        // removeAll, and the error names B. Note removeAll changes _imlNotCompletedLparNames
        // itself.
        if( ! (new HashSet(_quiescedLparNames)).containsAll(_imlNotCompletedLparNames) ) {
// There are IML-not-completed partitions that are not quiesced.
          // Further MES (Memory FRU replacement) is prohibited
          _imlNotCompletedLparNames.removeAll(_quiescedLparNames); // List remaining partitions not quiesced.
          showPartitionStatusErrorMessage(ERROR_LPAR_NOT_IMLED,_imlNotCompletedLparNames);
traceExit("=> null");
          return null;
        }
        // The failing system is the one to service; no selection dialog is shown on this path.
        _managedSystemMtms = noSingleManagedSystem;
        // Makes the partition part of the composite message appendix read "<N/A>", since the
        // message concerns a whole managed system.
        _lparName = "<N/A>"; // for ID conversion
traceForce("Touch file allowed quiesced/not-IMLed partitions in " + _managedSystemMtms, true);
traceForce("MES may be applied to Managed System " + _managedSystemMtms, true);
        // If the user declines, control falls through to the checks below, which then report any
        // quiesced or IML-not-completed partitions.
        if( showConfirmMessage(CONFIRM_ONE_MANAGED_SYSTEM_WORKING) ) {
          rc = createDataMap();
traceExit("Map => " + rc);
          return rc;
        }
      }

      // Reached without a touch file or after a declined confirmation; any quiesced partition
      // blocks the MES.
      if( ! _quiescedLparNames.isEmpty() ) {
        showPartitionStatusErrorMessage(MesCECMemoryCache.ERROR_LPAR_QUIESCED,_quiescedLparNames);
traceExit("=> null");
        return null;
      }

      // Same rule for partitions whose IML has not completed.
      if( ! _imlNotCompletedLparNames.isEmpty() ) {
        showPartitionStatusErrorMessage(MesCECMemoryCache.ERROR_LPAR_NOT_IMLED,_imlNotCompletedLparNames);
traceExit("=> null");
        return null;
      }
      // Else show result of unexpected case

      showErrorMessage(ERROR_UNEXPECTED_CASE);
    }
    catch(Exception e) {
      // Any exception, including one raised inside a dialog call, ends as an exception message
      // built from its text and innermost stack frame.
      traceError("Exception: " + getStackBacktrace(e));
      showErrorMessage( getCompositeMessageID(e) );
    }
    finally {
      // Runs on every return above as well, so no exit leaves the busy dialog open.
      hideBusyDialog();
    }

traceExit("=> null");
    return( null );

    // TODO: Resume from "Select Managed System" page.
  }

  /**
   * Each getter must return a program key present in _messagesMap or an ID that already contains
   * '^', because the dialog methods pass the value through getCompositeMessageID.
   */
  protected abstract String getPanelTitleCompositeMessageID();
  protected abstract String getBusyTitleCompositeMessageID();
  protected abstract String getErrorTitleCompositeMessageID();
  
  /**
   * Passed as the message of the managed system selection dialog in startProcess.
   */
  protected abstract String getManagedSystemSelectionCompositeMessageID();


  /**
   *
   * @param storageFacilityMTMS MTMS of Storage Facility to check partitions.
   * @param messageToShow Array to return a message (Composite Message ID).
   * @return <code>true</code> if there is no problem.
   */
  protected
  boolean checkPartitions(
      String storageFacilityMTMS,
      String [] messageToShow

  )
  {
// Validates the facility first, then that both managed systems hold equal partition counts, then
// classifies every partition. It returns true when no partition fails or exactly one managed
// system hosts failures, and otherwise false with the composite message in messageToShow[0].
traceEntry("storage facility: " + storageFacilityMTMS);
    try {
      String filter;
      Map [] storageFacilities;
      // RMC selection string; the MTMS is placed inside double quotes as given.
      filter = "storageFacilityMTMS == \"" + storageFacilityMTMS +"\"";
      // Asks IBM.EssStorageFacility for the MTMS of its two managed systems; each result element
      // is a map from attribute name to a CtString value.
      storageFacilities =
          QueryRMC.queryResourceManager(
              "IBM.EssStorageFacility",
              new Vector( Arrays.asList(
                  new String[]{ "managedSystem0MTMS", "managedSystem1MTMS" }
              ) ),
              filter,
              true
          );
      // No matching facility: nothing to check.
      if(storageFacilities == null || storageFacilities.length == 0) {

        messageToShow[0] = getCompositeMessageID(ERROR_NO_STORAGE_FACILITY_FOUND);
traceError("No Storage Facility found for " + storageFacilityMTMS);
traceExit("=> false");
        return( false );
      }


      // The facility MTMS must identify one resource; several give a separate error.
      if( storageFacilities.length > 1 ) {


        messageToShow[0] = getCompositeMessageID(ERROR_MULTIPLE_STORAGE_FACILITIES_FOUND);
traceError("More than one (" + storageFacilities.length + ") Storage Facility found for " + storageFacilityMTMS);
traceExit("=> false");
        return( false );
      }

      // The attribute values come wrapped as CtString; getData yields the plain MTMS string.
      String managedSystem0MTMS = ((CtString) storageFacilities[0].get("managedSystem0MTMS")).getData();
      String managedSystem1MTMS = ((CtString) storageFacilities[0].get("managedSystem1MTMS")).getData();
      _managedSystem_0_Mtms = managedSystem0MTMS; // For debug
      _managedSystem_1_Mtms = managedSystem1MTMS; // For debug

      

      Map[] partitionsOnManagedSystem0;
      Map[] partitionsOnManagedSystem1;
      // Counts partitions per managed system so the two can be compared before any status is
      // checked.
      filter = "managedSystemMTMS == \"" + managedSystem0MTMS + "\"";
      partitionsOnManagedSystem0 =
          QueryRMC.queryResourceManager(
              "IBM.EssStorageFacilityPartition",
              new Vector(Arrays.asList(new String[]{"lparName"})),
              filter,
              true
          );
      filter = "managedSystemMTMS == \"" + managedSystem1MTMS + "\"";
      partitionsOnManagedSystem1 =
        QueryRMC.queryResourceManager(
            "IBM.EssStorageFacilityPartition",
            new Vector(Arrays.asList(new String[]{"lparName"})),
            filter,
            true
        );
traceForce("  Managed System 0 (" + managedSystem0MTMS + ") contains " + partitionsOnManagedSystem0.length + " partition(s)", false);
traceForce("  Managed System 1 (" + managedSystem1MTMS + ") contains " + partitionsOnManagedSystem1.length + " partition(s)", false);

      // Example: two partitions on system 0 and three on system 1 give the inconsistent-partitions
      // error.
      if( partitionsOnManagedSystem0.length != partitionsOnManagedSystem1.length ) {

        messageToShow[0] = getCompositeMessageID(ERROR_MANAGED_SYSTEMS_CONTAIN_INCONSISTENT_PARTITIONS);
traceError("Managed Systems contains inconsistent partitions");
traceExit("=> false");
        return( false );
      }

      // The four collections are reset so a repeated call starts from an empty map, status map,
      // failing list and failing-system set.
      _lparName2managedSystemMtms.clear();
      _lparName2lparStatus.clear();
      _failingLparNames.clear();
      _failingManagedSystemMtmses.clear();
      Map[] partitions;

      // Fetches the facility's partitions with their managed system, the list actually iterated
      // below.
      filter = "storageFacilityMTMS == \"" + storageFacilityMTMS +"\"";
      partitions =
        QueryRMC.queryResourceManager(
            "IBM.EssStorageFacilityPartition",
            new Vector(Arrays.asList(new String[]{"lparName", "managedSystemMTMS" })),
            filter,
            true
        );
      if(partitions == null || partitions.length == 0) {

        messageToShow[0] = getCompositeMessageID(ERROR_NO_PARTITIONS_FOUND);
traceError("No partitions found");
traceExit("=> false");
        return( false );
      }
      // Paired partitions are expected, so an odd count such as 3 is treated as inconsistent.
      if( partitions.length % 2 != 0 ) {

        messageToShow[0] = getCompositeMessageID(ERROR_MANAGED_SYSTEMS_CONTAIN_INCONSISTENT_PARTITIONS);
traceError("Odd number of partitions found: " + partitions.length);
traceExit("=> false");
        return( false );
      }

      // Each partition is checked in turn; the partition and system are kept in the fields so
      // messages built meanwhile carry that context, and after the loop they hold the last
      // partition.
      for(int j = 0; j < partitions.length; j++) {
        Map partition = partitions[j];
        _lparName = ((CtString)partition.get("lparName")).getData();
        _managedSystemMtms = ((CtString)partition.get("managedSystemMTMS")).getData();
        _lparName2managedSystemMtms.put(_lparName, _managedSystemMtms);

        // New one-element out arrays for each partition, so one partition's status cannot leak
        // into the next.
        int [] lparStatus = new int[1];
        String [] lparStatusMessage = new String[1];

        // The prefix marks the position in the trace, for example "<1 of 4> " for the first of
        // four partitions.
        if( ! checkPartition(_lparName, lparStatus,lparStatusMessage, "<" + (j+1) + " of " + partitions.length + "> ") ) {
traceError(lparStatusMessage[0] + " [" + lparStatus[0] + "]" + " for LPAR " + _lparName + " in " + _managedSystemMtms );
          // Add the failing Partition to one of 3 lists of failing Partitions
          // according to the status value.
          switch (lparStatus[0]) {
            // Only three statuses have their own lists; not found, multiple resources, CPSS not
            // available and exception land in default and are recorded only through the failing
            // list below.
            case EssServerImlNotCompleted:        _imlNotCompletedLparNames.add(_lparName); break;
            case EssServerFenced:        _fencedLparNames.add(_lparName); break;
            case EssServerQuiesced:        _quiescedLparNames.add(_lparName); break;
            default: traceError("Illegal status (" + lparStatus[0] + ")"); break;
          }
        }

traceForce( "LPAR " + _lparName + " in " + _managedSystemMtms + " status => "
                                   + lparStatusMessage[0] + "[" + lparStatus[0] + "]"
           ,false
           );
        // Stored boxed for the status summary; 0 is EssServerOK.
        _lparName2lparStatus.put(_lparName, Integer.valueOf(lparStatus[0]));
        // Any non-zero status counts as failing and marks its managed system, including statuses
        // that had no list above.
        if( lparStatus[0] != 0 ) {
          _failingLparNames.add(_lparName);
          _failingManagedSystemMtmses.add(_managedSystemMtms);
        }
      } // Partitions loop

      // Display status of all partitions.
traceForce( "Status of Partitions in " + storageFacilityMTMS, true);
      // Walks partitions in name order; each status selects its text from EssServerCondition.
      final Iterator it = _lparName2lparStatus.keySet().iterator();
              while(it.hasNext()) {
        String lparName = (String) it.next();
        String managedSystemMTMS = (String) _lparName2managedSystemMtms.get(lparName);
        int status = ((Integer)(_lparName2lparStatus.get(lparName))).intValue();
        traceForce(
            "  " + lparName + " in " + managedSystemMTMS + " => "
            + status + " (" + EssServerCondition[status] + ")"
            , false
        );
      }

      // All partitions are healthy.
      if( _failingLparNames.isEmpty() ) {
traceExit("=> true");
        return( true );
      }

      // One system fails and the other works; startProcess decides whether that system may be
      // serviced.
      if( _failingManagedSystemMtmses.size() == 1 ) {
traceExit("=> true");
        return (true);
      }

      // Both of Managed Systems contain at least one failing partition.

      messageToShow[0] = getCompositeMessageID(ERROR_NO_MANAGED_SYSTEM_WORKING);
// Failing partitions exist on both systems, so the check fails with the message stored just above.
traceExit("=> false");
      return false;
    }
    catch(RmcException re) {
traceError("Exception: " + getStackBacktrace(re));
      messageToShow[0] = getCompositeMessageID(re);
    }
    catch(Exception e) {
traceError("Exception: " + getStackBacktrace(e));
      messageToShow[0] = getCompositeMessageID(e);
    }
traceExit("=> false");
    return( false );
  }


  protected
  boolean checkPartition(
      String partition,
      int [] lparStatusCode,
      String [] lparStatusMessage,
      String MessagePrefix // For easily used for correlation Error messages
  )
  {
// Classifies one partition through its IBM.EssServer resource: it returns false, with the code and
// text in the out arrays, at the first fenced, service-mode or IML-not-completed result, and true
// otherwise.
traceEntry((MessagePrefix == null ? "" : MessagePrefix) + partition);
    try
    {
      RMCResourceServiceDataBean essServer;
      // On failure findEssServerForPartition has already written the code (1, 2 or 7) and its
      // text.
      essServer = findEssServerForPartition(partition, lparStatusCode, lparStatusMessage);
      if (essServer == null) {
traceExit(partition + " => false");
        return (false);
      }

      // Return codes of the IBM.EssServer actions; kept apart from the partition status.
      int [] actionReturnCode = { -1 };

      // Records status 3 but does not return; the checks below still run and overwrite the status
      // if one fails. If all pass, the method returns true with status 3 kept, which
      // checkPartitions still counts as failing.
      boolean cpssIsAvailable;
      cpssIsAvailable = checkPartitionCpssIsAvailable(essServer, actionReturnCode, partition);
      if( ! cpssIsAvailable ) {
        lparStatusCode[0] = EssServerCpssNotAvailable;
        lparStatusMessage[0] = "CPSS not available";
      }

      // Builds "cpserver" plus the one character that follows the first "ESS" in the partition
      // name; for a name such as "xyESS1" the key is "cpserver1".
      String cpServerKey = "cpserver" + partition.substring(partition.indexOf("ESS") + 3, partition.indexOf("ESS") + 4);
      
      // Fenced is tested before service mode and IML, so a partition that is both fenced and
      // quiesced is reported as fenced.
      boolean partitionFenced =
          checkPartitionIsFenced(essServer, cpServerKey, actionReturnCode, partition);
      if( partitionFenced ) {
        lparStatusCode[0] = EssServerFenced;
        lparStatusMessage[0] = "Fenced";
traceExit(partition + " => false");
        return( false );
      }
      
      boolean partitionInServiceMode =
          checkPartitionIsInServiceMode(essServer, cpServerKey, actionReturnCode, partition);
      if (partitionInServiceMode) {
        lparStatusCode[0] = EssServerQuiesced;
        lparStatusMessage[0] = "Quiesced";
traceExit(partition + " => false");
        return( false );
      }


      // Tested last, so a partition is reported as not IMLed only when it is neither fenced nor in
      // service mode.
      boolean imlCompleted =
          checkPartitionIMLCompleted(essServer, actionReturnCode, partition);
      if (!imlCompleted) {
        lparStatusCode[0] = EssServerImlNotCompleted;
        lparStatusMessage[0] = "IML not completed";
traceExit(partition + " => false");
        return( false );
      }

traceExit(partition + " => true");
      return( true );
    }

    catch (Exception e)
    {
// The status arrays keep whatever was written before the exception.
traceError("Exception: " + getStackBacktrace(e));
      return (false);
    }
  }


  protected
  boolean isPartitionAllowedInQuiescedState(
      String ManagedSystemMTMS
  )
  {
// Reports whether the touch file for this managed system exists; the path is the constant prefix
// followed by the MTMS, and the file's modification time is traced when present.
traceEntry(ManagedSystemMTMS);
    boolean allowed;
    String fileName;
    fileName = AllowQuiescedStateTouchFileName + ManagedSystemMTMS;
    File file = new File(fileName);
    allowed = file.exists();
    if(allowed) {
traceForce("Touch file [" + fileName + "]  modified at " + new Date(file.lastModified()),true);
    }
    else {
traceForce("Touch file [" + fileName + "]  does not exist",true);
    }
traceExit("=> " + allowed );
    return( allowed );

  }

  protected
  boolean disallowPartitionInQuiescedState(
      String ManagedSystemMTMS
  )
  {
// Deletes this system's touch file; it returns true when no file existed or deletion succeeded,
// and on failure traces the file listing and shows an error naming the file.
traceEntry(ManagedSystemMTMS);
    String fileName;
    fileName = AllowQuiescedStateTouchFileName + ManagedSystemMTMS;
    File file = new File(fileName);
    boolean success;
    if( file.exists()) {
traceForce("Touch file [" + fileName + "]  modified at " + new Date(file.lastModified()),true);
      success = file.delete();
      if( ! success ) {
traceError("Failed to delete Touch file [" + fileName + "]");
        // Run only for the trace; executeHmcCommand writes the listing there and its result is
        // ignored.
        executeHmcCommand(new String[]{"/bin/ls","-l",fileName}, null, null, null);
        // The two-argument form appends "|" and the file name to the composite message.
        showErrorMessage( getCompositeMessageID(ERROR_DELETE_FILE, fileName) );
      }
traceExit("=> " + success );
      return( success );
    }
traceExit("=> success: No touch file [" + fileName + "] existed" );
    return( true );

  }





  protected
  boolean checkPartitionCpssIsAvailable(
      RMCResourceServiceDataBean essServer,
      int [] returnCode,
      String partitionName
  )
  {
// True only when the checkCPSS action on the resource reports return code 0.
traceEntry(partitionName);
    final boolean result = invokeResourceActionOnEssServer(essServer, "checkCPSS", null, returnCode, partitionName);
traceExit(partitionName + " => " + result );
    return( result );
  }



  protected
  boolean checkPartitionIMLCompleted(
      RMCResourceServiceDataBean essServer,
      int [] returnCode,
      String partitionName
  )
  {
// True only when the queryIMLCompleteStatus action reports return code 0.
traceEntry(partitionName);
    final boolean result = invokeResourceActionOnEssServer(essServer, "queryIMLCompleteStatus", null, returnCode, partitionName);
traceExit(partitionName + " => " + result );
    return( result );
  }




  protected
  boolean checkPartitionIsFenced(
      RMCResourceServiceDataBean essServer,
      String cpServer,
      int [] returnCode,
      String partitionName
  )
  {
// Runs queryResourceStatus with the cpserver key and "f"; success means not fenced, so the result
// is inverted. Any failed call, including an exception or a missing return code, is therefore
// reported as fenced.
traceEntry(partitionName);
    boolean result = false;
    final CtString
        cpServerArg = new CtString(cpServer),
        queryArg = new CtString("f");
    result = invokeResourceActionOnEssServer(essServer, "queryResourceStatus", new CtDataType[]{cpServerArg, queryArg}, returnCode, partitionName);
    result = ! result;
traceExit(partitionName + " => " + (result ? "Fenced" : "No"));
    return( result );
  }


  /**
   *
   * @param partitionName Name of partition for message header.
   */
  protected
  boolean checkPartitionIsInServiceMode(
      RMCResourceServiceDataBean essServer,
      String cpServer,
      int [] returnCode,
      String partitionName
  )
  {
// Same query with "s"; success means not in service mode, so a failed call of any kind is reported
// as service mode.
traceEntry(partitionName);
    boolean result = false;
    final CtString
        cpServerArg = new CtString(cpServer),
        queryArg = new CtString("s");
    result = invokeResourceActionOnEssServer(essServer, "queryResourceStatus", new CtDataType[]{cpServerArg, queryArg}, returnCode, partitionName);
    result = ! result;
traceExit(partitionName + " => " + (result ? "Service" : "No"));
    return( result );
  }



  protected
  RMCResourceServiceDataBean findEssServerForPartition(
      String lparName,
      int [] returnCode,
      String [] returnErrorMessage
  )
  {
// Finds the single error-free IBM.EssServer resource whose lparName equals the given name, writing
// status 0 and an empty message on success; otherwise it returns null with code 1, 2 or 7.
traceEntry("for LPAR " + lparName);
    try{

      RMCResourceServiceImpl rsi = new RMCResourceServiceImpl();
      HashMap scope = new HashMap();
      scope.put("className", "IBM.EssServer");
      // The class name and session scope are passed to RMCResourceServiceImpl exactly as given.
      scope.put("sessionScope", "DM");
      rsi.setEnvironment(scope);
      Vector attrNames = new Vector();
      Collection resources;
      // Requests both the static and dynamic attribute groups of each resource.
      attrNames.addElement("Static");
      attrNames.addElement("Dynamic");
      
      String lparNameKey = "lparName";

      // The name is placed inside double quotes in the RMC selection string.
      resources = rsi.findByCriteria(
            lparNameKey + " == \"" + lparName + "\"",
          attrNames, null
      );

      // TODO: Check status in addition to the current state. E.g. "Fenced"

      if (resources == null || resources.isEmpty()) {


traceExit("Failed: No resources of IBM.EssServer found for LPAR " + lparName);
        returnCode[0] = EssServerNotFound;
        returnErrorMessage[0] = "No resources found";
        return (null);
      }

      // Only resources without RMC errors are candidates; exactly one is expected.
      Collection candidateResources = new LinkedList();
      // Resources carrying RMC errors are traced and dropped; only error-free ones remain
      // candidates.
      for (Iterator it = resources.iterator(); it.hasNext(); ) {
        RMCResourceServiceDataBean resource = (RMCResourceServiceDataBean) it.next();
        final Vector errors = resource.getErrors();
        if (errors == null || errors.size() == 0) {
          candidateResources.add(resource);
          continue;
        }

        // There are RMC errors
traceError("Invalid Resource found for IBM.EssServer");
        for (int i = 0; i < errors.size(); i++) {
          RMCErrorInfo error = (RMCErrorInfo) errors.elementAt(i);
          // Only the first error line carries the source location, keeping the trace short.
          traceForce(
              "  RMC Error: " + error.getErrorId() + " [" + error.getErrorMessage() + "]"
              ,(i==0)
          );

        }
      }

      // Zero candidates also lands here, for example when every found resource had errors, and is
      // reported with the multiple-resources code 2.
      if( candidateResources.size() != 1 ) {

traceExit("Failed: " + candidateResources.size() + " resource(s) found");
        returnCode[0] = EssServerMultipleResourcesFound;
        returnErrorMessage[0] = "Multiple resources found";
        return null;
      }

      returnCode[0] = EssServerOK;
      returnErrorMessage[0] = "";
traceExit("=> OK");
      return( (RMCResourceServiceDataBean) candidateResources.iterator().next() );

    }
    catch( Exception e ) {


traceError("Exception: " + getStackBacktrace(e));
    }

    // Reached only after an exception; status 7 indexes "Exception Thrown (Internal Error)".
    returnCode[0] = EssServerExceptionThrown;
    returnErrorMessage[0] = "Exception thrown";
    return null;
  }


  protected
  boolean invokeResourceActionOnEssServer(
      RMCResourceServiceDataBean resource,
      String actionName,
      CtDataType [] params,
      int [] returnCode,
      String partitionName
  )
  {
// Runs an action on one IBM.EssServer resource and returns true only when its returnCode is 0 and
// no ResponseErrorId came back. For two parameters the trace labels the query by the second one:
// "f" as Fence, anything else as Service.
traceEntry(actionName + " for " + partitionName + ((params == null || params.length < 2) ? "" : ("  query: " + params[1].toString() + " (" + (params[1].toString().equals("f") ? "Fence" : "Service") + ")")));
    boolean result = false;

    // ResponseErrorId is the diagnostic key checked after the try block; the extraction pattern
    // below also accepts returnCode and ReturnCode.
    String returnCodeKey = "ResponseErrorId";
    // Collects the extracted entries so they can still be read after the try block, even when a
    // later step throws.
    final Properties message = new Properties();
    try{
      RMCResourceServiceImpl rsi = new RMCResourceServiceImpl();
      HashMap scope = new HashMap();
      scope.put("className", "IBM.EssServer");
      scope.put("sessionScope", "DM");
      rsi.setEnvironment(scope);

      Map [] returns = null;
      // The action addresses the resource by its primary key; parameters, when present, are
      // wrapped into one CtStructuredData.
      returns = rsi.invokeAction(
          actionName, (RMCResourcePrimaryKeyImpl) resource.getPrimaryKey(),
          (params == null ? null : new CtStructuredData(params)));
      if(returns == null) {
        returnCode[0] = -1;
traceExit("=> false");
        return(false);
      }
      Map actionReturn;
      // The pattern must match a whole attribute name, so "returnCode", "ReturnCode" and
      // "ResponseErrorId" match but "returnCodes" does not.
      actionReturn = extractActionResult( returns, returnCodeKey + "|[rR]eturnCode" );
      // An action result without any of those names counts as failure with code -1.
      if( actionReturn.isEmpty() ) {
traceExit("Failed: Neither /" + returnCodeKey + "/ nor \"returnCode\" found");
        returnCode[0] = -1;
        return( false );
      }

      if( message != null ) {
        message.putAll(actionReturn); // ID and Message
      }

      // Only the lowercase key is read for the code; "ReturnCode" is kept in message but never
      // used as the code.
      final CtInt32 rc = (CtInt32) actionReturn.get("returnCode");
      if( rc == null ) {
// the Property "returnCode" is *not* returned from some actions.
traceExit(actionName + " => false");
        return( false );
      }
      returnCode[0] = rc.getData();

      // Success means an action return code of exactly 0.
      result = returnCode[0]== 0;
traceForce(actionName + " => " + (result?"true":"false") + " (" + actionReturn + ")", true);
    }
    catch( Exception e ) {
traceError("Exception: " + getStackBacktrace(e));
    }

    // A ResponseErrorId, when present, replaces the return code and forces false even if
    // returnCode was 0.
    final Integer diagnosticsIdentifier;
    diagnosticsIdentifier = (Integer) message.get(returnCodeKey);
    if( diagnosticsIdentifier != null )  {
      returnCode[0] = diagnosticsIdentifier;
traceExit(returnCodeKey + " from IBM.EssServer action [" + actionName + "] -> " + diagnosticsIdentifier);
      return( false );
    }

// After an exception nothing is written to returnCode[0], so the result reflects the value the
// array held on entry.
traceExit(actionName + " => " + (returnCode[0] == 0));
    return (returnCode[0] == 0);
  }

  protected
      Map extractActionResult(
          Map [] signature,
          String namePattern
      )
  {
// Merges every entry whose name fully matches namePattern from all result maps into one map; a
// later map overwrites an earlier one with the same name. A null array gives null, an empty one an
// empty map.
traceEntry("names pattern: " + namePattern);
    if( signature == null ) {
traceExit("Action result is null");
      return( null );
    }

    final Pattern tagRegex = Pattern.compile( namePattern );
    final Map result = new HashMap();

    for( int sigIndex=0; sigIndex < signature.length; sigIndex++) {
      final Iterator it = signature[sigIndex].entrySet().iterator();
      while(it.hasNext()) {
        final Map.Entry entry = (Map.Entry) it.next();
        final String elementName = (String) entry.getKey();
        traceForce("   " + elementName + " -> [" + entry.getValue() + "]",false);
        // matches() tests the whole name, not a substring.
        if( tagRegex.matcher(elementName).matches() ) {
          traceForce(" * " + elementName + " extracted as " + entry.getValue().getClass().getName(),false);
          result.put(elementName,
              entry.getValue());
        }
      }

    }
traceExit("=> " + result.size() + " extracted");
    return( result );
  }

  protected
  String getManagedSystemLocationCode(
      String managedSystemMTMS
  )
  {
// Looks up the CEC drawer of the managed system in IBM.EssCECDrawer and returns its location code;
// zero or several drawers, or an exception, give "?".
traceEntry(managedSystemMTMS);
    try{
      final String cec = managedSystemMTMS;
      final String filter = "managedSystemMTMS == \"" + cec + "\"";
      final Map[] cecLocationCodes =
          QueryRMC.queryResourceManager("IBM.EssCECDrawer",
          new Vector(Arrays.asList(new String[]{"locationCode", "storageFacilityMTMS"})),
          filter,
          true
      );
      // Only a unique drawer is accepted; a null result also falls through to "?".
      if (cecLocationCodes != null && cecLocationCodes.length == 1) {
        final Map cecLocationCode = cecLocationCodes[0];
        final String locationCode = ( (CtString) cecLocationCode.get("locationCode")).getData();
traceExit("=> " + locationCode);
        return( locationCode );
      }
    }
    catch(Exception e){
traceError("Exception: " + getStackBacktrace(e));
    }
traceExit("[Error] => ?");
    return("?");
  }

  public Map createDataMap( )
  {
// Builds the result handed back by startProcess: one memory card location, the storage facility
// and managed system MTMS, an empty FRU_IDS slot and a marker entry for this MES type.
traceEntry("");
    Map outData = new HashMap();
    String managedSystemLocationCode;
    managedSystemLocationCode = getManagedSystemLocationCode(_managedSystemMtms);
    
    String cecDrawerLocations[];
    // Location code of the memory card: <Managed System location code>-P2-C1-C1

    cecDrawerLocations = new String[] {
      managedSystemLocationCode + "-P2-C1-C1", };
    // Example: location code "LOC" gives the single entry "LOC-P2-C1-C1"; a failed lookup gives
    // "?-P2-C1-C1".
    outData.put(
      "LOCATIONS",  cecDrawerLocations
    );
    // The key is present with a null value, so containsKey("FRU_IDS") is true while get returns
    // null.
    outData.put(
        "FRU_IDS",  null
    );
    outData.put( "SYSTEM_MTMS", _storageFacilityMtms );
    // Holds the system chosen in startProcess; createDataMap must only be called after it is set.
    outData.put( "CEC_MTMS", _managedSystemMtms );
    outData.put( "MES_CEC_MEMORY", "CEC_MEMORY_MES" );

    // Arrays in the map are expanded element by element in the trace.
    show("createDataMap: " + outData.size() + " entries", outData);

traceExit("Map => " + outData );
    return( outData );
  }


  ///////////////////////////////////////////////////////////////////////////////
  //
  // Utilities - - -  HMC command and GUI related methods
  //


  protected String [] executeHmcCommand(
      String [] args,
      String outputLinePattern,
      int [] returnCodeOutput,
      CommandLineData [] rawOutputs
  )
  {
// Runs a command, splits stdout at "\n", drops empty lines and keeps lines that fully match
// outputLinePattern (all lines when it is null). The return code and raw data go to optional
// one-element out arrays; on CommandLineException the result is null and the code -1.
traceEntry("Command and parameter(s)");
    show("", args);

    int returnCode = -1;
    String [] outputs = null;
    CommandLineData commandLineData = null;
    
    try {
      // CommandLineUtilities runs the argument array as given.
      commandLineData = CommandLineUtilities.executeCmd(args);
      returnCode = commandLineData.getReturnCode();

      // Reformat outputs into String array.

	    final String [] rawOutputLines =  commandLineData.getStdout().split("\n");
      // Compiled once for all lines; a null pattern keeps every non-empty line.
      final Pattern selector = ( outputLinePattern == null ? null : Pattern.compile( outputLinePattern ) );
      final Vector outputVector = new Vector();

      for( int oi=0; rawOutputLines != null && oi < rawOutputLines.length; oi++) {
        final String line = rawOutputLines[oi];

        // Empty lines, such as the one after a trailing newline, are neither kept nor traced.
        if( line.length() == 0 ) {
          continue;
        }
        String etc = " skip     ";
        // matches() requires the whole line to fit the pattern.
        if( selector == null || selector.matcher(line).matches() ) {
          outputVector.add(line);
          etc = " match => ";
        }
traceForce(" [" + oi + "] " + etc + line,false);
      }
      // Only non-empty selected lines reach the result; with no selection it is an empty array,
      // not null.
      outputs = (String []) outputVector.toArray( new String[0] );
    } catch (CommandLineException e) {
      e.printStackTrace(System.out);
      returnCode = -1;
    }

    // Out parameters are filled only when an array of at least one element is supplied.
    if(returnCodeOutput != null && returnCodeOutput.length >= 1 ) {
      returnCodeOutput[0] = returnCode;
    }

    // Receives null when the command failed with CommandLineException.
    if(rawOutputs != null && rawOutputs.length >= 1 ) {
      rawOutputs[0] = commandLineData;
    }

    show("Output lines", outputs);
traceExit("Return code => " + returnCode);
    return outputs;
  }


  /**
   *
   * @param messageID The actual message is refered by a base MessageID and
   *        is constructed by concatenation of Composite Context data such as
   *        Storage Facility MTMS, Managed System MTMS and Partition name.
   * @param lparNames
   */
  public
  void showPartitionStatusErrorMessage(
      String messageID,
      Collection lparNames
  )
  {
    // Only the first partition is named: for [A, B] the message shows A with its managed system.
    // The collection must not be empty.
    String lparName = (String) lparNames.iterator().next();
traceEntry("(" + messageID + " for " + lparName + ")");
    _lparName = lparName; // Used by message ID conversion.
    // Looked up so the message appendix names the system that actually holds the partition, not
    // the last one checked.
    _managedSystemMtms = (String) _lparName2managedSystemMtms.get(_lparName);
    showErrorMessage(messageID);
  }



  /**
   *
   * @param messageID The actual message is refered by a base MessageID and
   *        is constructed by concatenation of Composite Context data such as
   *        Storage Facility MTMS, Managed System MTMS and Partition name.
   */
  public
  void showErrorMessage(String messageID)
  {
// Closes any busy dialog, then shows the message under the subclass's error title; a failing GUI
// call is only traced.
traceEntry("(" + messageID + ")");

    hideBusyDialog();
    final String title = getErrorTitleCompositeMessageID();
    final String message = getCompositeMessageID(messageID);
    try {

      // The message may be a program key or an already composite ID; both reach here as a
      // composite ID.
      _guiProxy.showErrorMsg( title, message, null, true );

    }
    catch(Exception e) {

traceError("Exception: " + getStackBacktrace(e));
    }
  }


  public
  boolean showConfirmMessage(
      String messageID
  )
  {
// Returns the user's reply, or false when the dialog could not be shown, which startProcess treats
// like a refusal.
traceEntry("(" + messageID + ")");
    hideBusyDialog();
    final String title = getPanelTitleCompositeMessageID();
    final String message = getCompositeMessageID(messageID);
    try {
      final boolean rc = _guiProxy.showConfirmMsg( title, message, null );
traceExit("Reply => " + rc);
      return rc;
    }
    catch(Exception e) {
traceError("Exception: " + getStackBacktrace(e));
    }
    return( false );

  }


  public
  void showBusyDialog(
      String messageID
  )
  {
// An open busy dialog is closed first, so at most one is up at a time.
traceEntry("(" + messageID + ")  already shown: " + _busyDialogShown);
    hideBusyDialog();
    final String title = getBusyTitleCompositeMessageID();
    final String message = getCompositeMessageID(messageID);
    try {
      _guiProxy.startBusyDlg( title, message, null );
      // Set only after startBusyDlg returns, so a failed start leaves the flag false.
      _busyDialogShown = true;
    }
    catch(Exception e) {
traceError("Exception: " + getStackBacktrace(e));
    }
  }


  /**
   * Hide Busy dialog only when it is displayed.
   */
  public
  void hideBusyDialog(
  )
  {
// If endBusyDlg throws, the flag stays true and the next call tries to close the dialog again.
traceEntry("already shown: " + _busyDialogShown);
    if( ! _busyDialogShown ) {
      return;
    }
    try {
      _guiProxy.endBusyDlg( null );
      _busyDialogShown = false;
    }
    catch(Exception e) {
traceError("Exception: " + getStackBacktrace(e));
    }
  }


  public
  String[] showSelectionDialog(
      String messageID,
      String [] textCellElements,
      boolean isMultiSelectable
  )
  {
// Returns the chosen entries from textCellElements, or null if the dialog call throws.
traceEntry("(" + messageID + "  multiple allowed: " + isMultiSelectable + ")");
show("Selection Choice(s)",textCellElements);
    hideBusyDialog();
    final String message = getCompositeMessageID(messageID);
    try {
      return _guiProxy.showSelectionDlg(message, textCellElements,null,
          isMultiSelectable);
      // TODO: Map selected Managed Systems from choice String to MTMS.
    }
    catch(Exception e) {
traceError("Exception: " + getStackBacktrace(e));
      return (null);
    }
  }

  /* Message Catalog specification:
   *   ^<Storage Facility MTMS>|<Managed System MTMS>|<Partition Name>
   *   <Base Message>, with the last part (starting with '^') omitted if it is
   *   added.
   */

  protected String getCompositeMessageID(String messageID)
  {
// Looks up the resource key for a program key and appends "^" with storage facility, managed
// system and partition separated by "|". Example: key for "Error No Partitions Found" with
// facility S1 and unset fields gives "EMESMEM204^S1|null|null".
traceEntry("(" + messageID + ")");
	  // An ID that already contains '^' is returned unchanged, so a message built in
	  // checkPartitions survives the later call in showErrorMessage.
	  if( messageID.indexOf('^') >= 0) {
	    // Condition:  ^[^|]*\|[^|]*\|[^|]*$
traceExit("Already composite message ID => " + messageID);
	    return( messageID );
	  }
	  String appendix
        = '^' + _storageFacilityMtms + '|' + _managedSystemMtms + '|' + _lparName;
    // Lookup by program key, not by resource key.
    final String baseMessage  = (String) _messagesMap.get(messageID);
    // An unknown key yields readable text with a method name taken from the stack instead of a
    // resource key.
    final String compositeMessage = (baseMessage == null)
        ? "Message Not found for [" + messageID + "] by " + getActiveMethodName(0,null)
        : baseMessage + appendix;

traceExit( "=> " + compositeMessage );
    return( compositeMessage );
  }

  protected String getCompositeMessageID(String messageID, String messageHeader)
  {
    // Appends extra text after the partition part, for example "...|partition|" followed by a file
    // name.
    return getCompositeMessageID(messageID) + '|' + messageHeader;
  }

  protected String getCompositeMessageID(Throwable e)
  {
    // The exception message adds its toString and then its innermost stack frame, each after "|".
    String messageID = getCompositeMessageID(ERROR_EXCEPTION_CAUGHT) + '|'
        + e.toString();
    StackTraceElement [] stackTrace = e.getStackTrace();
    // Only the innermost stack frame is appended.
    messageID += "|" + stackTrace[0].toString();

    return (messageID);
  }


  ///////////////////////////////////////////////////////////////////////////////
  //
  // Utility methods  - - -  Tracing
  //

  protected void traceEntry(String text)
  {
    // Entry traces cost a stack walk, so the text is built only when Trace.LEVEL is 3 or higher.
    final int level = 3;
    if( level <= Trace.LEVEL ) {
      // Describes the traced method and its caller; the depth of 1 skips traceEntry itself.
      text += " (" + getCurrentSourceLine(1, 2) + ")";
      final String signature[] = new String[2];
      // Depth 1 names the method that called traceEntry, and signature[0] receives its simple
      // class name.
      final String methodName = getActiveMethodName(1, signature);
      trace(SUFFIX_MASKT, "-> " + signature[0] + "." + methodName
                                + " " + text
      );
    }
  }



  protected void traceExit(String text)
  {
    final int level = 3;
    if( level <= Trace.LEVEL ) {
      // Three frames instead of two, so exit traces also show the caller's caller.
      text += " (" + getCurrentSourceLine(1, 3) + ")";
      final String signature[] = new String[2];
      final String methodName = getActiveMethodName(1, signature);
      trace(SUFFIX_MASKT, "<- " + signature[0] + "." + methodName
                                + " " + text
      );
    }
  }


  protected void show(String label, Object array[])
  {
    // A null array traces only the label; a null element would fail in toString.
    traceForce(label, true);
    for (int i = 0; array != null && i < array.length; i++) {
      traceForce("  [" + i + "] " + array[i].toString(), false);
    }
  }


  protected void show(String label, Map map)
  {
    // Arrays among the values are expanded through reflection and null values print as "<null>",
    // so the map's contents are readable in the trace.
    traceForce(label, true);
    Map.Entry entry;
    Iterator it;
    int i = 0;
    for(it = map.entrySet().iterator(); it.hasNext();) {
      i++;
      entry = (Map.Entry) it.next();
      Object key = entry.getKey();
      Object data = entry.getValue();
      StringBuffer value = new StringBuffer();
      if( data == null ) {
        value.append("<null>");
      }
      else if(data.getClass().isArray() ) {
        value.append("{");
        for(int j = 0; j < Array.getLength(data); j++) {
          value.append(" ").append( Array.get(data, j) );
        }
        value.append(" }");
      }
      else {
        value.append(data);
      }
      traceForce("  [" + i + "] " + key + " -> " + value, false);
    }
  }


  /**
   * Print a message, optionally with current source line number and caller's one.
   * @param text A message to print to stdout.
   */
  protected void traceForce(String text, boolean source_line)
  {
    // The source position is that of the method that called traceForce and of its caller.
    if (source_line) {
      text += " (" + getCurrentSourceLine(1, 2) + ")";
    }
    trace(SUFFIX_MASKF, text);
  }


  /**
   * Print a message with current source line number and caller's one.
   * @param text A message to print to stdout.
   */
  protected void traceError(String text)
  {
    // Always carries the source position, unlike traceForce where it is optional.
    text += " (" + getCurrentSourceLine(1, 2) + ")";
    trace(SUFFIX_MASKF, "[Error] " + text);
  }


  /**
   * Output tracing message.
   * @param level Kind of trace and minimum trace Level for the message to be shown.
   * @param text A message to print to stdout.
   */
  protected void trace(String level, String text)
  {
    // Mask plus suffix, for example "EISTMEMF", selects which trace category the text belongs to.
    Trace.trace(TRACE_MASK+level, text);
  }


  /**
   * Call this method only via a method with same functionality such as
   * traceEntry() or traceExit().
   * @param depth Number of stack frames to skip above the calling method.
   * @param units Number of stack frames to describe.
   */
  public static StringBuffer getCurrentSourceLine(int depth, int units)
  {
    // Describes up to units stack frames, starting depth frames above its caller. From traceEntry
    // with depth 1: frame 0 is this method, frame 1 traceEntry, and depth + 1 = 2 starts at the
    // traced method.
    int unit;

    final Exception dummyException = new Exception();
    final StackTraceElement [] stackTrace = dummyException.getStackTrace();
    depth = depth + 1;

    String previousClassName = "";
    StringBuffer line = new StringBuffer();

    for (unit = 0; unit < units; unit ++) {

      // Stops early when the stack has fewer frames than requested, returning what it has.
      if( depth >= stackTrace.length ) {
        break;
      }

      final StackTraceElement traceElement = stackTrace[depth];

      if( unit == 0 ) {
        line.append("at line ");
      }
      else
      {
        line.append("; called at ");
      }
      line.append( traceElement.getLineNumber() ).append(" in ").append( traceElement.getMethodName() );
      final String [] methodWithClass = getClassAndPackageNames( traceElement.getClassName() );
      // The class name is printed only when it changes from the previous frame, which keeps
      // repeated frames of one class short.
      if( ! previousClassName.equals( methodWithClass[0] ) ) {
        line.append( " of " + methodWithClass[0] );
        previousClassName = methodWithClass[0];
      }
      depth = depth + 1;
    }

    return( line );
  }

  /**
   * Returns the name of the method depth frames above its caller: stackTrace[0] is this method, so
   * depth 0 gives the direct caller. When class_name has two elements, it receives the simple
   * class name and the package.
   */
  public static String getActiveMethodName(int depth, String [] class_name)
  {
	    final Exception dummyException = new Exception();
      final StackTraceElement [] stackTrace = dummyException.getStackTrace();
	    StackTraceElement traceElement;
	    // Method of this method caller
      traceElement = stackTrace[1 + depth];
	    if(class_name != null && class_name.length >= 2) {
	      System.arraycopy( getClassAndPackageNames( traceElement.getClassName() ), 0, class_name, 0, 2 );
	    }
	    return( traceElement.getMethodName() );
  }

  /**
   * Splits at the last '.', for example "com.ibm.X" into {"X", "com.ibm"}; a name without a dot
   * keeps the whole name and an empty package.
   */
  public static String [] getClassAndPackageNames( String nameWithPackage )
  {
    String [] rc = new String[2];
    int separator = nameWithPackage.lastIndexOf('.');
    if( separator < 0 ) {
      rc[0] = nameWithPackage;
      rc[1] = "";
    }
    else {
      rc[0] = nameWithPackage.substring( separator + 1 );
      rc[1] = nameWithPackage.substring(0, separator);
    }
    return( rc );
  }

  public static String getStackBacktrace(Exception e)
  {
    // Captures the full printStackTrace output, causes included, as one string for the trace.
    final CharArrayWriter caw = new CharArrayWriter();
    e.printStackTrace( new PrintWriter( caw ) );
    return( caw.toString() );
  }


  
  protected
  boolean prepareMessagesMap(
  )
  {
// Loads the bundle, adds the base table and any subclass messages, then compares the map size with
// the number of entries added. It returns false when the map holds fewer entries, that is when
// program keys repeat; missing bundle entries are only traced.
traceEntry("Messages: " + BaseMessagesTable.length);
    _resourceBundleName = RESOURCE_BUNDLE_NAME;
    _messagesResourceBundle = ResourceBundle.getBundle( _resourceBundleName );
    // Reset before any table is added, because addMessagesToMap adds to it for every table.
    _missingMessageResourcesCount = 0;
    int expectedMessages
        = addMessagesToMap(BASE_RESOURCE_BUNDLE_KEY_PREFIX, BaseMessagesTable, _messagesMap);

    // The subclass hook must return how many entries it added, or the size check below fails.
    expectedMessages += collectAdditionalMessagesToMap(_messagesMap);

    // Missing resources do not stop construction; they are traced along with diagnostics.
    if( _missingMessageResourcesCount != 0 ) {
traceError( "Missing "
           + _missingMessageResourcesCount + " message(s)"
           + " from " + _resourceBundleName );
      String lastUpdateOn = "<Unknown>"; // For likely exception caused by missing resource.


      try {
        lastUpdateOn =
            _messagesResourceBundle.getString(BASE_RESOURCE_BUNDLE_KEY_PREFIX
                                                  + ".version.lastUpdateOn");
      }
      catch(MissingResourceException e) {}
      traceForce("Messages in " + MesCECMemoryCache.class.getSimpleName()
                                + " Last Updated on " + lastUpdateOn, false);
// Only the listing in the trace is wanted; the result is ignored.
executeHmcCommand(new String[] {
        "/bin/ls","-l","/usr/websm/codebase/pluginjars/essras.jar","/opt/esshmc/java/essras.jar"
                  }
                  , null, null, null
                  );
    }

    // Example: two rows sharing one program key count as 2 but leave 1 map entry, so the method
    // returns false.
    if( _messagesMap.size() != expectedMessages ) {
traceError("*** Duplicate keys may exist: actual entry count " + _messagesMap.size() + " is less than " + expectedMessages);
traceExit("=> false");
      return( false );
    }
traceForce("Messages Table contains " + expectedMessages + " messages",true);
traceExit("=> true");
    return( true );
  }

  protected final
      int addMessagesToMap(
          final String baseMessageKeyPrefix,
          final String [][] inputMessageTable,
          final Map messagesMap
      )
  {
    // Depth 1 gives the class of the method that called addMessagesToMap, used only to label
    // traces.
    final String signature[] = new String[2];
    getActiveMethodName(1, signature);
    final String callingClass = signature[0];
traceEntry("messages: " + (inputMessageTable==null ? "<null>" : Integer.toString(inputMessageTable.length)) + " in " + callingClass);
    int expectedMessages = 0;
    int missingMessages = 0;
    String localizedMessageID; // Prepared Message ID
    for (int tableIndex = 0; tableIndex < inputMessageTable.length; tableIndex++) {
      String[] messageEntry = inputMessageTable[tableIndex];
      // Malformed rows are skipped and not counted, so the returned count can be lower than the
      // table length.
      if( messageEntry == null || messageEntry.length != 2 ) {
traceError("Malformed Messages Table entry " + (messageEntry==null ? "<null>" : "(size is "+messageEntry.length+")") + " at index " + tableIndex);
        continue;
      }
      localizedMessageID = messageEntry[0];
      // Only whole three-digit IDs are prefixed, for example "101" becomes "EMESMEM101" while
      // other IDs are used as they are.
      if( baseMessageKeyPrefix != null && _digits3Pattern.matcher(localizedMessageID).matches() ) {
        localizedMessageID = baseMessageKeyPrefix + localizedMessageID;
      }
      // Program key to resource key; a repeated program key overwrites the earlier entry while
      // both are counted.
      messagesMap.put(messageEntry[1], localizedMessageID);
      // Counted even when the bundle lacks the resource, so missing resources do not change the
      // size check in prepareMessagesMap.
      expectedMessages ++;
      // Check the message existence in message resources
      try {
        // Only checks that the key exists; the text is fetched again when a message is shown.
        _messagesResourceBundle.getString(localizedMessageID);
      }
      catch (MissingResourceException mre) {
traceError("Resource for \"" + localizedMessageID
                              + "\" (Program Key: \"" + messageEntry[1] + "\")"
                              + " at index " + tableIndex + " not found"
                              + (_missingMessageResourcesCount==0 ? (" in " + _resourceBundleName) : "")
          );
        // The instance counter spans all tables and the local one this table; the bundle name is
        // printed only for the first miss.
        _missingMessageResourcesCount ++;
        missingMessages ++;
      }
    }

    // The version line is read only when a prefix is supplied, and only for the trace.
    if( baseMessageKeyPrefix != null ) {
      String lastUpdateOn = "<Unknown>"; // For likely exception caused by missing resource.
      try {
        lastUpdateOn = _messagesResourceBundle.getString(baseMessageKeyPrefix + ".version.lastUpdateOn");
      } catch (MissingResourceException mre) {
      }
      traceForce(
          "Messages in " + callingClass
                         + " Last Updated on " + lastUpdateOn, false
          );
    }

    // The counts differ only when malformed rows were skipped.
    if( expectedMessages != inputMessageTable.length ) {
traceError( "Only " + expectedMessages + " message(s) among "
           + inputMessageTable.length + " message(s) in a table in " + callingClass
           + " were added to Map");

    }

traceExit( "=> " + expectedMessages );
    return( expectedMessages );
  }


  protected
  int collectAdditionalMessagesToMap(
      Map messagesMap
  )
  {
// Hook for subclasses to add their own tables, usually through addMessagesToMap, returning the
// number of entries added; the base class adds none and returns 0.
traceEntry("");
    traceExit("=> 0");
    return( 0 );
  }



} // end of class MesCECMemoryCache
