/*
 * Adapter that receives connection errors from the subscription manager and passes the exception
 * and subscription id to SfsEventNotify.handleConError. The manager argument is not used.
 */
package com.ibm.esshmc.sfs;

import com.ibm.hsc.indication.client.HSCConnErrHandler;
import com.ibm.hsc.indication.client.HSCSubscriptionMgr;

public class SfsConErrorHandler implements HSCConnErrHandler
{
    private SfsEventNotify mEvtNotify;

    public SfsConErrorHandler(SfsEventNotify evtNotify)
    {
        this.mEvtNotify = evtNotify;
    }

    public void connectionError(HSCSubscriptionMgr mgr, Throwable exception,
            int subID)
    {
        mEvtNotify.handleConError(exception, subID);
    }

}
