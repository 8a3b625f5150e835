// Stand-in for the RMC client's com.ibm.rsct.util.CtIPContactPoint: a contact point given by host name or address.
package com.ibm.rsct.util;

public class CtIPContactPoint extends CtContactPoint {
    private final String address;

    public CtIPContactPoint(int port, String address) {
        this.address = address;
    }

    public String toString() {
        return address;
    }
}
