// Stand-in for com.ibm.websm.hsc.HMCUtil: opens a browser on a remote user's screen; the stand-in prints
// the address.
package com.ibm.websm.hsc;

public class HMCUtil {
    public static void launchBrowser(String url) {
        System.out.println("BROWSER " + url);
    }
}
