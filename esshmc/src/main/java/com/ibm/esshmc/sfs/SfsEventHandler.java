/*
 * Adapter registered through subscribe: each incoming event goes with its subscription id to
 * SfsEventNotify.handleEvent. The manager argument is not used.
 */
package com.ibm.esshmc.sfs;

import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.indication.client.HSCEventHandler;
import com.ibm.hsc.indication.client.HSCSubscriptionMgr;

public class SfsEventHandler implements HSCEventHandler
{
    private SfsEventNotify mEvtNotify;

    public SfsEventHandler(SfsEventNotify eventNotify)
    {
        this.mEvtNotify = eventNotify;
    }

    public void eventOccured(HSCEvent event, HSCSubscriptionMgr subMgr,
            int subID)
    {
        mEvtNotify.handleEvent(event,  subID);
    }
}
