package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>CdaProblem</code> is a utility class that holds the common methods used to open problems
 * for CDA, and the <code>Src</code> abstraction of the SRC structure.
 */
public class CdaProblem {
  /**
   * Trace mask for the main trace points.
   */
  private static final String TRACE_MASKT = "ECDAPBMT";

  /**
   * Trace mask for full traces.
   */
  private static final String TRACE_MASKF = "ECDAPBMF";

  /**
   * Trace mask for detailed trace points.
   */
  private static final String TRACE_MASKD = "ECDAPBMD";

  /**
   * To be inserted in the trace when opening a problem.
   */
  private static final String PROBLEM_EYE_CATCHER = "   #####<<<<<<<<<<-OPEN PROBLEM->>>>>>>>>>#####";

  /**
   * Component Name
   */
  public static final String CN = "CdaProblem";

  /**
   * Four-character prefix shared by every CDA SRC; generateCdaSrc prepends it, and the problem
   * filter compares it against the first four characters of a problem's refcode.
   */
  public static String SRC_CDA_HEADER = "BE9C";

  // Hex nibble indexes in the SRC
  public static int POSITION_PKG_NIBBLE = 4; // 4th nibble
  public static int POSITION_ELM_NIBBLE = 5; // 5th nibble
  /**
   * Covers two characters (indexes 6 and 7), which form the last byte of a four-byte SRC. The
   * concurrent and maskable bits also live in this byte.
   */
  public static int POSITION_SPC_NIBBLE = 6; // 6th and 7th nibbles

  // Mandatory values for the 4th nibble (package identifier) in the SRC
  public static final String SRC_NIBPKG_PACKAGE_HMC = "0";
  /**
   * One-character values for the package position; setPackageNibble copies only their first
   * character.
   */
  public static final String SRC_NIBPKG_PACKAGE_SQ = "1";
  public static final String SRC_NIBPKG_PACKAGE_AIX = "2";
  public static final String SRC_NIBPKG_PACKAGE_SFI = "3";
  public static final String SRC_NIBPKG_PACKAGE_DA = "4";
  public static final String SRC_NIBPKG_PACKAGE_HA = "5";
  public static final String SRC_NIBPKG_PACKAGE_SE = "6";
  public static final String SRC_NIBPKG_PACKAGE_DDM = "7";
  public static final String SRC_NIBPKG_PACKAGE_POWER = "9";
  public static final String SRC_NIBPKG_FREE1 = "A";
  public static final String SRC_NIBPKG_DISTRIBUTE = "B";
  public static final String SRC_NIBPKG_SFW = "C";
  public static final String SRC_NIBPKG_LIB = "D";
  public static final String SRC_NIBPKG_REQ = "E";
  public static final String SRC_NIBPKG_UNKNOW_ERROR = "F";

  // Mandatory values for the 5th nibble (effector identifier) of the SRC
  public static final String SRC_NIBEFF_PACKAGE_SETUP = "0";
  /**
   * One-character values for the effector position; setEffectorNibble copies only their first
   * character.
   */
  public static final String SRC_NIBEFF_PACKAGE_IMAGE = "1";
  public static final String SRC_NIBEFF_PACKAGE_INSTALL = "2";
  public static final String SRC_NIBEFF_FREE_3 = "3";
  public static final String SRC_NIBEFF_APPLICATION_DEACTIVATE = "4";
  public static final String SRC_NIBEFF_ELEMENT_DEACTIVATE = "5";
  public static final String SRC_NIBEFF_ELEMENT_INSTALL = "6";
  public static final String SRC_NIBEFF_ELEMENT_ACTIVATE = "7";
  public static final String SRC_NIBEFF_APPLICATION_ACTIVATE = "8";
  public static final String SRC_NIBEFF_FREE_9 = "9";
  public static final String SRC_NIBEFF_PACKAGE_POST = "A";
  public static final String SRC_NIBEFF_ACTIVATE_PRE = "B";
  public static final String SRC_NIBEFF_ACTIVATE_POST = "C";
  public static final String SRC_NIBEFF_FREE_D = "D";
  public static final String SRC_NIBEFF_FREE_E = "E";
  public static final String SRC_NIBEFF_UNKNOW_ERROR = "F";
  
  // Mandatory values for the 6th and 7th nibble of the SRC
  public static final String SRC_NIBSPEC_UNKNOWN_ERROR = "3F";

  //Value of the SRC used when the data is invalid
  public static final String SRC_EMPTY = "BE9CFFFF";

  //Mask for the concurrent bit of the SRC
  public static String CONCURRENT_BIT_MASK = "00000080";

  //Mask for the maskable bit of the SRC
  public static String MASKABLE_ERROR_BIT_MASK = "00000040";

  /**
   * These reuse the same characters as the SRC_NIBEFF_PACKAGE_* values; the package character
   * decides which set applies.
   */
  public static final String SRC_NIBEFF_FRAMEWORK_INIT = "0";
  public static final String SRC_NIBEFF_FRAMEWORK_SERVICE_ACTION = "1";
  public static final String SRC_NIBEFF_FRAMEWORK_STATE_ENGINE = "2";
  public static final String SRC_NIBEFF_FRAMEWORK_AUTO_SELECTION = "3";
  public static final String SRC_NIBEFF_FRAMEWORK_UPDATE_BUNDLE = "4";
  public static final String SRC_NIBEFF_FRAMEWORK_UPDATE_GROUP = "5";
  public static final String SRC_NIBEFF_FRAMEWORK_UPDATE_PACKAGE = "6";
  public static final String SRC_NIBEFF_FRAMEWORK_UPDATE_TEAM = "7";
  
  /**
   * Specific codes repeat across groups ("00" appears several times), so they only make sense
   * together with the package and effector characters.
   */
  public static final String SRC_NIBSPEC_USER_CANCELED_REQUEST = "00";
  public static final String SRC_NIBSPEC_GENERIC_CDA_PROBLEM = "01";
  public static final String SRC_NIBSPEC_FRAMEWORK_CCFW_ERROR ="00";
  public static final String SRC_NIBSPEC_FRAMEWORK_CDA_HOME_FS_FULL ="01";
  public static final String SRC_NIBSPEC_FRAMEWORK_EFFECTOR_ERROR="3E";
  public static final String SRC_NIBSPEC_FRAMEWORK_PRE_REQ_CHECK_ERROR="3D";

  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_WARMSTART = "00";
  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_VARY_OFF_FAILED = "01";
  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_VARY_ON_FAILED = "02";
  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_FAST_LOAD_FAILED = "03";
  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_NOT_UPDATEABLE = "04";
  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_QUIESCE_FAILED = "05";
  public static final String SRC_NIBSPEC_UPDATEABLE_ELEMENT_RESUME_FAILED = "06";

  public static final String SRC_NIBSPEC_AIX_SFI_UNKNOWN_PACKAGE_ERROR = "00";
  public static final String SRC_NIBSPEC_AIX_SFI_QUIESCE_ERROR = "01";
  public static final String SRC_NIBSPEC_AIX_SFI_SET_NORSSTART_ERROR = "02";
  public static final String SRC_NIBSPEC_AIX_SFI_BOOT_AIX_ONLY_ERROR = "03";
  public static final String SRC_NIBSPEC_AIX_SFI_RESET_NORSSTART_ERROR = "04";
  public static final String SRC_NIBSPEC_AIX_SFI_INSTALL_ERROR = "05";
  public static final String SRC_NIBSPEC_AIX_SFI_RESUME_ERROR = "06";
  public static final String SRC_NIBSPEC_AIX_SFI_SHUTDOWN_ERROR = "07";
  public static final String SRC_NIBSPEC_AIX_SFI_QUERY_RUNNING_LEVEL_ERROR = "08";
  public static final String SRC_NIBSPEC_AIX_SFI_CHECKING_CPSS_UP_ERROR = "09";
  public static final String SRC_NIBSPEC_AIX_SFI_FLASH_NVC_ERROR = "0A";
  public static final String SRC_NIBSPEC_AIX_SFI_QUERY_CODE_LEVEL = "0B";

  //SQ update problems
  public static final String SRC_NIBSPEC_SQ_FLASH_WRITE_ERROR = "00";
  public static final String SRC_NIBSPEC_SQ_LIBRARY_ACCESS_ERROR = "01";
  public static final String SRC_NIBSPEC_SQ_DEEP_IPL_ERROR = "02";
  public static final String SRC_NIBSPEC_SQ_BACK_LEVEL_IPL_ERROR = "03";
  public static final String SRC_NIBSPEC_SQ_LPAR_BOOT_ERROR = "04";

  //Power update problems
  public static final String SRC_NIBSPEC_POWER_LIBRARY_ACCESS_ERROR = "00";
  public static final String SRC_NIBSPEC_POWER_ACTIVATE_ERROR = "01";

  // SRC specific nibbles to differentiate messages sent by HMC recovery.
  public static final String SRC_NIBSPEC_HMC_FAILURE_RECOVERY = "05";

  /**
  * Text that will be used by default as the problem description.
  */
  protected static String PROBLEM_GENERIC_MESSAGE = "CDA aborted, check for any open problem.";
  
  public static String MSG_HA_DOES_NOT_SUPPORT_CUIR_AND_FCL = "CDA skipped this adapter, it does not have Fast Code Load or CUIR capabilities.";

  /**
   * Shared static state for every caller in the JVM.
   */
  protected static String problemMapDescription;

  /**
   * Value used when a notification is wanted.
   */
  protected static String NOTIFY = "yes";

  /**
   * Value used when no notification is wanted.
   */
  protected static String DO_NOT_NOTIFY = "no";

  public static String PROBLEM_PRIORITY_HIGH = "H";
  public static String PROBLEM_PRIORITY_MEDIUM = "M";
  public static String PROBLEM_PRIORITY_LOW = "L";

  /**
   * A file with this name under CdaSD.UPDATE_HOME is created while open non-maskable problems are
   * known, and deleted when none remain.
   */
  protected static final String PROBLEM_FILE = ".openproblem.cda";

  /**
   * @param partitionId problem key
   * @param cE <code>CdaException</code> to be used to open the problem.
   * @throws CdaException if something goes wrong when trying to report the problem.
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, CdaException cE) throws CdaException {
    String methodName = "openProblem";

    // Each overload traces its own arguments and then delegates, so the full-argument version
    // below is the single place where an event is built and logged.
    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + cE.getMessage());

    // Uses the SRC carried by the exception and notifies both the service call and the operator.
    CdaProblem.openProblem(partitionId, cE.srcCode, PROBLEM_GENERIC_MESSAGE, true, true);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * @param partitionId problem key
   * @param cE <code>CdaException</code> to be used to open the problem.
   * @param f MM FRU, may be NULL
   * @throws CdaException if something goes wrong when trying to report the problem.
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, CdaException cE, MMFru f) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + cE.getMessage());

    CdaProblem.openProblem(partitionId, cE.srcCode, PROBLEM_GENERIC_MESSAGE, true, true, f);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * @param partitionId problem key
   * @param cE <code>CdaException</code> to be used to open the problem.
   * @param PROBLEM_GENERIC_MESSAGE text describing the problem.
   * @throws CdaException  if something goes wrong when trying to report the problem.
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, CdaException cE, String PROBLEM_GENERIC_MESSAGE) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + cE.getMessage() + " , " + PROBLEM_GENERIC_MESSAGE);

    // The parameter here hides the static field of the same name, so the caller's text is the one
    // passed on.
    CdaProblem.openProblem(partitionId, cE.srcCode, PROBLEM_GENERIC_MESSAGE, true, true);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * @param partitionId problem key
   * @param cE <code>CdaException</code> to be used to open the problem.
   * @param notifyCall notify the service rep's (service east).
   * @param notifyOperator notify the system operator
   * @throws CdaException  if something goes wrong when trying to report the problem.
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, CdaException cE, boolean notifyCall, boolean notifyOperator) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + cE.getMessage() + " , " + String.valueOf(notifyCall) + " , " + String.valueOf(notifyOperator));

    CdaProblem.openProblem(partitionId, cE.srcCode, PROBLEM_GENERIC_MESSAGE, notifyCall, notifyOperator);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * @param partitionId problem key
   * @param cE <code>CdaException</code> to be used to open the problem.
   * @param PROBLEM_GENERIC_MESSAGE text describing the problem.
   * @param notifyCall notify the service rep's (service east).
   * @param notifyOperator notify the system operator
   * @throws CdaException  if something goes wrong when trying to report the problem.
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, CdaException cE, String PROBLEM_GENERIC_MESSAGE, boolean notifyCall, boolean notifyOperator) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + cE.getMessage() + " , " + PROBLEM_GENERIC_MESSAGE + " , " + String.valueOf(notifyCall) + " , " + String.valueOf(notifyOperator));

    CdaProblem.openProblem(partitionId, cE.srcCode, PROBLEM_GENERIC_MESSAGE, notifyCall, notifyOperator);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * @param partitionId problem key
   * @param srcValue value of the SRC to assign to this problem.
   * @throws CdaException
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, Src srcValue) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + srcValue);

    CdaProblem.openProblem(partitionId, srcValue, PROBLEM_GENERIC_MESSAGE, true, true);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

  }

  /**
   * @param partitionId problem key
   * @param srcValue value of the SRC to assign to this problem.
   * @param PROBLEM_GENERIC_MESSAGE text to be used to report the problem.
   * @throws CdaException
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, Src srcValue, String PROBLEM_GENERIC_MESSAGE) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + srcValue + " , " + PROBLEM_GENERIC_MESSAGE);

    CdaProblem.openProblem(partitionId, srcValue, PROBLEM_GENERIC_MESSAGE, true, true);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /** Opens problem.
   * @param partitionId problem key
   * @param srcValue value of the SRC to assign to this problem.
   * @param notifyCall notify the service rep's (service east).
   * @param notifyOperator notify the system operator
   * @throws CdaException
   * @see #openProblem(String, Src, String, boolean, boolean)
   */
  public static void openProblem(String partitionId, Src srcValue, boolean notifyCall, boolean notifyOperator) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + srcValue + " , " + String.valueOf(notifyCall) + " , " + String.valueOf(notifyOperator));

    CdaProblem.openProblem(partitionId, srcValue, PROBLEM_GENERIC_MESSAGE, notifyCall, notifyOperator);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

   /**
    * @param partitionId problem key
    * @param srcValue value of the SRC to assign to this problem.
    * @param PROBLEM_GENERIC_MESSAGE text to be used to report the problem.
    * @param notifyCall notify the service rep's (service east).
    * @param notifyOperator notify the system operator
    * @throws CdaException
    * @see #openProblem(String, Src, String, boolean, boolean, MMFru, String)
    */
  public static void openProblem(String partitionId, Src srcValue, String PROBLEM_GENERIC_MESSAGE, boolean notifyCall, boolean notifyOperator) throws CdaException {
    String methodName = "openProblem";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + srcValue + " , " + PROBLEM_GENERIC_MESSAGE + " , " + String.valueOf(notifyCall) + " , " + String.valueOf(notifyOperator));

    // A null FRU means no FRU is attached to the event.
    CdaProblem.openProblem(partitionId, srcValue, PROBLEM_GENERIC_MESSAGE, notifyCall, notifyOperator, null);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

   /**
    * @param partitionId problem key
    * @param srcValue value of the SRC to assign to this problem.
    * @param PROBLEM_GENERIC_MESSAGE text to be used to report the problem.
    * @param notifyCall notify the service rep's (service east).
    * @param notifyOperator notify the system operator
    * @param f MMFru the FRU for this problem , may be NULL
    * @throws CdaException
    * @see #openProblem(String, Src, String, boolean, boolean, MMFru, String)
    */
   public static void openProblem(String partitionId, Src srcValue, String PROBLEM_GENERIC_MESSAGE, boolean notifyCall, boolean notifyOperator, MMFru f) 
      throws CdaException {
     String methodName = "openProblem";

     CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + srcValue + " , " + PROBLEM_GENERIC_MESSAGE + " , " + String.valueOf(notifyCall) + " , " + String.valueOf(notifyOperator));

     // A null partition name means the event's partition name is left unset.
     CdaProblem.openProblem(partitionId, srcValue, PROBLEM_GENERIC_MESSAGE, notifyCall, notifyOperator, f, null);

     CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
   }

   /**
    * @param partitionId problem key
    * @param srcValue value of the SRC to assign to this problem.
    * @param PROBLEM_GENERIC_MESSAGE text to be used to report the problem.
    * @param notifyCall notify the service rep's (service east).
    * @param notifyOperator notify the system operator
    * @param f MMFru the FRU for this problem , may be NULL
    * @param partitionName the name of the partition where the problem occured, may be NULL.
    * @throws CdaException
    */
   public static void openProblem(String partitionId, Src srcValue, String PROBLEM_GENERIC_MESSAGE, 
                                  boolean notifyCall, boolean notifyOperator, MMFru f, String partitionName) throws CdaException {
     String methodName = "openProblem";

     CdaTrace.begin(TRACE_MASKT, CN, methodName, partitionId + " , " + srcValue + " , " + PROBLEM_GENERIC_MESSAGE + " , " + String.valueOf(notifyCall) + " , " + String.valueOf(notifyOperator) + partitionName);

     String notifyOperatorString;
     String notifyCallString;

     // The event takes the strings "yes"/"no" rather than booleans.
     if(notifyCall)
       notifyCallString = NOTIFY;
     else
       notifyCallString = DO_NOT_NOTIFY;

     if(notifyOperator)
       notifyOperatorString = NOTIFY;
     else
       notifyOperatorString = DO_NOT_NOTIFY;

     CdaTrace.entry(TRACE_MASKT, CN, methodName, "opening problem (" + partitionId + "," + "Microcode-rs-hmc_cda, com.ibm.esshmc.sfw.cda.common.CdaProblem.java," + srcValue.getSrcValue().toUpperCase() + "," + notifyCallString + "," + notifyOperatorString + ")");

     // The SRC is upper-cased so the refcode is stored in one case, whatever case
     // stringToHex/hexToString produced.
     MMServiceEvent event = new MMServiceEvent(partitionId,
                                               "Microcode-rs-hmc_cda",
                                               "com.ibm.esshmc.sfw.cda.common.CdaProblem.java",
                                               srcValue.getSrcValue().toUpperCase(),
                                               notifyCallString,
                                               notifyOperatorString);
     // The parameter hides the static field, so the qualified name is needed to reach the default
     // text when a caller passes null.
     if(PROBLEM_GENERIC_MESSAGE != null)
       event.setText(PROBLEM_GENERIC_MESSAGE);
     else
       event.setText(CdaProblem.PROBLEM_GENERIC_MESSAGE);
     if(partitionName != null)
       event.setPartitionName(partitionName);
     if(f != null)
     {
        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Adding Fru:"+f.getLocationCode());
        event.addFru(f);
     }

     // Eye-catcher just before logging, so an opened problem is easy to spot in the trace.
     CdaTrace.entry(TRACE_MASKT, CN, methodName, PROBLEM_EYE_CATCHER);

     //The problem is opened here.
     int rc = event.logError();

     // Any non-zero return from logError is treated as failure, and the rc goes only to the trace.
     // Callers see only a CdaException.
     if(rc != 0)
     {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Error when opening the problem: RC =" + String.valueOf(rc));
        throw new CdaException("Could not open the problem");
     }

     CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * This method will generate a SRC with value :
   * "SRC_CDA_HEADER + packageNibble + effectorNibble + specific"
   * and will set the concurrent and maskable bit mask to the values pass to the method.
   * @param packageNibble expect a string, position of a nibble in this package see
   * constants : SRC_NIBPKG_*
   * @param effectorNibble expect a string, position of a nibble in this package see
   * constants : SRC_NIBEFF_*
   * @param concurrencyBit does the repair action require the partition to be stop (false) or not.
   * @param maskable does the problem indicate and error that is tolerate or blocking.
   * @param specific aimed to further identify the problem see constants: SRC_NIBSPEC_*
   * @return a formatted SRC string value.
   */
  public static String generateCdaSrc(String packageNibble, String effectorNibble, boolean concurrencyBit, boolean maskable, String specific) {
    String methodName = "generateCdaSrc";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, packageNibble + effectorNibble + String.valueOf(concurrencyBit) + String.valueOf(maskable) + specific);

    // Example: ("C","0",true,false,"00") gives "BE9CC000", then the concurrent bit makes it
    // "BE9CC080", then the cleared maskable flag sets 0x40, giving "BE9CC0C0". Input that does not
    // convert falls back to SRC_EMPTY inside Src.
    Src cdaSrc = new Src(SRC_CDA_HEADER + packageNibble + effectorNibble + specific);
    // Bits are flipped only when the current state differs, so calling these in either order gives
    // the same result.
    cdaSrc.setConcurrentNibble(concurrencyBit);
    cdaSrc.setMaskableNibble(maskable);

    String src = cdaSrc.getSrcValue();

    CdaTrace.exit(TRACE_MASKT, CN, methodName, src);

    return src;
  }

  /**
   * This method will generate a SRC with value :
   * "SRC_CDA_HEADER + packageNibble + effectorNibble + specific"
   * and will set the concurrent and maskable bit mask to the values pass to the method.
   * @param packageNibble expect a string, position of a nibble in this package see
   * constants : SRC_NIBPKG_*
   * @param effectorNibble expect a string, position of a nibble in this package see
   * constants : SRC_NIBEFF_*
   * @param concurrencyBit does the repair action require the partition to be stop (false) or not.
   * @param maskable does the problem indicate and error that is tolerate or blocking.
   * @param specific aimed to further identify the problem see constants: SRC_NIBSPEC_*
   * @return the SRC as a byte array.
   */
  public static byte[] generateByteCdaSrc(String packageNibble, String effectorNibble, boolean concurrencyBit, boolean maskable, String specific) {
    String methodName = "generateByteCdaSrc";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, packageNibble + effectorNibble + String.valueOf(concurrencyBit) + String.valueOf(maskable) + specific);

    // Same construction as generateCdaSrc, but it returns the bytes rather than the hex string.
    Src cdaSrc = new Src(SRC_CDA_HEADER + packageNibble + effectorNibble + specific);
    cdaSrc.setConcurrentNibble(concurrencyBit);
    cdaSrc.setMaskableNibble(maskable);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, cdaSrc.getSrcValue());

    return cdaSrc.getByteSrcValue();
  }

  /**
   * The is used to determine if we can start the update/migration process.
   * @return false if no non-maskable problem is present, true otherwise.
   * @throws CdaException if we could not check the problem status, then we need to stop the process.
   * @param standAlone indicate if CDA was started from command line,
   *        in which case the check is skipped.
   */
  public static boolean nonMaskableProblemsPresent(boolean standAlone) throws CdaException {
    String methodName="nonMaskableProblemsPresent";
    boolean problemPresent=false;
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    // In stand-alone mode no check is made here, and the method returns false.
    if(standAlone) {
      CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Update in stand alone mode: checking problems thru the file method");
    }
    else {
      try
      {
         CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Update started from CCFW JVM: resolving problem manager.");
      	ProblemManager theProblemManager = ProblemManager.getProblemManager();

      	OpenNonMaskableProblemFilter theFilter = new OpenNonMaskableProblemFilter();
      	List l = null;

      	CdaTrace.entry(TRACE_MASKD,  CN, methodName, "Retrieving the non maskable problem list.");
      	// The problem manager fills the list through OpenNonMaskableProblemFilter.filter. Any
      	// failure, including a null list, is turned into a CdaException so the caller stops the
      	// process.
      	l = theProblemManager.filter(theFilter);
      	problemPresent = !l.isEmpty();
      } catch(Exception e) {
        // The original exception is not chained or traced here.
        throw new CdaException("Error: can not retrieve the list of problems");
      }
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(problemPresent));
    return problemPresent;
  }

  /**
   * Keeps problems that are not closed, are CommonProblems, and are not excluded by their refcode.
   */
  private static class OpenNonMaskableProblemFilter implements ProblemFilter
  {
    /**
     * Only accessed through getProblem/setProblem; filter does not read it.
     */
    private Problem referenceProblem = null;

    public OpenNonMaskableProblemFilter(){

    }

    public void filter(List filtered, List original){
      String methodName="filter";

      CdaTrace.begin(TRACE_MASKT, CN, methodName ,"");

      // Reassigning the parameter is local only; with a null list, matches go into a new list the
      // caller never receives.
      if(filtered == null) filtered = new LinkedList();

      for(Iterator i = original.iterator(); i.hasNext();)
      {
        Problem currentProblem = (Problem) i.next();

        CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Processing problem:"+currentProblem.getUniqueKey());

        // problem state 2 is closed
        if (currentProblem.getProblemState()!=2 && currentProblem instanceof CommonProblem) {
          CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Problem is not closed, checking if maskable");

          CommonProblem myProb = (CommonProblem) currentProblem;

          // An unreadable refcode becomes SRC_EMPTY ("BE9CFFFF"). With the 0x40 bit set that reads
          // as non-maskable, so such a problem is kept.
          CdaProblem.Src temp = new Src(myProb.getRefcode());

          temp.getSrcValue().substring(0, 4);

          //Check if this is a CDA problem and if it is not maskable
          if (!(temp.getSrcValue().substring(0,2).equalsIgnoreCase("AA") || (temp.getSrcValue().substring(0,4).equalsIgnoreCase(CdaProblem.SRC_CDA_HEADER) && temp.isSrcMaskable())))
          {
            CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Problem non CDA maskable (SRC="+myProb.getRefcode()+"), adding to the list");
            //If there are any problem that are not closed we have to stop right now.
            filtered.add(currentProblem);
          }
        }

        // Runs once per problem inside the loop.
        CdaTrace.entry(TRACE_MASKD, CN, methodName ,"All problem processed");
      }

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    public Problem getProblem(){
      CdaTrace.inout(TRACE_MASKT, CN, "getProblem", "");
      return referenceProblem;
    }

    public void setProblem(Problem p){
      CdaTrace.inout(TRACE_MASKT, CN, "setProblem", "");
      referenceProblem = p;
    }


  }

  /** <code>Src</code> is used to abstract the SRC structure.
   * <code>Src</code> is a 32bits Hex value representing the SRC structure.
   */
  public static class Src {
    private byte[] src;
    private byte[] concurrentBitMask;
    private byte[] maskableBitMask;

    public static final String CN="CdaProblem.Src";

    /**
     * @param srcValue should be a valid string for the SRC.
     * If for any reason the srcValue is not valid, then the code will reset the srcValue to indicate a not operational situation (BE9CFFFF).
     */
    public Src(String srcValue){
     String methodName="Src";

     try {
       // If stringToHex throws, src falls back to SRC_EMPTY so the object always holds a value. A
       // failure of that fallback is ignored.
       this.src=CdaUtilities.stringToHex(srcValue);
     } catch (Exception e) {
       CdaTrace.error(TRACE_MASKT, CN, methodName, "Tryed to update the SRC but the data is invalid: setting data to unknown:" + SRC_EMPTY, e);
       try {
         this.src=CdaUtilities.stringToHex(SRC_EMPTY);
       } catch(Exception ex) {}
     }

     try {
       // Masks are rebuilt per instance. If this conversion failed, the masks would stay null and
       // the bit methods would throw.
       this.concurrentBitMask=CdaUtilities.stringToHex(CONCURRENT_BIT_MASK);
       this.maskableBitMask=CdaUtilities.stringToHex(MASKABLE_ERROR_BIT_MASK);
     } catch(Exception e) {}

   }

   /**
    * Keeps the given byte array as the SRC value.
    */
   public Src(byte srcValue[]){
     String methodName="Src";
     try {
       // The given array is kept as is, not copied, so later changes made through either reference
       // can be seen by both.
       this.src = srcValue;
     } catch (Exception e) {}
     try {
       this.concurrentBitMask=CdaUtilities.stringToHex(CONCURRENT_BIT_MASK);
       this.maskableBitMask=CdaUtilities.stringToHex(MASKABLE_ERROR_BIT_MASK);
     } catch(Exception e) {}
   }

   /**
    *
    * @return true if the src is set to concurrent false otherwise
    */
   public boolean isSrcSetConcurrent() {
     String methodName = "isSrcSetConcurrent";

     boolean found = false;
     boolean isConc = false;
     int i = 0;
     // Uses the first non-zero mask byte (index 3 for "00000080") and assumes src is at least that
     // long. An SRC shorter than the mask throws ArrayIndexOutOfBoundsException.
     while(i < concurrentBitMask.length && !found)
     {
       if(concurrentBitMask[i] != 0)
       {
         found = true;
         isConc = ((concurrentBitMask[i] & src[i]) != 0);
       }
       i++;
     }

     return found && isConc;
   }

   /**
    *
    * @param concurrent true if you want the src to indicate a concurrent repair.
    */
   public void setConcurrentNibble(boolean concurrent){
     String methodName = "setConcurrentNibble";
     // switchBit toggles, so it is only called when the current state differs. Toggling
     // unconditionally would invert an already correct bit.
     if(concurrent != this.isSrcSetConcurrent())
      this.src = CdaUtilities.switchBit(this.src, concurrentBitMask);
   }

   /**
    *
    * @return true if the src is set up maskable false otherwise
    */
   public boolean isSrcMaskable() {
     String methodName = "isSrcMaskable";

     boolean found = false;
     boolean isConc = false;
     int i = 0;
     while(i < maskableBitMask.length && !found)
     {
       if(maskableBitMask[i] != 0)
       {
         found = true;
         // Inverted sense: maskable means the 0x40 bit is clear. For "BE9CC0C0" the last byte 0xC0
         // has 0x40 set, so the SRC is not maskable.
         isConc = ((maskableBitMask[i] & src[i]) == 0);
       }
       i++;
     }

     return found && isConc;
   }

   /**
    *
    * @param maskable true if we want the problem to be indicate as something over witch we dont care.
    */
   public void setMaskableNibble(boolean maskable){
     String methodName = "setMaskableNibble";
     CdaTrace.begin(TRACE_MASKT, CN, methodName, String.valueOf(maskable));
     // The same toggle-only-on-difference rule as setConcurrentNibble, for the maskable bit.
     if(maskable != this.isSrcMaskable())
     {
       if(maskable)
         CdaTrace.smallBanner(TRACE_MASKT, CN, methodName, "Setting the SRC to MASKABLE: any problem open will not stop CDA!");
       else
        CdaTrace.smallBanner(TRACE_MASKT, CN, methodName, "Setting the SRC to non MASKABLE: any problem open will stop CDA!");
      this.src = CdaUtilities.switchBit(this.src, maskableBitMask);
     }
     CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
   }

   /**
    * @return the data contains in the source in a hexadecimal string.
    */
   public String getSrcValue(){
     String methodName="getSrcValue";
     // Reads the current bytes every time, so it reflects every earlier bit switch.
     return CdaUtilities.hexToString(this.src);
   }

   /**
    * @return a byte[] containing the value of this src.
    */
   public byte[] getByteSrcValue() {
     // Returns the internal array itself; changes made by the caller change this SRC.
     CdaTrace.inout(TRACE_MASKT, CN, "getByteSrcValue", "returns: ["+this.src+"]");
     return this.src;
   }

   /**
    * Set the package nibble [0-F]
    * @param nibValue Valid values are in the constants : SRC_NIBPKG_PACKAGE_* (refer to the defined constants).
    */
   public void setPackageNibble(String nibValue){
     String methodName="setPackageNibble";
     try {
       StringBuffer temp = new StringBuffer(getSrcValue());

       // Overwrites only a placeholder 'F', so an SRC that already has a package value keeps it.
       // From SRC_EMPTY, "C" gives "BE9CCFFF".
       if(temp.charAt(POSITION_PKG_NIBBLE) == 'F' || temp.charAt(POSITION_PKG_NIBBLE) == 'f')
       {
         StringBuffer temp2 = new StringBuffer(getSrcValue());
         // Only the first character of nibValue is used. An empty string throws and is caught
         // below, leaving the SRC unchanged.
         temp2.setCharAt(POSITION_PKG_NIBBLE, nibValue.charAt(0));
         this.src = CdaUtilities.stringToHex(temp2.toString());
       }
     } catch(Exception e){
       CdaTrace.error(TRACE_MASKT, CN, methodName, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
     }
   }

   /**
    * @return the package nibble
    */
   public String getPackageNibble(){
     String methodName="getPackageNibble";
     return String.valueOf(new StringBuffer(getSrcValue()).charAt(POSITION_PKG_NIBBLE));
   }

   /**
    * @param nibValue the new value of this nibble in the SRC.
    * Valid values are in the constants : SRC_NIBEFF_PACKAGE_* (refer to the defined constants).
    */
   public void setEffectorNibble(String nibValue){
     String methodName="setPackageNibble";
     try {
       StringBuffer temp = new StringBuffer(getSrcValue());

       // Replaced only when the position still holds the placeholder 'F'; an effector that is
       // already set is kept.
       if(temp.charAt(POSITION_ELM_NIBBLE) == 'F' || temp.charAt(POSITION_ELM_NIBBLE) == 'f')
       {
         temp.setCharAt(POSITION_ELM_NIBBLE, nibValue.charAt(0));
         this.src = CdaUtilities.stringToHex(temp.toString());
       }
     } catch(Exception e){
       CdaTrace.error(TRACE_MASKT, CN, methodName, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
     }
   }

   /**
    * @return the effector nibble
    */
   public String getEffectorNibble(){
     String methodName="getEffectorNibble";
     return String.valueOf(new StringBuffer(getSrcValue()).charAt(POSITION_ELM_NIBBLE));
   }

   /**
    * @param newValue the new value of this nibble in the SRC.
    * Valid values are in the constants : SRC_NIBSPEC_*_* (refer to the defined constants).
    */
   public void setSpecificNibbles(String newValue){
     String methodName="setSpecificNibbles";
     try {
       // The flag bits sit in the specific byte, so they are saved, cleared to their neutral
       // state, and restored afterwards. This makes the "3F" test see the bare code.
       boolean isMaskable=this.isSrcMaskable();
       boolean isConc=this.isSrcSetConcurrent();

       setConcurrentNibble(false);
       setMaskableNibble(true);

       StringBuffer temp = new StringBuffer(this.getSrcValue());

       // Replaced only when the bare byte is the placeholder 3F. SRC_EMPTY's last byte FF becomes
       // 3F once 0x80 and 0x40 are cleared, so an SRC built from SRC_EMPTY qualifies. A value
       // already set is kept.
       if(temp.charAt(POSITION_SPC_NIBBLE)=='3' && (temp.charAt(POSITION_SPC_NIBBLE+1) == 'F' || temp.charAt(POSITION_SPC_NIBBLE+1) == 'f'))
       {
         // newValue needs at least two characters; a shorter one throws, and the restore steps
         // below are then skipped.
         temp.setCharAt(POSITION_SPC_NIBBLE, newValue.charAt(0));
         temp.setCharAt(POSITION_SPC_NIBBLE+1, newValue.charAt(1));
         this.src = CdaUtilities.stringToHex(temp.toString());
       }

       // Re-applies the saved flags on top of the new code. For example, "01" with concurrent=true
       // and maskable=false ends as byte 0xC1.
       setConcurrentNibble(isConc);
       setMaskableNibble(isMaskable);

     } catch(Exception e){
       CdaTrace.error(TRACE_MASKT, CN, methodName, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
     }
   }

   /**
    * @return a String containing the value of the specific nibbles of this SRC.
    */
   public String getSpecificNibbles(){
     String methodName="getSpecificNibbles";

     // Works on a second Src so the flags can be neutralised before reading; the result is the
     // code without the 0x80 and 0x40 bits.
     Src temp = new Src(this.getByteSrcValue());
     temp.setConcurrentNibble(false);
     temp.setMaskableNibble(true);

     StringBuffer retVal = new StringBuffer(temp.getSrcValue());

     return retVal.charAt(POSITION_SPC_NIBBLE) + "" + retVal.charAt(POSITION_SPC_NIBBLE + 1);
   }

   /**
    * @param newValue should be a valid string for the SRC.
    * If the value is not valid, the SRC is left unchanged.
    */
   public void setSrc(String newValue){
     String methodName="setSrc";
     try {
       // On a conversion failure the old bytes stay and the error is only traced; nothing is
       // thrown.
       this.src=CdaUtilities.stringToHex(newValue);
     } catch (Exception e) {
       CdaTrace.error(TRACE_MASKT, CN, methodName, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
     }
   }

   /**
    * @param newValue the new SRC value as a byte array.
    */
   public void setSrc(byte newValue[]){
     String methodName="setSrc";
     try {
       // Stores the caller's array without copying it. Null is accepted and fails later in the bit
       // methods.
       this.src=newValue;
     } catch (Exception e) {
       CdaTrace.error(TRACE_MASKT, CN, methodName, "Tryed to update the SRC but the data is invalid: leaving it unchanged", e);
     }
   }

  } //Src

  /**
   * Keeps a list of open non-maskable problems up to date from problem-manager events, and mirrors
   * "list not empty" as the presence of PROBLEM_FILE.
   */
  public class CdaProblemListener implements PropertyChangeListener {
    protected List knownProblems;
    protected java.io.File myProblemFile;
    protected ProblemManager myProblemManager;
    protected OpenNonMaskableProblemFilter myFilter;

    public CdaProblemListener(){
      String methodName="CdaProblemListener";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
      //assign a problem file where we will log it.
      myProblemFile = new java.io.File(CdaSD.UPDATE_HOME+"/"+CdaProblem.PROBLEM_FILE);

      knownProblems = new LinkedList();
      try {
        myProblemManager = ProblemManager.getProblemManager();

        myFilter = new OpenNonMaskableProblemFilter();

        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrieving the non maskable problem list.");

        // Seeds the list from the current open problems, so problems opened before this listener
        // existed are counted.
        knownProblems = myProblemManager.filter(myFilter);

        if(knownProblems.isEmpty()) {
          CdaTrace.entry(TRACE_MASKD, CN, methodName, "No non maskable problem found,");
          if(myProblemFile.exists()) {
            CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Found "+ CdaProblem.PROBLEM_FILE +" from previous run: removing it.");
            // A file left by an earlier run is removed when no blocking problem is open now.
            myProblemFile.delete();
          }
        }
        else {
          CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Problems found: writing the problem file :"+ CdaProblem.PROBLEM_FILE);
          putProblemInFile(knownProblems);
        }
      }
      catch (Exception e) {
        CdaTrace.error(TRACE_MASKT, CN, methodName ,"Could not resolve the problem manager",e);

        // "C" and "0" match SRC_NIBPKG_SFW and SRC_NIBEFF_FRAMEWORK_INIT.
        CdaException unknowError = new CdaException("Could not resolve the problem manager", "C", "0", true , false, SRC_NIBSPEC_FRAMEWORK_CCFW_ERROR);
        try{
          //NOTE: since there was an error processing the code, and after this we have nothing to do
          //but Exit, I take the HMC MTMS...this is quick and will avoid the resolution of Agents
          //at this moment where we might not able to do so.
          CdaProblem.openProblem(CdaUtilities.getHmcMtms(), unknowError) ;
        }
        catch(CdaException e1) {
          CdaTrace.error(TRACE_MASKT, CN, methodName ,"Could not open the problem!");
        }
      }
      CdaTrace.exit(TRACE_MASKT, CN, methodName ,"");
    }

    /**
     * Only makes sure the file exists; the list is not written into it, so its presence is the
     * whole signal. An existing file is left untouched.
     */
    protected void putProblemInFile(List problems) throws CdaException {
      String methodName="putProblemInFile";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

      if(!myProblemFile.exists()) {
        try {
          myProblemFile.createNewFile();
        }
        catch(Exception e) {
          CdaTrace.error(TRACE_MASKT, CN, methodName ,"Could not create"+ CdaProblem.PROBLEM_FILE,e);
          CdaException unknowError = new CdaException("Could not create the problem file: "+CdaSD.UPDATE_HOME+" might be full.", "C", "0", true , false, CdaProblem.SRC_NIBSPEC_FRAMEWORK_CDA_HOME_FS_FULL);
          // The HMC MTMS is used as the problem key here. If opening the problem fails
          // too, that CdaException propagates to the caller.
          CdaProblem.openProblem(CdaUtilities.getHmcMtms() , unknowError) ;
        }
      }
      // Traces "File created" even when the file already existed.
      CdaTrace.exit(TRACE_MASKT, CN, methodName ,"File created");
      return;
    }

    public void propertyChange(PropertyChangeEvent e){
      String methodName="propertyChange";
      CdaTrace.begin(TRACE_MASKT, CN, methodName, "Received an event");

      try {

        // Guards against a null left by an earlier filter call.
        if(knownProblems==null)knownProblems = new LinkedList();

        if(e.getPropertyName().equalsIgnoreCase("ProblemOpenProperty")) {
          CdaTrace.entry(TRACE_MASKT, CN, methodName ,"New problem opened, checking if maskable.");
          // The problem is read from getOldValue for both open and close events.
          if(e.getOldValue() instanceof CommonProblem)
          {
            CommonProblem currentProblem = (CommonProblem) e.getOldValue();
            Src temp = new Src(currentProblem.getRefcode());

            // Same test as the filter: "AA" refcodes and maskable CDA refcodes are ignored.
            if (!(temp.getSrcValue().substring(0,2).equalsIgnoreCase("AA") || (temp.getSrcValue().substring(0,4).equalsIgnoreCase(CdaProblem.SRC_CDA_HEADER) && temp.isSrcMaskable())))
            {
              CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Problem non CDA maskable (SRC="+currentProblem.getRefcode()+"), adding to the list of known problems");
              knownProblems.add(currentProblem);
            }
            else
            {
              CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Problem is maskable, ignoring it.");
            }
          }
          else
          {
            CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Problem is not a CommonProblem, ignoring it");
          }
        }
        else if(e.getPropertyName().equalsIgnoreCase("ProblemCloseProperty")) {
          if(e.getOldValue() instanceof CommonProblem) {
            //remove it from the list
            try {
              CommonProblem currentProblem = (CommonProblem) e.getOldValue();

              // remove relies on the problem's equals. On any failure the list is rebuilt from the
              // problem manager rather than left partly updated.
              knownProblems.remove(currentProblem);
            }
            catch(Exception exception) {
              CdaTrace.error(TRACE_MASKT, CN, methodName ,"Could not remove the problem.... trying to recover",exception);
              knownProblems.clear();
              CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrieving the non maskable problem list.");
              knownProblems = myProblemManager.filter(myFilter);
            }
          }
          else
          {
            CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Problem is not a CommonProblem, ignoring it");
          }
        }
        else {
          CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Event received :"+e.getPropertyName()+" ignoring it.");
        }

        // The file is synchronised after every event, even when the event was ignored.
        if(knownProblems!=null){
          if(knownProblems.isEmpty()) {
            CdaTrace.entry(TRACE_MASKD, CN, methodName, "No non maskable problem found,");
            if(myProblemFile.exists()) {
              CdaTrace.entry(TRACE_MASKD, CN, methodName ,"Found "+ CdaProblem.PROBLEM_FILE +" from previous run: removing it.");
              myProblemFile.delete();
            }
          }
          else {
            CdaTrace.entry(TRACE_MASKT, CN, methodName ,"Open non maskable problem(s) found: writing the problem file :"+ CdaProblem.PROBLEM_FILE);
            try {
              // A failure to create the file is only traced, so event handling continues.
              putProblemInFile(knownProblems);
            }
            catch(Exception exp) {
              CdaTrace.error(TRACE_MASKT, CN, methodName ,"Could not create "+CdaProblem.PROBLEM_FILE);
            }
          }
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName ,"");

      }
      catch(Exception genericE) {
        CdaTrace.error(TRACE_MASKT, CN, methodName ,genericE.getMessage(),genericE);
      }
    }
  }
}
