// Stand-in for the console's indication handler interface.
package com.ibm.hsc.indication.client;

public interface HSCEventHandler {
    void eventOccured(HSCEvent event, HSCSubscriptionMgr subMgr, int subID);
}
