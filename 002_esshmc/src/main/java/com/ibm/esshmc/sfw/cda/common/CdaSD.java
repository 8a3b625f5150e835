package com.ibm.esshmc.sfw.cda.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds shared key names, state names, rule file paths and package names used as service data; the
 * class is itself a raw HashMap.
 */
public class CdaSD extends HashMap {

	/**
	 * Not set or read anywhere in this class.
	 */
	private Map serviceData;

	// Package the Update
	// Phase Values
	// CDA Action
	public static int CDA_PHASE_DISTRIBUTE_ONLY = 10;

	// Activate the Update
	// Phase Values
	// CDA Action
	public static int CDA_PHASE_ACTIVATE_ONLY = 20;
	
	
	// Service Action specific data object key
    public static String KEY_SERVICE_DATA = "SERVICE_DATA";
    // CANCEL LEVEL
    public static String KEY_CANCEL_LEVEL = "KEY_CANCEL_LEVEL";
    
    // State Machine.
    // Current State
    public static String CURRENT_STATE_VARIABLE = "CURRENT_STATE_VARIABLE";
    // Previous State
    public static String PREVIOUS_STATE_VARIABLE = "PREVIOUS_STATE_VARIABLE";
    // Real State at the end of each State is recored before the
    // State is verified and override
    public static String REAL_STATE_VARIABLE = "REAL_STATE_VARIABLE";
    // This variable is set if and only if the recorded state is
    // confirmed correct
    public static String CONFIRMED_STATE_VARIABLE = "CONFIRMED_STATE_VARIABLE";
    // Over all status variable used during Multi-Machine clean up
    public static String OVERALL_STATUS_VARIABLE = "OVERALL_STATUS_VARIABLE";
    // Confirmation result variable used between Multi-Machine action per service
    // action PLUGIN
    public static String CONFIRMATION_RESULT_VARIABLE = "CONFIRMATION_RESULT_VARIABLE";
    // Confirmation result TRUE
    public static String TRUE = "TRUE";
    // Confirmation result FALSE
    public static String FALSE = "FALSE";
    // Confirmation result CONTINUE
    public static String CONTINUE = "CONTINUE";
    // Confirmation result DELAY
    public static String DELAY = "DELAY";
    
    // CANCEL CDA Flag
    public static String CANCEL_UPDATEABLE_ELEMENT_TYPE = "CANCEL_TYPE";
    /**
     * Cancel scope values paired with the CANCEL_TYPE key above.
     */
    public static String CANCEL_PACKAGE="CANCEL_PACKAGE";
    public static String CANCEL_GROUP="CANCEL_GROUP";
    public static String CANCEL_CDA="CANCEL_CDA";
    public static String UNDETERMINED="UNDETERMINED";
    
    /**
     * Values that choose whether a step is forced or skipped.
     */
    public static String FORCE="FORCE";
    public static String SKIP="SKIP";

    // Progress Status
    public static String UPDATE_PROGRESS_TITLE = "Update progress";
    /**
     * Progress status values; some are display text with spaces and mixed case, others are
     * upper-case tokens, so comparisons must use the exact string.
     */
    public static String PREPARING = "Initiated";
    public static String IN_PROGRESS = "IN_PROGRESS";
    public static String COMPLETE = "COMPLETE";
    public static String SUSPENDED = "Suspended";
    public static String TRANSFER_IN_PROGRESS = "Transfer in progress";
	public static String TRANSFER_COMPLETE="Transfer complete";
	public static String ACTIVATE_IN_PROGRESS="Activate in progress";
	public static String ACTIVATE_COMPLETE="Activate complete";
	public static String TERMINATED="Terminated";
	public static String RESUME="Resuming";
	public static String RECOVERY_IN_PROGRESS="Recovery in progress";
	public static String RECOVERY_COMPLETE="Recovery complete";
    /**
     * State machine markers for the start, error cleanup and end of a run.
     */
    public static String INITIAL="INITIAL";
    public static String CLEANUP_ON_ERROR="CLEANUP_ON_ERROR";
    public static String EXIT="EXIT";
    
    // States for Outage Eligibility
    public static String APPLICATION_ACTIVATE = "APPLICATION_ACTIVATE";
    /**
     * Outage eligibility states; each value equals its constant name.
     */
    public static String APPLICATION_DEACTIVATE = "APPLICATION_DEACTIVATE";
    public static String ELEMENT_ACTIVATE = "ELEMENT_ACTIVATE";
    public static String ELEMENT_DEACTIVATE = "ELEMENT_DEACTIVATE";
    public static String ELEMENT_INSTALL = "ELEMENT_INSTALL";
    public static String FRU_UPDATE = "FRU_UPDATE";
    
    // Outage Eligibility Per State
    // If the state is PKG_SET_LOCK the packaging (and package distribution) can be done e.g. concurrent
    // If the state is PKG_SETUP the packaging (and package distribution) has to be done offline or
    //                                           concurrent with another applicable update.
    public static String PKG_SET_LOCK = "PKG_SET_LOCK";
    /**
     * Package phase states; the comment above ties PKG_SET_LOCK to concurrent packaging and
     * PKG_SETUP to offline packaging.
     */
    public static String PKG_SETUP = "PKG_SETUP";
    public static String PKG_PRE_VERIFY = "PKG_PRE_VERIFY";
    public static String PKG_CLEANUP = "PKG_CLEANUP";
    public static String PKG_UNLOCK = "PKG_UNLOCK";
    
    /**
     * Package distribution, unpack and install states.
     */
    public static String PKG_DISTRIBUTE = "PKG_DISTRIBUTE";
    public static String PKG_UNPACK = "PKG_UNPACK";
    public static String PKG_INSTALL = "PKG_INSTALL";
    
    // If the state is ACTIVATE_SET_LOCK or ACTIVATE_SETUP the activation can be done nondisruptive
    // If the state is ACTIVATE_CLEANUP etc. the activation has to be done disruptive
    public static String UPDATEABLE_ELEMENT_LOOP = "UPDATEABLE_ELEMENT_LOOP";
    /**
     * Activation states; per the comment above, the two lock and setup states allow nondisruptive
     * activation and the cleanup state requires disruptive activation.
     */
    public static String POST_VERIFY = "POST_VERIFY";
    public static String ACTIVATE_SET_LOCK = "ACTIVATE_SET_LOCK";
    public static String ACTIVATE_SETUP = "ACTIVATE_SETUP";
    public static String ACTIVATE_CLEANUP = "ACTIVATE_CLEANUP";
    public static String ACTIVATE_UNLOCK = "ACTIVATE_UNLOCK";
    public static String ERROR = "ERROR";
    
    // Recovery States
    public static String NEW_PROBLEM_DETECTED = "NEW_PROBLEM_DETECTED";
    /**
     * Recovery states in the order the names suggest; CEC0 and CEC1 each have a deep IPL followed
     * by a boot monitor.
     */
    public static String RECOVERY_SETUP = "RECOVERY_SETUP";
    public static String RECOVERY_QUIESCE_SFI = "RECOVERY_QUIESCE_SFI";
    public static String RECOVERY_REBOOT_TO_AIX_PRE_INSTALL = "RECOVERY_REBOOT_TO_AIX_PRE_INSTALL";
    public static String RECOVERY_MONITOR_REBOOT_TO_AIX_PRE_INSTALL = "RECOVERY_MONITOR_REBOOT_TO_AIX_PRE_INSTALL";
    public static String RECOVERY_INSTALL_CODE = "RECOVERY_INSTALL_CODE";
    public static String RECOVERY_REBOOT_TO_AIX_POST_INSTALL = "RECOVERY_REBOOT_TO_AIX_POST_INSTALL";
    public static String RECOVERY_MONITOR_REBOOT_TO_AIX_POST_INSTALL = "RECOVERY_MONITOR_REBOOT_TO_AIX_POST_INSTALL";
    public static String RECOVERY_SYNCHRONIZED_CLUSTER_IML = "RECOVERY_SYNCHRONIZED_CLUSTER_IML";
    public static String RECOVERY_SYSTEM_HEALTH_CHECK = "RECOVERY_SYSTEM_HEALTH_CHECK";
    public static String RECOVERY_DISABLE_CPSS = "RECOVERY_DISABLE_CPSS";
    public static String RECOVERY_SHUTDOWN_ALL_LPARS = "RECOVERY_SHUTDOWN_ALL_LPARS";
    public static String RECOVERY_DEEP_IPL_CEC0 = "RECOVERY_DEEP_IPL_CEC0";
    public static String RECOVERY_MONITOR_AIX_BOOT_CEC0 = "RECOVERY_MONITOR_AIX_BOOT_CEC0";
    public static String RECOVERY_DEEP_IPL_CEC1 = "RECOVERY_DEEP_IPL_CEC1";
    public static String RECOVERY_MONITOR_AIX_BOOT_CEC1 = "RECOVERY_MONITOR_AIX_BOOT_CEC1";
    public static String RECOVERY_UPDATE_POWER = "RECOVERY_UPDATE_POWER";	
    public static String RECOVERY_SET_UPDATE_COMPLETE = "RECOVERY_SET_UPDATE_COMPLETE";	
    
    // Constants
    // Update group
    public static final String CDA_UPDATE_GROUP = "CDA_UPDATE_GROUP";
    // Update package
    public static final String CDA_UPDATE_PACKAGE = "CDA_UPDATE_PACKAGE";
    // Updateable element
    public static final String CDA_SELECTED_UPDATEABLE_ELEMENT = "CDA_SELECTED_UPDATEABLE_ELEMENT";
    // Update Package Team
    public static final String CDA_UPDATE_PACKAGE_TEAM = "UPDATE_PACKAGE_TEAM";
    // Firmware File
    public static final String CDA_FIRMWARE_FILE = "CDA_FIRMWARE_FILE";
    // GUI proxy
    public static final String GUI_PROXY = "GUI_PROXY";
	// Problem bit policy
	public static final String PROBLEM_POLICY = "PROBLEM_POLICY";	
	// Problem ignore
	public static final String PROBLEM_IGNORE = "PROBLEM_IGNORE";	
	// Problem notify
	public static final String PROBLEM_NOTIFY = "PROBLEM_NOTIFY";	
	// Deactivated applications
	public static final String CDA_DEACTIVATED_APPLICATIONS = "CDA_DEACTIVATED_APPLICATIONS";
	// Deactivated updateable elements
	public static final String CDA_DEACTIVATED_UPDATEABLE_ELEMENTS = "CDA_DEACTIVATED_UPDATEABLE_ELEMENTS";	

	
	
	//Matrixxes update package to updateable element rules File for CdaEligibilityModerator
	public static String MM_RULES_PACKAGE_SYSTEM_FIRMWARE=
		"data/service/rules/mm/cda/MmCdaSystemFirmwarePackageRules.xml";
	/**
	 * Rule files are relative paths, three per component: package, activate and updateable
	 * element.
	 */
	public static String MM_RULES_ACTIVATE_SYSTEM_FIRMWARE=
		"data/service/rules/mm/cda/MmCdaSystemFirmwareActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_SYSTEM_FIRMWARE=
		"data/service/rules/mm/cda/MmCdaSystemFirmwareUpdateableElementRules.xml";
	
	public static String MM_RULES_PACKAGE_AIX_SFI=
		"data/service/rules/mm/cda/MmCdaAixSfiPackageRules.xml";
	public static String MM_RULES_ACTIVATE_AIX_SFI=
		"data/service/rules/mm/cda/MmCdaAixSfiActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_AIX_SFI=
		"data/service/rules/mm/cda/MmCdaAixSfiUpdateableElementRules.xml";
	
	public static String MM_RULES_PACKAGE_POWER=
		"data/service/rules/mm/cda/MmCdaPowerPackageRules.xml";
	public static String MM_RULES_ACTIVATE_POWER=
		"data/service/rules/mm/cda/MmCdaPowerActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_POWER=
		"data/service/rules/mm/cda/MmCdaPowerUpdateableElementRules.xml";
	
	public static String MM_RULES_PACKAGE_HA=
		"data/service/rules/mm/cda/MmCdaHaPackageRules.xml";
	public static String MM_RULES_ACTIVATE_HA=
		"data/service/rules/mm/cda/MmCdaHaActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_HA=
		"data/service/rules/mm/cda/MmCdaHaUpdateableElementRules.xml";
	
	public static String MM_RULES_PACKAGE_DA=
		"data/service/rules/mm/cda/MmCdaDaPackageRules.xml";
	public static String MM_RULES_ACTIVATE_DA=
		"data/service/rules/mm/cda/MmCdaDaActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_DA=
		"data/service/rules/mm/cda/MmCdaDaUpdateableElementRules.xml";

	public static String MM_RULES_PACKAGE_STORAGE_ENCLOSURE=
		"data/service/rules/mm/cda/MmCdaSePackageRules.xml";
	public static String MM_RULES_ACTIVATE_STORAGE_ENCLOSURE=
		"data/service/rules/mm/cda/MmCdaSeActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_STORAGE_ENCLOSURE=
		"data/service/rules/mm/cda/MmCdaSeUpdateableElementRules.xml";

	public static String MM_RULES_PACKAGE_DDM=
		"data/service/rules/mm/cda/MmCdaDdmPackageRules.xml";
	public static String MM_RULES_ACTIVATE_DDM=
		"data/service/rules/mm/cda/MmCdaDdmActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_DDM=
		"data/service/rules/mm/cda/MmCdaDdmUpdateableElementRules.xml";
	
	public static String MM_RULES_PACKAGE_NVC=
		"data/service/rules/mm/cda/MmCdaNvcPackageRules.xml";
	public static String MM_RULES_ACTIVATE_NVC=
		"data/service/rules/mm/cda/MmCdaNvcActivateRules.xml";
	public static String MM_RULES_UPDATEABLE_ELEMENT_NVC=
		"data/service/rules/mm/cda/MmCdaNvcUpdateableElementRules.xml";

	// Recovery Rules
	public static String MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE=
		"data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedActivation.xml";
	/**
	 * Recovery rule files sit in the cdaRecovery directory, apart from the cda rule files above.
	 */
	public static String MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_NO_IML=
		"data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedActivationNoIml.xml";
	public static String MM_RULES_RECOVERY_NCCL_FORCED_ACTIVATE_SINGLE_LPAR=
		"data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedActivationSingleLpar.xml";
	public static String MM_RULES_RECOVERY_NCCL_FORCED_SQ_FIRMWARE=
		"data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedSquadronFirmwareUpdate.xml";
	public static String MM_RULES_RECOVERY_NCCL_FORCED_POWER_FIRMWARE=
		"data/service/rules/mm/cdaRecovery/MmCdaRecoveryNcclForcedPowerUpdate.xml";
	
	// Synchronized Cluster
	public static String MM_RULES_NO_CDA_FRAMEWORK = "X";
	/**
	 * HMC shares the "X" code, meaning no CDA framework; the other components map to single
	 * letters B to I.
	 */
	public static String MM_RULES_HMC = MM_RULES_NO_CDA_FRAMEWORK;
	public static String MM_RULES_SYSTEM_FIRMWARE = "B";
	public static String MM_RULES_AIX_SFI = "C";
	public static String MM_RULES_POWER = "D";
	public static String MM_RULES_HA = "E";
	public static String MM_RULES_DA = "F";
	public static String MM_RULES_STORAGE_ENCLOSURE = "G";
	public static String MM_RULES_DDM = "H";
	public static String MM_RULES_NVC = "I";
	
	//UDF update package group
	public static String CDA_RELEASE_BUNDLE="BUNDLE";
	/**
	 * Update package group names.
	 */
	public static String CDA_ENGINEERING_BUNDLE="ENGINEERING_BUNDLE";
	
	//UDF update package
	public static String CDA_UPDATE_PACKAGE_SEA = "SEA";
	public static String CDA_UPDATE_PACKAGE_AIX = "AIX_ML";
	/**
	 * The dotted "SEA." names are sub-packages under the SEA package name.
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
	 * AIX_ML, AIX_PTF and HMC_MM_EXT also appear below as install package names with the same
	 * text.
	 */
	public static String CDA_UPDATE_PACKAGE_AIX_PTF = "AIX_PTF";
	public static String CDA_UPDATE_PACKAGE_HMC_MCP = "HMC_MCP";
	public static String CDA_UPDATE_PACKAGE_HMC_MMEXT = "HMC_MM_EXT";
	public static String CDA_UPDATE_PACKAGE_HMC_ICAT = "HMC_ICAT_GUI";
	
	
	/**
	 * Install package names; several match update package names exactly, so a value alone may not
	 * show which list it came from.
	 */
	public static String CDA_INSTALL_PACKAGE_AIX_ML = "AIX_ML";
	public static String CDA_INSTALL_PACKAGE_AIX_PTF = "AIX_PTF";
	public static String CDA_INSTALL_PACKAGE_AIX_EFIX = "AIX_EFIX";
	public static String CDA_INSTALL_PACKAGE_HMC_ICAT_GUI = "HMC_ICAT_GUI";
	public static String CDA_INSTALL_PACKAGE_HMC_MCP = "HMC_MCP";
	public static String CDA_INSTALL_PACKAGE_HMC_MCP_SQ_BASE = "HMC_MCP_SQ_BASE";
	public static String CDA_INSTALL_PACKAGE_HMC_MM_EXT = "HMC_MM_EXT";
	public static String CDA_INSTALL_PACKAGE_POWER = "Power";
	public static String CDA_INSTALL_PACKAGE_SEA = "SEA";
	public static String CDA_INSTALL_PACKAGE_SQUADRONS = "Squadrons";
	
	
	//Storage Facility MTMS
	public static String CDA_SF_MTMS = "SfMtms";

	//Storage Facility Image machine image MTMS
	public static String CDA_SFI_MTMS = "SfiMtms";

	// CDA Update LPAR Names
	public static String CDA_LPAR_AIX_ML = "ML";
	/**
	 * LPAR names used for updates; ALL covers every LPAR.
	 */
	public static String CDA_LPAR_AIX_PTF = "PTF";
	public static String CDA_LPAR_ALL = "ALL";
	public static String CDA_LPAR_DA = "DA";
	public static String CDA_LPAR_DDM = "DDM";
	public static String CDA_LPAR_HA = "HA";
	public static String CDA_LPAR_NVC = "NVC";
	public static String CDA_LPAR_SE = "SE";
	public static String CDA_LPAR_SFI = "SFI";
	

	
	//Path of the scripts directory
	public static String SCRIPT_PATH = "/opt/esshmc/bin/";

	//Path of the extra/updates directory
	public static String UPDATE_HOME = "/extra/updates";

	// Path to the HMC firmware root path
	public static final String FIRMWARE_ROOT="/etc/firmware";
		
	// Path of the Temporary CDA location to which the package files are unpacked (relative to the UPDATE_HOME directory)
	public static final String TEMP_DIRECTORY = UPDATE_HOME + "/tmp";
		
	// ImageMounter command to run (to mount an AIX image)
	public static final String IMAGE_MOUNT_COMMAND = SCRIPT_PATH + "mmhmccmd mount -o uid=ccfw -o gid=ccfw -o loop";
	
	// ImageMounter command to run ( to unmount an AIX image)
	public static final String IMAGE_UNMOUNT_COMMAND = SCRIPT_PATH + "mmhmccmd umount"; 
	
	// CDA Path of the UPDATE_HOME directory where the images are to be mounted to (under which the actual Mount Points have to be created by the CdaServiceAction)
	public static final String CDA_MOUNT_LOCATION = UPDATE_HOME + "/mount";
	
	// Squadrons Firmware Update command to run
	public static final String SQUADRON_UPDATE_COMMAND = SCRIPT_PATH + "mmhmccmd /opt/hsc/bin/updlic";
	
	
	// AIX image tar file names
	public static final String AIX_ML_TAR = "AIX.ml.tar";
	/**
	 * Tar file names for the AIX ML, PTF and EFIX images.
	 */
	public static final String AIX_PTF_TAR = "AIX.ptf.tar";
	public static final String AIX_EFIX_TAR = "AIX.efix.tar";

	/**
	 * Indexes 0 to 3 for the timing entries: distribute, unpack, install and activation estimate.
	 */
	public static final int TIME_PKG_DISTRIBUTE = 0;

	public static final int TIME_PKG_UNPACK = 1;

	public static final int TIME_PKG_INSTALL = 2;

	public static final int  TIME_ACTIVATION_ESTIMATE = 3;
}
