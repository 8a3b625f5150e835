package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

/**
 * This class wraps all the real GUI proxy calls with begin/exit trace calls.
 * It implements the same interface as the real GUIProxy; every time a method is
 * called on this CdaGuiProxy, the same method is called on the real GUIProxy, and
 * the method signature and return values are traced.
 */
public class CdaGuiProxy implements GUIProxy {
    // --- Trace ---
    private static final String traceMaskT = "ECDAGUIT";
    /**
     * Class name passed to every trace call so entries from this proxy can be told apart from
     * other CDA classes.
     */
    private static final String CN = "CdaGuiProxy";
    
    /**
     * Every method forwards to this delegate without a null check, so constructing with null makes
     * each call fail with a NullPointerException after the begin trace has already been written.
     */
    private GUIProxy guiProxy;
    
    /** Constructs a CDA GUI proxy object.
     * @param guiProxy The underlying (real) GUI Proxy that will be called.
     */
    public CdaGuiProxy(GUIProxy guiProxy) {
        // The delegate is kept as given; this proxy adds no state of its own, so two proxies over
        // the same delegate behave identically.
        this.guiProxy = guiProxy;
    }
    
    /** Traces and forwards a confirmation message to the underlying GUI proxy.
     * <p> 
     * @param title The title of the dialog box.
     * @param message The message to display.
     * @param callerId A unique identification of the caller.
     * @return the result returned by the underlying GUI proxy.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public boolean showConfirmMsg(String title, String message, String callerId)
        throws PanelDisplayException {
        String methodName = "showConfirmMsg";
        // Arguments are traced before the call so that, if the delegate throws, the trace still
        // shows what was asked for; no exit entry is written on that path because the exception
        // passes straight through.
        CdaTrace.begin(traceMaskT, CN, methodName,
            "Title='" + title + "' Message='" + message + "' CallerID=" + callerId);
        // A PanelDisplayException from the delegate propagates unchanged, skipping the exit trace
        // below.
        boolean result = guiProxy.showConfirmMsg(title, message, callerId);
        // The exit trace carries the boolean answer, which is the only place the user's choice is
        // recorded.
        CdaTrace.exit(traceMaskT, CN, methodName, "Result=" + result);
        return result;
    }
    
    /** Traces and forwards an error message to the underlying GUI proxy.
     * <p> 
     * @param title The title of the dialog box.
     * @param message The message to display.
     * @param callerId A unique identification of the caller.
     * @param isRecoverable Whether the error is recoverable.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void showErrorMsg(String title, String message, String callerId, boolean isRecoverable)
        throws PanelDisplayException {
        String methodName = "showErrorMsg";
        // The error dialog returns nothing, so only the inputs including the recoverable flag
        // appear in the trace.
        CdaTrace.begin(traceMaskT, CN, methodName, "Title='" + title + "' Message='" + message + 
        			"' CallerID=" + callerId + " IsRecoverable=" + isRecoverable);
        guiProxy.showErrorMsg(title, message, callerId, isRecoverable);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards a general message to the underlying GUI proxy.
     * <p>
     * @param title The title of the dialog box.
     * @param message The message to display.
     * @param callerId A unique identification of the caller.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void showGeneralMsg(String title, String message, String callerId)
        throws PanelDisplayException {
        String methodName = "showGeneralMsg";
        CdaTrace.begin(traceMaskT, CN, methodName, 
            "Title='" + title + "' Message='" + message + "' CallerID=" + callerId);
        guiProxy.showGeneralMsg(title, message, callerId);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards an input dialog to the underlying GUI proxy.
     * <p>
     * @param title The title of the dialog box.
     * @param messages The messages passed to the dialog.
     * @param callerId A unique identification of the caller.
     * @return The values returned by the underlying GUI proxy, possibly null.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public String[] showInputDlg(String title, String[] messages, String callerId)
        throws PanelDisplayException {
        String methodName = "showInputDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, 
        	"Title='" + title + "' CallerID=" + callerId);
        // The message array is traced between separator lines so its elements, written one trace
        // entry at a time by CdaTrace, stay grouped in the log.
        CdaTrace.entry(traceMaskT, CN, methodName, "------Passed in messages-----");
        CdaTrace.entry(traceMaskT, CN, methodName, messages);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        // The delegate may return null; the array is returned to the caller exactly as received,
        // null included.
        String[] returned = guiProxy.showInputDlg(title, messages, callerId);
        // Null is checked here so the array overload of CdaTrace.entry is only handed a real array
        // for the returned values.
        if (returned != null) {
            CdaTrace.entry(traceMaskT, CN, methodName, "------Returned values--------");
            CdaTrace.entry(traceMaskT, CN, methodName, returned);
            CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        } else {
            // A null result is recorded explicitly so a cancelled or empty dialog is
            // distinguishable from a missing trace.
            CdaTrace.entry(traceMaskT, CN, methodName, "Returned value was null");
        }
        CdaTrace.exit(traceMaskT, CN, methodName, "");
        return returned;
    }
    
    /** Traces and forwards an input dialog with a panel caption to the underlying GUI proxy.
     * <p>
     * @param panelCaption The caption of the panel.
     * @param title The title of the dialog box.
     * @param messages The messages passed to the dialog.
     * @param callerId A unique identification of the caller.
     * @return The values returned by the underlying GUI proxy, possibly null.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public String[] showInputDlg(String panelCaption, String title, String[] messages, String callerId)
        throws PanelDisplayException {
        // Both overloads use the same method name in the trace; the PanelCaption field in the
        // begin entry is what tells them apart.
        String methodName = "showInputDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, "PanelCaption='" + panelCaption +
            "' Title='" + title + "' CallerID=" + callerId);
        CdaTrace.entry(traceMaskT, CN, methodName, "------Passed in messages-----");
        CdaTrace.entry(traceMaskT, CN, methodName, messages);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        String[] returned = guiProxy.showInputDlg(panelCaption, title, messages, callerId);
        if (returned != null) {
            CdaTrace.entry(traceMaskT, CN, methodName, "-----Returned values---------");
            CdaTrace.entry(traceMaskT, CN, methodName, returned);
            CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        } else {
            CdaTrace.entry(traceMaskT, CN, methodName, "Returned value was null");
        }
        CdaTrace.exit(traceMaskT, CN, methodName, "");
        return returned;
    }
    
    /** Traces and forwards a selection dialog to the underlying GUI proxy.
     * @param title The title of the dialog box.
     * @param selections An array of strings that contains the choices
     * @param callerId A unique identification of the caller.
     * @param multipleSelectionOk Whether more than one choice may be selected.
     * @return The values returned by the underlying GUI proxy, possibly null.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public String[] showSelectionDlg(String title, String[] selections, String callerId, boolean multipleSelectionOk)
        throws PanelDisplayException {
        String methodName = "showSelectionDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, "Title='" + title + "' CallerID=" + callerId +
            " MultipleSelectionOk:" + multipleSelectionOk);
        // The selections are traced before the dialog so the chosen values logged afterwards can
        // be matched against the offered choices.
        CdaTrace.entry(traceMaskT, CN, methodName, "-----Passed in selections----");
        CdaTrace.entry(traceMaskT, CN, methodName, selections);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        // Multiple-selection mode is only forwarded; how many values come back is decided entirely
        // by the delegate.
        String[] returned = guiProxy.showSelectionDlg(title, selections, callerId, multipleSelectionOk);
        if (returned != null) {
            CdaTrace.entry(traceMaskT, CN, methodName, "-----Returned values---------");
            CdaTrace.entry(traceMaskT, CN, methodName, returned);
            CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        } else {
            CdaTrace.entry(traceMaskT, CN, methodName, "Returned value was null");
        }
        
        CdaTrace.exit(traceMaskT, CN, methodName, "");   
        return returned;     
    }
    
    /** Traces and forwards a selection dialog with a panel caption to the underlying GUI proxy.
     * @param panelCaption The caption of the panel.
     * @param title The title of the dialog box.
     * @param selections An array of strings that contains the choices
     * @param callerId A unique identification of the caller.
     * @param multipleSelectionOk Whether more than one choice may be selected.
     * @return The values returned by the underlying GUI proxy, possibly null.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public String[] showSelectionDlg(String panelCaption, String title, String[] selections, String callerId, 
        boolean multipleSelectionOk) throws PanelDisplayException {
        String methodName = "showSelectionDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, "PanelCaption='" + panelCaption + "' Title='" + title +
            "' CallerID=" + callerId + " MultipleSelectionOk:" + multipleSelectionOk);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----Passed in selections----");
        CdaTrace.entry(traceMaskT, CN, methodName, selections);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        String[] returned = guiProxy.showSelectionDlg(panelCaption,title, selections, callerId, multipleSelectionOk);
        if (returned != null) {
            CdaTrace.entry(traceMaskT, CN, methodName, "-----Returned values---------");
            CdaTrace.entry(traceMaskT, CN, methodName, returned);
            CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        } else {
            CdaTrace.entry(traceMaskT, CN, methodName, "Returned value was null");
        }
        CdaTrace.exit(traceMaskT, CN, methodName, "");
        return returned;
    }
    
    /** Traces and forwards the start of a busy dialog to the underlying GUI proxy.
     * <p>
     * @param title The title of the dialog box.
     * @param message The message to display.
     * @param callerId A unique identification of the caller.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void startBusyDlg(String title, String message, String callerId) throws PanelDisplayException {
        String methodName = "startBusyDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, 
            "Title='" + title + "' Message='" + message + "' CallerID=" + callerId);
        guiProxy.startBusyDlg(title, message, callerId);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards the end of a busy dialog to the underlying GUI proxy.
     * <P>
     * @param callerId A unique identification of the caller.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void endBusyDlg(String callerId) throws PanelDisplayException {
        String methodName = "endBusyDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, "CallerID=" + callerId);
        guiProxy.endBusyDlg(callerId);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards the start of a progress dialog to the underlying GUI proxy.
     * <p>
     * @param title The title of the dialog box.
     * @param messages The messages to display.
     * @param callerId A unique identification of the caller.
     * @param estTime estimated execution time
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void startProgressDlg(String title, String[] messages, String callerId, long estTime) 
        throws PanelDisplayException {
        String methodName = "startProgressDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, 
            "Title='" + title + "' CallerID=" + callerId + "EstTime=" + estTime);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----Passed in messages------");
        CdaTrace.entry(traceMaskT, CN, methodName, messages);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        guiProxy.startProgressDlg(title, messages, callerId, estTime);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards a progress dialog update to the underlying GUI proxy.
     * <P>
     * @param messages The messages to display.
     * @param callerId A unique identification of the caller.
     * @param estTime estimated execution time
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void updateProgressDlg(String[] messages, String callerId, long estTime) 
        throws PanelDisplayException {
        String methodName = "updateProgressDlg";
        // Unlike startProgressDlg, the caller id here is quoted.
        CdaTrace.begin(traceMaskT, CN, methodName, "CallerID='" + callerId + "' EstTime=" + estTime);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----Passed in messages------");
        CdaTrace.entry(traceMaskT, CN, methodName, messages);
        CdaTrace.entry(traceMaskT, CN, methodName, "-----------------------------");
        guiProxy.updateProgressDlg(messages, callerId, estTime);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards the end of a progress dialog to the underlying GUI proxy.
     * 
     * @param callerId A unique identification of the caller.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void endProgressDlg(String callerId) throws PanelDisplayException {
        String methodName = "endProgressDlg";
        CdaTrace.begin(traceMaskT, CN, methodName, "CallerID=" + callerId);
        guiProxy.endProgressDlg(callerId);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards an asynchronous panel display to the underlying GUI proxy.
     * <p>
     * @param panelId The identifier of the panel.
     * @param panelData The input data for the panel.
     * @param panelActions The actions associated with the panel.
     * @param callerId A unique identification of the caller.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     */
    public void displayPanel(String panelId, Map panelData, Map panelActions, String callerId) 
        throws PanelDisplayException {
        // The suffix in the trace name separates this asynchronous overload from the synchronous
        // one, which share the Java name displayPanel.
        String methodName = "displayPanel (asyncronous)";
        CdaTrace.begin(traceMaskT, CN, methodName, "PanelID=" + panelId + " CallerID=" + callerId);
        // Both maps are traced before forwarding, since with an asynchronous display the data may
        // be consumed after this method returns.
        traceMap("PanelData", methodName, panelData);
        traceMap("PanelActions", methodName, panelActions);
        guiProxy.displayPanel(panelId, panelData, panelActions, callerId);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
    }
    
    /** Traces and forwards a synchronous panel display to the underlying GUI proxy.
     * <P>
     * @param panelId The identifier of the panel.
     * @param panelData The input data for the panel.
     * @param callerId A unique identification of the caller.
     * @exception PanelDisplayException if the underlying GUI proxy fails
     * @return The map returned by the underlying GUI proxy.
     */
    public Map displayPanel(String panelId, Map panelData, String callerId) 
        throws PanelDisplayException {
        String methodName = "displayPanel (syncronous)";
        CdaTrace.begin(traceMaskT, CN, methodName,
            "PanelID=" + panelId + " CallerID=" + callerId);
        traceMap("PanelData", methodName, panelData);
        // The returned map is passed back unchanged after tracing; traceMap handles a null or
        // empty result.
        Map result = guiProxy.displayPanel(panelId, panelData, callerId);
        traceMap("Result", methodName, result);
        CdaTrace.exit(traceMaskT, CN, methodName, "");
        return result;
    }
    
    /**
     * Adds a trace entry containing the values in a map.
     * 
     * @param label The label for the map
     * @param methodName The method the trace entry belongs to
     * @param map The map to be traced
     */
    private void traceMap(String label, String methodName, Map map) {
        // Null and empty maps get distinct messages so the trace distinguishes a missing map from
        // one with no entries.
        if (map == null) {
            CdaTrace.entry(traceMaskT, CN, methodName, label + " is null");
        }
        else if (map.isEmpty()) {
            CdaTrace.entry(traceMaskT, CN, methodName, label + " is empty");
        }
        else {
            // Keys are copied to an array first so the index tells when the last key is reached
            // and no trailing comma is added; order follows the map's own iteration order.
            Object[] keys = map.keySet().toArray();
            String value = "{";
            for (int i = 0; i < keys.length; i++) {
                // Current key and '='
                String entry = value + keys[i] + "=";
                // Current value
                Object currentValue = map.get(keys[i]);
                // Current value - if the current value is an array, append its elements
                // in brackets, separated by commas.
                // Current value - if the current value is not an array, just append the current val
                if (currentValue instanceof Object[]) {
                    // Object arrays are expanded element by element, because appending the array
                    // itself would only show its type and hash code. Primitive arrays are not
                    // Object[] and fall to the plain append.
                    entry += "[";
                    Object[] cv = (Object[]) currentValue;
                    for (int r = 0; r < cv.length; r++) {
                        entry += cv[r];
                        if (r < cv.length - 1) {
                            entry += ", ";
                        }
                    }
                    entry += "]";
                }
                else {
                    entry += currentValue;
                }
                // If this isn't the last key, then add a comma.
                if (i < keys.length - 1) {
                    entry += ", ";
                }
                // The string is rebuilt on every key; for example keys a and b with values 1 and
                // [x, y] give {a=1, b=[x, y]}.
                value = entry;
            }
            value += "}";
            
            CdaTrace.entry(traceMaskT, CN, methodName, label + ": " + value);
        }
    }
    
}
