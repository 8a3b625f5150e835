// Stand-in for the console's message text: a key of a bundle, with arguments.
package com.ibm.hwmca.fw.util;

public class MessageText extends LocalizableText {
    public MessageText() { super(null); }
    public MessageText(String bundleName, String key, String[] args) { super(bundleName, key, args); }
    public MessageText(String bundleName, String key, Object[] args) { super(bundleName, key, toStrings(args)); }
    private static String[] toStrings(Object[] a) {
        if (a == null) return null;
        String[] s = new String[a.length];
        for (int i = 0; i < a.length; i++) s[i] = String.valueOf(a[i]);
        return s;
    }
}
