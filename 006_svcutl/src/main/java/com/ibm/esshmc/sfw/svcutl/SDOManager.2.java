package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.SDOController;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class SDOManager {
    private int secondaryHMCStatus = 2;
    private boolean startToShow = true;
    private long PANEL_UPD_INTERVAL = 900000L;
    private long RMC_INTERVAL = 300000L;
    private Boolean cecSDOSuccess = null;
    private String failDDMFileName = "/var/esshmc/log/customerfailedddm.";
    private String completeDDMFileName = "/var/esshmc/log/customercompletedddm.";
    private ArrayList<String> SF_MTMSs = new ArrayList<>();
    private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<>();
    private Hashtable<String, String> sfiMtmsForSfMtms = new Hashtable<>();
    private ArrayList<String> lparLocationCodes = new ArrayList<>();
    private GUIProxy gui;
    
    private Hashtable cecSDOProgress = new Hashtable();
    private Hashtable customerSDOProgress = new Hashtable();
    
    
    /**
     * Handle the panel display of SDO progress. Will quit till all SDO progress completed/failed/suspended.
     * @param sfmtms only report progress for sfmtms if sfmtms != null
     */
    private void reportProgress(String sfmtms) {
        Trace.trace("ECASSDOT", "SDOManager.reportProgress()=====>>");
        if(sfmtms != null)
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): report progress only for SF: " + sfmtms);
        else
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): report progress for all SFs");
        Enumeration keys;
        boolean allNotNull;    // used for all keys in query() are not null
        boolean needTriger;    // set when one of the queries reports progress

        try{
    		gui.startBusyDlg("ECASDO01", "ECASDO23", "querysdo");      // querysdo: sdo progress
        }catch(Exception e2){
        }
        
        // The loop runs until both CEC and customer SDO report completion. It can also exit early
        // when no query reports progress.
        while(!isCECSDOCompleted() || !isCustomerSDOCompleted()){
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): still need to report progress");
            needTriger = false;
            
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to get CEC SDO Progress.");
            // CEC SDO
            if(!isCECSDOCompleted()){
            	if(sfmtms == null){
                    needTriger = queryCECSDOProgress()||needTriger;
            	} else {
                    needTriger = queryCECSDOProgress(sfmtms)||needTriger;
                    // When the query for the single requested SF leaves the CEC table empty, fake
                    // entries stop the other SFs from holding the loop condition open.
                    if(cecSDOProgress == null || cecSDOProgress.size() == 0){
                    	for(String sfmtm : SF_MTMSs){
                    		// Only the first other SF in SF_MTMSs gets fake CEC progress, because
                    		// of the break after its LPARs are filled. Every LPAR location code
                    		// listed for that SF is filled as complete.
                    		if(!sfmtm.equals(sfmtms)){                // fill fake complete progress for the first other SF
                    			Trace.trace("ECASSDOT", "SDOManager.reportProgress(): fill fake data for sf: " + sfmtm);
                                for(String lparlocationcode : lparLocationCodeOfSF.get(sfmtm))
                                	fillCECCompleteProgress(sfmtm, lparlocationcode);
                                break;
                    		}
                    	}
                    }
            	}
            }
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): finished to query CEC SDO Progress.");
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to query customer SDO progress.");
            // Customer SDO
            if(!isCustomerSDOCompleted()){
            	if(sfmtms == null){
                    needTriger = queryCustomerSDOProgress()||needTriger;
            	} else {
                    needTriger = queryCustomerSDOProgress(sfmtms)||needTriger;
                    if(customerSDOProgress == null || customerSDOProgress.size() == 0){
                    	for(String sfmtm : SF_MTMSs){
                    		// Unlike the CEC branch, this has no break, so every SF other than
                    		// sfmtms is filled with fake customer progress.
                    		if(!sfmtm.equals(sfmtms)){                // fill fake complete progress for other SFs
                    			Trace.trace("ECASSDOT", "SDOManager.reportProgress(): fill fake data for sf: " + sfmtm);
                                fillCustomerCompleteProgress(sfmtm);
                    		}
                    	}
                    }
            	}
            }
            Trace.trace("ECASSDOT", "SDOManager.reportProgress():finished to query customer SDO Progress.");
            
            // needTriger is true only if at least one query this round reported progress. When it
            // is false, the loop ends as if everything had finished.
            if(needTriger){
                // assential to remove the busy panel. do it with showing first panel together.
                // do not do that here, may cause 2 "busy" panels display in same time.
                Hashtable gottendata = dataHandling();
                if(gottendata == null){
                    Trace.trace("ECASSDOT", "SDOManager.reportProgress(): get no data. try again after a little moment.");
                    // This retries immediately without sleeping, so an empty dataHandling result
                    // causes repeated queries with no delay.
                    continue;
                }else {
                	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): content of cec sdo");
                	Hashtable showing = (Hashtable)gottendata.get("cec_sdo");
                    if(showing != null && showing.size() != 0){
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): cec info size: " + showing.size());
                    	for(Object key : showing.keySet())
                    		Trace.trace("ECASSDOT", "SDOManager.reportProgress():cec- " + (String)key + ": " + showing.get((String)key));
                    }else
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): NO CEC SDO info.");
                    
                	showing = (Hashtable) gottendata.get("customer_sdo");
                    if(showing != null && showing.size() != 0){
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): customer info size: " + showing.size());
                    	for(Object key : showing.keySet())
                    		Trace.trace("ECASSDOT", "SDOManager.reportProgress():customer- " + (String)key + ": " + showing.get((String)key).getClass());
                    }else
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): NO Customer SDO info.");
                    
                }
                
                // check all content of gottendata is not null
                keys = gottendata.keys();
                allNotNull = true;
                while(keys.hasMoreElements())
                    if(keys.nextElement() == null)
                        allNotNull = false;
                
                // This check tests the keys of gottendata, not its values. Hashtable never stores
                // null keys, so the check always passes.
                if(allNotNull){
                    // display to panel
                    try{
                    	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): startToShow = " + startToShow);
                        // The busy dialog opened at the start is closed only together with the
                        // first "init" panel, so that two busy panels never show at once. Later
                        // rounds send "update".
                        if(startToShow){
                            startToShow = false;
                        	
                        	gui.endBusyDlg("querysdo");    // querysdo: sdo progress
                        	
                            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to start progress report.");
                            // start a new panel
                            gui.displayPanel("SDOLabelPanel", gottendata, null, "init");
                        }else {
                            // order the panel display new progress state
                            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): updating progress report.");
                            gui.displayPanel("SDOLabelPanel", gottendata, null, "update");
                        }
                    } catch(Exception e){
                        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
                        Trace.trace("ECASSDOT", getStackTraceString(e));
                        // When display fails, the next query round starts without the sleep below.
                        continue;
                    }
                }
                
                
                try{
                    // PANEL_UPD_INTERVAL is 900000 ms, which is 15 minutes between panel
                    // refreshes.
                    Thread.sleep(PANEL_UPD_INTERVAL);
                }catch(Exception e){
                }
                continue;
            } else{
                Trace.trace("ECASSDOT", "SDOManager.reportProgress(): all SDO Progress completed/failed/suspended. cancel report progress.");
                // break, cause get all progress completed/failed/suspended
                
            	if(startToShow)
            		try{
            			gui.endBusyDlg("querysdo");    // querysdo: sdo progress
            		}catch(Exception e2){
            		}
                
                break;
            }
        }
        
        // end the panel.
        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): try to end progress report.");
        // if didn't observed progress at all, should stop this dialog
        if(startToShow)
        	try{
        		gui.endBusyDlg("querysdo");    //querysdo: sdo progress
        	} catch(Exception e) {
                Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
                Trace.trace("ECASSDOT", getStackTraceString(e));
        	}
        try {
            gui.displayPanel("SDOLabelPanel", null, null, "end");
        } catch (Exception e) {
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
            Trace.trace("ECASSDOT", getStackTraceString(e));
        }
        
        // handle Success, failed or suspended progresses.
        if(isCECSDOCompletedAndSuccess() && isCustomerSDOCompletedAndSuccess()){
        	Trace.trace("ECASSDOT", "SDOManager.reportProgress(): LPAR side SDO has succeeded");
            handleLPARSDOSuccess();
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for success =============<<");
            return;
        }
        // Any suspended LPAR-side SDO logs BE610051. The SRC is logged for the requested SF only,
        // or for every SF when sfmtms is null.
        if(checkSDOProgress("CEC|SDO|SUSPENDED") || checkSDOProgress("CUSTOMER|SDO|SUSPENDED")) {
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): some LPAR side SDO has suspended, suggesting RMC timeout");
            if(sfmtms != null)
                SDOController.logSDOSE(sfmtms,"BE610051",true, "Yes", "Yes", false);
            else
            	for(String sfmtm : SF_MTMSs)
            		SDOController.logSDOSE(sfmtm,"BE610051",true, "Yes", "Yes", false);
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for suspended =============<<");
            try {
                gui.showErrorMsg("ECASDO01", "ECASDO20", null, false);
            } catch (Exception e) {
            }
            return;
        } 
        // collect the failed SFs
        Hashtable failedTable = new Hashtable();
        for(String sfmtm : SF_MTMSs){
        	if(checkSDOProgress(sfmtm + "|" + " FINISHED: FAILED"))
        		failedTable.put(sfmtm, false);
        }
        if(failedTable.containsValue(true)){
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): when dual SFs, only one SF failed");
            SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", false);
            try {
                gui.showErrorMsg("ECASDO01", "ECASDO19", null, false);
            } catch (Exception e) {
            }
            Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for part of failure =============<<");
            return;
        }
        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): all SF failed or the only SF failed");
        // Leftover per-SF DDM result files are removed before the final failure SRC is logged.
        for(String sfmtm : SF_MTMSs){
        	try{
                if(isFileExists(failDDMFileName + sfmtm))
                	runCommand("rm " + failDDMFileName + sfmtm, true);
                if(isFileExists(completeDDMFileName + sfmtm))
                	runCommand("rm " + completeDDMFileName + sfmtm, true);
        	} catch (Exception e){
                Trace.trace("ECASSDOT", "SDOManager.reportProgress(): exception:");
                Trace.trace("ECASSDOT", getStackTraceString(e));
        	}
        }
        // This call passes true as the last argument, which the partial-failure path above does
        // not.
        SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
        try {
            gui.showErrorMsg("ECASDO01", "ECASDO19", null, false);
        } catch (Exception e) {
        }
        Trace.trace("ECASSDOT", "SDOManager.reportProgress(): return for all failed =============<<");
        
    }


    /**
     * Start primary HMC SDO here.
     */
	private void handlePrimaryHmcSDO() {
		Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO() ==============================>>");
		
		// In a dual HMC setup, the primary HMC SDO may start only after the secondary HMC SDO has
		// succeeded.
		if(isDualHMC()){
			Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): dual HMC env.");
			synchronized("some") {
				// secondaryHMCStatus starts at 2 (not completed), so the first call always falls
				// into the default branch and queries the current status.
				switch(secondaryHMCStatus) {
				default:      // secondary hmc not started, not completed
					Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC not finished or not start. try again.");
					int status = secondaryHMCStatus();
					this.secondaryHMCStatus = status;
					if(status == 0) {
						Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC success. do primary HMC sdo.");
						startHmcSDO();
						break;
					} else if(status == 1){
						Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC failed. fail whole SDO process. log SRC BE610031");
						SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
						try {
							gui.showErrorMsg("ECASDO01", "ECASDO18", null, false);
						} catch (PanelDisplayException e) {
						}
						break;
					} else {
						Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC not finished or not start. waiting for timeout or finish.");
						// Polling is done only if the secondary HMC is offline, which is taken to
						// mean its SDO is running. Otherwise the code goes straight to the
						// suspended handling below.
						if(isSecondaryHMCOffline()){            // only waiting SDO progress when secondary hmc not finished or not started, and secondary hmc is shutdown.
							Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO():secondary HMC is offline, mean secondary HMC SDO is ongoing");
							try {
								gui.startBusyDlg("ECASDO01", "ECASDO26", "second_sdo");
							} catch (PanelDisplayException e) {
							}
							// This polls every 60 seconds until the status leaves 2 or the
							// secondary SDO timeout check trips.
							while(status == 2 && !checkSecondaryHMCSDOTimeOut()) {
								try{
									Thread.sleep(60000);
								}catch (Exception e) {
								}
								status = secondaryHMCStatus();
							}
							try {
								gui.endBusyDlg("second_sdo");
							} catch (PanelDisplayException e) {
							}
							if(status == 0) {
								Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC success. do primary HMC sdo.");
								startHmcSDO();
								// This returns rather than breaking, so the closing trace at the
								// end of the method is skipped.
								return;
							} else if(status == 1){
								Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC failed. fail whole SDO process. log SRC BE610031");
								SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
								try {
									gui.showErrorMsg("ECASDO01", "ECASDO18", null, false);
								} catch (PanelDisplayException e) {
								}
								return;
							}
						} else {
							Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): Oops! CE didn't not start secondary HMC SDO at the first time!");
						}
						// secondary HMC SDO is timeout, never mind the situation of failure. panel, log, quit
						SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610042",true, "Yes", "Yes", false);
						// The check keeps the suspended record from being written more than once.
						if(!checkSDOProgress("PRIMARY HMC SDO SUSPENDED"))
							updateSDOProgress("PRIMARY HMC SDO SUSPENDED");
						try {
							gui.showErrorMsg("ECASDO01", "ECASDO09", null, false);
						} catch (PanelDisplayException e) {
						}
					}
					break;
				case 1:      // secondary hmc failed
					Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC failed. fail whole SDO process. log SRC BE610031");
					SDOController.logSDOSE(MMRmcQuery.getSFMTMS(),"BE610031",true, "Yes", "Yes", true);
					try {
						gui.showErrorMsg("ECASDO01", "ECASDO18", null, false);
					} catch (PanelDisplayException e) {
					}
					break;
				case 0:      // secondary hmc finished.
					Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): secondary HMC success. do primary HMC sdo.");
					startHmcSDO();
					break;
				}
			}
		}else {
			Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO(): single HMC env. start HMC sdo.");
			startHmcSDO();
		}
		Trace.trace("ECASSDOT", "SDOManager.handlePrimaryHmcSDO() ==============================<<");
	}


    /**
     * @return 0 = all sdo are finished/not started; 1 = some sdo is running; 3 = some failed
     */
    private int lparStatus() {
        Trace.trace("ECASSDOT", "SDOManager.lparStatus()==================================>>");
        boolean errorOfCommunicate = false;
        boolean notFinished = false;
        // Each pass repeats every query from the start. A pass with any communication error sleeps
        // RMC_INTERVAL (300000 ms, 5 minutes) until checkCommunicateTimeOut reports a timeout.
        // notFinished is never reset between passes.
        do {
            try {
                for (String sfmtms : SF_MTMSs) {
                	// lparLocationCodeOfSF must hold an entry for every SF in SF_MTMSs. A missing
                	// entry throws inside the try and is treated as a communication error, which
                	// is retried.
                	for (String lparlocationcode : lparLocationCodeOfSF
                			.get(sfmtms)) {
                		// Return code ranges are as follows. Below 0 is a communication error and
                		// is retried. Both 0 and 200 count as done. From 1 to 199 means still
                		// running. Above 200 is a failure and returns 3 at once.
                		int retcode = runCommandOnLPAR("/usr/lpp/searas/bin/rsCecSdoCmd.sh -q", lparlocationcode);
                		// negative return code is critical error, RMC timeout
                		if(retcode < 0)
                			errorOfCommunicate = true;
                		else if(retcode == 0)
                			continue;
                		else if(retcode < 200)
                			notFinished = true;
                		else if(retcode == 200)
                			continue;
                		else if(retcode > 200)
                			return 3;
                	}
            	
                	// The "*" characters in the SFI MTMS are turned into "." before use as the
                	// selection string. sfiMtmsForSfMtms must map every SF.
                	Map[] miu_desc = QueryRMC.runClassActionOnRM(
                			"querySDOProgress",        // md_name
                			"IBM.EssDDM",       // rsrc_cls
                			sfiMtmsForSfMtms.get(sfmtms).replace("*", "."),        // id_selstr
                			null,        // op_initiator
                			false        // reconnect
                			);
                	if (null == miu_desc || miu_desc.length < 0) {
                		Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): no result return when query customer SDO progress.");
                		errorOfCommunicate = true;
                	}else {
                		Map miu_ret0 = (Map) miu_desc[0];
                		
                		String errorMsg = (String) miu_ret0.get("ResponseError");
                		Integer errorCode = (Integer) miu_ret0.get("ResponseErrorId");
        				if (errorMsg != null && errorCode != null) {
        					errorOfCommunicate = true;
        					// The continue skips only this SF's progress rows. The loop then goes
        					// on to the next SF, and errorOfCommunicate still forces another full
        					// pass.
        					continue;
        				}
        				
                		for (int index = 0; index < miu_desc.length; index ++) {
                			Map progress = (Map) miu_desc[index];
                			int daPair = ((CtInt32)progress.get("daPair")).getData();
                			int status = ((CtInt32)progress.get("sdoStatus")).getData();
                			Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): daPair: " + daPair);
                			// Status values are read as follows. 0 means success or not started. 1
                			// or 3 means failed and returns at once. 2 means in progress. Any
                			// other value is ignored.
                			switch (status) {
                			case 0:
                				Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): status: Success or not initiate.");
                				break;
                			case 1:
                			case 3:
                				Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): status: Failed.");
                				return 3;
                			case 2:
                				Trace.trace("ECASSDOT", "SDOManager.lparStatus: queryCustomerSDO(" + sfmtms + "): status: In Progress.");
                				notFinished = true;
                				break;
                			}
                		}
                	}
                }
            } catch (Exception e) {
                Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning():exception:");
                Trace.trace("ECASSDOT", getStackTraceString(e));
                errorOfCommunicate = true;
            }
            
            if(errorOfCommunicate) {
                if(checkCommunicateTimeOut(System.currentTimeMillis())){
                	break;
                } else {
                	try {
                		Thread.sleep(RMC_INTERVAL);
                	} catch (Exception e) {
                	}
                }
            }
        }while (errorOfCommunicate);
        // A communication timeout is reported as 3, the same code as a failed SDO.
        if(errorOfCommunicate){
        	Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning(): rmc timeout");
        	return 3;
        } else if(notFinished){
			Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning(): sdo still running.");
			return 1;
        } else {
			Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning(): sdo finished.");
			return 0;
        }
    }

	/**
	 * The fixed 5 minute wait between LPAR success and the HMC phase runs under a busy dialog. An
	 * exception here ends the wait early but still continues to the HMC phase.
	 */
	private void handleLPARSDOSuccess() {
		Trace.trace("ECASSDOT", "SDOManager.handleLPARSDOSuccess()=================>>");
        try{
    		gui.startBusyDlg("ECASDO01", "ECASDO25", "seprocess");
    		Thread.sleep(5*60000);
    		gui.endBusyDlg("seprocess");
        } catch(Exception e){
			Trace.trace("ECASSDOT", "SDOManager.isLparSdoRunning():exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
        }
		
        handlePrimaryHmcSDO();
		Trace.trace("ECASSDOT", "SDOManager.handleLPARSDOSuccess()=================<<");
	}

	/**
	 * @return 0 = Succeeded; 1 = Failed; 2 = Not Completed.
	 */
	private int secondaryHMCStatus() {
		Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus()=================>>");
		// Secondary HMC results are read from SRCs logged since the timestamp in the SDO progress.
		// BE610040 is checked before BE610041, so if both exist the status is success.
		if(SDOController.doesSRCExist("BE610040",MMRmcQuery.getSFMTMS(), getTimestampInSDOProgress())){
			Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus(): status is 0. Succeeded.");
			// Any existing "SECONDARY" record, passed or failed, stops a second result from being
			// written.
			if(!checkSDOProgress("SECONDARY"))
				updateSDOProgress("SECONDARY HMC SDO FINISHED: PASSED");
			return 0;
		} else if(SDOController.doesSRCExist("BE610041",MMRmcQuery.getSFMTMS(), getTimestampInSDOProgress())){
			Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus(): status is 1. Failed.");
			if(!checkSDOProgress("SECONDARY"))
				updateSDOProgress("SECONDARY HMC SDO FINISHED: FAILED");
			return 1;
		} else {
			Trace.trace("ECASSDOT", "SDOManager.secondaryHMCStatus(): status is 2. Not Completed.");
			return 2;
		}
	}
	
	/**
	 * Return true only if we have get CEC SDO data, and all CECs/LPARs started and all succeeded.
	 * Using global cache here.
	 */
	private boolean isCECSDOCompletedAndSuccess(){
		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess()==============================>>");
		// not completed, not success
		if(!isCECSDOCompleted()){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess():CEC SDO not completed.");
			return false;
		}
		// cache
		if(cecSDOSuccess != null){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess():CEC SDO completed.");
			return cecSDOSuccess;
		}
		
		// Having no known LPARs counts as not successful, and that result is cached.
		if(lparLocationCodes == null || lparLocationCodes.size() == 0){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): no LPAR found.");
			cecSDOSuccess = false;
			return cecSDOSuccess;
		}
		
		ArrayList startLPARs = getSDOProgress("CEC|SDO|START");
		ArrayList finishedLPARs = getSDOProgress("CEC|SDO| FINISHED: PASSED");
		// not all started
		if(startLPARs.size() != lparLocationCodes.size()){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): not all LPAR has been initiated.");
			cecSDOSuccess = false;
			return cecSDOSuccess;
		}
		// not all finished sdo
		if(startLPARs.size() != finishedLPARs.size()){
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): not all CEC SDO succeeded");
			cecSDOSuccess = false;
			return cecSDOSuccess;
		}
		// else
		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompletedAndSuccess(): else, CEC SDO succeeded.");
		cecSDOSuccess = true;
		return cecSDOSuccess;
	}
}
