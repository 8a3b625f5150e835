// Stand-in for the console's indication subscription factory.
package com.ibm.hsc.indication.client;

public class HSCSubscriptionMgrFactory {
    public static HSCSubscriptionMgr createSubscriptionMgr(String host, String namespace, int port, boolean retry,
            int retryTime, HSCConnErrHandler connErr, HSCIndicationErrLogger errLogger) {
        return new HSCSubscriptionMgr(host, port, connErr, errLogger);
    }
}
