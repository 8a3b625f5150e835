package com.ibm.esshmc.gui;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * A Panel tracks all of its data that is to be seen/set by the 
 * GUI in this class.  It also tracks whether or not an exception
 * has occured on this transaction, in which case it's data should be
 * considered obsolete.
 */
public class PanelData {
    /**
     * Shared with other classes in this package, which read and fill the panel's values directly.
     */
    Map guiData = new HashMap();

    /**
     * Once set, the data in guiData is to be treated as obsolete.
     */
    private boolean hasException = false;

    public PanelData() {}

    public boolean getErrorFlag() {
        return hasException;
    }

    public void setErrorFlag(boolean flag) {
        hasException = flag;
    }
}
