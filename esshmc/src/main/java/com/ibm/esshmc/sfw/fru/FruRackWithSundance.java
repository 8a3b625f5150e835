/*
 * Drives a storage facility rack through element, system and application level activate and
 * deactivate by passing each step on to one FruCECDrawer per CEC drawer that RMC reports for the
 * facility's MTMS. initSubFrus builds the drawer list in CECFruList on the first lifecycle call
 * that needs it, and later calls reuse it. System level activation also runs an external rack
 * script, removes and recreates the partitions, sets a start flag on each partition, activates
 * partitions and drawers, and checks the rack battery. Application level deactivation quiesces a
 * storage facility image only when all of its servers' partitions are running. Failures from RMC,
 * command-line tools or drawers are traced and rethrown as the calling lifecycle method's
 * exception type.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Each public lifecycle override first checks its bypass file. Before working on drawers, it
 * builds the drawer list through initSubFrus if CECFruList is still null, so callers need not
 * initialise the object before the first lifecycle call.
 */
public class FruRackWithSundance extends MmRackFru {
	/**
	 * In most methods the T mask tags level 1 entry and exit traces, the F mask tags level 2
	 * failure traces and the D mask tags level 3 exception detail. updateRioRackInfo uses the D
	 * mask for its entry and exit traces.
	 */
	private static final String TRACE_MASKT = "EFRURWST";
	private static final String TRACE_MASKF = "EFRURWSF";
	private static final String TRACE_MASKD = "EFRURWSD";

	/**
	 * Holds FruCECDrawer objects, one per drawer location code, in the order RMC returned them. It
	 * is null until initSubFrus succeeds, and every lifecycle method uses that null as its signal
	 * to build the list.
	 */
	protected Vector CECFruList = null;
	/**
	 * Holds the location codes from the latest getCecLocCodes call. Each call replaces it with a
	 * new Vector, and initSubFrus reads it right after it is filled.
	 */
	protected Vector CECLocationCodeList = null;

	public FruRackWithSundance() {
	}

	/**
	 * this method queries the CEC Drawer objects from RMC and then gets
	 * each one's drawer location code and puts it in a string array (used to
	 * create the FruCECDrawer objects)
	 * 
	 * @return String[] of CEC Drawer location codes
	 * @exception com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException
	 */
	public String[] getCecLocCodes(String sfMtms)
			throws ServiceableElementException {
		if (Trace.LEVEL >= 1) {
			Trace
					.trace(TRACE_MASKT,
							"-> FruRackWithSundance.getCecLocCodes(" + sfMtms
									+ ")");
		}

		Map[] drawerCECMap = null;
		// Will hold the drawerData as an array of Strings
		String[] drawerDataArray = null;
		// The list is replaced before the query runs, so if the query fails or finds nothing the
		// list is left empty rather than holding codes from an earlier call.
		CECLocationCodeList = new Vector();

		// The names of the attributes needed for the method
		Vector attributeNames = new Vector();
		attributeNames.add("locationCode");

		// Creation the the 'where' clause that limits the list
		// of objects returned by the query command.
		String where = "storageFacilityMTMS==\"" + sfMtms + "\"";
		try {
			drawerCECMap = QueryRMC.queryResourceManager(
					"IBM.EssCECDrawer", attributeNames, where, true);
			// Zero drawers counts as an error, so a normal return always holds at least one
			// location code and initSubFrus never builds an empty drawer list.
			if (drawerCECMap.length == 0) {
				if (Trace.LEVEL >= 2) {
					Trace
							.trace(
									TRACE_MASKF,
									"!- FruRackWithSundance.getCecLocCodes; RMC Error: CEC Drawer Objects not found.");
				}
				throw new ServiceableElementException(
						"RMC Error: CEC Drawer Objects not found");
			}
		} catch (RmcException rmce) {
			if (Trace.LEVEL >= 2) {
				Trace
						.trace(
								TRACE_MASKF,
								"!- FruRackWithSundance.getCecLocCodes Exception caught Trying to ge CEC Drawer Object: ");
				Trace.trace(TRACE_MASKF, rmce);
			}
			throw new ServiceableElementException(rmce);
		}

		// Strip out the Cec Drawer names from the map elements.
		// Each element in the map represents one Cec Drawer
		drawerDataArray = new String[drawerCECMap.length];
		// Each result map must carry locationCode as a CtString. The same code goes into the
		// returned array and into CECLocationCodeList at the same index.
		for (int i = 0; i < drawerCECMap.length; i++) {
			drawerDataArray[i] = ((CtString) drawerCECMap[i].get("locationCode"))
					.getData();
			CECLocationCodeList.add(drawerDataArray[i]);
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.getCecLocCodes(sfMtms): "
							+ drawerDataArray);
		}
		return drawerDataArray;
	}

	/**
	 * this method gets the machine type model serial number of the storage
	 * facility from userInfo
	 * 
	 * @return String MTMS
	 * @exception com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException
	 */
	public String getSfMtms(Map userInfo) throws ServiceableElementException {
		if (Trace.LEVEL >= 1) {
			Trace
					.trace(TRACE_MASKT,
							"-> FruRackWithSundance.getSfMtms(userInfo)");
		}

		// Retrieve the storage facility's MTMS from userInfo
		String sfMtms = (String) (userInfo.get("SYSTEM_MTMS"));
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.getSfMtms(userInfo): " + sfMtms);
		}
		// Returns null when userInfo has no SYSTEM_MTMS key. Callers put the value straight into
		// RMC where clauses and command arguments.
		return sfMtms;
	}

	/**
	 * Rebuilds CECFruList from RMC. getCecLocCodes is called for its side effect of filling
	 * CECLocationCodeList, and its returned array is ignored. If it throws, CECFruList keeps its
	 * old value, which is null on every lazy call path, so the next lifecycle call tries again.
	 */
	protected void initSubFrus(Map userInfo) throws ServiceableElementException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.initSubFrus()");
		}

		// fills CECLocationCodeList
		getCecLocCodes(getSfMtms(userInfo));

		CECFruList = new Vector();
		Map properties;
		for (int i = 0; i < CECLocationCodeList.size(); i++) {
			// Each drawer gets a fresh map, so no two drawers share a property map. The only
			// property set is LOCATION, which holds that drawer's location code.
			properties = new HashMap();

			properties.put("LOCATION", CECLocationCodeList.get(i));

			FruCECDrawer cecDrawer = new FruCECDrawer();
			cecDrawer.setProperties(properties);

			CECFruList.add(cecDrawer);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.initSubFrus()");
		}
	}

	/**
	 * Runs system level deactivate on the drawers in list order. The first failure stops the loop
	 * and is rethrown as DeactivateException, and drawers earlier in the list stay deactivated. A
	 * null list means nothing happens.
	 */
	private void sysLevelDeactivateForSubfrus(Map userInfo)
			throws DeactivateException {

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.sysLevelDeactivateForSubfrus()");
		}
		FruCECDrawer cecDrawer;

		// call system level deactivate for each sub fru
		if (CECFruList != null) {
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {		
						cecDrawer.systemLevelDeactivate(userInfo);
					
				} catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace
								.trace(
										TRACE_MASKD,
										"<-! FruRackWithSundance.sysLevelDeactivateForSubfrus , exception caught: "
												+ e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new DeactivateException(e);
				}
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.sysLevelDeactivateForSubfrus()");
		}
	}

	/**
	 * Works in two full passes: every drawer's storage facility partition is set to activate
	 * before any drawer gets systemLevelActivate. If the first pass fails, no drawer is system
	 * activated. A failure in either pass stops that loop and is rethrown as ActivateException.
	 */
	private void sysLevelActivateForSubfrus(Map userInfo)
			throws ActivateException {

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.sysLevelActivateForSubfrus()");
		}
		FruCECDrawer cecDrawer;

		// activate the partitions, then call system level activate for each sub fru
		if (CECFruList != null) {
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {
					cecDrawer.setStateOnStorageFacilityPartition("activate",
							userInfo);
				} catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace
								.trace(
										TRACE_MASKD,
										"<-! FruRackWithSundance.sysLevelActivateForSubfrus , exception caught: "
												+ e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new ActivateException(e);
				}
			}
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {
					cecDrawer.systemLevelActivate(userInfo);
				} catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace
								.trace(
										TRACE_MASKD,
										"<-! FruRackWithSundance.sysLevelActivateForSubfrus monitoring, exception caught: "
												+ e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new ActivateException(e);
				}
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.sysLevelActivateForSubfrus()");
		}
	}

	/**
	 * Runs the same two passes as sysLevelActivateForSubfrus and is called from
	 * systemLevelActivate. The only difference is the ADD_RACK_NON_CONC entry, placed in the
	 * caller's userInfo map around each drawer's systemLevelActivate call.
	 */
	protected void sysLevelActivateForAIX(Map userInfo)
			throws ActivateException {

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.sysLevelActivateForAIX()");
		}
		FruCECDrawer cecDrawer;

		// activate the partitions, then call system level activate for each sub fru
		if (CECFruList != null) {
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {
					cecDrawer.setStateOnStorageFacilityPartition("activate",
							userInfo);
				} catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace
								.trace(
										TRACE_MASKD,
										"<-! FruRackWithSundance.sysLevelActivateForAIX , exception caught: "
												+ e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new ActivateException(e);
				}
			}
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {
					// The entry is written into the caller's own map and removed once the drawer
					// call returns, so drawers see it only during system level activate from this
					// path.
					userInfo.put("ADD_RACK_NON_CONC","addRackNonConcurrent");
					cecDrawer.systemLevelActivate(userInfo);
					userInfo.remove("ADD_RACK_NON_CONC");
				} catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace
								.trace(
										TRACE_MASKD,
										"<-! FruRackWithSundance.sysLevelActivateForAIX monitoring, exception caught: "
												+ e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new ActivateException(e);
				}
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.sysLevelActivateForAIX()");
		}
	}
		
	
	/**
	 * Runs element level deactivate on each drawer in list order. The first failure ends the loop
	 * and is rethrown as DeactivateException, so later drawers are not deactivated.
	 */
	private void eleLevelDeactivateForSubfrus(Map userInfo)
			throws DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.eleLevelDeactivateForSubfrus()");
		}
		FruCECDrawer cecDrawer;
		// call element level deactivate for each sub fru
		if (CECFruList != null) {
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {
					cecDrawer.elementLevelDeactivate(userInfo);
				} catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace
								.trace(
										TRACE_MASKD,
										"<-! FruRackWithSundance.eleLevelDeactivateForSubfrus , exception caught: "
												+ e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new DeactivateException(e);
				}
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.eleLevelDeactivateForSubfrus()");
		}
	}

	/**
	 * Has no catch of its own, so an exception from a drawer's standby monitoring propagates to
	 * elementLevelActivate, which wraps it in ActivateException. Drawers after the failing one are
	 * not monitored.
	 */
	private void changeSystemStateForSubfrus(Map userInfo)
			throws ActivateException {
		
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.changeSystemStateForSubfrus(): 158866 version");
		}
		FruCECDrawer cecDrawer;
		// monitor the standby state of each CEC drawer
		if (CECFruList != null) {
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				cecDrawer.monitorCecStandby(userInfo);
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace
					.trace(TRACE_MASKT,
							"<- FruRackWithSundance.changeSystemStateForSubfrus(): 158866 version");
		}
	}

	/**
	 * this method overrides the base class Element Level Activate
	 * method
	 * 
	 * @param userInfo
	 * @exception com.ibm.hwmca.fw.service.managedsystem.ActivateException
	 */
	public void elementLevelActivate(Map userInfo) throws ActivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.elementLevelActivate()");
		}
		// If /opt/esshmc/data/flbypass exists, element level activate and deactivate return at once without
		// touching the drawers. /opt/esshmc/data/slbypass does the same for the system level pair and
		// /opt/esshmc/data/albypass for the application level pair.
		if (new File("/opt/esshmc/data/flbypass").exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,
						"<- FruRackWithSundance.elementLevelActivate() BYPASSED");
			}
			return;
		}

		// Unlike elementLevelDeactivate, this override does not call the base class method. Its
		// work is to build the drawer list if needed and then monitor each drawer's standby state.
		try {
			if (CECFruList == null)
				initSubFrus(userInfo);
			changeSystemStateForSubfrus(userInfo);
		} catch (Exception e) {
			if (Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD,
						"<-! FruRackWithSundance.elementLevelActivate , exception caught: "
								+ e);
				Trace.trace(TRACE_MASKD, e);
			}
			throw new ActivateException(e);
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.elementLevelActivate()");
		}
	}
	
	

	/**
	 * this method overrides the base class Element Level Deactivate
	 * method
	 * 
	 * @param userInfo
	 * @exception com.ibm.hwmca.fw.service.managedsystem.DeactivateException
	 */
	public void elementLevelDeactivate(Map userInfo)
			throws DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.elementLevelDeactivate()");
		}
		if (new File("/opt/esshmc/data/flbypass").exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,
						"<- FruRackWithSundance.elementLevelDeactivate() BYPASSED");
			}
			return;
		}
		// The base class deactivate runs before the drawer list is built and sits outside the try.
		// If it throws, its DeactivateException reaches the caller unchanged and no drawer is
		// touched.
		super.elementLevelDeactivate(userInfo);
		try {
			// call element level deactivate for each sub fru for the rack
			if (CECFruList == null)
				initSubFrus(userInfo);
			eleLevelDeactivateForSubfrus(userInfo);

		} catch (ServiceableElementException e) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF,
						"!- FruRackWithSundance.elementLevelDeactivate Exception caught: "
								+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			// Only ServiceableElementException is caught here; it comes from initSubFrus when RMC
			// fails or finds no drawers. A DeactivateException from a drawer passes out without
			// another wrapper.
			throw new DeactivateException(e);
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.elementLevelDeactivate()");
		}
	}

	/**
	 * this method overrides the base class System Level Activate
	 * method
	 * 
	 * @param userInfo
	 * @exception com.ibm.hwmca.fw.service.managedsystem.ActivateException
	 */
	public void systemLevelActivate(Map userInfo) throws ActivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.systemLevelActivate()");
		}
		if (new File("/opt/esshmc/data/slbypass").exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,
						"<- FruRackWithSundance.systemLevelActivate() BYPASSED");
			}
			return;
		}

		// The steps run in this order: base activate, rack script, partition removal, partition
		// creation, start flag, partition and drawer activation, then the battery check. A failure
		// at any step stops every step after it.
		try {
			// call base class system level activate
			super.systemLevelActivate(userInfo);
			updateRioRackInfo(userInfo);
			
			/* Get the system MTMS */
			String sysMTMS = getSfMtms(userInfo);
			
			if (Trace.LEVEL >= 1) {
				Trace
				.trace(TRACE_MASKT,
				"   FruRackWithSundance.systemLevelActivate() calling remove partitions");
			}
			/* Remove any partitions that may currently exist for this machine */
			boolean boolRet = SfmUpdateMemory.removeAllPartitions(sysMTMS);
			// Both partition helpers report failure through their boolean result, so false is
			// turned into an ActivateException here and again after createAllPartitions below.
			if (boolRet == false) {
				String msg = "!- FruRackWithSundance.systemLevelActivate remove partition failed.";
				if (Trace.LEVEL >= 2)
					Trace.trace(TRACE_MASKF, msg);
				throw new ActivateException(msg);
			}
			if (Trace.LEVEL >= 1) {
				Trace
				.trace(TRACE_MASKT,
				"   FruRackWithSundance.systemLevelActivate() calling create partitions");
			}
			/* Create all partitions */
			boolRet = SfmUpdateMemory.createAllPartitions(sysMTMS);
            if (boolRet == false) {
            		String msg = "!- FruRackWithSundance.systemLevelActivate create partition failed.";
                    if (Trace.LEVEL >= 2)
                            Trace.trace(TRACE_MASKF, msg);
                    throw new ActivateException(msg);
            }
            // Sets norsStart to 1 and rsctStatus to 0 on every partition RMC lists for the
            // facility. This runs only after partitions were recreated, and it throws if RMC
            // reports none.
            setNorsStart(userInfo);
           
			// call system level activate for AIX system
		    if (CECFruList == null)
	            initSubFrus(userInfo);
			// The drawer list may already exist from an earlier lifecycle call; it is built here
			// only if it is still null.
			sysLevelActivateForAIX(userInfo);
			
			// Runs last, so the battery check happens only when every earlier step succeeded; its
			// RmcException falls to the catch-all below.
			doCheckRackBattery(userInfo);

	    } catch (CommandLineException ce) {
	    		if (Trace.LEVEL >= 2) {
	    			Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.systemLevelActivate CL Exception caught: " + ce);
	    			Trace.trace(TRACE_MASKF, ce);
	    		}
	    		// Each handler traces at level 2 and wraps the cause in ActivateException; the
	    		// three differ only in their trace text.
	    		throw new ActivateException(ce);
		} catch (ServiceableElementException se) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF,
						"!- FruRackWithSundance.systemLevelActivate SE Exception caught: " + se);
				Trace.trace(TRACE_MASKF, se);
			}
			throw new ActivateException(se);
		} catch (Exception e) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF,
						"!- FruRackWithSundance.systemLevelActivate Exception caught: "
								+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new ActivateException(e);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.systemLevelActivate()");
		}
	}

	/**
	 * this method overrides the base class System Level Deactivate
	 * method
	 * 
	 * @param userInfo
	 * @exception com.ibm.hwmca.fw.service.managedsystem.DeactivateException
	 */
	public void systemLevelDeactivate(Map userInfo)
			throws DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"-> FruRackWithSundance.systemLevelDeactivate()");
		}
		if (new File("/opt/esshmc/data/slbypass").exists()) {
			if (Trace.LEVEL >= 1) {
				Trace
						.trace(TRACE_MASKT,
								"<- FruRackWithSundance.systemLevelDeactivate() BYPASSED");
			}
			return;
		}

		// System level deactivate does not call the base class method or touch partitions. It only
		// deactivates each drawer, and any failure, including one from initSubFrus, becomes a
		// DeactivateException.
		try {
			if (CECFruList == null)
				initSubFrus(userInfo);
			sysLevelDeactivateForSubfrus(userInfo);
		} catch (Exception e) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF,
						"!- FruRackWithSundance.systemLevelDeactivate Exception caught: "
								+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new DeactivateException(e);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<- FruRackWithSundance.systemLevelDeactivate()");
		}
	}

	
	/**
	 * this method overrides the base class Application Level Activate
	 * method
	 * 
	 * @param userInfo
	 * @exception com.ibm.hwmca.fw.service.managedsystem.ActivateException
	 */
	public void applicationLevelActivate(Map userInfo)
			throws ActivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(
					TRACE_MASKT,
					"-> FruRackWithSundance.applicationLevelActivate()");
		}
		if (new File("/opt/esshmc/data/albypass").exists()) {
			if (Trace.LEVEL >= 1) {
				Trace
						.trace(TRACE_MASKT,
								"<- FruRackWithSundance.applicationLevelActivate() BYPASSED");
			}
			return;
		}
		try {
			// Sets norsStart to 0 and rsctStatus to 1 on every partition before the drawers are
			// cycled. If RMC finds no partitions this throws and no drawer is touched.
			resetNorsStart(userInfo);
			if (CECFruList == null)
				initSubFrus(userInfo);
			// Every drawer finishes system level deactivate before any drawer is reactivated.
			// Unlike the path through sysLevelActivateForAIX, no ADD_RACK_NON_CONC entry is added
			// for these activate calls.
			sysLevelDeactivateForSubfrus(userInfo);
			sysLevelActivateForSubfrus(userInfo);
		} catch (Exception e) {
			if (Trace.LEVEL >= 2) {
				Trace
						.trace(
								TRACE_MASKF,
								"!- FruRackWithSundance.applicationLevelActivate Exception caught: "
										+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new ActivateException(e);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(
					TRACE_MASKT,
					"<- FruRackWithSundance.applicationLevelActivate()");
		}
	}

	/**
	 * this method overrides the base class Application Level Deactivate
	 * method
	 * 
	 * @param userInfo
	 * @exception com.ibm.hwmca.fw.service.managedsystem.DeactivateException
	 */
	public void applicationLevelDeactivate(Map userInfo)
			throws DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(
					TRACE_MASKT,
					"-> FruRackWithSundance.applicationLevelDeactivate()");
		}
		if (new File("/opt/esshmc/data/albypass").exists()) {
			if (Trace.LEVEL >= 1) {
				Trace
						.trace(TRACE_MASKT,
								"<- FruRackWithSundance.applicationLevelDeactivate() BYPASSED");
			}
			return;
		}
		try {
			if (CECFruList == null)
				initSubFrus(userInfo);

			// Quiesce runs only when checkCecLparStatus finds at least one operating drawer with a
			// running partition; otherwise this method changes nothing.
			if (checkCecLparStatus(userInfo) == 1)
				quiesceAllSfi(userInfo);
		} catch (Exception e) {
			if (Trace.LEVEL >= 2) {
				Trace
						.trace(
								TRACE_MASKF,
								"!- FruRackWithSundance.applicationLevelDeactivate Exception caught: "
										+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new DeactivateException(e);
		}
		if (Trace.LEVEL >= 1) {
			Trace
					.trace(
							TRACE_MASKT,
							"<- FruRackWithSundance.applicationLevelDeactivate()");
			}
		}
	
	
	/**
	 * Runs rsRioRackInstall.pl through mmhmccmd, with the facility MTMS read from userInfo as its
	 * argument. A nonzero return code becomes a CommandLineException carrying the command's
	 * stderr, which systemLevelActivate turns into an ActivateException.
	 */
	protected void updateRioRackInfo(Map userInfo) throws CommandLineException {
        if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKD, "-> FruRackWithSundance.updateRioRackInfo()");
        }
        String sysMTMS = (String) (userInfo.get("SYSTEM_MTMS"));
    	String cmds[] = { "/opt/esshmc/bin/mmhmccmd",
    					  "/opt/esshmc/bin/rsRioRackInstall.pl",
                          sysMTMS };

    	CommandLineData   commandLineOutput = CommandLineUtilities.executeCmd(cmds);
    	// cmd exists only for the trace below. It joins the arguments, each followed by a space,
    	// giving "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsRioRackInstall.pl <mtms> ".
    	String cmd = "";
    	 for (int i=0;i<cmds.length;++i) {
    		 cmd += cmds[i] +" " ;
    	 }
    	 if (Trace.LEVEL >= 1) { 
    		 Trace.trace(TRACE_MASKT, " FruRackWithSundance.updateRioRackInfo() " );
    		 Trace.trace(TRACE_MASKT, "     command: " + cmd) ;
    		 
    	 }
		 if (commandLineOutput.getReturnCode()!= 0 ) {
			 if (Trace.LEVEL >= 1) {
				 Trace.trace(TRACE_MASKT, "   FruRackWithSundance.updateRioRackInfo(): " + commandLineOutput.getTotalOut());
				 Trace.trace(TRACE_MASKT, "     commandLineOutput.getReturnCode(): " + commandLineOutput.getReturnCode());
			 }
    		 throw new CommandLineException ("FruRackWithSundance.updateRioRackInfo : "+ 
    				 						  commandLineOutput.getStderr());
    	 } 		 
		 
         if (Trace.LEVEL >= 1) {
                 Trace.trace(TRACE_MASKD, "<- FruRackWithSundance.updateRioRackInfo()");
         }
            
	}
	 
     /**
      * Finds the facility's rack whose rackNumber is R1 and passes its location code to
      * QueryRMC.checkRackBattery. Unlike setAttributeValues and getSfi it has no catch, so an
      * RmcException from the query passes to the caller without another wrapper.
      */
     public void doCheckRackBattery(Map userInfo) throws RmcException {
          if (Trace.LEVEL >= 1) {
                  Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.doCheckRackBattery()");
          }

          String sysMTMS = (String) (userInfo.get("SYSTEM_MTMS"));
          Vector attributeNames = new Vector();
          attributeNames.add("locationCode");

          // Creation the the 'where' clause that limits the list
          // of objects returned by the query command.
          String where = "storageFacilityMTMS==\"" + sysMTMS + "\"" + " && rackNumber==\'R1\'";
          Map[] rackMap;
          String rackLocCode = null;

     	  rackMap = QueryRMC.queryResourceManager("IBM.EssRack", attributeNames, where, true);
     	  // A facility with no rack R1 is an error; when several rows match, only the first row's
     	  // location code is used.
     	  if (rackMap.length == 0) {
     		  if (Trace.LEVEL >= 2) {
     			  Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.applicationLevelActivate; RMC Error: Rack Objects not found.");
     		  }
    		 throw new RmcException("RMC Error: Rack Objects not found");
    	  }

          rackLocCode = ((CtString) rackMap[0].get("locationCode")).getData();

    	  QueryRMC.checkRackBattery(rackLocCode);

    	  if (Trace.LEVEL >= 1) {
    		  Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.doCheckRackBattery()");
    	  }
    }

	
	/**
	 * setNorsStart and resetNorsStart write opposite values of the same pair: norsStart 1 with
	 * rsctStatus 0 during system level activate, and 0 with 1 at the start of application level
	 * activate.
	 */
	protected void setNorsStart(Map userInfo) throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.setNorsStart");
		}
		this.setAttributeValues(1,0,userInfo); 
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.setNorsStart");
		}
	}

	protected void resetNorsStart(Map userInfo) throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.resetNorsStart");
		}
		this.setAttributeValues(0,1,userInfo); 
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.resetNorsStart");
		}
	}
    
	/**
	 * Writes the two values for every partition RMC lists under the facility MTMS, with one
	 * QueryRMC call per lparName. Every failure, including its own not-found error, is rewrapped
	 * in a new RmcException by the catch below.
	 */
	private void setAttributeValues(int norsStartVal, int rsctStatusVal, Map userInfo) 
	throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.setAttributeValues");
		}
		try {
			Map[] sfpMap = null;
			String lparName = null;

			// Attributes to retrieve through the query command.
			Vector attributeNames = new Vector();
			attributeNames.add("lparName");

			String sysMTMS = (String) (userInfo.get("SYSTEM_MTMS"));
			String where = "storageFacilityMTMS=='" + sysMTMS + "'";
			sfpMap = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition",
				                                      attributeNames,
				                                      where,
				                                      true);
			if (sfpMap.length == 0) {
			   if (Trace.LEVEL >= 2) {
				   Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.setAttributeValues; RMC Error: SFP Objects not found.");
			   }
			   throw new RmcException("RMC Error: SFP Objects not found");
		    }
			// Partitions handled before a failing one keep their new values; the loop does not
			// undo them.
			for (int i = 0; i < sfpMap.length; i++) {
				Map _map = (HashMap)sfpMap[i];
				lparName = ((CtString) _map.get("lparName")).getData();
			    Trace.trace(TRACE_MASKT, "    FruRackWithSundance.setAttributeValues: LparName:" + i + " is " + lparName);
				QueryRMC.setAttributeValuesOfHMCGlobalData(norsStartVal,
						                                      rsctStatusVal,
						                                      lparName);
			}
		} catch (Exception e) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.setAttributeValues Exception caught: "+ e);
				Trace.trace(TRACE_MASKF, e);
			}
			throw new RmcException(e);
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.setAttributeValues");
		}
		return;
}
	

	/**
	 * Lists the storage facility image MTMS values under a facility. An empty result is only
	 * traced, not treated as an error, and yields an empty array, so quiesceAllSfi then does
	 * nothing.
	 */
	private String [] getSfi( String systemMTMS)throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.getSfi");
		}
		try {
			Vector attributeNames = null;
			String className = null;
			String where = null;
			Map[] SfImageMap = null; 
			String[]  sfiMtms ;

			className = "IBM.EssStorageFacilityImage";
			// Attributes to retrieve through the query command.
			attributeNames = new Vector();
			attributeNames.add("storageFacilityImageMTMS");

			where = "storageFacilityMTMS=='" + systemMTMS + "'";
			SfImageMap = QueryRMC.queryResourceManager(className,
				attributeNames,
				where,
				false);
			if (SfImageMap.length == 0) {
			   if (Trace.LEVEL >= 2) {
				   Trace.trace(TRACE_MASKF, "  FruRackWithSundance.getSfi; SFI Objects not found."
				   		                    +"  LPARS are down.");
			  }
		   }
			// Retrieve the storage facility image MTMS from each
			// object returned from running the query command.
			sfiMtms = new String[SfImageMap.length];
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT," sfi query length: " 
					      + Integer.toString(SfImageMap.length));
			}
			// Each row must carry storageFacilityImageMTMS as a CtString. If the attribute is
			// missing, getData fails on null, and the catch turns that into RmcException.
			for (int i = 0; i < SfImageMap.length; i++) {
				Map _map = (HashMap)SfImageMap[i];
				String id = ((CtString) _map.get("storageFacilityImageMTMS")).getData();
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT," sfi: " + id );
				}
				sfiMtms[i] = id;
			}

			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.getSfi");
			}
			return sfiMtms;

		} catch (Exception e) {
			if (Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD, "<-! FruRackWithSundance.getSfi"
						      + ", exception caught: "
						      + e);
				Trace.trace(TRACE_MASKF, e);
			}
		throw new RmcException(e);
		}
	}


	/**
	 * Returns the location codes of the servers under one storage facility image. Unlike getSfi,
	 * an empty result is an error, so a normal return always holds at least one code.
	 */
	private String [] getLoc_EssServer(String storageFacilityImageMtms)
	throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.getLoc_EssServer");
		}
		try {
			Vector attributeNames = null;
			String className = null;
			String where = null;
			Map[] per_PartitionMap = null; 
			String[]  locationCode;

			className = "IBM.EssServer";
			// Attributes to retrieve through the query command.
			attributeNames = new Vector();
			attributeNames.add("locationCode");

			where = "storageFacilityImageMTMS=='" + storageFacilityImageMtms + "'";
			per_PartitionMap = QueryRMC.queryResourceManager(className,
				attributeNames,
				where,
				false);
			if (per_PartitionMap.length == 0) {
			   if (Trace.LEVEL >= 2) {
				   Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.getLoc_EssServer; RMC Error: EssServer Objects not found.");
			  }
			   throw new RmcException("RMC Error: EssServer Objects not found");
		    }
			
			locationCode = new String[per_PartitionMap.length];
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT," essServer query length: " 
					      + Integer.toString(per_PartitionMap.length) );
			}
			for (int i = 0; i < per_PartitionMap.length; i++) {
				Map _map = (HashMap)per_PartitionMap[i];
				String id = ((CtString) _map.get("locationCode")).getData();
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT," location code: " + id );
				}
				locationCode[i] = id;
			}

			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.getLoc_EssServer");
			}
			
			return locationCode;

		} catch (Exception e) {
			if (Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD, "<-! FruRackWithSundance.getLoc_EssServer"
						      + ", exception caught: "
						      + e);
				Trace.trace(TRACE_MASKF, e);
			}
		throw new RmcException(e);
		}
		
	}

	
	/**
	 * Looks up partitions by location code and asks lssyscfg for each one's state. isRunning is
	 * reassigned on each pass, so when several rows match, the last row decides the result; no
	 * rows throws instead.
	 */
	private boolean chkPartitionState(String  locationCode) 
	throws RmcException{
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.chkPartitionState");
		}
		boolean isRunning = false;
		try {
			Vector attributeNames = null;
			String className = null;
			String where = null;
			Map[] per_PartitionMap = null; 
			String[]  locCode;

			className = "IBM.EssStorageFacilityPartition";
			// Attributes to retrieve through the query command.
			attributeNames = new Vector();
			attributeNames.add("managedSystemMTMS");
			attributeNames.add("lparName");

			where = "locationCode=='" + locationCode + "'";
			per_PartitionMap = QueryRMC.queryResourceManager(className,
				attributeNames,
				where,
				true);
			if (per_PartitionMap.length == 0) {
			   if (Trace.LEVEL >= 2) {
				   Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.chkPartitionState; RMC Error: EssServer Objects not found.");
			  }
			   throw new RmcException("RMC Error: EssServer Objects not found");
		    }
			
			locCode = new String[per_PartitionMap.length];
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT," essServer query length: " 
					      + Integer.toString(per_PartitionMap.length) );
			}
			for (int i = 0; i < per_PartitionMap.length; i++) {
				Map _map = (HashMap)per_PartitionMap[i];
				String idSys = ((CtString) _map.get("managedSystemMTMS")).getData();
				String idLpar = ((CtString) _map.get("lparName")).getData();
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT," managedSystem MTMS: " + idSys );
					Trace.trace(TRACE_MASKT," lpar Name: " + idLpar );
				}
				// The state comparison ignores case, so Running and RUNNING both count as running.
				isRunning = getPartitionActivationState(idSys,idLpar).equalsIgnoreCase("Running");
			}

			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.chkPartitionState");
			}
			
			return isRunning;

		} catch (Exception e) {
			if (Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD, "<-! FruRackWithSundance.chkPartitionState"
						      + ", exception caught: "
						      + e);
				Trace.trace(TRACE_MASKF, e);
			}
		throw new RmcException(e);
		}
		
	}

	

	/**
	 * Quiesces each storage facility image of the facility in turn. quiesceSfi skips an image
	 * whose servers are not all running, and the first exception stops the loop.
	 */
	private void quiesceAllSfi(Map userInfo)throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.quiesceAllSfi");
		}
       String sysMTMS = (String) (userInfo.get("SYSTEM_MTMS"));

       String [] sfiMtms = this.getSfi(sysMTMS);
	   for (int i = 0; i < sfiMtms.length;i++)
	       quiesceSfi(sfiMtms[i]);

	   if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.quiesceAllSfi");
		}
	}

	/**
	 * Quiesce is requested once per image, not once per server. For example, two servers both
	 * Running give allLparsRunning 2 == 2, so the action runs once with the first server's
	 * location code. If one server is down the count is 1, and nothing runs.
	 */
	private void quiesceSfi(String sfiMtms)throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.getSfi");
		}
		String[] locationCode;
		int      allLparsRunning = 0;
		// get locationCode of EssServer Objects
		locationCode = this.getLoc_EssServer(sfiMtms);
		for (int j = 0; j < locationCode.length; j++) {
			if (chkPartitionState(locationCode[j]))
				 allLparsRunning ++;
		}
		// only quiesce SFI when all lpars are running
		if( allLparsRunning==locationCode.length){
			// States are queried again in this loop, so a server that stopped since the count is
			// passed over. If none is running now, sfiQuiesced stays false and only a trace
			// records it.
			boolean sfiQuiesced=false;
			for (int j = 0; j < locationCode.length; j++) {
				if (chkPartitionState(locationCode[j])){
				  // The selection uses RMC's colName=="value" form, which
				  // runEssServerResourceAction expects for each array element.
				  String objMtms = "locationCode==\"" + locationCode[j] +"\"";
		   	        String[] objMtmsArray = new String[1];
			          objMtmsArray[0] = objMtms;
			          runEssServerResourceAction("quiesceSFI",objMtmsArray);
				  sfiQuiesced = true;
				break;
				}
			}
			if (!sfiQuiesced && Trace.LEVEL >= 1){
				Trace.trace(TRACE_MASKT, "   FruRackWithSundance.getSfi:quiesceSFI is not executed.");
			}
		} else if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "   FruRackWithSundance.getSfi:one of lpars is not running. Skip quiesceSFI.");
		}
		

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.getSfi");
		}
	}


	
	/**
	 * 
	 * Query the state of the given partition.
	 * 
	 * @param sysMtms
	 *            The MTMS of the managed system
	 * @param lparName
	 *            The lpar name of the partition
	 * @return A String representing the state of the partition
	 * @exception CommandLineException
	 *            if the state cannot be queried
	 */
	private String getPartitionActivationState(String sysMtms,
			String lparName) throws CommandLineException {

		// Runs lssyscfg for one partition, asking only for the state field and filtering on its
		// lpar name. stdout is trimmed before return, so "Running" followed by a newline becomes
		// "Running".
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "->FruRackWithSundance.getPartitionActivationState");
		}
		String state = null;

		try {
			// The filter value carries literal double quotes as part of the argument; lparName lp1
			// gives "lpar_names=lp1" with the quotes included.
			String option = "\"lpar_names=" + lparName + "\"";
			state = executeScript(new String[] { "/opt/hsc/bin/lssyscfg", "-r", "lpar", "-m",
					sysMtms, "-F", "state", "--filter", option });
			if (state == null) {
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT, "!<-FruRackWithSundance.getPartitionActivationState: partition activation state is null");
				}
				throw new CommandLineException(
						"!<-FruRackWithSundance.getPartitionActivationState: state is null");
			}

		} catch (Exception e) {
			// Every failure, including the null-state exception thrown just above, is rewrapped
			// through getStackTraceString, so the caller sees the whole trace text as the message.
			throw new CommandLineException(getStackTraceString(e));
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,
					"<-FruRackWithSundance.getPartitionActivationState: partition activation state = "
							+ state.trim());
		}
		return state.trim();

	}

	/**
	 * Execute the command in the provided string array and return the result.
	 * 
	 * @param commandArray
	 *            An array containing the command parameters.
	 * @return The string result of invoking the command.
	 */
	private String executeScript(String[] commandArray) throws CommandLineException{
		// Returns stdout only when the return code is 0. A nonzero code is traced under the
		// failure mask and thrown, then caught by this method's own catch. It is rethrown with the
		// stack trace text, whose first line holds the original message.
		try {

			int returnCode = 0;
			
			CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(commandArray);
			returnCode = commandLineOutput.getReturnCode();
		
			if (returnCode != 0) {
				String stdOut = commandLineOutput.getTotalOut();
				Trace.trace(TRACE_MASKF,
					"!<-FruRackWithSundance.executeScript: Error return code = "
						+ returnCode + ": " + stdOut);
				throw new CommandLineException(
						"!<-FruRackWithSundance.executeScript: Error return code = "
								+ returnCode + ": " + stdOut);
			} else {
				return commandLineOutput.getStdout();
			}
		} catch (Exception e) {
			throw new CommandLineException (getStackTraceString(e));
		}
}



	/**
	 * Builds the exception's toString followed by one line per stack frame, with every line ending
	 * in a newline. An exception with two frames gives three lines.
	 */
	private static String getStackTraceString(Exception e) {
		String returnString = "";
		
		returnString = e.toString() + "\n";
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) 
			returnString += stackArray[i].toString() + "\n";
		
		return returnString;
	}


	/**
	 * Helper method that queries the EssServer resources matching each
	 * selection string and runs the given ResourceAction method on the
	 * first resource found, passing its server number as a CtInt32.
	 * 
	 * @param actionMethod
	 *            the name of the ResourceAction method being run
	 * @param objMtmsArray
	 *            list of managed objects; each element in the form
	 *            colName==colValue as used by RMC
	 * @exception com.ibm.esshmc.sfw.util.RmcException
	 */
	protected void
	runEssServerResourceAction(String actionMethod,
						  String[] objMtmsArray)
				throws RmcException {

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.runEssServerResourceAction(" + actionMethod + ")");
		}

		// the name of the ESS lpar RMC resource class
		String classId = "IBM.EssServer";

		// the list of the names of the lpar resource atttibutes that are needed
		// for the RMC runResourceAction command
		Vector parmNames = new Vector();
		parmNames.add("locationCode");
		parmNames.add("storageFacilityImageMTMS");
		parmNames.add("server");

		Map[] lparMap = null;
		// Each selection string is queried and acted on separately. An empty array does nothing,
		// and a selection that matches nothing throws, so the selections after it are not
		// processed.
		int lparCount = objMtmsArray.length;

		for (int i = 0; i < lparCount; i++) {
			// Query the Objects that will be used in the
			// RunResourceAction call.
			lparMap = QueryRMC.queryResourceManager(classId,
											   parmNames,
											   objMtmsArray[i],
											   false);
			if (lparMap.length == 0) {
			  if (Trace.LEVEL >= 2) {
				  Trace.trace(TRACE_MASKF, "!- FruRackWithSundance.runEssServerResourceAction; Objects not found."); 
			  }
			  throw new RmcException("Objects not found");
		   }

			// Call the helper method that invokes the RunResourceAction
			// command for the given action method.
			CtInt32[] cts = new CtInt32[1];
			// Only the first matching resource is used, even when the selection matches several.
			Map lparResourceData = lparMap[0];
			// The server attribute is read as a CtInt32 and passed as the single action argument.
			// The same row's image MTMS and location code identify the target resource.
			int lpar = ((CtInt32) lparResourceData.get("server")).getData();
			cts[0] = new CtInt32(lpar);
			ResourceActionUtilities.runLparResourceAction(classId,
				actionMethod,
				((CtString) lparResourceData.get("storageFacilityImageMTMS")).getData(),
				((CtString) lparResourceData.get("locationCode")).getData(),
				cts);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.runEssServerResourceAction()");
		}
	}


	/**
	 * Calls only the base class system level activate. This skips the override's bypass check,
	 * rack script, partition rebuild and drawer activation, and wraps the base exception in a new
	 * ActivateException.
	 */
	protected void rackSystemLevelActivate(Map userInfo) throws ActivateException {
		try{
		 super.systemLevelActivate(userInfo);
		}catch(ActivateException ae){
			throw new ActivateException(ae);
		}
	}

	/**
	 * Returns 1 if any drawer with an operating system status has a partition reporting running.
	 * Otherwise it returns 0, including when the drawer list is null or empty. The loop keeps
	 * going after a 1 is found, and any drawer failure aborts it with DeactivateException.
	 */
	protected int checkCecLparStatus (Map userInfo) throws DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> FruRackWithSundance.checkCecLparStatus()");
		}
        int returnCode = 0;
		FruCECDrawer cecDrawer;
		if (CECFruList != null) {
			for (int i = 0; i < CECFruList.size(); i++) {
				cecDrawer = (FruCECDrawer) (CECFruList.get(i));
				try {
					int monitorInterval = 10000;
					String status = cecDrawer.monitorSystem("dummy", monitorInterval,
									userInfo);
					// A drawer that is not operating is skipped without a partition query. For
					// example, if drawer A reports some other status and drawer B is operating
					// with one running and one stopped partition, A is skipped and B's running
					// partition sets the result to 1.
					if (!status.equalsIgnoreCase("operating")) {
						continue;
					}
					String[] statusArray = cecDrawer.monitorStorageFacilityPartitions("dummy", monitorInterval,
										     userInfo);
					for (int j = 0; j < statusArray.length; j++) {
						if (statusArray[j].equalsIgnoreCase("running")) {
							returnCode = 1;
						}
					}
		       } catch (Exception e) {
					if (Trace.LEVEL >= 3) {
						Trace.trace(TRACE_MASKD, "<-! FruRackWithSundance.checkCecLparStatus , exception caught: " + e);
						Trace.trace(TRACE_MASKD, e);
					}
					throw new DeactivateException(e);
			   }
		   }
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- FruRackWithSundance.checkCecLparStatus() returnCode=" + returnCode);
		}

	    return returnCode;
    }

}
