// Stand-in for the console's com.ibm.hwmca.fw.log.FrameworkClassLogInfo: the component id and name a
// class logs under.
package com.ibm.hwmca.fw.log;

public class FrameworkClassLogInfo {
    private final byte id;
    private final String name;

    public FrameworkClassLogInfo(byte id, String name) { this.id = id; this.name = name; }

    public String toString() { return name + "(" + id + ")"; }
}
