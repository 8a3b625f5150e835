// Stand-in for the console framework's com.ibm.hwmca.fw.util.LocalizableText: a text given by a bundle
// name and key (with optional arguments), or a plain text; toString() gives the text from the bundle.
package com.ibm.hwmca.fw.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizableText {
    private final String bundleName;
    private final String key;
    private final String[] args;

    public LocalizableText(String text) {
        this(null, text, null);
    }

    public LocalizableText(String bundleName, String key) {
        this(bundleName, key, null);
    }

    public LocalizableText(String bundleName, String key, String[] args) {
        this.bundleName = bundleName;
        this.key = key;
        this.args = args;
    }

    public String getBundleName() { return bundleName; }
    public String getKey() { return key; }

    /** The text, or the key itself where the bundle has no such key. */
    public String toString() {
        if (bundleName == null || key == null) return key;
        String text;
        try {
            text = ResourceBundle.getBundle(bundleName).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return args == null ? text : MessageFormat.format(text, (Object[]) args);
    }
}
