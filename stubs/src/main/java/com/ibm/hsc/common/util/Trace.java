// Stand-in for the console's HSC trace (com.ibm.hsc.common.util.Trace): forwards to the framework trace
// stand-in; LEVEL is the level the callers compare against.
package com.ibm.hsc.common.util;

public class Trace {
    public static int LEVEL = 3;

    public static void trace(String label, Object o) {
        com.ibm.hwmca.fw.util.Trace.trace(label, o);
    }

    public static void trace(String label, String comment, Object o) {
        com.ibm.hwmca.fw.util.Trace.trace(label, comment, o);
    }
}
