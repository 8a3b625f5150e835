// Stand-in for the RMC client's com.ibm.rsct.util.CuDebug: debug printing, on when CuDebug.enabled is set.
package com.ibm.rsct.util;

public class CuDebug {
    public static boolean enabled = false;

    public static void Print(String text, Object source) {
        System.err.println("CuDebug: " + text + " (" + source + ")");
    }
}
