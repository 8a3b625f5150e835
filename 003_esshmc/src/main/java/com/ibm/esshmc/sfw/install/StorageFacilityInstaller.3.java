package com.ibm.esshmc.sfw.install;
import java.io.File;
import java.util.ResourceBundle;

/** Concrete installer for Storage Facility
  */
public class StorageFacilityInstaller {

	/** Monitor for problems during field installtion */
	private static boolean MonitorProblemsDuringFieldInstall = false;
		
	/**
	 * A distinct String object holding a fixed identification line, kept public so other code can
	 * report which installer build is running. Because it is static final, it is set once when the
	 * class loads and cannot be reassigned.
	 */
	public final static String VersionInformation = new String( "Storage Facility Installer [Version  CMVC: 153365  Updated: 2005/08/11 (001) by devuser]" );
	/**
	 * Becomes true only when the static block below cannot load the problem-listener class. It
	 * stays false otherwise. Code can read it to tell an absent listener apart from monitoring
	 * that is simply switched off.
	 */
	private static boolean IsInstallProblemListenerNotFound = false;
	
	static {
		/* Check whether the InstallProblemListener class is available */
		try
			{
			// Loading the listener by name, rather than referring to it directly, lets this class
			// load and run even when the listener class is absent. Only ClassNotFoundException is
			// caught here. Any other error raised while loading or initializing the listener class
			// propagates and makes initialization of this installer class fail. Static
			// initializers run in source order, so this check finishes before the touch-file
			// flags, the message table and the runtime setting below are built.
			Class.forName( "com.ibm.esshmc.sfw.install.InstallProblemListener" ); 
			} 
		catch( ClassNotFoundException cnfe ) 
			{ 
			// With no listener class to load, problem monitoring during field install must stay
			// off. Any setting that could turn it on is overridden here.
			MonitorProblemsDuringFieldInstall = false;
			// Records that the listener class was missing, so this case can be told apart from
			// monitoring that was only disabled.
			IsInstallProblemListenerNotFound = true;
			}
		}

	/* Touch file for bypassing quiesce/resume in the hard drive rebuild process */
	private static boolean TouchFileExists4BypassQuiesceResumeLpar = 
		new File( "/tmp/bypassHDrebuildQR" ).exists();
	
	/* Touch file for ignoring copy firmware error */
	private static boolean TouchFileExists4IgnoreCopyFirmwareFilesError = 
		new File( "/tmp/ignoreCopyFirmwareError" ).exists();
	
	/*
	 * Table of messages.
	 * <p>
	 * Form: description,MessageId,defaultMessageText<br>
	 * The description is the key used to refer to the message.<br>
	 * The defaultMessageText is the default text of the message.
	 */
	public static String MessagesTable[][] = new String[][] {

		// ***** Version info ******

		{ "ESFWSFI.version.lastUpdateOn",					"ESFWSFI.version.lastUpdateOn",					"2005/08/10" },
		{ "ESFWSFI.version.javaSource",						"ESFWSFI.version.javaSource",					"2005/08/11" },
		{ "ESFWSFI.version.messagesCount",					"ESFWSFI.version.messagesCount",				"<Placeholder>" },
	    
	    // ---- Generic titles and labels
	    
	    { "ESFWSFI.title.general",							"ESFWSFI.title.general",									"Install Storage Facility" },
		{ "Continue",										"ESFWSFI.button.continue",									"Continue" },
		{ "Success",										"ESFWSFI.button.success",									"Success" },
		{ "Failure",										"ESFWSFI.button.failure",									"Failure" },
		{ "ESFWSFI.adjective.working",						"ESFWSFI.adjective.working",								"working" },
		{ "ESFWSFI.adjective.failing",						"ESFWSFI.adjective.failing",								"failing" },

		{ "System State not Power Off",						"ESFWSFI001",
							"Managed System {1} was found to be in \"{0}\" State.<br>The managed system must be in \"Power Off\" State<br>for the Field Install operation to start. Go to MAP 1400 Entry Point A." },
		{ "System State invalid",							"ESFWSFI002",
							"Managed System {1} was found to be in \"{0}\" State.<br>The managed system should be in \"{3}\" State." },
		{ "Adjust TOD",										"ESFWSFI003",
							"Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}<br>Difference between the two clocks is {7} second(s).<br>This exceeds the 60 seconds limit.  Go to MAP 1400 Entry Point B." },
		{ "Verfy TOD",										"ESFWSFI004",
							"Current Time of Day clock for the two Managed Systems in Storage Facility {0} are:<br>Managed System 0   {1}    Day: {2}     Time: {3}<br>Managed System 1   {4}    Day: {5}     Time: {6}" +
							                "<br>The difference between the clocks is {7} second(s) and within the 60 second limit.<br>Select Yes to continue or No if you would like to adjust the clocks." },
		{ "Choose to Adjust TOD",							"ESFWSFI005",
							"You have chosen to adjust the Time of Day clock for the two managed systems<br>in Storage Facility {0}.  Go to MAP 1400 Entry Point B." },
		{ "Managed System is in unexpected state",			"ESFWSFI006",
							"Managed System {1} of SF \"{2}\" <br>is in an unexpected state \"{0}\". " },
		{ "Managed System Bring Up Timeout",				"ESFWSFI007",
							"Managed System {0} of SF \"{1}\" <br>timeout on bring up." },

		{ "SF State invalid",								"ESFWSFI010",
							"The ''Install state \"{0}\"'' of Storage Facility {1} will not allow the Field Install<br>Storage Facility to continue. Make the correct selection or go to MAP 1400 Entry Point K." },
		{ "SF State not PROFILE_READY",						"ESFWSFI011",
							"Install state \"{0}\" of Storage Facility {1} is not PROFILE_READY." },
		{ "SF Error Continue?",								"ESFWSFI012",
							"The Storage Facility {0} is in an error state. <br>If you have already resolved a problem on the Storage Facility," +
								"<br>then select Yes to continue.  Otherwise, select No and go to MAP 1400 Entry Point G." },
		{ "Discover succceeded",							"ESFWSFI021",
							"Discovery and Allocation process was successful for Storage Facility {0}." },
		{ "Discover failed",								"ESFWSFI022",
							"A microcode error occurred.<br>Error description: Discovery and Allocation process failed for Storage Facility {0}." },
		{ "SF Install OS succeeded",						"ESFWSFI023",
							"Install OS process was successful." },
		{ "SF Install OS failed",							"ESFWSFI024",
							"Install OS process in Storage Facility {0} failed." },
		{ "SF Genesis succeeded",							"ESFWSFI025",
							"Genesis and Install OS process was successful for Storage Facility {0}." },
		{ "SF Genesis failed",								"ESFWSFI026",
							"Genesis and Install OS process in Storage Facility {0} failed." },
		
		{ "SF Service Lock failed",							"ESFWSFI101",
							"Another process or user has set the Service Lock on Storage Facility {0}.<br>" + 
								".Please verify that another service action is not already in progress on this Storage Facility<br>and retry the operation." +
								"  If the problem persists, then go to MAP 1400 Entry Point L." },
		{ "SFP Activate failed",							"ESFWSFI102",
							"Activating LPAR {0} failed." },
		{ "SFP Shutdown failed",							"ESFWSFI103",
							"Shutdown LPAR {0} failed." },
		{ "SFP AIX Boot failed",							"ESFWSFI104",
							"<html><font color=\"red\">LPAR {0} failed to boot.</font><br><br>The lparStatus of the IBM.EssHMCGlobalData was not READY.</html>" },


		{ "Field Install or SF Genesis",					"ESFWSFI400",
							"If this {0} is a NEW Field Install Storage Facility, please select Yes to continue, or No to perform SF Genesis" },
		{ "Exit after Gensis 1",							"ESFWSFI401",
							"The SF Genesis for {0} was successful.  Please follow the manual process to perform the SFI Genesis." },
		{ "Exit SFI Gensis",								"ESFWSFI402",
							"Please follow the manual process to perform the SFI Genesis for SF {0}." },
		{ "Insert CD",										"ESFWSFI.action.insertCD",
							"Please insert the system installation CD/DVD into the CD/DVD drive of {0} and press Continue." },
		{ "Refresh State",									"ESFWSFI403",
							"Storage Facility {0} successfully installed.  Refresh state from the Service Focal Point menu if desired." },
		{ "Field Install or SFI Genesis",					"ESFWSFI404",
							"If this {0} is a NEW Field Install Storage Facility, please select Yes to continue, or No to perform SFI Genesis" },
		{ "OS not ready",									"ESFWSFI411",
							"OS installation on Storage Facility Partition {0} failed. Timeout occurred." },
		{ "Peer domain inactive",							"ESFWSFI421",
							"Peer Domain for Storage Facility Partition {0} is Inactive." },
		{ "Setup RACK info failed",							"ESFWSFI422",
							"Set up RACK information failed on Storage Facility {0}." },
		{ "Partitions count mismatch",						"ESFWSFI423",
							"Two managed systems have different number of partitions:  system 0 has {0} and system 1 has {1} partitions, respectively." },
		{ "No partitions found",							"ESFWSFI424",
							"No Partitions found in Storage Facility {0}." },
		{ "No partner LPAR",								"ESFWSFI425",
							"No LPAR found with HslOptiPoolId {1} in Managed System 1 in Storage Facility {0}." },
		
		// ---- Titles and labels in series 700

		{ "ESFWSFI.title.FieldInstall",						"ESFWSFI.title.FieldInstall",
							"Field Install Storage Facility" },
		{ "Field Install required?",						"ESFWSFI701",
							"Is Field Installation required for Storage Facility {0}?" },
		{ "DDM Certify required?",							"ESFWSFI702",
							"DDM certify must be performed as part of the Field Install.<br>This will occur after verification tests of Storage Facility {0}<br>" + 
								"have completed.  Select Yes to perform DDM certify or No to bypass DDM certify."  },
		{ "CALL HOME required?",							"ESFWSFI703",
							"Do you wish to schedule an automatic Call Home<br>when the Install Storage Facility process has completed?<br>" + 
								"You will be asked to provide details for a person who the Support Centre<br>can contact on completion." },
		{ "Confirm Bypass DDM Ceritfy",						"ESFWSFI704",
							"DDM ceritfy will be bypassed.  Click Yes to confirm." },
		{ "Insert Config CD",								"ESFWSFI.action.fieldInsertCD",
							"Please insert the system configuration CD or DVD for Storage Facility {0} into the HMC DVD drive.\n\nWhen the green LED stops flashing, select Continue." },
		{ "Remove Config CD",								"ESFWSFI.action.fieldRemoveCD",
							"Please remove the system configuration CD/DVD for Storage Facility {0} from the CD/DVD drive of HMC and press Continue." },
		{ "No firmware files",									"ESFWSFI710",
							"Firmware files for Storage Facility {0} cannot be copied.<br>These files are not critical at this time and the Storage Facility Field Install Process will continue." },
		{ "No Config file",									"ESFWSFI711",
							"The configuration file for Storage Facility {0} cannot be located.<br>Go to MAP 1400 Entry Point C." },
		{ "Resource mismatch",									"ESFWSFI712",
							"The resources discovered in Storage Facility {0} do not match those in the configuration file.<br>Go to MAP 1400 Entry Point H." },
		{ "Set Time Zone failed",							"ESFWSFI713",
							"The HMC was unable to update the Time Zone on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J." },
		{ "Set Time of Day failed",							"ESFWSFI714",
							"The HMC was unable to update the Time of Day Clock on Storage Facility {0}.<br>Go to MAP 1400 Entry Point J." },
		{ "Field install started",							"ESFWSFI715",
							"<html>The Storage Facility Field Install will now continue with power on and verification.<br>" + 
								"This may take up to 1.5 hours to complete.<br><br>" +
								"Warning. Do not logoff the HMC before the verification has completed.<br>" +
								"<ol>" +
								"<li>Please click OK to continue with the process.<li>Please return to the Storage Facility Installation Instructions to perform other actions while the verification is running." + 
								"</ol></html>" },
		{ "Adjust TOD failed",							"ESFWSFI716",
							"An error detected while trying to adjust the Time of Day "+ 
								"<br>clock in Managed Systems {1} " + 
								"<br>of Storage Facility {0}. " + 
								"<br>Go to MAP 1400 entry point T." },
		{ "Set Power On Option failed",							"ESFWSFI717",
							"An error detected while trying to set the power on option "+ 
								"<br>in Managed Systems {1} " + 
								"<br>of Storage Facility {0}. " + 
								"<br>Go to MAP 1400 entry point W." },
		{ "IML Timeout Field Install",							"ESFWSFI718",
							"IML timed out {1} minutes on LPAR {0}.<br>Go to MAP 1400 entry point V." },
		{ "Field ask to continue without firmware",							"ESFWSFI719",
				"<html>Copying the RPC and the PPS Firmware files for selected Storage Facility {0} from the CD/DVD was not successful" +
						"<br>due to the lack of the firmware files on the CD with an MTMS level that matches the selected SF to be installed." +
						"<br>The RPC and PPS firmware files for the selected SF also do not exist on the HMC." +
						"<br>Contact your next level of support  concerning this situation." +
    					"<br><br>Please click Yes to continue the Field Install SF process or No to retry the process with a different CD/DVD.</html>" },
		{ "Field install succeeded",						"ESFWSFI721",
							"Field Installation Verification for Storage Facility {0} completed successfully." },
		{ "Field install failed",							"ESFWSFI722",
							"<html><font size=\"+8\" color=\"red\">Installation of Storage Facility {0} failed.</font></html>" },
		{ "DDM Verify started",								"ESFWSFI723",
							"The DDM certify process for {0} has now started. This may take several hours to complete." },
		{ "DDM Verify failed to start",						"ESFWSFI724",
							"Background process for verifying DDM for Storage Facility {0} failed to start." },
		{ "Monitoring problems failed to start",			"ESFWSFI730",
							"Can not start monitoring problems related to Storage Facility {0}" },
		{ "Monitoring problems not configured",				"ESFWSFI731",
							"It is not configured to start monitoring problems related to Storage Facility {0}" },
		{ "Monitoring problems failed to open file",		"ESFWSFI732",
							"Can not open a shared file {0} to monitor problems related to Storage Facility {0}" },
		{ "Problems are reported",							"ESFWSFI750",
							"New problem(s) are reported on Storage Facility {0}.<br>Please use Service Focual Point/Manage Serviceable Events to see the problem(s)," +
						    "<br>follow the rapair procedure to fix the problem(s) and try again." },
		{ "Field Ask to Inspect Problems",					"ESFWSFI751",
							"<html>The Installation Verification tests for Storage Facility {0} have completed." +
						        "<br><br>"+
								"**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****" +
								"<br><ol>" +
								"<li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!" +
								  "<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility." +
							      "<li>If no new events were opened then click Yes to continue." +
								  "<li>If new events were opened then DO NOT CLICK ANY BUTTONS, go to MAP 1400 Entry Point S." +
							    "</ol>" +
						    "<br>" +
								"Do you want to continue with the Installation Process?</html>" },
		{ "Field Confirm Quit",								"ESFWSFI752",
								"<html>You entered No to indicate that you do not want to continue with the Installation Process.<br>" + 
								"This will cause the automated Storage Facility Installation process to terminate with a Failure." + 
								"<br><br>Are you sure that you wish terminate the Installation Process?</html>" },

		{ "Field Busy Discover Resources",						"ESFWSFI.busy.fieldDiscoverResources",					"Discovering Resources ... " },
		{ "Field Busy Verify Hardware",							"ESFWSFI.busy.fieldVerifyHardware",						"Verifying Hardware ... " },
		{ "Field Busy Check LPARs",								"ESFWSFI.busy.fieldCheckLPARs",							"Checking partitions ... " },
		{ "Field Busy Activate LPARs",							"ESFWSFI.busy.fieldActivateLPARs",						"Activating partitions ... " },
		{ "Field Busy Making CPSS Available ",					"ESFWSFI.busy.fieldCpssAvailable",						"Waiting for CPSS to become available in {0}.  Elapsed time {1} secs.  ... " },
		{ "Field Busy IML LPAR",								"ESFWSFI.busy.fieldImlLPAR",							"Waiting for IML to complete {0}.  Elapsed time {1} secs.  ... " },
		{ "Field Busy Shutdown LPARs",							"ESFWSFI.busy.fieldShutdownLPARs",						"Shutting down partitions ... " },
		{ "Field Busy Update LPAR Time and Time zone",			"ESFWSFI.busy.fieldUpdateTimeZoneLPARs",				"Setting time and time zone to partitions ... " },
		// call home contact information
		{ "ESFWSFI.title.Callhome",							"ESFWSFI.title.Callhome",
							"Please provide the contact information:" },
		{ "callhome.phone",									"ESFWSFI.callhome.telephone",
							"Telephone" },
		{ "callhome.contact",								"ESFWSFI.callhome.contact",
							"Contact Name" },

		// ------- Titles and labels in series 800

		{ "ESFWSFI.title.VT",								"ESFWSFI.title.VT",
							"Storage Facility Installer" },
		{ "VT Message",										"ESFWSFI801",
							"Please open a virtual terminal for Partition {0}, and start to install AIX.<br>When the installation is completed, push SUCCESS or FAILURE button." },
		{ "ESFWSFI.title.Rebuild",							"ESFWSFI.title.Rebuild",
							"Hard Drive Rebuild" },
		{ "Rebuild both LPARs failing",						"ESFWSFI831",
							"You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be failing.<br>Are you sure to continue?  Click Yes to continue." },
		{ "Rebuild both LPARs are good",					"ESFWSFI832",
							"You indicated {0} as failing LPAR.  But, both {0} and {1} seem to be good.<br>Are you sure to continue?  Select Yes to continue." },
		{ "Rebuild Swap wrong LPAR",						"ESFWSFI833",
							"You indicated {0} as failing LPAR.  But, the other LPAR {1} seem to be failing.<br>Do you want to swap {0} and {1} and continue?  Select Yes to continue." },
		{ "Rebuild Confirm Again",						    "ESFWSFI836",
							"<html>You have chosen to rebuild the hard drives on LPAR {0}.<br>" + 
								"The contents of both boot drives for this LPAR will be reloaded<br>" +
								"and the configuration information will be restored from backup.<br>" + 
								"Please select Yes to continue or No to quit.</html>" },
		{ "Rebuild Cancelled",							    "ESFWSFI837",
							"You have cancelled Rebuild Hard Drive operation." },
		{ "Rebuild Insert Blank DVD",						"ESFWSFI.action.rebuildInsertDVD",
							"The Configuration & Customization DVD will now be created on the working Managed System.\n\nPlease insert blank DVD-RAM media into the DVD-RAM drive on the working Managed System {0}.\n\nWhen the green LED stops flashing, select Continue." },
		{ "Rebuild Remove Custom DVD",						"ESFWSFI.action.rebuildRemoveDVD",
							"The Customization/configuration DVD-RAM was successfully created.\nPlease remove the DVD-RAM media and retain for laster use.\nThen select Continue." },
		{ "Rebuild Open VTERM",								"ESFWSFI.action.rebuildOpenVT",
							"Please do the following:\n\n- On the WebSM GUI, click on Server and Partition.\n\n- Select Server Management.\n\n- Open the 'twisties'(+) for the failing Server and Partition {0}.\n\n- Right-click on the failing partition {0} and select 'Open Terminal Window'.\n\n- Return here and select Continune." },
		{ "Rebuild Insert OS CD",							"ESFWSFI.action.rebuildInsertOSCD",
							"Please do the following:\n\n- Insert 2107 Operating System Volume 1 CD into the DVD-RAM drive on Managed System {0}.\n\n- When the green LED stops flashing, select Continue." },
		{ "Rebuild Return to MAP 4020",						"ESFWSFI.action.rebuildReturnToMap4020",
							"Please do the following:\n\n- Click Continue.\n\n- Return to MAP 4020 and follow the instructions to load the LPAR Licensed Machine Code." },
		{ "Rebuild Special Code",						    "ESFWSFI852",
							"Please keep the following special code ( {0} ) for later use." },
		{ "Rebuild Query Result",							"ESFWSFI854",
							"<html>Please do the following:" +
							  "<br><ul>" +
							  "<li>Do NOT close this message box." +
							  "<li>Follow MAP 4020 and the on-screen instructions presented in the Terminal Window {1}." +
							  "<li>When instructed, click either Yes or No to indicate successful completion of the Rebuild Processs for Partition {0}." +
					      "</ul></html>" },

		{ "Rebuild Confirm Result",							"ESFWSFI855",
							"You replied {0}.  Are you sure that your reply is correct?" },
		{ "Rebuild Ask to Inspect Problems",				"ESFWSFI856",
							"<html>The reboot of the partition {0} has completed." + 
						        "<br><br>"+
								"**** PLEASE READ ALL OF THE FOLLOWING INFORMATION BEFORE CONTINUING ****" +
								"<br><ol>" +
								"<li>DO NOT CLICK ANY BUTTONS IN THIS MESSAGE BOX UNTIL AFTER YOU HAVE COMPLETED THE REQUESTED ACTIONS!" +
								  "<li>Use Service Focal Point/Manage Serviceable Events to check if any new events were opened against this Storage Facility {2}." +
							      "<li>If no new events were opened then click Yes to continue." +
								  "<li>If new events were opened then DO NOT CLICK ANY BUTTONS, return to MAP 4020." +
							    "</ol>" +
						    "<br>" +
						    		"Do you want to continue with the Hard Drive Rebuild Process?</html>" },
		{ "Rebuild Confirm Quit",							"ESFWSFI857",
							"<html>You entered No to indicate that you do not want to continue with the Hard Drive Rebuild Process.<br>" + 
								"This will cause the Hard Drive Rebuild Process to terminate with a Failure" + 
								"<br><br>Are you sure that you wish terminate the Rebuild Process?</html>" },
		{ "Rebuild Ask Resume LPAR",						"ESFWSFI858",
								"Resume the LPAR Yes/No?" },
		{ "Rebuild Succeeded",								"ESFWSFI860",
				"The Hard Drive Rebuild process for {0} in {1} completed successfully." },
		{ "Rebuild Resume LPAR Successful",					"ESFWSFI861",
				"<html>Resume LPAR {0} completed successfully.</html>" },

		{ "Rebuild Busy Set Service Lock",					"ESFWSFI.busy.rebuildSetServiceLock",					"Obtaining Service Lock on Image {0} ... " },
		{ "Rebuild Busy Check LPAR",						"ESFWSFI.busy.rebuildCheckLpar",						"Checking partitions ... " },
		{ "Rebuild Busy Attach DVD",						"ESFWSFI.busy.rebuildAttachDVD",						"Attaching DVD to the {1} LPAR {0} ... " },
		{ "Rebuild Busy Detach DVD",						"ESFWSFI.busy.rebuildDetachDVD",						"Detaching DVD from the {1} LPAR {0} ... " },
		{ "Rebuild Busy Create DVD",						"ESFWSFI.busy.rebuildCreateDVD",						"Creating configuration DVD for {0} from {1} ... " },
		{ "Rebuild Busy Shutdown LPAR",						"ESFWSFI.busy.rebuildShudownLpar",						"Shutting down partition {0} ... " },
		{ "Rebuild Busy Activate LPAR",						"ESFWSFI.busy.rebuildActivateLpar",						"Activating partition {0} ... " },
		{ "Rebuild Busy Waiting for OS",					"ESFWSFI.busy.rebuildWaitForOS",						"Waiting for AIX ready in partition {0} ... " },
		{ "Rebuild Busy Waiting for IML",					"ESFWSFI.busy.rebuildIml",								"Waiting for IML in partition {0} ... " },
		{ "Rebuild Busy Resume LPAR",						"ESFWSFI.busy.rebuildResumeLpar",						"Resuming partition {0} ... " },

		{ "Rebuidl Service Lock failed",					"ESFWSFI871",
						"Another process or user has set the Service Lock on Storage Facility Image {0}.<br>" + 
					    	".Please verify that another service action is not already in progress on this Storage Facility Image<br>and retry the operation." },
		{ "Rebuild Bad Partner LPAR",						"ESFWSFI872",
							"You have chosen to rebuild hard drive on LPAR {0}.<br>However, its partner LPAR {1} does not appear to be functioning.<br>" +
								"Correct the problem and then retry the operation." },

		{ "Rebuild No LPAR Found",							"ESFWSFI874",
							"You selected LPAR {0} for Rebuild Hard Drive.<br>However, no LPAR found with LPAR name {0}." },
		{ "Rebuild No Suitable LPAR Pair Found",			"ESFWSFI875",
							"You selected LPAR {0} for Rebuild Hard Drive.<br>However, two LPARs in Storage Facility Image are in an appropriate state for Rebuild Hard Drive.<br>" +
							  "LPAR {0}: {1}<br>LPAR {2}: {3}" },

		{ "Rebuild Attach CD failed",						"ESFWSFI876",
						"Failed to attach CD/DVD device to LPAR {0}." },
		{ "Rebuild Detach CD failed",						"ESFWSFI877",
				"Failed to detach CD/DVD device to LPAR {0}." },
		{ "Rebuild Create DVD failed",						"ESFWSFI878",
						"Configuration/Customization DVD can not be creatd for LPAR {0}." },

		{ "Rebuild Quiesce LPAR failed",					"ESFWSFI881",
							"Failed to quiesce {0}." },
		{ "Rebuild Resume LPAR failed",						"ESFWSFI882",
							"Failed to resume {0}." },
		{ "Rebuild Shutdown LPAR failed",					"ESFWSFI883",
							"Failed to shutdown {0}." },
		{ "Rebuild Activate LPAR failed",					"ESFWSFI884",
							"Failed to activate {0}." },
		{ "Rebuild IML LPAR failed",					    "ESFWSFI885",
							"Failed to IML {0}." },
		
		{ "Rebuild Some Operation failed",					    "ESFWSFI888",
			"Internal Error: operation {0} failed on {1} {2}." },

		{ "Rebuild Error Confirm Continue",	"ESFWSFI891",
				"<html>{1} operation failed for LPAR {0}.<br>Do you want to continue?  Click Yes to continue.</html>" },

		{ "Exception raised",								"ESFWSFI901",
							"Exception \"{0}\" encountered." },
		{ "Error detected",									"ESFWSFI902",
							"Internal Error detected" },
		{ "No Object found",								"ESFWSFI903",
							"No object found for {0}." },

		{ "HMC Command failed",								"ESFWSFI911",
							"Command {0} failed with an exit code {1}." },
		{ "LPAR Command failed",							"ESFWSFI912",
							"Command {0} with options {1} failed with an exit code {2}." },

		// progress meter
		{ "Progress Field Install Start",					"ESFWSFI.progress.fieldInstallStart",
							"Storage Facility Field Install started for {0} ... " },
		{ "Progress Rebuild Hard Drive Start",				"ESFWSFI.progress.rebuildHardDriveStart",
							"Hard Drive Rebuild started for a failing LPAR of {0} ... " },
		{ "Progress Dialog Report Rebuild LPAR",			"ESFWSFI.progress.rebuildHardDriveLparsStatus",
							"Failing LPAR: {0} in {1}      Working LPAR: {2} in {3}" },

		{ "Progress Rebuild Hard Drive LPAR Start",			"ESFWSFI.progress.rebuildHardDriveLparStart",
							"Hard Drive Rebuild started for a failing LPAR {0} ... " },
		{ "Progress Verify FSP Standby",					"ESFWSFI.progress.verifyFspStandby",
							"Verifying that FSP is in Standby mode ... " },
		{ "Progress Verify PHYP  Working",					"ESFWSFI.progress.verifyPhypWorking",
							"Verifying Phyp is coming up ... " },
		{ "Progress Adjust TOD",							"ESFWSFI.progress.adjustTimeOfDay",
							"Adjusting Time of Day Clocks ... " },
		{ "Progress Set Power On Option",					"ESFWSFI.progress.setPowerOnOption",
							"Setting power on option to {1} for {0} ... " },
		{ "Progress Check Config",							"ESFWSFI.progress.checkCopyConfig",
							"Checking and copying configuration files ... " },
		{ "Progress Check Firmware",						"ESFWSFI.progress.checkCopyFirmware",
							"Checking and copying firmware files for {0} ... " },
		{ "Progress Power On Phyp",							"ESFWSFI.progress.powerOnPhyp",
							"Powering Phyp to Standby ... " },
		{ "Progress Power On SF",							"ESFWSFI.progress.powerOnSF",
							"Powering up Storage Facility {0} ... " },
		{ "Progress Activate LPAR",							"ESFWSFI.progress.activateLPAR",
							"Activating LPAR {0} to \"{1}\" mode ... " },
		{ "Progress Waiting LPAR to become",				"ESFWSFI.progress.waitingLPAR",
							"Waiting for LPAR {0} to become \"{1}\"  Elapsed time {2} secs.  ... " },
		{ "Progress Complete LPAR to become",				"ESFWSFI.progress.doneLPAR",
							"LPAR {0} became \"{1}\" after {2} seconds." },
		{ "Progress Waiting OS Ready",						"ESFWSFI.progress.waitingOsReady",
							"Waiting for AIX to become Ready in LPAR {0}   Elapsed time {1} secs.  ... " },
		{ "Progress Complete OS Ready",						"ESFWSFI.progress.doneOsReady",
							"AIX became Ready in LPAR {0} after {1} seconds." },
		{ "Progress Waiting Operation Mode to become",		"ESFWSFI.progress.waitingOperationMode",
							"Waiting for {1} of LPAR {0} to complete.  Elapsed time {2} secs.  ... " },
		{ "Progress Complete Operation Mode to become",		"ESFWSFI.progress.doneOperationMode",
							"The {1} operation of LPAR {0} completed after {2} seconds." },
		{ "Progress Waiting CPSS available",				"ESFWSFI.progress.waitingCpssAvailable",
							"Waiting for CPSS to become available in {0}.  Elapsed time {1} secs.  ... " },
		{ "Progress Complete CPSS available",				"ESFWSFI.progress.doneCpssAvailable",
							"CPSS became available in {0} after {1} seconds." },
		{ "Progress Waiting IML LPAR",						"ESFWSFI.progress.waitingImlLPAR",
							"Waiting for IML to complete {0}.  Elapsed time {1} secs.  ... " },
		{ "Progress Complete IML LPAR",						"ESFWSFI.progress.doneImlLPAR",
							"IML was completed in {0} after {1} seconds." },

		{ "Progress Making DVD drive available to LPAR",	"ESFWSFI.progress.makeDvdAvailableToLPAR",
							"Making CD/DVD drive available to LPAR {0} in managed system {1} ... " },
		{ "Progress Checking DVD drive owner LPAR",			"ESFWSFI.progress.checkDvdOwnerLPAR",
							"Checking the current owner LPAR of CD/DVD drive in managed system {0} ... " },
		{ "Progress Report DVD drive owner LPAR",			"ESFWSFI.progress.reportDvdOwnerLPAR",
							"CD/DVD drive is owned by LPAR {0}." },
		{ "Progress Report None DVD drive owner",			"ESFWSFI.progress.reportNoneDvdOwner",
							"CD/DVD drive is not owned by any LPAR in managed system {0}." },
		{ "Progress Attach DVD drive to LPAR",				"ESFWSFI.progress.attachDvdToLPAR",
							"Attaching CD/DVD drive to LPAR {0} ... " },
		{ "Progress Detach DVD drive from LPAR",			"ESFWSFI.progress.detachDvdFromLPAR",
							"Detaching CD/DVD drive from LPAR {0} ... " },
		
		{ "Progress Dialog Bypass action",					"ESFWSFI.progress.bypassAction",
							"* Bypassing {0}" },
		{ "Progress Dialog Bypass action due to",			"ESFWSFI.progress.bypassActionDueTo",
							"* Bypassing {0} because {1}." },
		{ "Progress Dialog Closing",						"ESFWSFI.progress.closeDialog",
							"Closing this Progress Dialog in {0} seconds  [Elapsed time {1} seccons]" },							
		{ "To be added later",								"ESFWSFI991",
							"Message {0} to be added later" },
		{ "To be added later 2",							"ESFWSFI992",
							"Message {0} {1} to be added later" },
		{ "To be added later 3",							"ESFWSFI993",
							"Message {0} {1} {2} to be added later" },
		{ "To be added later 4",							"ESFWSFI994",
							"Message {0} {1} {2} {3} to be added later" },
		{ "To be added later 5",							"ESFWSFI995",
							"Message {0} {1} {2} {3} {4} to be added later" },

		{ "Bypassed for Testing",							"ESFWSFI997",
								"Method {0} is bypassed temporarily for testing" }
	}; // end of table

// ================ Define HMC/Xserver HW Configuration File Paths =====================

	/* Hardware Configuration File Path Template */
	private final static String[] HardwareConfigurationFilePathTemplates = 
		{
		"/opt/hsc/data/origRioCfg.{1}",
		"/opt/hsc/data/origRioCfg.{2}",
		"/opt/esshmc/data/config/configFile.{0}",
		"/opt/esshmc/data/config/partitionFile.{0}"
		};
	
// =========== Construct RUNTIME_SETTING string ===============
	
	public final static String RUNTIME_SETTING = ComposeRuntimeSetting(); 

// ============= End of RUNTIME_SETTING =========================

	/* Storage Facility State Names */
	protected final static String[] SF_STATE_NAMES =
		{
		"New",
		"Hardware Ready",
		"Profiles Ready",
		"Ready for Install",
		"Install Complete",
		"Error"
		};

	/* Storage Facility Partition State Names */
	protected final static String[] SFP_STATE_NAMES =
		new String[256];


	/** Preset a default value for ResourceBundle for resolving messages */
	protected static ResourceBundle MessagesResourceBundle = null;

	/**
	 * Begins with two newlines, giving a blank line, and then a row of asterisks, so each message
	 * appended after it is visually set apart from the text before it.
	 */
	private static String MessageSeparator = "\n\n****************************************";

	/** Count of installer instances */
	private static int InstallerInstanceCount = 0;


}
