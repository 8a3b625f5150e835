package com.ibm.esshmc.sfw.install;

import java.io.File;
import java.util.ResourceBundle;

/**
 * Holds the shared installer state: the problem-listener flags, the message table, configuration
 * path templates and state names. All of these are static, so they are initialised once per class
 * loader, and their declaration order matters.
 */
public class StorageFacilityInstaller {

    /**
     * Shared by every installer in the JVM because it is static. It starts false, and the static
     * block below can only leave it false.
     */
    private static boolean MonitorProblemsDuringFieldInstall = false;

    /*
     * Version Information
     */
    public static final String VersionInformation 
     = new String("Storage Facility Installer " +
                  "[Version  CMVC: 126367  Updated: 2005/01/18 (001) by builder]");

    /**
     * Records the outcome of the class lookup in the static block below, so later code can tell
     * whether the listener class is missing, rather than just whether monitoring is off.
     */
    private static boolean IsInstallProblemListenerNotFound = false;

    /*
     * Problem monitoring stays off when the problem listener class is not available.
     */
    static {
     // Class.forName loads and initialises the listener class, so its own static initialisers run
     // here, once, when this class is first used. Any error other than ClassNotFoundException
     // thrown while loading it is not caught and would fail this class's initialisation.
     try {
      // The name must match the listener's fully qualified class name exactly. A rename or a
      // package move makes this lookup fail and silently switches the flags to their not-found
      // values.
      Class.forName("com.ibm.esshmc.sfw.install.InstallProblemListener");
      } catch (ClassNotFoundException e) {
                               // With the listener class absent, problem monitoring is forced off
                               // whatever the earlier initialiser set. This runs after the field
                               // declaration above, so that value is already in place and is
                               // overwritten.
                               MonitorProblemsDuringFieldInstall = false;
                               // This flag is true only when the lookup above failed. When the
                               // class is found, both flags keep their declared values, which are
                               // false for each.
                               IsInstallProblemListenerNotFound = true;
     }; };

    /*
     * This file is used for bypassing quiesce and resume LPAR during HD Rebuild
     */
    private static boolean TouchFileNameExists4BypassQuiesceResumeLpar
     = new File("/tmp/bypassHDrebuildQR").exists();

   /**
    * Each row holds three strings: a lookup key, a resource identifier, and the default English
    * text. Several header rows use the same string for the first two entries. Texts use indexed
    * placeholders such as {0} and {1}, which are filled in by position, so a caller must pass at
    * least as many arguments as the highest index used. A row that uses {1} but never {0} still
    * needs an argument in slot 0. Some texts use <br> or wrap themselves in <html>, which only
    * renders as intended in an HTML-aware message box. Others use \n line breaks instead, so the
    * two styles should not be mixed within one entry. Because this array is public and not final,
    * any code can replace it or change its rows at run time.
    */
   public static String[][] MessagesTable = {

    { /* English */
         "ESFWSFI.version.lastUpdateOn",
         "ESFWSFI.version.lastUpdateOn",
         "2005/01/18" },
    { "ESFWSFI.version.javaSource",
      "ESFWSFI.version.javaSource",
      "2005/01/18" },
    { "ESFWSFI.version.messagesCount",
      "ESFWSFI.version.messagesCount",
      "<Placeholder>" },
    { /* Install Storage Facility main title */
         "ESFWSFI.title.general",
         "ESFWSFI.title.general",
         "Install Storage Facility" },
    { "Continue",
      "ESFWSFI.button.continue",
      "Continue" },
    { "Success",
      "ESFWSFI.button.success",
      "Success" },
    { "Failure",
      "ESFWSFI.button.failure",
      "Failure" },
    {
      "System State not Power Off",
      "ESFWSFI001",
  "Managed System {1} was found to be in \"{0}\" State.<br>The managed system must be in \"Power Off\" State<br>for the Field Install operation to start. Go to MAP 1400 Entry Point A."
    },
    {
      "System State invalid",
      "ESFWSFI002",
  "Managed System {1} was found to be in \"{0}\" State.<br>The managed system should be in \"{3}\" State."
    },
    {
      "Adjust TOD",
      "ESFWSFI003",
  "Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}<br>Difference between the two clocks is {7} second(s).<br>This exceeds the 60 seconds limit.  Go to MAP 1400 Entry Point B."
    },
    {
      "Verfy TOD",
      "ESFWSFI004",
 "Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}<br>The difference between the clocks is {7} second(s) and within the 60 second limit.<br>Select Yes to continue or No if you would like to adjust the clocks."
    },
    {
      "Choose to Adjust TOD",
      "ESFWSFI005",
 "You have chosen to adjust the Time of Day clock for the two managed systems<br>in Storage Facility {0}.  Go to MAP 1400 Entry Point B."
    },
    {
      "SF State invalid",
      "ESFWSFI010",
"The 'Install state \"{0}\"' of Storage Facility {1} will not allow the Field Install<br>Storage Facility to continue. Make the collect selection or go to MAP 1400 Entry Point K."
    },
    {
      "SF State not PROFILE_READY",
      "ESFWSFI011",
 "Install state \"{0}\" of Storage Facility {1} is not PROFILE_READY."
    },
    {
      "SF Error Continue?",
      "ESFWSFI012",
"The Storage Facility {0} is in an error state. <br>If you have already resolved a problem on the Storage Facility,<br>then select Yes to continue.  Otherwise, select No and go to MAP 1400 Entry Point G."
    },
    {
      "Discover succceeded",
      "ESFWSFI021",
"Discovery and Allocation process was successful for Storage Facility {0}."
    },
    {
      "Discover failed",
      "ESFWSFI022",
"A microcode error occurred.<br>Error description: Discovery and Allocation process failed for Storage Facility {0}."
    },
    {
      "SF Install OS succeeded",
      "ESFWSFI023",
      "Install OS process was successful."
    },
    {
      "SF Install OS failed",
      "ESFWSFI024",
      "Install OS process in Storage Facility {0} failed."
    },
    {
      "SF Genesis succeeded",
      "ESFWSFI025",
"Genesis and Install OS process was successful for Storage Facility {0}."
    },
    {
      "SF Genesis failed",
      "ESFWSFI026",
      "Genesis and Install OS process in Storage Facility {0} failed."
    },
    {
      "SF Service Lock failed",
      "ESFWSFI101",
"Another process or user has set the Service Lock on Storage Facility {0}.<br>.Please verify that another service action is not already in progress on this Storage Facility<br>and retry the operation.  If the problem persists, then go to MAP 1400 Entry Point L."
    },
    {
      "SFP Activate failed",
      "ESFWSFI102",
      "Activating LPAR {0} failed."
    },
    {
      "SFP Shutdown failed",
      "ESFWSFI103",
      "Shutdown LPAR {0} failed."
    },
    {
      "Exit after Gensis 1",
      "ESFWSFI401",
"The SF Genesis for {0} was successful.  Please follow the manual process to perform the SFI Genesis."
    },
    {
      "Insert CD",
      "ESFWSFI.action.insertCD",
      "Please insert the system installation CD/DVD into the CD/DVD drive of {0} and press Continue."
    },

    {
      "Refresh State",
      "ESFWSFI403",
      "Storage Facility {0)} successfully installed. Refresh state from the Service Focal Point menu if desired."
    },
    {
      "OS not ready",
      "ESFWSFI411",
"OS installation on Storage Facility Partition {0} failed. Timeout occurred."
    },
    {
      "Peer domain inactive",
      "ESFWSFI421",
      "Peer Domain for Storage Facility Partition {0} is Inactive."
    },
    {
      "Setup RACK info failed",
      "ESFWSFI422",
      "Set up RACK information failed on Storage Facility {0}."
    },
    {
      "Partitions count mismatch",
      "ESFWSFI423",
"Two managed systems have different number of partitions:  system 0 has {0} and system 1 has {1} partitions, respectively."
    },
    {
      "No partitions found",
      "ESFWSFI424",
      "No Partitions found in Storage Facility {0}."
    },
    {
      "No partner LPAR",
      "ESFWSFI425",
"No LPAR found with HslOptiPoolId {1} in Managed System 1 in Storage Facility {0}."
    },
    {
      "ESFWSFI.title.FieldInstall",      /* Field Install main title */
      "ESFWSFI.title.FieldInstall",
      "Field Install Storage Facility" },
    {
      "Field Install required?",
      "ESFWSFI701",
      "Is Field Installation required for Storage Facility {0}?"
    },
    {
      "DDM Certify required?",
      "ESFWSFI702",
"DDM certify must be performed as part of the Field Install.<br>This will occur after verification tests of Storage Facility {0}<br>have completed.  Select Yes to perform DDM certify or No to bypass DDM certify."
    },
    {
      "CALL HOME required?",
      "ESFWSFI703",
"Do you wish to schedule an automatic Call Home<br>when the Install Storage Facility process has completed?<br>You will be asked to provide details for a person who the Support Centre<br>can contact on completion."
    },
    {
      "Confirm Bypass DDM Ceritfy",
      "ESFWSFI704",
      "DDM ceritfy will be bypassed.  Click Yes to confirm."
    },
    {
      "Insert Config CD",
      "ESFWSFI.action.fieldInsertCD",
 "Please insert the system configuration CD or DVD for Storage Facility {0} into the HMC DVD drive.\nWhen the green LED stops flashing, select Continue."
    },
    {
      "Remove Config CD",
      "ESFWSFI.action.fieldRemoveCD",
      "Please remove the system configuration CD/DVD for Storage Facility {0} from the CD/DVD drive of HMC and press Continue."
    },
    {
      "No Config file",
      "ESFWSFI711",
"The configuration file for Storage Facility {0} cannot be located.<br>Go to MAP 1400 Entry Point C."
    },
    {
      "Resource mismatch",
      "ESFWSFI712",
"The resources discovered in Storage Facility {0} do not match those in the configuration file.<br>Go to MAP 1400 Entry Point H."
    },
    {
      "Set Time Zone failed",
      "ESFWSFI713",
"The HMC was unable to update the Time Zone on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J."
    },
    {
      "Set Time of Day failed",
      "ESFWSFI714",
"The HMC was unable to update the Time of Day Clock on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J."
    },

    {
      "Field install started",
      "ESFWSFI715",
"<html>The Storage Facility Field Install will now continue with power on and verification.<br>This may take up to 1.5 hours to complete.<br><br>Warning. Do not logoff the HMC before the verification has completed.<br><ol><li>Please click OK to continue with the process.<li>Please return to the Storage Facility Installation Instructions to perform other actions while the verification is running.</ol></html>"
    },

    {
      "Adjust TOD failed",
      "ESFWSFI716",
"An error detected while trying to adjust the Time of Day <br>clock in Managed Systems {1} <br>of Storage Facility {0}. <br>Go to MAP 1400 entry point T."
    },

    {
      "Field install succeeded",
      "ESFWSFI721",
      "Field Installation Verification fof Storage Facility {0} completed successfully."
    },
    {
      "Field install failed",
      "ESFWSFI722",
      "Installation of Storage Facility {0} failed."
    },
    {
      "DDM Verify started",
      "ESFWSFI723",
      "The DDM certify process for {0} has now started. This may take several hours to complete."
    },
    {
      "DDM Verify failed to start",
      "ESFWSFI724",
      "Background process for verifying DDM for Storage Facility {0} failed to start."
    },
    {
      "Monitoring problems failed to start",
      "ESFWSFI730",
      "Can not start monitoring problems related to Storage Facility {0}"
    },
    {
      "Monitoring problems not configured",
      "ESFWSFI731",
      "It is not configured to start monitoring problems related to Storage Facility {0}"
    },
    {
      "Monitoring problems failed to open file",
      "ESFWSFI732",
      "Can not open a shared file {0} to monitor problems related to Storage Facility {0}"
    },
    {
      "Problems are reported",
      "ESFWSFI750",
"New problem(s) are reported on Storage Facility {0}.<br>Please use Service Focual Point/Manage Serviceable Events to see the problem(s),<br>follow the rapair procedure to fix the problem(s) and try again."
    },
    {
      "Field Ask to Inspect Problems",
      "ESFWSFI751",
"<html>The Installation Verification tests for Storage Facility {0} have completed.<br><br>**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****<br><ol><li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility.<li>If no new events were opened then click Yes to continue.<li>If new events were opened then DO NOT CLICK ANY BOTTONS, go to MAP 1400 Entry Point S.</ol><br>Do you want to continue with the Installation Process?</html>"
    },
    {
      "Field Confirm Quit",
      "ESFWSFI752",
"<html>You entered No to indicate that you do not want to continue with the Installation Process.<br>This will cause the automated Storage Facility Installation process to terminate with a Failure.<br><br>Are you sure that you wish terminate the Installation Process?</html>"
    },

    {
      "Field Busy Discover Resources",
      "ESFWSFI.busy.fieldDiscoverResources",
      "Discovering Resources ... "
    },
    {
      "Field Busy Verify Hardware",
      "ESFWSFI.busy.fieldVerifyHardware",
      "Verifying Hardware ... "
    },
    {
      "Field Busy Check LPARs",
      "ESFWSFI.busy.fieldCheckLPARs",
      "Checking partitions ... "
    },
    {
      "Field Busy Activate LPARs",
      "ESFWSFI.busy.fieldActivateLPARs",
      "Activating partitions ... "
    },
    {
      "Field Busy Shutdown LPARs",
      "ESFWSFI.busy.fieldShutdownLPARs",
      "Shutting down partitions ... "
    },

    {
      "ESFWSFI.title.Callhome",      /* Callhome title */
      "ESFWSFI.title.Callhome",
      "Please provide the contact information:" },
    {
      "callhome.phone",      /* Callhome telephone */
      "ESFWSFI.callhome.telephone",
      "Telephone" },
    {
      "callhome.contact",      /* Callhome contact name */
      "ESFWSFI.callhome.contact",
      "Contact Name" },

    {
      "ESFWSFI.title.VT",      /* VT title */
      "ESFWSFI.title.VT",
      "Storage Facility Installer" },
    {
      "VT Message",
      "ESFWSFI801",
 "Please open a virtual terminal for Partition {0}, and start to install AIX.<br>When the installation is completed, push SUCCESS or FAILURE button."
    },

    {
      "ESFWSFI.title.Rebuild",      /* Rebuild HD main title */
      "ESFWSFI.title.Rebuild",
      "Hard Drive Rebuild" },

    {
      "Rebuild both LPARs failing",
      "ESFWSFI831",
  "You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be failing.<br>Are you sure to continue?  Click Yes to continue."
    },
    {
      "Rebuild both LPARs are good",
      "ESFWSFI832",
  "You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be good.<br>Are you sure to continue?  Select Yes to continue."
    },
    {
      "Rebuild Swap wrong LPAR",
      "ESFWSFI833",
"You indicated {0} as failing LPAR.  But, the other LPAR {1} seem to be failing.<br>Do you want to swap {0} and {1} and continue?  Select Yes to continue."
    },
    {
      "Rebuild Confirm Again",
      "ESFWSFI836",
 "<html>You have chosen to rebuild the hard drives on LPAR {0}.<br>The contents of both boot drives for this LPAR will be reloaded<br>and the configuration information will be restored from backup.<br>Please select Yes to continue or No to quit.</html>"
    },
    {
      "Rebuild Cancelled",
      "ESFWSFI837",
      "You have cancelled Rebuild Hard Drive operation."
    },

    {
      "Rebuild Insert Blank DVD",
      "ESFWSFI.action.rebuildInsertDVD",
 "Please insert blank DVD-RAM media into the DVD-RAM drive on Managed System {0}.\nWhen the green LED stops flashing, select Continue."
    },
    {
      "Rebuild Remove Custom DVD",
      "ESFWSFI.action.rebuildRemoveDVD",
 "The Customization/configuration DVD-RAM was successfully created.\nPlease remove the DVD-RAM media and retain for laster use.\nThen select Continue."
    },
    {
      "Rebuild Open VTERM",
      "ESFWSFI.action.rebuildOpenVT",
 "Please do the following:\nOn the WebSM GUI, click on Server and Partition.\nSelect Server Management.\nOpen the 'twisties'(+) for the failing Server and Partition {0}.\nRight-click on the failing partition {0} and select 'Open Terminal Window'.\nReturn here and select Continune."
    },
    {
      "Rebuild Insert OS CD",
      "ESFWSFI.action.rebuildInsertOSCD",
 "Please do the following:\nInsert 2107 Operating System Volume 1 CD into the DVD-RAM drive on Managed System {0}.\nWhen the green LED stops flashing, select Continue."
    },
    {
      "Rebuild Return to MAP 4020",
      "ESFWSFI.action.rebuildReturnToMap4020",
 "Please do the following:\nClick Continue.\nReturn to MAP 4020 and follow the instructions to load the LPAR Licencsed Machine Code."
    },

    {
      "Rebuild Special Code",
      "ESFWSFI852",
      "Please keep the following special code ( {0} ) for later use."
    },

    {
      "Rebuild Query Result",
      "ESFWSFI854",
 "<html>Please do the following:<br><ul><li>Do NOT close this message box.<li>Follow MAP 4020 and the on-screen instructions presented in the Terminal Window {1}.<li>When instructed, click either Yes or No to indicate successful completion of the Rebuild Processs for Partition {0}.</ul></html>"
    },
    {
      "Rebuild Confirm Result",
      "ESFWSFI855",
      "You replied {0}. Are you sure that your reply is correct?"
    },
    {
      "Rebuild Ask to Inspect Problems",
      "ESFWSFI856",
 "<html>The reboot of the partition {0} has completed.<br><br>**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****<br><ol><li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility {2}.<li>If no new events were opened then click Yes to continue.<li>If new events were opened then DO NOT CLICK ANY BUTTONS, return to MAP 4020.</ol><br>Do you want to continue with the Hard Drive Rebuild Process?</html>"
    },
    {
      "Rebuild Confirm Quit",
      "ESFWSFI857",
 "<html>You entered No to indicate that you do not want to continue with the Hard Drive Rebuild Process.<br>This will cause the Hard Drive Rebuild Process to terminate with a Failure<br><br>Are you sure that you wish terminate the Rebuild Process?</html>"
    },
    {
      "Rebuild Ask Resume LPAR",
      "ESFWSFI858",
       "Resume the LPAR Yes/No?"
    },
    {
      "Rebuild Succeeded",
      "ESFWSFI860",
       "Hard Drives for {0} in {1} have been rebuilt successfully"
    },
    {
      "Rebuild Resume LPAR Successful",
      "ESFWSFI861",
       "<html>Resume completed successfully.<br>This ends the procedure.</html>"
    },
    /*
     * For Busy Dialoges
     */
    {
      "Rebuild Busy Set Service Lock",
      "ESFWSFI.busy.rebuildSetServiceLock",
      "Obtaining Service Lock on Image {0} ... "
    },
    {
      "Rebuild Busy Check LPAR",
      "ESFWSFI.busy.rebuildCheckLpar",
      "Checking partitions ... "
    },
    {
      "Rebuild Busy Attach DVD",
      "ESFWSFI.busy.rebuildAttachDVD",
      "Attaching DVD to {0} ... "
    },
    {
      "Rebuild Busy Detach DVD",
      "ESFWSFI.busy.rebuildDetachDVD",
      "Detaching DVD from {0} ... "
    },
    {
      "Rebuild Busy Create DVD",
      "ESFWSFI.busy.rebuildCreateDVD",
      "Creating DVD for {0} ... "
    },
    {
      "Rebuild Busy Shutdown LPAR",
      "ESFWSFI.busy.rebuildShudownLpar",
      "Shutting down partition {0} ... "
    },
    {
      "Rebuild Busy Activate LPAR",
      "ESFWSFI.busy.rebuildActivateLpar",
      "Activating partition {0} ... "
    },
    {
      "Rebuild Busy Waiting for OS",
      "ESFWSFI.busy.rebuildWaitForOS",
      "Waiting for AIX ready in partition {0} ... "
    },
    {
      "Rebuild Busy Waiting for IML",
      "ESFWSFI.busy.rebuildIml",
      "Waiting for IML in partition {0} ... "
    },
    {
      "Rebuild Busy Resume LPAR",
      "ESFWSFI.busy.rebuildResumeLpar",
      "Resuming partition {0} ... "
    },

    {
      "Rebuidl Service Lock failed",
      "ESFWSFI871",
"Another process or user has set the Service Lock on Storage Facility Image {0}.<br>.Please verify that another service action is not already in progress on this Storage Facility Image<br>and retry the operation."
    },
    {
      "Rebuild No LPAR Found",
      "ESFWSFI874",
 "You selected LPAR {0} for Rebuild Hard Drive.<br>However, no LPAR found with LPAR name {0}." +
 "LPAR {0}: {1}<br>LPAR {2}: {3}"
    },
    {
      "Rebuild No Suitable LPAR Pair Found",
      "ESFWSFI875",
 "You selected LPAR {0} for Rebuild Hard Drive.<br>" +
 "However, two LPARs in Storage Facility Image are in an appropriate state for Rebuild Hard Drive." +
 "<br>LPAR {0}: {1}<br>LPAR {2}: {3}"
    },
    {
      "Rebuild Attach CD failed",
      "ESFWSFI876",
      "Failed to attach CD/DVD device to LPAR {0}.",
    },
    {
      "Rebuild Detach CD failed",
      "ESFWSFI877",
      "Failed to detach CD/DVD device to LPAR {0}."
    },
    {
      "Rebuild Create DVD failed",
      "ESFWSFI878",
      "Configuration/Customization DVD can not be creatd for LPAR {0}."
    },
    {
      "Rebuild Quiesce LPAR failed",
      "ESFWSFI881",
      "Failed to quiesce {0}."
    },
    {
      "Rebuild Resume LPAR failed",
      "ESFWSFI882",
      "Failed to resume {0}."
    },
    {
      "Rebuild Shutdown LPAR failed",
      "ESFWSFI883",
      "Failed to shutdown {0}."
    },
    {
      "Rebuild Activate LPAR failed",
      "ESFWSFI884",
      "Failed to activate {0}."
    },
    {
      "Rebuild IML LPAR failed",
      "ESFWSFI885",
      "Failed to IML {0}."
    },
    {
      "Rebuild Some Operation failed",
      "ESFWSFI888",
      "Internal Error: operation {0} failed on {1} {2}."
    },
    {
      "Rebuild Error Confirm Continue",
      "ESFWSFI891",
      "<html>{1} operation failed for LPAR {0}." +
      "<br>Do you want to continue?  Click Yes to continue.</html>"
    },

    {
      "Exception raised",
      "ESFWSFI901",
      "Exception \"{0}\" encountered."
    },

    {
      "Error detected",
      "ESFWSFI902",
      "Internal Error detected"
    },
    {
      "No Object found",
      "ESFWSFI903",
      "No object found for {0}."
    },

    {
      "HMC Command failed",
      "ESFWSFI911",
      "Command {0} failed with an exit code {1}."
    },
    {
      "LPAR Command failed",
      "ESFWSFI912",
      "Command {0} with options {1} failed with an exit code {2}."
    },

    {
      "To be added later",
      "ESFWSFI991",
      "Message {0} to be added later"
    },
    {
      "To be added later 2",
      "ESFWSFI992",
      "Message {0} {1} to be added later"
    },
    {
      "To be added later 3",
      "ESFWSFI993",
      "Message {0} {1} {2} to be added later"
    },
    {
      "To be added later 4",
      "ESFWSFI994",
      "Message {0} {1} {2} {3} to be added later"
    },
    {
      "To be added later 5",
      "ESFWSFI995",
      "Message {0} {1} {2} {3} {4} to be added later"
    },
    {
      "Bypassed for Testing",
      "ESFWSFI997",
      "Method {0} is bypassed temporarily for testing"
    }
  };

   /**
    * Path templates with indexed placeholders. The first two take argument 1 and argument 2, and
    * the last two take argument 0, so formatting any of them needs an argument list of at least
    * three entries. For example, formatting the third template with argument 0 set to "X" gives
    * "/opt/esshmc/data/config/configFile.X".
    */
   private static final
    String[] HardwareConfigurationFilePathTemplates = {
      "/opt/hsc/data/origRioCfg.{1}",
      "/opt/hsc/data/origRioCfg.{2}",
      "/opt/esshmc/data/config/configFile.{0}",
      "/opt/esshmc/data/config/partitionFile.{0}"
             };

   /**
    * Static fields are initialised in the order they appear, so ComposeRuntimeSetting runs after
    * MessagesTable and HardwareConfigurationFilePathTemplates are set but before the fields below
    * it. At that moment SF_STATE_NAMES, SFP_STATE_NAMES and MessageSeparator are still null and
    * InstallerInstanceCount is 0, so moving this declaration changes what that method can see.
    */
   public static final String RUNTIME_SETTING
    = ComposeRuntimeSetting();

   /**
    * The index is the storage facility install state, from 0 "New" to 5 "Error". A state value
    * outside 0..5 throws ArrayIndexOutOfBoundsException, so new states must be added here in the
    * same position as their numeric value.
    */
   protected static final String[] SF_STATE_NAMES = {
    "New",
    "Hardware Ready",
    "Profiles Ready",
    "Ready for Install",
    "Install Complete",
    "Error"
   };

   /**
    * Has 256 slots, all null until filled in elsewhere, so a lookup can return null for a state
    * that has no name. Valid indexes are 0..255, which means a state value taken from a signed
    * byte must be masked to 0..255 first.
    */
   protected static final String[] SFP_STATE_NAMES = new String[256];

   /**
    * Stays null until assigned. Message lookups cannot use it before then and have only the
    * default texts in MessagesTable to rely on.
    */
   protected static ResourceBundle MessagesResourceBundle = null;

   /**
    * Two newlines followed by a row of 40 asterisks, used to set one message apart from the next.
    */
   private static String MessageSeparator
    = "\n\n" + "****************************************"; 

   /**
    * A single counter shared by every instance in the JVM. It is not tied to any one installer
    * object.
    */
   private static int InstallerInstanceCount = 0; 

}
