// Stand-in for the console's text given by a key (and bundle); shown as the key when no bundle is named.
package com.ibm.hwmca.fw.util;

public class LocalizableText implements java.io.Serializable {
    private final String key, bundleName;
    private final String[] args;
    public LocalizableText(String key) { this(key, null, (String[]) null); }
    public LocalizableText(String key, String bundleName) { this(key, bundleName, (String[]) null); }
    public LocalizableText(String key, String bundleName, String[] args) { this.key = key; this.bundleName = bundleName; this.args = args; }
    public String getKey() { return key; }
    public String getBundleName() { return bundleName; }
    public String toString() {
        String s = key;
        if (bundleName != null) {
            try { s = java.util.ResourceBundle.getBundle(bundleName).getString(key); } catch (Exception e) { }
        }
        return args == null ? s : java.text.MessageFormat.format(s, (Object[]) args);
    }
}
