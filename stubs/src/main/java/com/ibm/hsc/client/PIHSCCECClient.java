// Stand-in for the console's client of a CEC (com.ibm.hsc.client.PIHSCCECClient): the stand-in console
// knows no LED hardware of a CEC, so its hardware information is empty.
package com.ibm.hsc.client;

public class PIHSCCECClient {
    private final String system;

    PIHSCCECClient(String system) {
        this.system = system;
    }

    public PILEDDataBean getAllHardwareInfo() {
        return new PILEDDataBean(new String[0], new String[0], new Integer[0], new Integer[0]);
    }
}
