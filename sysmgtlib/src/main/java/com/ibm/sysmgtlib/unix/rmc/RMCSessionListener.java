package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmc.McSessionEndedCB;
import com.ibm.sysmgtlib.fw.utils.LogUtil;

import java.util.Vector;

/**
 * Session listener for notifying IRMCResourceServiceListeners and
 * IRMCClassServiceListeners of RMC session errors, governed by the same session contact points.
 */
public class RMCSessionListener implements McSessionEndedCB {

	//Reference to the RMCResourceService that owns the session
	public RMCResourceServiceImpl mRsService = null;
	//Reference to the RMCClassService that owns the session
	public RMCClassServiceImpl mCsService = null;
	//Scope of the object to which the session is connected
	public String mScope = null;
	//Contact point(s) used for the session
	public Vector mContacts = null;
	//Log reference
	private LogUtil mLog = null;

	public RMCSessionListener(RMCResourceServiceImpl pRsService, String pScope, Vector pContacts) {
		this.mRsService = pRsService;
		this.mScope = pScope;
		if (pContacts != null) {
			// The contacts are copied, so later changes to the caller's vector do not show up
			// here.
			mContacts = new Vector();
			mContacts.addAll(pContacts);
		}

		// A failure to create the log is ignored, so mLog may be null. Every logging call is
		// therefore wrapped in its own try block.
		try {
			mLog = new LogUtil(RMCSessionListener.class);
		}
		catch (Exception e) {
		}
	}

	public RMCSessionListener(RMCClassServiceImpl pCsService, String pScope, Vector pContacts) {
		this.mCsService = pCsService;
		this.mScope = pScope;
		if (pContacts != null) {
			mContacts = new Vector();
			mContacts.addAll(pContacts);
		}

		try {
			mLog = new LogUtil(RMCSessionListener.class);
		}
		catch (Exception e) {
		}
	}
	/**
	 * Notified when the session has been interrupted
	 * @param pUserData user data relevant to the session that was interrupted
	 */
	public void sessionInterrupted(Object pUserData) {
		// Only the service passed to the constructor is set; the other one stays null.
		if(mRsService != null) mRsService.notifyUserResourceSessionListener(mScope, mContacts, pUserData);
		if(mCsService != null) mCsService.notifyUserClassSessionListener(mScope, mContacts, pUserData);
        try {
			mLog.fatal(RMCBundle.getRMC_SESSION_INTERRUPTED(new Object[] {mScope, mContacts}));
		}
		catch (Exception e) {
		}
	}

	/**
	 * Ending only logs the event. Neither service is notified.
	 */
	public void sessionEnded(Object pUserData) {
		try {
			mLog.fatal(RMCBundle.getRMC_SESSION_ENDED(new Object[] {mScope, mContacts}));
		}
		catch (Exception e) {
		}

	}

	public String getScope() {
		return mScope;
	}

	public Vector getContacts() {
		return mContacts;
	}
}
