/*
 * Holds the string and int constants shared by the service framework code: class names with an
 * "IBM." prefix, camelCase operation and noun values, upper-case map keys, numeric partition and
 * server states, and message keys with an "Effector." prefix. The class has no methods and no
 * mutable state. Every member is a public static final field set from a literal, so each is a
 * compile-time constant that Java copies into any class reading it. A changed value therefore
 * reaches a caller only when that caller is recompiled. Two names with the same text are equal
 * wherever strings are compared by content.
 */
package com.ibm.esshmc.sfw.util;

public class FrameworkConstants
{

/**
 * Machine type and model are held as String, not int, so any comparison against them has to be a
 * string comparison, not a numeric one.
 */
public static final String MACHINE_TYPE=             "2107";

public static final String MACHINE_MODEL=           "920";

/**
 * Resource class names from here to ESS_SERVICE_OBJECT all carry the "IBM." prefix. The Java
 * constant name usually drops that prefix, but several names and values do not line up word for
 * word.
 */
public static final String SERVICE_EVENT=           "IBM.ServiceEvent";

public static final String ESS_HMC=                 "IBM.EssHMC";

public static final String ESS_HMC_GLOBAL_DATA=     "IBM.EssHMCGlobalData";

public static final String ESS_STORAGE_PLEX=        "IBM.EssStoragePlex";

public static final String ESS_STORAGE_FACILITY= "IBM.EssStorageFacility";

public static final String ESS_STORAGE_FACILITY_PARTITION= "IBM.EssStorageFacilityPartition";

public static final String ESS_STORAGE_FACILITY_SYSTEM= "IBM.EssStorageFacilitySystem";

public static final String ESS_BATTERY= "IBM.EssBattery";

public static final String ESS_PPS= "IBM.EssPPS";


public static final String ESS_RACK= "IBM.EssRack";

public static final String ESS_RPC= "IBM.EssRPC";

public static final String ESS_CEC_DRAWER= "IBM.EssCECDrawer";

public static final String ESS_CEC_IO_RESOURCE= "IBM.EssCECIOResource";

public static final String ESS_IO_DRAWER= "IBM.EssIODrawer";

public static final String ESS_PEARL_DRAWER= "IBM.EssPearlDrawer";

public static final String ESS_CEC_DDM= "IBM.EssCECDDM";

public static final String ESS_MEDIA_DRIVE= "IBM.EssMediaDrive";

public static final String ESS_NVC= "IBM.EssNVC";

public static final String ESS_SERVER_PARTITION="IBM.EssServerPartition";

public static final String ESS_STORAGE_FACILITY_IMAGE="IBM.EssStorageFacilityImage";

/**
 * The value adds "Adapter", which the constant name leaves out; ESS_CEC_SCSI below does the same.
 */
public static final String ESS_CEC_ETHERNET= "IBM.EssCECEthernetAdapter";

public static final String ESS_CEC_SCSI= "IBM.EssCECSCSIAdapter";

public static final String ESS_SERVER= "IBM.EssServer";

public static final String ESS_ARRAY_SITE="IBM.EssArraySite";

public static final String ESS_BAFFLE=                   "IBM.EssBaffle";

public static final String ESS_DA=                       "IBM.EssDA";

public static final String ESS_DDM=                      "IBM.EssDDM";

public static final String ESS_FAN_SENSE=                "IBM.EssFanSense";

public static final String ESS_FAN_TRAY=                 "IBM.EssFanTray";

public static final String ESS_FCAL_CABLE=               "IBM.EssFCALCable";

public static final String ESS_FCIC=                     "IBM.EssFCIC";

public static final String ESS_SPARE_POOL=               "IBM.EssSparePool";

public static final String ESS_STORAGE_ENCLOSURE=         "IBM.EssStorageEnclosure";

public static final String ESS_STORAGE_ENCLOSURE_BACKPLANE=      "IBM.EssStorageEnclosureBackplane";

public static final String ESS_CONFIGURATION_MAP=    "IBM.EssConfigurationMap";

public static final String ESS_HA_PORT=              "IBM.EssHAPort";

public static final String ESS_HA=                   "IBM.EssHA";

public static final String ESS_ADDRESS_GROUP=        "IBM.EssAddressGroup";

public static final String ESS_ARRAY=                "IBM.EssArray";

public static final String ESS_LOGICAL_SUBSYSTEM=    "IBM.EssLogicalSubsystem";

public static final String ESS_LOGICAL_VOLUME=       "IBM.EssLogicalVolume";

public static final String ESS_RANK=                 "IBM.EssRank";

public static final String ESS_SEGMENT_POOL=         "IBM.EssSegmentPool";

public static final String ESS_FICON_HOST=           "IBM.EssFiconHost";

public static final String ESS_SCSI_HOST=            "IBM.EssScsiHost";

public static final String ESS_SCSI_HOST_PORT=       "IBM.EssScsiHostPort";

public static final String ESS_VOLUME_GROUP=         "IBM.EssVolumeGroup";

/**
 * The value is "IBM.EssService", without the word Object found in the constant name, so search by
 * value, not by name, when tracing where this class string is used.
 */
public static final String ESS_SERVICE_OBJECT= "IBM.EssService";

/**
 * Operation names, camelCase verbs, run from here to HA_FAST_LOAD, interleaved with camelCase
 * nouns such as volumeType and rankGroup. Read each value rather than assuming the order groups
 * them.
 */
public static final String CUIR_VARY_OFF =            "cuirVaryOff";

public static final String CUIR_VARY_ON =             "cuirVaryOn";

public static final String DISPLAY_SERVICE_EFFECT =   "displayServiceEffect";

public static final String SET_IDENTIFY =             "setIdentify";

public static final String RESET_IDENTIFY =           "resetIdentify";

public static final String FRU_LEVEL_IDENTIFY =       "fruLevelIdentify";

/**
 * Plain on/off words, the string counterparts of the integer ID_ON and ID_OFF further down. Each
 * pair has to be kept consistent separately, since nothing links the two forms.
 */
public static final String IDENTIFY_ON =              "on";

public static final String IDENTIFY_OFF =             "off";

/**
 * Activate, deactivate and verify names come at application, system and FRU levels. The base names
 * are distinct strings from the suffixed forms below, so an exact match on a base name never
 * matches a suffixed one.
 */
public static final String APPLICATION_LEVEL_DEACTIVATE = "applicationLevelDeactivate";

public static final String APPLICATION_LEVEL_ACTIVATE =   "applicationLevelActivate";

public static final String SYSTEM_LEVEL_DEACTIVATE =      "systemLevelDeactivate";

public static final String SYSTEM_LEVEL_ACTIVATE =        "systemLevelActivate";

public static final String FRU_LEVEL_DEACTIVATE =         "fruLevelDeactivate";

public static final String FRU_LEVEL_ACTIVATE =           "fruLevelActivate";

public static final String SYSTEM_LEVEL_VERIFY =          "systemLevelVerify";

public static final String FRU_LEVEL_VERIFY =             "fruLevelVerify";

public static final String WRAP_TEST =                    "wrapTest";

public static final String BIT_ERROR_RATE_TEST =          "bitErrorRateTest";

public static final String CUIR_SUPPORTED=                "cuirSupported";

public static final String RUN_RESOURCE_ACTION=           "runResourceAction";

public static final String SET_SERVICE_LOCK=              "setServiceLock";

public static final String RESET_SERVICE_LOCK=            "resetServiceLock";

/**
 * The variants from here to SYSTEM_LEVEL_VERIFY_REMOVE add a Repair, Install, Remove or
 * InstallArray suffix to the level names above. Each is its own value and needs its own handling
 * wherever operations are matched by text.
 */
public static final String APPLICATION_LEVEL_DEACTIVATE_REPAIR = "applicationLevelDeactivateRepair";

public static final String APPLICATION_LEVEL_ACTIVATE_REPAIR =   "applicationLevelActivateRepair";

public static final String SYSTEM_LEVEL_DEACTIVATE_REMOVE =      "systemLevelDeactivateRemove";

public static final String SYSTEM_LEVEL_ACTIVATE_INSTALL =       "systemLevelActivateInstall";

/**
 * The only verify name with the InstallArray suffix; its activate partner is
 * APPLICATION_LEVEL_ACTIVATE_INSTALL_ARRAY two lines down.
 */
public static final String SYSTEM_LEVEL_VERIFY_INSTALL_ARRAY = "systemLevelVerifyInstallArray";

public static final String APPLICATION_LEVEL_ACTIVATE_INSTALL_ARRAY = "applicationLevelActivateInstallArray";

public static final String SYSTEM_LEVEL_ACTIVATE_REMOVE =        "systemLevelActivateRemove";

public static final String APPLICATION_LEVEL_DEACTIVATE_REMOVE =  "applicationLevelDeactivateRemove";

public static final String APPLICATION_LEVEL_ACTIVATE_INSTALL =   "applicationLevelActivateInstall";

public static final String APPLICATION_LEVEL_DEACTIVATE_INSTALL = "applicationLevelDeactivateInstall";

public static final String SYSTEM_LEVEL_DEACTIVATE_REPAIR     = "systemLevelDeactivateRepair";

public static final String SYSTEM_LEVEL_ACTIVATE_REPAIR       = "systemLevelActivateRepair";

public static final String SYSTEM_LEVEL_VERIFY_REPAIR         = "systemLevelVerifyRepair";

public static final String SYSTEM_LEVEL_VERIFY_INSTALL        =  "systemLevelVerifyInstall";

public static final String SYSTEM_LEVEL_VERIFY_REMOVE         = "systemLevelVerifyRemove";

public static final String CHANGE_SF_PARTITION_STATE =            "changeSFPartitionState";

public static final String QUIESCE_SERVER =                   "quiesceServer";

public static final String RESUME_SERVER =                    "resumeServer";

public static final String RESUME_SERVER_NO_WAIT =            "resumeServerNoWait";

/**
 * The name and the value differ; the text carried is "quiesceSFI", which is what any lookup by
 * value must search for.
 */
public static final String PSUEDO_SHUTDOWN =                  "quiesceSFI";

public static final String QUIESCE_ADAPTER =                  "quiesceAdapter";

public static final String DO_HA_HARVEST =                    "doHaHarvest";

public static final String RESET_GLOBAL_METADATA =            "resetGlobalMetadata";

public static final String UNFENCE =                          "unfence";

public static final String DISCARD_PINNED_EXTENT =            "discardPinnedExtent";

public static final String QUERY_PINNED_TRACKS =              "queryPinnedTracks";

public static final String QUERY_EXTENT_SUMMARY =             "queryExtentSummary";

public static final String CLEAR_PPRC_RELATIONSHIPS =         "clearPPRCRelationships";

/**
 * The value ends in Sessions ("clearXRCCCSessions"), unlike the Relationships values of its PPRC
 * and FlashCopy neighbours.
 */
public static final String CLEAR_XRC_RELATIONSHIPS =          "clearXRCCCSessions";

public static final String CLEAR_FLASH_COPY_RELATIONSHIPS =   "clearFlashCopyRelationships";

public static final String MODIFY_FAVORED_CACHE_EXTENT =      "modifyFavoredCacheExtent";

public static final String CREATE_VOLUMES =                   "createVolumes";

public static final String CREATE_ALIAS_VOLUMES =             "createAliasVolumes";

public static final String QUERY_VOLUME_SERIALS =             "queryVolumeSerials";

public static final String WARMSTART =                        "warmstart";

/**
 * From here on, nouns such as volumeType, logicalSubsystem and rankGroup sit among the operation
 * verbs in the same camelCase style.
 */
public static final String VOLUME_TYPE =                      "volumeType";

public static final String LOGICAL_SUBSYSTEM =                "logicalSubsystem";

public static final String LOGICAL_VOLUME_NUMBER =            "logicalVolumeNumber";

public static final String SEGMENT_POOL =                     "segmentPool";

public static final String RANK_GROUP =                       "rankGroup";

public static final String RESET_PPRC_PATHS =                  "resetPPRCPaths";

public static final String LSS_GROUP =                        "lssGroup";

public static final String HA_FAST_LOAD =                     "haFastLoad";






/**
 * RUN_CLASS_ACTION and RUN_RESOURCE_ACTION above are the two run...Action values.
 */
public static final String RUN_CLASS_ACTION =            "runClassAction";

public static final String RANK =                        "rank";

public static final String QUERY_LOGICAL_VOLUMES =       "queryLogicalVolumes";

public static final String ARRAY =                       "array";

public static final String ARRAY_SITE =                  "arraySite";

public static final String ADDRESS_GROUP =               "addressGroup";

public static final String VOLUME_GROUP =                "volumeGroup";

public static final String TYPE =                        "type";

public static final String GET_VOLUME_MAP =              "getVolumeMap";

public static final String GET_VOLUME_MASK =             "getVolumeMask";

public static final String DDM_NAME =                    "ddmName";

public static final String SCSI_HOST_PORT =              "scsiHostPort";

/**
 * Values from here to LOCATION_CODE mix MTMS, LPAR and location nouns, all camelCase except
 * MM_TYPE.
 */
public static final String MANAGED_SYSTEM_MTMS =         "managedSystemMTMS";

public static final String STORAGE_FACILITY_MTMS =       "storageFacilityMTMS";

public static final String STORAGE_FACILITY_IMAGE_MTMS =       "storageFacilityImageMTMS";

public static final String LPAR_NAME =         		   "lparName";

public static final String LPAR_TYPE =         		   "lparType";

public static final String LPAR_ID =                     "lparId";

/**
 * The value "mmaixlinux" is all lowercase with no camelCase break, unlike its neighbours. Keep it
 * exactly as written, since a match by value needs the same characters.
 */
public static final String MM_TYPE =                 "mmaixlinux";

public static final String LOCATION_CODE =               "locationCode";

public static final String PROCESSOR_COMPLEX =           "processorComplex";

public static final String SERVER =                      "server";

/**
 * Single-word values, distinct from the longer level-qualified activate and deactivate operation
 * strings above.
 */
public static final String ACTIVATE =                      "activate";

public static final String DEACTIVATE =                  "deactivate";

/**
 * Eight values starting with "cda" run to CDA_UPDATE_PHASE_RECOVERY_MAP. Seven start with
 * cdaUpdate, and five of those go on with Phase.
 */
public static final String CDA_COMMITTED_BUNDLE_VRMF =   "cdaCommittedBundleVrmf";

public static final String CDA_UPDATE_BUNDLE_VRMF =      "cdaUpdateBundleVrmf";

public static final String CDA_UPDATE_STATUS =           "cdaUpdateStatus";

public static final String CDA_UPDATE_PHASE_SRC =        "cdaUpdatePhaseSRC";

public static final String CDA_UPDATE_PHASE_PACKAGE =    "cdaUpdatePhasePackage";

public static final String CDA_UPDATE_PHASE_EFFECTOR =   "cdaUpdatePhaseEffector";

public static final String CDA_UPDATE_PHASE_MANAGED_SYSTEM_MTMS = "cdaUpdatePhaseManagedSystemMTMS";

public static final String CDA_UPDATE_PHASE_RECOVERY_MAP = "cdaUpdatePhaseRecoveryMap";

/**
 * Unlike its camelCase neighbours, the value starts with a capital letter, so a case-sensitive
 * match against "name" fails.
 */
public static final String NAME =                        "Name";

public static final String RACK_ENCLOSURE_MTMS =         "rackEnclosureMTMS";

public static final String PART_NUMBER =                 "partNumber";

public static final String SERIAL_NUMBER =               "serialNumber";

public static final String EC_LEVEL =                    "ecLevel";

public static final String MODULES_INSTALLED =           "modulesInstalled";

public static final String FLASH_FIRMWARE_LEVEL =        "flashFirmwareLevel";

public static final String LOCK_TOKEN =                  "lockToken";

public static final String MENU_OPTION =                 "menuOption";

/**
 * Upper-case keys run from here to CONVERSION_TARGET_MODEL. Some values repeat the _KEY suffix
 * (MM_SERVICE_TYPE_KEY), while others drop it: SYSTEM_MTMS_KEY is "SYSTEM_MTMS". The value, not
 * the constant name, is what a map lookup must match.
 */
public static final String SYSTEM_MTMS_KEY =             "SYSTEM_MTMS";

public static final String LOCATIONS_KEY =                "LOCATIONS";

public static final String FRU_IDS_KEY =                 "FRU_IDS";

public static final String SFI_MTMS_KEY =                "SFI_MTMS";

public static final String CEC_MTMS_KEY =                "CEC_MTMS";

public static final String STATUS_DIALOG_KEY =           "STATUS_DIALOG";

public static final String MM_SERVICE_TYPE_KEY =         "MM_SERVICE_TYPE_KEY";

public static final String DA_PAIR_ID_KEY =              "DA_PAIR_ID_KEY";

public static final String DA_1_LOC_KEY =                "DA_1_LOC_KEY";

public static final String DA_2_LOC_KEY =                "DA_2_LOC_KEY";

public static final String PHYSICAL_ID_KEY =             "PHYSICAL_ID_KEY";

public static final String PRIMARY_STORAGE_ENCLOSURE =   "PRIMARY_STORAGE_ENCLOSURE";

public static final String PRIMARY_DDM =                 "PRIMARY_DDM";

public static final String GROUP_LIST =                  "GROUP_LIST";

public static final String PARTIAL_INSTALL_KEY=           "PARTIAL_INSTALL_KEY";

public static final String EXCHG_SEQ_PANEL=               "EXCHG_SEQ_PANEL";

public static final String IO_BACKPLANE_XCHG=               "IO_BACKPLANE_XCHG";

public static final String ACCUMULATED_LIST=               "ACCUMULATED_LIST";

public static final String RACK_POWER_INSTALL=               "RACK_POWER_INSTALL";

public static final String RACK_NUMBER=                      "RACK_NUMBER";

public static final String SELECTED_PPS_LOCATION=            "SELECTED_PPS_LOCATION";

public static final String ADD_RACK_NON_CONC=            "ADD_RACK_NON_CONC";

public static final String WRAP_TEST_UTILITY=            "WRAP_TEST_UTILITY";

public static final String MES_INSTALL_FRU=                "MES_INSTALL_FRU";

public static final String MES_INSTALL_ENCLOSURE=                "MES_INSTALL_ENCLOSURE";

public static final String MES_REMOVE_FRU=                "MES_REMOVE_FRU";

public static final String MES_REMOVE_ENCLOSURE=                "MES_REMOVE_ENCLOSURE";

public static final String MES_CEC_MEMORY=                "MES_CEC_MEMORY";

public static final String CONVERSION_SOURCE_MODEL=        "CONVERSION_SOURCE_MODEL";

public static final String CONVERSION_TARGET_MODEL=        "CONVERSION_TARGET_MODEL";

/**
 * The key is upper case, but the three values below are lowercase words without separators.
 */
public static final String POWER_REPAIR_TYPE_KEY =          "POWER_REPAIR_TYPE_KEY";

public static final String POWER_REPAIR_TYPE_CONC =          "concurrentrepair";

public static final String POWER_REPAIR_TYPE_NON_CONC =          "nonconcurrentrepair";

/**
 * The default has the same text as POWER_REPAIR_TYPE_CONC. Because equal string literals are
 * interned, it equals that constant under both equals and ==. Editing one value without the other
 * would split them.
 */
public static final String POWER_REPAIR_TYPE_DEFAULT =          "concurrentrepair";


/**
 * Integer forms of the identify state; the string forms are IDENTIFY_ON and IDENTIFY_OFF above.
 */
public static final int    ID_OFF =           0; // Constant for identify light off

public static final int    ID_ON =           1; // Constant for identify light on

/**
 * Partition states 0 to 7 run without a gap, then PARTITION_NOT_AVAILABLE jumps to 252, leaving 8
 * through 251 unassigned. A switch over these codes needs a default branch for anything outside
 * this set.
 */
public static final int    PARTITION_POWERED_OFF = 0;

public static final int    PARTITION_POWERED_OFF_POWER_ON_IN_PROGRESS = 1;

public static final int    PARTITION_POWERED_ON = 2;

public static final int    PARTITION_POWERED_ON_POWER_OFF_IN_PROGRESS = 3;

public static final int    PARTITION_POWER_ON_FAILED = 4;

public static final int    PARTITION_UNIT_ATTENTION = 5;

public static final int    PARTITION_DELETED = 6;

public static final int    PARTITION_TASK_HAS_DIED = 7;

public static final int    PARTITION_NOT_AVAILABLE = 252;

/**
 * Server states form a separate set counted from 0 that overlaps the partition codes numerically.
 * For example, 0 means online here but powered off above, so a number must be read against the
 * right set.
 */
public static final int    SERVER_STATE_ONLINE = 0;

public static final int    SERVER_STATE_OFFLINE = 1;

public static final int    SERVER_STATE_RESUMING = 2;

public static final int    SERVER_STATE_QUIESCING = 3;

public static final int    SERVER_STATE_FENCED = 4;

/**
 * Written as a slash-separated package path ending in FruText rather than as a dotted name, unlike
 * every other value here.
 */
public static final String FRU_BUNDLE = "com/ibm/esshmc/sfw/fru/FruText";

/**
 * The values from here to RESET_SERVICE_LOCKS_PROGRESS all begin with "Effector.". Apart from this
 * title, each ends in Progress.
 */
public static final String TASK_PROGRESS_TITLE = "Effector.TaskInProgressTitle";


public static final String APPLICATION_LEVEL_DEACTIVATE_PROGRESS = "Effector.ApplicationLevelDeactivateProgress";

public static final String APPLICATION_LEVEL_ACTIVATE_PROGRESS =   "Effector.ApplicationLevelActivateProgress";

/**
 * This key has no matching operation constant of the same base name above; the verify operations
 * above exist only at the system and FRU levels.
 */
public static final String APPLICATION_LEVEL_VERIFY_PROGRESS =   "Effector.ApplicationLevelVerifyProgress";

public static final String SYSTEM_LEVEL_DEACTIVATE_PROGRESS =      "Effector.SystemLevelDeactivateProgress";

public static final String SYSTEM_LEVEL_ACTIVATE_PROGRESS =        "Effector.SystemLevelActivateProgress";

public static final String SYSTEM_LEVEL_VERIFY_PROGRESS =        "Effector.SystemLevelVerifyProgress";

public static final String FRU_LEVEL_DEACTIVATE_PROGRESS =         "Effector.FruLevelDeactivateProgress";

public static final String FRU_LEVEL_ACTIVATE_PROGRESS =           "Effector.FruLevelActivateProgress";

public static final String FRU_LEVEL_VERIFY_PROGRESS =           "Effector.FruLevelVerifyProgress";

public static final String SET_IDENTIFY_PROGRESS =    "Effector.SetIdentifyProgress";

public static final String RESET_IDENTIFY_PROGRESS =    "Effector.ResetIdentifyProgress";

/**
 * Locks is plural in both name and value here, while the operation names SET_SERVICE_LOCK and
 * RESET_SERVICE_LOCK above are singular.
 */
public static final String SET_SERVICE_LOCKS_PROGRESS =           "Effector.SetServiceLocksProgress";

public static final String RESET_SERVICE_LOCKS_PROGRESS =           "Effector.ResetServiceLocksProgress";


/**
 * The last three constants use the modifier order final static, which means the same as static
 * final. Their values share the hardwareManagementConsole prefix.
 */
public final static String HARDWARE_MANAGEMENT_CONSOLE_MTMS =   "hardwareManagementConsoleMTMS";

public final static String HARDWARE_MANAGEMENT_CONSOLE_LOCATION_CODE = "hardwareManagementConsoleLocationCode";

public final static String HARDWARE_MANAGEMENT_CONSOLE_NUMBER = "hardwareManagementConsoleNumber";

}
