package com.ibm.esshmc.pa.problem;

import com.ibm.hwmca.fw.util.MessageText;

import java.io.Serializable;

/**
 * This class gets the message text from a specified ResourceBundle.
 *
 * @see MessageText
 */
public class MMPAMessageText 
    extends MessageText
    implements Serializable
{
    /**
     * The resource bundle base name that every message key in this class is looked up in.
     */
    public static final String MMTOWER_BUNDLE_NAME =
        "com/ibm/esshmc/common/message";

    /**
     * Construct a MMPAMessageText for the given key and with the given arguments, if any.
     *
     * @param str  resource bundle key
     * @param objArr  arguments to the message
     */
    public MMPAMessageText(String str, Object[] objArr) {
        super(MMTOWER_BUNDLE_NAME, str, objArr);
    }

    /**
     * Construct a MMPAMessageText for the given key.
     *
     * @param str  resource bundle key
     */
    public MMPAMessageText(String str) {
        // Same as the two-argument form, with no message arguments.
        this(str, null);
    }

    public MMPAMessageText() {
    }
}
