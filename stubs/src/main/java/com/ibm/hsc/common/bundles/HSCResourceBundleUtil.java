// Stand-in for the console's HSCResourceBundleUtil (com.ibm.hsc.common.bundles.HSCResourceBundleUtil):
// looks a message up in the named bundle; a missing bundle or key gives the default (or the key).
package com.ibm.hsc.common.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HSCResourceBundleUtil {
    public static String getMessage(String bundle, String key) {
        return getMessage(bundle, key, key);
    }

    public static String getMessage(String bundle, String key, String dflt) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return dflt;
        }
    }
}
