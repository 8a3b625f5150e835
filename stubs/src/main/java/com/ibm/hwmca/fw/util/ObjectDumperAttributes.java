// Stand-in for the console framework's com.ibm.hwmca.fw.util.ObjectDumperAttributes: settings of how the
// framework's trace dumps an object; the plug-in only creates them and hands them to its trace.
package com.ibm.hwmca.fw.util;

public class ObjectDumperAttributes {
    public ObjectDumperAttributes(int indent, boolean classNames, boolean superClasses) {
    }

    public ObjectDumperAttributes(int indent, boolean classNames, boolean superClasses, boolean nullNames,
            boolean englishOrder, boolean arrays, boolean wrap, boolean duplicates, boolean methods,
            boolean stripGet, boolean emptyLists, boolean emptyCollections) {
    }
}
