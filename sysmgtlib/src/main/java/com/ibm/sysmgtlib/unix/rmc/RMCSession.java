package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.bundles.rmcjniBundle;
import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmc.McSessionEndedCB;
import com.ibm.rsct.util.CtContactPoint;
import com.ibm.rsct.util.CuDebug;
import com.ibm.rsct.util.CuException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a utility class to obtain a reference to a new RMC session,
 * or to get reference to the current RMC session.<br>
 */
class RMCSession implements McSessionEndedCB {

	public RMCSession(int pSessionType) {
		mSessionType = pSessionType;
	}
	public RMCSession(Vector pContacts, int pSessionType) {
		mSessionType = pSessionType;
	    mContactPoints = RMCServiceUtils.convertContacts(pContacts);

	}
	/**
	 * Get the RMC session reference.
	 * @return the current RMC session, or null if the session is down
	 * @throws CuException
	 */
	public McSession getSession() throws CuException {
		if (CuDebug.enabled) CuDebug.Print(
			"In RMCSession.getSession", this);

		// If there is no RMC session, and if the session is marked as down,
		// and if the session is "interrupted", we can attempt to reconnect
		// the session.
		//
		if (mcSession == null && mSessionDown && mSessionInterrupted > 0) {
			sessionReconnect();
			return mcSession;
		}

		// Session is down.  Do not try to reestablish it.
		//
		if (mSessionDown)
			return null;

		// If we are in an interrupted state, create a new exception with mcSession
		// set to null, and throw it.
		//
		else if (mSessionInterrupted > 0) {
			mcSession = null;
			throw new CuException(
				3, null, rmcjniBundle.getMessage("SESS_INTERRUPTED"));
		}
		// Create a new RMC session, if necessary.
		// Return current or newly created session.
		//
		else if (!mSessionInitialized) {
			try {
				// The session type is passed as user data and comes back to the callbacks.
				Object userData = new Integer(mSessionType);
				mcSession = new McSession(mContactPoints, mSessionType, this, userData);
				if (CuDebug.enabled) CuDebug.Print(
					"RMCSession.getSesion: New RMC session obtained", this);
				mSessionInitialized = true;
			}
			catch (CuException sr) {
				// Marks the session down so that later calls return null instead of retrying.
				mSessionDown = true;
				throw sr;
			}
		}
		return mcSession;
	}
	/**
	 * Notify RMCService's session listeners through the RMCSessionListener's sessionEnded method
	 */
	public void sessionEnded(Object pUserData) {
		if (CuDebug.enabled) CuDebug.Print("In RMCSession, session ended", this);
		if(mSessionListeners != null) {
			for(Enumeration enumeration=mSessionListeners.elements(); enumeration.hasMoreElements();) {
				McSessionEndedCB temp = (McSessionEndedCB)enumeration.nextElement();
				temp.sessionEnded(pUserData);
			}
		}
	}
	/**
	 * Notify RMCService's session listeners through the RMCSessionListener's sessionInterrupted method
	 */
	public void sessionInterrupted(Object pUserData) {
		//Only notify the session listeners on the first time the session has been
		//temporarily lost, rather than for every operation that notices a problem
		if(mSessionInterrupted<=0) {
			// The counter only grows until a reconnect resets it to 0. Listeners are therefore
			// told once per outage, not once per failed operation.
			if (CuDebug.enabled) CuDebug.Print("In RMCSession, session interrupted", this);
			if(mSessionListeners != null) {
				for(Enumeration enumeration=mSessionListeners.elements(); enumeration.hasMoreElements();) {
					McSessionEndedCB temp = (McSessionEndedCB)enumeration.nextElement();
					temp.sessionInterrupted(pUserData);
				}
			}
		}
		mSessionInterrupted++;
		mSessionDown = true;
		mcSession=null; //Discard the session object maintained by this instance
		// After this, getSession takes the reconnect path on its next call.
		mSessionInitialized = false;  // need to reset the flag so we can create a new session
									  // next time
	}
	/**
	 * Reconnects the session
	 */
	public McSession sessionReconnect() throws CuException {
		Object userData = new Integer(mSessionType);
		try {
			mcSession = new McSession(mContactPoints, mSessionType, this, userData);
			mSessionInitialized = true;
			mSessionInterrupted = 0;
			mSessionDown = false;
		}
		catch (CuException sre) {
			// Error id 2 raises the interruption count. The session stays down either way, so the
			// next getSession tries again.
			if (sre.getErrorId() == 2)
				mSessionInterrupted++;
			throw sre;
		}
		return mcSession;
    }
    /**
     * Returns true if the RMC session appears to be OK and usable. If mSessionInterrupted
     * is true it is possible to reinitiate comunication and use the RMC session again, in
     * this case this method will still return false
     * @return true if the RMC session appears to be OK, otherwise return false
     */
    public boolean isRMCSessionAvailable() {
		// Requires both a created session and no pending interruption.
		if(!mSessionInitialized) {
			return false;
		} if(mSessionInterrupted>0) {
			return false;
		} else {
			return true;
		}
	}
    /**
     * Registers session listener with the RMCSession
     * @param pCB - a session listener
     */
	public void addSessionListener(McSessionEndedCB pCB) {
		if(mSessionListeners == null) {
			mSessionListeners = new Vector();
		}
		mSessionListeners.addElement(pCB);
	}
	/**
	 * Removes the registered session listener from the RMCSession
	 * @param pCB - a session listener
	 */
	public void removeSessionListener(McSessionEndedCB pCB) {
		if(mSessionListeners != null) {
			mSessionListeners.remove(pCB);
		}
	}

	/**
	 * End session.
	 */
	public void endSession() {
		try {
			// If there is no session or endSession throws, the exception is swallowed; the
			// state below is reset either way.
			mcSession.endSession();
		}
		catch (Exception e) {}
		// Raising the counter lets a later getSession reconnect, not return null.
		mSessionInterrupted++;
		mSessionDown = true;
		mcSession=null; //Discard the session object maintained by this instance
		mSessionInitialized = false;
	}

	protected McSession mcSession = null;
	protected boolean mSessionInitialized = false;
	protected boolean mSessionDown = false;
	protected int mSessionInterrupted = 0;
	protected int mSessionType;
	protected CtContactPoint [] mContactPoints = null;
	protected Vector mSessionListeners = null;

}
