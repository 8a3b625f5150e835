package com.ibm.esshmc.r8gui;

/**
 * Panels a web task shows through its GUITaskProcessor.
 */
public interface GUIProxy8 {

    /**
     * Shows a message panel with one button per key and waits for the user.
     * 
     * @return the key of the button clicked
     */
    String showMsg(String title, String msg, String[] buttons);
}
