/*
 * Holds the string constants and lookup tables that link menu listeners to message codes, tasklet
 * class names and target object types, and flattens those tables into uniform four-column rows. At
 * class load the static block indexes ACTION_LISTENER into two maps, listener to message code and
 * listener to tasklet. The same block also counts the entries of the install, utility and exchange
 * listener maps. getInstallData, getExchData and getUtilityData use those maps and counts to build
 * rows of listener, message code, tasklet and target. getLICData reads LIC_CHG_DATA directly. The
 * two maps are written only in the static block, so the getters read the same data on every call.
 */
package com.ibm.esshmc.common;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;

import java.util.HashMap;
import java.util.Map;

public class MMConst
{
	/**
	 * These trace masks are passed to Trace.trace; the static block uses TRACE_MASKD for its debug
	 * output, which is written only when Trace.LEVEL is 3 or more.
	 */
	public static final String TRACE_MASKT = "ECASMMCT";
	public static final String TRACE_MASKF = "ECASMMCF";
	public static final String TRACE_MASKD = "ECASMMCD";   // Debug trace

	public static final String MM_PRG_BOX = "mmprgd";
	public static final String PANEL_ACTION0 = "action0";
	public static final String PANEL_ACTION2 = "action2";
	public static final String MMPT_OWNED = "MMPT";

/** progressbox requests **/
	public static final String REQ_START_PRG = "progress";
	public static final String REQ_UPDATE_PRG = "updateprg";
	public static final String REQ_CLOSE_PRG = "closeprg";

/** requested by MMPT for displaying messages to user **/
	public static final String REQ_INPUTBOX = "inputbox";
	public static final String REQ_SELECTBOX = "selectbox";
	public static final String REQ_CANCEL = "cancel";
	public static final String REQ_ACTION = "genericAction";			//to accept GenericActionAgent targets

/** to support NWK topology Term Window **/
	public static final String REQ_INIT_VT = "vt_start";
	public static final String REQ_UPDATE_VT = "vt_update";
	public static final String REQ_SEND_CMD = "send_cmd";
	public static final String REQ_CLOSE_VT = "close_vt";
	public static final String REQ_FINAL_VT = "final_vt";
	public static final String REQ_CONTENT = "Command";
	public static final String REQ_SERVER = "server";

	public static final String KEY_TYPE = "type";							//to determine event type in an action Map
	public static final String KEY_OWNER = "owner";						//to determine the app owns the event
	public static final String KEY_EVENT = "event";
	public static final String KEY_CHOICE = "choice";
	public static final String KEY_INPUT = "input";

	/**
	 * The unnumbered action keys have counterparts that share the PANEL_ACTION0 and PANEL_ACTION2
	 * prefixes. The action0 group adds title and list keys, and the action2 group adds title and
	 * message keys.
	 */
	public static final String KEY_ACTION = "action_button";
	public static final String KEY_OPTION = "action_option";
	public static final String KEY_LIST = "action_list";

	public static final String KEY_TITLE0 = "action0_title";
	public static final String KEY_ACTION0 = "action0_button";
	public static final String KEY_OPTION0 = "action0_option";
	public static final String KEY_LIST0 = "action0_list";

	public static final String KEY_TITLE2 = "action2_title";
	public static final String KEY_INFO2 = "action2_msg";
	public static final String KEY_ACTION2 = "action2_button";
	public static final String KEY_OPTION2 = "action2_option";

	public static final String KEY_CAPTION = "action_pCaption";
	public static final String KEY_AUTOCLOSE = "closeWhenDone";

	public static final String BUNDLE = "com.ibm.esshmc.common.MMTextResource";

/** connect DAtype listener with MsgCode and Tasklet **/
	public static final String[][] LIC_CHG_DATA =
	{
		{ "DisplayCodeListener",	"ECASMMC205",	"DisplayCodeLevelTasklet",		"StorageFacility",	"HMCMachine" },
		{ "AcquireReleaseListener", 	"ECASMMC200",	"AcquireReleaseTasklet",			"HMCMachine" },

		{ "UpdateHMCCodeListener",	"ECASMMC220",	"UpdateHMCCodeTasklet",				"HMCMachine" },
		{ "UpdateSFCodeListener",	"ECASMMC210",	"UpdateSFCodeTasklet",				"StorageFacility" },
		{ "DDMUtilityListener",		"ECASMMC224",	"DDMUtilitiesTasklet",					"StorageFacility" },
		{ "CodeManageUtilListener",	"ECASMMC230",	null,							"StorageFacility", "HMCMachine" },
		{ "DisplayStatusListener",	"ECASMMC240",	"DisplayCDAStatusTasklet",			"StorageFacility" },
		{ "HMCLibraryMgtListener",	"ECASMMC250",	"HMCLibraryMgtTasklet",				"HMCMachine" },
		{ "RequestMgtListener",		"ECASMMC260",	"CDARequestMgtTasklet",				"StorageFacility" },
		{ "RecoveryUtilityListener",	"ECASMMC270",	"RecoveryUtilityTasklet",				"StorageFacility" }
	};

	/**
	 * Uses the same column layout as LIC_CHG_DATA: listener, message code, tasklet, then target
	 * types from column 3 on. Each message code here matches the ACTION_LISTENER row for the same
	 * listener, for example ECASMMC280 for ExchDDMEnclosureListener.
	 */
	public static final String[][] EXCHANGE_DATA =
	{
		{ "ExchDDMEnclosureListener",	"ECASMMC280",	"ExchDDMEnclosureTasklet", "StorageFacility" },
		{ "ExchIOEnclosureListener",	"ECASMMC285",	"ExchIOEnclosureTasklet", "StorageFacility" },
		{ "ExchCECComponentListener",	"ECASMMC290",	"ExchCECComponentTasklet", "StorageFacility" },
		{ "ExchRackComponentListener",	"ECASMMC295",	"ExchRackComponentTasklet", "StorageFacility" }
	};


/** those listeners map to install targets were set in hscPT_MM.java **/
/** INSTALL_TARGETS MUST sync the INSTALL_LISTENER_MAP **/

	public static final String[] INSTALL_TARGETS =
	{   "StorageFacilityNew", 				"StorageFacilityPflRdy",
		  "StorageFacilityRdyInst", 			"StorageFacility",
		  "StorageFacilityHwRdy",   			"StorageFacilityError"
	};

	/**
	 * Position i names the target for row i of UTILITY_LISTENER_MAP, so the two must stay in the
	 * same order. UTILITY_LISTENER_MAP may not have more rows than this array has entries.
	 * getExchData uses entry 0, StorageFacility, for every exchange row.
	 */
	public static final String[] UTILITY_TARGETS =
	{   "StorageFacility", "StorageFacilityImage", "StoragePartition",
		"StoragePlex", "HMCMachine", "PICec"
	};

	/**
	 * Row i lists the listeners for INSTALL_TARGETS[i]. For example, row 3, with its nine install
	 * and remove listeners, belongs to StorageFacility. The two single-entry rows at the end are
	 * counted into instsum, but getInstallData skips them.
	 */
	public static final String[][] INSTALL_LISTENER_MAP =
	{
		{ 	"GenesisListener",
		  		"ModelConversionListener"
		},

		{ 	"InstallSFListener"
		},

		{	"FieldInstallListener"
		},

 		{	"InstallIOListener",
 				"RemoveIOListener",
 				"InstallDDMListener",
 				"RemoveDDMListener",
 				"InstallBBoxListener",
 				"RemoveBoxListener",
 				"InstallCECListener",
				"InstallPowerListener",
				"RemoveCECListener"
 		},

 		{
			"GenesisListener"
		},

		{
			"GenesisListener"
		}
	};

	/**
	 * A single row of five listeners. getExchData tags every one with UTILITY_TARGETS[0] rather
	 * than a per-row target, so any added row would also be reported against StorageFacility.
	 */
	public static final String[][] EXCH_LISTENER_MAP =
	{
 		{	"ExchDDMEnclosureListener",
 			"ExchIOEnclosureListener",
 			"ExchCECComponentListener",
 			"ExchRackComponentListener",
 			"ExchSCSIEnclosureListener"
 		}
	};

	/**
	 * Row i holds the listeners for UTILITY_TARGETS[i]: 17 for StorageFacility, 16 for
	 * StorageFacilityImage, 6 for StoragePartition, 3 for StoragePlex, 9 for HMCMachine and 1 for
	 * PICec. A listener may appear under more than one target, as ShowOwnedLPARListener does in
	 * rows 0 and 1, and it yields one output row for each appearance.
	 */
	public static final String[][] UTILITY_LISTENER_MAP =
	{
		{ 	"ShowOwnedSFIListener",
			"ShowOwnedServerListener",
			"ShowOwnedLPARListener",
			"ShowOwningSPListener",
			"ShowHMCListener",
			"GenInstallRptListener",
			"PowerControlListener",
			"PowerStatusListener",
			"ManageFRUListener",
			"ActivateDeactivateListener",
			"GenerateTestPMHListener",
			"ViewUnavailResListener",
			"CertifyDDMsListener",
			"ResetServiceLocksListener",
			"AttentionLEDOffListener",
			"EndOfCallListener",
			"SDOListener"
		},
		{	"ShowOwnedLPARListener",
			"ManageSFIResourceListener",
			"ManageLSSListener",
			"ManageVolumesListener",
			"ResetMetaDataListener",
			"ControlSwitchesListener",
			"ResetServiceIntentListener",
			"GenerateStateSaveDumpListener",
			"GenerateDAStateSaveListener",
			"GenerateDDMStateSaveListener",
			"GenerateSEStateSaveListener",
			"GeneratePhypStateSaveListener",
			"CollectDataListener",
			"RepairRankListener",
			"QuiesceSFIListener",
			"SingleFileOffloadListener"
		},
		{	"AIXCommandListener",
			"RebuildHDDListener",
			"StartStopSFILparListener",
			"SetNorsStartListener",
			"ResetNorsStartListener",
			"ViewLPARProfileListener"
		},
		{
			"ShowOwnedNodeListener",
			"PerformNetTopoListener",
			"RestartNetworkListener"
		},
		{
			"ShowOwnedSFListener",
			"ShowOwningSPListener",
			"ChangeUserPasswdListener",
			"ControlEssniListener",
			"ControlIcatListener",
			"GenerateHMCPubKeyListener",
			"SetFSPPasswdListener",
			"HeartBeatListener",
			"AOSConfigurationListener"
		},
		{
			"SystemPowerListener"
		}
	};

	/**
	 * Each row is listener name, message code, tasklet. The static block keys column 1 into the
	 * menu map and column 2 into the tasklet map by column 0, so a repeated listener name would
	 * keep only its last row. The Show rows store a null tasklet, which the getters copy through
	 * unchanged. Tasklets appear both as short names and as fully qualified class names.
	 */
	public static final String[][] ACTION_LISTENER =
	{
		{	"ShowOwnedSFListener",			"ECASMMC010",null},
		{	"ShowOwnedSFIListener",			"ECASMMC020",null},
		{	"ShowOwnedLPARListener",			"ECASMMC030",null},
		{	"ShowOwnedServerListener", 	"ECASMMC040",null},
		{	"ShowOwnedNodeListener",	 		"ECASMMC050",null},
		{	"ShowHMCListener",			"ECASMMC060",null},
		{	"ShowOwningSPListener",			"ECASMMC070",null},
		{	"InstallIOListener", 			"ECASMMC080","InstallIODrawerComponentsTasklet"},
		{	"RemoveIOListener",	 		"ECASMMC090","RemoveIODrawerComponentsTasklet"},
		{	"InstallDDMListener", 			"ECASMMC100","InstallDDMEnclosureTasklet"},
		{	"RemoveDDMListener", 			"ECASMMC110","RemoveDDMEnclosureTasklet"},
		{	"InstallBBoxListener",			"ECASMMC120","InstallExpansionBoxTasklet"},
		{	"RemoveBoxListener", 			"ECASMMC130","RemoveExpansionBoxTasklet"},
		{	"InstallCECListener", 			"ECASMMC140","InstallCECComponentsTasklet"},
		{	"RemoveCECListener", 			"ECASMMC150","RemoveCECComponentsTasklet"},
		{	"InstallPowerListener", 		"ECASMMC152","InstallRackPowerComponentTasklet"},
		{	"InstallSFListener", 			"ECASMMC160","InstallStorageFacilityTasklet"},
		{	"GenesisListener", 			"ECASMMC180","StorageFacilityGenesisTasklet"},
		{	"FieldInstallListener", 		"ECASMMC190","StorageFacilityGenesisTasklet"},

		{ 	"ExchDDMEnclosureListener", 		"ECASMMC280","ExchDDMEnclosureTasklet"},
		{ 	"ExchIOEnclosureListener", 	"ECASMMC285","ExchIOEnclosureTasklet"},
		{ 	"ExchCECComponentListener", 	"ECASMMC290","ExchCECComponentTasklet"},
		{ 	"ExchRackComponentListener", 		"ECASMMC295","ExchRackComponentTasklet"},
		{ 	"ExchSCSIEnclosureListener", 		"ECASMMC296","ExchSCSIEnclosureTasklet"},
		{	"ModelConversionListener", 	"ECASMMC348","ModelConversionTasklet"},

		{	"PowerControlListener",				"ECASMMC300","com.ibm.esshmc.gui.tasklet.PowerControlTasklet"},
		{	"PowerStatusListener",					"ECASMMC310","com.ibm.esshmc.gui.tasklet.PowerStatusTasklet"},
		{	"GenInstallRptListener", "ECASMMC314","com.ibm.esshmc.gui.tasklet.InstallReportTasklet"},
		{	"ActivateDeactivateListener", 		"ECASMMC320","com.ibm.esshmc.gui.tasklet.ActivateDeactivateTasklet"},
		{	"ManageFRUListener", 			"ECASMMC330","com.ibm.esshmc.gui.tasklet.SfUtilityTasklet"},
		{	"GenerateTestPMHListener",			"ECASMMC340","com.ibm.esshmc.gui.tasklet.GenerateTestPMHTasklet"},
		{	"ViewUnavailResListener", 			"ECASMMC342","com.ibm.esshmc.gui.tasklet.UnavailableResourcesTasklet"},
		{	"CertifyDDMsListener", 		"ECASMMC344","com.ibm.esshmc.gui.tasklet.CertifyTasklet"},
		{	"ResetServiceLocksListener", 		"ECASMMC346","com.ibm.esshmc.gui.tasklet.ResetServiceLocksTasklet"},
		{	"AttentionLEDOffListener", 			"ECASMMC347","com.ibm.esshmc.gui.tasklet.LedOnOffTasklet"},
		{	"EndOfCallListener", 	        "ECASMMC349","com.ibm.esshmc.gui.tasklet.EndOfCallTasklet"},
		{	"SDOListener",				"ECASMMC352","com.ibm.esshmc.gui.tasklet.SDOTasklet"},
		{	"ManageSFIResourceListener", 			"ECASMMC350","com.ibm.esshmc.gui.tasklet.ManageSFIResourcesTasklet"},
		{	"ManageLSSListener", 					"ECASMMC360","com.ibm.esshmc.gui.tasklet.ManageLssTasklet"},
		{	"ManageVolumesListener", 	"ECASMMC370","com.ibm.esshmc.gui.tasklet.ManageVolumesTasklet"},
		{	"ClearAXDCListener",			"ECASMMC380","com.ibm.esshmc.gui.tasklet.ClearAXDCTasklet"},
		{	"DisplayFiconHostsListener",		"ECASMMC390","com.ibm.esshmc.gui.tasklet.DisplayFiconHostsTasklet"},
		{	"ResetMetaDataListener",		"ECASMMC410","com.ibm.esshmc.gui.tasklet.ResetMetaDataTasklet"},
		{	"ControlSwitchesListener",		"ECASMMC415","com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet"},
		{	"GenerateStateSaveDumpListener",	"ECASMMC420","com.ibm.esshmc.gui.tasklet.GenerateStateSaveDumpTasklet"},
		{	"GenerateDAStateSaveListener",			"ECASMMC422","com.ibm.esshmc.gui.tasklet.GenerateDAStateSavesTasklet"},
		{	"GenerateDDMStateSaveListener",	"ECASMMC424","com.ibm.esshmc.gui.tasklet.GenerateDDMStateSavesTasklet"},
		{	"GenerateSEStateSaveListener",				"ECASMMC426","com.ibm.esshmc.gui.tasklet.GenerateSEStateSavesTasklet"},
		{	"GeneratePhypStateSaveListener",				"ECASMMC428","com.ibm.esshmc.gui.tasklet.GeneratePhypStateSavesTasklet"},
		{	"CollectDataListener", 		"ECASMMC430","com.ibm.esshmc.gui.tasklet.PEPackageTasklet"},
		{	"RepairRankListener", 			"ECASMMC432","com.ibm.esshmc.gui.tasklet.RepairRankTasklet"},
		{	"QuiesceSFIListener",					"ECASMMC434","com.ibm.esshmc.gui.tasklet.QRSFIServerTasklet"},
		{	"SingleFileOffloadListener",		"ECASMMC436","com.ibm.esshmc.gui.tasklet.SingleFileOffloadTasklet"},
		{	"ResetServiceIntentListener",		"ECASMMC438","com.ibm.esshmc.gui.tasklet.ResetServiceIntentTasklet"},
		{	"ViewLPARProfileListener",  			"ECASMMC450","com.ibm.esshmc.gui.tasklet.LparPropertiesTasklet"},
		{	"AIXCommandListener",   		"ECASMMC460","com.ibm.esshmc.gui.tasklet.AixCommandProcessingTasklet"},
		{	"RebuildHDDListener",   		"ECASMMC470","com.ibm.esshmc.gui.tasklet.RebuildHardDriveTasklet"},
		{	"StartStopSFILparListener",   		"ECASMMC491","com.ibm.esshmc.gui.tasklet.QRServerTasklet"},
		{	"SetNorsStartListener",   		"ECASMMC480","com.ibm.esshmc.gui.tasklet.SetNorsStartTasklet"},
		{	"ResetNorsStartListener",   		"ECASMMC490","com.ibm.esshmc.gui.tasklet.ResetNorsStartTasklet"},
		{	"RestartNetworkListener",   		"ECASMMC591","com.ibm.esshmc.gui.tasklet.RestartNetworkTasklet"},
		{	"PerformNetTopoListener",   		"ECASMMC590","com.ibm.hsc.websm.sfp.srvutil.NetworkTopologyTasklet"},
		{	"ControlEssniListener",				"ECASMMC614","com.ibm.esshmc.gui.tasklet.ESSNIServerTasklet"},
		{	"ControlIcatListener",				"ECASMMC618","com.ibm.esshmc.gui.tasklet.ICATServerTasklet"},
		{	"SetFSPPasswdListener",				"ECASMMC604","com.ibm.esshmc.gui.tasklet.SetFSPPasswdsTasklet"},
		{	"HeartBeatListener",                        "ECASMMC607","com.ibm.esshmc.gui.tasklet.HeartBeatTasklet"},
		{	"AOSConfigurationListener",			"ECASMMC608","com.ibm.esshmc.gui.tasklet.AOSConfigurationTasklet"},
		{	"ChangeUserPasswdListener",		"ECASMMC600","com.ibm.esshmc.gui.tasklet.ChangePwdTasklet"},
		{	"GenerateHMCPubKeyListener",		"ECASMMC610","com.ibm.esshmc.gui.tasklet.GeneratePublicKeyTasklet"},
		{	"SystemPowerListener",				"ECASMMC620","com.ibm.esshmc.gui.tasklet.SystemPowerControlTasklet"},
		{	"RIOTopologyListener",				"ECASMMC625","com.ibm.hsc.websm.sfp.srvutil.RIOTopologyTasklet"}
	};

	/**
	 * Has the same three-column layout as ACTION_LISTENER, but the static block does not load
	 * these rows into the menu or tasklet maps, so none of the getters returns them.
	 */
	public static final String[][] NoTARGET_ACTION =
	{
		{	"QueryHMCRoleListener",			"ECASMMC602","com.ibm.esshmc.gui.tasklet.QueryHMCRoleTasklet"},
		{	"SingleFileOffloadHMCListener",		"ECASMMC630","com.ibm.esshmc.gui.tasklet.SingleFileOffloadHMCTasklet"}
	};


	/**
	 * Each label is resolved through HSCResourceBundleUtil once, during class initialization, and
	 * kept in a final field. A later change to bundle content or locale does not alter these
	 * values.
	 */
	public static final String CREATE_SERVICEABLE_EVENT = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "CREATE_SERVICEABLE_EVENT", "Create Serviceable Event...");
	public static final String LAUNCH_ASM_MENU = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LAUNCH_ASM_MENU", "Launch ASM Menu...");
	public static final String MANAGE_DUMPS = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "MANAGE_DUMPS", "Manage Dumps...");
	public static final String EDIT_MTMS = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "EDIT_MTMS", "Edit MTMS...");
	public static final String SYSTEM_ATTN_LED = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "SYSTEM_ATTN_LED", "System Attention LED...");
	public static final String IDENTIFY_LED_PROC = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "IDENTIFY_LED_PROC", "Identify LED processing...");
	public static final String LAMP_TEST = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LAMP_TEST", "Lamp Test...");
	public static final String SURVEILLENCE_SETTINGS = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "SURVEILLENCE_SETTINGS", "Surveillence Settings...");
	public static final String VIEW_PROBLEM_LOGS = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "VIEW_PROBLEM_LOGS", "View Problem Logs...");

	//re-group the labels by its target object.
	private static Map menu = new HashMap();
	/**
	 * Raw maps from listener name to message code (menu) and from listener name to tasklet name
	 * (tasklet). The getters read them with a String cast, and a name missing from ACTION_LISTENER
	 * comes back as null.
	 */
	private static Map tasklet = new HashMap();
	/**
	 * Total listener entries per map, counted once at class load and used to size the getter
	 * arrays. instsum is 2+1+1+9+1+1 = 15.
	 */
	private static int instsum = 0;
	private static int exchsum = 0;
	private static int licsum = 0;
	private static int utilsum = 0;
	/**
	 * This block relies on textual order. menu, tasklet and the counters are declared above it, so
	 * their initializers run first. If any of them were declared with an initializer below the
	 * block, that initializer would run after the block and reset it, leaving empty maps or zero
	 * counts.
	 */
	static
	{
		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "MMConst initialization block");
		// The listener maps hold names only, so lookups need this index. For example,
		// InstallIOListener maps to ECASMMC080 in menu and to InstallIODrawerComponentsTasklet in
		// tasklet.
		for (int i=0; i<ACTION_LISTENER.length; i++)
		{
			menu.put ( ACTION_LISTENER[i][0], ACTION_LISTENER[i][1]);
			tasklet.put ( ACTION_LISTENER[i][0], ACTION_LISTENER[i][2]);
		}

		for (int i=0; i<INSTALL_LISTENER_MAP.length; i++)
		{
			for (int j=0; j<INSTALL_LISTENER_MAP[i].length; j++)
				instsum++;
		}

		// utilsum is 17+16+6+3+9+1 = 52.
		for (int i=0; i<UTILITY_LISTENER_MAP.length;i++)
		{
			for(int j=0; j<UTILITY_LISTENER_MAP[i].length;j++)
				utilsum++;
		}

		// exchsum is 5, so getExchData returns 5 rows.
		for (int i=0; i<EXCH_LISTENER_MAP.length; i++)
		{
			for (int j=0; j<EXCH_LISTENER_MAP[i].length; j++)
				exchsum++;
		}

		// Reports the install, exchange and utility totals computed above, so a mismatch between
		// these counts and the map contents shows up in the debug trace.
		if (Trace.LEVEL >= 3)
			Trace.trace(TRACE_MASKD, "# Install="+instsum+" # exch="+exchsum+" # util="+utilsum);
	}

	/**
	 * Expands LIC_CHG_DATA so that each target type in column 3 or later becomes its own row of
	 * listener name, message code, tasklet and that target. For example, DisplayCodeListener
	 * yields two rows, one for StorageFacility and one for HMCMachine. The ten source rows give 12
	 * rows in total, and both CodeManageUtilListener rows carry a null tasklet.
	 */
	public final static String[][] getLICData()
	{
		int lics = LIC_CHG_DATA.length;
		int targets = LIC_CHG_DATA.length;
		int rowLength = 0, ver2 =0;
		if(targets != lics) return null;
		// One row per target type: listener, action and tasklet are columns 0-2 of the source row
		int rows = 0;
		for(int i=0; i<lics;i++)
			rows += LIC_CHG_DATA[i].length - 3;
		String[][] array = new String[rows][4];

		Map listener = null;
		String targetName = null;
		int index = 0;
		for(int i=0; i<targets;i++)
		{
			rowLength = LIC_CHG_DATA[i].length;
			targetName = LIC_CHG_DATA[i][0];
			// Starting j at 3 skips the listener, code and tasklet columns, so index advances once
			// per target and finishes equal to rows.
			for (int j=3; j<rowLength; j++)
			{
				array[index][0] = targetName;
				array[index][1] = LIC_CHG_DATA[i][1];
				array[index][2] = LIC_CHG_DATA[i][2];
				array[index][3] = LIC_CHG_DATA[i][j];
				index++;
			}
		}
		return array;
	}

	/**
	 * Builds one row for each listener in the first four install rows, pairing row i with
	 * INSTALL_TARGETS[i] by position and filling the code and tasklet from the maps. For example,
	 * InstallSFListener yields InstallSFListener, ECASMMC160, InstallStorageFacilityTasklet,
	 * StorageFacilityPflRdy.
	 */
	public final static String[][] getInstallData()
	{
		int listeners = INSTALL_LISTENER_MAP.length;
		int targets = INSTALL_TARGETS.length;
		int rowLength = 0, ver2 =0;
		// Pairing is by index, so the method returns null when the two arrays differ in length;
		// both hold six entries.
		if(targets != listeners) return null;
		// Sizing with instsum-2 works only because each of the last two rows holds exactly one
		// listener. That gives 15-2 = 13 rows, matching the 2+1+1+9 entries the loop below writes.
		// If either of those rows gains or loses an entry, the count no longer matches the writes.
		String[][] array = new String[instsum-2][4];   //the last two rows are not returned
		Map listener = null;
		String targetName = null;
		int index = 0;
		// Stopping two rows early leaves out StorageFacilityHwRdy and StorageFacilityError and
		// their GenesisListener entries. Rows 0 and 1, GenesisListener and
		// ModelConversionListener, both get StorageFacilityNew.
		for(int i=0; i<listeners-2;i++)
		{
			rowLength = INSTALL_LISTENER_MAP[i].length;
			targetName = INSTALL_TARGETS[i];
			for (int j=0; j<rowLength; j++)
			{
				array[index][0] = INSTALL_LISTENER_MAP[i][j];
				// A listener absent from ACTION_LISTENER would put null in this column and the
				// next. Every install listener in the first four rows has an ACTION_LISTENER
				// entry.
				array[index][1] = (String)menu.get(INSTALL_LISTENER_MAP[i][j]);
				array[index][2] = (String)tasklet.get(INSTALL_LISTENER_MAP[i][j]);
				array[index][3] = targetName;
				index++;
			}
		}
		return array;
	}

	/**
	 * Yields five rows, one per exchange listener, all tagged with StorageFacility. For example,
	 * the last row is ExchSCSIEnclosureListener, ECASMMC296, ExchSCSIEnclosureTasklet,
	 * StorageFacility. The array is sized from exchsum, which the static block sets before any
	 * static method can run.
	 */
	public final static String[][] getExchData()
	{
		int listeners = EXCH_LISTENER_MAP.length;
		int rowLength = 0, ver2 =0;
		String[][] array = new String[exchsum][4];
		Map listener = null;
		String targetName = null;
		int index = 0;
		for(int i=0; i<listeners;i++)
		{
			rowLength = EXCH_LISTENER_MAP[i].length;
			targetName = UTILITY_TARGETS[0];
			for (int j=0; j<rowLength; j++)
			{
				array[index][0] = EXCH_LISTENER_MAP[i][j];
				array[index][1] = (String)menu.get(EXCH_LISTENER_MAP[i][j]);
				array[index][2] = (String)tasklet.get(EXCH_LISTENER_MAP[i][j]);
				array[index][3] = targetName;
				index++;
			}
		}
		return array;
	}

	/**
	 * Returns 52 rows, one per entry of UTILITY_LISTENER_MAP, each tagged with the target at its
	 * row index.
	 */
	public final static String[][] getUtilityData()
	{
		// Row i of UTILITY_LISTENER_MAP is read together with UTILITY_TARGETS[i], so a seventh
		// listener row would need a seventh target, or the loop fails with an index error.
		int listeners = UTILITY_LISTENER_MAP.length;
		int rowLength = 0;
		// utilsum counts every entry, so the loop fills the array exactly and index ends at 52.
		String[][] array = new String[utilsum][4];
		Map listener = null;
		String targetName = null;
		int index = 0;
		for(int i=0; i<listeners;i++)
		{
			rowLength = UTILITY_LISTENER_MAP[i].length;
			// For example, at i = 3 the target is StoragePlex. Its three listeners, starting with
			// ShowOwnedNodeListener, fill rows 39 to 41, because the first three rows contribute
			// 17+16+6 = 39 entries.
			targetName = UTILITY_TARGETS[i];
			for (int j=0; j<rowLength; j++)
			{
				array[index][0] = UTILITY_LISTENER_MAP[i][j];
				// The ShowOwned, ShowOwning and ShowHMC listeners get a null tasklet here, because
				// their ACTION_LISTENER rows store null in column 2.
				array[index][1] = (String)menu.get(UTILITY_LISTENER_MAP[i][j]);
				array[index][2] = (String)tasklet.get(UTILITY_LISTENER_MAP[i][j]);
				array[index][3] = targetName;
				index++;
			}
		}
		return array;
	}

}//--eof
