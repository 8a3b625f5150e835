// Stand-in for the RMC client's message bundle com.ibm.rsct.bundles.rmcjniBundle.
package com.ibm.rsct.bundles;

public class rmcjniBundle {
    public static String getMessage(String key) {
        if ("SESS_INTERRUPTED".equals(key)) {
            return "The RMC session was interrupted.";
        }
        return key;
    }
}
