/*
 * Defines a string-keyed map that the CDA components share, together with the constants they use
 * with it. The class adds no behaviour to HashMap: the constructor yields an empty map, and
 * entries are stored and read under key constants such as KEY_SERVICE_DATA. The other static
 * fields name phases, states, tools, recovery steps, rule files, rule set codes, packages,
 * partitions, paths, shell commands and time-estimate slots. Most of these fields are public and
 * not final, so any code can reassign them at run time and every later reader sees the new value.
 */
package com.ibm.esshmc.sfw.cda.common;

import java.util.HashMap;
import java.util.Map;

/*
 * Holds the data shared across the CDA components.
 */
public class CdaSD extends HashMap
{
    private Map serviceData;
    
    /**
     * The tens digit groups the phase (1 for distribute, 2 for activate) and the units digit marks
     * whether the other phase is paired with it. For example, 11 / 10 gives 1 (distribute) and 11
     * % 10 gives 1 (followed by activate), while 20 % 10 gives 0 (activate only). These are
     * mutable ints, so compare them by value rather than rely on the literals.
     */
    public static int CDA_PHASE_DISTRIBUTE_ONLY = 10;
    public static int CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE = 11;
    public static int CDA_PHASE_ACTIVATE_ONLY = 20;
    public static int CDA_PHASE_ACTIVATE_PRECEEDED_BY_DISTRIBUTE = 21;
    
        
    /**
     * Map keys for entries in this shared map. Because the class extends a raw HashMap, values
     * come back as Object and must be cast by the reader.
     */
    public static String KEY_SERVICE_DATA = "SERVICE_DATA";
    public static String KEY_CANCEL_LEVEL = "KEY_CANCEL_LEVEL";
    
    // State variable names
    public static String CURRENT_STATE_VARIABLE = "CURRENT_STATE_VARIABLE"; 
    /**
     * Keys under which state and status values are kept. Each key's value equals the constant's
     * own name, so a lookup that uses the literal text still matches.
     */
    public static String PREVIOUS_STATE_VARIABLE = "PREVIOUS_STATE_VARIABLE";
    public static String REAL_STATE_VARIABLE = "REAL_STATE_VARIABLE";
    public static String CONFIRMED_STATE_VARIABLE = "CONFIRMED_STATE_VARIABLE";    
    public static String OVERALL_STATUS_VARIABLE = "OVERALL_STATUS_VARIABLE";
    public static String CONFIRMATION_RESULT_VARIABLE = "CONFIRMATION_RESULT_VARIABLE";
    
    // Values for common variables
    public static String TRUE = "TRUE";
    /**
     * Booleans are kept as the strings "TRUE" and "FALSE", not as Boolean objects, so a stored
     * flag must be compared with equals on these constants.
     */
    public static String FALSE = "FALSE";
    public static String CONTINUE = "CONTINUE";
    public static String DELAY = "DELAY";
   
    /**
     * The value here is the shorter "CANCEL_TYPE", not the constant's name, so code must refer to
     * the constant rather than spell the name out.
     */
    public static String CANCEL_UPDATEABLE_ELEMENT_TYPE = "CANCEL_TYPE";
    public static String CANCEL_PACKAGE = "CANCEL_PACKAGE";
    public static String CANCEL_GROUP = "CANCEL_GROUP";
    public static String CANCEL_CDA = "CANCEL_CDA";
    public static String UNDETERMINED = "UNDETERMINED";
    
    public static String FORCE = "FORCE";
    public static String SKIP = "SKIP";
    
    /**
     * The value "USER_CANCELLED" drops the _REQUEST suffix that the constant name carries.
     */
    public static String USER_CANCELLED_REQUEST = "USER_CANCELLED";
    
    // Standard update states
    public static String UPDATE_PROGRESS_TITLE = "Update progress";
    
    /**
     * Status texts mix readable phrases with upper-case tokens. PREPARING holds "Initiated" and
     * RESUME holds "Resuming", so a status read back must be matched against the constant, not
     * against its name.
     */
    public static String PREPARING = "Initiated";
    public static String IN_PROGRESS = "IN_PROGRESS";
    public static String COMPLETE = "COMPLETE";
    public static String SUSPENDED = "Suspended";
    public static String TRANSFER_IN_PROGRESS = "Transfer in progress";
    public static String TRANSFER_COMPLETE = "Transfer complete";
    public static String ACTIVATE_IN_PROGRESS = "Activate in progress";
    public static String ACTIVATE_COMPLETE = "Activate complete";
    public static String TERMINATED = "Terminated";
    public static String RESUME = "Resuming";
    
    public static String RECOVERY_IN_PROGRESS = "Recovery in progress";
    public static String RECOVERY_COMPLETE = "Recovery complete";
    
    /**
     * Upper-case step tokens, set apart from the readable progress texts above.
     */
    public static String INITIAL = "INITIAL";
    public static String CLEANUP_ON_ERROR = "CLEANUP_ON_ERROR";
    public static String EXIT = "EXIT";
    
    //Tool names
    public static String APPLICATION_ACTIVATE = "APPLICATION_ACTIVATE";
    /**
     * Tool identifiers; each string value is identical to its constant name.
     */
    public static String APPLICATION_DEACTIVATE = "APPLICATION_DEACTIVATE";
    public static String ELEMENT_ACTIVATE = "ELEMENT_ACTIVATE";
    public static String ELEMENT_DEACTIVATE = "ELEMENT_DEACTIVATE";
    public static String ELEMENT_INSTALL = "ELEMENT_INSTALL";
    public static String FRU_UPDATE = "FRU_UPDATE";
    public static String PKG_SET_LOCK = "PKG_SET_LOCK";
    public static String PKG_SETUP = "PKG_SETUP";
    public static String PKG_PRE_VERIFY = "PKG_PRE_VERIFY";
    public static String PKG_POST_VERIFY = "PKG_POST_VERIFY";
    public static String PKG_CLEANUP = "PKG_CLEANUP";
    public static String PKG_UNLOCK = "PKG_UNLOCK";
    public static String PKG_DISTRIBUTE = "PKG_DISTRIBUTE";
    public static String PKG_UNPACK = "PKG_UNPACK";
    public static String PKG_INSTALL = "PKG_INSTALL";
    public static String UPDATEABLE_ELEMENT_LOOP = "UPDATEABLE_ELEMENT_LOOP";
    public static String POST_VERIFY = "POST_VERIFY";
    public static String ACTIVATE_SET_LOCK = "ACTIVATE_SET_LOCK";
    public static String ACTIVATE_SETUP = "ACTIVATE_SETUP";
    public static String ACTIVATE_CLEANUP = "ACTIVATE_CLEANUP";
    public static String ACTIVATE_UNLOCK = "ACTIVATE_UNLOCK";
   
    // Other common values
    public static String ERROR = "ERROR";
    /**
     * Upper-case outcome tokens. ERROR is a plain String here and has nothing to do with
     * java.lang.Error.
     */
    public static String NEW_PROBLEM_DETECTED = "NEW_PROBLEM_DETECTED";
    
    // Recovery 
    public static String RECOVERY_SETUP = "RECOVERY_SETUP";
    /**
     * Recovery step names. The CEC0 and CEC1 steps come in matching pairs, a deep IPL followed by
     * a monitor step, one pair for each side.
     */
    public static String RECOVERY_QUIESCE_SFI = "RECOVERY_QUIESCE_SFI";
    public static String RECOVERY_REBOOT_TO_AIX_PRE_INSTALL = "RECOVERY_REBOOT_TO_AIX_PRE_INSTALL";
    public static String RECOVERY_MONITOR_REBOOT_TO_AIX_PRE_INSTALL = "RECOVERY_MONITOR_REBOOT_TO_AIX_PRE_INSTALL";
    public static String RECOVERY_INSTALL_CODE = "RECOVERY_INSTALL_CODE";
    public static String RECOVERY_INSTALL_NVC = "RECOVERY_INSTALL_NVC";
    public static String RECOVERY_REBOOT_TO_AIX_POST_INSTALL = "RECOVERY_REBOOT_TO_AIX_POST_INSTALL";
    public static String RECOVERY_MONITOR_REBOOT_TO_AIX_POST_INSTALL = "RECOVERY_MONITOR_REBOOT_TO_AIX_POST_INSTALL";
    public static String RECOVERY_SYNCHRONIZED_CLUSTER_IML = "RECOVERY_SYNCHRONIZED_CLUSTER_IML";
    public static String RECOVERY_SYSTEM_HEALTH_CHECK = "RECOVERY_SYSTEM_HEALTH_CHECK";
    public static String RECOVERY_DISABLE_CPSS = "RECOVERY_DISABLE_CPSS";
    public static String RECOVERY_SHUTDOWN_ALL_LPARS = "RECOVERY_SHUTDOWN_ALL_LPARS";
    /**
     * The CEC1 pair two lines below repeats this step and its monitor step, differing only in the
     * trailing digit.
     */
    public static String RECOVERY_DEEP_IPL_CEC0 = "RECOVERY_DEEP_IPL_CEC0";
    public static String RECOVERY_MONITOR_AIX_BOOT_CEC0 = "RECOVERY_MONITOR_AIX_BOOT_CEC0";
    public static String RECOVERY_DEEP_IPL_CEC1 = "RECOVERY_DEEP_IPL_CEC1";
    public static String RECOVERY_MONITOR_AIX_BOOT_CEC1 = "RECOVERY_MONITOR_AIX_BOOT_CEC1";
    public static String RECOVERY_UPDATE_POWER = "RECOVERY_UPDATE_POWER";
    public static String RECOVERY_SET_UPDATE_COMPLETE = "RECOVERY_SET_UPDATE_COMPLETE";
    
    /**
     * Calls the HashMap no-argument constructor, so a new instance starts with no entries and the
     * default capacity.
     */
    public CdaSD( )
    {
        super();
    }
     
/*Global Variables*/
    public static final String CDA_UPDATE_GROUP = "CDA_UPDATE_GROUP";
    /**
     * These are static final Strings set from literals, which makes them compile-time constants;
     * the compiler copies their values into any class that uses them, unlike the mutable fields in
     * this class.
     */
    public static final String CDA_UPDATE_PACKAGE = "CDA_UPDATE_PACKAGE";
    public static final String CDA_SELECTED_UPDATEABLE_ELEMENT = "CDA_SELECTED_UPDATEABLE_ELEMENT";
    /**
     * The value is "UPDATE_PACKAGE_TEAM", without the CDA_ prefix that its neighbouring keys carry
     * in their values.
     */
    public static final String CDA_UPDATE_PACKAGE_TEAM = "UPDATE_PACKAGE_TEAM";
    public static final String CDA_FIRMWARE_FILE = "CDA_FIRMWARE_FILE";

    /**
     * Keys in mixed case, unlike most keys in this class, so they must be spelled exactly as
     * written.
     */
    public static String CDA_SF_MTMS = "SfMtms";
    public static String CDA_SFI_MTMS = "SfiMtms";
    
    public static String CDA_REQUEST = "CdaRequest";
    
    /**
     * Fixed map keys; PROBLEM_IGNORE and PROBLEM_NOTIFY are the two policy values defined for the
     * PROBLEM_POLICY key.
     */
    public static final String GUI_PROXY = "GUI_PROXY";
    
    public static final String PROBLEM_POLICY = "PROBLEM_POLICY";
    public static final String PROBLEM_IGNORE = "PROBLEM_IGNORE";
    public static final String PROBLEM_NOTIFY = "PROBLEM_NOTIFY";

    /**
     * Keys for the records of deactivated applications and updateable elements.
     */
    public static final String CDA_DEACTIVATED_APPLICATIONS = "CDA_DEACTIVATED_APPLICATIONS";
    public static final String CDA_DEACTIVATED_UPDATEABLE_ELEMENTS = "CDA_DEACTIVATED_UPDATEABLE_ELEMENTS";
    
    // Master rule files
    public static String MM_RULES_PACKAGE_SYSTEM_FIRMWARE = "data/service/rules/mm/cda/MmCdaSystemFirmwarePackageRules.xml";
    /**
     * Rule files come in threes for each component (package, activate, updateable element), and
     * all of them are relative paths below one shared directory.
     */
    public static String MM_RULES_ACTIVATE_SYSTEM_FIRMWARE = "data/service/rules/mm/cda/MmCdaSystemFirmwareActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_SYSTEM_FIRMWARE = "data/service/rules/mm/cda/MmCdaSystemFirmwareUpdateableElementRules.xml";
 
    public static String MM_RULES_PACKAGE_AIX_SFI = "data/service/rules/mm/cda/MmCdaAixSfiPackageRules.xml";
    public static String MM_RULES_ACTIVATE_AIX_SFI = "data/service/rules/mm/cda/MmCdaAixSfiActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_AIX_SFI = "data/service/rules/mm/cda/MmCdaAixSfiUpdateableElementRules.xml";
 
    public static String MM_RULES_PACKAGE_POWER = "data/service/rules/mm/cda/MmCdaPowerPackageRules.xml";
    public static String MM_RULES_ACTIVATE_POWER = "data/service/rules/mm/cda/MmCdaPowerActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_POWER = "data/service/rules/mm/cda/MmCdaPowerUpdateableElementRules.xml";

    public static String MM_RULES_PACKAGE_HA = "data/service/rules/mm/cda/MmCdaHaPackageRules.xml";
    public static String MM_RULES_ACTIVATE_HA = "data/service/rules/mm/cda/MmCdaHaActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_HA = "data/service/rules/mm/cda/MmCdaHaUpdateableElementRules.xml";
    
    public static String MM_RULES_PACKAGE_DA = "data/service/rules/mm/cda/MmCdaDaPackageRules.xml";
    public static String MM_RULES_ACTIVATE_DA = "data/service/rules/mm/cda/MmCdaDaActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_DA = "data/service/rules/mm/cda/MmCdaDaUpdateableElementRules.xml";
    
    public static String MM_RULES_PACKAGE_STORAGE_ENCLOSURE = "data/service/rules/mm/cda/MmCdaSePackageRules.xml";
    public static String MM_RULES_ACTIVATE_STORAGE_ENCLOSURE = "data/service/rules/mm/cda/MmCdaSeActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_STORAGE_ENCLOSURE = "data/service/rules/mm/cda/MmCdaSeUpdateableElementRules.xml";
    
    public static String MM_RULES_PACKAGE_DDM = "data/service/rules/mm/cda/MmCdaDdmPackageRules.xml";
    public static String MM_RULES_ACTIVATE_DDM = "data/service/rules/mm/cda/MmCdaDdmActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_DDM = "data/service/rules/mm/cda/MmCdaDdmUpdateableElementRules.xml";
    
    public static String MM_RULES_PACKAGE_NVC = "data/service/rules/mm/cda/MmCdaNvcPackageRules.xml";
    public static String MM_RULES_ACTIVATE_NVC = "data/service/rules/mm/cda/MmCdaNvcActivateRules.xml";
    public static String MM_RULES_UPDATEABLE_ELEMENT_NVC = "data/service/rules/mm/cda/MmCdaNvcUpdateableElementRules.xml";

    /**
     * Recovery rule files live in a directory of their own next to the normal CDA rules. NCCL and
     * CCL are the two prefixes used for the scenario names.
     */
    public static String MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedActivation.xml";
    public static String MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_NO_IML = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedActivationNoIml.xml";
    public static String MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_SINGLE_LPAR = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedActivationSingleLpar.xml";
    public static String MM_RULES_RECOVERY_NCCL_FORCED_SQ_FIRMWARE = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedSquadronFirmwareUpdate.xml";
    public static String MM_RULES_RECOVERY_NCCL_FORCED_POWER_FIRMWARE = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedPowerUpdate.xml";
    public static String MM_RULES_RECOVERY_NCCL_STORAGE_ENCLOSURE_FIRMWARE = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclStorageEnclosureUpdate.xml";
    public static String MM_RULES_RECOVERY_CCL_FORCED_POWER_FIRMWARE = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryCclForcedPowerUpdate.xml";
    public static String MM_RULES_RECOVERY_CCL_SQUADRONS_FIRMWARE = "data/service/rules/mm/cdaRecovery/MmCdaRecoveryCclSquadronsUpgrade.xml";

    // Rule set identifiers
    public static String MM_RULES_NO_CDA_FRAMEWORK = "X";
    /**
     * MM_RULES_HMC copies the value "X" when the class is initialized. If
     * MM_RULES_NO_CDA_FRAMEWORK is reassigned later, MM_RULES_HMC keeps "X".
     */
    public static String MM_RULES_HMC = MM_RULES_NO_CDA_FRAMEWORK;
    /**
     * Single-letter rule set codes B through I, one for each component that has a group of rule
     * files above.
     */
    public static String MM_RULES_SYSTEM_FIRMWARE = "B";
    public static String MM_RULES_AIX_SFI = "C";
    public static String MM_RULES_POWER = "D";
    public static String MM_RULES_HA = "E";
    public static String MM_RULES_DA = "F";
    public static String MM_RULES_STORAGE_ENCLOSURE = "G";
    public static String MM_RULES_DDM = "H";
    public static String MM_RULES_NVC = "I";

    // Bundle names
    public static String CDA_RELEASE_BUNDLE = "BUNDLE";
    /**
     * The two bundle kinds, release and engineering; their values differ in the ENGINEERING_
     * prefix.
     */
    public static String CDA_ENGINEERING_BUNDLE = "ENGINEERING_BUNDLE";
    
    // Package names   
    public static String CDA_UPDATE_PACKAGE_SEA = "SEA";
    /**
     * CDA_UPDATE_PACKAGE_AIX holds "AIX_ML", the same value as CDA_INSTALL_PACKAGE_AIX_ML, so a
     * map keyed by package name cannot tell the two apart.
     */
    public static String CDA_UPDATE_PACKAGE_AIX = "AIX_ML";
    /**
     * The dotted names are the SEA package name followed by "." and a suffix. For example,
     * "SEA.da" starts with CDA_UPDATE_PACKAGE_SEA + ".".
     */
    public static String CDA_UPDATE_PACKAGE_DA = "SEA.da";
    public static String CDA_UPDATE_PACKAGE_DDM = "SEA.ddm";
    public static String CDA_UPDATE_PACKAGE_HA = "SEA.ha";
    public static String CDA_UPDATE_PACKAGE_HMC = "HMC_SQ_BASE";
    public static String CDA_UPDATE_PACKAGE_NVC = "SEA.nvc";
    public static String CDA_UPDATE_PACKAGE_POWER = "Power";
    public static String CDA_UPDATE_PACKAGE_SE = "SEA.se";
    public static String CDA_UPDATE_PACKAGE_SFI = "SEA.sfi";
    public static String CDA_UPDATE_PACKAGE_SQ = "Squadrons";
    
    /**
     * These values equal the matching CDA_INSTALL_PACKAGE_* values below.
     */
    public static String CDA_UPDATE_PACKAGE_AIX_PTF = "AIX_PTF";
    public static String CDA_UPDATE_PACKAGE_AIX_EFIX = "AIX_EFIX";
    
    public static String CDA_UPDATE_PACKAGE_HMC_MCP = "HMC_MCP";
    public static String CDA_UPDATE_PACKAGE_HMC_MMEXT = "HMC_MM_EXT";
    public static String CDA_UPDATE_PACKAGE_HMC_ICAT = "HMC_ICAT_GUI";
    
    /**
     * Install package names. Most of them repeat an update package value; HMC_MCP_SQ_BASE differs
     * from the update name HMC_SQ_BASE.
     */
    public static String CDA_INSTALL_PACKAGE_AIX_ML = "AIX_ML";
    public static String CDA_INSTALL_PACKAGE_AIX_PTF = "AIX_PTF";
    public static String CDA_INSTALL_PACKAGE_AIX_EFIX = "AIX_EFIX";
    
    public static String CDA_INSTALL_PACKAGE_HMC_ICAT_GUI = "HMC_ICAT_GUI";
    public static String CDA_INSTALL_PACKAGE_HMC_MCP = "HMC_MCP";
    /**
     * Differs from CDA_UPDATE_PACKAGE_HMC ("HMC_SQ_BASE") by the _MCP part, so the two names are
     * not interchangeable.
     */
    public static String CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE = "HMC_MCP_SQ_BASE";
    public static String CDA_INSTALL_PACKAGE_HMC_MM_EXT = "HMC_MM_EXT";
    
    public static String CDA_INSTALL_PACKAGE_POWER = "Power";
    
    public static String CDA_INSTALL_PACKAGE_SEA = "SEA";
    
    public static String CDA_INSTALL_PACKAGE_SQUADRONS = "Squadrons";
    
    // Names of special lpars
    public static String CDA_LPAR_AIX_ML = "ML";
    /**
     * Partition names are short tokens ("ML", "PTF", "EFIX") rather than the package names
     * "AIX_ML" and so on.
     */
    public static String CDA_LPAR_AIX_PTF = "PTF";
    public static String CDA_LPAR_AIX_EFIX = "EFIX";
    public static String CDA_LPAR_ALL = "ALL";
    public static String CDA_LPAR_DA = "DA";
    public static String CDA_LPAR_DDM = "DDM";
    public static String CDA_LPAR_HA = "HA";
    public static String CDA_LPAR_NVC = "NVC";
    public static String CDA_LPAR_SE = "SE";
    public static String CDA_LPAR_SFI = "SFI";
    
    // Hard-coded paths:
    public static String SCRIPT_PATH = "/opt/esshmc/bin/";
    /**
     * SCRIPT_PATH ends with "/" and UPDATE_HOME does not, so the derived strings below append
     * either a bare name or one that begins with "/". For example, TEMP_DIRECTORY becomes
     * "/extra/updates/tmp".
     */
    public static String UPDATE_HOME = "/extra/updates";
    public static final String FIRMWARE_ROOT = "/etc/firmware";
    // Derived paths and commands, built from UPDATE_HOME and SCRIPT_PATH when the class is initialized
    public static final String TEMP_DIRECTORY = UPDATE_HOME + "/tmp";
    /**
     * Evaluated once when the class is initialized, in textual order, so SCRIPT_PATH and
     * UPDATE_HOME must stay declared above these lines; if one were moved below, it would be read
     * as null and the result would start with "null". Reassigning them later does not change these
     * final values.
     */
    public static final String IMAGE_MOUNT_COMMAND = SCRIPT_PATH + "mmhmccmd mount -o uid=ccfw -o gid=ccfw -o loop";
    public static final String IMAGE_UNMOUNT_COMMAND = SCRIPT_PATH + "mmhmccmd umount"; // dependent on Command script in /opt/esshmc/bin
    /**
     * Gives "/extra/updates/mount". The mount command above passes the uid, gid and loop options,
     * which mount a file image under a fixed owner.
     */
    public static final String CDA_MOUNT_LOCATION = UPDATE_HOME + "/mount";
    public static final String SQUADRON_UPDATE_COMMAND = SCRIPT_PATH + "mmhmccmd /opt/hsc/bin/updlic"; // dependent on Command script in /opt/esshmc/bin
    public static final String SQUADRON_ON_OFF_COMMAND = SCRIPT_PATH + "mmhmccmd /opt/hsc/bin/chsysstate"; // dependent on Command script in /opt/esshmc/bin
    public static final String SQUADRON_CHANGE_CONFIG_COMMAND = SCRIPT_PATH + "mmhmccmd /opt/hsc/bin/chsyscfg"; // dependent on Command script in /opt/esshmc/bin
    // Compressed package file names:
    public static final String AIX_ML_TAR = "AIX.ml.tar";
    /**
     * File names of the three compressed packages, matching the ML, PTF and EFIX kinds above.
     */
    public static final String AIX_PTF_TAR = "AIX.ptf.tar";
    public static final String AIX_EFIX_TAR = "AIX.efix.tar";
    
    // Time estimate identifiers
    public static final int TIME_PKG_DISTRIBUTE = 0;
    /**
     * Slot numbers run from 0 to 3 with no gaps, so an array of length four has one entry for each
     * estimate.
     */
    public static final int TIME_PKG_UNPACK = 1;
    public static final int TIME_PKG_INSTALL = 2;
    public static final int TIME_ACTIVATION_ESTIMATE = 3;
    
}
