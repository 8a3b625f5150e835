// Stand-in for the console framework's com.ibm.hwmca.fw.util.MessageText: a message given by bundle, key
// and arguments; toString() gives the text from the bundle with the arguments put in.
package com.ibm.hwmca.fw.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageText extends LocalizableText {
    private final String bundle;
    private final String id;
    private final Object[] args;

    public MessageText() { this(null, null, (Object[]) null); }

    public MessageText(String bundle, String id, Object[] args) {
        super(bundle, id);
        this.bundle = bundle;
        this.id = id;
        this.args = args;
    }

    public String toString() {
        String text = id;
        try {
            if (bundle != null) text = ResourceBundle.getBundle(bundle).getString(id);
        } catch (MissingResourceException e) {
            return id;
        }
        return args == null ? text : MessageFormat.format(text, args);
    }
}
