/*
 * Shows the state of the two server LPARs of one storage facility image in a GUI panel and runs
 * quiesce, shutdown and activate on them. getStaticData reads partition resources through RMC, and
 * queryForData fills the per-server name, ID, MTMS and location-code fields. showLparControl
 * checks facility power, builds a status map per LPAR with getAllStatusInfo, lets
 * getAdditionalInfo pick an explanation and one allowed action, and hands the panel map to the GUI
 * proxy. Status mixes lssyscfg output with actions on IBM.EssServer and IBM.EssServerPartition
 * resources. The action methods read guiProxy_ and those fields, so showLparControl must run
 * first; TESTER swaps dialogs for console output.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.fru.MmIndependentFru;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One instance serves one selected image. getStaticData stores its identity fields,
 * showLparControl stores the proxy, and getAdditionalInfo sets the action flags that the next
 * panel reports. cleanup nulls the proxy, the target, the panel map and the per-server MTMS, ID,
 * name and server fields. It leaves the peer domain, image ID, location codes, addInfoMore_ and
 * the three flags as they were.
 */
public class QRSFIServerManager {

	// ---------------------------------------------
	// Static Data
	// ---------------------------------------------

	/**
	 * The caller ID used for GUIProxy calback.
	 */
	private static final String CALLER_ID = "ECASACT";
	
	/**
	 * This is the trace handle for general flow trace
	 */
	public static final String TRACE_MASKT = "ESUQSFIT";

	/**
	 * This is the trace handle for Unexpected Exceptions and Error messages
	 */
	public static final String TRACE_MASKF = "ESUQSFIF";

	/**
	 * This is the trace handle for Data Dump trace
	 */
	public static final String TRACE_MASKD = "ESUQSFID";

	/**
	 * Master File name for the table
	 */
	private static final String AUIML_FILE = "com.ibm.esshmc.gui.auiml.QRSFIServer";

	/**
	 * Panel name in the Toc
	 */
	private static final String PANEL_NAME = "QRSFIServerPanel";

	/* static constants for the Panel MAP keys */
	private static final String PANELDATA_SFI_MTMS = "sfi_mtms";

	private static final String PANELDATA_LPAR_NAME = "lparName";

	private static final String PANELDATA_LPAR_STATE = "lparState";

	private static final String PANELDATA_IML_STATE = "IMLCompleteState";

	private static final String PANELDATA_PART_ACTV_STATE = "PartitionActivationState";

	private static final String PANELDATA_ADDITIONALINFO = "AdditionalInfo";

	private static final String PANELDATA_NO_RSSTART_STATE = "noRsStart";

	private static final String PANELDATA_IML_STATUS_STR = "IMLCompleteStatusString";

	private static final String PANELDATA_ADDITITONAL_INFO_MORE = "AdditionalInfoMore";

	private static final String PANELDATA_PARTNER_LPAR_NAME = "partnerLparName";

	private static final String PANELDATA_PARTNER_IML_STATE = "partnerIMLCompleteState";

	private static final String PANELDATA_PARTNER_PART_ACTV_STATE = "partnerPartitionActivationState";

	private static final String PANELDATA_LPAR_PARTNER_STATE = "partnerLparState";

	private static final String PANELDATA_PARTNER_NO_RSSTART_STATE = "partnerNoRsStart";

	private static final String PANELDATA_PARTNER_IML_STATUS_STR = "partnerIMLCompleteStatusString";

	private static final String PANELDATA_EMPTY_ROW = "emptyrow";

	private static final String PANELDATA_EMPTY_ROW1 = "emptyrow1";

	private static final String PANELDATA_VALID_ACTION = "button";

	/**
	 * Codes stored as lparState and switched on by getAdditionalInfo. getAllStatusInfo assigns
	 * OFFLINE, FENCED and the codes 5 to 9 by name. ONLINE, RESUMING and QUIESCING reach lparState
	 * only as the plain numbers returned by getServerStatus. getIMLStatusDisplayString omits the
	 * norsStart suffix for IN_PROGRESS and RM_IN_PROGRESS.
	 */
	private static final int ONLINE = 0;

	private static final int OFFLINE = 1;

	private static final int RESUMING = 2;

	private static final int QUIESCING = 3;

	private static final int FENCED = 4;

	private static final int BATTERY_CHARGING = 5;

	private static final int IN_PROGRESS = 6;

	private static final int RM_IN_PROGRESS = 7;

	private static final int AIX_STARTED = 8;

	private static final int NOT_ACTIVATED = 9;

	/* Partition Activation States */
	private static final String STATE_RUNNING = "Running";

	/**
	 * Together with STATE_RUNNING these are compared, ignoring case, with the trimmed lssyscfg
	 * state. getAllStatusInfo maps Not Activated to NOT_ACTIVATED, sends Running on to a further
	 * query, and turns any other text into IN_PROGRESS. shutdown also accepts Shutting Down for
	 * LPAR0.
	 */
	private static final String STATE_NOTACTIVATED = "Not Activated";

	private static final String STATE_SHUTTING_DOWN = "Shutting Down";

	/* Error codes for Event handlers */
	public static final int NOERROR_EXIT = 0;

	/**
	 * Result of quiesce, shutdown, activate and refresh when they end without a reported failure.
	 * This includes a declined confirmation and the quiesce path that falls back to startdump.
	 */
	public static final int NOERROR_DONTEXIT = 1;

	/**
	 * quiesce returns this for thread codes 4, 2, 129 and 254. Outside TESTER mode it also returns
	 * it for codes it does not recognise.
	 */
	public static final int ERROR_QUIESE = 2;

	public static final int ERROR_RESUME = 3;

	public static final int ERROR_SHUTDOWN = 4;

	public static final int ERROR_ACTIVATE = 5;

	public static final int DONT_REFRESH = 6;

	public static final int ERROR_EXIT = 7;

	/**
	 * Used inside quiesce to mark a thread code other than 0, 1, 2, 4, 129 and 254. quiesce
	 * returns it as is only in TESTER mode.
	 */
	public static final int UNKNOWN_ERROR_QUIESE = 8;

	/* message keys */
	private static final String CONFIRM_TITLE_QUIESCE = "ECASACT001";

	private static final String CONFIRM_MSG_QUIESCE = "ECASACT002";

	private static final String ERROR_TITLE = "ECASACT003";

	private static final String SF_POWERED_OFF_ERROR_MSG = "ECASACT004";

	private static final String CONFIRM_TITLE_SHUTDOWN = "ECASACT005";

	private static final String CONFIRM_MSG_SHUTDOWN = "ECASACT006";

	private static final String CONFIRM_TITLE_ACTIVATE = "ECASACT007";

	private static final String CONFIRM_MSG_ACTIVATE = "ECASACT008";

	private static final String ERROR_TITLE_QUIESCE = "ECASACT009";

	private static final String ERROR_MSG_QUIESCE = "ECASACT010";

	private static final String QUIESCE_HANGED_DUAL_SFI_MSG = "ECASACT011";

	private static final String SFI_CANNOT_BE_QUIESCED_MSG = "ECASACT012";

	private static final String ERROR_TITLE_SHUTDOWN = "ECASACT013";

	private static final String ERROR_MSG_SHUTDOWN = "ECASACT014";

	private static final String ERROR_TITLE_ACTIVATE = "ECASACT015";

	private static final String ERROR_MSG_ACTIVATE = "ECASACT016";

	private static final String ERROR_TITLE_LPARINFO_RMC = "ECASACT017";

	private static final String ERROR_MSG_LPARINFO_RMC = "ECASACT018";

	private static final String ERROR_TITLE_LPARINFO_SYS = "ECASACT019";

	private static final String ERROR_MSG_LPARINFO_SYS = "ECASACT020";

	private static final String QUIESCE_STARTED_TITLE = "ECASACT021";

	private static final String QUIESCE_STARTED_INFO = "ECASACT022";

	private static final String POWER_OFF_SF_TITLE = "ECASACT023";

	private static final String QUIESCE_HANGED_SINGLE_SFI_MSG = "ECASACT024";

	private static final String SHUTDOWN_STARTED_TITLE = "ECASACT025";

	private static final String SHUTDOWN_STARTED_INFO = "ECASACT026";

	private static final String ACTIVATE_STARTED_TITLE = "ECASACT027";

	private static final String ACTIVATE_STARTED_INFO = "ECASACT028";

	private static final String ACTIVATE_STARTED_BUSYDLG_MSG = "ECASACT029";

	private static final String POWERING_OFF_SF_BUSYDLG_MSG = "ECASACT030";

	private static final String REFRESH_STATUS_TITLE = "ECASACT031";

	private static final String REFRESH_STATUS_INFO = "ECASACT032";

	private static final String QUIESCE_BUSYDLG_TITLE = "ECASACT033";

	private static final String QUIESCE_BUSYDLG_INFO = "ECASACT034";

	private static final String POWER_OFF_SF_SUCCESS_MSG = "ECASACT035";

	private static final String POWER_OFF_SF_FAILURE_MSG = "ECASACT036";

	private static final String TITLE_SHUTDOWN_SERVER = "ECASACT037";

	private static final String CONFIRM_MSG_QUIESCE_NORSSTART_EXISTS = "ECASACT038";

	private static final String QUERYING_INFO_BUSYDLG_MSG = "ECASACT039";

	private static final String TITLE_QUIESCE_SERVER = "ECASACT040";

	private static final String GENERAL_MSG_CANNOT_SHUTDOWN = "ECASACT041";

	private static final String CANNOT_QUIESCE_LPARS_INVALID_STATE = "ECASACT042";

	private static final String QUIESCE_HANGED_SFI_MSG = "ECASACT043";

	private static final String RUNNING_FHD_INFO = "ECASACT044";

	/**
	 * Shown when startdump succeeded on LPAR0 but failed on LPAR1. FHD_ATTEMPT_FAILED0 is shown
	 * when it failed on LPAR0, in which case LPAR1 is not tried.
	 */
	private static final String FHD_ATTEMPT_FAILED1_SUCCESS0 = "ECASACT045";

	private static final String FHD_ATTEMPT_FAILED0 = "ECASACT046";

	private static final String FHD_SHUTDOWN_FAILED = "ECASACT047";

	private static final String FHD_ISSUED_SUCCESSFULLY = "ECASACT048";

	/**
	 * quiesce appends "^" and the thread's ioctlError to this key, or "^ " when the value is
	 * negative. CANNOT_QUIESCE_LPARS_INVALID_STATE gets the thread's errorCode appended the same
	 * way.
	 */
	private static final String QUIESCE_SFI_IOCTL_FAILURE_MSG = "ECASACT049";

	private static final String UNEXPECTED_ERROR_ENCOUNTERED_QUIESCEING_SFI = "ECASACT050";

	private static final String FAILED_TO_RETRIEVE_LPARS_INFO = "ECASACT051";

	private static final String LPAR_ACTIVATION_STATE_UNAVAILABLE = "ECASACT052";

	/**
	 * GUIProxy object which calls back to the GUI
	 */
	private GUIProxyImpl guiProxy_ = null;
	
	/**
	 * selectString value for selectedTarget
	 */
	private String selectedTarget_ = null;

	/**
	 * The map most recently passed to displayPanel by showLparControl, stored through setPanelMap.
	 */
	private LinkedHashMap panelMap_ = null;

	/**
	 * Parent facility MTMS copied from the matching partition record in queryForData. It goes into
	 * every select string for IBM.EssServer and IBM.EssServerPartition and into the power check,
	 * so those queries need getStaticData to have succeeded.
	 */
	private String sf_mtms_ = null;
	
	/** SFI MTMS */
	public String sfi_mtms_ = null;
	
	/** Active Peer Domain */
	public String activePeerDomain_ = null;
	
	/**
	 * Storage Facility Image ID, the last character of the selected target
	 */
	String storageFacilityImageID = null;

	/** MS MTMS */
	public String ms_mtms0_ = null;

	/** LPAR ID */
	public String lparId0_ = null;
	/**
	 * queryForData fills the server-0 fields and the server-1 set below, each from one partition
	 * record. The next-to-last character of the LPAR name chooses the set: for "abc01" (length 5,
	 * index 3 is "0") set 0 is filled.
	 */
	public String lparName0_ = null;
	/**
	 * Location code of the server-0 record. lookForNoRsStartFile selects the server partition with
	 * it, and quiesce passes it to QuiesceSFIThread.
	 */
	public String lparLocationCode0_ = null;
	/**
	 * Set to the literal "0". getAllStatusInfo passes it to queryResourceStatus, which prefixes
	 * "cpserver" to form the resource name "cpserver0".
	 */
	public String serverId0_ = null;


	/**
	 * Managed-system MTMS of server 1, given after -m to lssyscfg, chsysstate and startdump for
	 * that LPAR.
	 */
	public String ms_mtms1_ = null;

	/** LPAR ID */
	public String lparId1_ = null;
	public String lparName1_ = null;
	public String lparLocationCode1_ = null;
	public String serverId1_ = null;

	/**
	 * Second line of explanation from getAdditionalInfo, reset to null at the start of each call.
	 * showLparControl adds it to the panel map only when it is not null.
	 */
	public String addInfoMore_ = null;

	/**
	 * When true, dialogs are skipped, confirmations count as given and progress goes to standard
	 * output. cleanup sets it back to false.
	 */
	public boolean TESTER = false;

	/**
	 * True when more than two partition records share the parent facility MTMS, counted over all
	 * images of that facility.
	 */
	private boolean isDualSFI_ = false;

	/**
	 * shutdown, quiesce and activate: each branch of getAdditionalInfo sets at most one of them to
	 * true, and showLparControl turns them into the panel's "button" value. A state outside 0 to 9
	 * matches no case and leaves the flags as an earlier call set them.
	 */
	private boolean shutdown = false;

	private boolean quiesce = false;

	private boolean activate = false;


	 public QRSFIServerManager(boolean tester) {
	        TESTER = tester;
	    }
	
	private void setPanelMap(LinkedHashMap panelMap) {
		panelMap_ = panelMap;
	}

	/**
	 * @param actSFI_mtms
	 */
	private String getSFMTMSfromSFIMTMS(String actSFI_mtms) {
		// Builds the parent facility MTMS by replacing the last character with "0", so "XYZ1"
		// becomes "XYZ0". An empty string makes substring throw, and null throws on length().
		int len = actSFI_mtms.length();
		// replace the last digit of the SFI to 0 to form Parent SF MTMS
		String sfmtms = (actSFI_mtms.substring(0, (len - 1)) + "0");
		Trace.trace(TRACE_MASKT, "<-QRSFIServerManager.getSF_MTMSfromSFIMTMS(): " + "interpreted sf_mtms = "
				+ sfmtms);
		return sfmtms;
	}

	/**
	 * Returns true on failure and false on success. Only the class name
	 * IBM.EssStorageFacilityPartition is handled; any other name returns false and changes
	 * nothing. Each record whose storageFacilityMTMS equals the derived parent MTMS is counted.
	 * The record whose location code ends in the image ID fills the server-0 or server-1 fields.
	 * Fields are not reset first, so values from an earlier selection also satisfy the null checks
	 * at the end. Each record must carry all five attributes as CtString, or a cast or null error
	 * is thrown.
	 */
	public boolean queryForData(String name, Map[] sfiAttributes) {

		boolean error = false;
		int countSfis = 0;
		String sfMtms = getSFMTMSfromSFIMTMS(sfi_mtms_);
		if (name.equals("IBM.EssStorageFacilityPartition")) {

			if (sfiAttributes != null && sfiAttributes.length > 0) {
				for (int i = 0; i < sfiAttributes.length; i++) {
					// count the number of SFI's
					if (((CtString) sfiAttributes[i].get("storageFacilityMTMS"))
							.getData().equals(sfMtms)) {
						countSfis++;
						String locationCode = ((CtString) sfiAttributes[i]
								.get("locationCode")).getData();
						// Last character of the location code. It is compared with
						// storageFacilityImageID, the last character of the selected SFI string,
						// to find this image's two records.
						String localId = locationCode.substring(locationCode.length() - 1);
						if (localId.equals(storageFacilityImageID)) {
							sf_mtms_ = ((CtString) sfiAttributes[i]
									.get("storageFacilityMTMS")).getData();

							String tmpLpar = ((CtString) sfiAttributes[i]
									.get("lparName")).getData();
							int l = tmpLpar.length();

							// substring(l - 2, l - 1) is the next-to-last character. A name
							// shorter than two characters throws, and any character other than 0
							// or 1 there fills neither set.
							if (tmpLpar.substring(l - 2, l - 1).equals("0")) {
								ms_mtms0_ = ((CtString) sfiAttributes[i]
										.get("managedSystemMTMS")).getData();
								lparName0_ = tmpLpar;
								lparLocationCode0_ = locationCode;
								serverId0_ = "0";
								lparId0_ = ((CtString) sfiAttributes[i]
										.get("lparId")).getData();

								if (TESTER) {
									System.out.println(serverId0_ + ":" + lparName0_ + ":" + lparId0_ + ":"
											+ lparLocationCode0_);
								}

								Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.queryForDataData():"
										+ serverId0_ + ":" + lparName0_ + ":" + lparId0_ + ":"
										+ lparLocationCode0_);
							} else if (tmpLpar.substring(l - 2, l - 1).equals("1")) {
								ms_mtms1_ = ((CtString) sfiAttributes[i]
										.get("managedSystemMTMS")).getData();
								lparName1_ = tmpLpar;
								lparLocationCode1_ = locationCode;
								serverId1_ = "1";
								lparId1_ = ((CtString) sfiAttributes[i]
										.get("lparId")).getData();

								if (TESTER) {
									System.out.println(serverId1_ + ":" + lparName1_ + ":" + lparId1_ + ":"
											+ lparLocationCode1_);
								}

								Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.queryForData():" + serverId1_
										+ ":" + lparName1_ + ":" + lparId1_ + ":" + lparLocationCode1_);
							}

						}

					}

					if (TESTER) {
						System.out.println("SFI_MTMS = " + sfi_mtms_ + ", SF_MTMS = "
								+ sf_mtms_);
					}
				}
			}

			// countSfis includes the records of every image on the facility, so three or more
			// matching records mark a dual image.
			if (countSfis > 2) {
				isDualSFI_ = true;
			} else
				isDualSFI_ = false;

			// sf_mtms_, both server IDs and both LPAR names must all be set. A missing
			// managed-system MTMS is checked separately but sets the same error.
			if (sf_mtms_ == null || (serverId0_ == null) || (serverId1_ == null)
					|| (lparName1_ == null) || (lparName0_ == null)) {
				if (TESTER) {
					System.out.println("Error occured while retrieving either sf-mtms or lparName or serverID");
				}
				error = true;
			}

			if ((ms_mtms0_ == null) || (ms_mtms1_ == null)) {
				if (TESTER) {
					System.out.println("Error cooured while retrieving MS_MTMS");
				}
				error = true;
			}
			if (TESTER) {
				System.out.println("is Dual SFI = " + isDualSFI_);
			}

		}
		return error;

	}

	/**
	 * Returns true on failure. The selected string is kept as the refresh target and as sfi_mtms_.
	 * It is also turned into the peer domain by replacing each "*" with "." (so "a*b*1" becomes
	 * "a.b.1"), and its last character ("1" there) becomes the image ID. The method then lists
	 * IBM.EssStorageFacilityPartition resources in the LC session scope and hands their five
	 * attributes to queryForData. No resources, or any exception (including bean errors thrown by
	 * getAttributeData), yields true.
	 */
	public boolean getStaticData(String selectedSFI) {

		boolean error = false;

        this.selectedTarget_ = selectedSFI;
        
		sfi_mtms_ = selectedSFI;
		activePeerDomain_ = selectedSFI.replace('*', '.');	
		
		storageFacilityImageID = selectedSFI.substring(selectedSFI.length() - 1);

		if (!error) {

			try {
				
	    		// Attribute names copied out of each resource; queryForData reads exactly these
	    		// five.
	    		Vector lparName = new Vector();
	    		lparName.add( "lparName" );
	    		lparName.add( "lparId" );
	    		lparName.add("managedSystemMTMS" );
	    		lparName.add( "storageFacilityMTMS" );
	    		lparName.add("locationCode" );
				
				RMCResourceServiceImpl ress = new RMCResourceServiceImpl();
				HashMap envMap = new HashMap();
				envMap.put("className", "IBM.EssStorageFacilityPartition");
				envMap.put("sessionScope", "LC");
		        ress.setEnvironment(envMap);
		        
		        Vector statics = new Vector();  
		        statics.addElement("Static"); 
		        statics.addElement("Dynamic");
		        
				Vector sfiResults = (Vector) ress.findAll(statics, null);
				
				if ((sfiResults == null) || (sfiResults.size() == 0)) {
					Trace.trace(TRACE_MASKT,
							"<->QRSFIServerManager.showLparControli: No valid IBM.EssStorageFacilityPartiton resource found");
					error = true;
				}
				else {
					error = queryForData("IBM.EssStorageFacilityPartition", getAttributeData(sfiResults, lparName));  
				}
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT,
						"!<-QRSFIServerManager.showLparControli:" + "caught Exception: "
								+ getStackTraceString(e));
				error = true;
			}
		}
		return error;

	}


	/**
	 * Show the LPAR Status Screen for the selected target.
	 * 
	 * @param gp
	 * @param target
	 * @param getStaticData
	 * @throws PanelDisplayException
	 */

	public void showLparControl(GUIProxyImpl gp, String target, boolean getStaticData)
			throws PanelDisplayException {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "->QRSFIServerManager.showLparControl");
		try {

			// Stored for the action methods and refresh, which call the proxy without receiving it
			// again.
			guiProxy_ = gp;
			boolean error = false;
			String message;

			// refresh passes false, so the per-server fields from the first call are reused and
			// only the dynamic state is queried again.
			if (getStaticData)
				error = getStaticData(target);

			if (error) {
				guiProxy_.showErrorMsg(ERROR_TITLE, FAILED_TO_RETRIEVE_LPARS_INFO, null, true);
				return;
			}

			// check if powered ON
			int sfiPowerStatus = isSFPoweredON(sf_mtms_);
			// isSFPoweredON gives -1 when the power state could not be read. Only a value that was
			// read and is not 0 stops here, so an unreadable state still lets the panel open.
			if (sfiPowerStatus != -1 && sfiPowerStatus != 0) {
				message = SF_POWERED_OFF_ERROR_MSG;
				guiProxy_.showErrorMsg(ERROR_TITLE, message, null, true);
				return;
			}
			HashMap statusMap0 = getAllStatusInfo(lparName0_, ms_mtms0_, serverId0_);
			HashMap statusMap1 = getAllStatusInfo(lparName1_, ms_mtms1_, serverId1_);
			// getAllStatusInfo returns null only when the lssyscfg query fails. Other failures
			// arrive as RmcException and are handled by the catch below.
			if (statusMap0 == null || statusMap1 == null) {
				guiProxy_.showErrorMsg(ERROR_TITLE, LPAR_ACTIVATION_STATE_UNAVAILABLE ,null,true);
				return;
			}
			// Every map getAllStatusInfo returns holds these four keys, so the casts and the
			// toString calls in the trace below do not meet null.
			Integer lparState0 = (Integer) statusMap0.get(PANELDATA_LPAR_STATE);
			Integer lparState1 = (Integer) statusMap1.get(PANELDATA_LPAR_STATE);
			Integer iml0 = (Integer) statusMap0.get(PANELDATA_IML_STATE);
			Integer iml1= (Integer) statusMap1.get(PANELDATA_IML_STATE);
			String partActivationState0 = (String) statusMap0.get(PANELDATA_PART_ACTV_STATE);
			String partActivationState1 = (String) statusMap1.get(PANELDATA_PART_ACTV_STATE);
			Boolean norsStart0 = (Boolean) statusMap0.get(PANELDATA_NO_RSSTART_STATE);
			Boolean norsStart1 = (Boolean) statusMap1.get(PANELDATA_NO_RSSTART_STATE);

			Trace.trace(TRACE_MASKT, "<->QRSFIManager.showLparControl: " + "lparInfo: [name="
					+ lparName0_ + ", sfi_mtms=" + sfi_mtms_ + ", lparState=" + lparState0
					+ ", partition running state= " + partActivationState0
					+" , noRsstartFile Exists= "+norsStart0.toString()+ " ]");

			Trace.trace(TRACE_MASKT, "<->QRSFIManager.showLparControl: " + "lparInfo: [name="
					+ lparName1_ + ", sfi_mtms=" + sfi_mtms_ + ", lparState=" + lparState1
					+ ", partition running state= " + partActivationState1
					+" , noRsstartFile Exists= "+norsStart1.toString()+ " ]");

			// getAdditionalInfo unboxes the states and sets addInfoMore_ and the three action
			// flags read just below. It must therefore run before validAction is chosen and before
			// addInfoMore_ is copied into the map.
			String addlInfo = getAdditionalInfo(lparState0, iml0, partActivationState0, lparState1);

			String iml0Status = getIMLStatusDisplayString(iml0, norsStart0, lparState0);
			String iml1Status = getIMLStatusDisplayString(iml1, norsStart1, lparState1);
			
			// The first true flag wins, checked in the order quiesce, shutdown, activate; with
			// none set the panel gets "none".
			String validAction = null;
			if (quiesce == true)
				validAction = "quiesce";
			else if (shutdown == true)
				validAction = "shutdown";
			else if (activate == true)
				validAction = "activate";
			else
				validAction = "none";


			// LinkedHashMap keeps the insertion order below, both for the proxy and for the trace
			// dump.
			LinkedHashMap panelMap = new LinkedHashMap();
			panelMap.put(PANELDATA_SFI_MTMS, sfi_mtms_);
			panelMap.put(PANELDATA_LPAR_NAME, lparName0_);
			panelMap.put(PANELDATA_PART_ACTV_STATE, partActivationState0);
			panelMap.put(PANELDATA_IML_STATE, iml0);
			panelMap.put(PANELDATA_LPAR_STATE, lparState0);
			panelMap.put(PANELDATA_NO_RSSTART_STATE, norsStart0);
			panelMap.put(PANELDATA_IML_STATUS_STR, iml0Status);
			panelMap.put(PANELDATA_EMPTY_ROW, " ");
			panelMap.put(PANELDATA_PARTNER_LPAR_NAME, lparName1_);
			panelMap.put(PANELDATA_PARTNER_PART_ACTV_STATE, partActivationState1);
			panelMap.put(PANELDATA_PARTNER_IML_STATE, iml1);
			panelMap.put(PANELDATA_LPAR_PARTNER_STATE, lparState1);
			panelMap.put(PANELDATA_PARTNER_NO_RSSTART_STATE, norsStart1);
			panelMap.put(PANELDATA_PARTNER_IML_STATUS_STR, iml1Status);
			panelMap.put(PANELDATA_EMPTY_ROW1, " ");
			panelMap.put(PANELDATA_ADDITIONALINFO, addlInfo);
			if (addInfoMore_ != null) {
				panelMap.put(PANELDATA_ADDITITONAL_INFO_MORE, addInfoMore_);
			}
			panelMap.put(PANELDATA_VALID_ACTION, validAction);

			// put this in a PanelMap
			setPanelMap(panelMap);

			// Builds a dump for the trace log; a null value prints as "null".
			Iterator iter = panelMap.keySet().iterator();
			String panelData = "";
			while (iter.hasNext()) {
				Object keyObj = iter.next();
				String key = keyObj.toString();
				String value = null;
				if (panelMap.get(key) != null) {
					value = panelMap.get(key).toString();
				}
				panelData += "    " + key + ": " + value + "\n";
			}
			Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.showLparControl: " + "panel map:\n" + panelData);
			guiProxy_.displayPanel(PANEL_NAME, panelMap, null, null);
			
			
			Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.showLparControl: " + "finished displaying panel... ");
			
		} catch (RmcException re) {
			// RmcException and CommandLineException become error dialogs carrying CALLER_ID. Any
			// other exception is rethrown as PanelDisplayException holding the stack trace text.
			Trace.trace(TRACE_MASKF, "!<-QRSFIServerManager.showLparControl:"
					+ "Caught RmcException: " + re.getMessage());
			guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_RMC, ERROR_MSG_LPARINFO_RMC, CALLER_ID, true);
		} catch(CommandLineException ce) {
			Trace.trace(TRACE_MASKF, "!<-QRSFIServerManager.showLparControl:"
					+ "Caught CommandLineException: " + ce.getMessage());
			guiProxy_.showErrorMsg(ERROR_TITLE_LPARINFO_SYS, ERROR_MSG_LPARINFO_SYS, CALLER_ID, true);
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKF, "!<-QRSFIServerManager.showLparControl:"
					+ "Caught Exception: " + getStackTraceString(e));
			throw new PanelDisplayException(getStackTraceString(e));
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<-QRSFIServerManager.showLparControl");
	}

            /**
             * Maps the pair (LPAR0 state, LPAR1 state) to a main text, a second line in
             * addInfoMore_ and the action flags. LPAR0 states 0, 1, 4, 8 and 9 open an inner
             * switch on LPAR1. LPAR0 states 2, 3, 5, 6 and 7 decide from LPAR0 alone and block
             * every action. Only the two states affect the result, plus partState0 in the text for
             * LPAR0 state 6. Examples: (0, 0) gives quiesce, (1, 1) gives shutdown, and (9, 9) is
             * the only pair that gives activate.
             */
            public String getAdditionalInfo(int lparState0, int iml0, String partState0, int lparState1) {
                // Cleared first so that a pair setting no second line does not show one from an
                // earlier call. The default text stays when LPAR0 matches no case.
                addInfoMore_ = null;
                String addInfo = "No additional information";
            	switch (lparState0) {
            
            	case 0: 
            		switch (lparState1)
            		{
            	case 0:
            			//both are online
             			addInfo = "Both LPAR's are online, valid action is Quiesce";
            			quiesce = true;
            			shutdown = false;
            			activate = false;
            	break;
            	// LPAR0 online with LPAR1 offline, fenced or not activated still allows quiesce.
            	case 1:
            	case 4:
            	case 9:
            		addInfo = " LPAR0 is online and  LPAR1 is either Offline or Fenced or Not_Activated";
            		addInfoMore_ = " Valid action is Quiesce SFI.";
            		quiesce = true;
            		shutdown = false;
            		activate = false;
            	break;
            	// LPAR1 in a transient state blocks every action. The same rule appears under
            	// LPAR0 states 1, 4, 8 and 9.
            	case 2:
            	case 3:
            	case 6:
            		addInfo = "LPAR1 is either Resuming or Quiescing or In_Progress mode";
            		addInfoMore_ = "No furthur actions are allowed. Refresh to see the status";
            		quiesce = false;
            		shutdown = false;
            		activate = false;
            	break;
            	case 5:
            		addInfo = " Battery is Charging";
            		addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            		quiesce = false;
            		shutdown = false;
            		activate = false;
            	break;
            	case 7:
            		addInfo = "LPAR1 is activating or resuming, RM on target is not yet running.";
            		addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            		quiesce = false;
            		shutdown = false;
            		activate = false;
            	break;
            	// LPAR1 at AIX_STARTED still allows quiesce here because LPAR0 is online.
            	case 8:
            		addInfo = "LPAR1 is running but not IML'ed because of norsStart. LPAR0 is Online  ";
            		addInfoMore_ = "Valid action is Quiesce SFI";
            		quiesce = true;
            		shutdown = false;
            		activate = false;
            	break;
            		}
            	break;
            
            	case 1: switch (lparState1)
            		{
            	// An online LPAR1 allows quiesce whether LPAR0 is offline, as here, or fenced,
            	// AIX_STARTED or not activated.
            	case 0:
            			addInfo = "LPAR0 is in service mode and LPAR1 is online.";
            			addInfoMore_ = "Valid action is Quiesce SFI";
            			quiesce = true;
            			shutdown = false;
            			activate = false;
            	break;
            	// Offline with offline allows shutdown. So do offline with not activated (case 9
            	// below) and the reverse pair (9, 1).
            	case 1:
                		addInfo = " Both LPAR's are in service mode.";
                		addInfoMore_ = "Valid action is Shutdown SFI";
        				shutdown = true;
        				quiesce = false;
        				activate = false;
    			break;
            	case 2:
            	case 3:
            	case 6:
                		addInfo = " LPAR1 is either Resuming or Quiescing or In_Progress mode";
                		addInfoMore_ = "No furthur actions are allowed. Refresh to see the status";
        				quiesce = false;
        				shutdown = false;
        				activate = false;
            	break;
            	case 4:
                		addInfo = "LPAR0 is in service mode and LPAR1 is fenced.";
                		addInfoMore_ = "No furthur actions are allowed. Refresh to see the status";
        				quiesce = false;
        				shutdown = false;
        				activate = false;
            	break;
            	case 5:
            			addInfo = " Battery is Charging";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 7:
            			addInfo = "LPAR1 is activating or resuming and RM on target is not yet running.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 8:
            			addInfo = "LPAR1 is running but not IML'ed because of norsStart. LPAR0 is in service mode  ";
            			addInfoMore_ = "No furthur actions allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 9:
            		   addInfo = "LPAR0 is in service mode and LPAR1 is not Activated.";
            		   addInfoMore_ = " Valid action is Shutdown SFI.";
            		   shutdown = true;
            		   quiesce = false;
            		   activate = false;
            	break;
            		}
            	break;
            
            	// LPAR0 states 2, 3, 5, 6 and 7 ignore LPAR1 and block every action.
            	case 2: 
            		    addInfo = "LPAR0 is Resuming.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 3:
            		    addInfo = "LPAR0 is Quiescing.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
           		        shutdown = false;
        			    activate = false;
            	break;
            	case 4:
                		switch (lparState1) 
                		{
            	case 0: 
            			addInfo = "LPAR0 is fenced and LPAR1 is Online.";
            			addInfoMore_ = "Valid action is Quiesce SFI";
            			quiesce = true;
            			shutdown = false;
            			activate = false;
            		    break;
            	case 1: 
            	case 9:
            			addInfo = "LPAR0 is fenced and  LPAR1 is either offline or not activated";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            			break;
            	case 2:
            	case 3:
            	case 6:
            			addInfo = "LPAR1 is either Resuming or Quiescing or In_Progress mode";
            			addInfoMore_ = "No Furthur actions are allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            			break;
            	case 5:
            			addInfo = " Battery is Charging";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            			break;
            	case 7:
            			addInfo = "LPAR1 is activating or resuming, RM on target is not yet running.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            			break;
            	case 8:
            			addInfo = "LPAR1 is running but not IML'ed because of norsStart. LPAR0 is fenced  ";
            			addInfoMore_ = "No furthur actions allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            			break;
            	case 4:
            			addInfo = "Both LPAR's are fenced.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            			break;
                		}
            	break;
            	case 5:
            			addInfo = " Battery is Charging";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
           		        activate = false;
            	break;
            	// partState0 is the state text from getAllStatusInfo, so an LPAR0 reported as
            	// "Shutting Down" gives "one of the LPAR's is Shutting Down.".
            	case 6:
            			addInfo = "one of the LPAR's is " + partState0+".";
        				addInfoMore_ = " No further actions are allowed. Refresh to see status";
            			quiesce = false;
        				shutdown = false;
    				    activate = false;
            	break;
            	case 7:
            			addInfo = "LPAR0 is either activating or resuming, RM on target is not yet running.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
           				shutdown = false;
            			activate = false;
            	break;
            	case 8:
                		switch (lparState1) 
                		{
            	case 0: addInfo = "One LPAR is online and other is in Running but IML is incomplete";
            			addInfoMore_ = "Valid action is Quiesce SFI";
            			quiesce = true;
            			shutdown = false;
            			activate = false;
            	break;
            	case 1:
            	case 4:
    					addInfo = "LPAR0 is operating but not IML'ed because of norsStart. LPAR1 is either  ";
    					addInfoMore_ = "Fenced or Offline. No furthur actions allowed";
    					quiesce = false;
    					shutdown = false;
    					activate = false;
            	break;
            	case 2:	
            	case 3: 
            	case 6:
            			addInfo = "LPAR1 is either Resuming or Quiescing or In_Progress mode";
            			addInfoMore_ = "No furthur actions are allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 5:
            			addInfo = " Battery is Charging";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 7:
            			addInfo = "LPAR1 is activating or resuming, RM on target is not yet running.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 8:
            			addInfo = "LPAR1 and LPAR0 are running but not IML'ed because of norsStart. ";
            			addInfoMore_ = "Valid action is Shutdown SFI";
            			quiesce = true;
            			shutdown = false;
           				activate = false;
            	break;
            	case 9:
            			addInfo = "LPAR0 is running but not IML'ed because of norsStart. LPAR1 is not activated  ";
            			addInfoMore_ = "No furthur actions allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = true;
        				activate = false;
            	break;
                		}
            	break;
            
            	case 9: 
            			switch (lparState1) {
            	case 0: 
            			addInfo = "LPAR0 is not activated and  LPAR1 is Online";
            			addInfoMore_ = "Valid action is Quiesce SFI";
            			quiesce = true;
        				shutdown = false;
        				activate = false;
            	break;
            	case 1: 
            			addInfo = "LPAR1 in service mode and  LPAR0 is  not activated";
        				addInfoMore_ = "Valid action is Shutdown SFI";
        				shutdown = true;
        				quiesce = false;
        				activate = false;
            	break;
            	case 2: 
            	case 3:	
            	case 6:
            			addInfo = "LPAR1 is either Resuming or Quiescing or In_Progress mode";
            			addInfoMore_ = "No furthur actions are allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break; 
            	case 4: 
            			addInfo = "LPAR0 is not activated and  LPAR1 is fenced";
            			addInfoMore_ = "No furthur actions are allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 5: 
            			addInfo = " Battery is Charging";
        				addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 7:
            			addInfo = "LPAR1 is either activating or resuming, RM on target is not yet running.";
            			addInfoMore_ = "No further actions are allowed. Refresh to see status.";
            			quiesce = false;
            			shutdown = false;
            			activate = false;
            	break;
            	case 8:
            			addInfo = "LPAR1 is running but not IML'ed because of norsStart. LPAR0 is not activated  ";
            			addInfoMore_ = "No furthur actions allowed. Refresh to see the status";
            			quiesce = false;
            			shutdown = true;
            			activate = false;
            	break;
            	// Activate is allowed only when both LPARs are not activated.
            	case 9: 
            			addInfo = "Both LPAR's are not activated";
            			addInfoMore_ = "Valid action is Resume SFI";
            			activate = true;
            			shutdown = false;
            			quiesce = false;
            	break;
            			}
            	break;
             }
            	return addInfo;
            }

	/**
	 * Query for the query information for Lpar Control
	 * 
	 * @param lparName
	 * @param ms_mtms
	 * @param serverId
	 * @return
	 * @throws RmcException
	 */
	public HashMap getAllStatusInfo(String lparName, String ms_mtms, String serverId)
			throws CommandLineException, RmcException {

		// -1 marks an unknown lparState, and the check after the branches throws if it is still
		// -1. rsQueryIMLComplete becomes -100 on the branches that skip the IML query.
		int rsQueryIMLComplete = -1;
		int lparState = -1;
		boolean norsStart = false;

		// status attributes of the target LPAR, populated inside this method
		HashMap lparStatusInfo = new HashMap(); 

		try {
			
			String selectStr = null;


			Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.getAllStatusInfo: "
					+ "querying TARGET lpar information, " + "" + lparName + ", ms_mtms = " + ms_mtms + ", server = " + serverId);

			if (TESTER)
				System.out.println("<->QRSFIServerManager.getAllStatusInfo: "
						+ "querying TARGET lpar information, " + "" + lparName + ", ms_mtms = " + ms_mtms + ", server = " + serverId);
			
			// The lssyscfg state picks the path. Not Activated gives NOT_ACTIVATED with no further
			// query. Running queries IML status and then the server state. Any other text gives
			// IN_PROGRESS. Failures go into the map as special IML values (254, 255, -200 to -203)
			// so the panel still opens.
			String lparRunState = null;
			try {
				lparRunState = getPartitionActivationState(ms_mtms,lparName);
			} catch (CommandLineException ce) {
				Trace.trace(TRACE_MASKT,
						"<-> QRSFIServerManager.getAllStatusInfo: "
								+ "caught Commandline excep when querying activationState");
				// The only null return; showLparControl then shows
				// LPAR_ACTIVATION_STATE_UNAVAILABLE.
				return null;
			}

			// getPartitionActivationState throws rather than return null, so lparRunState is set
			// here.
			if (lparRunState.equalsIgnoreCase(STATE_NOTACTIVATED)) {
				Trace.trace(TRACE_MASKT,
						"<-> RServerManager.getAllStatusInfo: "
								+ "lpar is not running, state = " + lparRunState);
				if (TESTER) {
					System.out.println("--QRSFIServerManager.getAllStatusInfo: "
							+ "lpar is not running, state = " + lparRunState);
				}

				lparState = NOT_ACTIVATED;
				rsQueryIMLComplete = -100;
				norsStart = false;

			} else if (lparRunState.equalsIgnoreCase(STATE_RUNNING)) {
				Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.getAllStatusInfo: "
						+ "lpar is running, state = " + lparRunState);
				if (TESTER) {
					System.out.println("-- QRSFIServerManager.getAllStatusInfo: "
							+ "lpar is running, state = " + lparRunState);
				}
	            // Select string shared by the IML and resource-status queries, e.g.
	            // storageFacilityMTMS=='M' && lparName=='L' && ActivePeerDomain=='D'. It depends
	            // on sf_mtms_ and activePeerDomain_ from getStaticData.
	            selectStr= "storageFacilityMTMS==\'" + this.sf_mtms_ + "\'"
                + " && lparName==\'" + lparName + "\'"
                + " && ActivePeerDomain==\'"+ activePeerDomain_+"\'";
				try{
		        rsQueryIMLComplete = queryIMLComplete(selectStr);
				}
				catch (RmcException rme)
				{
					String errMsg = rme.getMessage();
					// Failures are told apart by codes in the message text. 2610-426 or 2107-006
					// give RM_IN_PROGRESS with IML 255, 2107-004 gives RM_IN_PROGRESS with IML
					// 254, and anything else is rethrown. The search works because
					// queryIMLComplete keeps the inner text in its message. These early returns
					// leave out queryIMLCompleteInfo.
					if (errMsg.indexOf("2610-426") != -1 || errMsg.indexOf("2107-006") != -1)
					{
						Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: RM on target not is not running.");
						if (TESTER)
							System.out.println("!<--QRSFIServerManager.getAllStatusInfo: RM on target not is not running.");
						lparState = RM_IN_PROGRESS;
						lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, "Activating/Resuming");
						lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(255));
						lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
						lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
						return lparStatusInfo;
					}
					else if (errMsg.indexOf("2107-004") != -1)
					{
						Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: ServiceAction failed with Rnc=254.");
						lparState = RM_IN_PROGRESS;
						lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, "Activating/Resuming");
						lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(254));
						lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
						lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
						return lparStatusInfo;	
					}
					else {
						//problem with actually getting correct status
						if (TESTER)
							System.out.println("casey error: "+errMsg);
						throw new RmcException( "!--QRSFIServerManager.getAllStatusInfo: Caught Exception: "
								+ getStackTraceString(rme));

					}
				}
				// IML code 2 returns at once with BATTERY_CHARGING and the lssyscfg state, without
				// a server status or norsStart query.
				if (rsQueryIMLComplete == 2)
				{
					Trace.trace(TRACE_MASKT, "<->QRServerManager.getAllStatusInfo: "
							+ "Battery Charging, rsQueryIMLComplete = " + rsQueryIMLComplete);
					lparState = BATTERY_CHARGING;
					lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, lparRunState);
					lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(2));
					lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
					lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
					return lparStatusInfo;
				}
				// Codes 0 and 1 read the server state first. If that throws without 2107-004 in
				// its message, the map gets IN_PROGRESS with IML -201. With 2107-004 the code
				// falls back to queryResourceStatus.
				if (rsQueryIMLComplete == 0 || rsQueryIMLComplete == 1) {
					Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.getAllStatusInfo: "
							+ "cpss0 is available, rsQueryIMLComplete = "
							+ rsQueryIMLComplete);
					if (TESTER)
						System.out.println("--QRSFIServerManager.getAllStatusInfo: "
								+ "cpss0 is available, rsQueryIMLComplete = "
								+ rsQueryIMLComplete);
					try{
						lparState = getServerStatus(sf_mtms_, lparName);
						norsStart = lookForNoRsStartFile(lparName);
					}
					catch (RmcException rme)
					{
						String errMsg = rme.getMessage();
						Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: Exception caught "+" in getServerStaus: "+errMsg);
						if (TESTER)
							System.out.println("!<--QRSFIServerManager.getAllStatusInfo: "+"Exception caught in getServerStatus:"+errMsg);						
						if (errMsg.indexOf("2107-004") == -1)
						{
							Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: getServerStatus failed: queryResourceStatus also failed");
							Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: "+errMsg);
							lparState = IN_PROGRESS;
							lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, "Running- Server State unknown");
							lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(-201));
							lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
							lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
							return lparStatusInfo;
						}
						try
						{
							//see if you can get it through queryResourceStatus
							int rs = queryResourceStatus(selectStr,serverId, "s");
							if (rs == 1)
								lparState = OFFLINE;
							if (lparState == -1)
							{
								int rf = queryResourceStatus(selectStr,serverId,"f");
								if (rf == 1)
									lparState = FENCED;
							}
						}
						catch (RmcException rme2)
						{
							errMsg = rme.getMessage();
							if (TESTER)
								System.out.println("!<--QRSFIServerManager.getAllStatusInfo: getServerStatus failed: queryResourceStatus also failed");
							if (TESTER)
								System.out.println("!<--QRSFIServerManager.getAllStatusInfo: "+errMsg);
							Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: getServerStatus failed: queryResourceStatus also failed");
							Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: "+errMsg);
							lparState = IN_PROGRESS;
							lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, "Running- Server State unknown");
							// -200 marks the case where both getServerStatus and the
							// resource-status fallback failed.
							lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(-200));
							lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
							lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
							return lparStatusInfo;
						}
						
						norsStart = lookForNoRsStartFile(lparName);
						// Neither offline nor fenced: the state is AIX_STARTED when norsStart is
						// found and IN_PROGRESS otherwise.
						if (lparState == -1)
						{
							if (norsStart)
								lparState = AIX_STARTED;
							else
								lparState = IN_PROGRESS;
						}
					}
						
					Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.getAllStatusInfo: "
							+ "lparState = " + lparState);	

					if (TESTER) 
						System.out.println("--QRSFIServerManager.getAllStatusInfo: "
								+ "lparState = " + lparState);	
					
				}
				else 
				{
				// Any IML code other than 0, 1 or 2 asks for resource status first. A failure
				// without 2107-005 in the message gives IML -202. With 2107-005, getServerStatus
				// is tried, and its failure gives -203.
				Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.getAllStatusInfo: "
						+ "cpss0 is unavailable, rsQueryIMLComplete = "
						+ rsQueryIMLComplete);
				if (TESTER) 
					System.out.println("--QRSFIServerManager.getAllStatusInfo: "
							+ "cpss0 is unavailable, rsQueryIMLComplete = "
							+ rsQueryIMLComplete);
				try {
					int rs = queryResourceStatus(selectStr,serverId, "s");
					if (rs == 1)
						lparState = OFFLINE;
					if (lparState == -1)
					{
						int rf = queryResourceStatus(selectStr,serverId,"f");
						if (rf == 1)
							lparState = FENCED;
					}
				}
				catch (RmcException rme)
				{
					String errMsg = rme.getMessage();
					System.out.println("Error when running queryResourceStatus is : "+errMsg);
					if (errMsg.indexOf("2107-005") == -1)
					{
						Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: queryResourceStatus failed: and 2107-005 not found in Exception ");
						Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: "+errMsg);
						lparState = IN_PROGRESS;
						lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, "Running- Server State unknown");
						lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(-202));
						lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
						lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
						return lparStatusInfo;
					} else {
						Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: "+errMsg);
						try{
							lparState = getServerStatus(sf_mtms_, lparName);
						}
						catch (Exception rme2)
						{
							System.out.println("!<--QRSFIServerManager.getAllStatusInfo: "+rme2.getMessage());
							Trace.trace(TRACE_MASKF, "!<-->QRSFIServerManager.getAllStatusInfo: queryResourceStatus failed: getServerStatus also Failed  ");
							Trace.trace(TRACE_MASKF, "!<-->QRSFIServerManager.getAllStatusInfo: "+errMsg);
							lparState = IN_PROGRESS;
							lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, "Running- Server State unknown");
							lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(-203));
							lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
							lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));
							return lparStatusInfo;
						}
					}
				}
					// Runs after both the resource-status and the getServerStatus outcomes. A
					// state still at -1 becomes AIX_STARTED or IN_PROGRESS by the norsStart
					// result.
					norsStart = lookForNoRsStartFile(lparName);
					if (lparState == -1)
					{
						if (norsStart) 
							lparState = AIX_STARTED;
						else 
							lparState = IN_PROGRESS;
					}		
						
					Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.getAllStatusInfo: "
							+ "lparState = " + lparState);
					if (TESTER) 
						System.out.println("--QRSFIServerManager.getAllStatusInfo: "
								+ "lparState = " + lparState);
				}	

			} else {
				Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.getAllStatusInfo: "
						+ "lpar is in some progress, state = " + lparRunState);
				if (TESTER)
					System.out.println("--QRSFIServerManager.getAllStatusInfo: "
							+ "lpar is in some progress, state = " + lparRunState);
				lparState = IN_PROGRESS;
				rsQueryIMLComplete = -100;

			}
			// Reached only when a query path left the state unset; the throw is caught below and
			// wrapped again.
			if (lparState == -1) {
				throw new RmcException("!<--QRSFIServerManager.getAllStatusInfo: lpar status could not be identified");
			}
			

			// Display string for the normal path; for example, a not activated LPAR yields "IML
			// Incomplete(-100)".
			lparStatusInfo.put("queryIMLCompleteInfo", getIMLStatusDisplayString(new Integer(rsQueryIMLComplete), new Boolean(norsStart), lparState));
			lparStatusInfo.put(PANELDATA_PART_ACTV_STATE, lparRunState);
			lparStatusInfo.put(PANELDATA_IML_STATE, new Integer(rsQueryIMLComplete));
			lparStatusInfo.put(PANELDATA_LPAR_STATE, new Integer(lparState));
			lparStatusInfo.put(PANELDATA_NO_RSSTART_STATE, new Boolean(norsStart));

		}

		catch (Exception e) {
			// Every exception from the block, including the RmcExceptions thrown on purpose above,
			// leaves as a new RmcException whose message holds the full stack trace text.
			Trace.trace(TRACE_MASKF, "!<--QRSFIServerManager.getAllStatusInfo: "
					+ "Caught Exception: " + getStackTraceString(e));
			throw new RmcException(
					"!--QRSFIServerManager.getAllStatusInfo: " + "Caught Exception: "
							+ getStackTraceString(e));

		}

		return lparStatusInfo;

	}

	/**
	 * @param selectStr
	 * @param lparName
	 * @param rsrcType
	 * @return
	 * @throws RmcException
	 */
	public int queryResourceStatus(String selectStr,String lparName,String rsrcType) throws RmcException {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<-QRSFIServerManager.queryResourceStatus() ");
		int returnCode = -1;

		try {

			// The resource name is "cpserver" followed by the second argument. getAllStatusInfo
			// passes serverId, so "0" gives "cpserver0", and it passes "s" or "f" as the type.
			CtDataType[] inputData = {
					new CtString("cpserver"+lparName),
					new CtString(rsrcType) };
 			Map rs = runEssServerAction(selectStr,
					"queryResourceStatus", inputData);
 
			returnCode = ((CtInt32) rs.get("returnCode")).getData();
			Trace.trace(TRACE_MASKT, "-- QRSFIServerManager.queryResourceStatus: "
					+ "resource status: " + returnCode);
 

			// Only 0 and 1 are returned; 252, 253, 254 and every other code throw. The catch below
			// wraps that throw again with its stack trace, so callers see the code only inside the
			// message text.
			if (returnCode != 0 && returnCode != 1)
			{ 
				if (returnCode == 252) { 
					throw new RmcException("!<- QRSFIServerManager.queryResourceStatus: error code = 255, ioctl call failed");
				} else if (returnCode == 253) { 
					throw new RmcException("!<- QRSFIServerManager.queryResourceStatus: error code = 253,  Invalid command option");
				} else if (returnCode == 254) {
					throw new RmcException("!<- QRSFIServerManager.queryResourceStatus: error code = 253,  MLE error detected by this function");
				}
			
				throw new RmcException("!<- QRSFIServerManager.queryResourceStatus: return code = " + returnCode +", unknown status");
			}

		} catch (Exception e) {
			if (TESTER) 
				System.out.println("QRSFIServerManager.queryResourceStatus: Caught exception: "+getStackTraceString(e));
			Trace.trace(TRACE_MASKF, "!<- QRSFIServerManager.queryResourceStatus: "
					+ "Caught Exception: " + getStackTraceString(e));
			throw new RmcException(getStackTraceString(e));
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<-QRSFIServerManager.queryResourceStatus() : " + "returnStatus: " + returnCode);

		return returnCode;
	}


	/**
	 * Runs the queryIMLCompleteStatus action on the one IBM.EssServer matched by selectStr and
	 * returns its returnCode. getAllStatusInfo treats 0 and 1 as available, 2 as battery charging
	 * and any other value as unavailable. A missing returnCode or any failure is rethrown with the
	 * inner exception's text appended, which keeps error codes searchable by the caller.
	 */
	public int queryIMLComplete(String selectStr) throws RmcException {

		int rsQueryIMLComplete = -1;

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"->QRSFIServerManager.queryIMLComplete() : " + "selectStr: " + selectStr);
		try {

			if (TESTER)
				System.out.println("--QRSFIServerManager.queryIMLComplete: "
						+ "checking cpss0 availability for lpar: " + selectStr + ".......");

			Map[] hostResponse = runEssServerResourceAction(
					"queryIMLCompleteStatus", selectStr);
			
			// runEssServerResourceAction has already required exactly one response map, so index 0
			// exists.
			CtInt32 iml = (CtInt32) hostResponse[0]
					.get("returnCode");
			if (iml != null)
				rsQueryIMLComplete = iml.getData();
			else
				throw new RmcException("!<--QRSFIServerManager.queryIMLComplete: could not get status");


		} catch (Exception e) {
			if (TESTER)
				System.out.println("QRSFIServerManager.queryIMLComplete: Caught exception: "+e.getMessage());
			Trace.trace(TRACE_MASKF, "!<- QRSFIServerManager.queryIMLComplete: "
					+ "Caught Exception: " + getStackTraceString(e));
			throw new RmcException("!<- QRSFIServerManager.queryIMLComplete: "+"Caught Exception: "+e);
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<-QRSFIServerManager.queryIMLComplete() : "
							+ "imlstate: " + rsQueryIMLComplete);

		return rsQueryIMLComplete;
	}

	/**
	 * @param sfi_mtms
	 * @param lparName
	 * @return
	 * @throws RmcException
	 */
	public int getServerStatus(String sfi_mtms, String lparName) throws RmcException {
		// Builds the same three-part select string as getAllStatusInfo with the given MTMS
		// (callers pass sf_mtms_) and asks QueryRMC for the server status. Anything other than
		// exactly one result throws RmcException. The single value becomes lparState in
		// getAllStatusInfo.
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "->QRSFIServerManager.getServerStatus");

		int serverState[] ;
		String selectStr = null;
		selectStr= "storageFacilityMTMS==\'" + sfi_mtms + "\'"
        + " && lparName==\'" + lparName + "\'"
        + " && ActivePeerDomain==\'"+ activePeerDomain_+"\'";
		
			serverState = QueryRMC.getServerStatus( new String[]{ new String(selectStr)} );

		//
		// Check the size here
		//
		if (serverState.length != 1) 	{
			Trace.trace(TRACE_MASKT, "!<--QRSFIServerManager.getServerStatus: "
					+ "Query returned " + serverState.length + " resources");
			throw new RmcException("!<--QRSFIServerManager.getServerStatus: "
					+ "Query returned " + serverState.length + " resources");
		}

		Trace.trace(TRACE_MASKT, "--QRSFIServerManager.queryLparName: "
				+ "lpar state =  " + serverState[0]);

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-QRSFIServerManager.getServerStatus");
		return serverState[0];

	}

	/**
	 * @param select
	 * @param action
	 * @param inputData
	 * @return
	 * @throws RmcException
	 */
	public Map runEssServerAction(String select, String action,
			CtDataType[] inputData) throws RmcException {

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.runAction(" + select
					+ ")");

		// Finds IBM.EssServer resources in DM scope that match select and requires exactly one.
		// Errors attached to the bean are joined as "Error id =N" plus message and thrown.
		// Otherwise the action is invoked with inputData as structured data and checked by
		// MmIndependentFru.checkRMCResponse. Exactly one response map must come back, and that map
		// is returned. Every failure, including the PanelDisplayException for more than one match,
		// leaves as RmcException carrying the stack trace text.
		Map[] predResult = null;
		RMCResourceServiceImpl rsServ = new RMCResourceServiceImpl();

		try {

				HashMap envMap = new HashMap();
			    envMap.put("className", "IBM.EssServer");
    			envMap.put("sessionScope", "DM");
			    rsServ.setEnvironment(envMap);


			Collection resCol = rsServ.findByCriteria(select, null);

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT,"<->QRSFIServerManager.runAction() found resources "
						+ resCol.toString());
			if (TESTER)
				System.out.println("QRSFIServerManager.runAction() found resources "
						+ resCol.toString());

			if (resCol.size() == 0) {
				throw new RmcException("! QRSFIServerManager.runAction(), runAction was not executed");
			} else if (resCol.size() > 1)
				throw new PanelDisplayException("Query returned "
						+ resCol.size() + " resources");

			RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) resCol.iterator().next();
			
			if (TESTER)
				System.out.println("QRSFIServerManager.runAction: "+"checking errors .... ");
			
			Vector errorInfo = dbean.getErrors();

			if (errorInfo != null && errorInfo.size() > 0) {
				String errStr = "";

				for (int errNbr = 0; errNbr < errorInfo.size(); errNbr++) {

					RMCErrorInfo errInfo = (RMCErrorInfo) errorInfo.elementAt(errNbr);

					// Null entries in the error list are skipped.
					if (errInfo == null) {
						continue;
					}
					int errId = errInfo.getErrorId();

					errStr = errStr + "Error id =" + errId + "\n"
							+ errInfo.getErrorMessage();

				}

				if (errStr.length() > 0) {
					Trace.trace(TRACE_MASKD, "!<--QRSFIServerManager.runAction(), errorinfo: "
							+ errStr);
					if (TESTER)
						System.out.println("!<--QRSFIServerManager.runAction(), errorinfo: "+errStr);

					throw new RmcException(errStr);
				}
			} else {

				if (TESTER)
					System.out.println("QRSFIServerManager.runAction: "
							+ "no errors found, invoking " + action);
				CtStructuredData inputStructuredData = new CtStructuredData(inputData);
				ISvlPrimaryKey key = dbean.getPrimaryKey();

				if (TESTER)
					System.out.println("QRSFIServerManager.runAction: "
							+ "dbean = >>" + dbean.toString() + "<<");
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.runAction()  "
							+ "resource handle= >>" + key + "<<");
				if (TESTER)
					System.out.println("--QRSFIServerManager.runAction()  "
							+ "resource handle = >>" + key + "<<");

				predResult = rsServ.invokeAction(action, key,inputStructuredData);
				MmIndependentFru.checkRMCResponse(predResult);

				if (predResult == null || predResult.length != 1) {
					String msg = "--QRSFIServerManager.runAction(): "
							+ "Host Response "
							+ ((predResult == null) ? "is NULL" : predResult.length
									+ " items");

					if (TESTER)
						System.out.println(msg);
					throw new RmcException(msg);
				}

				Trace.trace(TRACE_MASKT, "<-->QRSFIServerManager.runAction()  "
						+ "hostResponse[0] key");
				Trace.trace(TRACE_MASKT, "       "
						+ predResult[0].keySet().toString());
				if (TESTER)
					System.out.println("--QRSFIServerManager.runAction()  "
							+ "hostResponse[0] key = "
							+ predResult[0].keySet().toString());

			}

		} catch (Exception e) {
			throw new RmcException(getStackTraceString(e));
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.runAction: ");

		return predResult[0];
	}
	
	/**
	 * @param actSFI_mtms
	 * @param lparName
	 * @param lparId
	 * @return
	 * @throws RmcException
	 */
	public int getLparStatus(String actSFI_mtms, String lparName, String lparId)
			throws RmcException {
		// Selects by facility MTMS, LPAR name and lparId instead of the peer domain. It runs the
		// getServerStatus action with two CtInt32 inputs of 1 and returns serverStatus from the
		// response. The -111 start value is never returned, because a missing serverStatus throws.
		String selectStr = "storageFacilityMTMS==\'" + actSFI_mtms + "\'"
		+ " && lparName==\'" + lparName + "\'"
		+ " && lparId==\'" + lparId + "\'";
		
		
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.getLparStatus("
					+ selectStr + ")");

		int lparStatus = -111;
		
		Map lparResult;
		CtInt32 inputData[] = new CtInt32[2];
		inputData[0] = (new CtInt32(1));
		inputData[1] = (new CtInt32(1));

		lparResult = runEssServerAction(selectStr,
				"getServerStatus", inputData);

		CtInt32 result = (CtInt32) lparResult.get("serverStatus");
		if (result != null) {
			lparStatus = result.getData();
		}   
		else {
			throw new RmcException("!<-QRSFIServerManager.getLparStatus: "
					+ "serverStatus was not found");
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- QRSFIServerManager.getLparStatus: ");
		return lparStatus;
	}

    /**
     * Runs lssyscfg on the managed system with only the state field and a filter on the LPAR name,
     * and returns the output trimmed, so "Running\n" becomes "Running". A null output, a non-zero
     * return code or any other failure becomes a CommandLineException holding the stack trace
     * text.
     */
    public String getPartitionActivationState(String ms_mtms, String lparName) throws CommandLineException
    {   
    	
    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "->QRSFIServerManager.getPartitionActivationState");

        String result=null;
        
        try {
        String filter = "\"lpar_names=" + lparName + "\"";
        result = executeScript(new String[] { "/opt/hsc/bin/lssyscfg", "-r", "lpar", "-m", ms_mtms, "-F", "state", "--filter", filter });
        if (result == null)
        {
        	Trace.trace(TRACE_MASKT, "!<-QRSFIServerManager.getPartitionActivationState: partition activation state is null");
        	throw new CommandLineException("!<-QRSFIServerManager.getPartitionActivationState: state is null");
        }
        }
        catch (Exception e)
        {
        	throw new CommandLineException(getStackTraceString(e));
        }
        Trace.trace(TRACE_MASKT, "!<-QRSFIServerManager.getPartitionActivationState: partition activation state = "+result.trim());

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-QRSFIServerManager.getPartitionActivationState");

        return result.trim();
    }

	/**
	 * @param cmdArray
	 * @return
	 * @throws CommandLineException
	 */
	private String executeScript(String[] cmdArray) throws CommandLineException {

		// Stdout is returned only for return code 0; any other code throws with the combined
		// output. The catch also wraps that throw, so callers get a CommandLineException whose
		// message is a stack trace containing the first text.
		String output = null;
		try {
			CommandLineData clData = CommandLineUtilities.executeCmd(cmdArray);
			int rc = clData.getReturnCode();
			if ( rc == 0) {
				output = clData.getStdout();
			}
			else {
				String cmdOut = clData.getTotalOut();
				Trace.trace(TRACE_MASKF, "!<-QRSFIServerManager.executeScript: "
						+ "Error return code = " + rc + ": " + cmdOut);
				if (TESTER) System.out.println("!<-QRSFIServerManager.executeScript: "
						+ "Error return code = " + rc + ": " + cmdOut);
				throw new CommandLineException("!<-QRSFIServerManager.executeScript: "
						+ "Error return code = " + rc + ": " + cmdOut);
			}
		} catch (Exception e) {
			throw new CommandLineException(getStackTraceString(e));
		}

		return output;
	}

	/**
	 * @return
	 * @throws PanelDisplayException
	 */
	public int quiesce() throws PanelDisplayException {
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.quiesce");
		// Returns NOERROR_DONTEXIT, ERROR_QUIESE or, in TESTER mode, UNKNOWN_ERROR_QUIESE. It
		// reads norsStart and both activation states, confirms with the user, and runs
		// QuiesceSFIThread against a Running LPAR under a 20-minute timer. It then maps the
		// thread's code, and on a timeout or code 1 it runs startdump on both LPARs. It needs the
		// proxy and per-server fields from showLparControl.
		int ismReturnCode = NOERROR_DONTEXIT;
		String msgID = null;
		boolean quiesceConfirmed;
		try {
			boolean busyDlgOpened = false;
			
			if (!TESTER) guiProxy_.startBusyDlg(TITLE_QUIESCE_SERVER, QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
			busyDlgOpened = true;
			
			//determine if norsStart files exist in both LPAR's
			boolean norslpar0 = lookForNoRsStartFile(lparName0_,true);
			boolean norslpar1 = lookForNoRsStartFile(lparName1_,true);
			
			//Get Current Status of both partitions
			String lparRunState0 = getPartitionActivationState(ms_mtms0_,lparName0_);
			String lparRunState1 = getPartitionActivationState(ms_mtms1_,lparName1_);
			
			//confirm with user 
			if (TESTER) quiesceConfirmed = true;
			else if (!( norslpar0 || norslpar1 ))
        	{
        		if (busyDlgOpened && ! TESTER) guiProxy_.endBusyDlg("resumebusy");
        		busyDlgOpened = false;
        		quiesceConfirmed = guiProxy_.showConfirmMsg(CONFIRM_TITLE_QUIESCE, CONFIRM_MSG_QUIESCE, null);  
        	}
            else 
            {
        		if (busyDlgOpened) guiProxy_.endBusyDlg("resumebusy");
				busyDlgOpened = false;
				quiesceConfirmed = guiProxy_.showConfirmMsg(CONFIRM_TITLE_QUIESCE, CONFIRM_MSG_QUIESCE_NORSSTART_EXISTS, null);  
            }

			if (quiesceConfirmed) {

				if (!TESTER) {
					guiProxy_.startBusyDlg(TITLE_QUIESCE_SERVER, QUIESCE_BUSYDLG_INFO, "quiesce" );
				}
				busyDlgOpened = true;
			    boolean runFHD = false;
			    int retCode;
				QuiesceSFIThread quiesceSFITh = null;
				
				// LPAR0 is the target when it is Running, else LPAR1. When neither is Running, an
				// error is shown and NOERROR_DONTEXIT is returned with nothing started.
				if (lparRunState0.equalsIgnoreCase(STATE_RUNNING)) 
					quiesceSFITh = new QuiesceSFIThread(sfi_mtms_, lparLocationCode0_, serverId0_,TESTER);
				else if (lparRunState1.equalsIgnoreCase(STATE_RUNNING)) {
					quiesceSFITh = new QuiesceSFIThread(sfi_mtms_, lparLocationCode1_, serverId1_,TESTER);
				}
				else {
					if (busyDlgOpened && ! TESTER) guiProxy_.endBusyDlg("quiesce");
					guiProxy_.showErrorMsg(ERROR_TITLE, SFI_CANNOT_BE_QUIESCED_MSG, null, true);
					return ismReturnCode;	
				}
				  // The constructor argument 1,200,000 ms is 20 minutes. The loop sleeps 30,000 ms
				  // between checks and ends once either thread is no longer alive.
				  QuiesceSFITimer quiesceSFITim = new QuiesceSFITimer(1200000); //wait 20 min

				  quiesceSFITim.start();
				  quiesceSFITh.start();

				 
				  while (quiesceSFITh.isAlive() && quiesceSFITim.isAlive()) 
				    {
				    	  // wait 30 sec in between quiesce checks
				    	  Thread.sleep(30000);
				    }
				  // If the quiesce thread is still alive, the timer ended first, so the thread is
				  // interrupted and the startdump path follows. Otherwise the timer is interrupted
				  // and the thread's code decides.
				  if (quiesceSFITh.isAlive()) 
				    {
				    quiesceSFITh.interrupt();
				     runFHD  = true;
				    }
				  else {
				    if (quiesceSFITim.isAlive())
				    	quiesceSFITim.interrupt();
				       
				    retCode = quiesceSFITh.returnValue_;
				    Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.quiesce: "+
				    		"return val from Quiesce Thread: "+retCode);
					if (TESTER) System.out.println("<-> QRSFIServerManager.quiesce: "+
							"return val from Quiesce Thread: "+retCode);
				    
				    // Codes 4, 2, 129 and 254 become ERROR_QUIESE, and 1 leads to startdump. Any
				    // other non-zero code becomes UNKNOWN_ERROR_QUIESE, and 0 waits 60,000 ms
				    // before the started message.
				    if (retCode == 4  
				    		|| retCode == 2 
				    		|| retCode == 129 
				    		|| retCode == 254){
				    	ismReturnCode = ERROR_QUIESE;
				    }
				    else if(retCode == 1){
						runFHD = true;	
				    }   
				    else if (retCode != 0) {
				    	ismReturnCode = UNKNOWN_ERROR_QUIESE;
				    }
				    else if (retCode == 0) {
						// wait one minute
						Thread.sleep(60000);	
				    }
				  }
				  if (runFHD)
				    {
				      if (busyDlgOpened && ! TESTER) {
				    	  guiProxy_.endBusyDlg("quiesce");
				    	  busyDlgOpened = false;
				      }
				      Trace.trace(TRACE_MASKT, "Quiesce command on SFI failed.....so attempting the FHD on both paritions");

				    	  // returnValue_ 1 selects the ioctl failure message with the thread's
				    	  // ioctlError appended after "^", or a space when it is negative. A
				    	  // timeout shows QUIESCE_HANGED_SFI_MSG instead.
				    	  if (quiesceSFITh.returnValue_ == 1)
				    	  {
				    		  int error = quiesceSFITh.ioctlError;
				    		  String errorStr;
				    		  if (error >= 0) 
				    			  errorStr = Integer.toString(error);
				    		  else errorStr = " ";
				    		  msgID = QUIESCE_SFI_IOCTL_FAILURE_MSG + "^" + errorStr;
							 guiProxy_.showGeneralMsg(ERROR_TITLE_QUIESCE, msgID, null);
				    	  }
				    	  else 
					  {
					      msgID = QUIESCE_HANGED_SFI_MSG;
					      guiProxy_.showGeneralMsg(ERROR_TITLE_QUIESCE, msgID, null);
					  }

				    	  busyDlgOpened = true;
				    	  if (!TESTER) {
				    		  guiProxy_.startBusyDlg(TITLE_QUIESCE_SERVER, RUNNING_FHD_INFO, "quiesce");
				    	  }

								// startdump runs on LPAR1 only after it returned 0 on LPAR0. After
								// both succeed, both activation states are polled until both read
								// Not Activated.
								if (runFHD(ms_mtms0_, lparName0_) == 0) {
								    if (runFHD(ms_mtms1_, lparName1_) == 0) {
								    	long ent_cnt = 0;
								    	while (true) {
								    	Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.quiesce: " + 
								    			"checking partiton activation state after FHD");

										String lparRunState0PostFHD = getPartitionActivationState(ms_mtms0_,lparName0_);
										String lparRunState1PostFHD = getPartitionActivationState(ms_mtms1_,lparName1_);
								    	
										if (lparRunState0PostFHD.equalsIgnoreCase(STATE_NOTACTIVATED) && 
												lparRunState1PostFHD.equalsIgnoreCase(STATE_NOTACTIVATED))
										{
											guiProxy_.showGeneralMsg(TITLE_QUIESCE_SERVER, 
									 				  FHD_ISSUED_SUCCESSFULLY, 
									 				  null);
											break;	
										}
										else
										{
											// ent_cnt counts minutes waited, adding 5 per 300,000
											// ms sleep, and is tested before it grows. It reads 0,
											// 5, 10, 15 and 20 on the first five checks and 25 on
											// the sixth. So after 25 minutes of waiting,
											// shutdown(false) shuts both LPARs down without
											// asking.
											if (ent_cnt > 20) {
												int status = -1;
												status = shutdown(false);
												busyDlgOpened = false;
												if (status != 0)
										    	  guiProxy_.showErrorMsg(TITLE_QUIESCE_SERVER, FHD_SHUTDOWN_FAILED, null, true);
												break;
											}		
					 	    				if (TESTER) System.out.println("partitions still running. wait for 5 min");
					 				    	else Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.quiesce: " +
					 				    		"partitions still running after fhd. wait for 5 more min");
					 				    	ent_cnt += 5;

					 				        // wait for 5 min
					 				        Thread.sleep(300000);
										}
									    }
								    }
								    else {
								      guiProxy_.showErrorMsg(ERROR_TITLE, FHD_ATTEMPT_FAILED1_SUCCESS0, null, true);
								    }
								  }
							      else
							      {
								    guiProxy_.showErrorMsg(ERROR_TITLE, FHD_ATTEMPT_FAILED0, null, true);
							      }
				    	  	if (busyDlgOpened && ! TESTER) {
								guiProxy_.endBusyDlg("quiesce");
								busyDlgOpened = false;
								}
	
				    	  // This path keeps ismReturnCode at NOERROR_DONTEXIT; the outcome is
				    	  // reported only through dialogs.
				    	  return ismReturnCode;
				    }
				  else if (ismReturnCode == ERROR_QUIESE) {
				    if (busyDlgOpened && ! TESTER) {
	    			  guiProxy_.endBusyDlg("quiesce");
				      busyDlgOpened = false;
	    		    }
				    if (TESTER) System.out.println("Error occured while quiesceing SFI");
				    else {
				      // The thread's errorCode is appended after "^", or a space when it is
				      // negative.
				      retCode = quiesceSFITh.errorCode;
				      String errorStr;
				      if (retCode >= 0) 
				    	  errorStr = Integer.toString(retCode);
				      else errorStr = " ";
					  msgID = ( CANNOT_QUIESCE_LPARS_INVALID_STATE + "^" + errorStr );
				      guiProxy_.showErrorMsg(ERROR_TITLE, msgID, null, true);
				      Trace.trace(TRACE_MASKT, "!<->QRSFIServerManager.quiesce: " +
				    	  "ERROR occured while quiesceing SFI :10");
				      return ismReturnCode;
				    }}

				    else if (ismReturnCode == UNKNOWN_ERROR_QUIESE) {
				      if (busyDlgOpened && ! TESTER) {
	    			  guiProxy_.endBusyDlg("quiesce");
				      busyDlgOpened = false;
	    		    }
				      if (TESTER) System.out.println("Error occured while quiesceing SFI");
				      else {
				    	  guiProxy_.showErrorMsg(ERROR_TITLE, UNEXPECTED_ERROR_ENCOUNTERED_QUIESCEING_SFI, null, true);
				    	  Trace.trace(TRACE_MASKT, "!<->QRSFIServerManager.quiesce: " +
				        		  "ERROR occured while quiesceing SFI :10");
				          // Outside TESTER mode the unknown-code case returns ERROR_QUIESE. In
				          // TESTER mode both error branches fall through to the end.
				          return ERROR_QUIESE;
				      }}
				    if (busyDlgOpened && ! TESTER) {
		    			  guiProxy_.endBusyDlg("quiesce");
						busyDlgOpened = false;
		    		    }
				 
				    if (ismReturnCode == ERROR_EXIT) {
				    	return ismReturnCode;
				    }
				    if (!TESTER && ismReturnCode != ERROR_QUIESE) {
				      guiProxy_.showGeneralMsg(QUIESCE_STARTED_TITLE, 
				    		  QUIESCE_STARTED_INFO, null);
				    }
				    Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.quiesce: " 
				               +"quiesce started on SFI" );
				    if (TESTER) System.out.println("finished quiescing SFI");

			}              }       
		catch (Exception e) {
			// Any exception, including an interrupted sleep, is rethrown as PanelDisplayException
			// with the stack trace text.
			throw new PanelDisplayException(getStackTraceString(e));
		}
	    
	    if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.quiesce");
		return ismReturnCode;
	}

	
	
	/**
	 * Accepts exactly one element; null, empty or more than one element throws RmcException.
	 */
	private void checkResultSize(Map[] hostResponse) throws RmcException {
		if (hostResponse != null && hostResponse.length != 0) {
    		if ( hostResponse.length > 1 ){
    			if (TESTER) System.out.println("!--QRSFIServerManager.checkResultSize: Query returned " + hostResponse.length + " objects");
    			throw new RmcException("!<-QRSFIServerManager.checkResultSize: "
    					+ "Query returned " + hostResponse.length + "objects");
    		}
    	}
    	else {
			Trace.trace(TRACE_MASKF, "!<-QRSFIServerManager.checkResultSize; " + "Objects not found.");
			if (TESTER) System.out.println("!<-QRSFIServerManager.checkResultSize: Object not found");
			throw new RmcException("!<-QRSFIServerManager.checkResultSize: "
					+ "Object not found");
    	}		
	}

    /**
     * Works in two steps on IBM.EssServer. First a domain-wide query (isDomainLocal false, DM
     * scope) reads locationCode, storageFacilityImageMTMS and server of the one resource matching
     * selectString. Then ResourceActionUtilities.runLparResourceAction runs with those values and
     * the server number as a single CtInt32 argument. Both the query result and the action
     * response must hold exactly one map, and any failure is wrapped in RmcException.
     */
    private Map[] runEssServerResourceAction(String action,
			String selectString) throws RmcException
	{
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.runEssServerResourceAction("+action+")");

		Map[] rm = null;
        try {
			Vector attrNames = new Vector();
        	attrNames.add("locationCode");
        	attrNames.add("storageFacilityImageMTMS");
        	attrNames.add("server");
        	
			if (TESTER) System.out.println(" action: "+action+"..... selectString = "+selectString);
        	Map[] resmgrResult = queryResourceManager("IBM.EssServer",
        			attrNames, selectString, false );

        	checkResultSize(resmgrResult);

			if (TESTER) System.out.println("getting resource map info ....");
			Iterator resIter = resmgrResult[0].keySet().iterator();
			String resMapData = "";
			while (resIter.hasNext())
			{
				Object resKeyObj = resIter.next();
				String key = resKeyObj.toString();
				String value = resmgrResult[0].get(key).toString();
				resMapData += "    "+key+": "+value+"\n";
			}
			Trace.trace(TRACE_MASKF, "<-> QRSFIServerManager.runEssServerResourceAction: "+"resource map info >>\n"+resMapData+" <<");
			if (TESTER) System.out.println("-- QRSFIServerManager.runEssServerResourceAction: "+"resource map info >>\n"+resMapData+" <<");


			CtInt32[] ctint = new CtInt32[1];
			Map resMap = resmgrResult[0];

			// The server attribute must be a CtInt32 and the other two CtString, or the cast
			// throws and is wrapped below.
			int server = ((CtInt32) resMap.get("server")).getData();
			ctint[0] = new CtInt32(server);

			rm = ResourceActionUtilities.runLparResourceAction("IBM.EssServer",
					action,
					((CtString) resMap.get("storageFacilityImageMTMS")).getData(),
					((CtString) resMap.get("locationCode")).getData(),
					ctint);

        	checkResultSize(rm);

			Iterator actIter = rm[0].keySet().iterator();
			String actMapData = "";
			while (actIter.hasNext())
			{
				Object actKeyObj = actIter.next();
				String key = actKeyObj.toString();
				String value = rm[0].get(key).toString();
				actMapData += "    "+key+": "+value+"\n";
			}
			Trace.trace(TRACE_MASKF, "<-> QRSFIServerManager.runEssServerResourceAction: "+"response map >>\n"+actMapData+" <<");
			if (TESTER) System.out.println("-- QRSFIServerManager.runEssServerResourceAction: "+"response map >>\n"+actMapData+" <<");

        } catch (Exception e) {
        	throw new RmcException(getStackTraceString(e));
        }

    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.runEssServerResourceAction()");
		return rm;
	}

	/**
	 * @param confirm
	 * @return
	 * @throws PanelDisplayException 
	 */
	public int shutdown(boolean confirm) throws PanelDisplayException {
		 if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.shutdown()");
        // With confirm true the user is asked first; GENERAL_MSG_CANNOT_SHUTDOWN is used when
        // either LPAR reports norsStart. With confirm false, as quiesce uses after startdump, the
        // question is skipped. Each LPAR whose activation state allows it then gets chsysstate
        // shutdown --immed by its lparId. Returns NOERROR_DONTEXIT, or ERROR_SHUTDOWN after a
        // failing command.
        int retVal = NOERROR_DONTEXIT;
        
		if (TESTER) System.out.println("Shutting down SFI..please wait");

		//start busy dialog
		boolean busyDlgOpened = false;

		if (!TESTER)
		{
			busyDlgOpened = true;
			guiProxy_.startBusyDlg(TITLE_SHUTDOWN_SERVER, QUERYING_INFO_BUSYDLG_MSG, "resumebusy");
		}

		//determine if norsStart file exists in SFI
		   boolean norslpar0 = lookForNoRsStartFile(lparName0_,true); 

           boolean norslpar1 = lookForNoRsStartFile(lparName1_,true);
           String lparRunState0 = "none";
			String lparRunState1 = "none";

           //Get Current Status of both partitions
			try {
            	// A failed query leaves the literal "none". If only the second call fails, LPAR0
            	// keeps its real state and LPAR1 stays "none".
            	lparRunState0 = getPartitionActivationState(ms_mtms0_,lparName0_);
            	lparRunState1 = getPartitionActivationState(ms_mtms1_,lparName1_);}
				catch (Exception e) {
				// a failed query leaves the state as "none"
			}
				
        boolean shutdownConfirmed = false;

		if (confirm) {
			if (TESTER) shutdownConfirmed = true;
			else if (!( norslpar0 || norslpar1 ))
				    {
				        //dlg opened..close and proceed
						if (busyDlgOpened && ! TESTER) {
	    				 guiProxy_.endBusyDlg("resumebusy");
						busyDlgOpened = false;
	    		    	}
					 if (TESTER) shutdownConfirmed = true;
					 else shutdownConfirmed  = guiProxy_.showConfirmMsg(CONFIRM_TITLE_SHUTDOWN, CONFIRM_MSG_SHUTDOWN, null);
				    } 
		       else 
		       {
		    	   //close and proceed
		    	   if (busyDlgOpened && ! TESTER) {
		    	   guiProxy_.endBusyDlg("resumebusy");
		    	   busyDlgOpened = false;
		    	   }
		    	   if (TESTER) {
		    		   System.out.println("norsStart Exists");
		    		   shutdownConfirmed = true;
		    	   }
		    	   else shutdownConfirmed = guiProxy_.showConfirmMsg(CONFIRM_TITLE_SHUTDOWN, 
		    	   GENERAL_MSG_CANNOT_SHUTDOWN, null);
		       }
		} else shutdownConfirmed = true;

		// Ends the "resumebusy" dialog on every path, including confirm false where no question
		// was asked.
		if (busyDlgOpened && ! TESTER) {
			guiProxy_.endBusyDlg("resumebusy");
			busyDlgOpened = false;
		}

		if (shutdownConfirmed) {
		try
		{
			String[] args;
			String cmdMsg;
			
			// LPAR0 is shut down when its state is unknown ("none"), Running or Shutting Down.
			// LPAR1 below is shut down only when unknown or Running. An LPAR reading Not Activated
			// is skipped.
			if (lparRunState0 == "none" || lparRunState0.equalsIgnoreCase(STATE_RUNNING) || lparRunState0.equalsIgnoreCase(STATE_SHUTTING_DOWN)) {
	            args = new String[] {"/opt/hsc/bin/chsysstate","-r","lpar","-m",ms_mtms0_,"-o","shutdown","--id", lparId0_ ,"--immed"};             
				cmdMsg = "chsysstate -r lpar -m "+ms_mtms0_+" -o shutdown --id "+ lparId0_ +"--immed";
				if (TESTER) System.out.println("Executing Shutdown LPAR0 command: "+cmdMsg);
                executeScript(args);}

           if (lparRunState1 == "none" || lparRunState1.equalsIgnoreCase(STATE_RUNNING)) {
        	   args = new String[] {"/opt/hsc/bin/chsysstate","-r","lpar","-m",ms_mtms1_,"-o","shutdown","--id", lparId1_ ,"--immed"};             
				cmdMsg = "chsysstate -r lpar -m "+ms_mtms1_+" -o shutdown --id "+ lparId1_ +"--immed";
				if (TESTER) System.out.println("Executing Shutdown LPAR1 command: "+cmdMsg);
                executeScript(args); }
		}
		catch(CommandLineException ce)
		{
     	   // executeScript throws on the first failing command, so a failure on LPAR0 means LPAR1
     	   // gets no command.
     	   Trace.trace(TRACE_MASKF, "!<- QRSFIServerManager.resume: "
    			   + "Caught RmcException: " + getStackTraceString(ce));
     	  if (TESTER) System.out.println( "!<- QRSFIServerManager.resume: "
     			   + "Caught RmcException: " + getStackTraceString(ce));
           // In this exit path the busy dialog has already been ended above.
           if (!TESTER) guiProxy_.showErrorMsg(ERROR_TITLE_SHUTDOWN, ERROR_MSG_SHUTDOWN, CALLER_ID, true);
           retVal = ERROR_SHUTDOWN;
           return retVal;
		}

		   // With confirm false the "resumebusy" dialog was ended before the commands ran.
		   if (!TESTER && !confirm) guiProxy_.showGeneralMsg(SHUTDOWN_STARTED_TITLE, 
				                SHUTDOWN_STARTED_INFO, null);
        if (TESTER) System.out.println("\n"+getActionMsg("Shutdown"));}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, " <- QRSFIServerManager.shutdown()");
		return retVal;
	}

	/**
	 * @return
	 * @throws PanelDisplayException
	 */
	public int activate() throws PanelDisplayException {
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.activate()");
        // Asks for confirmation, which is automatic in TESTER mode. It then runs chsysstate -o on
        // -b norm for LPAR0 and then LPAR1, each with its lparId and with its LPAR name after -f.
        // A failing command ends the busy dialog, shows ERROR_MSG_ACTIVATE and returns
        // ERROR_ACTIVATE, and a failure on LPAR0 means LPAR1 is not started. Declining returns
        // NOERROR_DONTEXIT with no command run.
        int retVal = NOERROR_DONTEXIT;
        boolean busyDlgOpened = false;
        
        boolean activateConfirmed = false;
        
		if (TESTER) activateConfirmed = true;
		else activateConfirmed = guiProxy_.showConfirmMsg(CONFIRM_TITLE_ACTIVATE, CONFIRM_MSG_ACTIVATE, null);
		          
		if (activateConfirmed) {
			try
			{
		        //start busy dialog
		        
		        String message = ACTIVATE_STARTED_BUSYDLG_MSG;
		        if (TESTER) System.out.println("Activating SFI.....pleae wait");
		        else
		        {
		           busyDlgOpened = true;
		          guiProxy_.startBusyDlg(ACTIVATE_STARTED_TITLE, message, "activatebusy");
		        }
				String[] args;
				String cmdMsg;
				
		           args = new String[] {"/opt/hsc/bin/chsysstate","-r","lpar","-m",ms_mtms0_,"-o","on","-b","norm","--id", lparId0_ ,"-f",lparName0_};                   
		           cmdMsg = "chsysstate -r lpar -m "+ms_mtms0_+" -o on -b norm --id "+ lparId0_ +"-f "+lparName0_;
					if (TESTER) System.out.println("Executing LPAR0 activate command: "+cmdMsg);
		           executeScript(args);

		           args = new String[] {"/opt/hsc/bin/chsysstate","-r","lpar","-m",ms_mtms1_,"-o","on","-b","norm","--id", lparId1_ ,"-f",lparName1_};                   
		           cmdMsg = "chsysstate -r lpar -m "+ms_mtms1_+" -o on -b norm --id "+ lparId1_ +"-f "+lparName1_;
					if (TESTER) System.out.println("Executing LPAR1 activate command: "+cmdMsg);
		            executeScript(args);

			}
			catch(CommandLineException ce)
			{
	     	   Trace.trace(TRACE_MASKF, "!<- QRSFIServerManager.resume: "
	    			   + "Caught RmcException: " + getStackTraceString(ce));
				if (busyDlgOpened && ! TESTER)
				{
		    		guiProxy_.endBusyDlg("activatebusy");
					busyDlgOpened = false;
		    	}
	          
	           if (!TESTER) guiProxy_.showErrorMsg(ERROR_TITLE_ACTIVATE, ERROR_MSG_ACTIVATE, CALLER_ID, true);
	           retVal = ERROR_ACTIVATE;
	           return retVal;
			}
	        
			// wait one minute before returning
			try {
				// The 60,000 ms pause keeps the busy dialog open after both commands; an
				// interruption just ends the wait early.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				// ignored
			}
          
			if (busyDlgOpened && ! TESTER) {
				guiProxy_.endBusyDlg("activatebusy");
	    		busyDlgOpened = false;
			}
	    	if (!TESTER) guiProxy_.showGeneralMsg(ACTIVATE_STARTED_TITLE, ACTIVATE_STARTED_INFO, null);
			if (TESTER) System.out.println("\n"+getActionMsg("Activate"));}

        if (Trace.LEVEL >= 1)
             Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.activate()");
               
		return retVal;
	}
	
	private String getActionMsg(String action)
	{
		return action+" started on LPARS "+lparName0_+" and "+lparName1_+". Use Refresh to update the current state.";
	}

	/**
	 * @return
	 * @throws PanelDisplayException
	 */
	public int refresh() throws PanelDisplayException {
		// Redisplays the panel for the stored target without re-reading static data. guiProxy_ and
		// selectedTarget_ must come from an earlier showLparControl call with static data.
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.refresh()");
		guiProxy_.startBusyDlg(REFRESH_STATUS_TITLE, REFRESH_STATUS_INFO, "refresh");
		showLparControl(guiProxy_, selectedTarget_,false);
		guiProxy_.endBusyDlg("refresh");

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.refresh()");
		return NOERROR_DONTEXIT;
	}
	
	/**
	 * Same as refresh() but without the busy dialog; the panel is redrawn for selectedTarget_.
	 */
	public int refresh(String select) throws PanelDisplayException {
		if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.refresh()");
		showLparControl(guiProxy_, selectedTarget_,false);

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.refresh()");
		return NOERROR_DONTEXIT;
	}
	
	/**
	 * After cleanup, the action methods and refresh cannot run until showLparControl is called
	 * again with static data, since the proxy and per-server fields are null.
	 */
	public void cleanup() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, " -> QRSFIServerManager.cleanup()");
        guiProxy_ = null;
        selectedTarget_ = null;
        panelMap_ = null;
        sf_mtms_ = null;
        sfi_mtms_ = null;
        ms_mtms0_ = null;
        lparId0_ = null;
        lparName0_ = null;
        serverId0_ = null;
        ms_mtms1_ = null;
        lparId1_ = null;
        lparName1_ = null;
        serverId1_ = null;
        TESTER = false;
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, " <- QRSFIServerManager.cleanup()");
    }
	
	/**
	 * Returns the exception text followed by one line per stack frame. Most wrapping exceptions in
	 * this class use it as their message, which keeps codes from inner failures searchable.
	 */
	private static String getStackTraceString(Exception e) {
		String stacktrace = "";
		stacktrace += e.toString() + "\n";
		StackTraceElement[] stackelements = e.getStackTrace();
		
		int i = 0;
		for(i = 0; i < stackelements.length; i++) {
			stacktrace += stackelements[i].toString() + "\n";
		}
		
		return stacktrace;
	}
	
	/**
	 * Returns whether norsStart counts as present for the quiesce and shutdown prompts. It
	 * combines the partition's own report with requestTouchnorsStart and requestDeletenorsStart
	 * from IBM.EssHMCGlobalData records for the LPAR (SR scope). With several records, the last
	 * one's values count. If the file exists, a touch value of 1 or a delete value of 0 gives
	 * true; if not, only a touch value of 1 does. For example, file present, touch 0, delete 1
	 * gives false. No records or any failure gives false.
	 */
	private boolean lookForNoRsStartFile(String lparName, boolean displayOnly)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, " -> QRSFIServerManager.lookForNoRsStartFile(String, boolean)");
		if (TESTER) System.out.println(" -> QRSFIServerManager.lookForNoRsStartFile(String, boolean)");
		boolean noRsStart = false;
		
		// current norsStart status reported by the server partition
		boolean fileExists = lookForNoRsStartFile(lparName);
    	int touchnorsStart=-1 ;
    	int resetnoRStart=-1;
    	
 	   try {
 		  String selectString = null;
 		  boolean domainLocal = true;
           
           Vector attrList = new Vector();
           attrList.add("requestTouchnorsStart");   
           attrList.add("requestDeletenorsStart");  

           selectString = "lparName=='"+lparName+"'";
           
           Map[] resourceinfo = QueryRMC.queryResourceManager("IBM.EssHMCGlobalData", attrList, selectString, domainLocal);

			for ( int i = 0; i < resourceinfo.length; i++ )
	    	{
				 HashMap hm = (HashMap) resourceinfo[i];
			     touchnorsStart = ((CtInt32)hm.get("requestTouchnorsStart")).getData();
			     resetnoRStart = ((CtInt32)hm.get("requestDeletenorsStart")).getData();
	    		Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.lookfForNoRsStart(str, str): touchnorsStart="+touchnorsStart +", resetnoRStart=  "+resetnoRStart);
	    		if (TESTER) System.out.println("<-> QRSFIServerManager.lookfForNoRsStart(str, str): touchnorsStart="+touchnorsStart +", resetnoRStart=  "+resetnoRStart);
	    	}
	  	   
			
			if (fileExists)
			{
				if (touchnorsStart == 1 )
					noRsStart=true;
		    		else if  (resetnoRStart == 0)
		    		{	
		    			noRsStart = true;}
			}
			else
			{
		    		if (touchnorsStart == 1)
		    			noRsStart=true;
			}
			if (TESTER) System.out.println("<->QRSFIServerManager.lookforNoRsStartFile: norsStart value(for shutdown/quiesce is: "+noRsStart);
 	   }
 	   catch (Exception e) 
 	   {
 			Trace.trace(TRACE_MASKF, "!<->QRSFIServerManager.lookforNoRsStartFile(str, bool): "+e.toString());
 			if (TESTER) System.out.println("!<->QRSFIServerManager.lookforNoRsStartFile(str, bool): "+e.toString());
 	   }
      	
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, " <- QRSFIServerManager.lookForNoRsStartFile(str, bool): "+noRsStart);
      	  
       return noRsStart;
	}

	/**
	 * Asks the server partition of the given LPAR whether the norsStart file exists.
	 */
	private boolean lookForNoRsStartFile(String lparName)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, " -> QRSFIServerManager.lookForNoRsStartFile()");
		if (TESTER) System.out.println(" -> QRSFIServerManager.lookForNoRsStartFile()");
		
		int norsStartStatus = -1;
		
		try
		{
			Map resmgerMap = null;
			
			// Any name other than lparName0_ uses the server-1 location code.
			String locationCode = "";
			if(lparName.equals(lparName0_))
				locationCode = lparLocationCode0_;
			else
				locationCode = lparLocationCode1_;
			
			// Runs getNorsStartStatus on the IBM.EssServerPartition matched by facility MTMS,
			// location code and peer domain. Only a status of 1 counts as present. Any failure,
			// including a null name, leaves -1 and gives false.
			String selectStr = "storageFacilityMTMS=='"+sf_mtms_+"' && locationCode=='"+locationCode+"' && ActivePeerDomain==\'"+ activePeerDomain_+"\'";  
			resmgerMap = runEssServerPartitionAction(selectStr, "getNorsStartStatus", null);
			norsStartStatus = ((CtInt32) resmgerMap.get("norsStartStatus")).getData();
			if (TESTER) System.out.println("!<->QRSFIServerManager.lookforNoRsStartFile: norsStart value is: "+norsStartStatus);
		}	
		catch (Exception e) 
			{
				Trace.trace(TRACE_MASKF, "!<->QRSFIServerManager.lookforNoRsStartFile: "+e.toString());
				if (TESTER) System.out.println("!<->QRSFiServerManager.lookforNoRsStartFile: "+e.toString());
			}
	
		boolean notRsStart;
		if (norsStartStatus == 1)
			notRsStart = true;
		else
			notRsStart = false;
	
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, " <- QRSFIServerManager.lookForNoRsStartFile(): "+notRsStart);
	
		return notRsStart;
	}
	
	/**
	 * Follows the same steps as runEssServerAction, but on IBM.EssServerPartition in DM scope, and
	 * invokes the action with a null input. Exactly one resource and exactly one response map are
	 * required. Bean errors, a missing match and every other failure leave as RmcException with
	 * the stack trace text.
	 */
	public Map runEssServerPartitionAction(String selectStr, String action,
			CtDataType[] inputData) throws RmcException
	{
	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.runEssServerPartitionAction("+selectStr+")");

	Map[] predResult = null;
	RMCResourceServiceImpl rsServ = new RMCResourceServiceImpl();

	try {
		HashMap envMap = new HashMap();
	   envMap.put("className", "IBM.EssServerPartition");
	   envMap.put("sessionScope", "DM");
		rsServ.setEnvironment(envMap);

		Collection resCol = rsServ.findByCriteria(selectStr, null); 
		
		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<->QRSFiServerManager.runEssServerPartitionAction() found resources "+resCol.toString());
		if (TESTER) System.out.println("QRSFIServerManager.runEssServerPartitionAction() found resources "+resCol.toString());

		if (resCol.size() == 0)
		{
			throw new RmcException("! QRSFIServerManager.runEssServerPartitionAction(), runAction was not executed");
		}
		else if (resCol.size() > 1)
			throw new PanelDisplayException("Query returned "+resCol.size()+" resources");

		RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean) resCol.iterator().next();
		if (TESTER) System.out.println("QRSFIServerManager.runEssServerPartitionAction: "+"checking errors .... ");
		Vector errorInfo = dbean.getErrors();

		if (errorInfo != null && errorInfo.size() > 0)
		{
			String errStr = "";

					for ( int errNbr = 0; errNbr < errorInfo.size(); errNbr++ )
					{

						RMCErrorInfo errInfo = (RMCErrorInfo)errorInfo.elementAt(errNbr);

						if ( errInfo == null )
						{
							continue;
						}

						int errId = errInfo.getErrorId();

						errStr = errStr + "Error id =" + errId + "\n"
						+ errInfo.getErrorMessage();
					
					}
			if ( errStr.length() > 0 )
			{
				Trace.trace(TRACE_MASKD, "!<--QRSFiServerManager.runEssServerPartitionAction(), errorinfo: "+errStr);
				if (TESTER) System.out.println("!<--QRSFIServerManager.runEssServerPartitionAction(), errorinfo: "+errStr);

					throw new RmcException( errStr );
				}
		}
		else
		{
					
			if (TESTER) System.out.println("QRSFIServerManager.runEssServerPartitionAction: "+"no errors found, invoking "+action);
			ISvlPrimaryKey key = dbean.getPrimaryKey();
					
					
			if (TESTER) System.out.println("QRSFIServerManager.runEssServerPartitionAction: "+"dbean = >>"+dbean.toString()+"<<");
			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<->QRSFIServerManager.runEssServerPartitionAction()  "+"resource handle= >>"+key+"<<");
			if (TESTER) System.out.println("--QRSFIServerManager.runEssServerPartitionAction()  "+"resource handle = >>"+key+"<<");

			predResult = rsServ.invokeAction(action,key,null);
			MmIndependentFru.checkRMCResponse(predResult);

			if (predResult == null || predResult.length != 1)
			{
				String msg = "--QRSFIServerManager.runEssServerPartitionAction(): "+"Host Response "+((predResult == null)?"is NULL":predResult.length+" items");
				if (TESTER) System.out.println(msg);
				throw new RmcException(msg);
			}

			Trace.trace(TRACE_MASKT, "<-->QRSFIServerManager.runEssServerPartitionAction()  "+"hostResponse[0] key");
			Trace.trace(TRACE_MASKT, "       "+predResult[0].keySet().toString());
			if (TESTER) System.out.println("--QRSFIServerManager.runEssServerPartitionAction()  "+"hostResponse[0] key = "+predResult[0].keySet().toString());
		}

	} catch (Exception e) {
		throw new RmcException(getStackTraceString(e));
	}

	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.runEssServerPartitionAction: ");

	
	return predResult[0];
	}
	
	/**
	 * Builds "IML Complete(0)" for code 0 and "IML Incomplete(n)" otherwise. It adds " / norsStart
	 * Exists" when the code is not 0, norsStart is true and the state is neither IN_PROGRESS nor
	 * RM_IN_PROGRESS. For example, code 1, norsStart true and state AIX_STARTED give "IML
	 * Incomplete(1) / norsStart Exists"; with IN_PROGRESS only "IML Incomplete(1)" is returned.
	 * Null arguments count as -1 and false.
	 */
	public String getIMLStatusDisplayString(Integer iml, Boolean norsStart, int lparState)
	{
		int imlState = -1;
		boolean norsState = false;
		if (iml != null)
			imlState = iml.intValue();
		if (norsStart != null)
			norsState = norsStart.booleanValue(); 
		
		StringBuffer statusStringBuffer = new StringBuffer();
		
		if (imlState == 0)
		{
			statusStringBuffer.append("IML Complete(0)");

		}
		else statusStringBuffer.append("IML Incomplete("+imlState+")");
		if (imlState !=0 && lparState != IN_PROGRESS && lparState != RM_IN_PROGRESS)
		{
			if (norsState == true)
			{
				statusStringBuffer.append(" / norsStart Exists");
			}

		}
		
		
		return statusStringBuffer.toString();
	}
	
	/**
	 * Invokes a class action in LC scope with the facility MTMS and both managed-system MTMS as
	 * one structured input. Returns false only when the first response map has a non-zero Rc; an
	 * empty or null response returns true. RMCClassServiceException is rethrown unchanged, and any
	 * other exception becomes a PanelDisplayException with its message.
	 */
	public boolean runClassActions(String resourceClassName, String classActionName, String ms_mtms0, String ms_mtms1,String sf_mtms) throws RMCClassServiceException, PanelDisplayException
	{
		boolean runActionRc = true;

		if(Trace.LEVEL >= 1)
		{
			if (TESTER) System.out.println("-> QRSFIServerManager.runClassActions(");
			Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.runClassActions(");
			Trace.trace(TRACE_MASKT, "      className="+resourceClassName);
			Trace.trace(TRACE_MASKT, "      classAction="+classActionName);
			Trace.trace(TRACE_MASKT, "     sf_mtms = "+sf_mtms+", "+"ms_mtms0="+ms_mtms0+", ms_mtms1="+ms_mtms1);
		}

		Map[] hostResponse = null;
		RMCClassServiceImpl css = new RMCClassServiceImpl();


		try
		{
			HashMap envMap = new HashMap();
			Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.runClassActions(1)");
			envMap.put("sessionScope", "LC");
			css.setEnvironment(envMap);
			Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.runClassActions(2)");
			CtDataType[] parmData = {new CtString(sf_mtms), new CtString(ms_mtms0), new CtString(ms_mtms1)};
			Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.runClassActions(3)");
			CtStructuredData inputStuctData = new CtStructuredData(parmData);
			hostResponse = css.invokeAction(classActionName, resourceClassName, null, 0, inputStuctData);

			if (hostResponse != null && hostResponse.length > 0)
			{
				Map hashmap = hostResponse[0];
				if (hashmap != null)
				{
					Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.runClassActions(:Map contains:)"+hashmap.toString());
					CtInt32 ctint = (CtInt32)hashmap.get("Rc");
					int rc = ctint.getData();
					if (rc != 0)
					{
						Trace.trace(TRACE_MASKF, "<-> QRSFIServerManager.runClassActions(:Map contains:)"+hashmap.toString());
						runActionRc = false;
					}
				}
			}
			Trace.trace(TRACE_MASKT, "<-> QRSFIServerManager.runClassActions(5)");
		} catch(RMCClassServiceException rmcclasserv)
		{
			if (TESTER) System.out.println( "!- QRSFIServerManager.runClassActions() RmcClassServiceException caught: " );
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- QRSFIServerManager.runClassActions() RmcClassServiceException caught: " );
				Trace.trace(TRACE_MASKF, rmcclasserv);
			}
			throw rmcclasserv;
		} catch(Exception e)
		{
			if (Trace.LEVEL >= 2)
			{
				Trace.trace(TRACE_MASKF, "!- QRSFIServerManager.runCLassActions() Exception caught: " );
				Trace.trace(TRACE_MASKF, e);
			}
			throw new PanelDisplayException(e.getMessage());
		}

		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.runClassActions()");

		return runActionRc;
	}


	/**
	 * With isDomainLocal true the query runs in SR scope, and with false in DM scope. The
	 * attributes are requested under the Static key and copied out by getAttributeData.
	 * findByCriteria's result must be a Vector, or the cast fails. Any failure, including bean
	 * errors, is wrapped in RmcException.
	 */
	public static final Map[] queryResourceManager(final String resourceClassName, final Vector attributeList, final String selectString, final boolean isDomainLocal)
		throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> QRSFIServerManager.queryResourceManager");
			Trace.trace(TRACE_MASKT, "     resourceClassName: " + resourceClassName);
			Trace.trace(TRACE_MASKT, "     attributeList:     " + attributeList);
			Trace.trace(TRACE_MASKT, "     selectString:      " + selectString);
			Trace.trace(TRACE_MASKT, "     isDomainLocal:     " + isDomainLocal);
		}

		try {

			RMCResourceServiceImpl rsServ = new RMCResourceServiceImpl();

			HashMap envMap = new HashMap();

			if (isDomainLocal) {
				envMap.put("className", resourceClassName);
				envMap.put("sessionScope", "SR");
			}
			else {
				envMap.put("className", resourceClassName);
				envMap.put("sessionScope", "DM");
			}

			rsServ.setEnvironment(envMap);


			HashMap attrMap = new HashMap();
			attrMap.put("Static", attributeList);
			
			Collection resCol = rsServ.findByCriteria(selectString, attrMap, null);
			
			Map[] resmgrResult = getAttributeData((Vector) resCol, attributeList);

			if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- QRSFIServerManager.queryResourceManager");
			return resmgrResult;

		} catch (Exception e) {
			if (Trace.LEVEL >= 3)
				Trace.trace(TRACE_MASKD, "<-! QRSFIServerManager.queryResourceManager, exception caught: " + e);
			throw new RmcException(e);
		}
	}



	/**
	 * Copies the requested attributes of each bean that has properties. Beans with no properties
	 * are skipped, and the copied maps are packed in bean order.
	 */
	private static HashMap[] getAttributeData(Vector result,  Vector attrList) throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"-> QRSFIServerManager.getAttributeData");
		}

		// The array is sized for every bean, returnElements counts the filled slots, and the tail
		// is cut off below, so the result has no null entries. For example, three beans with the
		// middle one empty give a two-element array. An empty input gives a zero-length array, not
		// null.
		HashMap[] returnData = new HashMap[result.size()];

		int  returnElements = 0;

		for (int x=0; x<result.size(); x++) {

		    HashMap objectProperties;
			RMCResourceServiceDataBean rs = null;
			rs = (RMCResourceServiceDataBean)result.elementAt(x);


			// Check for some data here that has not changed
			objectProperties = (HashMap) rs.getProperties();
			if (objectProperties != null && objectProperties.size() > 0) {

				returnData[returnElements] = (HashMap)rs.getProperty(attrList);

				returnElements++;

			}

			// Errors are checked after copying, so a bean with both properties and errors still
			// ends the call with RmcException.
			Vector errorInfo = rs.getErrors();

			if ((errorInfo != null) && (errorInfo.size() > 0)) {
				String errStr = "";

				for (int i = 0; i < errorInfo.size(); i++) {

					RMCErrorInfo errInfo = (RMCErrorInfo)errorInfo.elementAt(i);

					if (errInfo == null) {
						continue;
					}

					int errorId = errInfo.getErrorId();

					errStr = errStr + "Error id =" + errorId + "\n"  +
											errInfo.getErrorMessage();

				}

				// Bean errors are thrown whatever the trace level.
				if (errStr.length() > 0) {
					Trace.trace(TRACE_MASKD, "! QueryRMC.getAttributeData, "  +
										"got error responses: " + errStr);
					throw new RmcException( errStr );
				}
			}
		}

		HashMap[] reduced = null;

		if (returnElements > 0) {

			reduced = new HashMap[returnElements];

			for (int x=0; x<returnElements; x++) {

				reduced[x] = returnData[x];
			}

		} else {

			reduced = new HashMap[returnElements];
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"<- QRSFIServerManager.getAttributeData");
		}

		return reduced;

	}
	
	/**
	 * Finds the facility, asks it to refresh its state, then finds it again so that getPowerState
	 * reads the bean fetched after the refresh. Returns -1 when a lookup fails, a lookup returns
	 * null or the read throws. showLparControl treats -1 like 0.
	 */
	protected int isSFPoweredON(String sf_mtms)
	{
		Trace.trace(TRACE_MASKT, "-->QRSFIServerManager.isSFPoweredON()");
		
		boolean bFailed = false;
		int powerState = -1;
		RMCResourceServiceDataBean bean = null;
		
		//query to get StorageFacility record
		try
		{
			bean = StorageFacilityManager.findStorageFacility(sf_mtms);
			refreshPowerStatus(bean);
			bean = StorageFacilityManager.findStorageFacility(sf_mtms);
			if (bean == null)
			{
				Trace.trace(TRACE_MASKT, "<-->QRSFIServerManager.isSFPoweredON() : findStorageFacility() returned null");
				bFailed = true;
			}
		}
		catch(Exception ex)
		{
			Trace.trace(TRACE_MASKT, "!<-->QRSFIServerManager.isSFPoweredON() : Exception caught: "+getStackTraceString(ex));
			bFailed = true;
		}
		
		if (!bFailed)
		{
			try
			{
				powerState = StorageFacilityManager.getPowerState(bean);
				Trace.trace(TRACE_MASKT, "<--> QRSFIServerManager.isSFPoweredON():  PowerStatus value is : "+powerState);
			}
			catch (Exception ex2)
			{
				Trace.trace(TRACE_MASKT, "!<--> QRSFIServerManager.isSFPoweredON(): Exception caught: "+getStackTraceString(ex2));
			}
		}
		
		
		Trace.trace(TRACE_MASKT, "<--QRSFIServerManager.isSFPoweredON(): returning SF powerState = :"+powerState);
		return powerState;
	}
	
	/**
	 * Invokes refreshState on the bean's resource. The response only goes to the trace, and every
	 * failure, including a null bean, is caught and traced.
	 */
	public void refreshPowerStatus(RMCResourceServiceDataBean bean){
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> QRSFIServerManager.refreshPowerStatus(bean) ");
		try
		{
			
			Map[] hostResponse = null;
			String actionName = "refreshState";
			RMCResourceServiceImpl impl = new RMCResourceServiceImpl();
			hostResponse = impl.invokeAction(actionName, bean.getPrimaryKey(), null);
			if(Trace.LEVEL >= 1)
			{
				if(hostResponse != null && hostResponse.length > 0)
					Trace.trace(TRACE_MASKT, "<-- QRSFIServerManager.refreshPowerStatus(bean): "+hostResponse[0].toString());
				else
					Trace.trace(TRACE_MASKT, "<-- QRSFIServerManager.refreshPowerStatus(bean):  hostResponse is null");
			}

		}
		catch (Exception e)
		{
			String msg = getStackTraceString(e);
			if(Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "!<-- QRSFIServerManager.refreshPowerStatus(bean): "+msg);
		}
	}
	
	/**
	 * Runs startdump of type fhd on the named partition and returns its return code; quiesce
	 * treats 0 as success. A non-zero code is returned as is, and a CommandLineException from
	 * running the command gives -100.
	 */
	protected int runFHD(String ms_mtms, String lparName)
	{
		String[] args;
		int retCode = -1;
		
		try
		{
			args = new String[] {"/opt/hsc/bin/startdump","-m",ms_mtms,"-t","fhd", "-p",lparName};             
			if (TESTER) System.out.println(" QRSFIServerManager.runFHD():ms_mtms =  "+ms_mtms+", partitionName == "+ lparName);
			else Trace.trace(TRACE_MASKT, "<--> QRSFIServerManager.runFHD():ms_mtms =  "+ms_mtms+", partitionName == "+ lparName);
			
			CommandLineData clData = CommandLineUtilities.executeCmd(args);
			retCode = clData.getReturnCode();
			if ( retCode == 0) {
				String output = clData.getStdout(); 
				Trace.trace(TRACE_MASKF, "<->QRSFIServerManager.runFHD command returnCode = "+retCode+", stdout = "+ output);
			}
			else {
				String cmdOut = clData.getTotalOut();
				Trace.trace(TRACE_MASKF, "!<-QRSFIServerManager.executeScript: "
						+ "Error return code = " + retCode + ": " + cmdOut);
				if (TESTER) System.out.println("!<-QRSFIServerManager.executeScript: "
						+ "Error return code = " + retCode + ": " + cmdOut);
				return retCode;
			}
		} catch (CommandLineException e) {
			Trace.trace(TRACE_MASKF, "!<- QRSFIServerManager.runFHD Exception : "+getStackTraceString(e));
			retCode = -100;
			
		}
		
		return retCode;
	}
}
