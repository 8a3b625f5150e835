package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtInt32;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class StorageFacilityInstaller {

    private static String TraceFileName = "/var/esshmc/log/isf.log";

    public static String[][] MessagesTable;

    public final static String RUNTIME_SETTING;

    private StorageFacilityManager _sfm;
    private GUIProxy _guiProxy;
    private boolean _busyDialogShown;
    private Map _messagesMap;

    protected static ResourceBundle MessagesResourceBundle;
    private String _messageDefaultTitleID;

    protected void showGeneralMessage(String titleID, String messageID, Object[] params) {
        String sTitle = getPanelTitle(titleID);
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage
                + " for [" + titleID + "]");

        // The busy dialog is closed first so it does not cover or block the message panel.
        hideBusyActivityDialog();

        try {
            _guiProxy.showGeneralMsg(sTitle, sMessage, "ESFWSFI");
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    protected boolean showConfirmMessage(String messageID, Object[] params) {
        return showConfirmMessage(_messageDefaultTitleID, messageID, params);
    }

    protected boolean showConfirmMessage(String titleID, String messageID, Object[] params) {
        String sTitle = getPanelTitle(titleID);
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage
                + " for [" + titleID + "]");

        hideBusyActivityDialog();

        try {
            boolean b = _guiProxy.showConfirmMsg(sTitle, sMessage, "ESFWSFI");
            return b;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }

        // A panel display error counts as the user declining.
        return false;
    }

    protected void showErrorMessage(String messageID, Object[] params, boolean b) {
        String sTitle = getPanelTitle(_messageDefaultTitleID);
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage);
        hideBusyActivityDialog();

        try {
            _guiProxy.showErrorMsg(sTitle, sMessage, "ESFWSFI", b);
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    boolean showInputDialog(String messageID, Object[] params,
            String[] labels, Map output) {
        traceEntry("-> " + getCurrentMethodName() + " for " + messageID);
        hideBusyActivityDialog();

        String sTitle = getPanelTitle(_messageDefaultTitleID);
        String sMessage = getCompositeMessageID(messageID, params);
        try {
            String[] _labels = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                _labels[i] = getCompositeMessageID(labels[i], null);
            }
            // A null result means the dialog was cancelled, and output is left untouched.
            // Otherwise inputs must have at least as many entries as labels.
            String[] inputs = _guiProxy.showInputDlg(sTitle, sMessage, _labels, "ESFWSFI");
            if (inputs == null) {
                return false;
            }

            // copy it to the output
            for (int i = 0; i < labels.length; i++) {
                // Results are keyed by the untranslated label IDs, not the displayed text.
                output.put(labels[i], inputs[i]);
                traceDebug(" [" + labels[i] + "] -> [" + inputs[i] + "]");
            }

            return true;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    boolean showRequestActionMessage(String messageID, Object[] params) {
        return showRequestActionMessage(_messageDefaultTitleID, messageID, params);
    }

    boolean showRequestActionMessage(String titleID, String messageID, Object[] params) {
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage
                + " for [" + titleID + "]");

        hideBusyActivityDialog();

        Map settings = new HashMap();

        settings.put("action_pCaption", getPanelTitle(titleID));
        settings.put("action2_msg", sMessage);
        settings.put("action2_option", new String[]{});

        String continueMessage = getCompositeMessageID("Continue", null);
        settings.put("action2_button", new String[]{continueMessage});

        try {
            Map response = _guiProxy.displayPanel("action2", settings, null);
            traceDebug("Response: " + response);

            // button1 is the first button, Continue. Any other answer gives false, and a response
            // without the key throws NullPointerException.
            String s = (String) response.get("action2_button");
            return s.equalsIgnoreCase("button1");
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
        return false;
    }

    protected void showBusyActivityDialog(String titleID, String messageID, Object[] params) {
        String sMessage = getCompositeMessageID(messageID, params);

        traceEntry("-> " + getCurrentMethodName()
                + " (" + messageID + ") " + sMessage);

        try {
            _guiProxy.startBusyDlg(titleID, sMessage, null);
            _busyDialogShown = true;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    /**
     * Does nothing when no busy dialog is open, so every message method can call it first without
     * checking. The flag is cleared only when endBusyDlg succeeds.
     */
    protected void hideBusyActivityDialog() {
        traceEntry("-> " + getCurrentMethodName() + " busyDialogShown: " + _busyDialogShown);
        if (!_busyDialogShown) {
            return;
        }

        try {
            _guiProxy.endBusyDlg(null);
            _busyDialogShown = false;
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
        }
    }

    /**
     * The finally block closes the busy dialog even when action throws. Any exception is logged
     * and reported as false, so callers cannot tell a failure from an action returning false.
     */
    protected boolean performActionWithBusyDialog(String titleID, String messageID, Object[] params,
            Action action) {
        traceEntry("-> " + getCurrentMethodName() + "  " + messageID + " for [" + titleID + "]");

        try {
            showBusyActivityDialog(titleID, messageID, params);
            return action.perform();
        } catch (Exception e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        } finally {
            hideBusyActivityDialog();
        }
    }

    boolean askUserToOpenVirtualTerminalForPartitionAndWait(String partitionName) {
        traceEntry("-> " + getCurrentMethodName() + " for " + partitionName);
        String sMessage = getCompositeMessageID("VT Message", new String[]{partitionName});
        Map settings = new HashMap();

        settings.put("action2_title", getPanelTitle("ESFWSFI.title.VT"));
        settings.put("action2_msg", sMessage);
        settings.put("action2_option", new String[]{});
        String success = getCompositeMessageID("Success", null);
        String failure = getCompositeMessageID("Failure", null);
        settings.put("action2_button", new String[]{success, failure});

        try {
            Map response = _guiProxy.displayPanel("action2", settings, null);
            traceDebug("Response: " + response);
            // True only for the first button, Success; a failure answer or a panel error means the
            // partition was not confirmed.
            String s = (String) response.get("action2_button");
            return s.equalsIgnoreCase("button1");
        } catch (PanelDisplayException e) {
            traceForce("Exception: " + getStackBacktrace(e));
            return false;
        }

    }

    /**
     * Unlike getCompositeMessageID, this throws NullPointerException when titleID has no entry in
     * _messagesMap.
     */
    protected String getPanelTitle(String messageID) {
        return ((String[]) _messagesMap.get(messageID))[1];
    }

    /**
     * Builds the display text from the table entry for messageID: only an entry of exactly three
     * strings counts, and its second string is the text. With params {"p1", 7} and text "Install",
     * the result is "Install^p1|7".
     */
    protected String getCompositeMessageID(String messageID, Object[] params) {
        String[] s = (String[]) _messagesMap.get(messageID);

        if (s != null && s.length == 3) {
            StringBuffer sb = new StringBuffer();
            sb.append(s[1]);

            // parameters follow "^" and are separated by "|"
            if (params != null && params.length != 0) {
                sb.append("^");
                sb.append(params[0]);
                for (int i = 1; i < params.length; i++) {
                    sb.append("|").append(params[i]);
                }
                return sb.toString();
            } else {
                return sb.toString();
            }

        } else {
            // A missing or malformed entry gives a readable placeholder and never throws, so a bad
            // ID still shows up in the panel.
            return "Message Not found for [" + messageID + "]";
        }
    }

    protected static String getMessageFromResourceBundle(String messageID, String defaultValue) {
        try {
            // The bundle is loaded once and cached in a static field; on failure the default is
            // returned and a later call tries again.
            if (MessagesResourceBundle == null) {
                MessagesResourceBundle = ResourceBundle.getBundle(
                        "com.ibm.esshmc.common.MMTextResource");
            }

            if (MessagesResourceBundle == null) {
                return defaultValue;
            }

            String s = MessagesResourceBundle.getString(messageID);
            return s;
        } catch (MissingResourceException e) {
            Trace.trace("ESFWSFID", e.getMessage());
        } catch (Exception e) {
            Trace.trace("ESFWSFID", e.getMessage());
        }

        return defaultValue;
    }

    /**
     * A value that is not a String, or a null, gives defaultValue.
     */
    protected String getFromMap(Map map, String key, String defaultValue) {
        String s = defaultValue;

        try {
            s = (String) map.get(key);
        } catch (Exception e) {
        }

        if (s != null) {
            return s;
        } else {
            return defaultValue;
        }
    }

    /**
     * The value must be a CtInt32; a missing key, a null entry or another type all give
     * defaultValue.
     */
    protected int getFromRmcMap(Map map, String key, int defaultValue) {
        int s = defaultValue;

        try {
            s = ((CtInt32) map.get(key)).getData();
        } catch (Exception e) {
        }

        return s;
    }

    // call this method to short-out the level 1 trace call
    protected void traceEntry(String msg) {
        if (Trace.LEVEL >= 1) {
            callTrace("ESFWSFIT", msg);
        }
    }

    protected void traceForce(String msg) {
        callTrace("ESFWSFIF", msg);
    }

    protected void traceDebug(String msg) {
        callTrace("ESFWSFID", msg);
    }

    protected void traceException(Exception e, boolean printStack, String msg) {
        if (msg == null) {
            msg = "";
        }

        callTrace("ESFWSFID", msg + "Exception: "
                + (printStack ? getStackBacktrace(e) : e.getMessage()));
    }

    private boolean _traceIncludeCallers;

    protected void callTrace(String prefix, String msg) {
        // Depth 2 skips callTrace and the traceXxx wrapper, so the line shown is where trace was
        // asked for, followed by two callers.
        if (_traceIncludeCallers) {
            msg = msg + " (" + getCurrentSourceLine(2, 3) + ")";
        }

        Trace.trace(prefix, msg);

        // Once the platform trace has the message, the private file is skipped when that utility
        // is in use.
        if (UseEssHmcTraceUtility) {
            return;
        }

        // main sets TraceFileName to "" for --messages and --version, so those runs write to the
        // platform trace only and create no log file.
        if (TraceFileName != null && TraceFileName.length() > 0) {
            // The writer is opened lazily on the first trace call and kept open; if opening fails,
            // _traceOutput stays null and every later call tries again.
            if (_traceOutput == null) {
                try {
                    File f = new File(TraceFileName);
                    // keep one previous trace file once the current one grows too large
                    if (f.exists() && f.length() >= 1000000L) {
                        String newFile = TraceFileName + ".last";
                        if (!f.renameTo(new File(newFile))) {
                            Trace.trace("ESFWSFIF", "Failed to rename "
                                    + TraceFileName + " to " + newFile);
                            f.delete();
                        }
                    }
                    _traceOutput = new PrintWriter(new FileWriter(f, true));
                    _traceOutput.println("Appended at " + new Date() + "\n");
                    // The file may be created by one user and appended to by another, so it is
                    // opened up to read and write for everyone.
                    executeCommand("/bin/chmod 666 " + TraceFileName, false);
                    System.out.println("Trace is written to " + TraceFileName);
                    Trace.trace("ESFWSFID", "Trace is written to " + TraceFileName);
                } catch (Exception e) {
                    System.out.println("Exception: " + getStackBacktrace(e));
                    Trace.trace("ESFWSFID", "Exception: " + getStackBacktrace(e));
                }
            }

            if (_traceOutput != null) {
                // _traceTimeStampFormat is not assigned here, so it must be set before the first
                // write to the file, or this line throws.
                _traceOutput.println(_traceTimeStampFormat.format(new Date()) + " " + msg);
                _traceOutput.flush();
            }
        }
    }

    private PrintWriter _traceOutput;
    private DateFormat _traceTimeStampFormat;

    protected String getStackBacktrace(Exception e) {
        CharArrayWriter caw = new CharArrayWriter();
        e.printStackTrace(new PrintWriter(caw));
        return caw.toString();
    }

    /**
     * depth counts frames above the caller of this method; the increment skips this method's own
     * frame. Frames beyond the stack end are skipped, so the result may have fewer than duration
     * parts or be empty.
     */
    protected String getCurrentSourceLine(int depth, int duration) {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        depth++;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < duration; i++) {
            if (depth < stackTraceElements.length) {
                StackTraceElement e = stackTraceElements[depth];
                if (i == 0) {
                    sb.append("at line ");
                } else {
                    sb.append("; called at ");
                }
                sb.append(e.getLineNumber()).append(" in ").append(e.getMethodName());
            } else {
                continue;
            }

            depth++;
        }
        return sb.toString();
    }

    protected String getCurrentMethodName() {
        // Index 0 is this method itself, so index 1 is the method that called it.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        StackTraceElement e = stackTraceElements[1];

        return e.getMethodName();
    }

    private void showStorageFacilityPartitions(RMCResourceServiceDataBean _resourceManager) {
        traceEntry("-> " + getCurrentMethodName());
        Collection partitions = findAllResources(
                "IBM.EssStorageFacilityPartition",
                "storageFacilityMTMS==\""
                        + StorageFacilityManager.getStorageFacilityMTMS(_resourceManager)
                        + "\"");

        // Caller locations are turned off while listing partitions so each line stays short; the
        // previous setting is restored afterwards.
        boolean temp = _traceIncludeCallers;
        _traceIncludeCallers = false;
        int count = 0;
        for (Iterator iter = partitions.iterator(); iter.hasNext(); count++) {
            RMCResourceServiceDataBean b = (RMCResourceServiceDataBean) iter.next();
            int osInstalledState = getOsInstalledState(b);

            traceDebug(" [" + (count + 1) + "] " + StorageFacilityManager.getLparName(b)
                    + "  " + osInstalledState + "  " + getPartitionState(b));

        }
        _traceIncludeCallers = temp;
    }

    public static void main(String[] args) {
        boolean bGenerateMessages = false;
        String filePath = "/tmp/isf-messages.properties";

        // With no arguments, the messages file is written to the default path.
        if (args.length == 0) {
            bGenerateMessages = true;
        }

        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.startsWith("--mess")) {
                TraceFileName = "";
                bGenerateMessages = true;

                // The value after --mess is optional; if it is missing, the default path is kept.
                i++;
                if (i < args.length) {
                    filePath = args[i];
                }
            } else if (a.startsWith("--ver")) {
                TraceFileName = "";
                System.out.println("Storage Facility Installer [Version "
                        + " CMVC: 126367 "
                        + " Updated: 2005/01/18 (001) by dev1]");
                System.out.println(RUNTIME_SETTING);

                String lastUpdated = getMessageFromResourceBundle("ESFWSFI.version.lastUpdateOn", "<none>");
                String sourceVersion = getMessageFromResourceBundle("ESFWSFI.version.javaSource", "<none>");
                String messageCount = getMessageFromResourceBundle("ESFWSFI.version.messagesCount", "<none>");

                System.out.println("Messages Resource Bundle Version: " + lastUpdated);
                System.out.println("    Base Java Source Version: " + sourceVersion);
                System.out.println("    Number of messages: " + messageCount);
            } else if (a.startsWith("--")) {
                System.out.println("Unknown option [" + a + "]");
                System.exit(1);
            }
        }

        if (bGenerateMessages) {
            createMessagesFile(filePath);
        }
    }

    protected static void createMessagesFile(String messagesFilePath) {
        System.out.println("Storage Facility Installer [Version "
                + " CMVC: 126367 "
                + " Updated: 2005/01/18 (001) by dev1]");

        Properties p = new Properties();
        String[][] t = MessagesTable;

        for (int i = 0; i < t.length; i++) {
            String[] entry = t[i];
            if (entry.length != 3) {
                System.out.println("Malformed MessagesTable entry at " + i);
                continue;
            }
            String value = entry[2];

            // special case- compose MessagesCount
            if (entry[1].equals("ESFWSFI.version.messagesCount")) {
                // The count is the number of table rows, including malformed or duplicate ones,
                // not the number of properties written.
                value = Integer.toString(t.length);
            } // Compose value if the key has no dotted prefix
            else if (!entry[1].matches("\\w+\\..*")) {
                value = composeMessageBodyInResourceBundle(entry[1], entry[2]);
            }

            String s = (String) p.getProperty(entry[1]);
            if (s != null) {
                System.out.println("*** Duplicate key [" + entry[1] + "] for [" + entry[0] + "]\n"
                        + "    Existing message is [" + s + "]");
            }

            // A later duplicate replaces the earlier value; it is only reported.
            p.setProperty(entry[1], value);
        }

        try {
            // Malformed rows also lower p.size(), so this warning can appear with no duplicates.
            if (p.size() != t.length) {
                System.out.println("*** Duplicate keys may exist: actual entry count "
                        + p.size() + " is less than " + t.length);
            }

            System.out.println("Messages (count: " + p.size()
                    + ") are written to " + messagesFilePath);
            // If store throws, the stream is not closed.
            OutputStream os = new FileOutputStream(messagesFilePath);
            p.store(os, "Storage Faclility Installer");
            os.close();
        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }

    public static String composeMessageBodyInResourceBundle(String keyword, String message) {
        // Drops the first two characters of keyword. A keyword shorter than two characters throws
        // StringIndexOutOfBoundsException.
        return keyword.substring(2) + "  " + message;
    }

    protected StorageFacilityManager getStorageFacilityManager() {
        return _sfm;
    }

    protected void setGUIProxy(GUIProxy guiProxy) {
        this._guiProxy = guiProxy;
    }

    /**
     * Loads a class by name, turning the checked ClassNotFoundException into a
     * NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Work done under a busy dialog; returning false or throwing both count as failure.
     */
    protected interface Action {

        boolean perform() throws Exception;
    }

    protected interface ActionOnStorageFacilityImage {

        boolean performOn(RMCResourceServiceDataBean storageFacilityImageRM, RMCResourceServiceDataBean serverRM) throws Exception;
    }

    protected interface ActionOnStorageFacilityPartition {

        boolean performOn(RMCResourceServiceDataBean partition) throws Exception;
    }
}
