// Stand-in for one of the console's code streams (name, EC number, applied level).
package com.ibm.hwmca.base.updates;

public class ECStream {
    private final String name, ecNumber;
    private final int appliedLevel;
    public ECStream(String name, String ecNumber, int appliedLevel) { this.name = name; this.ecNumber = ecNumber; this.appliedLevel = appliedLevel; }
    public String getName() { return name; }
    public String getECNumber() { return ecNumber; }
    public int getAppliedLevel() { return appliedLevel; }
}
