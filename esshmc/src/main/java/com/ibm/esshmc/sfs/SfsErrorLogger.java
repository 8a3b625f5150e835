/*
 * Adapter that passes exceptions reported by the subscription manager on to
 * SfsEventNotify.logError for its owner.
 */
package com.ibm.esshmc.sfs;

import com.ibm.hsc.indication.client.HSCIndicationErrLogger;

public class SfsErrorLogger implements HSCIndicationErrLogger
{
    private SfsEventNotify mEvtNotify;

    public SfsErrorLogger(SfsEventNotify evtNotify)
    {
        this.mEvtNotify = evtNotify;
    }

    public void logException(Throwable cause)
    {
        mEvtNotify.logError(cause);
    }

}
