package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 *   Provides interfaces to start SDO. Provides methods to report SDO progress and to query the status of SDO completion.
 *<p>
 */
public class SDOManager {

	/**
	 * Written by RebootSFIThread workers and read by prepare() after polling. Hashtable is
	 * synchronized, so the concurrent puts from several reboot threads are serialized. An SF has
	 * an entry only once its reboot thread has finished.
	 */
	private Hashtable<String, Boolean> rebootSFISuccess = new Hashtable<String, Boolean>();    //key: sf mtms; value: true/false.

	private int secondaryHMCStatus = 2;

	private int hmcNumber;

	/**
	 * 2 hours in milliseconds: 2 * 60 * 60 * 1000 = 7200000. This is the upper bound prepare()
	 * waits for all SFI reboot threads.
	 */
	private long IML_TIMEOUT = 7200000;   //2 hours.

	private GUIProxy gui;
	
	private String sessionId;

	private ArrayList<String> SF_MTMSs = new ArrayList<String>();

	private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();


	private Hashtable<String, String> serverNameForLparLocationCode = new Hashtable<String, String>();

	private Hashtable<String, String> sfiMtmsForSfMtms = new Hashtable<String, String>();

	private ArrayList<String> lparLocationCodes = new ArrayList<String>();

	private Hashtable<String, ArrayList<Integer>> daPairForSF = new Hashtable<String, ArrayList<Integer>>();
	
	/**
	 * Wrapper thread. Because to reboot SFI can take a long time, this encapsulates the actions to reboot SFI and writes the result into a map which can be accessed by multiple threads.
	 *
	 */
	private class RebootSFIThread extends Thread{
		String sfMtms;
		public int result;
		SDOQRSFIManager sfiMgr;

		public RebootSFIThread(String sfMtms){
			this.sfMtms = sfMtms;
			this.sfiMgr = new SDOQRSFIManager(false);
		}

		public void run(){
			try{
				// rebootSFI is given the SFI MTMS mapped from this SF's MTMS. A return code of 0
				// is the only value recorded as success. An exception is recorded as failure, so
				// every thread that finishes leaves exactly one entry.
				result = sfiMgr.rebootSFI(sfiMtmsForSfMtms.get(sfMtms));
			}catch(Exception e){
				Trace.trace("ECASSDOT", "SDOManager:RebootSFIThread: exception.");
				Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
				rebootSFISuccess.put(sfMtms, false);
				return;
			}
			if(result == 0){
				rebootSFISuccess.put(sfMtms, true);
			}else{
				rebootSFISuccess.put(sfMtms, false);
			}
		}
	}

	public boolean setServiceLock(String mtms){
		Trace.trace("ECASSDOT", "SDOManager.setServiceLock(): set service lock for the specified MTMS.");
		try{
			//Check the current lock status.
			ServiceObject[] sos = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
			// The lock is set only when exactly one service object matches the SF and it is not
			// yet locked. An SF that is already locked returns false, so this never takes over an
			// existing lock.
			if(sos.length == 1){
				if(!sos[0].isFruLocked()){
					sos[0].setServiceLock("sdo", Long.toString(System.currentTimeMillis()));

					// Queries again after setting, so success reflects the lock state actually
					// observed rather than the call returning normally.
					ServiceObject[] sos1 = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
					if(sos1[0].isFruLocked()){
						return true;
					}else{
						Trace.trace("ECASSDOD", "SDOManager.setServiceLock(): set lock failed.");
						return false;
					}
				}else{
					Trace.trace("ECASSDOD", "SDOManager.setServiceLock(): SF already locked.");
					return false;
				}
			}else{
				Trace.trace("ECASSDOD", "SDOManager.setServiceLock():  found "+sos.length+" service objects.");
				return false;
			}
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.setServiceLock(): exception:");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}  	
		return false; 
	}

	public boolean setServiceIntent(String mtms){
		Trace.trace("ECASSDOT", "SDOManager.setServiceIntent(): set service intent for all the dapairs of the specified MTMS.");
		try{

			ArrayList<Integer> dapairs = (ArrayList<Integer>) daPairForSF.get(mtms);
			// The SFI MTMS mapping holds '*' where the RMC action expects '.'. Both this lookup
			// and the daPairForSF lookup assume the SF was found by findRMCResources(); a missing
			// key ends in the catch and returns false.
			String rsMtms = sfiMtmsForSfMtms.get(mtms).replace("*", ".");

			Iterator it = dapairs.iterator();
			while(it.hasNext()){
				int dapair = ((Integer)it.next()).intValue();
				Map[] map = QueryRMC.runClassActionOnConfigMapRM("setServiceIntent", dapair, String.valueOf(hmcNumber), rsMtms);
				// Stops at the first DA pair whose response check fails. Intent already set on
				// earlier pairs is left in place here.
				if(!checkRMCResponseCode(map, -1101703422)){
					return false;
				}
			}
			return true;
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.setServiceIntent(): exception:");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}

		return false;
	}

	public boolean unsetServiceLock(String mtms){
		Trace.trace("ECASSDOT", "SDOManager.unsetServiceLock(): set service lock for the specified MTMS.");
		try{
			ServiceObject[] sos = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
			// Unlike setServiceLock, an SF that is already unlocked counts as success. This lets
			// clearEnvironment() run on SFs that were never locked.
			if(sos.length == 1){
				if(sos[0].isFruLocked()){
					sos[0].resetServiceLock("sdo", "99999");

					ServiceObject[] sos1 = QueryRMC.getServiceObjectsRMBySF("IBM.EssStorageFacility", mtms);
					if(!sos1[0].isFruLocked()){
						Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  unlock successfully.");
						return true;
					}else{
						Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  unlock failed.");
						return false;
					}
				}else{
					Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  SF not locked");
					return true;
				}
			}else{
				Trace.trace("ECASSDOD", "SDOManager.unsetServiceLock():  found "+sos.length+" service objects.");
				return false;
			}
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.unsetServiceLock(): exception:");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}
		return false;
	}


	/**
	 * Removes service intent and service lock on all SF and adds the crontab on all LPARs again. Best effort.
	 */
	public void clearEnvironment(){
		Trace.trace("ECASSDOT", "SDOManager.clearEnvironment()=====================>>");
		// Best effort: each SF gets intent reset and unlock attempted independently. Crontab
		// re-add results are only traced, so clearEnvironment() never reports failure.
		if(SF_MTMSs == null){
			return;
		}

		Iterator it = SF_MTMSs.iterator();
		while(it.hasNext()){
			String mtms = (String)it.next();

			/*
			 * Resets service intent on the rsMTMS		
			 */
			Trace.trace("ECASSDOT", "SDOManager.clearEnvironment(): unset service intent and lock for "+ mtms);
			(new ResetServiceIntentManager()).resetServiceIntent(sfiMtmsForSfMtms.get(mtms));

			/*
			 * Removes service lock from the specified mtms
			 */
			this.unsetServiceLock(mtms);

		}
		
		//restart crontab on all LPARs.
		it = lparLocationCodes.iterator();
		while(it.hasNext()){
			String lpar = (String)it.next();

			/*
			 * Run command on CEC
			 */

			int rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -a", lpar);

			if(rc != 0){
				Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): add crontab, SDO FAILED with return code: "+ rc);
			}
		}
		Trace.trace("ECASSDOT", "SDOManager.clearEnvironment()=========================<<");
	}


	/**
	 * For all the selected SF(s):
	 * Sets lock;
	 * Sets service intent;
	 * After user confirms, send command to start CEC SDO and customer SDO. 
	 */
	private boolean startSDO(){
		Trace.trace("ECASSDOT", "SDOManager.startSDO()======================>>");

		try{	

			String smtms = "";

			for(Iterator it = SF_MTMSs.iterator(); it.hasNext();){

				String mtms = (String)it.next();

				/*
				 * Sets service lock               
				 */
				smtms+= mtms +"<p>";
				// Lock is taken before service intent for each SF. On the first failure the method
				// returns, and SFs handled earlier stay locked with intent set.
				if(!setServiceLock(mtms)){
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): set service lock for SF: "+mtms+" failed.");
					gui.showErrorMsg("ECASDO01", "ECASDO03^Set lock failed.", null, true);
					return false;
				}

				/*
				 * Sets service intent on the rsMTMS		
				 */
				if(!setServiceIntent(mtms)){
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): set service intent for SF: "+mtms+" failed.");
					gui.showErrorMsg("ECASDO01", "ECASDO03^Set service intent failed.", null, true);
					return false;
				}

			}

			/*
			 * Ask user to confirm
			 * select "yes" SDO will start
			 * select "no" SDO is cancelled
			 */
			if(gui.showConfirmMsg("ECASDO01", "ECASDO04", null)){
				// smtms joins all SF MTMS values with "<p>" separators for the confirmation
				// message.
				if(gui.showConfirmMsg("ECASDO01", "ECASDO05^"+smtms, null)){
					//do nothing

				}else{
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): user choose to cancel SDO.");

					Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<<");
					return false;

				}
			}else{
				Trace.trace("ECASSDOT", "SDOManager.startSDO(): user choose to cancel SDO.");

				Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<< return false");
				return false;
			}

			startLogSDOProgress();



			/*
			 * Send request to start CEC SDO on each LPAR on the CEC.
			 */           
			gui.startBusyDlg("ECASDO01", "ECASDO21", "startsdo");

			ArrayList<String> errorInfoCEC = startCECSDO();

			/*
			 * Send request to start customer SDO.
			 */
			ArrayList<String> errorInfoCDO = startCustomerSDO();

			gui.endBusyDlg("startsdo");

			//SDO counts as started if more start records than failure records are logged.
			int cecs = getSDOProgress("CEC|START").size();
			int cecf = getSDOProgress("CEC|FAIL").size();
			int cdos = getSDOProgress("CUSTOMER|START").size();
			int cdof = getSDOProgress("CUSTOMER|FAIL").size();

			// Start and failure records are counted across all SFs together. Example: 3 CEC
			// starts, 0 customer starts, 1 CEC failure and 1 customer failure gives 3 > 2, so SDO
			// counts as started even though some parts failed.
			if((cecs+cdos > cecf+cdof)){
				Trace.trace("ECASSDOT", "SDOManager.startSDO(): successfully started SDO.");

				// If either SDO part is still incomplete on a dual-HMC system whose secondary
				// status is 2, the CE is asked to start SDO on the secondary HMC.
				if(!isCECSDOCompleted() || !isCustomerSDOCompleted()){ 					
					if(isDualHMC() && (this.secondaryHMCStatus()==2)){
						Trace.trace("ECASSDOT", "SDOManager.startSDO(): SDO is not started on secondary. ask CE to start.");
						gui.showGeneralMsg("ECASDO01", "ECASDO08", null);
					}  
				}

				this.reportProgress(null);	

				Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<< return true");

				return true;
			}else{
				//Start failed, report the errors and return false.
				StringBuffer msg = new StringBuffer();

				Iterator it = errorInfoCEC.iterator();   //CEC errors.
				while(it.hasNext()){
					msg.append((String)it.next()).append("<br>");
				}

				it = errorInfoCDO.iterator();   //customer SDO errors.
				while(it.hasNext()){
					msg.append((String)it.next()).append("<br>");
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg.toString(), null, true);

				return false;
			}

		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.startSDO(): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}

		Trace.trace("ECASSDOT", "SDOManager.startSDO()======================<< return false");
		return false;
	}

	/**
	 * Sets lock and service intent on the specified SF.
	 * After user confirms, starts CEC SDO and customer SDO for it.
	 * @param mtms
	 */
	private boolean startSDOForSF(String mtms){
		try{
			Trace.trace("ECASSDOT", "SDOManager.startSDOForSF() " + mtms +" =================================>>");

			String smtms = "";

			for(Iterator it = SF_MTMSs.iterator(); it.hasNext();){

				String tmpmtms = (String)it.next();

				smtms+= tmpmtms +"<p>";
			}
			/*
			 * Sets service lock               
			 */
			if(!setServiceLock(mtms)){
				Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): set service lock for "+mtms);
				gui.showErrorMsg("ECASDO01", "ECASDO03^Set lock failed.", null, true);
				return false;
			}

			/*
			 * Sets service intent on the rsMTMS 	
			 */
			if(!setServiceIntent(mtms)){
				Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): set service intent for "+mtms);
				gui.showErrorMsg("ECASDO01", "ECASDO03^Set service intent failed.", null, true);
				return false;
			}   	

			/*
			 * Ask user to confirm.
			 * select "yes" start SDO on the selected SF;
			 * select "no" SDO is cancelled;
			 */
			if(gui.showConfirmMsg("ECASDO01", "ECASDO04", null)){
				if(gui.showConfirmMsg("ECASDO01", "ECASDO05^"+smtms, null)){
					//do nothing
				}else{
					Trace.trace("ECASSDOT", "SDOManager.startSDO(): user choose to cancel SDO.");
					return false;
				}
			}else{
				Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): user choose to cancel SDO.");
				return false;
			}


			/*
			 * Starts log progress once only in end-to-end sdo session.
			 */
			if(!isFileExists("/var/esshmc/log/SDOProgress")){
				startLogSDOProgress();
			}else{ 
				//if 2nd SF goes thru SDO, update sessionid and timestamp in SDOProgress.
				updateSessionIdInSDOProgress(this.sessionId);

				updateTimestampInSDOProgress();
			}

			/*
			 * Sends request to start CEC SDO on each LPAR on the CEC.
			 */  
			ArrayList<String> errorInfoCEC = startCECSDO(mtms);     

			/*
			 * Sends request to start customer SDO for the specified SF.
			 */
			String errorInfoCDO = startCustomerSDO(mtms);    

			//SDO counts as started if more CEC start records than CEC failure records are logged and customer SDO reported no error.
			int cecs = getSDOProgress(mtms+"|CEC|START").size();
			int cecf = getSDOProgress(mtms+"|CEC|FAIL").size();
			// This differs from startSDO(): here any customer SDO error fails the start, even when
			// CEC start records outnumber CEC failures.
			if( (cecs <= cecf) || (errorInfoCDO != null)){
				//Start failed, report the errors and return false.
				StringBuffer msg = new StringBuffer();

				Iterator it = errorInfoCEC.iterator();   //CEC errors.
				while(it.hasNext()){
					msg.append((String)it.next()).append("<br>");
				}

				if(errorInfoCDO != null){   //customer SDO error.
					msg.append(errorInfoCDO).append("<br>");
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg.toString(), null, true);

				return false;

			}

			//Check if SDO is started on the 2nd HMC.
			if(isCECSDOCompleted() && isCustomerSDOCompleted()){
			}else{
				if(isDualHMC()){
					int hmcs = this.secondaryHMCStatus();

					if(hmcs==2){
						Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): ask CE to start SDO on secondary HMC.");
						gui.showGeneralMsg("ECASDO01", "ECASDO08", null);
					}
				}
			}           
			return true;

		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.startSDOForSF(): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
		}
		return false;
	}


	///////OVERALL CHECKS
	/**
	 * Checks and prepares the following:
	 * health check;
	 * /etc/norsStart exists on CEC?
	 * SDO precheck on managed CEC;
	 * removes statesaves on CEC;
	 * reboots the SFIs of encrypted SFs;
	 * removes crontab on CEC.
	 * Return true if all CEC checks pass, and return false otherwise.
	 */

	public boolean prepare(){
		Trace.trace("ECASSDOT", "SDOManager.prepare()=================================>>");

		CommandLineData result = null;
		try{
			gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");

			//Prepare env. 
			if(!findRMCResources()){
				Trace.trace("ECASSDOT", "SDOManager.prepare():can not get correct data.");
				gui.endBusyDlg("precheck");
				gui.showErrorMsg("ECASDO01", "ECASDO15", null, true);
				return false;
			}


			//Check logic config.
			if(!checkLogicConfig()){
				Trace.trace("ECASSDOT", "SDOManager.prepare(): logic config failed.");
				gui.endBusyDlg("precheck");
				return false;
			}

			Trace.trace("ECASSDOT", "SDOManager.prepare()==========================>>");


			/* 	
			 * Run CEC health check.
			 */

			result = this.healthCheck(true);

			if(result == null){
				Trace.trace("ECASSDOT", "SDOManager.healthCheck(): no output from health check cmd");
				gui.endBusyDlg("precheck");			
				gui.showErrorMsg("ECASDO01", "ECASDO03^No Details.", null, true);

				return false;
			}else{
				int rc = result.getReturnCode();

				if(rc != 0){ 
					Trace.trace("ECASSDOT", "SDOManager.healthCheck(): error. return code is: "+ rc);

					//Failed
					String msg = result.getStdout();

					gui.endBusyDlg("precheck");

					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}
			}

			/*
			 * Check CEC servers. (for each LPAR on HMC)
			 */

			Iterator it = lparLocationCodes.iterator();
			while(it.hasNext()){
				String lpar = (String)it.next();

				/*
				 * Check if /etc/norsStart exists on LPAR.
				 */                                    
				int rc = runCommandOnLPAR("cat /etc/norsStart", lpar);   //run command on target CEC
				// A return code of 0 means the file could be read, so /etc/norsStart exists, and
				// that blocks SDO.
				if(rc == 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): /etc/norsStart exists .");

					gui.endBusyDlg("precheck");

					String msg = "/etc/norsStart exists on LPAR " + serverNameForLparLocationCode.get(lpar);

					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}

				/*
				 * Runs CEC precheck
				 */                
				rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -c" , lpar);
				if(rc != 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): CEC SDO pre-check failed.");

					gui.endBusyDlg("precheck");

					String msg;
					// Precheck return code 206 gets a drive mirror message; any other nonzero code
					// gets the generic precheck message.
					if(rc == 206){
						msg = "Check the CEC Drive mirror state failed on LPAR" + serverNameForLparLocationCode.get(lpar);
					}else{
						msg =  "CEC Pre-check failed on LPAR" + serverNameForLparLocationCode.get(lpar);
					}

					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}

				/*
				 * Run CEC SDO prepare.
				 */               
				rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -d" , lpar);

				if(rc != 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): remove files, SDO FAILED with return code: "+ rc);

					gui.endBusyDlg("precheck");

					String msg = "Remove statesaves on CEC failed for LPAR" + serverNameForLparLocationCode.get(lpar);
					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}

			}

			/*
			 * Reboot the SFIs of encrypted SFs.
			 */
			ArrayList<RebootSFIThread> rebootSFIList = null;
			boolean isRestART = false;
			it = SF_MTMSs.iterator();
			while(it.hasNext()){
				String sf = (String)it.next();
				if(this.isEncryption(sf)){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): the sf "+ sf +" is encryption.");
					isRestART = true;
					Iterator lit = this.lparLocationCodeOfSF.get(sf).iterator();
					while(lit.hasNext()){
						String lpar = (String)lit.next();
						// The return code is ignored here; only the later SFI reboot result
						// decides success.
						runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -u" , lpar);
					}

					if(rebootSFIList == null){
						rebootSFIList = new ArrayList<RebootSFIThread>();
					}

					//a separate thread reboots the SFI.
					rebootSFIList.add(new RebootSFIThread(sf));
				}
			}

			// The busy dialog closes before asking, because reboots start only after the CE
			// agrees. Declining aborts prepare() with false and nothing rebooted.
			if(isRestART){
				gui.endBusyDlg("precheck");  //Ends the earlier busy dialog.


				//Ask CE if he/she wants to continue.
				boolean ans = gui.showConfirmMsg("ECASDO01", "ECASDO24", null);
				if(ans){
					//start listed thread
					if(rebootSFIList == null){
						Trace.trace("ECASSDOT", "SDOManager.prepare(): error. no RebootSFIThread when encryption.");
						return false;
					}
					Iterator rit = rebootSFIList.iterator();
					while(rit.hasNext()){
						RebootSFIThread t = (RebootSFIThread)rit.next();
						t.start();
					}

					long stime = System.currentTimeMillis();

					//Start busy dialog
					gui.startBusyDlg("ECASDO01", "ECASDO16", "rebootsf");

					//wait & check every 5min
					boolean isWaiting = true;
					// Polls every 5 minutes for up to IML_TIMEOUT (2 hours), so at most about 24
					// checks. The loop exits early once no reboot thread is alive. Threads still
					// running at the deadline are not stopped; they may write into
					// rebootSFISuccess later.
					while(isWaiting && ((System.currentTimeMillis()-stime)<IML_TIMEOUT)){
						rit = rebootSFIList.iterator(); 
						isWaiting = false;
						while(rit.hasNext()){                        
							RebootSFIThread t = (RebootSFIThread)rit.next();
							if(t == null){

							}else{
								if(t.isAlive()){
									isWaiting = true;
								}
							}
						}

						if(isWaiting){
							try{
								Thread.sleep(300000);
							}catch(Exception e){}
						}

					}
					Trace.trace("ECASSDOT", "IML finished or timeout.");
					//Close busy dialog.
					gui.endBusyDlg("rebootsf"); 

					/*
					 * Validates the SFI reboot result.
					 */
					if(rebootSFISuccess.isEmpty()){
						Trace.trace("ECASSDOT", "SDOManager.prepare(): no result for reboot return. it may because IML timed out");                         
						gui.showErrorMsg("ECASDO01", "ECASDO03^Dual LPAR IML failed.", null, true);
						return false;
					}else{   //lets check it.
						Collection<Boolean> data = rebootSFISuccess.values();
						// A reboot thread records a result only when it finishes. Fewer entries
						// than started threads therefore means at least one SFI reboot was still
						// running at the timeout. Entries are keyed by SF MTMS, so a duplicate SF
						// in SF_MTMSs would also make the counts differ.
						if(rebootSFIList.size()!=data.size()){
							Trace.trace("ECASSDOT", "SDOManager.prepare(): some SF reboot timed out. ");
							gui.showErrorMsg("ECASDO01", "ECASDO03^Dual LPAR IML failed.", null, true);
							return false;
						}
						if(data.contains(false)){
							Trace.trace("ECASSDOT", "SDOManager.prepare(): failed to handle SFI reboot.");
							gui.showErrorMsg("ECASDO01", "ECASDO03^Dual LPAR IML failed.", null, true);
							return false;
						}
					}

					//redo health check
					Trace.trace("ECASSDOT", "SDOManager.prepare(): do healthcheck again after LPAR IMLed to confirm.");

					// Health check runs again after the reboots, since the first check predates
					// the IMLs.
					result = this.healthCheck(true);

					if(result == null){
						Trace.trace("ECASSDOT", "SDOManager.healthCheck(): no output from health check cmd");

						gui.showErrorMsg("ECASDO01", "ECASDO03^No Details.", null, true);

						return false;
					}else{
						int rc = result.getReturnCode();

						if(rc != 0){
							Trace.trace("ECASSDOT", "SDOManager.healthCheck(): error. return code is: "+ rc);

							//Failed
							String msg = result.getStdout();                                         


							gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

							return false;
						}
					}

					// Reopens the precheck dialog so the crontab step runs under the same dialog
					// that is closed at the end.
					gui.startBusyDlg("ECASDO01", "ECASDO17", "precheck");
				}else{
					//user chooses not to handle now.
					return false; 
				} 
			} 

			/*
			 * Remove crontab
			 */
			it = lparLocationCodes.iterator();
			ArrayList<String> nextstop = new ArrayList<String>();
			while(it.hasNext()){
				String lpar = (String)it.next();
				int rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -k" , lpar);

				if(rc != 0){
					Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar+"): remove crontab, SDO FAILED with return code: "+ rc);

					//restore crontab on the LPARs already handled
					Iterator it1 = nextstop.iterator();
					while(it1.hasNext()){
						String lpar1 = (String)it1.next();
						rc = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -a", lpar1);
						if(rc != 0){
							Trace.trace("ECASSDOT", "SDOManager.prepare(): for LPAR "+ lpar1+"): add crontab, SDO FAILED with return code: "+ rc);
						}
					}

					gui.endBusyDlg("precheck");

					String msg = "Remove crontab on CEC failed on LPAR" + serverNameForLparLocationCode.get(lpar);
					gui.showErrorMsg("ECASDO01", "ECASDO03^"+msg, null, true);

					return false;
				}else{
					// Records each LPAR whose crontab was removed, for rollback if a later LPAR
					// fails.
					nextstop.add(lpar);
				}
			}            


			gui.endBusyDlg("precheck");  
			return true;
		}catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.prepare(): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			// Closes the dialog and reports a generic error. A display failure here is only
			// traced, and prepare() still returns false.
			try{
				gui.endBusyDlg("precheck"); 
				gui.showErrorMsg("ECASDO01", "ECASDO14", null, true);
			}catch(PanelDisplayException e1){
				Trace.trace("ECASSDOT", "SDOManager.prepare(): exception!");
				Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e1));
			}
		}

		return false;
	}

}
