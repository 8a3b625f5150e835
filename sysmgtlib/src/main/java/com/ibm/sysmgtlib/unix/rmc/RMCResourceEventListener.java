package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McErrNum;
import com.ibm.rsct.rmcjni.McEvent;
import com.ibm.rsct.rmcjni.McEventCB;
import com.ibm.sysmgtlib.fw.base.ISvlEventListener;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;

import java.util.HashMap;

/**
 * This class listens for RMC events for a given resource.
 */
public class RMCResourceEventListener  implements McEventCB
{
    /**
     * Constructor.
     * @param pKey The resource key.
     * @param pListener The event listener.
     */
    public RMCResourceEventListener(ISvlPrimaryKey pKey, ISvlEventListener pListener)
    {
        super();
        // The key is cast here, so a key of another type fails at construction instead of at event
        // time.
        mKey = (RMCResourcePrimaryKeyImpl)pKey;
        mListener = pListener;
  	}

    /**
     * Invokes call back, comes from the asynchronous API
     * @param pSessHndl The local session handle.
     * @param pEvent The event that occurred.
     * @param pUserData User data that is attached.
     */
    public void eventCB(long pSessHndl, McEvent pEvent, Object pUserData)
    {
        try {

			/*
			 * Ignore events which are just heartbeats.
			 */
		            if((pEvent.getEventFlag() & 0x200)== 0x200)
		            {
		                return;
		            }

			/*
			 * Get the argument attributes
			 */
		    McAttribute[] mcAttr = pEvent.getAttributes();
		    HashMap retAttr = new HashMap();

		    // Later attributes with the same name overwrite earlier ones.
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
		    	mListener.errorOccurred(mKey, pEvent.getTimeStamp(),
		    			pEvent.getNodeName(),
		    			errNum.getGeneralError(),
		    			pEvent.getErrorMessage(),
						pUserData);
		    }
		    else if(pEvent.getEventFlag() == 0)
		    {
		    	// Just an event
			    mListener.eventOccurred(mKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
			    						retAttr,
										pUserData);
		    }
		    else if((pEvent.getEventFlag() & 0x20) == 0x20)
		    {
		    	// Resource left; reason 0 is unknown, 1 failure, 2 deletion, 3 host down
		    	int _reason = 0;

			// Only the first reason bit found counts; for example, flags 0x20|0x80 give reason 2,
			// and 0x20 alone gives 0.
			if((pEvent.getEventFlag() & 0x40) == 0x40)
			    _reason = 1;
			else if((pEvent.getEventFlag() & 0x80) == 0x80)
			    _reason = 2;
			else if((pEvent.getEventFlag() & 0x100) == 0x100)
			    _reason = 3;

			mListener.resourceLeft(mKey, _reason, pEvent.getTimeStamp(), pEvent.getNodeName(), pUserData);
		    }
		    else if((pEvent.getEventFlag() & 8) == 8)
		    {
		    	mListener.resourceRefreshed(mKey, pEvent.getTimeStamp(), pEvent.getNodeName(), pUserData);

		    	// Bit 2 decides whether refreshed, joined and plain events report the expression
		    	// as true or as false for an immediate evaluation.
		    	if((pEvent.getEventFlag() & 2) == 0)
		    	    mListener.eventOccurred(mKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
    						retAttr,
    						pUserData);
		    	else
		    	    mListener.exprFalseForImmedEval(mKey, pEvent.getTimeStamp(),pEvent.getNodeName(),
			    						retAttr,
										pUserData);
		    }
		    else if((pEvent.getEventFlag() & 0x400) == 0x400
		            || (pEvent.getEventFlag() & 0x800) == 0x800)

		    {
		    	// Resource joined; reason 4 when it was created
		    	int _reason = 0;

			// Both 0x400 and 0x800 mean joined; only 0x800 sets reason 4, for example 0x400|0x800
			// gives 4 and 0x400 alone gives 0.
			if((pEvent.getEventFlag() & 0x800) == 0x800)
			    _reason = 4;

	            mListener.resourceJoined(mKey, _reason, pEvent.getTimeStamp(), pEvent.getNodeName(), retAttr, pUserData);

	            if((pEvent.getEventFlag() & 2) == 0)
	                mListener.eventOccurred(mKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
    						retAttr,
    						pUserData);
	            else
	                mListener.exprFalseForImmedEval(mKey, pEvent.getTimeStamp(),pEvent.getNodeName(),
		    						retAttr,
									pUserData);
		    }
		    else if((pEvent.getEventFlag() & 4) == 4)
		    {
		        if((pEvent.getEventFlag() & 2) == 0)
		            mListener.eventOccurred(mKey, pEvent.getTimeStamp(),
		    	            				pEvent.getNodeName(),
										   	retAttr,
										   	pUserData);
		        else
		            mListener.exprFalseForImmedEval(mKey, pEvent.getTimeStamp(),
                            pEvent.getNodeName(),
                            retAttr,
                            pUserData);
		    }
   		    else if((pEvent.getEventFlag() & 1) == 1)
		    {
		        mListener.rearmEventOccurred(mKey,pEvent.getTimeStamp(), pEvent.getNodeName(),
	    						retAttr,
	    						pUserData);
		    }

        }
        catch (Exception e)
        {
			// Any exception is printed and the event is lost.
			System.out.println(e.getMessage());
        }
    }

    private RMCResourcePrimaryKeyImpl  mKey;
    private ISvlEventListener mListener;
}
