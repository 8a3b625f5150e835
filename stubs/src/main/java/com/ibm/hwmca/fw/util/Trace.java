// Stand-in for the console framework's trace (com.ibm.hwmca.fw.util.Trace). The console keeps these
// entries in its own trace; the stand-in prints them to standard error when -Dconsole.trace=true is set.
package com.ibm.hwmca.fw.util;

public class Trace {
    public static void trace(String label, Object o) {
        trace(label, "", o, null);
    }

    public static void trace(String label, String comment, Object o) {
        trace(label, comment, o, null);
    }

    public static void trace(String label, String comment, Object o, ObjectDumperAttributes oda) {
        if (Boolean.getBoolean("console.trace")) {
            System.err.println(label + ": " + comment + o);
        }
    }
}
