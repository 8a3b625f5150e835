/*
 * Holds one request's identity (target, owner, type, start time, token, process ID) and its status
 * code, along with the previous and requested status. setState is the central path: it moves the
 * old code into lastState, publishes status text to the target image once past the initiated
 * state, notifies the CdaManager singleton and traces. isRequestActive and isRequestDone classify
 * the current code, and getStatusString turns a code into display text for both the status
 * publishing and the traces.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.sfw.cda.common.CdaProtocolTrace;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;

public class CdaRequest {
	public final static String CALLER_ID = "ECDAREQ";
	
	/**
	 * Only TRACE_MASKT is passed by the trace calls in this class.
	 */
	public final static String TRACE_MASKT = "ECDAREQT";
	public final static String TRACE_MASKF = "ECDAREQF";
	public final static String TRACE_MASKD = "ECDAREQD";
	
	/**
	 * Class name handed to every trace call as the source class.
	 */
	public final static String CN = "CdaRequest";

	/**
	 * Request type labels; the constructor stores whatever type string it is given without
	 * checking it against these.
	 */
	public final static String CDA_ACQUIRE_REQUEST = "Acquire";
	public final static String CDA_DISPLAY_REQUEST = "Display";
	public final static String CDA_UPDATE_REQUEST  = "Update";
	public final static String CDA_HMC_UPDATE_REQUEST  = "HMC Update";
	public final static String CDA_RECOVERY_REQUEST  = "Recovery";
	public final static String CDA_UTILITIES_REQUEST = "Utilities";

	/**
	 * Numeric order matters: setState publishes status only for codes above
	 * CDA_REQ_STATUS_INITIATED (110), so RUNNING (20) is never published while
	 * TRANSFER_IN_PROGRESS (120) is.
	 */
	public final static int CDA_REQ_STATUS_CREATED   = 0;
	public final static int CDA_REQ_STATUS_PENDING   = 10;
	public final static int CDA_REQ_STATUS_RUNNING   = 20;
	public final static int CDA_REQ_STATUS_COMPLETE  = 50;
	public final static int CDA_REQ_STATUS_DISTRIBUTED = 60;
	public final static int CDA_REQ_STATUS_UNKNOWN   = 100;
	public final static int CDA_REQ_STATUS_INITIATED = 110;
	public final static int CDA_REQ_STATUS_TRANSFER_IN_PROGRESS = 120;
	public final static int CDA_REQ_STATUS_TRANSFER_COMPLETE = 130;
	public final static int CDA_REQ_STATUS_ACTIVATE_IN_PROGRESS = 140;
	public final static int CDA_REQ_STATUS_ACTIVATE_COMPLETE = 150;
	public final static int CDA_REQ_STATUS_RECOVERY_IN_PROGRESS = 160;
	public final static int CDA_REQ_STATUS_RECOVERY_COMPLETE = 170;
	public final static int CDA_REQ_STATUS_SUSPENDED = 180;
	public final static int CDA_REQ_STATUS_RESUME = 190;
	public final static int CDA_REQ_STATUS_TERMINATED = 200;

	/**
	 * Changed only by setState when the code actually differs, or directly through setLastState.
	 */
	private int lastState;
	private int state;
	/**
	 * Starts at -1, which matches none of the status codes above.
	 */
	private int requestedState;

	/**
	 * Set by the constructor to the decimal text of timeStarted, so two requests built with the
	 * same start time share a token.
	 */
	private String token;
	private long timeStarted;
	private String ownerMtms;
	private String targetMtms;
	private String targetImageMtms;
	private String bundleVrmf;
	private String packageList;
	/**
	 * Stays -1 until setProcessID is called.
	 */
	private int processID;
	private String type;

	private CdaRequestManager requestManager;

	/**
	 * Uses the plain setters, so construction never calls setState and triggers no publishing or
	 * notification; timeStarted 12345 gives token "12345", and both state and lastState start as
	 * CREATED.
	 */
	public CdaRequest(String targetMtms, String ownerMtms, String type, long timeStarted) {

		setTargetMtms(targetMtms);
		setOwnerMtms(ownerMtms);
		setType(type);
		setTimeStarted(timeStarted);
		setToken(timeStarted + "");

		lastState = CDA_REQ_STATUS_CREATED;
		state = CDA_REQ_STATUS_CREATED;
		requestedState = -1;
		processID=-1;
	}

	public String getBundleVrmf()  {
		return bundleVrmf;
	}

	public void setBundleVrmf(String bundleVrmf) {
		this.bundleVrmf = bundleVrmf;
	}

	public int getLastState() {
		return lastState;
	}

	/**
	 * Overwrites the previous code without touching state and without notifying anyone.
	 */
	public void setLastState(int lastState) {
		this.lastState = lastState;
	}
	
	public String getOwnerMtms() {
		return ownerMtms;
	}

	public void setOwnerMtms(String ownerMtms) {
		this.ownerMtms = ownerMtms;
	}
	
	public String getPackageList() {
		return packageList;
	}

	public void setPackageList(String packageList) {
		this.packageList = packageList;
	}

	public int getProcessID() {
		return processID;
	}

	public void setProcessID(int processID) {
		this.processID = processID;
	}

	public int getState() {
		return state;
	}

	/**
	 * Changes no state on a repeated value, but the publishing, notification and trace steps below
	 * still run on every call.
	 */
	public void setState(int state) {
		final String mn = "setState";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		// Setting the same code twice keeps lastState pointing at the code before it, not at a
		// copy of the current one.
		if(this.state != state) {
			lastState = this.state;
			this.state = state;
		}

		// Once the request is past the initiated state, publish its status on the target image
		if (state > CDA_REQ_STATUS_INITIATED && getTargetImageMtms() != null) {
			// A failure to write the status to the image is only traced, so the manager is still
			// notified afterwards.
			try {
				CdaUtilities.setCdaStatusOnLpar(getTargetImageMtms(),
						"cdaUpdateStatus", getStatusString(state));
			} catch (Exception ex) {
				CdaTrace.error(TRACE_MASKT, CN, mn,
						"Unable to set status on lpar", ex);
			}
		}
		try {
			// Runs on every call, even when the code did not change; errors are traced, not
			// rethrown, so callers never see a notification failure.
			CdaManager.getCdaManager().notifyRequestChange(this);
		} catch (Exception e) {
			CdaProtocolTrace.error(TRACE_MASKT, CN, mn, "Error notifying requests managers", e);
		}
		
		try {
			// Holds the constant's name for the trace; a code outside the listed cases leaves it
			// empty.
			String hrState = "";
			switch (state) {
				case 0: hrState = "CDA_REQ_STATUS_CREATED";
					break;
				case 10: hrState = "CDA_REQ_STATUS_PENDING";
					break;
				case 20: hrState = "CDA_REQ_STATUS_RUNNING";
					break;
				case 50: hrState = "CDA_REQ_STATUS_COMPLETE";
					break;
				case 60: hrState = "CDA_REQ_STATUS_DISTRIBUTED";
					break;
				case 100: hrState = "CDA_REQ_STATUS_UNKNOWN";
					break;
				case 110: hrState = "CDA_REQ_STATUS_INITIATED";
					break;
				case 120: hrState = "CDA_REQ_STATUS_TRANSFER_IN_PROGRESS";
					break;
				case 130: hrState = "CDA_REQ_STATUS_TRANSFER_COMPLETE";
					break;
				case 140: hrState = "CDA_REQ_STATUS_ACTIVATE_IN_PROGRESS";
					break;
				case 150: hrState = "CDA_REQ_STATUS_ACTIVATE_COMPLETE";
					break;
				case 160: hrState = "CDA_REQ_STATUS_RECOVERY_IN_PROGRESS";
					break;
				case 170: hrState = "CDA_REQ_STATUS_RECOVERY_COMPLETE";
					break;
				case 180: hrState = "CDA_REQ_STATUS_SUSPENDED";
					break;
				case 190: hrState = "CDA_REQ_STATUS_RESUME";
					break;
				case 200: hrState = "CDA_REQ_STATUS_TERMINATED";
			}
			CdaTrace.entry(TRACE_MASKT, CN, mn, "*** Request Type = "+ getType() +", \t New State: " + state + " = " + hrState + ", owningMTMS = " +
					getOwnerMtms() +", bundleVrmf = " + getBundleVrmf() + ", targetMtms = " +	getTargetMtms() + 
					", targetImageMtms = " +getTargetImageMtms() +   ", \t token = " + getToken() + ", processID = " + getProcessID());
             
		} catch (Exception ex) {
			// Errors from building or writing the trace line are swallowed here, so the exit trace
			// below still runs.
			CdaTrace.error(TRACE_MASKT, CN, mn, "Error printing status of request", ex);
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
	}

	public String getTargetMtms() {
		return targetMtms;
	}

	/**
	 * While this is null, setState skips publishing status to the image.
	 */
	public void setTargetImageMtms(String targetImageMtms) {
		this.targetImageMtms = targetImageMtms;
	}
	
	public String getTargetImageMtms() {
		return targetImageMtms;
	}
	
	public void setTargetMtms(String targetMtms) {
		this.targetMtms = targetMtms;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRequestedState() {
		return requestedState;
	}

	public void setRequestedState(int requestedState) {
		this.requestedState = requestedState;
	}

	public long getTimeStarted() {
		return timeStarted;
	}

	public void setTimeStarted(long timeStarted) {
		this.timeStarted = timeStarted;
	}

	public CdaRequestManager getRequestManager() {
		return requestManager;
	}

	/**
	 * Plain reference; setState notifies through the CdaManager singleton rather than through this
	 * field.
	 */
	public void setRequestManager(CdaRequestManager requestManager) {
		this.requestManager = requestManager;
	}

	/**
	 * Joins type, start time and target with single spaces, e.g. "Update 12345 " followed by the
	 * target.
	 */
	public String toString() {
		return type + " " + this.timeStarted + " " + this.targetMtms;
	}
	
	/**
	 * True only for pending, running, unknown, initiated, resume and the three in-progress codes;
	 * any code that matches no case leaves the result false.
	 */
	public boolean isRequestActive() {
		final String mn = "isRequestActive";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		boolean result = false;
		try{
			int state = getState();
			String stateDescription = getStatusString(state);
			CdaTrace.entry(TRACE_MASKT,CN, mn, "Request status: "+ stateDescription);

			// Every status constant has a case here, so a change to the constants needs a matching
			// case or the new code reads as inactive.
			switch (state){
				case CDA_REQ_STATUS_CREATED: 
					result = false;
					break;
				case CDA_REQ_STATUS_PENDING: 
					result = true;
					break;
				case CDA_REQ_STATUS_RUNNING: 
					result = true;
					break;
				case CDA_REQ_STATUS_COMPLETE: 
					result = false;
					break;
				case CDA_REQ_STATUS_DISTRIBUTED: 
					result = false;
					break;
				case CDA_REQ_STATUS_UNKNOWN: 
					result = true;
					break;
				case CDA_REQ_STATUS_INITIATED: 
					result = true;
					break;
				case CDA_REQ_STATUS_TRANSFER_IN_PROGRESS: 
					result = true;
					break;
				case CDA_REQ_STATUS_TRANSFER_COMPLETE: 
					result = false;
					break;
				case CDA_REQ_STATUS_ACTIVATE_IN_PROGRESS: 
					result = true;
					break;
				case CDA_REQ_STATUS_ACTIVATE_COMPLETE: 
					result = false;
					break;
				case CDA_REQ_STATUS_RECOVERY_IN_PROGRESS: 
					result = true;
					break;
				case CDA_REQ_STATUS_RECOVERY_COMPLETE: 
					result = false;
					break;
				case CDA_REQ_STATUS_SUSPENDED: 
					result = false;
					break;
				case CDA_REQ_STATUS_RESUME: 
					result = true;
					break;
				case CDA_REQ_STATUS_TERMINATED: 
					result = false;
					break;
			}

		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN, mn, "Error finding status of request", e);
		}
		CdaTrace.exit(TRACE_MASKT,CN, mn, "Result: "+ result);
		return result;
	}

	/**
	 * True only for complete, distributed, terminated and the three *_COMPLETE codes. CREATED and
	 * SUSPENDED are neither active nor done, and UNKNOWN counts as active but never done.
	 */
	public boolean isRequestDone() {
		final String mn = "isRequestDone";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		boolean result = false;
		try{
			int state = getState();
			String stateDescription = getStatusString(state);
			CdaTrace.entry(TRACE_MASKT,CN, mn, "Request status: "+ stateDescription);

			switch (state){
				case CDA_REQ_STATUS_CREATED: 
					result = false;
					break;
				case CDA_REQ_STATUS_PENDING: 
					result = false;
					break;
				case CDA_REQ_STATUS_RUNNING: 
					result = false;
					break;
				case CDA_REQ_STATUS_COMPLETE: 
					result = true;
					break;
				case CDA_REQ_STATUS_DISTRIBUTED: 
					result = true;
					break;
				case CDA_REQ_STATUS_UNKNOWN: 
					result = false;
					break;
				case CDA_REQ_STATUS_INITIATED: 
					result = false;
					break;
				case CDA_REQ_STATUS_TRANSFER_IN_PROGRESS: 
					result = false;
					break;
				case CDA_REQ_STATUS_TRANSFER_COMPLETE: 
					result = true;
					break;
				case CDA_REQ_STATUS_ACTIVATE_IN_PROGRESS: 
					result = false;
					break;
				case CDA_REQ_STATUS_ACTIVATE_COMPLETE: 
					result = true;
					break;
				case CDA_REQ_STATUS_RECOVERY_IN_PROGRESS: 
					result = false;
					break;
				case CDA_REQ_STATUS_RECOVERY_COMPLETE: 
					result = true;
					break;
				case CDA_REQ_STATUS_SUSPENDED: 
					result = false;
					break;
				case CDA_REQ_STATUS_RESUME: 
					result = false;
					break;
				case CDA_REQ_STATUS_TERMINATED: 
					result = true;
					break;
			}

		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN, mn, "Error finding status of request", e);
		}
		CdaTrace.exit(TRACE_MASKT,CN, mn, "Result: "+ result);
		return result;
	}

	
        /**
         * The first five codes map to fixed English words and the later ones to CdaSD constants.
         * UNKNOWN (100) has no case of its own and falls to the default "Unknown", as does any
         * unlisted value such as -1.
         */
        public static String getStatusString(int state) {
	  String statusString = null;
        	switch (state) {
					case CDA_REQ_STATUS_CREATED: statusString = "Created";
						break;
					case CDA_REQ_STATUS_PENDING: statusString = "Pending";
						break;
					case CDA_REQ_STATUS_COMPLETE: statusString = "Complete";
						break;
					case CDA_REQ_STATUS_DISTRIBUTED: statusString = "Distributed";
						break;
					case CDA_REQ_STATUS_RUNNING: statusString = "Running";
						break;

					// status for sfw and fw
					case CDA_REQ_STATUS_INITIATED: statusString = CdaSD.INITIAL;
						break;
					case CDA_REQ_STATUS_TRANSFER_IN_PROGRESS: statusString = CdaSD.TRANSFER_IN_PROGRESS;
						break;
					case CDA_REQ_STATUS_TRANSFER_COMPLETE: statusString = CdaSD.TRANSFER_COMPLETE;
						break;
					case CDA_REQ_STATUS_ACTIVATE_IN_PROGRESS: statusString = CdaSD.ACTIVATE_IN_PROGRESS;
						break;
					case CDA_REQ_STATUS_ACTIVATE_COMPLETE: statusString = CdaSD.ACTIVATE_COMPLETE;
						break;
					case CDA_REQ_STATUS_RECOVERY_IN_PROGRESS: statusString = CdaSD.RECOVERY_IN_PROGRESS;
						break;
					case CDA_REQ_STATUS_RECOVERY_COMPLETE: statusString = CdaSD.RECOVERY_COMPLETE;
						break;
					case CDA_REQ_STATUS_SUSPENDED: statusString = CdaSD.SUSPENDED;
						break;
					case CDA_REQ_STATUS_RESUME: statusString = CdaSD.RESUME;
						break;
					case CDA_REQ_STATUS_TERMINATED: statusString = CdaSD.TERMINATED;
						break;
					default: statusString = "Unknown";
						break;
				}	
				
         return statusString;	    
		    
		    
        }
}
