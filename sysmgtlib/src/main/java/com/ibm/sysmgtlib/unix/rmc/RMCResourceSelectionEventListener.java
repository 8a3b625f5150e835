/*
 * Turns asynchronous RMC events for a set of resources into calls on a framework event listener.
 * It builds a fresh primary key for each event from the class name, scope and contacts fixed at
 * construction plus the handle the event carries. The event flag bits pick one branch in a fixed
 * order: errors first, then plain events, departures, refreshes, joins, expression events and
 * rearms, with heartbeats dropped. Any exception raised while handling an event is printed, and
 * that event is not delivered.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McErrNum;
import com.ibm.rsct.rmcjni.McEvent;
import com.ibm.rsct.rmcjni.McEventCB;
import com.ibm.sysmgtlib.fw.base.ISvlEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class is used to listen for RMC events for a selection of resources.
 */
public class RMCResourceSelectionEventListener  implements McEventCB
{
    /**
     * Constructor.
     * @param pEvn The class name, session scope and contact array of the resources.
     * @param pListener The listener.
     */
    public RMCResourceSelectionEventListener(Map pEvn, ISvlEventListener pListener)
    {
    	super();
	
	// Only these three entries are kept from pEvn, and absent ones are stored as null. A value of
	// the wrong type throws ClassCastException out of the constructor, since nothing here catches
	// it.
	String className	= (String)  pEvn.get(RMCResourcePrimaryKeyImpl.RESOURCE_CLASS_NAME);	
	String scope		= (String)  pEvn.get(RMCResourcePrimaryKeyImpl.RESOURCE_SESSION_SCOPE);
	Vector contactsArray  = (Vector)  pEvn.get(RMCResourcePrimaryKeyImpl.KEY_CONTACT_ARRAY);

	mEvn.put(RMCResourcePrimaryKeyImpl.RESOURCE_CLASS_NAME, className); 
	mEvn.put(RMCResourcePrimaryKeyImpl.RESOURCE_SESSION_SCOPE, scope);
	 mEvn.put(RMCResourcePrimaryKeyImpl.KEY_CONTACT_ARRAY, contactsArray);
        
        mListener = pListener;
    }

	
    /**
     * Invokes a callback from the asynchronous API
     * @param pSessHndl The session handle.
     * @param pEvent The event.
     * @param pUserData User data.
     */
    public void eventCB(long pSessHndl, McEvent pEvent, Object pUserData)
    {
    	try
    	{
		    // mEvn is reused by every call, so this replaces the previous event's handle. It runs
		    // before the heartbeat test, so heartbeats also overwrite it. A null event fails here
		    // and ends in the catch below.
		    mEvn.put(RMCResourcePrimaryKeyImpl.RESOURCE_KEY_RESOURCE_HANDLE, pEvent.getResourceHandle());
		    RMCResourcePrimaryKeyImpl aKey = new RMCResourcePrimaryKeyImpl(mEvn);
		    
            /*
             * Ignore events which are just heartbeats.
             */
            if((pEvent.getEventFlag() & 0x200)== 0x200)
            {
                return;
            }

            /*
             * Next, get the argument attributes
             */
            McAttribute[] mcAttr = pEvent.getAttributes();
    		HashMap retAttr = new HashMap();
            
            // A repeated attribute name keeps only its last value.
            for (int i=0; mcAttr != null && i<mcAttr.length; i++)
            	retAttr.put(mcAttr[i].getName(), mcAttr[i].getValue());
            
            /*
             * Assign the right callback submethod
             */
            if(pEvent.hasError())
            {
            	// Error occured
            	// Call error notification here
            	McErrNum errNum = pEvent.getError();
            	mListener.errorOccurred(aKey, pEvent.getTimeStamp(),
            			pEvent.getNodeName(),
            			errNum.getGeneralError(),
            			pEvent.getErrorMessage(),
						pUserData);
            }
            else if(pEvent.getEventFlag() == 0)
            {
            	// Just an event
        	    mListener.eventOccurred(aKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
        						retAttr,
        						pUserData);
            }
            else if((pEvent.getEventFlag() & 0x20) == 0x20)
            {
            	// Resource left; reason 0 is unknown, 1 failure, 2 deletion, 3 host down
            	int _reason = 0;
    		    
		    // The reason bits are tested in a fixed order, so the first match wins: flag 0x20|0x80
		    // gives reason 2, while 0x20|0x40|0x80 gives 1. A departure also outranks a refresh
		    // bit, so flag 0x28 reports only resourceLeft.
		    if((pEvent.getEventFlag() & 0x40) == 0x40)
		    	_reason = 1;
		    else if((pEvent.getEventFlag() & 0x80) == 0x80)
		    	_reason = 2;
		    else if((pEvent.getEventFlag() & 0x100) == 0x100)
		    	_reason = 3;
		    
		    mListener.resourceLeft(aKey, _reason, pEvent.getTimeStamp(), pEvent.getNodeName(), pUserData);
            }
            else if((pEvent.getEventFlag() & 8) == 8)
            {
                // The refresh is reported first, then bit 2 picks the follow-up call: flag 0x08
                // yields eventOccurred, and flag 0x0A yields exprFalseForImmedEval.
                mListener.resourceRefreshed(aKey, pEvent.getTimeStamp(), pEvent.getNodeName(), pUserData);
                
                if((pEvent.getEventFlag() & 2) == 0)
                    mListener.eventOccurred(aKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
            						retAttr,
            						pUserData);
                else
                    mListener.exprFalseForImmedEval(aKey, pEvent.getTimeStamp(),pEvent.getNodeName(),
        		    						retAttr,
        							pUserData);
            }
            else if((pEvent.getEventFlag() & 0x400) == 0x400
                    || (pEvent.getEventFlag() & 0x800) == 0x800)

            {
	        // Resource joined; reason 4 when it was created
	        int _reason = 0;
			    
	        // 0x800 alone or together with 0x400 gives reason 4, while 0x400 alone keeps reason 0.
	        if((pEvent.getEventFlag() & 0x800) == 0x800)
			_reason = 4;

	        mListener.resourceJoined(aKey, _reason, pEvent.getTimeStamp(), pEvent.getNodeName(), retAttr, pUserData);
	        
	        if((pEvent.getEventFlag() & 2) == 0)
	            mListener.eventOccurred(aKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
						retAttr,
						pUserData);
	        else
	            mListener.exprFalseForImmedEval(aKey, pEvent.getTimeStamp(),pEvent.getNodeName(),
				    						retAttr,
						pUserData);
    			}
    			else if((pEvent.getEventFlag() & 4) == 4)
    			{
    	            // Reached only when none of 0x20, 0x08, 0x400 or 0x800 is set; flag 0x04 gives
    	            // eventOccurred and flag 0x06 gives exprFalseForImmedEval.
    	            if((pEvent.getEventFlag() & 2) == 0)
        	    	mListener.eventOccurred(aKey, pEvent.getTimeStamp(),
        	    			pEvent.getNodeName(),
        	    			retAttr,
        				    pUserData);
    	            else
    	        	mListener.exprFalseForImmedEval(aKey, pEvent.getTimeStamp(),
    				                          pEvent.getNodeName(),
			                                  retAttr,
			                                  pUserData);
            	}
	   	    else if((pEvent.getEventFlag() & 1) == 1)
			    {
	        // A nonzero flag that sets none of the tested bits, such as 0x10 or 0x02 alone,
	        // matches no branch and reaches no callback at all.
	        mListener.rearmEventOccurred(aKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
						retAttr,
						pUserData);
		    }
    	}
    	catch (Exception e)
		{
			// The message goes to standard output, and the listener hears nothing of the failure.
			System.out.println(e.getMessage());
		}
    }
    
    /**
     * Holds the class name, scope and contact array from construction plus the latest event's
     * handle; every per-event key is built from this map.
     */
    private HashMap 		mEvn = new HashMap();   
    private ISvlEventListener mListener;
}
