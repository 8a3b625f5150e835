// Stand-in for com.ibm.hsc.auiml.databeans.sfp.SFPUtil: shows an error window of the console; the
// stand-in prints it.
package com.ibm.hsc.auiml.databeans.sfp;

public class SFPUtil {
    public static void showSFPErrorWindowMessage(String id, String message, String title) {
        System.out.println("MESSAGE ERROR " + title + ": " + id + " " + message);
    }
}
