// Stand-in for the console's indication connection-error handler interface.
package com.ibm.hsc.indication.client;

public interface HSCConnErrHandler {
    void connectionError(HSCSubscriptionMgr mgr, Throwable exception, int subID);
}
