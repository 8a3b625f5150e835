// Stand-in for the console's client factory (com.ibm.hsc.client.PIHSCClientObjectFactory).
package com.ibm.hsc.client;

public class PIHSCClientObjectFactory {
    public static PIHSCClientObjectFactory getInstance(String host, Object credentials) {
        return new PIHSCClientObjectFactory();
    }

    public PIHSCCECClient createCECClient(String system, boolean refresh) {
        return new PIHSCCECClient(system);
    }
}
