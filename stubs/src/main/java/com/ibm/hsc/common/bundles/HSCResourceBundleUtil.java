// Stand-in for the console's com.ibm.hsc.common.bundles.HSCResourceBundleUtil: a text of one of the
// console's resource bundles, or the given default where the bundle or key is not there.
package com.ibm.hsc.common.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HSCResourceBundleUtil {
    public static String getMessage(String bundle, String key, String defaultText) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return defaultText;
        }
    }
}
