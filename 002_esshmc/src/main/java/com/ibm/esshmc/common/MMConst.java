/*
 * Holds the string constants that Maintenance Management code shares: trace masks, request names,
 * data keys and localized menu labels. It also holds tables that tie each listener to an internal
 * action id, a tasklet class and the object types it applies to. A static block runs after every
 * array and counter above it is initialized. It fills two lookup maps from ACTION_LISTENER and
 * counts the entries of the install, utility and exchange listener maps. The get*Data methods
 * flatten those tables into fresh rows of four strings: listener, action id, tasklet (possibly
 * null) and target type. getLICData takes everything from LIC_CHG_DATA itself, while the other
 * three look up action id and tasklet in the maps and size their arrays from the counts.
 */
package com.ibm.esshmc.common;

import com.ibm.esshmc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Global constants for Maintenance Management.
 */
public class MMConst {

   /*- Trace descriptions */
   public static final String TRACE_MASKT = "ECASMMCT";
   /**
    * TRACE_MASKD is the mask the static initializer below passes to Trace.trace; the three masks
    * differ only in their last letter.
    */
   public static final String TRACE_MASKF = "ECASMMCF";
   public static final String TRACE_MASKD = "ECASMMCD";

   /*- Components */
   public static final String MM_PRG_BOX = "mmprgd";


   /*- constants for alter action for other task and action */
   public static final String PANEL_ACTION0 = "action0";
   /**
    * The KEY_*0 and KEY_*2 values further down begin with these same texts, "action0" and
    * "action2".
    */
   public static final String PANEL_ACTION2 = "action2";

   /*- MMPT own all Tasks */
   public static final String MMPT_OWNED = "MMPT";

   /*- constants for general use: */
   public static final String REQ_START_PRG = "progress";
   public static final String REQ_UPDATE_PRG = "updateprg";
   public static final String REQ_CLOSE_PRG = "closeprg";
   public static final String REQ_INPUTBOX = "inputbox";
   public static final String REQ_SELECTBOX = "selectbox";
   public static final String REQ_CANCEL = "cancel";
   public static final String REQ_ACTION = "genericAction";

   public static final String REQ_INIT_VT = "vt_start";
   public static final String REQ_UPDATE_VT = "vt_update";
   public static final String REQ_SEND_CMD = "send_cmd";
   public static final String REQ_CLOSE_VT = "close_vt";
   public static final String REQ_FINAL_VT = "final_vt";
   public static final String REQ_CONTENT = "Command";

   public static final String REQ_SERVER = "server";

   /*- keys for retrieve data from object data */
   public static final String KEY_TYPE = "type";
   public static final String KEY_OWNER = "owner";
   public static final String KEY_EVENT = "event"; //- event name new base
   public static final String KEY_CHOICE = "choice";
   public static final String KEY_INPUT = "input"; //- data name
   public static final String KEY_ACTION = "action_button"; //- "L_NAME"=button name
   public static final String KEY_OPTION = "action_option";  //- "L_OPTN"=option
   public static final String KEY_LIST = "action_list";  //- "L_LIST"=selection list
   public static final String KEY_TITLE0 = "action0_title";
   public static final String KEY_ACTION0 = "action0_button";  //- "NAME0"=button name
   public static final String KEY_OPTION0 = "action0_option";  //- "OPTN0"=option
   public static final String KEY_LIST0 = "action0_list";  //- "LIST0"=selection list
   public static final String KEY_TITLE2 = "action2_title";  //- "TITL2"=title
   public static final String KEY_INFO2 = "action2_msg";  //- "INFO2"=info txt
   public static final String KEY_ACTION2 = "action2_button";  //- "NAME2"=button name
   public static final String KEY_OPTION2 = "action2_option";  //- "OPTN2"=option
   public static final String KEY_CAPTION = "action_pCaption";
   public static final String KEY_AUTOCLOSE = "closeWhenDone"; //- boolean

   /* Translation Bundle */
   public static final String BUNDLE = "com.ibm.esshmc.common.MMTextResource";

   /**
    * Filled only by the static block, from listener name to the action id in column 1 of
    * ACTION_LISTENER; the map is raw, so readers cast the value to String, and a listener not
    * listed yields null.
    */
   private static Map menu = new HashMap(); /* Internal Action Map */
   /**
    * Same keys as menu, mapped to column 2 of ACTION_LISTENER: a tasklet class name, simple or
    * fully qualified, or null.
    */
   private static Map tasklet = new HashMap();  /* Tasklet Name Map */

   /**
    * Each row holds listener, action id and tasklet name, then one or more target types;
    * getLICData turns each target column into its own output row, and the tasklet may be null, as
    * for CodeManageUtilListener.
    */
   public static final String[][] LIC_CHG_DATA = {
      {"DisplayCodeListener", "ECASMMC205", "DisplayCodeLevelTasklet", "StorageFacility", "HMCMachine"},
      {"AcquireReleaseListener", "ECASMMC200", "AcquireReleaseTasklet", "HMCMachine"},
      {"UpdateHMCCodeListener", "ECASMMC220", "UpdateHMCCodeTasklet", "HMCMachine"},
      {"UpdateSFCodeListener", "ECASMMC210", "UpdateSFCodeTasklet", "StorageFacility"},
      {"DDMUtilityListener", "ECASMMC224", "DDMUtilitiesTasklet", "StorageFacility"},
      {"CodeManageUtilListener", "ECASMMC230", null, "StorageFacility", "HMCMachine"},
      {"DisplayStatusListener", "ECASMMC240", "DisplayCDAStatusTasklet", "StorageFacility"},
      {"HMCLibraryMgtListener", "ECASMMC250", "HMCLibraryMgtTasklet", "HMCMachine"},
      {"RequestMgtListener", "ECASMMC260", "CDARequestMgtTasklet", "StorageFacility"},
      {"RecoveryUtilityListener", "ECASMMC270", "RecoveryUtilityTasklet", "StorageFacility"}
   };

   /**
    * Same column layout as LIC_CHG_DATA with one target per row; its action ids and tasklets match
    * the ACTION_LISTENER rows of the same listeners, e.g. ECASMMC280 and ExchDDMEnclosureTasklet.
    */
   public static final String[][] EXCHANGE_DATA = {
      {"ExchDDMEnclosureListener", "ECASMMC280", "ExchDDMEnclosureTasklet", "StorageFacility"},
      {"ExchIOEnclosureListener", "ECASMMC285", "ExchIOEnclosureTasklet", "StorageFacility"},
      {"ExchCECComponentListener", "ECASMMC290", "ExchCECComponentTasklet", "StorageFacility"},
      {"ExchRackComponentListener", "ECASMMC295", "ExchRackComponentTasklet", "StorageFacility"}
   };

   /**
    * Parallel to INSTALL_LISTENER_MAP: entry i is the target type given to every listener in row
    * i, and getInstallData returns null if the two lengths differ.
    */
   public static final String[] INSTALL_TARGETS = {
      "StorageFacilityNew", "StorageFacilityPflRdy", "StorageFacilityRdyInst", "StorageFacility", "StorageFacilityHwRdy",
      "StorageFacilityError"
   };

   /**
    * Entry i is the target for row i of UTILITY_LISTENER_MAP; entry 0, "StorageFacility", is also
    * the fixed target of every exchange row.
    */
   public static final String[] UTILITY_TARGETS = {
      "StorageFacility", "StorageFacilityImage", "StoragePartition", "StoragePlex", "HMCMachine", "PICec"
   };

   /**
    * Row i lists the listeners for INSTALL_TARGETS[i]; getInstallData reads only the first four
    * rows, and the last two, one GenesisListener each, are the two entries it subtracts from
    * instsum, so resizing them breaks that sizing.
    */
   public static final String[][] INSTALL_LISTENER_MAP = {
      {"GenesisListener"},
      {"InstallSFListener"},
      {"FieldInstallListener"},
      {"InstallIOListener", "RemoveIOListener", "InstallDDMListener", "RemoveDDMListener",
       "InstallBBoxListener", "RemoveBoxListener", "InstallCECListener", "RemoveCECListener"},
      {"GenesisListener"},
      {"GenesisListener"}
   };

   /**
    * A single row, so all five listeners share one target; these five names set exchsum.
    */
   public static final String[][] EXCH_LISTENER_MAP = {
      {"ExchDDMEnclosureListener",
       "ExchIOEnclosureListener",
       "ExchCECComponentListener",
       "ExchRackComponentListener",
       "ExchSCSIEnclosureListener"
      }
   };

   /**
    * Six rows matched by index with UTILITY_TARGETS; a listener may sit in several rows, like
    * ShowOwnedLPARListener in rows 0 and 1, and then gets one output row per target.
    */
   public static final String[][] UTILITY_LISTENER_MAP = {
      {
         "ShowOwnedSFIListener",
         "ShowOwnedServerListener",
         "ShowOwnedLPARListener",
         "ShowOwningSPListener",
         "ShowHMCListener",
         "GenInstallRptListener",
         "PowerControlListener",
         "PowerStatusListener",
         "ManageFRUListener",
         "ActivateDeactivateListener",
         "ControlSwitchesListener",
         "GenerateTestPMHListener",
         "ViewUnavailResListener",
         "CertifyDDMsListener"
      },
      {
         "ShowOwnedLPARListener",
         "ClearAXDCListener",
         "DisplayFiconHostsListener",
         "ManageLSSListener",
         "ManageVolumesListener",
         "DisplayMetaDataListener",
         "ResetMetaDataListener",
         "GenerateStateSaveDumpListener",
         "GenerateDAStateSaveListener",
         "GenerateDDMStateSaveListener",
         "GenerateSEStateSaveListener",
         "CollectDataListener"
      },
      {"AIXCommandListener",
       "RebuildHDDListener",
       "StartStopSFILparListener",
       "SetNorsStartListener",
       "ResetNorsStartListener"
      },
      {"ShowOwnedNodeListener", "PerformNetTopoListener", "RestartNetworkListener"},
      {"ShowOwnedSFListener",
       "ShowOwningSPListener",
       "ChangeUserPasswdListener",
       "ControlEssniListener",
       "ControlIcatListener",
       "GenerateHMCPubKeyListener",
       "QueryHMCRoleListener",
       "SetFSPPasswdListener"
      },
      {"SystemPowerListener"}
   };

   /**
    * Master table of listener, action id and tasklet class name or null; the static block loads it
    * into menu and tasklet, so a listener named in the install, exchange or utility maps but
    * missing here comes back with null action and tasklet.
    */
   public static final String[][] ACTION_LISTENER = {
      {"ShowOwnedSFListener", "ECASMMC010", null},
      {"ShowOwnedSFIListener", "ECASMMC020", null},
      {"ShowOwnedLPARListener", "ECASMMC030", null},
      {"ShowOwnedServerListener", "ECASMMC040", null},
      {"ShowOwnedNodeListener", "ECASMMC050", null},
      {"ShowHMCListener", "ECASMMC060", null},
      {"ShowOwningSPListener", "ECASMMC070", null},
      {"InstallIOListener", "ECASMMC080", "InstallIODrawerComponentsTasklet"},
      {"RemoveIOListener", "ECASMMC090", "RemoveIODrawerComponentsTasklet"},
      {"InstallDDMListener", "ECASMMC100", "InstallDDMEnclosureTasklet"},
      {"RemoveDDMListener", "ECASMMC110", "RemoveDDMEnclosureTasklet"},
      {"InstallBBoxListener", "ECASMMC120", "InstallExpansionBoxTasklet"},
      {"RemoveBoxListener", "ECASMMC130", "RemoveExpansionBoxTasklet"},
      {"InstallCECListener", "ECASMMC140", "InstallCECComponentsTasklet"},
      {"RemoveCECListener", "ECASMMC150", "RemoveCECComponentsTasklet"},
      {"InstallSFListener", "ECASMMC160", "InstallStorageFacilityTasklet"},
      {"GenesisListener", "ECASMMC180", "StorageFacilityGenesisTasklet"},
      {"FieldInstallListener", "ECASMMC190", "StorageFacilityGenesisTasklet"},
      {"ExchDDMEnclosureListener", "ECASMMC280", "ExchDDMEnclosureTasklet"},
      {"ExchIOEnclosureListener", "ECASMMC285", "ExchIOEnclosureTasklet"},
      {"ExchCECComponentListener", "ECASMMC290", "ExchCECComponentTasklet"},
      {"ExchRackComponentListener", "ECASMMC295", "ExchRackComponentTasklet"},
      {"ExchSCSIEnclosureListener", "ECASMMC296", "ExchSCSIEnclosureTasklet"},
      {"PowerControlListener", "ECASMMC300", "com.ibm.esshmc.gui.tasklet.PowerControlTasklet"},
      {"PowerStatusListener", "ECASMMC310", "com.ibm.esshmc.gui.tasklet.PowerStatusTasklet"},
      {"GenInstallRptListener", "ECASMMC314", "com.ibm.esshmc.gui.tasklet.InstallReportTasklet"},
      {"ActivateDeactivateListener", "ECASMMC320", "com.ibm.esshmc.gui.tasklet.ActivateDeactivateTasklet"},
      {"ManageFRUListener", "ECASMMC330", "com.ibm.esshmc.gui.tasklet.SfUtilityTasklet"},
      {"ControlSwitchesListener", "ECASMMC334", "com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet"},
      {"GenerateTestPMHListener", "ECASMMC340", "com.ibm.esshmc.gui.tasklet.GenerateTestPMHTasklet"},
      {"ViewUnavailResListener", "ECASMMC342", "com.ibm.esshmc.gui.tasklet.UnavailableResourcesTasklet"},
      {"CertifyDDMsListener", "ECASMMC344", "com.ibm.esshmc.gui.tasklet.CertifyTasklet"},
      {"ManageSFIResourceListener", "ECASMMC350", "com.ibm.esshmc.gui.tasklet.ManageSFIResourcesTasklet"},
      {"ManageLSSListener", "ECASMMC360", "com.ibm.esshmc.gui.tasklet.ManageLssTasklet"},
      {"ManageVolumesListener", "ECASMMC370", "com.ibm.esshmc.gui.tasklet.ManageVolumesTasklet"},
      {"ClearAXDCListener", "ECASMMC380", "com.ibm.esshmc.gui.tasklet.ClearAXDCTasklet"},
      {"DisplayFiconHostsListener", "ECASMMC390", "com.ibm.esshmc.gui.tasklet.DisplayFiconHostsTasklet"},
      {"DisplayMetaDataListener", "ECASMMC400", "com.ibm.esshmc.gui.tasklet.DisplayMetaDataTasklet"},
      {"ResetMetaDataListener", "ECASMMC410", "com.ibm.esshmc.gui.tasklet.ResetMetaDataTasklet"},
      {"GenerateStateSaveDumpListener", "ECASMMC420", "com.ibm.esshmc.gui.tasklet.GenerateStateSaveDumpTasklet"},
      {"GenerateDAStateSaveListener", "ECASMMC422", "com.ibm.esshmc.gui.tasklet.GenerateDAStateSavesTasklet"},
      {"GenerateDDMStateSaveListener", "ECASMMC424", "com.ibm.esshmc.gui.tasklet.GenerateDDMStateSavesTasklet"},
      {"GenerateSEStateSaveListener", "ECASMMC426", "com.ibm.esshmc.gui.tasklet.GenerateSEStateSavesTasklet"},
      {"CollectDataListener", "ECASMMC430", "com.ibm.esshmc.gui.tasklet.CollectDataTasklet"},
      {"ViewLPARProfileListener", "ECASMMC450", "com.ibm.esshmc.gui.tasklet.LparPropertiesTasklet"},
      {"AIXCommandListener", "ECASMMC460", "com.ibm.esshmc.gui.tasklet.AixCommandProcessingTasklet"},
      {"RebuildHDDListener", "ECASMMC470", "com.ibm.esshmc.gui.tasklet.RebuildHardDriveTasklet"},
      {"StartStopSFILparListener", "ECASMMC491", "com.ibm.esshmc.gui.tasklet.QRServerTasklet"},
      {"SetNorsStartListener", "ECASMMC480", "com.ibm.esshmc.gui.tasklet.SetNorsStartTasklet"},
      {"ResetNorsStartListener", "ECASMMC490", "com.ibm.esshmc.gui.tasklet.ResetNorsStartTasklet"},
      {"RestartNetworkListener", "ECASMMC591", "com.ibm.esshmc.gui.tasklet.RestartNetworkTasklet"},
      {"PerformNetTopoListener", "ECASMMC590", "com.ibm.hsc.websm.sfp.srvutil.NetworkTopologyTasklet"},
      {"ChangeUserPasswdListener", "ECASMMC600", "com.ibm.esshmc.gui.tasklet.ChangePwdTasklet"},
      {"GenerateHMCPubKeyListener", "ECASMMC610", "com.ibm.esshmc.gui.tasklet.GeneratePublicKeyTasklet"},
      {"ControlEssniListener", "ECASMMC614", "com.ibm.esshmc.gui.tasklet.ESSNIServerTasklet"},
      {"ControlIcatListener", "ECASMMC618", "com.ibm.esshmc.gui.tasklet.ICATServerTasklet"},
      {"QueryHMCRoleListener", "ECASMMC602", "com.ibm.esshmc.gui.tasklet.QueryHMCRoleTasklet"},
      {"SetFSPPasswdListener", "ECASMMC604", "com.ibm.esshmc.gui.tasklet.SetFSPPasswdsTasklet"},
      {"SystemPowerListener", "ECASMMC620", "com.ibm.esshmc.gui.tasklet.SystemPowerControlTasklet"},
      {"RIOTopologyListener", "ECASMMC625", "com.ibm.hsc.websm.sfp.srvutil.RIOTopologyTasklet"}
   };

   /**
    * These are not compile-time constants: each label is fetched through HSCResourceBundleUtil
    * once, when MMConst is initialized, passing bundle "SFPResourceBundle", a key and an English
    * text.
    */
   public static final String CREATE_SERVICEABLE_EVENT = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "CREATE_SERVICEABLE_EVENT", "Create Serviceable Event...");
   public static final String LAUNCH_ASM_MENU = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LAUNCH_ASM_MENU", "Launch ASM Menu...");
   public static final String MANAGE_DUMPS = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "MANAGE_DUMPS", "Manage Dumps...");
   public static final String EDIT_MTMS = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "EDIT_MTMS", "Edit MTMS...");
   public static final String SYSTEM_ATTN_LED = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "SYSTEM_ATTN_LED", "System Attention LED...");
   public static final String IDENTIFY_LED_PROC = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "IDENTIFY_LED_PROC", "Identify LED processing...");
   public static final String LAMP_TEST = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LAMP_TEST", "Lamp Test...");
   public static final String SURVEILLENCE_SETTINGS = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "SURVEILLENCE_SETTINGS", "Surveillence Settings...");
   public static final String VIEW_PROBLEM_LOGS = com.ibm.hsc.common.bundles.HSCResourceBundleUtil.getMessage("SFPResourceBundle", "VIEW_PROBLEM_LOGS", "View Problem Logs...");

   /**
    * These counters must stay declared with their initializers above the static block: static
    * initializers run in text order, so an initializer placed after the block would reset the
    * totals it computed back to 0.
    */
   private static int instsum = 0; //- Anzahl der Listener
   private static int exchsum = 0; //- Anzahl der Listener
   private static int licsum = 0; //- Anzahl der Listener
   private static int utilsum = 0; //- Anzahl der Listener
   /*- init Action Map */
   static {
      // The trace runs only when Trace.LEVEL is 3 or more.
      if (Trace.LEVEL >= 3)
         Trace.trace(TRACE_MASKD, "MMConst initialization block");

      // Copies columns 1 and 2 of each row into the two maps keyed by column 0; a listener name
      // repeated in ACTION_LISTENER would keep the values of its last row.
      for (int ii = 0; ii < ACTION_LISTENER.length; ii++) {
         menu.put(ACTION_LISTENER[ii][0], ACTION_LISTENER[ii][1]);
         tasklet.put(ACTION_LISTENER[ii][0], ACTION_LISTENER[ii][2]);
      }
      // The nested loops only add up row lengths; for install that is 1+1+1+8+1+1 = 13, later used
      // by getInstallData for its array size.
      for (int ii = 0; ii < INSTALL_LISTENER_MAP.length; ii++) {
         for (int jj = 0; jj < INSTALL_LISTENER_MAP[ii].length; jj++) {
            instsum++;
         }
      }
      // Utility total: 14+12+5+3+8+1 = 43, the size of getUtilityData's result.
      for (int ii = 0; ii < UTILITY_LISTENER_MAP.length; ii++) {
         for (int jj = 0; jj < UTILITY_LISTENER_MAP[ii].length; jj++) {
            utilsum++;
         }
      }
      // Exchange total: the single row of 5 names gives 5, the size of getExchData's result.
      for (int ii = 0; ii < EXCH_LISTENER_MAP.length; ii++) {
         for (int jj = 0; jj < EXCH_LISTENER_MAP[ii].length; jj++) {
            exchsum++;
         }
      }
      if (Trace.LEVEL >= 3)
         Trace.trace(TRACE_MASKD, "# Install=" + instsum + " # exch=" + exchsum + " # util=" + utilsum);
   }

   /**
    * create a targeted listener list
    */
   public static final String[][] getLICData() {
      // Produces one row per written entry: listener, internal action name, tasklet and target
      // type. Listener, action and tasklet are columns 0-2 of the source row; each later column
      // is one target type.
      int targets = LIC_CHG_DATA.length;
      int mappings = LIC_CHG_DATA.length;
      String[][] listeners = null;
      int xx = 0;
      // check consistency
      if (mappings != targets) {
         return null;
      }
      // Sizes the result from the data itself, one row per column past the first three, so a
      // three-column row adds nothing; every row needs at least three columns. The current table
      // gives 2+1+1+1+1+2+1+1+1+1 = 12 rows.
      int rows = 0;
      for (int ii = 0; ii < mappings; ii++) {
         rows += LIC_CHG_DATA[ii].length - 3;
      }
      listeners = new String[rows][4];

      // dt is the running output index across all source rows, so each row's targets follow the
      // previous ones without gaps: DisplayCodeListener fills rows 0 and 1 with StorageFacility
      // and HMCMachine, then AcquireReleaseListener takes row 2.
      for (int ii = 0, dt = 0; ii < mappings; ii++) {
         int cnt = LIC_CHG_DATA[ii].length;
         // targ holds column 0, the listener name, not a target type.
         String targ = LIC_CHG_DATA[ii][0];
         for (int jj = 3; jj < cnt; jj++) {
            listeners[dt][0] = targ;  /* Listener name */
            // Taken from the source row; the tasklet may be null.
            listeners[dt][1] = LIC_CHG_DATA[ii][1];  /* action internal name */
            listeners[dt][2] = LIC_CHG_DATA[ii][2]; /* tasklet name if valid */
            listeners[dt++][3] = LIC_CHG_DATA[ii][jj]; /* target type */
         }
      }
      // A new outer array is built on each call, so callers may change its rows without touching
      // LIC_CHG_DATA.
      return listeners;
   }

   /**
    * create a targeted listener list
    */
   public static final String[][] getInstallData() {
      int targets = INSTALL_TARGETS.length;
      int mappings = INSTALL_LISTENER_MAP.length;
      String[][] listeners = null;
      int xx = 0;

      // check consistency
      if (mappings != targets) {
         // Callers must handle null here; both arrays hold six entries now.
         return null;
      }
      // Size is 13 - 2 = 11, matching the first four rows, 1+1+1+8; if those rows held more than
      // instsum - 2 entries, dt would run past the end.
      listeners = new String[instsum - 2][4];  /* ohne Genesis */
      // Skips the last two map rows, so StorageFacilityHwRdy and StorageFacilityError get no rows;
      // InstallIOListener, for example, yields ECASMMC080, InstallIODrawerComponentsTasklet and
      // StorageFacility.
      for (int ii = 0, dt = 0; ii < mappings - 2; ii++) {
         int cnt = INSTALL_LISTENER_MAP[ii].length;
         String targ = INSTALL_TARGETS[ii];
         for (int jj = 0; jj < cnt; jj++) {
            listeners[dt][0] = INSTALL_LISTENER_MAP[ii][jj];  /* Listener name */
            // Action id and tasklet come from the maps the static block built, so a name missing
            // from ACTION_LISTENER gives nulls.
            listeners[dt][1] = (String)menu.get(INSTALL_LISTENER_MAP[ii][jj]);  /* action internal name */
            listeners[dt][2] = (String)tasklet.get(INSTALL_LISTENER_MAP[ii][jj]); /* tasklet name if valid */
            listeners[dt++][3] = targ; /* target type */
         }
      }
      return listeners;
   }

   /**
    * create a targeted listener list for the exchange actions
    */
   public static final String[][] getExchData() {
      int mappings = EXCH_LISTENER_MAP.length;
      String[][] listeners = null;

      // exchsum is 5, the names of the single map row.
      listeners = new String[exchsum][4];
      for (int ii = 0, dt = 0; ii < mappings; ii++) {
         int cnt = EXCH_LISTENER_MAP[ii].length;
         // Every exchange row gets this target; ExchSCSIEnclosureListener, for example, becomes
         // ECASMMC296, ExchSCSIEnclosureTasklet, StorageFacility.
         String targ = UTILITY_TARGETS[0]; /* always SF */
         for (int jj = 0; jj < cnt; jj++) {
            listeners[dt][0] = EXCH_LISTENER_MAP[ii][jj];  /* Listener name */
            listeners[dt][1] = (String)menu.get(EXCH_LISTENER_MAP[ii][jj]);  /* action internal name */
            listeners[dt][2] = (String)tasklet.get(EXCH_LISTENER_MAP[ii][jj]); /* tasklet name if valid */
            listeners[dt++][3] = targ; /* target type */
         }
      }
      return listeners;
   }

   /**
    * create a targeted utility listener list
    */
   public static final String[][] getUtilityData() {
      int mappings = UTILITY_LISTENER_MAP.length;
      String[][] listeners = null;

      // utilsum is 43, one row per name across all six map rows, duplicates included.
      listeners = new String[utilsum][4];
      for (int ii = 0, dt = 0; ii < mappings; ii++) {
         int cnt = UTILITY_LISTENER_MAP[ii].length;
         // The row index also indexes UTILITY_TARGETS with no length check, so the map must not
         // have more rows than there are targets or this throws ArrayIndexOutOfBoundsException;
         // row 3's three listeners get StoragePlex.
         String targ = UTILITY_TARGETS[ii];
         for (int jj = 0; jj < cnt; jj++) {
            listeners[dt][0] = UTILITY_LISTENER_MAP[ii][jj];  /* Listener name */
            // ShowOwningSPListener appears in rows 0 and 4, so it yields ECASMMC070 with a null
            // tasklet twice, once for StorageFacility and once for HMCMachine.
            listeners[dt][1] = (String)menu.get(UTILITY_LISTENER_MAP[ii][jj]);  /* action internal name */
            listeners[dt][2] = (String)tasklet.get(UTILITY_LISTENER_MAP[ii][jj]); /* tasklet name if valid */
            listeners[dt++][3] = targ; /* target type */
         }
      }
      return listeners;
   }
}
