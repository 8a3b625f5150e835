package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.pa.util.SDOController;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SDOManager {
	private ArrayList<String>				SF_MTMSs				= new ArrayList<String>();
	private Hashtable<String, ArrayList<String>> daForDaPairs			= new Hashtable<String, ArrayList<String>>();
	private GUIProxy						gui;
	/* location code of each SF, keyed by SF MTMS */
	private Hashtable<String, String>	nodesLocationCodes		= new Hashtable<String, String>();
	private Hashtable<String, String>	sfiMtmsForSfMtms		= new Hashtable<String, String>();
	private ArrayList<String>				lparLocationCodes		= new ArrayList<String>();
	private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF	= new Hashtable<String, ArrayList<String>>();
	private Hashtable<String, String>	lparManagementSystemMTMSs	= new Hashtable<String, String>();
	private Hashtable<String, String>	lparNames				= new Hashtable<String, String>();
	private Hashtable<String, String>	lparIds					= new Hashtable<String, String>();

	private Boolean						cecSDOCompleted			= null, customerSDOCompleted = null;
	private Boolean						customerSDOSuccess		= null;
	private ArrayList					CECs					= new ArrayList();
	private Hashtable<String, String>	serverNameForLparLocationCode	= new Hashtable<String, String>();
	private int							hmcNumber;
	/* cache the encryption flag for a storage facility. */
	private Hashtable<String, Boolean>	encryption				= new Hashtable<String, Boolean>();
	private Collection					sfs						= null;

	/**
	 * Answers from the cached customerSDOSuccess once it is set, so the progress records are read
	 * at most once per instance after the customer SDO has completed.
	 */
	private boolean isCustomerSDOCompletedAndSuccess() {
		Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompletedAndSuccess()"
				+ "==============================>>");

		// An SDO still in progress is reported as not successful, and customerSDOSuccess is left
		// unset so a later call checks again.
		if (!isCustomerSDOCompleted()) {
			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess():CEC SDO not completed.");
			return false;
		}

		if (this.customerSDOSuccess != null) {
			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess():CEC SDO completed.");
			return customerSDOSuccess.booleanValue();
		}

		/* did the customer SDO complete successfully? */
		if (SF_MTMSs != null && SF_MTMSs.size() != 0) {
			ArrayList sdoStarted = getSDOProgress("CUSTOMER|SDO|START");
			// The progress key is matched exactly as written here, spaces included, so it must
			// match the text that the SDO writes.
			ArrayList sdoFinished = getSDOProgress("CUSTOMER|SDO| FINISHED: PASSED");

			// Fewer start records than SFs means at least one SF never began its customer SDO.
			if (sdoStarted.size() != SF_MTMSs.size()) {
				Trace
						.trace(
								"ECASSDOT",
								"SDOManager.isCustomerSDOCompletedAndSuccess(): not all SF has been initiated.");
				customerSDOSuccess = Boolean.FALSE;
				return false;
			}

			// A suspended or failed SDO has a start record but no passed-finish record, so the two
			// counts differ.
			if (sdoStarted.size() != sdoFinished.size()) {
				Trace
						.trace("ECASSDOT",
								"SDOManager.isCustomerSDOCompletedAndSuccess(): not all Customer SDO succeeded");
				customerSDOSuccess = Boolean.FALSE;
				return false;
			}

			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess(): else, Customer SDO succeeded.");
			customerSDOSuccess = Boolean.TRUE;
			return true;
		} else {
			Trace.trace("ECASSDOT",
					"SDOManager.isCustomerSDOCompletedAndSuccess(): no SF found.");
			customerSDOSuccess = Boolean.FALSE;
			return false;
		}
	}

	/**
	 * Checks whether every started CEC SDO has either finished or been
	 * suspended.
	 */
	private boolean isCECSDOCompleted() {
		Trace
				.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() "
						+ "==================================>>");

		// A cached value, when present, is returned without reading the progress records.
		if (cecSDOCompleted != null) {
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() "
					+ "==================================<<" + cecSDOCompleted.toString());
			return cecSDOCompleted.booleanValue();
		}
		ArrayList sdoStarted = getSDOProgress("CEC|SDO|START");
		ArrayList sdoFinished = getSDOProgress("CEC|SDO|FINISHED");
		ArrayList sdoSuspended = getSDOProgress("CEC|SDO|SUSPENDED");
		
		// If any progress query gives null, the state is unknown and is treated as not completed.
		if (sdoStarted == null || sdoFinished == null || sdoSuspended == null) {
			Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() "
					+ "==================================<< false");
			return false;
		}
		
		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted(): " + "\n num of started sdo: "
				+ sdoStarted.size() + "\n num of finished sdo: " + sdoFinished.size()
				+ "\n num of suspended sdo: " + sdoSuspended.size());

		Trace.trace("ECASSDOT", "SDOManager.isCECSDOCompleted() " 
					+ "==================================<<");
		// Suspended SDOs count as completed, so for example 3 started, 2 finished and 1 suspended
		// gives true.
		if(sdoStarted.size() == (sdoFinished.size() + sdoSuspended.size())) {
			return  true;
		} else {
			return false;
		}
	}

	/**
	 * Same counting as isCECSDOCompleted, but for the customer SDO records. A null query result
	 * gives false.
	 */
	private boolean isCustomerSDOCompleted() {
		Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompleted() "
				+ "==================================>>");
		
		if (customerSDOCompleted != null) {
			Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompleted() "
					+ "==================================<<" + customerSDOCompleted.toString());
			return customerSDOCompleted.booleanValue();
		}
		ArrayList sdoStarted = getSDOProgress("CUSTOMER|SDO|START");
		ArrayList sdoFinished = getSDOProgress("CUSTOMER|SDO|FINISHED");
		ArrayList sdoSuspended = getSDOProgress("CUSTOMER|SDO|SUSPENDED");
		
		if (sdoStarted == null || sdoFinished == null || sdoSuspended == null) {
			Trace.trace("ECASSDOT", "SDOManager.isCustomerSDOCompleted() "
					+ "==================================<< false");
			return false;
		}
		
		if(sdoStarted.size() == (sdoFinished.size() + sdoSuspended.size())) {
			return  true;
		} else {
			return false;
		}
	}

	private boolean isPrimaryHMC() {
		return SDOController.amIPrimary();
	}

	/**
	 * The result is cached per SF MTMS, and findRMCResources fills the same cache. When no sfi is
	 * found, the false result is not cached, so the lookup runs again on the next call.
	 */
	private boolean isEncryption(String sfMtms) {
		Boolean result = encryption.get(sfMtms);

		if (result == null) {
			Collection cpimInfo = findSFI(sfMtms);
			if (cpimInfo == null) {
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no sfi for SF "
						+ sfMtms + " is found.");
				return false;
			}

			/* only the first sfi is checked */
			for (Iterator iter = (Iterator) cpimInfo.iterator(); iter.hasNext();) {
				RMCResourceServiceDataBean cpim = (RMCResourceServiceDataBean) iter.next();
				String mtms = ((CtString) cpim.getProperty("storageFacilityImageMTMS")).getData();

				ControlSwitchesRMManager manager = new ControlSwitchesRMManager(mtms);
				String rsEncryptionEnabled = manager.getSwitchValue("rsEncryptionEnabled");
				// Only the switch value "1" counts as enabled. Any other value is cached as
				// disabled.
				if (rsEncryptionEnabled.equals("1")) {
					encryption.put(sfMtms, Boolean.TRUE);
					Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return true.");
					return true;
				} else {
					encryption.put(sfMtms, Boolean.FALSE);
					Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return false.");
					return false;
				}
			}
			/* no sfi resource was returned */
			Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return false");
			return false;
		} else {
			Trace.trace("ECASSDOT", "SDOManager.isEncryption(): return "
					+ result.booleanValue());
			return result.booleanValue();
		}
	}

	/**
	 * Stops at the first SF that fails the pre-check, so later SFs are not checked and only one
	 * error is shown. An empty SF list passes.
	 */
	private boolean checkLogicConfig() {
		Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig()"
				+ "=============================>>");
		Iterator it = SF_MTMSs.iterator();
		String sfMtms;
		while (it.hasNext()) {
			sfMtms = (String) it.next();
			if (!checkLogicConfig(sfMtms)) {
				Trace.trace("ECASSDOT",
						"SDOManager.checkLogicConfig(): error on sf: " + sfMtms);
				return false;
			}
		}
		Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): passed");
		return true;
	}

	/**
	 * Runs sdoPreCheck against the sfi of one SF. Returns true only for return code 0 or when no
	 * return code comes back, and shows a GUI error in every other case.
	 */
	private boolean checkLogicConfig(String sfMtms) {
		Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig()"
				+ "=======================>>");
		try {
			/* get sfi mtms. */
			String sfiMtms = sfiMtmsForSfMtms.get(sfMtms).replace("*", ".");

			Map returnData = RMCJavaHelper.extractActionResult(QueryRMC.runClassActionOnRM("sdoPreCheck",
					"IBM.EssDDM", sfiMtms, null, false), "ResponseError|ResponseErrorId|[rR]eturnCode");
			String rmcresponseerror = (String) returnData.get("ResponseError");
			Integer rmcresponseerrorid = (Integer) returnData
					.get("ResponseErrorId");

			// A textual ResponseError is checked before a numeric ResponseErrorId. Either one
			// fails the check.
			if (rmcresponseerror != null) {
				Trace.trace("ECASSDOT",
						"SDOManager.checkLogicConfig(): get error when calling "
								+ "IBM.EssDDM.sdoPreCheck() on SF: "
								+ sfMtms + " - " + rmcresponseerror);
				// Codes 1216 and 1219 get the dedicated message ECASDO02. All other errors use
				// ECASDO03 with the detail appended after "^".
				if (rmcresponseerror.contains("1219")
						|| rmcresponseerror.contains("1216")) {
					gui.showErrorMsg("ECASDO01", "ECASDO02", null, true);
					return false;
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^" + rmcresponseerror, null,
						true);
				return false;
			} else if (rmcresponseerrorid != null) {
				Trace.trace("ECASSDOT",
						"SDOManager.checkLogicConfig(): get error when calling "
								+ "IBM.EssDDM.sdoPreCheck() on SF: " + sfMtms + " - "
								+ rmcresponseerrorid);
				if (rmcresponseerrorid.intValue() == 1219
						|| rmcresponseerrorid.intValue() == 1216) {
					gui.showErrorMsg("ECASDO01", "ECASDO02", null, true);
					return false;
				}
				gui.showErrorMsg("ECASDO01", "ECASDO03^Got RMC Error Id: "
						+ rmcresponseerrorid, null, true);
				return false;
			} else {
				CtInt32 returncodemessage = (CtInt32) returnData.get("returnCode");
				// A reply with no error and no return code is treated as passed.
				if (returncodemessage == null) {
					/* a missing return code is treated as passed */
					Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): get error when calling " 
								+ "IBM.EssDDM.sdoPreCheck(): no return code. passed.");
					return true;
				}
				int rc = returncodemessage.getData();
				Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): get return code "
						+ rc);
				if (rc == 0) {
					Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): passed");
					return true;
				} else if (rc == 1216
							|| rc == 1219) {
					gui.showErrorMsg("ECASDO01", "ECASDO02", null, true);
					return false;
				} else {
					gui.showErrorMsg("ECASDO01", "ECASDO03^"
							+ "Pre-check on storage facility " + sfMtms + " failed.", null, true);
				}
				return false;
			}
		} catch (Exception e) {
			Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
			// Showing the message may itself throw. That second exception is only traced, so the
			// method still returns false.
			try {
				gui.showErrorMsg("ECASDO01", "ECASDO03^" + e.getMessage(), null,
						true);
			} catch (Exception e2) {
				Trace.trace("ECASSDOT", "SDOManager.checkLogicConfig(): exception:");
				Trace.trace("ECASSDOT", getStackTraceString(e2));
			}
			return false;
		}
	}

	/**
	 * Runs the health check "checkSFstates -s SDO" and returns its result, or
	 * null on error.
	 */
	private CommandLineData healthCheck(boolean finished) {
		// Returns null when the command throws, so callers must handle null.
		Trace.trace("ECASSDOT", "SDOManager.healthCheck()" + "==============================>>");
		try {
			CommandLineData cmdReturn = runCommand("/opt/esshmc/bin/checkSFstates -s SDO", true);
			return cmdReturn;
		} catch (Exception e) {
			Trace.trace("ECASSDOT", "SDOManager.healthCheck():exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Rebuilds every per-SF table from RMC. Any missing SF, sfi, LPAR, server or DA pair makes the
	 * method return false, and the tables may then be left partly filled or null.
	 */
	private boolean findRMCResources() {
		Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): find all needed RMC resources"
				+ "=========================>>");
		try {
			Collection c;

			Trace.trace("ECASSDOT", "SDOManager.findRMCResources():find SF");
			// These fields are cleared first so that data from an earlier call is not mixed with
			// this one. They are created again lazily as the first SF is processed.
			SF_MTMSs = null;
			nodesLocationCodes = new Hashtable<String, String>();
			sfiMtmsForSfMtms = null;
			lparLocationCodes = null;
			lparLocationCodeOfSF = null;
			CECs = null;
			serverNameForLparLocationCode = null;
			lparManagementSystemMTMSs = null;
			lparNames = null;
			lparIds = null;

			/* get all SF */
			sfs = RMCJavaHelper.findResource("IBM.EssStorageFacility", null, true, true, "LC");

			/* fail if no SF is found */
			if (sfs == null || sfs.size() == 0) {
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no SF found.");
				return false;
			}

			for (Iterator iter = (Iterator) sfs.iterator(); iter.hasNext();) {
				RMCResourceServiceDataBean storage = (RMCResourceServiceDataBean) iter.next();
				String sfMtms = ((CtString) storage.getProperty("storageFacilityMTMS")).getData();
				if (sfMtms == null) {
					Trace.trace("ECASSDOT",
							"SDOManager.findRMCResources(): failed to get SF mtms");
					return false;
				}
				if (SF_MTMSs == null)
					SF_MTMSs = new ArrayList<String>();
				SF_MTMSs.add(sfMtms);
				/* location code derived from the SF MTMS */
				String locationCode = "U" + sfMtms.replaceAll("[\\-\\*]", ".");
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): the SF " + sfMtms
						+ " has location code " + locationCode);
				nodesLocationCodes.put(sfMtms, locationCode);

				/* get sfi which has encryption info of this sfMtms. */
				Collection cpimInfo = findSFI(sfMtms);
				if (sfiMtmsForSfMtms == null) {
					sfiMtmsForSfMtms = new Hashtable<String, String>();
				}
				if (cpimInfo == null) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no sfi for SF "
							+ sfMtms + " is found.");
					return false;
				}
				// More than one sfi for a single SF is rejected with a GUI message, so that
				// sfiMtmsForSfMtms maps each SF to exactly one sfi.
				if (cpimInfo.size() > 1) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): TWO sfis for SF "
									+ sfMtms + " is found.");
					gui.showErrorMsg("ECASDO01", "ECASDO22", null, false);
					return false;
				}
				/* IBM.EssStorageFacilityImage is a DM RMC class */
				for (Iterator iterator = cpimInfo.iterator(); iterator.hasNext();) {
					RMCResourceServiceDataBean cpim = (RMCResourceServiceDataBean) iterator.next();
					String mtms = ((CtString) cpim.getProperty("storageFacilityImageMTMS"))
							.getData();
					ControlSwitchesRMManager manager = new ControlSwitchesRMManager(mtms);
					String rsEncryptionEnabled = manager.getSwitchValue("rsEncryptionEnabled");
					/* switch value "1" means encryption is enabled */
					if (rsEncryptionEnabled.equals("1")) {
						Trace.trace("ECASSDOT",
								"SDOManager.findRMCResources(): encryption is enabled.");
						encryption.put(sfMtms, Boolean.TRUE);
					} else {
						Trace.trace("ECASSDOT",
								"SDOManager.findRMCResources(): encryption is disabled.");
						encryption.put(sfMtms, Boolean.FALSE);
					}
					sfiMtmsForSfMtms.put(sfMtms, mtms);
				}

				// This check comes after the loop, so an empty sfi result fails here and stores no
				// encryption flag.
				if (cpimInfo.size() == 0) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no sfi for SF "
							+ sfMtms + " is found.");
					return false;
				}

				/* query for partitions */
				Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): find LPAR for the SF "
						+ sfMtms);
				c = findPartition(sfMtms);
				Collection servers = findServer(sfMtms);
				/* wait until the number of partitions matches the number of servers */
				int retryCnt = 0;
				// Waits up to 5 extra tries of 100 seconds each, so up to about 500 seconds per
				// SF, while the partition and server counts still differ.
				while (c.size() != servers.size() && retryCnt < 5) {
					retryCnt++;
					try {
						Thread.sleep(1000 * 100);
					} catch (Exception e) {
					}
					c = findPartition(sfMtms);
					servers = findServer(sfMtms);
				}

				if (c.size() != servers.size()) {
					Trace
							.trace("ECASSDOT",
									"SDOManager.findRMCResources(): inconsistence bewteen LPAR num and server num.");
					return false;
				}
				// The counts are already equal at this point, so this only rejects the case where
				// both are zero.
				if (c == null || c.size() == 0 || servers == null || servers.size() == 0) {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR and CEC found for SF " + sfMtms);
					return false;
				} else {
					if (lparLocationCodes == null) {
						lparLocationCodes = new ArrayList<String>();
					}
					if (lparLocationCodeOfSF == null) {
						lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();
					}
					if (CECs == null) {
						CECs = new ArrayList();
					}
					if (serverNameForLparLocationCode == null) {
						serverNameForLparLocationCode = new Hashtable<String, String>();
					}
					if (lparManagementSystemMTMSs == null) {
						lparManagementSystemMTMSs = new Hashtable<String, String>();
					}
					if (lparNames == null) {
						lparNames = new Hashtable<String, String>();
					}
					if (lparIds == null) {
						lparIds = new Hashtable<String, String>();
					}
		      }
		      for (Iterator iterator = c.iterator(); iterator.hasNext();) {
		        RMCResourceServiceDataBean partition = (RMCResourceServiceDataBean) iterator.next();
		        String partitionLocationCode = ((CtString) partition.getProperty("locationCode")).getData();
		        String managementSystemMTMS = ((CtString) partition.getProperty("managedSystemMTMS")).getData();
		        String lparName = ((CtString) partition.getProperty("lparName")).getData();
		        String lparId = ((CtString) partition.getProperty("lparId")).getData();
		        
		        if(partitionLocationCode == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          // lparLocationCodes collects the LPARs of every SF processed so far, not just
		          // the current SF.
		          lparLocationCodes.add(partitionLocationCode);
		          if(lparLocationCodeOfSF.containsKey(sfMtms)) {
		            lparLocationCodeOfSF.get(sfMtms).add(partitionLocationCode);
		          } else {
		            ArrayList list = new ArrayList();
		            list.add(partitionLocationCode);
		            lparLocationCodeOfSF.put(sfMtms, list);
		          }
		        }
		        
		        if(managementSystemMTMS == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR managementSystemMTMS found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get managementSystemMTMS " + managementSystemMTMS + " for LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          // The LPAR tables are keyed by partition location code. A duplicate code
		          // overwrites the earlier entry.
		          lparManagementSystemMTMSs.put(partitionLocationCode, managementSystemMTMS);
		        }
		        
		        if(lparName == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR name found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get lparName " + lparName + " for LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          lparNames.put(partitionLocationCode, lparName);
		        }
		        
		        if(lparId == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR id found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get lparId " + lparId + " for LPAR with location code "
		              + partitionLocationCode + " for SF " + sfMtms);
		          lparIds.put(partitionLocationCode, lparId);
		        }
		      }
		      
		      for (Iterator iterator = servers.iterator(); iterator.hasNext();) {
		        RMCResourceServiceDataBean server = (RMCResourceServiceDataBean) iterator.next();
		        Iterator iter1 = lparLocationCodes.iterator();
		        String serverLocationCode = ((CtString) server.getProperty("locationCode")).getData();
		        
		        if(serverLocationCode == null) {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): no LPAR found for SF " + sfMtms);
		          return false;
		        } else {
		          Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): find server " + serverLocationCode + " for SF " + sfMtms);
		        }
		        
		        // A server is mapped only when its location code matches a known LPAR location
		        // code. Unmatched servers are skipped without an error.
		        while(iter1.hasNext()) {
		          String lparLocationCode = (String) iter1.next();
		          if (lparLocationCode.equals(serverLocationCode)) {
		            // The "server" number is stored as a string under the LPAR location code.
		            int serverName = ((CtInt32) server.getProperty("server")).getData();
		            Trace.trace("ECASSDOT", "SDOManager.findRMCResources():found server " + serverName + " for LPAR " + lparLocationCode);
		            this.serverNameForLparLocationCode.put(lparLocationCode, Integer.toString(serverName));
		            break;
		          }
		        }
		      }
		    }
			// The HMC number and DA pairs are gathered only on the primary HMC. On other HMCs,
			// hmcNumber and daForDaPairs keep their earlier values.
			if (isPrimaryHMC()) {
				Trace.trace("ECASSDOT",
						"SDOManager.findRMCResources(): try to get HMC mtms. only do it on primary HMC.");
				String hmcVPD = runCommand("/opt/hsc/bin/getHMCVPD -a", true).getStdout();
				if (hmcVPD == null || hmcVPD.length() == 0) {
					Trace.trace("ECASSDOT",
							"SDOManager.findRMCResources(): failed to get HMC MTMS");
					return false;
				} else {
					Trace.trace("ECASSDOT", "SDOManager.findRMCResources(): get HMC MTMS "
							+ hmcVPD);
					for (Iterator tempIter = findHMCs().iterator(); tempIter.hasNext();) {
						RMCResourceServiceDataBean hmc = (RMCResourceServiceDataBean) tempIter
								.next();
						String HMC_mtms = ((CtString) hmc
								.getProperty("hardwareManagementConsoleMTMS")).getData();
						int hmcNum = ((CtInt32) hmc.getProperty("hardwareManagementConsoleNumber"))
								.getData();
						// The VPD output is trimmed before comparing. If several HMCs match, the
						// last one wins, and if none match, hmcNumber is left unchanged.
						if (HMC_mtms.equals(hmcVPD.trim())) {
							Trace.trace("ECASSDOT",
									"SDOManager.findRMCResources(): the hmc Mtms is: " + HMC_mtms
											+ "\n hmc Number is: " + hmcNum);
							this.hmcNumber = hmcNum;
						}
					}
					Trace
							.trace("ECASSDOT",
									"SDOManager.findRMCResources(): try to get daPairs.. only do it on primary HMC.");
					// findDaPairs is expected to fill daForDaPairs. An empty or null result fails
					// the whole discovery.
					findDaPairs();
					if (daForDaPairs == null || daForDaPairs.size() == 0) {
						Trace.trace("ECASSDOT",
								"SDOManager.findRMCResources(): no DA pair found.");
						return false;
					}
				}
			}
		} catch (Exception e) {
			Trace.trace("ECASSDOT", "SDOManager.findRMCResources():exception:");
			Trace.trace("ECASSDOT", getStackTraceString(e));
			return false;
		}
		return true;
	}

	/**
	 * The SF MTMS is placed inside single quotes in the RMC selection string.
	 */
	private Collection findPartition(String sfMtms) {
		return RMCJavaHelper.findResource("IBM.EssStorageFacilityPartition", "storageFacilityMTMS==" + '\''
				+ sfMtms + '\'', true, true, "LC");
	}

	private Collection findServer(String sfMtms) {
		return RMCJavaHelper.findResource("IBM.EssServer", "storageFacilityMTMS==" + '\''
				+ sfMtms + '\'', true, true, "DM");
	}

	private Collection findSFI(String sfMtms) {
		return RMCJavaHelper.findResource("IBM.EssStorageFacilityImage", "storageFacilityMTMS==" + '\''
				+ sfMtms + '\'', true, true, "DM");
	}

	private Collection findHMCs() {
		return RMCJavaHelper.findResource("IBM.EssHMC", null, true, true, "LC");
	}

}
