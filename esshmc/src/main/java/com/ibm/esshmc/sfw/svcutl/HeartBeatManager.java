package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class HeartBeatManager {
	public static final String COLLECT_LEVELS_DIR = "/var/esshmc/heartbeat/";
	public static final String HEARTBEAT_CFG_DIR = "/var/esshmc/log/";
	public static final String TRACE_MASKT = "ECASHBMT";
	public static final String TRACE_MASKF = "ECASHBMF";
	public static final String TRACE_MASKD = "ECASHBMD";
	public static final String SRC = "BEF00012";
	private String HMC_MTMS = null;
	GUIProxy _gui = null;

	/**
	 * Generates a scheduled (non-manual) heartbeat and exits.
	 */
	public static void main(String[] args) {
		GUIProxy _gui = null;
		HeartBeatManager mgr = new HeartBeatManager();
		mgr.generateHeartBeat(false);
		// The process always exits with 0, whatever the heartbeat returned.
		System.exit(0);
	}

	/**
	 * Opens the heartbeat panel showing the current heartbeat interval.
	 * 
	 * @throws PanelDisplayException
	 */
	public void startHeartBeatGui(String panelName, GUIProxy _gui) throws PanelDisplayException {

		this._gui=_gui;
		
		int currInterval = retrieveCurrentBeatInterval();
		String currentStatus="The Heartbeat is currently disabled";
		// An interval of 0 means no active crontab entry, -1 means the crontab could not be read;
		// the singular form is used for exactly one day.
		if(currInterval == 0){
				// disabled, keep the default status
		} else if(currInterval == 1){
				currentStatus="The Heartbeat interval is set at " + currInterval + " day.";
		} else if(currInterval < 0){
				currentStatus="Error in reading current heartbeat interval.";
		} else {
				currentStatus="The Heartbeat interval is set at " + currInterval + " days.";
		}

		HashMap space = new HashMap();
		space.put("currentInterval",new Integer(currInterval));
		space.put("currentStatus",currentStatus);

		// The panel reads the "currentInterval" and "currentStatus" keys from this map.
		_gui.displayPanel("HeartBeatPanel", space, null, null);
	}// method startHeartBeatGui ends

	/**
	 * Method is invoked either by GUI or command line, when manual submission of
	 * heart beat is initiated by the user. The flag tells the method whether the
	 * heartbeat is submitted manually (stop at the first error) or scheduled
	 * (continue after errors). Returns an integer status code indicating
	 * success/failure
	 * 
	 * Return integer return code
	 * 	 0 : success
	 *  -1: Failed to run Collect Code Levels Script
	 *  -2: Error retrieving HMC MTMS using local HMC retrieval
	 *  -3: Error retrieving all SF within an HMC
	 *  -4: Error listing code level files 
	 *  -5: Errors when generating heartbeat.cfg file.
	 *  -6: Errors when generating serviceable event. 
	 */
	public int generateHeartBeat(boolean beta) {
		// 1. run cron-collectLevels script
		int returnCode = 0;
		// A failed collection is not fatal for a scheduled run: the marker file is written into
		// COLLECT_LEVELS_DIR, so listCodeLevelFiles picks it up in step 4 and it travels with the
		// serviceable event.
		if (!runCollectCodeLevelsScript()) {
			// In a scheduled run every later failure overwrites this code, so the value returned
			// is the last step that failed, not the first.
			returnCode=-1;
			if (beta) {
				return returnCode;
			}else{
				touchFailedToCollectCodeLevelsFile();
			}
		}

		// 2. get HMC MTMS array
		String localMTMS[] = getHMCMTMS();
		if (localMTMS != null) {
			int length = localMTMS.length;
			for (int i = 0; i < localMTMS.length; i++) {
				System.out.println("HMC " + i + " = " + localMTMS[i]);
				Trace.trace(TRACE_MASKT,
						"<->HeartBeatManager.generateHeartBeat(): HMC " + i + " = " + localMTMS[i]);
			}
		} else {
			returnCode=-2;
			System.out.println("HMC MTMS array is null");
			Trace.trace(TRACE_MASKT, "<->HeartBeatManager.generateHeartBeat(): HMC MTMS array is null");
			if (beta) {
				return returnCode;
			}
		}

		// 3. get all SF MTMS
		Vector sfMTMS = retrieveAllStorageFacilities();
		if (sfMTMS != null) {
			int size = sfMTMS.size();
			for (int i = 0; i < size; i++) {
				String sfMTST = sfMTMS.elementAt(i).toString();
				int commaPos = sfMTST.indexOf(",") + 1;
				System.out.println("SF " + i + " = " + sfMTST.substring(commaPos));
			}
		} else {
			returnCode=-3;
			System.out.println("SF MTMS array is null");
			Trace.trace(TRACE_MASKT, "<->HeartBeatManager.generateHeartBeat(): SF MTMS array is null");
			if (beta) {
				return returnCode;
			}
		}
		
		// 4. get code levels files array
		String codeLevelFiles[] = listCodeLevelFiles();
		if (codeLevelFiles != null) {
			int length = codeLevelFiles.length;
			for (int i = 0; i < length; i++) {
				System.out.println("File " + i + " = " + codeLevelFiles[i]);
				Trace.trace(TRACE_MASKT, "<->HeartBeatManager.generateHeartBeat():File " + i +" = " + codeLevelFiles[i]);
			}
		} else {
			returnCode=-4;
			System.out.println("File list is null");
			Trace.trace(TRACE_MASKT, "<->HeartBeatManager.generateHeartBeat():Files list is null");
			if (beta) {
				return returnCode;
			}
		}		
		
		// 5. generate heartbeat.cfg file
		System.out.println("**************GENERATE heartbeat.cfg BEGIN***********");
		// This step must run before generateServiceableEvent, because generateHeartBeatCfg sets
		// HMC_MTMS, which the event is built with.
		if(!generateHeartBeatCfg(beta)){
			returnCode=-5;
			if (beta) {
				return returnCode;
			}else{
				Trace.trace(TRACE_MASKT, "<->HeartBeatManager.generateHeartBeat():errors when generating heartbeat.cfg");
			}
		}
		System.out.println("**************GENERATE heartbeat.cfg END*************");
	
		// 6. create problem with correct code level files and heartbeat.cfg file
		if(!generateServiceableEvent(codeLevelFiles)){
			returnCode=-6;
			if (beta) {
				return returnCode;
			}else{
				Trace.trace(TRACE_MASKT, "<->HeartBeatManager.generateHeartBeat():errors when generating ServiceableEvent");
			}
		}
		
		return returnCode;
	}// method generateHeartbeat ends

	/*
	 * This method removes the entry in the crontab
	 */
	public int disableHeartBeat() {
		// Dropping the entry disables the heartbeat; returns 0, or -1 on an exception.
		return updateRetrieveCronFile(false, 0, true);
	}// method disableHeartbeat ends

	/*
	 * This method retrieves the current beat interval of the heartbeat.
	 */
	public int retrieveCurrentBeatInterval() {
		return updateRetrieveCronFile(false, 0, false);
	}// method retrieveCurrentBeatInterval ends

	/*
	 * This method is associated with GUI It receives the specified interval
	 * from GUI and generates corresponding cron entry string for heartbeat
	 */
	public int setNewBeatInterval(int newInterval) {
		return updateRetrieveCronFile(true, newInterval, false);
	}// method setNewBeatInterval ends

	/*
	 * This method is invoked through command line when user wants to manually
	 * submit the heartbeat data
	 */
	public int generateInstantHeartBeat() {
		// Manual mode: stops at the first failing step and returns its code.
		return generateHeartBeat(true);
	}// method generateInstantHeartBeat ends

	/*
	 * Method retrieves all Storage Facility objects under the local HMC
	 * and returns them as strings in a Vector.
	 * 
	 * Structure of each string in the Vector is InstanceNumber,MTMS
	 */
	public Vector retrieveAllStorageFacilities() {
		Trace.trace(TRACE_MASKT,"->HeartBeatManager.retrieveAllStorageFacilities()");
		// Never returns null: with no facilities or on an exception the Vector is simply empty.
		Vector allSF = new Vector();
		try{
			//find all SFbeans present in local HMC
			String callID = null;
			Vector vecParentAttrb = null;
			Vector sfBeanVector = (Vector) StorageFacilityManager.findAllStorageFacilityResources();
			if(sfBeanVector != null && sfBeanVector.size() > 0){
				for(int x = 0; x < sfBeanVector.size(); x++){
					RMCResourceServiceDataBean lbean = (RMCResourceServiceDataBean) sfBeanVector.elementAt(x);
					Map props =  lbean.getProperties();		
					CtString ctMTMS = (CtString)props.get("storageFacilityMTMS");
					String mtms = ctMTMS.toString();
					CtInt32 ctInstanceNumber = (CtInt32)props.get("storageFacilityNumber");
					int instanceNumber = ctInstanceNumber.getData();
					if(mtms != null){
						mtms = formatMTMS(mtms,"*-");
					}
					// Entries have the form "InstanceNumber,MTMS"; callers split them at the first
					// comma.
					allSF.add(instanceNumber +"," + mtms);
				}
			}
		}catch(Exception e){
			String excpString = CmdLineHelper.getStackTraceString(e);
			System.out.println("EXCEPTION in RetrieveAllStorageFacilities(): "+ excpString);
			Trace.trace(TRACE_MASKT,"!<->HeartBeatManager.retrieveAllStorageFacilities() :EXCEPTION " + excpString);
		}
		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.retrieveAllStorageFacilities()");
		return allSF;
	}//method retrieveAllStorageFacilities ends.

	/** Installs the heartbeat cron file as the crontab. */
	public boolean refreshCrontab() {
		Trace.trace(TRACE_MASKT,"-> HeartBeatManager.refreshCronTab()");	
		boolean ret = false;
		try{
			// Installs /var/esshmc/log/heartbeatcron, the file written by updateRetrieveCronFile,
			// as the crontab.
			String[] cmdAry = new String[]{"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/heartbeat.sh",  "-refresh",  "/var/esshmc/log/heartbeatcron"};	 
			
			CommandLineData cmdData = CmdLineHelper.runCommand(cmdAry);
			int returnCode = cmdData.getReturnCode();
			String stdErr = cmdData.getStderr();
			String stdOut = cmdData.getStdout();

			if (returnCode == 0) {
				ret = true;;
			}

			Trace.trace(TRACE_MASKT,"<->HeartBeatManager.refreshCrontab():returnCode = " + returnCode);
			Trace.trace(TRACE_MASKT,"<->HeartBeatManager.refreshCrontab():stdout = " + stdOut);
			Trace.trace(TRACE_MASKT,"<->HeartBeatManager.refreshCrontab():stdErr = " + stdErr);
		}catch(Exception e){
			String excpString = CmdLineHelper.getStackTraceString(e);
			Trace.trace(TRACE_MASKT,"!<-> HeartBeatManager.refreshCronTab():EXCEPTION="+ excpString);
		}

		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.refreshCronTab()");

		return ret;
	}//method refreshCrontab ends

	/*
	 * Method has to be inoked when a new crontab entry or deletion of an
	 * existing entry is to be  performed. But it could also be used to retrieve
	 * the current beat interval setting.
	 */
	public int updateRetrieveCronFile(boolean newEntry, int newInterval,
			boolean deleteEntry) {
		// Three modes chosen by the flags: retrieve only (both false) returns the interval,
		// newEntry rewrites the entry with newInterval, deleteEntry drops it. Returns 0 when no
		// active entry is found or its interval is not 1, 7, 14 or 28, and -1 on any exception.
		Trace.trace(TRACE_MASKT,"-> HeartBeatManager.updateRetrieveCronFile():input params: " + newEntry+ "," + newInterval + "," + deleteEntry);		
		 	 
		int returnCode = 0;

		try {
			// retrieve crontab from hmc to a local place.
			CommandLineData cmdData = CmdLineHelper.runCommand(new String[]{"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/heartbeat.sh", "-retrieve"});
			int retrieveStatus = cmdData.getReturnCode();
			Trace.trace(TRACE_MASKT,"<-> HeartBeatManager.updateRetrieveCronFile():returncode of retrieve cmd: "+ retrieveStatus);
			if (retrieveStatus != 0) {
				throw new Exception("retrieve cmd returned " + retrieveStatus);
			}

			FileReader fileReader = new FileReader("/tmp/tmpcron");
			BufferedReader bufReader = new BufferedReader(fileReader);

			// tempBuffer holds the current line of the retrieved crontab
			String tempBuffer = bufReader.readLine();

			BufferedWriter bufWriter = null;

			boolean beatExists = false;
			StringTokenizer stz = null;

			// if update or delete performed, write the kept and new entries
			// to /var/esshmc/log/heartbeatcron
			if (newEntry || deleteEntry) {
				// Opened only in update or delete mode; in retrieve mode bufWriter stays null and
				// no line below writes to it.
				bufWriter = new BufferedWriter(new FileWriter("/var/esshmc/log/heartbeatcron"));
			}

			while (tempBuffer != null) {
				Trace.trace(TRACE_MASKT,"<->HeartBeatManager.updateRetrieveCronFile():Tempbuffer = "+ tempBuffer);

				// check for old HeartBeat entry in the Crontab Entry
				int leastime = tempBuffer.indexOf("heartbeat.sh");
				// active heartbeat entry (commented entries are skipped)
				if (leastime > -1 && !tempBuffer.startsWith("#")) {

					beatExists = true;

					if (newEntry || deleteEntry) {
						if (deleteEntry) {// disable: the entry is dropped
						} else {// update
							System.out.println("Step 3");
							String token = "1 2 */" + newInterval
									+ " * * /opt/esshmc/bin/heartbeat.sh";
							bufWriter.write(token + "\n");
						}

						tempBuffer = bufReader.readLine();
						continue;
					}

					stz = new StringTokenizer(tempBuffer);
					stz.nextToken();// first token
					stz.nextToken();// second token
					// The day-of-month field holds the interval, as written by the update branch
					// above.
					String thirdToken = stz.nextToken();// third token ( has the
														// interval)
					Trace.trace(TRACE_MASKT,"<->HeartBeatManager.updateRetrieveCronFile():Third Token found = " + thirdToken);

					if (thirdToken.equals("*/1")) {
						returnCode = 1;
					}
					if (thirdToken.equals("*/7")) {
						returnCode = 7;
						Trace.trace(TRACE_MASKT,"<->HeartBeatManager.updateRetrieveCronFile():Settign interval to 7");
					}
					if (thirdToken.equals("*/14")) {
						returnCode = 14;
					}
					if (thirdToken.equals("*/28")) {
						returnCode = 28;
					}

					// interval found, stop reading
					break;
				} // if leastime > -1

				// Flow reaches this part of code for every line that is not
				// an active heartbeat entry; uncommented lines are kept
				else if ((newEntry || deleteEntry)
						&& !tempBuffer.startsWith("#")) {
					bufWriter.write(tempBuffer + "\n");
				}

				tempBuffer = bufReader.readLine();
			}// while ends

			// Appends the entry when the retrieved crontab had no active heartbeat line.
			if(newEntry && !beatExists && !deleteEntry) {// no entry existed,
				// add a new one
				String newEntry1 = "1 2 */" + newInterval + " * * /opt/esshmc/bin/heartbeat.sh";
				bufWriter.write(newEntry1 + "\n");				
			} // if

			bufReader.close();
			fileReader.close();
			// if update or delete performed, close the cron file and
			// install it as the crontab
			if (newEntry || deleteEntry) {
				bufWriter.close();
				// The rewritten file takes effect only through this refresh; its boolean result is
				// not checked, so the method still returns 0 if the install fails.
				refreshCrontab();
			}// if newEntry

		} catch (Exception e) {
			String excpString = CmdLineHelper.getStackTraceString(e);
			System.out.println("EXCEPTION is : "+ excpString);
			Trace.trace(TRACE_MASKT,"!<-> HeartBeatManager.updateRetrieveCronFile():EXCEPTION="+ excpString);
			returnCode = -1;
		}// try-catch-block ends

		System.out.println("Retruning interval = " + returnCode);
		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.updateRetrieveCronFile():returning interval= "+ returnCode);
		return returnCode;
	}// method updateRetrieveCronFile ends

 	/**
	 * This method retrieves the MTMS of the HMCs and returns it as string array.
	 */
	public String[] getHMCMTMS() {
		Trace.trace(TRACE_MASKT,"-> HeartBeatManager.getHMCMTMS()");
		LocalHMCGetter getLocalHMC = new LocalHMCGetter();
		Vector hmcVector = getLocalHMC.getAllHMCs();
		RMCResourceServiceDataBean[] hmcArray = null;
		String hostAry[] = null;
		String mtms ="";

		if(hmcVector != null){

			// Stays null when no HMCs are returned, which generateHeartBeat reports as -2.
			hostAry = new String[hmcVector.size()];
			for(int x = 0; x < hmcVector.size(); x++){
				RMCResourceServiceDataBean lbean = (RMCResourceServiceDataBean) hmcVector.elementAt(x);

				Map props =  lbean.getProperties();		
				CtString ctMTMS = (CtString)props.get("hardwareManagementConsoleMTMS");
				mtms = ctMTMS.toString();

				CtInt32 instanceNumber = (CtInt32)props.get("hardwareManagementConsoleNumber");

				if(mtms != null){
					mtms = formatMTMS(mtms,"*");
				}
				// The HMC whose instance number is "1" is stored at index 0 so it comes first;
				// the HMC previously at index 0 moves to its slot, the rest keep their positions.
				if(instanceNumber.toString().equals("1")) {
					hostAry[x]=hostAry[0];
					hostAry[0]=mtms;
				}else {
					hostAry[x]=mtms;
				}
			}
		} else {
			Trace.trace(TRACE_MASKT,"<-> HeartBeatManager.getHMCMTMS(): Retrieved 0 HMCs");
		}
		
		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.getHMCMTMS()");
		return hostAry;
	}//method getHMCMTMS ends

	/**
	 * The following method is a string tokenizer. It takes the given mtms as
	 * string and tokenizes it based on the given delimiter and returns the
	 * tokenized String;
	 */
	public String formatMTMS(String mtms, String delim) {
		Trace.trace(TRACE_MASKT,"-> HeartBeatManager.formatMTMS():input mtms="+mtms);
		if(mtms != null) {
			// Every delimiter character is removed and the pieces joined, e.g. "2107*922-75ABC"
			// with "*-" becomes "210792275ABC".
			StringTokenizer stz = new StringTokenizer(mtms,delim,false);
			StringBuffer buf = new StringBuffer();
			while(stz.hasMoreTokens()) {
				buf.append(stz.nextToken());
			}
			mtms = buf.toString();	
		}
		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.formatMTMS():output mtms="+mtms);
		return mtms;
	}//method formatMTMS ends

	/*
	 * Method uses IO to retrieve the names of the code level files present in
	 * COLLECT_LEVELS_DIR. Errors are traced. Returns an array of full file
	 * paths, or null if there are no files.
	 */
	public String[] listCodeLevelFiles() {
		Trace.trace(TRACE_MASKT,"-> HeartBeatManager.listCodeLevelFiles()");		
		File codeLevelFiles[] = null;

		String path = COLLECT_LEVELS_DIR;

		String fileNames[] = null;

		try {
			File codeLevelsDir = new File(path);

			// listFiles gives null when the directory is missing, so both a missing and an empty
			// directory make this method return null.
			codeLevelFiles = codeLevelsDir.listFiles();

			if (codeLevelFiles != null && codeLevelFiles.length > 0) {
				Trace.trace(TRACE_MASKT,"<-> HeartBeatManager.listCodeLevelFiles():retrieved file count="+ codeLevelFiles.length);
				// Let us return the list of file names for
				// serviceable event
				//List of file names present in Code Levels Directory
				fileNames = new String[codeLevelFiles.length];					
				for (int i = 0; i < codeLevelFiles.length; i++) {				
					// The directory constant ends in "/", so plain concatenation yields a full
					// path.
					fileNames[i] = path + codeLevelFiles[i].getName();
				}// for
			} // if
		} catch (Exception e) {
			String excpString =CmdLineHelper.getStackTraceString(e);
			Trace.trace(TRACE_MASKT,"!<-> HeartBeatManager.listCodeLevelFiles():EXCEPTION="+ excpString);
		}
		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.listCodeLevelFiles()");
		return fileNames;
	}//method listCodeLevelFiles ends

	/*
	 * Method is called by GenerateHeartBeat() to generate the heartbeat
	 * configuration file and this 
	 * is provided as a service event argument. Method generates config file 
	 * irrespective of the origin of the code and returns status as boolean
	 * 
	 * LOCAL_HMC_MTMS is the local HMC, and REMOTE_HMC_MTMS is another HMC
	 * found besides it (all zeros if there is none).
	 */
	public boolean generateHeartBeatCfg(boolean beta) {
		Trace.trace(TRACE_MASKT,"-> HeartBeatManager.generateHeartBeatCfg("+beta + ")");
		 
		boolean returnStatus = true;
		try {
			LocalHMCGetter getLocalHMC = new LocalHMCGetter();
			String local_HMC_MTMS=getLocalHMC.getLocalHMCMTMS();
			// Kept unformatted for the serviceable event, while the cfg file gets the formatted
			// value below.
			HMC_MTMS = local_HMC_MTMS;// used later for the serviceable event
			local_HMC_MTMS=formatMTMS(local_HMC_MTMS,"*");

			String [] allHMC_MTMS=getHMCMTMS();
			String remote_HMC_MTMS="0000000000000";
			// If several HMCs differ from the local one, the last of them becomes REMOTE_HMC_MTMS.
			for(int i=0; i < allHMC_MTMS.length; i++) {
				if(!allHMC_MTMS[i].equals(local_HMC_MTMS)) {
					remote_HMC_MTMS=allHMC_MTMS[i];
				}//inner if
			}//for

			// Interval as read from the crontab: 0 when disabled, -1 on a read error.
			int returnCode = updateRetrieveCronFile(false,0,false);

			BufferedWriter bufWriter = new BufferedWriter(new FileWriter(HEARTBEAT_CFG_DIR+"heartbeat.cfg"));

			// current heartbeat interval
			bufWriter.write("CURRENT_INTERVAL="+ returnCode+"\n");

			// set the userInitiated status
			bufWriter.write("MANUALLY_SUBMITTED=" + beta + "\n");			
			bufWriter.write("LOCAL_HMC_MTMS=" + local_HMC_MTMS + "\n");
			bufWriter.write("REMOTE_HMC_MTMS=" + remote_HMC_MTMS + "\n");

			// generate StorageFacility MTMS
			Vector sfMTMS = retrieveAllStorageFacilities();
			if (sfMTMS != null) {
				int size = sfMTMS.size();

				for (int i = 0; i < size; i++) {
					String sfMTST = sfMTMS.elementAt(i).toString();
					int commaPos = sfMTST.indexOf(",") + 1;				
					// Each entry "instance,MTMS" becomes a key per facility, e.g. "2,210792275ABC"
					// gives SF_MTMS_2=210792275ABC.
					bufWriter.write("SF_MTMS_"+ sfMTST.substring(0,(commaPos-1))+ "="+ sfMTST.substring(commaPos)+ "\n");
				}//for 
			} else {
				System.out.println("SF MTMS array is null");
				Trace.trace(TRACE_MASKT,"!<-> HeartBeatManager.generateHeartBeatCfg():SF_MTMS array is null");
			}

			bufWriter.close();
		} catch (Exception e) {
			String excpString = CmdLineHelper.getStackTraceString(e);
			System.out.println("Exception while generating hearbeat.cfg : "+ e.toString());
			Trace.trace(TRACE_MASKT,"!<-> HeartBeatManager.generateHeartBeatCfg():EXCEPTION="+ excpString);
			returnStatus = false;
		} // try-catch ends	
		Trace.trace(TRACE_MASKT,"<- HeartBeatManager.generateHeartBeatCfg():returning:"+ returnStatus);
		return returnStatus;
	}//method generateHeartbeatCfg ends

	/**
	 * Logs a serviceable event carrying the code level files and the
	 * heartbeat.cfg file.
	 */
	public boolean generateServiceableEvent(String[] codelevelFiles) {
		if ( 1 <= Trace.LEVEL ) {
			Trace.trace(TRACE_MASKT,"--> HeartBeatManager.generateServiceableEvent() : Num of files :"+ (codelevelFiles == null ? 0 : codelevelFiles.length));
		}
			
		boolean returnStatus = true;

		// A null array is treated like an empty one; heartbeat.cfg is then the only attachment.
		int fileCount = codelevelFiles == null ? 0 : codelevelFiles.length;


		StringBuffer sb = new StringBuffer();

		if (fileCount > 0) {
			for (int i = 0; i < fileCount; i++) {
				sb.append(codelevelFiles[i] + ",");
			}
			// The list is comma separated with heartbeat.cfg always last, e.g.
			// "/var/esshmc/heartbeat/a,/var/esshmc/log/heartbeat.cfg".
			sb.append(HEARTBEAT_CFG_DIR+"heartbeat.cfg");
		} else {
			sb.append(HEARTBEAT_CFG_DIR+"heartbeat.cfg");
		}

		 			
		String REFCode = "Microcode-rs-hmc_cas";
		String pname = "com.ibm.esshmc.sfw.svcutl.HeartBeatManager.java";
		// HMC_MTMS stays null unless generateHeartBeatCfg has run on this instance first.
		MMServiceEvent problem = new MMServiceEvent(HMC_MTMS, REFCode, pname, SRC,"Yes", "No");
		problem.setText("HeartBeat ");
		Trace.trace(TRACE_MASKF,"<--> HeartBeatManager.generateServiceableEvent()**:EEDfiles param:" + sb.toString());		
		problem.setEED(sb.toString());
		 
		int rc = problem.logError();
				
		String stdOutput = problem.getStdout();
		String stdError = problem.getStderr();
				
		// Any nonzero result of logError counts as failure; stderr is traced for diagnosis.
		if (rc!= 0) {
			returnStatus = false;
			Trace.trace(TRACE_MASKF,"<--> HeartBeatManager.generateServicebaleEvent()**:Error occured generating problem:"+"StdErr"+ stdError);
		}// if rc
		 
		if ( 1 <= Trace.LEVEL ) {		
			Trace.trace(TRACE_MASKF,"<-- HeartBeatManager.generateServicebaleEvent()**:Service Event:" + "Stdout: "+ stdOutput);
		}
				 
		return returnStatus;
	}//method generateSerivceableEvent ends

	/*
	 * This method runs the script that collects the code levels into
	 * COLLECT_LEVELS_DIR
	 */
	public boolean runCollectCodeLevelsScript() {
		Trace.trace(TRACE_MASKF,"-> HeartBeatManager.runCollectCodeLevelScript()");		
 
		boolean result = true;
		try {
			String[] cmdAry = new String[]{"/opt/esshmc/bin/mmhmccmd", "/etc/cron.daily/cron-collectLevels", COLLECT_LEVELS_DIR};	 
			
			CommandLineData cmdData = CmdLineHelper.runCommand(cmdAry);
			int returnCode = cmdData.getReturnCode();
			String stdErr = cmdData.getStderr();
			String stdOut = cmdData.getStdout();

			// Only a zero exit status counts as success; an exception also yields false.
			if (returnCode == 0) {
				result = true;					
			} else {
				result = false;
			}
			
			Trace.trace(TRACE_MASKF,"<-> HeartBeatManager.runCollectCodeLevelScript()**:returnCode: " + returnCode);
			Trace.trace(TRACE_MASKF,"<-> HeartBeatManager.runCollectCodeLevelScript()**:Stdout: " + stdOut);
			Trace.trace(TRACE_MASKF,"<-> HeartBeatManager.runCollectCodeLevelScript()**:Stderr: " + stdErr);
		} catch (Exception e) {
			String excpString = CmdLineHelper.getStackTraceString(e);
			Trace.trace(TRACE_MASKF,"!<-> HeartBeatManager.runCollectCodeLevelScript():EXCEPTION " + excpString);
			result = false;
		}
		
		Trace.trace(TRACE_MASKF,"<- HeartBeatManager.runCollectCodeLevelScript()");

		return result;
	} // method runCollectCodeLevelsScript ends

	/**
	 * Creates the marker file that tells the receiver the code levels could not be collected;
	 * returns true only on a zero exit status.
	 */
	public boolean touchFailedToCollectCodeLevelsFile() {
		Trace.trace(TRACE_MASKF,"-> HeartBeatManager.touchFailedToCollectCodeLevelsFile()");		
		boolean result = false;

		try {
			String[] cmdAry = new String[]{"/opt/esshmc/bin/mmhmccmd", "/opt/esshmc/bin/heartbeat.sh", "-touch", "/var/esshmc/heartbeat/FailedToCollectCodeLevels"};
			CommandLineData cmdData = CmdLineHelper.runCommand(cmdAry);
			int returnCode = cmdData.getReturnCode();
			String stdErr = cmdData.getStderr();
			String stdOut = cmdData.getStdout();

			if (returnCode == 0) {
				result = true;
			}

			Trace.trace(TRACE_MASKF,"<-> HeartBeatManager.touchFailedToCollectCodeLevelsFile()**:returnCode: " + returnCode);
			Trace.trace(TRACE_MASKF,"<-> HeartBeatManager.touchFailedToCollectCodeLevelsFile**:Stdout: " + stdOut);
			Trace.trace(TRACE_MASKF,"<-> HeartBeatManager.touchFailedToCollectCodeLevelsFile**:Stderr: " + stdErr);

		} catch (Exception e) {
			String excpString = CmdLineHelper.getStackTraceString(e);
			Trace.trace(TRACE_MASKF,"!<->HeartBeatManager.touchFailedToCollectCodeLevelsFile():EXCEPTION:" + excpString);
		}

		Trace.trace(TRACE_MASKF,"<- HeartBeatManager.touchFailedToCollectCodeLevelsFile()");

		return result;
	}
}//class HeartBeatManager ends
