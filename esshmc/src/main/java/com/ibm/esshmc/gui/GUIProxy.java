/*
 * Declares the calls a session uses to reach the user interface: confirmation, error and general
 * messages, input and selection dialogs, busy and progress dialogs, and named panels. Every method
 * can fail with PanelDisplayException.
 */
package com.ibm.esshmc.gui;

import java.util.Map;

/**
 * Interface that defines a common API that the MMPTSessions can
 * use to talk to the rest of the UI infrastructure.
 */
public interface GUIProxy {
    public boolean showConfirmMsg(String title, String msg, String detail)
        throws PanelDisplayException;

    public void showErrorMsg(String title, String msg, String detail, boolean fatal)
        throws PanelDisplayException;

    public void showGeneralMsg(String title, String msg, String detail)
        throws PanelDisplayException;

    /**
     * Each input and selection form returns a String array; the second form of each also takes a
     * msg argument.
     */
    public String[] showInputDlg(String title, String[] prompts, String caption)
        throws PanelDisplayException;

    public String[] showInputDlg(String title, String msg, String[] prompts, String caption)
        throws PanelDisplayException;

    public String[] showSelectionDlg(String title, String[] selItems, String caption, boolean isNSelect)
        throws PanelDisplayException;

    public String[] showSelectionDlg(String title, String msg, String[] selItems, String caption, boolean isNSelect)
        throws PanelDisplayException;

    public void startBusyDlg(String title, String msg, String caption)
        throws PanelDisplayException;

    public void endBusyDlg(String title)
        throws PanelDisplayException;

    /**
     * virtualItemCount and itemToBeProcessed are long, so counts beyond the int range can be
     * passed.
     */
    public void startProgressDlg(String title, String[] labels, String msg, long virtualItemCount)
        throws PanelDisplayException;

    public void updateProgressDlg(String[] labels, String msg, long itemToBeProcessed)
        throws PanelDisplayException;

    public void endProgressDlg(String msg)
        throws PanelDisplayException;

    /**
     * This form takes a second guiInfo map and returns nothing, while the three-argument form
     * returns a Map to the caller.
     */
    public void displayPanel(String name, Map guiData, Map guiInfo, String caption)
        throws PanelDisplayException;

    public Map displayPanel(String name, Map guiData, String caption)
        throws PanelDisplayException;
}
