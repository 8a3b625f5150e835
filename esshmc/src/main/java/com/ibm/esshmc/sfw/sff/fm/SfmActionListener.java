/*
 * Records the outcome of an asynchronous RMC action in actionState, so that a thread blocked in
 * waitUntilNotified can read it after waking. Every callback is synchronized on the listener and
 * calls notify once it has updated the state. A response map with a responseError key marks
 * failure; otherwise the response marks success. Completion and error callbacks only change a
 * state that is still pending or merely completed.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.sysmgtlib.unix.rmc.IRMCCommonActionListener;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;

import java.util.Iterator;
import java.util.Map;

// Listens for RMC action events and records the resulting action state
public class SfmActionListener implements IRMCCommonActionListener {

    /**
     * Starts as ACTION_CONTINUED. The callbacks only move it forward and never set it back to
     * CONTINUED.
     */
    public int actionState = ACTION_CONTINUED;

    public static final int ACTION_CONTINUED = 0;
    public static final int ACTION_COMPLETED = 1;
    public static final int ACTION_SUCCESSED = 2;
    public static final int ACTION_FAILED    = 3;
    
    public synchronized void actionResponseCreated(Map[] ainResponses, Object aUserData) 
    	throws RMCResourceServiceException 
    {
        SfmUtils.trace("actionResponseCreated userData : " + aUserData + " length " + ainResponses.length);
        for (int i = 0; i < ainResponses.length; i++)
        {
            Iterator it = ainResponses[i].keySet().iterator();
            while (it.hasNext())
            {
                Object okey = it.next();
                // The key match ignores case. The first error key found in any response ends the
                // scan; for example, two responses where the second holds "ResponseError" give
                // ACTION_FAILED.
                if (okey.toString().equalsIgnoreCase("responseError"))
                {
		            actionState = ACTION_FAILED;
		            SfmUtils.trace("SfmActionListener : responseError found "+
                                            okey.toString()+"="+ainResponses[i].get(okey).toString());
		            this.notify();
		            return;
                }
            }
        }
        // An empty response array also reaches this line and counts as success.
        actionState = ACTION_SUCCESSED;
        this.notify();
        return;
    }
    
    public synchronized void actionCompleted(Object aUserData){
        SfmUtils.trace("actionCompleted");

	// Only a pending state is promoted, so a completion arriving after a response keeps SUCCESSED
	// or FAILED.
	if (actionState == ACTION_CONTINUED) {
            actionState = ACTION_COMPLETED;
        }
	this.notify();
        return;
    }
    
    public synchronized void actionErrorOccured(String aMessage, Object aUserData){
        SfmUtils.trace("actionErrorOccured");
	// An error after a successful response leaves SUCCESSED unchanged.
	if ((actionState == ACTION_CONTINUED)
			|| (actionState == ACTION_COMPLETED)) {
            actionState = ACTION_FAILED;
	}
	this.notify();
        return;
    }


    /**
     * Waits up to waitTime milliseconds; zero waits with no limit. A notify sent before this call
     * starts is lost, and the wait can also end by timeout, so callers should check actionState
     * before and after waiting.
     */
    public synchronized void waitUntilNotified(int waitTime) throws InterruptedException {
    	this.wait(waitTime);
    }
}
