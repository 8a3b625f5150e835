package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/********************************************************************************
 *  RepairRankManager.java
 * 
 * Implements the service and method control logic that is needed by the event
 * handling functions that drive the Repair Rank process.
 *
 *******************************************************************************/


public class RepairRankManager {

	public static final String TRACE_MASKT = "ESUIRRMT";
	public static final String TRACE_MASKF = "ESUIRRMF";
	public static final String TRACE_MASKD = "ESUIRRMD";

	// define keys for name-data HashMap passed to Panel Manager
	public static final String SFI_KEY = "sfi_id";
	public static final String MSG_KEY = "msg_top";
	public static final String LAST_KEY = "last_flag";
	public static final String PRK_NAME_KEY = "prbr_name";
	public static final String PRK_STATE_KEY = "prbr_st";
	public static final String NRK_NAME_KEY = "nmlr_name"; 
	public static final String NRK_STATE_KEY = "nmlr_st";
	public static final String RR_PANEL = "rpr_rank_pnl";


	/**
	 * Define datastate strings for ranks.
	 */
	public static final String RANK_DS_NORMAL = "Normal";    
	public static final String RANK_DS_DEGRADED = "Degraded";    
	public static final String RANK_DS_READONLY = "Read Only";    
	public static final String RANK_DS_FAILED = "Failed"; 
	public static final String RANK_DS_REPAIRING = "Repairing";    
	public static final String RANK_DS_INACCESSIBLE = "Inaccessible";
	public static final String RANK_DS_REPAIRED = "Repaired";    
	public static final String RANK_DS_FORMATTED = "Repairing Formatted";    

	// the GUIProxy and the RMC interfaces
	public GUIProxy _gui;
	RMCClassServiceImpl _rmcClassSvc;
	RMCResourceServiceImpl _rmcResourceSvc;

	// current SFI ID
	public String  _currentSfi;
	public String _peerDName;


	/*
	 ***************************************************************************************** 
	 * Process initialization
	 * Save the GUI proxy used by this process
	 * Constructs HashMap for call to displayPanel
	 * Queries the last-rank state to produce this Panel input.
	 * 
	 *  @param sfi_id The String representation of the SFI-ID for this SF.
	 *  @param gui The GUIProxy interface .
	 ******************************************************************************************/

	public void startProcess(String sfi_id, GUIProxy gui) throws PanelDisplayException {
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:startProcess()->");
		}
		_gui = gui;
		_currentSfi = sfi_id;
		// The peer domain name is the SFI ID with every '*' replaced by '.', so "A*B*C" becomes
		// "A.B.C". The class actions on IBM.EssRank are addressed to this name.
		_peerDName = sfi_id.replace('*', '.');

		// create the Map for the Panel
		Map pdata = new HashMap();
		boolean isLast = false;

		// determine if the last-GMD rank is lost
		try {
			// The last-GMD-rank query comes first, because when that rank is lost the panel is
			// shown without any per-rank lists.
			isLast = isLastGMDRankLost();
		} catch (RMCClassServiceException rcse) {
			Trace.trace(TRACE_MASKF, "isLastGMDLost() RMCClassServiceException: ");
			// closeGUI only posts an error message and never throws, so every caller must return
			// right after it.
			closeGUI("ESUIRRM004", rcse.getMessage(), rcse);
			return;
		} catch (SvlServiceException sse) {
			Trace.trace(TRACE_MASKF, "isLastGMDLost() SvlServiceException: ");
			closeGUI("ESUIRRM004", sse.getMessage(), sse);
			return;
		}

		pdata.put(SFI_KEY, _currentSfi);
		pdata.put(LAST_KEY, new Boolean(isLast));

		if (isLast) {
			pdata.put(MSG_KEY, "ESUIRRM001");
		} else {
			pdata.put(MSG_KEY, "ESUIRRM002");
			// The rank lists are filled only when the last GMD rank is not lost.
			try {
				setRankData(pdata);
			} catch (RMCResourceServiceException rrse) {
				Trace.trace(TRACE_MASKF, "setRankData() RMCResourceServiceException: ");
				closeGUI("ESUIRRM004", rrse.getMessage(), rrse);
				return;
			} catch (SvlServiceException sse) {
				Trace.trace(TRACE_MASKF, "isLastGMDLost() SvlServiceException: ");
				closeGUI("ESUIRRM004", sse.getMessage(), sse);
				return;
			}
		}

		// debug output
		checkMap(pdata);

		// show the panel
		try {
			_gui.displayPanel(RR_PANEL, pdata, null, null);
		} catch (PanelDisplayException pdps) {
			Trace.trace(TRACE_MASKF, "RepairRankManager:startProcess() caught PanelDisplayException");
			// The exception is rethrown with its message only; the original stack trace is not
			// kept.
			throw new PanelDisplayException(pdps.getMessage());
		} catch (IllegalArgumentException iae) {
			closeGUI("ESUIRRM009", iae.getMessage(), iae);
			return;
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "RepairRankManager:startProcess()<-");
		}
	}


	/*
	 ***************************************************************************************** 
	 * Handle the repair rank request
		 * 
		 *  @param rank_id Repair this rank.
		 ******************************************************************************************/

	public void repairRank(int rank_id) throws PanelDisplayException {
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:repairRank()->");
		}

		// select property, dataState is the ER status. all resources will be retrieved if select is null
		String select = null; 

		// retrieve static data
		Vector options =  new Vector();
		options.addElement("Static");

		// formulate the criteria
		String criteria = "storageFacilityImageMTMS==" +
			"'" + _currentSfi + "'" + 
			" && rank==" + rank_id;
		// debug
		if (Trace.LEVEL >=  3)
			Trace.trace(TRACE_MASKD, "calling findByCriteria() with select string: "+criteria);
		try{
			//Get the rank objects matching the criteria
			Vector srdbeans = (Vector) _rmcResourceSvc.findByCriteria(criteria, options, null);

			// this should match only one rank. 
			RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)srdbeans.elementAt(0);

			// get the rank_id specific primary key
			RMCResourcePrimaryKeyImpl rpk = (RMCResourcePrimaryKeyImpl)bean.getPrimaryKey();

			// extract the match values from the bean

			Map abean_properties = bean.getProperties();
			// extract the ER data state value
			CtInt32 ds_ctd = (CtInt32)abean_properties.get("dataState");
			int ds_int = ds_ctd.getData();

			CtInt32 rankid_ctd = (CtInt32)abean_properties.get("rank");
			int rankid_int = rankid_ctd.getData();
			// debug
			if (Trace.LEVEL >= 3){
				Trace.trace(TRACE_MASKD, "rank returned: rank#"+rankid_int+" dataState="+ds_int);
			}

			// dataState must be 5, repairable
			if (ds_int != 5) {
				Trace.trace(TRACE_MASKF, "repairRank() trying to  repair Rank of dataState="+ds_int);
				_gui.showErrorMsg("ESUIRRM003", "ESUIRRM008", null, true);
				updatePanel(); 
				return;
			}

			// dataState OK. try failing
			int failing_rc = 0;
			boolean rc_error = false;
			// failRank must succeed (rc 0) before initiateRepair is invoked. failing_rc is reused
			// for both calls, so the trace below reports whichever step failed.
			failing_rc = exeSimpleResourceAction("failRank", rpk, null, null);

			// call the initiate repair, if failing rank succeeded
			if (failing_rc == 0) {
				// The busy dialog surrounds only initiateRepair. The message IDs are pairs of
				// title and text keys.
				_gui.startBusyDlg("ESUIRRM010","ESUIRRM011", null);
				if(Trace.LEVEL >= 3){
					Trace.trace(TRACE_MASKD, "Posted busy dialog before calling initiateRepair");
				}
				try {
					failing_rc = exeSimpleResourceAction("initiateRepair", rpk, null, null);
				} finally {
					if(Trace.LEVEL >= 3){
						Trace.trace(TRACE_MASKD, "closing busy dialog after initiateRepair returns");
					}
					_gui.endBusyDlg(null);
				}
				if (failing_rc != 0) {
					// initiate repair failed
					rc_error = true;
				}
			} else {
				// fail rank failed
				rc_error = true;
			}
			
			// Error check on initialization of failing or repairing
			if (rc_error == true) {
				Trace.trace(TRACE_MASKF, "repairRank() failRank or initiateRepair return code="+failing_rc);
				closeGUI("ESUIRRM004", "unexpected RM return code from failRank action", null);
				return;
			} else {
				// good rc, show success dialog
				_gui.showGeneralMsg("ESUIRRM005", "ESUIRRM006", null);
				
				// refresh the data
				updatePanel();
			}


		}
		catch( RMCResourceServiceException ce){
			Trace.trace(TRACE_MASKF, "repairRank() RMCResourceServiceException: ");
			closeGUI("ESUIRRM004", ce.getMessage(), ce);
			return;
		}
		catch( SvlServiceException se) {
			Trace.trace(TRACE_MASKF, "repairRank() SvlServiceException: ");
			closeGUI("ESUIRRM004", se.getMessage(), se);
			return;
		}

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:repairRank()<-");
		}
	}


	/*
	 ***************************************************************************************** 
	 * Handle the rebuild system arrays request
	 * 
	 *  @param rank_id This rank must be in repairing formatted state.
	 ******************************************************************************************/

	public void rebuildArrays(int rank_id) throws PanelDisplayException {
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:rebuildArrays()->");
		}

		// select property, dataState is the ER status. all resources will be retrieved if select is null
		String select = null; 

		// retrieve static data
		Vector options =  new Vector();
		options.addElement("Static");

		// formulate the criteria
		String criteria = "storageFacilityImageMTMS==" +
			"'" + _currentSfi + "'" + 
			" && rank==" + rank_id;
		// debug
		if (Trace.LEVEL >=  3)
			Trace.trace(TRACE_MASKD, "calling findByCriteria() with select string: "+criteria);
		try{
			//Get the rank objects matching the criteria
			Vector srdbeans = (Vector) _rmcResourceSvc.findByCriteria(criteria, options, null);

			// this should match only one rank. 
			RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean)srdbeans.elementAt(0);

			// get the rank_id specific primary key
			RMCResourcePrimaryKeyImpl rpk = (RMCResourcePrimaryKeyImpl)bean.getPrimaryKey();

			// extract the match values from the bean

			Map abean_properties = bean.getProperties();
			// extract the ER data state value
			CtInt32 ds_ctd = (CtInt32)abean_properties.get("dataState");
			int ds_int = ds_ctd.getData();

			// take no action if not rank_id in repairing formatted state
			if (ds_int != 41) {
				Trace.trace(TRACE_MASKF, "rebuildArrays() trying to act on Rank of dataState="+ds_int);
				_gui.showErrorMsg("ESUIRRM003", "ESUIRRM008", null, true);
				updatePanel(); 
				return;
			}

			// dataState OK. call the rebuild action
			// start a busy dialog while the arrays are rebuilt
			int build_rc = 0; 
				_gui.startBusyDlg("ESUIRRM012","ESUIRRM011", null);
			if(Trace.LEVEL >= 3){
				Trace.trace(TRACE_MASKD, "Posted busy dialog before calling rebuildArray");
			}
			try {
				build_rc = exeSimpleResourceAction("rebuildArrays", rpk, null, null);
			} finally {
				if(Trace.LEVEL >= 3){
					Trace.trace(TRACE_MASKD, "closing busy dialog after rebuildArray returns");
				}
				_gui.endBusyDlg(null);
			}

			// Error check on rebuildArrays
			if (build_rc != 0) {
				Trace.trace(TRACE_MASKF, "rebuildArrays() rebuildArrays return code="+build_rc);
				closeGUI("ESUIRRM004", "unexpected RM return code from rebuildArrays action", null);
				return;
			} else { 
				// good rc, show success dialog
				_gui.showGeneralMsg("ESUIRRM005", "ESUIRRM007", null);

				// refresh the data
				updatePanel();
			}

		}
		catch( RMCResourceServiceException ce){
			Trace.trace(TRACE_MASKF, "rebuildArrays() RMCResourceServiceException: ");
			closeGUI("ESUIRRM004", ce.getMessage(), ce);
			return;
		}
		catch( SvlServiceException se){
			Trace.trace(TRACE_MASKF, "rebuildArrays() SvlServiceException: ");
			closeGUI("ESUIRRM004", se.getMessage(), se);
			return;
		}

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:rebuildArrays()<-");
		}
	}




	/*
	 ***************************************************************************************** 
	 * Handle repair last rank request.
	 *  
	 ******************************************************************************************/
	public void repairLastGMDRank() throws PanelDisplayException{
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:repairLastGMDRank()->");
		}

		String[] peerDomains = new String[1];
		peerDomains[0]= new String (_peerDName);
		// rc starts at 99, a non-zero value, so it reads as a failure unless an action assigns it.
		// An exception or a non-zero return from startLastGMDRankRepair closes the busy dialog
		// and ends the process before any LPAR command is sent.
		int rc = 99;

		// start the Class action for startLastGMDRankRepair
		try{
			// show busy dialog                                                       
			 _gui.startBusyDlg("ESUIRRM013","ESUIRRM011", null);

			// set up and call the action 
			rc = exeClassAction("startLastGMDRankRepair", "IBM.EssRank", "DM", peerDomains, null);   

			// end busy dialog
			_gui.endBusyDlg(null);	
		} catch(RMCClassServiceException ce) {
			Trace.trace(TRACE_MASKF, "startLastGMDRankRepair action RMCClassServiceException: ");
			_gui.endBusyDlg(null);
			closeGUI("ESUIRRM004", ce.getMessage(), ce);
			return;
		} catch(SvlServiceException sse) {
			Trace.trace(TRACE_MASKF, "startLastGMDRankRepair action SvlServiceException: ");
			_gui.endBusyDlg(null);
			closeGUI("ESUIRRM004", sse.getMessage(), sse);
			return;
		}
		if (rc != 0) {
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() startLastGMDRankRepair non zero return: ");
			closeGUI("ESUIRRM004", "rc="+rc, null);
			return;
		}

		// get the RMC LPAR info  

		// retrieve static data from resourceSvc
		if (_rmcResourceSvc == null){
			_rmcResourceSvc = new RMCResourceServiceImpl();
		}
		HashMap env = new HashMap();
		env.put("className", "IBM.EssServerPartition");
		env.put("sessionScope", "DM");

		Vector options =  new Vector();
		options.addElement("Static");

		Vector srdbeans = null;
		try { 
			_rmcResourceSvc.setEnvironment(env);

			String criteria = "storageFacilityImageMTMS==" + "'" + _currentSfi + "'";
			if (Trace.LEVEL >= 3){
				Trace.trace(TRACE_MASKD, "select string is: "+criteria);
				Trace.trace(TRACE_MASKD, "calling findByCriteria method to get partitions");
			}

			//Get all objects of class "IBM.EssServerPartition" for this SFI from the database
			srdbeans = (Vector) _rmcResourceSvc.findByCriteria(criteria, options, null);
		} catch( RMCResourceServiceException re){
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() find lpar RMCResourceServiceException: ");
			closeGUI("ESUIRRM004", re.getMessage(), re);
			return;
		} catch( SvlServiceException se){
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() find lpar SvlServiceException: ");
			closeGUI("ESUIRRM004", se.getMessage(), se);
			return;
		} 

		//  set up values to call run command on cec partition
		RMCResourcePrimaryKeyImpl[] rpk = null;
		int NUM_LPARS = 2;
		int lpar_count = 0;
		if (srdbeans != null) {lpar_count= srdbeans.size();}
		String[] lparIds = new String[NUM_LPARS];
		String[] CECMTMS = new String[NUM_LPARS];
		RMCResourceServiceDataBean bean = null;
		rpk = new RMCResourcePrimaryKeyImpl[NUM_LPARS];
		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "RMC returns: "+lpar_count+" bean objects");
		}
		// Exactly two partitions are required. Any other count, including zero when the result is
		// null, ends the process before any command is sent.
		if (lpar_count != NUM_LPARS) {
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() findByCriteria for IBM.EssServerPartition");
			closeGUI("ESUIRR004", "Incorrect # of LPARs returned by RMC", null);
			return;
		} 
		String[] locCode = new String[NUM_LPARS];
		for (int i=0; i < lpar_count; i++) {
			bean = (RMCResourceServiceDataBean)srdbeans.elementAt(i);

			// parse the locationCode property of the LPAR
			Map abean_properties = bean.getProperties();
			CtString locationStr = (CtString)abean_properties.get("locationCode"); 
			locCode[i] = locationStr.toString();
			// locationCode must be at least 18 characters long. The first 16 form the CEC MTMS,
			// characters 16 and 17 are skipped, and the rest is the LPAR ID. A shorter code throws
			// StringIndexOutOfBoundsException, which is not caught here.
			CECMTMS[i] = locCode[i].substring(0,16);
			lparIds[i] = locCode[i].substring(18);
			// get the LPAR specific primary key
			rpk[i] = (RMCResourcePrimaryKeyImpl)bean.getPrimaryKey();
			if (Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD, "Found bean with locationCode="+ locCode[i] + " lparId=" + lparIds[i]
            	             + " cecMTMS=" + CECMTMS[i]);
			}
		}	

		// make the run command call to both LPARS
		try {
			// A non-zero rc or an exception stops the loop, and any later LPAR is skipped.
			for (int i=0; i < NUM_LPARS; i++) {
				// The same flag-file command is sent to both partitions before either is rebooted.
				// A non-zero rc stops the process before any reboot.
				String CmdString = "touch /etc/rsLastGMDRankRepair";
				rc = exeLparCommand(CECMTMS[i], lparIds[i], CmdString);
				if (rc != 0) {
					break;
				}
			}
		} catch (RMCClassServiceException ce) {
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() exeLparCmd RMCClassServiceException: ");
			closeGUI("ESUIRRM004", ce.getMessage(), ce);
			return;
		} catch( SvlServiceException se) { 
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() exeLparCmd SvlServiceException: ");
			closeGUI("ESUIRRM004", se.getMessage(), se);
			return;
		} catch (Exception e) { 
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() exeLparCmd Exception: ");
			closeGUI("ESUIRRM004", e.getMessage(), e);
			return;
		}
		if (rc != 0) {
			// set the rc to the GUI
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() exeLparCmd non zero return: ");
			closeGUI("ESUIRRM004", "rc="+rc, null);
			return;
		}
		
		// reboot the LPARS
		// start busy dialog
		_gui.startBusyDlg("ESUIRRM014","ESUIRRM011", null);
		try {
			for (int i=0; i < NUM_LPARS; i++) {
				// Passing the class and scope resets the shared resource service to
				// IBM.EssServerPartition. That environment stays in place for later calls that
				// pass a null scope_class.
				int reboot_rc = exeSimpleResourceAction("rebootLPAR", rpk[i], "IBM.EssServerPartition", "DM");
				if (reboot_rc != 0) {
					rc = reboot_rc;
				}
			}
		} catch (RMCResourceServiceException ce) {
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() reboot RMCResourceServiceException: ");
			_gui.endBusyDlg(null);
			closeGUI("ESUIRRM004", ce.getMessage(), ce);
			return;
		} catch( SvlServiceException se) { 
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() reboot SvlServiceException: ");
			_gui.endBusyDlg(null);
			closeGUI("ESUIRRM004", se.getMessage(), se);
			return;
		}
		// end the busy dialog
		_gui.endBusyDlg(null);
		
		// Error check on rc
		if (rc != 0) {
			// A non-zero rc from either reboot is reported here.
			Trace.trace(TRACE_MASKF, "repairLastGMDRank() reboot non zero return: ");
			closeGUI("ESUIRRM004", "rc="+rc, null);
			return;
		} else { // good rc, show success dialog
			_gui.showGeneralMsg("ESUIRRM015", "ESUIRRM016", null);;
		} 

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:repairLastGMDRank()<-");
		}
	}


	/***************************************************************************************** 
	 * Update the current Panel
	 * Update the Panel data and the Panel traffic switch
	 ******************************************************************************************/
	public void updatePanel() throws PanelDisplayException {
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:updatePanel()->");
		}

		// create the Map for the Panel
		Map pdata = new HashMap();
		boolean isLast = false;

		// determine if the last-GMD rank is lost
		try {
			isLast = isLastGMDRankLost();
		} catch (RMCClassServiceException rcse) {
			Trace.trace(TRACE_MASKF, "isLastGMDLost() RMCClassServiceException: "+rcse.getMessage());
			closeGUI("ESUIRRM004", rcse.getMessage(), rcse);
			return;
		} catch (SvlServiceException sse) {
			Trace.trace(TRACE_MASKF, "isLastGMDLost() SvlServiceException: "+sse.getMessage());
			closeGUI("ESUIRRM004", sse.getMessage(), sse);
			return;
		}

		pdata.put(SFI_KEY, _currentSfi);
		pdata.put(LAST_KEY, new Boolean(isLast));
		
		if(isLast) {
			pdata.put(MSG_KEY, "ESUIRRM001");
		} else {
			pdata.put(MSG_KEY, "ESUIRRM002");
			try {
				setRankData(pdata);
			} catch (RMCResourceServiceException rrse) {
				Trace.trace(TRACE_MASKF, "setRankData() RMCResourceServiceException: "+rrse.getMessage());
				closeGUI("ESUIRRM004", rrse.getMessage(), rrse);
				return;
			} catch (SvlServiceException sse) {
				Trace.trace(TRACE_MASKF, "isLastGMDLost() SvlServiceException: "+sse.getMessage());
				closeGUI("ESUIRRM004", sse.getMessage(), sse);
				return;
			}
		}
		
		// show the panel
		try {
			_gui.displayPanel(RR_PANEL, pdata, null, null);
		} catch (PanelDisplayException pdps) {
			Trace.trace(TRACE_MASKF, "RepairRankManager:updatePanel() caught PanelDisplayException");
			throw new PanelDisplayException(pdps.getMessage());
		} catch (IllegalArgumentException iae) {
			closeGUI("ESUIRRM009", iae.getMessage(), iae);
			return;
		}

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:updatePanel()<-");
		}
	}

	
	/*
	 ***************************************************************************************** 
	 * Drop the RMC services after an error.
	 ******************************************************************************************/
	public void resetOnError(){
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:resetOnError()<->");
		}

		// Both services are created again lazily on their next use, except in the rank paths that
		// assume _rmcResourceSvc already exists.
		_rmcClassSvc = null;
		_rmcResourceSvc = null;
	}

	/* 
	 * Query RMC for the Last GMD Rank state. The queryLastGMDRank action returns 1 when
	 * the last rank is lost and 0 when it is not; any other value is an error.
	 * 
	 * @return boolean Whether the last rank is lost.
	 * */

	private final boolean isLastGMDRankLost() throws RMCClassServiceException, SvlServiceException {
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:isLastGMDLost()->");
		}

		// create the peerDomain input for invokeAction
		String[] peerDomains = new String[1];
		peerDomains[0]= new String (_peerDName);
		int rc;

		// start the Class action for queryLastGMDRank
		if (Trace.LEVEL >= 3){
			Trace.trace(TRACE_MASKD, "isLastGMDLost(): invoke queryLastGMDRank Action on "+peerDomains[0]);
		}
		rc = exeClassAction("queryLastGMDRank", "IBM.EssRank", "DM", peerDomains, null);    

		boolean isLost = false;
		// Only 1 and 0 are valid answers. Any other code is turned into an exception, so the panel
		// is never built from an unknown state.
		if (rc == 1){
			isLost = true;
		} else if (rc == 0) {
        	isLost = false;
		} else {
            throw new RMCClassServiceException("Last GMD Rank status query failed. rc="+rc);
		}

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:isLastGMDLost()<- rc="+isLost);
		}

		return isLost;
	}

	/* 
	 * Determine the state of the Rank objects of this SFI. State values are 
	 *    .	Label is "Rank"+rankid
	 *    .	Normal when dataState is 0 
	 *    . Priority Repair for the other known dataState values
	 * 
	 * @param  pdata HashMap of the values to be sent to displayPanel. All data elements will 
	 *            be added into this Map.
	 * 
	 * @return void The pdata Map is updated with the rank data.
	 * */

	private final void setRankData(Map pdata) throws RMCResourceServiceException, SvlServiceException {
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:setRankData()->");
		}
		Vector srdbeans = null;
		int rankid_int = 0;
		int ds_int = 0;
		Vector prank_name = new Vector();
		Vector nrank_name = new Vector();
		Vector prank_data = new Vector();
		Vector nrank_data = new Vector();

		//set up Strings for resource name and state
		String[] nrk_name = null;
		String[] prk_name = null;
		String[] nrk_data = null;
		String[] prk_data = null;

		RMCResourceServiceDataBean bean = null;

		// retrieve static data for this SFI
		if (_rmcResourceSvc == null){
			_rmcResourceSvc = new RMCResourceServiceImpl();
		}
		HashMap env = new HashMap();
		env.put("className", "IBM.EssRank");
		env.put("sessionScope", "DM");
		Vector options =  new Vector();
		options.addElement("Static");

		// The class and scope are set on the shared service here, and later rank actions with a
		// null scope_class reuse them.
		_rmcResourceSvc.setEnvironment(env);
		String criteria = "storageFacilityImageMTMS==" + "'" + _currentSfi + "'"; 
		if (Trace.LEVEL >= 3){
			Trace.trace(TRACE_MASKD, "select string is: "+criteria);
			Trace.trace(TRACE_MASKD, "calling findByCriteria method");
		}

		//Get all objects of class "IBM.EssRank" from the database
		srdbeans = (Vector) _rmcResourceSvc.findByCriteria(criteria, options, null);

		Map abean_properties = null;
		int bean_count= 0;

		if (srdbeans != null) {

			bean_count= srdbeans.size();
			if (Trace.LEVEL >= 3) {
				Trace.trace(TRACE_MASKD, "RMC returns: "+bean_count+" bean objects");
			}

			//build the Map. 
			for (int j=0; j < bean_count; j++) {

				// extract bean
				bean = (RMCResourceServiceDataBean)srdbeans.elementAt(j);

				abean_properties = bean.getProperties();
				// extract the rankid
				CtInt32 rankid_ctd = (CtInt32)abean_properties.get("rank");
				rankid_int = rankid_ctd.getData();

				// extract the ER data state value
				CtInt32 ds_ctd = (CtInt32)abean_properties.get("dataState");
				ds_int = ds_ctd.getData();
				if (Trace.LEVEL >= 3) {
					Trace.trace(TRACE_MASKD, "Found bean with rankID="+ rankid_int + " dataState="+ds_int);
				}

				// build the rank name and state lists from the rankid and dataState
				switch (ds_int) {

				// 0 is normal
				case 0: 
					nrank_data.add( RANK_DS_NORMAL);
					nrank_name.add(new String("Rank" + rankid_int));
					break;

					// primary ranks everything but 0
				case 1:
					prank_data.add( RANK_DS_DEGRADED);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				case 2:
					prank_data.add( RANK_DS_READONLY);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				case 3:
					prank_data.add( RANK_DS_FAILED);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				case 4:
					prank_data.add( RANK_DS_REPAIRING);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				case 5:
					prank_data.add( RANK_DS_INACCESSIBLE);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				case 41:
					prank_data.add( RANK_DS_FORMATTED);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				case 42:
					prank_data.add( RANK_DS_REPAIRED);
					prank_name.add(new String("Rank" + rankid_int));
					break;
				default:
					break;
				}
			}

			// form the return data arrays

			prk_name = makeArray(prank_name);
			prk_data = makeArray(prank_data);
			nrk_name = makeArray(nrank_name);
			nrk_data = makeArray(nrank_data);

			pdata.put(PRK_NAME_KEY, prk_name);
			pdata.put(PRK_STATE_KEY, prk_data);
			pdata.put(NRK_NAME_KEY, nrk_name);
			pdata.put(NRK_STATE_KEY, nrk_data);

			// debug
			if (Trace.LEVEL >= 1){
				Trace.trace(TRACE_MASKT, "RepairRankManager:setRankData()<-");
			}
			return;
		} else{
			// A null result from findByCriteria is turned into an exception instead of an empty
			// panel.
			throw new RMCResourceServiceException("Unrecoverable Error: find-- method returns a null");
		}
	}


	/*
	 ***************************************************************************************** 
	 * Invoke a Class Action. 
	 * 
	 * @param  action Name of the action to be invoked.
	 * @param  className Name of the Class that is defined for this action.
	 * @param  sessionScope Defines whether action is applied against the Management Domain or 
	 *                      a Cluster.
	 * @param  peerDomains The name of the Peer Domain on which the Action is invoked
	 * @param  ctObject Parameter data to be sent to the action.
	 * 
	 * @return int Response returned by the Action.
	 * 
	 ******************************************************************************************/
	private final int exeClassAction(String action, String className, String sessionScope, 
			String[] peerDomains, CtStructuredData ctObject ) 
	throws RMCClassServiceException, RMCResourceServiceException, SvlServiceException {

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:exeClassAction()->");
		}	   

		// Response data from the action
		Map[] mapResponse = null;

		//use the class service
		if (_rmcClassSvc == null){
			// get a new service for the class method
			Trace.trace(TRACE_MASKT, "exeClassAction() get new RMCClassServiceImpl");
			_rmcClassSvc = new RMCClassServiceImpl();
		}
		HashMap env = new HashMap();
		env.put("sessionScope", sessionScope);		
		_rmcClassSvc.setEnvironment(env);

		// scope is 1 for the management domain, 0 otherwise
		int SCOPE = 0;
		// invokeAction takes the scope as an int: 1 for the management domain ("DM"), 0 for
		// anything else, such as "LC".
		if (sessionScope.equals("DM")){
			SCOPE = 1;
		} 

		if (Trace.LEVEL >= 3) {
			if (peerDomains != null) {
				Trace.trace(TRACE_MASKD, "invokeAction() action=" + action +" class=" + className + " peerDomain="+peerDomains[0]+ 
						" SCOPE=" + sessionScope);
			} else {
				Trace.trace(TRACE_MASKD, "invokeAction() action=" + action +" class=" + className + " peerDomain="+null+ 
						" SCOPE=" + sessionScope);
			}
		}
		// call the class action
		mapResponse = _rmcClassSvc.invokeAction(action, className, peerDomains, SCOPE, ctObject);

		int resp_rc = 0;

		if (mapResponse == null){
			throw new RMCClassServiceException("returned Map[] is null");
		}
		// This trace is written regardless of Trace.LEVEL.
		Trace.trace(TRACE_MASKD, "repairLastGMDRank() rmc returns "+mapResponse.length+" Maps");
		// debug
		if (Trace.LEVEL >= 3){
			for (int i=0; i<mapResponse.length; i++)
				checkMap(mapResponse[i]);
		}

		//get the action returns from the Map structure
		int rlen = mapResponse.length;
		if(rlen!=0){
			// check the first map for and error 
			boolean containsKey = mapResponse[0].containsKey("ResponseError");
			// A ResponseError in the first Map becomes an exception carrying the class name and
			// error ID. This Map must also hold ResponseErrorId as an Integer and a ClassName, or
			// building the message fails first.
			if(containsKey){
				Trace.trace(TRACE_MASKF, "RepairRankManager:repairLastGMDRank() containsKey=true");
				String responseErrorId = ((Integer)mapResponse[0].get("ResponseErrorId")).toString();
				String responseError = (String)mapResponse[0].get("ResponseError");
				String cname = (String)mapResponse[0].get("ClassName");
				responseError+= " Error ID=" + responseErrorId;
				responseError  =cname + ": " + responseError;

				throw new RMCClassServiceException(responseError);
			} else {
				// extract the returns from the Map
				Set mapSet = mapResponse[0].keySet();
				Iterator keyIterator = mapSet.iterator();

				while(keyIterator.hasNext()){
					// test the returns 
					String key = (String)keyIterator.next();
					Object value = mapResponse[0].get(key);

					if (Trace.LEVEL >= 3){
						Trace.trace(TRACE_MASKD, "return: key="+key+" value="+value);
					}
					// Only the first response Map is read. The first key that matches rc, RC, Rc
					// or rC and holds a CtInt32 sets the return code and ends the loop. HashMap
					// iteration order is not fixed, so when a Map carries several such keys, which
					// one wins is not predictable.
					if (key.matches("[Rr][Cc]") && value instanceof CtInt32){
						resp_rc = ((CtInt32)value).getData();
						break;
					}

					// queryLastGMDRank reports its result under lastGMDRank rather than rc. That
					// value is cast straight to CtInt32, so a value of any other type throws
					// ClassCastException.
					if(key.equals("lastGMDRank")){
						resp_rc = ((CtInt32)value).getData();
						break;
					}
				}
			}
		} else {
			// An empty response array counts as success (0), the same as a Map that has no rc key.
			resp_rc = 0;
		}

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:exeClassAction()<- rc="+resp_rc);
		}
		return resp_rc ;
	}

	/*
	 ***************************************************************************************** 
	 * Invoke a Resource Action. 
	 * 
	 * @param action Name of the action to be invoked.
	 * @param rpk The primary key for the Resource that is to receive this action.
	 * @param scope_class Class to set in the environment, or null to keep the current one.
	 * @param scope_domain Session scope to set together with scope_class.
	 * 
	 * @return int The response value from the Action. 
	 ******************************************************************************************/
	private final int exeSimpleResourceAction (String action, ISvlPrimaryKey rpk, String scope_class, String scope_domain) throws RMCResourceServiceException, SvlServiceException {

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:exeSimpleResourceAction->");
		}

		// set to the GMD class unless told otherwise 
		if (scope_class != null)  {
			HashMap env = new HashMap();
			env.put("className", scope_class);
			env.put("sessionScope", scope_domain);
			_rmcResourceSvc.setEnvironment(env);
		}
		if (Trace.LEVEL >= 3) {
			String tclass = null;
			String tscope = null;
			if (scope_class == null) {
				tclass = "IBM.EssRank";
				tscope = "DM";
			} else {
				tclass = scope_class;
				tscope = scope_domain;	
			}
			Trace.trace(TRACE_MASKD, "exeSimpleResourceAction: "+action+" to "+tclass+" class with "+tscope+" Scope");
		}

		// _rmcResourceSvc is not null-checked here. Callers rely on it having been created by
		// setRankData or repairLastGMDRank, and it is null again after resetOnError.
		Map[] mapResponse = _rmcResourceSvc.invokeAction(action, rpk, null);

		int resp_rc = 0;

		if (mapResponse == null){
			throw new RMCResourceServiceException("returned Map[] is null");
		}
		if (Trace.LEVEL >= 3){
			Trace.trace(TRACE_MASKD, action+"() returns "+mapResponse.length+" Maps");
			// debug
			for (int i=0; i<mapResponse.length; i++)
				checkMap(mapResponse[i]);
		}

		//get the action returns from the Map structure
		int rlen = mapResponse.length;
		if(rlen!=0){
			// check the first map for and error 
			boolean containsKey = mapResponse[0].containsKey("ResponseError");
			if(containsKey){
				Trace.trace(TRACE_MASKF, "exeSimpleResourceAction: ready to throw exception");
				String responseError = (String)mapResponse[0].get("ResponseError");
				// ResourceKey must be present in an error response; toString() on a missing key
				// throws NullPointerException before the intended exception.
				String resourceKey = mapResponse[0].get("ResourceKey").toString();
				Integer responseErrorId = (Integer)mapResponse[0].get("ResponseErrorId");
				responseError = resourceKey +": " + responseError;
				responseError+= " Error ID=" + responseErrorId;
				throw new RMCResourceServiceException(responseError);
			} else {
				// extract the returns from the Map
				Set mapSet = mapResponse[0].keySet();
				Iterator keyIterator = mapSet.iterator();

				while(keyIterator.hasNext()){
					// test the returns 
					String key = (String)keyIterator.next();
					Object value = mapResponse[0].get(key);

					if (Trace.LEVEL >= 3){
						Trace.trace(TRACE_MASKD, "return: key="+key+" value="+value);
					}
					if (key.matches("[Rr][Cc]") && value instanceof CtInt32){
						resp_rc = ((CtInt32)value).getData();
						break;
					}
				}
			}
		} else {
			resp_rc = 0;
		}

		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:exeSimpleResourceAction<- rc="+resp_rc);
		}

		return resp_rc;
	}

	
	
	/*
	 ***************************************************************************************** 
	 * Run a remote command on the managed system LPAR.
	 * 
	 * @param cecMTMS type-model-seq string identifies the CEC
	 * @param lparId string identifies the partition number of the LPAR
	 * @param command the command string to be executed
	 * 
	 * @return int The return code from the run command.
	 ******************************************************************************************/
	private final int exeLparCommand(String cecMTMS, String lparId, 
			                             String command) throws RMCClassServiceException, 
		                             RMCResourceServiceException, SvlServiceException{

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "RepairRankManager:exeLparCommand-> CECMTMS="+cecMTMS
					+" LparId="+lparId);
			Trace.trace(TRACE_MASKT, "Command and options: "+command);
		}

		// create the action arguments for this command
		int NUM_ARGS = 8;

		// split MTMS into Model and Serial
		String[] token = cecMTMS.split("\\*");
		Map argsHash = new HashMap();
		CtDataType[] args = new CtDataType[NUM_ARGS];
		// set up the action arguments for cmd string
		args[0] = new CtInt32(1);
		// The CEC MTMS is split on '*'. It must contain at least one '*', or token[1] throws
		// ArrayIndexOutOfBoundsException. Anything after a second '*' is dropped.
		args[1] = new CtString(token[0]);
		args[2] = new CtString(token[1]);
		// insure correct width of LparId
		String narrow_lparId="00"+lparId;
		// Two zeros are always prepended, whatever the input length: "3" becomes "003" and "12"
		// becomes "0012".
		args[3] = new CtString(narrow_lparId);
		args[4] = new CtInt32(0);
		args[5] = new CtString(command);
		args[6] = new CtString("junk");
		args[7] = new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system");

		CtStructuredData ctsd = new CtStructuredData(args);

		Trace.trace(TRACE_MASKT, "invoke runCmdOnPartition, callerID="+args[0]
		                                                                    +" CecMT="+args[1]+" CecMS="+args[2]
		                                                                                       +" partitionId="+
		                                                                                       args[3]+" CmdId="+args[4]+" CmdOpts="+args[5]+
		                                                                                       " remoteFN="+args[6]+" remoteFileInf0="+args[7]);
		// This runs in the "LC" scope with no peer domain, unlike the IBM.EssRank actions, which
		// use "DM".
		int rc = exeClassAction("runCmdOnPartition", "IBM.ServiceEvent", "LC",
				null, ctsd);
		
		if (Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "RepairRankManager:exeLparCommand<- ");
		}

		return rc;
	}


	/*
	 ***************************************************************************************** 
	 * Close the GUI. There was an unrecoverable SVL Exception.
	 * 
	 * @param errid String the message id to be shown
	 * @param err_msg String an optional error String
	 * @param e a Throwable for the stackTrace
	 * 
	 ******************************************************************************************/
	private final void closeGUI(String errid, String err_msg, Throwable e) {
		if (err_msg != null)
			Trace.trace(TRACE_MASKF, err_msg);
		if (e != null) {
			// Every stack frame is traced at the failure mask before the error dialog is shown.
			StackTraceElement[] trace = e.getStackTrace();
			for (int i=0; i < trace.length; i++) {
				Trace.trace(TRACE_MASKF, trace[i].toString());
			}
		}
		try {
			// The final false argument differs from the in-process error calls, which pass true. A
			// failure to show this message is only traced, so closeGUI never throws.
			_gui.showErrorMsg("ESUIRRM003", errid, null, false);
		} catch (PanelDisplayException pde1) {
			Trace.trace(TRACE_MASKF, "PanelDisplayException while tring to post an error msg.");
		}

		return;
	}



	/**
	 ******************************************************************************************
	 * Print the Map contents for debug.
	 * @param m a Map whose contents will be printed.
	 * 
	 ******************************************************************************************/
	public final static void checkMap( Map m){

		String key = null;
		Object value= null;

		// Keys are cast to String, so a Map with a non-String key throws ClassCastException.
		Set s = m.keySet();
		Iterator si = s.iterator();

		while(si.hasNext()) {
			key = (String)si.next();
			value = m.get(key);
			Trace.trace(TRACE_MASKD, "key="+key+" value="+value);
		}
	}

	/**
	 ******************************************************************************************
	 * Make a String[] out of a Vector of Strings.
	 * @param v A Vector that contains Strings.
	 * @return a String[] that contains the Strings from the Vector, or null if it is empty. 
	 * 
	 ******************************************************************************************/
	private final String[] makeArray(Vector v) {
		String[] x = null;
		int vlen = v.size();

		// An empty Vector gives null, not a zero-length array.
		if (vlen == 0) {
			return null;
		}

		x = new String[vlen];
		for (int i = 0; i<vlen; i++) {
			x[i] = (String)v.elementAt(i);
		}

		return x;
	}

}
