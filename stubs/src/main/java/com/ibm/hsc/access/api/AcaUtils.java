// Stand-in for the console's stored user and key: the user is hscroot; no key is kept, so the key is empty.
package com.ibm.hsc.access.api;

public class AcaUtils {
    public static String getUsername() { return "hscroot"; }
    public static String getPwdkeyByName(String user) { return ""; }
}
// Stand-in for the console's access utilities (com.ibm.hsc.access.api.AcaUtils), which hand a plug-in
// the console user and its stored key. The stand-in stores no keys: it names the user the process runs
// as and has no key for anyone (null).
    public static String getUsername() {
        return System.getProperty("user.name");
    }
    public static String getPwdkeyByName(String userName) {
        return null;
    }
