// Stand-in for the console's firmware stream record (com.ibm.hwmca.base.updates.ECStream): the name,
// engineering-change number and applied level of one updateable component of the console.
package com.ibm.hwmca.base.updates;

public class ECStream {
    private final String name;
    private final String ecNumber;
    private final int appliedLevel;

    public ECStream(String name, String ecNumber, int appliedLevel) {
        this.name = name;
        this.ecNumber = ecNumber;
        this.appliedLevel = appliedLevel;
    }

    public String getName() {
        return name;
    }

    public String getECNumber() {
        return ecNumber;
    }

    public int getAppliedLevel() {
        return appliedLevel;
    }
}
