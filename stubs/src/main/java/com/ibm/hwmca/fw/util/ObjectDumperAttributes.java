// Stand-in for the console framework's object dumper settings (com.ibm.hwmca.fw.util.ObjectDumperAttributes):
// holds the indent width and the on/off switches it is given.
package com.ibm.hwmca.fw.util;

public class ObjectDumperAttributes {
    private final int indent;
    private final boolean[] switches;

    public ObjectDumperAttributes(int indent, boolean... switches) {
        this.indent = indent;
        this.switches = switches;
    }
}
