// Stand-in for the console's stored user and key: the user is hscroot; no key is kept, so the key is empty.
package com.ibm.hsc.access.api;

public class AcaUtils {
    public static String getUsername() { return "hscroot"; }
    public static String getPwdkeyByName(String user) { return ""; }
}
