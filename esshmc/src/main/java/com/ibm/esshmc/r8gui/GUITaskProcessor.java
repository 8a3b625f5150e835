package com.ibm.esshmc.r8gui;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.wui.sfpv.DsWuiUtils;
import com.ibm.hwmca.fw.servlet.ServletTask;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.vaadin.Application;
import com.vaadin.data.Property;
import com.vaadin.service.ApplicationContext;
import com.vaadin.terminal.DownloadStream;
import com.vaadin.terminal.ParameterHandler;
import com.vaadin.terminal.URIHandler;
import com.vaadin.terminal.gwt.server.HttpServletRequestListener;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Table;
import com.vaadin.ui.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Task process template. Sub-class must implement processTask(). The vaadin client starts a task thread (ProcessManagerThread) to
 * run the actual task processing code and open its GUI panels to the user. ProcessManagerThread needs to communicate with the client
 * to receive users' button click events. The client thread and ProcessManagerThread use Java wait and notifyAll to synchronize their
 * operations.
 * 
 */

public abstract class GUITaskProcessor extends Application implements HttpServletRequestListener, Button.ClickListener,
        Property.ValueChangeListener {

    private static final long serialVersionUID = -621177108113609285L;
    public static final String TRC_MASK = "EGP8TPRT";
    public static final String PID_MSG = "msg"; // message panel ID
    public static final String PID_SELECT = "select"; // select menu panel ID
    public static final String PID_INPUT = "input"; // input panel ID
    public static final String PID_BUSY = "busy"; // display please wait message panel ID
    public static final String PID_PROG = "progress"; // display progress message panel ID
    public static final String PID_ACT0 = "action0"; // action0 panel ID
    public static final String PID_ACT2 = "action2"; // action2 panel ID
    public static final String PID_ACT3 = "action3"; // action3 panel ID
    public static final String CEC0_TARGET = "cec0"; // cec0 string specified as the target for the panel to run against
    public static final String CEC1_TARGET = "cec1"; // cec1 string specified as the target for the panel to run against
    public GUIProxy8 _gui;
    public HMCProcessManager _mgr;
    Stack<GPGenericWindow> _windows = new Stack<GPGenericWindow>();
    Window _main;
    HashMap<String, Object> _panelStore = new HashMap<String, Object>();
    HashMap<String, Object> _dataBack = new HashMap<String, Object>();
    HashMap<String, String> _methods = null;
    HashMap<String, Object> _param = null;
    protected String _targetId;
    int _reqLock = 0;
    public final String _cLock = "clientThreadLock"; // client thread lock
    public final String _pLock = "managerThreadLock"; // process manager thread lock
    private boolean _cWoken = false; // set under _cLock when this instance's client thread may go on
    private static int instanceId = 0; // Task instance counter
    private static int threadId = 0; // ProcessManagerThread counter
    public boolean _isBusyOn = false;
    private String _taskId;
    private String _guiTask;
    public String _url;
    private String _loginId;
    private String _sToken;

    public GUITaskProcessor() {
        // This counter is static and incremented without synchronization, so it counts
        // constructions across all sessions.
        instanceId++;
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor #" + instanceId + " constructed");
        _taskId = getClass().getSimpleName();
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor taskId=" + _taskId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vaadin.Application#start(java.net.URL, java.util.Properties, com.vaadin.service.ApplicationContext)
     */
    @Override
    public void start(URL appUrl, Properties appProperties, ApplicationContext context) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "->GUITaskProcessor.start() URL=" + appUrl);
        String temp = appUrl.toString().substring(0, appUrl.toString().length() - 1);
        int index = temp.lastIndexOf("/");
        _url = temp.substring(0, index);
        _guiTask = temp.substring(index + 1, temp.length());
        Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor.start() context=" + _url + " Task=" + _guiTask);
        super.start(appUrl, appProperties, context);
    }

    /**
     * 
     * vaadin client thread (thread#1) entry. This is one instance (one user) of GUITaskProcessor. It processes all user interaction.
     * It spawns another thread (thread#2) to process tasks that require communicating with NI and potentially waiting for a long
     * time for NI to return. Thread 1 will be woken up by its web engine when a user session issues. For example, a click event. It
     * does not do any waiting that would slow down the handling of many user requests in the Web Engine. Thread 2 will wait for NI
     * data until NI calls back. Whenever thread 2 finishes a task or a user button action to a panel, thread 1 will be woken
     * up(thread 2 calls wakeUpClientThread) to create the panel (which already has a button event handler that will create thread
     * 2) for the user to a handle the panel. What thread 1 sees is a normal GUI with button events and it quickly returns the call
     * back stack of the event to the web engine. So that it will not hold up user web requests from other users. What thread 1 does
     * not see is the interleaving lock/windows management protocol between a call back thread and this main thread.
     * 
     * init() site is when a request of this task comes in to vaadin engine. init() is started by the caller, vaadin engine.
     * init->controlTask->ProcessManagerThread::run() -> user processTask->using GUIProxy to execute task
     * ->generate panel->thread#2 returns to thread #1 --wake up thread#1 --proceed to create window--finish button event, return.
     */
    @Override
    public void init() {
        Trace.trace(GUITaskProcessor.TRC_MASK, "->GUITaskProcessor.init() ");
        // Login is checked before any window exists. On failure the application is closed and no
        // process thread is started.
        if (!verifyLogin()) {
            close();
            Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor.init() returns after call close()");
            return;
        }
        Window mainWindow = new Window("MainWindow");
        setMainWindow(mainWindow);
        setTheme("r8guitheme");
        start(mainWindow, this);
        Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor.init() client thread exits");
    }

    /**
     * @param main
     * @param task
     */
    public final void start(Window main, Application task) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "-> #### GUITaskProcessor.start()");
        if (isHMC()) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "set logout url=" + _url + "/end?taskid=" + _taskId);
            setLogoutURL(_url + "/end?taskid=" + _taskId);
        }
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "Not on HMC, logout url is localhost");
            setLogoutURL(_url + "/end/test/random?taskid=" + _taskId);
        }
        // The task is registered under _taskId, which is the simple class name. closeTask() later
        // removes it with that same key.
        R8GUITaskStore store = R8GUITaskStore.getR8GUITaskStore();
        store.addTask(_gui, _taskId);
        ClassLoader loader = this._gui.getClass().getClassLoader();
        Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.start() _gui's class loader is: " + loader);
        _main = main;
        // This runs on the Vaadin request thread, and it blocks there until processTask() on the
        // new thread has finished its first panel and called wakeUpClientThread.
        controlTask(true);
    }

    /**
     * private because it should only be called by the client thread.
     * 
     * isInit controls the object initialization
     * 
     * This method is a meeting point for the client thread and the process manager thread. On initialization it starts the
     * process manager thread; otherwise it wakes up the waiting process manager thread. In both cases the client thread then
     * waits until it is woken up by wakeUpClientThread.
     * 
     */
    private final void controlTask(boolean isInit) {
        // Both threads synchronize on the interned string, so every instance of this class shares
        // one JVM-wide monitor for _cLock. The client thread holds it while it starts or notifies
        // the process thread and is still holding it when it calls wait(). The process thread's
        // wakeUpClientThread() therefore can't notify until the client is actually waiting, and
        // the wake-up can't be lost.
        synchronized (_cLock.intern()) {
            _cWoken = false;
            if (isInit) {
                // In init. wake up the process thread in life
                // Note this is the only place to init process thread
                Thread p = new ProcessManagerThread();
                p.start();
            }
            else {
                // process a new request
                // e.g. a button event thru buttonClick
                synchronized (_pLock.intern()) {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "->GUITaskProcessor.controlTask() wake up pthread #" + instanceId);
                    _pLock.intern().notifyAll();
                }
            }
            try {
                // Either way need processThread for response
                Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.controlTask() cthread waits #" + instanceId);
                // wait() releases _cLock until wakeUpClientThread() of this instance sets _cWoken
                // and notifies. Any Throwable, including an interrupt, is only traced, and the client
                // thread then returns to Vaadin as if it had been woken normally.
                while (!_cWoken) {
                    _cLock.intern().wait(); // CThread would wait if a process thread is woken up
                }
                Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.controlTask() cthread woke up #" + instanceId);
            }
            catch (Throwable th) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "controlTask() Exception:" + th);
            }
            Trace.trace(GUITaskProcessor.TRC_MASK, "controlTask(): client thread wakes up #" + instanceId);
        }
        Trace.trace(GUITaskProcessor.TRC_MASK, "controlTask(): client thread returns to vaadin framework");
    }

    public final void processButtonEvent(String button, String panelID, Map data) {
        // help button handle here, don't need reg, servlet processor
        if (button.equals("keyHelp") || button.equals("keyShowInfo")) {
            boolean ok = handleHelpButton();
            if (ok) {
                return;
            }
        }
        // Help buttons were handled above without the lock, so help can be opened while a request
        // is in progress. Every other click is dropped while an earlier one still holds the lock.
        if (getRequestLock() == false) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "processButtonEvent(); ButtonName/PanelID=" + button + "/" + panelID
                    + " not processed, request lock is on.");
            return;
        } // End if
        Trace.trace(GUITaskProcessor.TRC_MASK, "processButtonEvent(); ButtonName/PanelID=" + button + "/" + panelID);
        if (panelID.equals(GUITaskProcessor.PID_MSG)) {
            // msg panel - buttons are means OK, CANCEL to quit
            // other buttons are part of display content
            // store data and wake up process thread
            // so process thread know which button is
            // selected by the user
            _dataBack.put("buttonClicked", button);
            GPGenericWindow curWin = removeTopWindow();
            Window parent = getMainWindow();
            Trace.trace(GUITaskProcessor.TRC_MASK, "processButtonEvent();  close window PanelID=" + panelID);
            parent.removeWindow(curWin);
        }
        else if (panelID.equals(GUITaskProcessor.PID_SELECT) || panelID.equals(GUITaskProcessor.PID_INPUT)) {
            _dataBack.put("buttonClicked", button);
            GPGenericWindow curWin = removeTopWindow();
            Window parent = getMainWindow();
            Trace.trace(GUITaskProcessor.TRC_MASK, "processButtonEvent();  close window PanelID=" + panelID);
            parent.removeWindow(curWin);
        }
        else if (panelID.equals(GUITaskProcessor.PID_ACT0) || panelID.equals(GUITaskProcessor.PID_ACT2)
                || panelID.equals(GUITaskProcessor.PID_ACT3)) {
            _dataBack.put("buttonClicked", button);
            GPGenericWindow curWin = removeTopWindow();
            // Find CheckBox selection
            CheckBox[] checks = curWin.getCheckboxes();
            if (checks != null) {
                boolean checked[] = new boolean[checks.length];
                for (int i = 0; i < checks.length; i++) {
                    checked[i] = checks[i].booleanValue();
                    Trace.trace(GUITaskProcessor.TRC_MASK, "CheckBox#" + i + " " + checks[i].getValue() + " checked=" + checked[i]);
                } // End for
                _dataBack.put("checks", checked);
            }
            if (panelID.equals(GUITaskProcessor.PID_ACT0)) {
                // find selection of List
                ListSelect list = curWin.getListContent();
                if (list != null) {
                    boolean[] selected = new boolean[list.size()];
                    Object selectedValue = list.getValue();
                    for (int i = 0; i < list.size(); i++) {
                        selected[i] = false;
                    } // End for
                    if (selectedValue != null) {
                        // Item is returned
                        if (selectedValue instanceof Set<?>) {
                            Set<?> selectedSet = (Set<?>) selectedValue;
                            Trace.trace(GUITaskProcessor.TRC_MASK, "action0 List selected a Set of " + selectedSet.size());
                            Iterator it = selectedSet.iterator();
                            while (it.hasNext()) {
                                Object obj = it.next();
                                int index = 0;
                                if (obj instanceof Integer) {
                                    index = ((Integer) obj).intValue();
                                    Trace.trace(GUITaskProcessor.TRC_MASK, "Line#" + index + " is selected");
                                    selected[index] = true;
                                } // End if
                            } // End while
                        } // End if
                        else if (selectedValue instanceof Integer) {
                            int index = ((Integer) selectedValue).intValue();
                            selected[index] = true;
                            Trace.trace(GUITaskProcessor.TRC_MASK, "action0 List line#" + index + " is selected");
                        } // End if
                        else {
                            Trace.trace(GUITaskProcessor.TRC_MASK, "processButtonEvent action0 unexpected data type");
                        } // End else
                    } // End if
                    _dataBack.put("listitems", selected);
                } // End if
            }// End if
            if (panelID.equals(GUITaskProcessor.PID_ACT3)) {
                Table tb = curWin.getTable();
                boolean[] selected = findTableSelections(tb);
                _dataBack.put("listitems", selected);
            } // End if
            Window parent = getMainWindow();
            Trace.trace(GUITaskProcessor.TRC_MASK, "processButtonEvent();  close window PanelID=" + panelID);
            parent.removeWindow(curWin);
        } // End else if

        // The top window has already been removed before the process thread is woken. The lock is
        // released only after the process thread calls wakeUpClientThread and controlTask returns.
        controlTask(false);
        resetRequestLock();
    } // GUITaskProcess.processButtonEvent

    /**
     * processAsyncPanelButtonEvent handles all buttons in Vaadin GPGenericWindow The button name has prefix ASYNGP appended as the
     * identifier of this GUIProxy Async Panel.
     * 
     * @param buttonName
     */
    public final void processAsyncPanelButtonEvent(String buttonName) {
        if (getRequestLock() == false) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); extra click ButtonName=" + buttonName);
            return;
        } // End if

        // isClose flags that the window and the task are closed
        // after the button has been processed.
        boolean isClose = false;
        // The first test covers the raw button name, and the second test below covers the name
        // with the ASYNGP prefix stripped. Either match closes the top window and the task once
        // the click has been processed.
        if (buttonName.equals("keyCancel") || buttonName.equals("button1") || buttonName.equals("SS_BUTTON4")
                || buttonName.equalsIgnoreCase("cancel") || buttonName.equalsIgnoreCase("exit")
                || buttonName.equalsIgnoreCase("close") || buttonName.equalsIgnoreCase("quit")) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent();  custom button: set isClose");
            isClose = true;
        }

        // Only GUIProxy Async Panel buttons collect their panel selections here.
        // Buttons with other names are passed to finishButtonProcessing
        // by a ProcessManagerThread.
        String button = null;
        if (buttonName.startsWith("ASYNGP")) {

            // _param is replaced on every async click because the panel it describes goes away
            // after the first click. The thread started below passes this map as the single
            // argument to the target method.
            _param = new HashMap<String, Object>();
            // buttons of async GUIProxy panels
            button = buttonName.substring(6);
            Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); ButtonName=" + button);
            GPGenericWindow curWin = getTopWindow();
            String panelID = (curWin == null) ? null : curWin.getPanelID();
            Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); panel=" + panelID);
            if (button.equals("keyCancel") || button.equals("button1") || button.equals("SS_BUTTON4")
                    || button.equalsIgnoreCase("cancel") || button.equalsIgnoreCase("exit")
                    || button.equalsIgnoreCase("close") || button.equalsIgnoreCase("quit")) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent();  async GUIProxy button: set isClose");
                isClose = true;
            } // End if

            // A panel without an ID, or an empty window stack, has no selections to gather. The
            // request lock is released and the method returns without starting a
            // ProcessManagerThread, so the client thread does not wait.
            if (panelID == null) {
                // No panel data to collect. Just unlock and return.
                resetRequestLock();
                if (isClose) {
                    if (curWin != null) {
                        closeWindow();
                    }
                    closeTask();
                } // End if
                return;
            } // End if

            if (panelID.equals(GUITaskProcessor.PID_ACT0)) {
                _param.put("action0_button", button);
            } // End if
            else if (panelID.equals(GUITaskProcessor.PID_ACT2)) {
                _param.put("action2_button", button);
            } // End if
            else if (panelID.equals(GUITaskProcessor.PID_ACT3)) {
                _param.put("action3_button", button);
            } // End if
            else {
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); unsupported panel");
            } // End else

            // Find OptionGroup Selection
            OptionGroup group = curWin.getOptionGroup();
            if (group == null) {
                CheckBox[] checks = curWin.getCheckboxes();
                if (checks != null) {
                    boolean checked[] = new boolean[checks.length];
                    for (int i = 0; i < checks.length; i++) {
                        checked[i] = checks[i].booleanValue();
                        Trace.trace(GUITaskProcessor.TRC_MASK, "CheckBox#" + i + " " + checks[i].getValue() + " checked="
                                + checked[i]);
                    } // End for

                    if (panelID.equals(GUITaskProcessor.PID_ACT0)) {
                        _param.put("action0_option", checked);
                    } // End if
                    else if (panelID.equals(GUITaskProcessor.PID_ACT2)) {
                        _param.put("action2_option", checked);
                    } // End if
                    else if (panelID.equals(GUITaskProcessor.PID_ACT3)) {
                        _param.put("action3_option", checked);
                    } // End if
                    else {
                        Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); unsupported panel");
                    } // End else
                } // End if
            } // End if
            else {
                // This array has one entry per option, in the order of getOptionKeys(). An exact
                // string match marks the chosen option. Any value that is not a String, such as
                // null or a multi-select Set, leaves every entry false.
                boolean[] checked = new boolean[group.size()];

                Object selected = group.getValue();
                String[] selectedOption = new String[1];
                if (selected instanceof String) {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "OptionGroup selected single string:" + selected);
                    selectedOption[0] = (String) selected;

                    String[] opKeys = curWin.getOptionKeys();
                    for (int i = 0; i < opKeys.length; i++) {
                        if (selectedOption[0].equals(opKeys[i])) {
                            // match
                            checked[i] = true;
                        } // End if
                        else {
                            checked[i] = false;
                        } // End else
                    } // End for
                } // End if
                else {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "OptionGroup unexpected selection");
                }

                // OptionGroup results are stored only for action0 and action2. An action3 panel
                // that has an OptionGroup records the button but no option array.
                if (panelID.equals(GUITaskProcessor.PID_ACT0)) {
                    _param.put("action0_option", checked);
                } // End if
                else if (panelID.equals(GUITaskProcessor.PID_ACT2)) {
                    _param.put("action2_option", checked);
                } // End if
                else {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); unsupported panel");
                } // End else
            } // End else

            // Item select of List
            if (panelID.equals(GUITaskProcessor.PID_ACT0)) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); Find selection of action0 List");
                ListSelect list = curWin.getListContent();
                // The boolean array is indexed by the Integer item ids of the list, so those ids
                // are assumed to run from 0 to size-1. A panel without list content gives an
                // empty array.
                boolean[] selected = new boolean[list == null ? 0 : list.size()];
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = false;
                } // End for
                Object selectedValue = list == null ? null : list.getValue();
                if (selectedValue != null) {
                    // Item is returned
                    if (selectedValue instanceof Set<?>) {
                        Set<?> selectedSet = (Set<?>) selectedValue;
                        Trace.trace(GUITaskProcessor.TRC_MASK, "action0 List selected a Set of " + selectedSet.size());
                        Iterator it = selectedSet.iterator();
                        while (it.hasNext()) {
                            Object obj = it.next();
                            int index = 0;
                            if (obj instanceof Integer) {
                                index = ((Integer) obj).intValue();
                                Trace.trace(GUITaskProcessor.TRC_MASK, "Line#" + index + " is selected");
                                selected[index] = true;
                            } // End if
                        } // End while
                    } // End if
                    else if (selectedValue instanceof Integer) {
                        int index = ((Integer) selectedValue).intValue();
                        selected[index] = true;
                        Trace.trace(GUITaskProcessor.TRC_MASK, "action0 List line#" + index + " is selected");
                    } // End if
                    else {
                        Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncButtonEvent action0 unexpected data type");
                    } // End else
                } // End if
                _param.put("action0_list", selected);
            } // End if

            // Item select of Table
            if (panelID.equals(GUITaskProcessor.PID_ACT3)) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(); Find selection of action3 Table");
                Table tb = curWin.getTable();
                boolean[] selected = findTableSelections(tb);
                _param.put("action3_selection", selected);
            } // End if

        } // The button is from GUIProxy Async Panel
        // The new ProcessManagerThread is started while _cLock is held, so its final
        // wakeUpClientThread() blocks until the wait() below releases the lock. The notification
        // therefore always reaches this waiting client thread.
        synchronized (_cLock.intern()) {
            _cWoken = false;
            if (buttonName.startsWith("ASYNGP")) {
                // _methods must have been set through setMethods() before an ASYNGP button is
                // clicked. "callerID" gives the class to instantiate, and a null value makes the
                // thread invoke the method on _mgr instead. The key is the button name with its
                // "ASYNGP" prefix removed.
                String cls = _methods.get("callerID");
                String method = _methods.get(button);
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncButtonEvent(): hasNewAsyncPanel="
                        + ((GUIProxy8Impl) _gui).hasNewAsyncPanel() + ", set it to false");
                ((GUIProxy8Impl) _gui).setNewAsyncPanel(false);

                // Thread ids have the form "<instanceId>.<threadId>", for example "3.7". Both
                // counters are static and shared across all task instances, so instanceId shows
                // the count of constructed processors rather than this instance's own number.
                String tid = instanceId + "." + threadId;
                threadId++;
                // For each button the caller set a method to be called by the thread.
                // The _param is reset by each click
                // since after the 1st click, the panel is gone.
                Thread p = new ProcessManagerThread(cls, method, tid);
                p.start();
            }
            else {
                // Menu, message or input panel button:
                // the thread passes it to finishButtonProcessing
                String tid = instanceId + "." + threadId;
                threadId++;
                Thread p = new ProcessManagerThread(true, buttonName, tid);
                p.start();
            }
            try {
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(): pthread started, cthread waits #"
                        + instanceId);
                while (!_cWoken) {
                    _cLock.intern().wait();
                }
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(): cthread woke up #" + instanceId);
            }
            catch (Throwable th) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent() Exception: " + th);
            }
            Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent():: button cthread wakes up #" + instanceId);
        }
        Trace.trace(GUITaskProcessor.TRC_MASK, "processAsyncPanelButtonEvent(): button cthread returns to vaadin framework");
        // The request lock is held for the whole round trip, from the click until the process
        // thread wakes this thread up. Extra clicks that arrive in between are dropped at
        // getRequestLock().
        resetRequestLock();
        // The window and task are closed only after the process thread has run the button's
        // method, so that method still sees the open panel.
        if (isClose) {
            closeWindow();
            closeTask();
        } // End if
    }

    /**
     * Returns one flag per table row, indexed by the row's Integer item id, so the ids are assumed
     * to be 0 to size-1. A null table gives an empty array and a null value gives all false. A Set
     * containing non-Integer ids throws ClassCastException.
     */
    private boolean[] findTableSelections(Table tb) {
        if (tb == null) {
            return new boolean[0];
        } // End if
        Trace.trace(GUITaskProcessor.TRC_MASK, "->findTableSelections();  ");
        Collection rowIds = tb.getItemIds();
        boolean[] selected = new boolean[rowIds.size()];
        // Init the array
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        } // End for

        Object obj = tb.getValue();
        if (obj != null) {
            if (obj instanceof Integer) {
                int index = ((Integer) obj).intValue();
                Trace.trace(GUITaskProcessor.TRC_MASK, "findTableSelections();  single selection " + index);
                selected[index] = true;
            } // End if
            else if (obj instanceof Set) {
                Iterator it = ((Set) obj).iterator();
                int index = 0;
                while (it.hasNext()) {
                    index = ((Integer) it.next()).intValue();
                    Trace.trace(GUITaskProcessor.TRC_MASK, "findTableSelections();  multi selection " + index);
                    selected[index] = true;
                }
            } // End if
            else {
                Class cls = obj.getClass();
                Trace.trace(GUITaskProcessor.TRC_MASK, "findTableSelections(); unexpected " + cls.getName());
            } // End else
        } // End if
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "findTableSelections(); tb.getValue() returned null ");
        }
        return selected;
    }

    /**
     * This is a one-slot, non-blocking lock. It returns true and sets the flag only when no
     * request is running, and callers that get false drop their event instead of waiting.
     */
    private final synchronized boolean getRequestLock()
    {
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.getRequestLock()");
        if (_reqLock == 1) {
            return false;
        } // End if
        else {
            _reqLock = 1;
            return true;
        } // End else
    } // End getRequestLock()

    public final synchronized void resetRequestLock()
    {
        _reqLock = 0;
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.resetRequestLock()");
    } // End resetRequestLock()

    public final void windowCloseEvents(Window.CloseEvent e) {
        closeTask();
    }

    /**
     * On the HMC the store entry is removed, and if it is a ServletTask that task is forced to
     * terminate. Off the HMC only the Vaadin application is closed.
     */
    protected void closeTask() {
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.closeTask() Quit Application");
        if (isHMC()) {
            close();
            R8GUITaskStore store = R8GUITaskStore.getR8GUITaskStore();
            Trace.trace(GUITaskProcessor.TRC_MASK, "R8GUITaskStore store size=" + store.storeSize());
            Object obj = store.removeTask(_taskId);
            Trace.trace(GUITaskProcessor.TRC_MASK, "R8GUITaskStore store size=" + store.storeSize());
            if (obj != null) {
                if (obj instanceof ServletTask) {
                    ((ServletTask) obj).forceTaskToTerminate("not used");
                }
                else {
                    Class cls = obj.getClass();
                    Trace.trace(GUITaskProcessor.TRC_MASK, "R8GUITaskStore store return " + cls.getName());

                }
            }
        }
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.closeTask() not on HMC");
            close();
            Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.closeTask() after close vaadin");
        }

    }

    public Window getMainWindow() {
        return _main;
    }

    public GPGenericWindow getTopWindow() {
        if (!_windows.empty()) {
            return _windows.peek();
        } // End if
        return null;
    } // End getTopWindow()

    public void addWindowToStack(GPGenericWindow win) {
        _windows.push(win);
    }

    public GPGenericWindow removeTopWindow() {
        GPGenericWindow win = null;
        if (!_windows.empty()) {
            win = _windows.pop();
        } // End if
        return win;
    } // End removeTopWindow()

    //
    // Methods to be implemented by a subclass

    /**
     * implement detailed task processor
     */
    public abstract void processTask() throws PanelDisplayException;

    /**
     * 
     * A thread to process a user request. It runs in parallel with the client thread and wakes the client thread up when it
     * has finished.
     * 
     */
    class ProcessManagerThread extends Thread {
        // Flag to indicate the ProcessManagerThread would
        // notify the client thread for Async Button Event
        boolean isAsyncBut = false;
        String buttonName = null;
        String clsName = null;
        String mtdName = null;
        String tid = null;

        /**
         * This constructor is for non-ASYNGP buttons, and run() passes the button name to
         * finishButtonProcessing.
         */
        public ProcessManagerThread(boolean async, String name, String id) {
            tid = id;
            isAsyncBut = async;
            buttonName = name;
            Trace.trace(GUITaskProcessor.TRC_MASK, "ProcessManagerThread() run async button=" + isAsyncBut + " tid=" + tid);
        }

        /**
         * This constructor is for ASYNGP buttons, and run() invokes the named method reflectively
         * with _param.
         */
        public ProcessManagerThread(String className, String methodName, String id) {
            tid = id;
            clsName = className;
            mtdName = methodName;
            Trace.trace(GUITaskProcessor.TRC_MASK, "ProcessManagerThread() to run:" + clsName + "." + mtdName + " tid=" + tid);
        }

        /**
         * The no-argument constructor is used only at init. Because both mtdName and isAsyncBut
         * are unset, run() calls processTask().
         */
        public ProcessManagerThread() {
        }

        @Override
        public void run() {
            Trace.trace(GUITaskProcessor.TRC_MASK, "->GUITaskProcessor pthread run() #" + instanceId + " tid=" + tid);
            try {
                if (isAsyncBut) {
                    finishButtonProcessing(buttonName);
                } // run async buttonEvent flag up
                else if(mtdName!=null) {
                    try {
                        Class<?> cls;
                        Object obj;
                        if (clsName==null) {
                            // Every declared method of _mgr whose name matches is invoked with
                            // _param, so overloads with that name are all called. A non-public
                            // method throws IllegalAccessException, and that exception is only
                            // traced.
                            cls = _mgr.getClass();
                            Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() cls: "+cls.getName());
                            Method[] allMtd = cls.getDeclaredMethods();
                            for(Method m: allMtd) {
                                if (m.getName().equals(mtdName)){
                                    Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() invoke: "+m.getName());
                                    m.invoke(_mgr, _param);
                                }
                            }
                        } 
                        else {
                            Method targetMethod = null;
                            Method guiSetter = null;
                            // A new instance is created for every click, so no state carries over
                            // between clicks. The class needs a public no-argument constructor.
                            cls = Class.forName(clsName);
                            obj = cls.newInstance();
                            Method[] allMtd = cls.getDeclaredMethods();
                            for(Method m: allMtd) {
                                if (m.getName().equals(mtdName)){
                                    Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() method: "+m.getName());
                                    targetMethod = m;
                                } else if(m.getName().equals("setGUIProxy")){
                                    Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() method: "+m.getName());
                                    guiSetter = m;
                                } else {
                                    Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() found method:"+m.getName());
                                }
                            }
                            // use one visitor object to invoke all services
                            // because of the order of method call should proceed
                            // from general to special.
                            if (guiSetter != null) {
                                // setGUIProxy runs before the target method so that the target can
                                // already open panels through _gui. If no method named mtdName
                                // exists, targetMethod stays null and the resulting
                                // NullPointerException is caught and traced below.
                                guiSetter.invoke(obj, _gui);
                            }
                            targetMethod.invoke(obj, _param);
                        }
                    } catch(Exception e) {
                        Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() Exception:"+e);
                        Trace.trace(GUITaskProcessor.TRC_MASK, GUITaskProcessor.getStackTrace(e));
                        Throwable t = e.getCause();
                        Trace.trace(GUITaskProcessor.TRC_MASK,t);
                        if (t != null) {
                            Trace.trace(GUITaskProcessor.TRC_MASK, GUITaskProcessor.getStackTrace(t));
                        }
                    } catch(Throwable t) {
                        Trace.trace(GUITaskProcessor.TRC_MASK,"ProcessManagerThread.run() Throwable:"+t);
                    }
                } else {
                    processTask();
                } // Menu, message, input panel to process.
            }
            catch (PanelDisplayException e) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "ProcessManagerThread.run() Exception:" + e);
            }
            finally {
                // all changes to UI are done, wake up client thread
                wakeUpClientThread();
            }
        } // ProcessManagerThread.run

    } // GUITaskProcess.ProcessManagerThread

    public final void wakeUpClientThread() {
        synchronized (_cLock.intern()) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor pthread run() waking up waiting c thread before exit");
            _cWoken = true;
            _cLock.intern().notifyAll();
        }
    } // GUITaskProcess.wakeUpClientThread

    /**
     * GUITaskProcessor.openWindow opens a GPGenericWindow in the target parent Window given by the GUIProxy. A window to be
     * removed and the current top window are closed first.
     * 
     * @param win
     */
    public void openWindow(GPGenericWindow win) {
        // The parent window and an optional window to remove both come from the GUIProxy. At most
        // one GP window stays open, because the current top window is closed and replaced by the
        // new one.
        GUIProxy8Impl.WindowPair pair = ((GUIProxy8Impl) _gui).getTargetWindow();
        Window parent = pair.getParent();
        if (parent instanceof GPGenericWindow) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "openWindow(); parent=" + ((GPGenericWindow) parent).getPanelID());
        } // End if
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "->openWindow(); parent=mainWindow");
        }
        try {
            GPGenericWindow toRemove = pair.getRemoved();
            if (toRemove != null) {
                // Remove the specified window
                parent.removeWindow(toRemove);
                Trace.trace(GUITaskProcessor.TRC_MASK, "openWindow(); remove special window: " + toRemove.getPanelID());
            } // End if
            GPGenericWindow top = getTopWindow();
            if (top != null) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "openWindow(); found async window to close: " + top.getPanelID());
                parent.removeWindow(top);
                removeTopWindow();
            } // End if
            // The window is pushed onto the stack only after it has been added, so a failure when
            // adding it leaves the stack unchanged. The exception is only traced.
            parent.addWindow(win);
            win.focus();
            addWindowToStack(win);
        }
        catch (Exception e) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "Exception: " + e);
            Trace.trace(GUITaskProcessor.TRC_MASK, getStackTrace(e));
        }
        Trace.trace(GUITaskProcessor.TRC_MASK, "<-openWindow() exist");
    } // End openWindow()

    /**
     * 
     * Close the GUIWindow on the top of the stack
     * 
     */
    public void closeWindow() {
        // The stack must not be empty here. An empty stack returns null, and curWin.getPanelID()
        // then throws NullPointerException.
        GPGenericWindow curWin = removeTopWindow();
        Window parent = getMainWindow();
        Trace.trace(GUITaskProcessor.TRC_MASK, "closeWindow(): close window PanelID=" + curWin.getPanelID());
        parent.removeWindow(curWin);
    } // End closeWindow()

    public void onRequestStart(HttpServletRequest req, HttpServletResponse resp) {
        String pathInfo = req.getPathInfo();
        if (_isBusyOn == false) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "onRequestStart() getPathInfo: " + pathInfo + " " + _isBusyOn);
        }

        if (pathInfo != null) {
            // Vaadin UIDL sync requests are skipped before any state is read, so they never
            // overwrite the login ID or token.
            if (pathInfo.startsWith("/UID")) {
                // UID sync request, ignore it
                return;
            }
            traceCookie(req);
            String remote = req.getRemoteAddr();
            Trace.trace(GUITaskProcessor.TRC_MASK, "onRequestStart() getRemoteAddr: " + remote);
            // The target is set only by the first request that has a path. A path starting with
            // "/sf" uses its last segment, so "/sf/abc/X1" gives "X1". Any other path has all
            // slashes removed, so "/a/b" gives "ab".
            if (_targetId == null) {
                if (pathInfo.startsWith("/sf")) {
                    int index = pathInfo.lastIndexOf("/");
                    _targetId = pathInfo.substring(index + 1, pathInfo.length());
                }
                else {
                    _targetId = pathInfo.replaceAll("/", "");
                }
                Trace.trace(GUITaskProcessor.TRC_MASK, "onRequestStart() set _targetId: " + _targetId);
            }
            // The login ID and token are read from every request that has a path. verifyLogin()
            // uses the values from the request that reaches init().
            _loginId = req.getParameter("username");
            _sToken = req.getParameter("token");
            Trace.trace(GUITaskProcessor.TRC_MASK, "onRequestStart() userID/session: " + _loginId + "/"
                    + (_sToken == null ? "null" : "****"));

        }
        else {
            _targetId = "test_env";
        }
    }

    public void onRequestEnd(HttpServletRequest req, HttpServletResponse resp) {
    }

    /**
     * 
     * Opens the given html file in a new browser window. On the HMC it is taken from the HELP/ds8k_info folder, otherwise from
     * the static folder (index.html if name is null).
     * 
     * @param name
     */
    public void showHtml(String name) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.showHtml() request html " + name);
        String script = "";
        int c = _url.lastIndexOf("/");

        String url = _url.substring(0, c);
        // gather missing information to make URL, and pass to javascript
        if (isHMC()) {
            url += "/HELP/ds8k_info/" + name;
            Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.showHtml() " + url);
        }
        else {
            if (name == null) {
                name = "index.html";
            }
            url += "/static/" + name;
            Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.showHtml() " + url);
        }
        script = "window.open(\"" + url + "\", \"_blank\", \"width=600,height=700,top=100,left=200\" )";
        Trace.trace(GUITaskProcessor.TRC_MASK, "showHtml() " + script);
        _main.executeJavaScript(script);
    }

    public void showHtml(String app,String path, String name) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.showHtml(3) request html " + path+"/"+name+" in "+ app);
        String script = "";
        int c = _url.lastIndexOf("/");

        String url = _url.substring(0, c);
        // gather missing information to make URL, and pass to javascript
        String urlApp=null;
        String urlPath=null;
        if (isHMC()) {
            // A null path forces both the app and the path to MMUITASK/helptopic, even when an app
            // was passed in. Off the HMC nothing is opened.
            if(app==null) urlApp="MMUITASK";
            else urlApp=app;
            if(path==null) {
                urlApp = "MMUITASK";
                urlPath = "helptopic";
            }else {
                urlPath = path;
            }
            url +="/"+urlApp+"/"+urlPath+"/"+name;
            Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.showHtml(3) url=" + url);
            script = "window.open(\"" + url + "\", \"_blank\", \"width=600,height=700,top=100,left=200\" )";
            Trace.trace(GUITaskProcessor.TRC_MASK, "showHtml(3) " + script);
            _main.executeJavaScript(script);
        }
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.showHtml(3) not HMC ");
        }
    }

    //
    // Implement and expose some useful stuff to OA/sub-class

    public String getTaskId() {
        return _taskId;
    }

    protected String getSFMTMS(String serial, boolean isSFI) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "->GUITaskProcessor.getSFMTMS() serial=" + serial);
        List<RMCResourceServiceDataBean> sfBeans = DsWuiUtils
                .getSelectRMCObjects("IBM.EssStorageFacility", "SR", null, null, null);

        // Returns null when no SF object exists or none matches. A null serial throws
        // NullPointerException at endsWith. A missing or non-CtString attribute is caught per bean
        // and that bean is skipped.
        if (sfBeans == null || sfBeans.size() == 0) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.getSFMTMS() NO SF obj found");
            return null;
        }
        // In case the user pass in SFI
        // match against the SF serial, whose last char is "0";
        // a trailing "1" is replaced by "0"
        String sfser = serial;
        if (sfser.endsWith("1")) {
            sfser = serial.substring(0, serial.length() - 1) + "0";
        }
        for (RMCResourceServiceDataBean temp : sfBeans) {
            if (temp != null) {
                try {
                    Map mAttrs = temp.getProperties();
                    String mtms = ((CtString) mAttrs.get("storageFacilityMTMS")).toString();
                    // search a match
                    if (mtms.contains(sfser)) {
                        Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.getSFMTMS() find matching SF MTMS:" + mtms);
                        if (!isSFI) {
                            return mtms;
                        }
                        else {
                            return mtms.substring(0, mtms.length() - 1) + "1";
                        }
                    }
                }
                catch (Exception e) {
                    String errStr = getStackTrace(e);
                    Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.getSFMTMS() EXCEPTION=" + errStr);
                }
            }
        }
        Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor.getSFMTMS() didn't find matching SF MTMS for:" + sfser);
        return null;
    }
    
    /**
     * Using queryResourceManager() in QueryRMC, this method gets a Map of attributes for the IBM.EssStorageFacility resource class.
     * The <code>propertyVector</code> defined on input can contain one or more attribute names; the corresponding attribute values
     * will be returned in the Map. The Map key matches the attribute name, and the Map value contains the attribute value.
     * 
     * Note: All attributes <b>must</b> be from the IBM.EssStorageFacility resource class.
     * 
     * @param propertyVector Vector of attribute names
     * @return Map of SF attribute / value pairs. The Map size will match the size of propertyVector.
     * @throws RmcException
     */
    protected Map<String, String> getSFAttributes(Vector propertyVector) throws RmcException {
        // Method log information
        String MN = "getSFAttributes";
 
        // Initialize the attributeMap variable. This will be the return value of this method.
        Map<String, String> attributeMap = new HashMap<String, String>();
 
        // Return an empty Map on null or empty input parameters
        if (propertyVector == null || propertyVector.size() == 0) {
            return attributeMap;
        } // End if
 
        // Precompile string representation of the propertyVector for use in log messages
        StringBuilder propertyString = new StringBuilder();
        for (Object currProperty : propertyVector) {
            if (propertyString.length() > 0) {
                propertyString.append(", ");
            } // End if
            propertyString.append(currProperty);
        } // End for
 
        Trace.trace(GUITaskProcessor.TRC_MASK, "-> getSFAttributes: propertyVector = " + propertyString);
 
        // Define the conditional string to be used for the IBM.EssStorageFacility query.
        String searchString = "storageFacilityMTMS=~'2107'";
 
        Trace.trace(GUITaskProcessor.TRC_MASK, "Querying for the IBM.EssStorageFacility object using searchString " + searchString);
 
        // Now execute the RMC query to get the SF resource objects.
        Map[] sfResponseMap = QueryRMC.queryResourceManager("IBM.EssStorageFacility", propertyVector, searchString, true);
 
        // If the response is valid, parse the return data from the node to obtain the various attributes
        if (sfResponseMap != null && sfResponseMap.length != 0) {
            // Values are taken only from the first returned object. Every property must be a
            // String name whose value in the response is a CtString. Otherwise a
            // ClassCastException or NullPointerException reaches the caller.
            for (int i = 0; i < propertyVector.size(); i++) {
                // Get the next property and its value from the first returned object
                String currProperty = (String) propertyVector.get(i);
                String currValue = ((CtString) sfResponseMap[0].get(currProperty)).getData();
                Trace.trace(GUITaskProcessor.TRC_MASK, "Adding the following property / value pair to the result Map: " + currProperty + " / " + currValue);
                attributeMap.put(currProperty, currValue);
            } // End for i
            Trace.trace(GUITaskProcessor.TRC_MASK, "<- getSFAttributes: Returning the Map with " + attributeMap.size() + " elements");
            return attributeMap;
        } // End if
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "The SF query did not return any objects; throwing an Exception to notify the caller");
            throw new RmcException("No results returned from the IBM.EssStorageFacility query");
        } // End else
    } // End getSFAttributes()
 
    /**
     * Converts any of CEC target strings to its corresponding MTMS value as a string.
     * 
     * @param target One of the following target strings for the desired CEC: cec0, cec1
     * @return The MTMS as a string for the CEC corresponding to the <code>target</code> parameter. Return null if an invalid
     *         target is provided.
     * @throws RmcException
     */
    protected String getCECMTMSFromTarget(String target) throws RmcException {
        // Method log information
        String MN = "getCECMTMSFromTarget";
 
        Trace.trace(GUITaskProcessor.TRC_MASK, "-> getCECMTMSFromTarget: target = " + target);
        
        // Initialize the String that will be returned by this method to null
        String result = null;

        // Initialize the Vector that will contain the required attribute names
        Vector propertyVector = new Vector();
        propertyVector.add("managedSystem0MTMS");
        propertyVector.add("managedSystem1MTMS");

        // Get the SF attributes requested here. getSFAttributes() throws an exception if the query returns nothing.
        Map<String, String> attributeMap = getSFAttributes(propertyVector);

        // Parse the map for the MTMS-related values and store them in appropriate return Strings
        if (target.equalsIgnoreCase(CEC0_TARGET)) {
            result = attributeMap.get("managedSystem0MTMS");
        } // End if
        else if (target.equalsIgnoreCase(CEC1_TARGET)) {
            result = attributeMap.get("managedSystem1MTMS");
        } // End else if
 
        Trace.trace(GUITaskProcessor.TRC_MASK, "<- getCECMTMSFromTarget: Returning " + result);
        return result;
    } // End getCECMTMSFromTarget()
 
    /**
     * Using the getSFAttributes() method, this method will return the MTMS for this hybrid storage facility. MTMS is an attribute
     * of the IBM.EssStorageFacility resource.
     * 
     * @return SF MTMS as a String object
     * @throws RmcException
     */
    protected String getSFMTMS() throws RmcException {
        // Method log information
        String MN = "getSFMTMS";
 
        Trace.trace(GUITaskProcessor.TRC_MASK, "-> getSFMTMS");
 
        // Initialize the propertyVector and add all of the attribute names this method will query for from the
        // QueryRMC/getSFAttributes() methods
        Vector propertyVector = new Vector();
        propertyVector.add("storageFacilityMTMS");
 
        // Call the getSFAttributes() method to obtain the requested property information. Throw an Exception to the caller if we
        // encounter any failures.
        Map<String, String> attributeMap = getSFAttributes(propertyVector);
 
        // Get the MTMS value from the response map
        String result = attributeMap.get("storageFacilityMTMS");
 
        // Log the result of the SF MTMS method
        Trace.trace(GUITaskProcessor.TRC_MASK, "<- getSFMTMS: Returning " + result);
 
        // Return the result
        return result;
    } // End getSFMTMS()

    /**
     * 
     * URI handler that only traces the requested URI.
     * 
     */
    class GPURIHandler implements URIHandler {
        public GPURIHandler() {
            Trace.trace(GUITaskProcessor.TRC_MASK, "<->URIHandler() const");
        }

        public DownloadStream handleURI(URL context, String relativeUri) {
            Trace.trace(GUITaskProcessor.TRC_MASK, "->URIHandler: toString=" + context.toString());
            Trace.trace(GUITaskProcessor.TRC_MASK, "->URIHandler: getPath=" + context.getPath());
            Trace.trace(GUITaskProcessor.TRC_MASK, "->URIHandler: getQuery=" + context.getQuery());
            Trace.trace(GUITaskProcessor.TRC_MASK, "->URIHandler: relativeUri=" + relativeUri);
            return null;
        } // URIHandler.handleURI
    } // URIHandler

    /**
     * Parameter handler that only traces the request parameters.
     * 
     */
    class GPParameterHandler implements ParameterHandler {
        public GPParameterHandler() {
            Trace.trace(GUITaskProcessor.TRC_MASK, "<->ParameterHandle() const ");
        }

        public void handleParameters(Map param) {
            Iterator it = param.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                // Only the first value of each parameter is traced, and each value is assumed to
                // be a non-empty String[].
                String value = ((String[]) param.get(key))[0];
                Trace.trace(GUITaskProcessor.TRC_MASK, "ParameterHandle: Key: " + key + ", value: " + value);
            }
        } // ParameterHandle::handleParameter
    } // ParameterHandle

    private boolean verifyLogin() {
        // validate Token
        if (!isHMC()) {
            // testenv bypass
            Trace.trace(GUITaskProcessor.TRC_MASK, "verifyLogin() test env bypass:  login ID=" + _loginId + ", token="
                    + (_sToken == null ? "null" : "****"));
            return true;
        }
        boolean validLogin = true;
        String msg = "user:" + _loginId + "&&tokn:" + _sToken;
        validLogin = isValid(msg);
        Trace.trace(GUITaskProcessor.TRC_MASK, "verifyLogin() login ID=" + _loginId + ", token="
                + (_sToken == null ? "null" : "****") + " isValid=" + validLogin);
        return validLogin;
    } // End verifyLogin()

    /**
     * 
     * Create a socket connection to NI to check if the user's data in browser is valid.
     * 
     * @param msg
     * @return
     */
    private boolean isValid(String msg) {
        int PORT = 13901;
        Socket socket = null;
        BufferedReader reader = null;
        PrintWriter writer = null;
        boolean ok = false;
        String back = null;
        int retry = 0;
        // This makes up to 3 attempts. The finally block closes the socket and sleeps 2 s after
        // every attempt, including a successful one, so a failure costs about 6 s in sleep plus
        // connect and read time. When every attempt fails the result is false.
        while (retry < 3) {
            try {
                socket = new Socket();
                // The timeout applies to reads only. connect() uses no timeout.
                socket.setSoTimeout(2000); // two sec timeout
                if (!socket.isConnected()) {
                    socket.connect(new InetSocketAddress("127.0.0.1", PORT));
                    Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() connected to NI " + PORT);
                }
                writer = new PrintWriter(socket.getOutputStream(), true);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                writer.println(msg);
                Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() write msg");
                back = reader.readLine();
                Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() response=" + back);
                // A closed connection makes readLine return null, and the resulting
                // NullPointerException is caught below, so another attempt is made. A reply other
                // than "1" or "0" returns false without retrying.
                if (back.trim().equals("1")) {
                    ok = true;
                }
                else if (back.trim().equals("0")) {
                    ok = false;
                }
                else {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() unexpected return");
                }
                Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() return=" + ok);
                return ok;
            }
            catch (IOException e) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() IOException: " + e.getMessage());
                Trace.trace(GUITaskProcessor.TRC_MASK, getStackTrace(e));
            }
            catch (Exception e2) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() Exception: " + e2.getMessage());
                Trace.trace(GUITaskProcessor.TRC_MASK, getStackTrace(e2));
            }
            finally {
                retry++;
                try {
                    if (writer != null) {
                        writer.close();
                    }
                    writer = null;
                    if (reader != null) {
                        reader.close();
                    }
                    reader = null;
                    if (socket != null) {
                        socket.close();
                    }
                    socket = null;
                }
                catch (Exception e1) {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "Exception while close socket: " + e1.getMessage());
                }
                Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() finally: Closed streams and the socket ");
                try {
                    if (retry > 0) {
                        Thread.sleep(2000);
                    }
                }
                catch (InterruptedException e3) {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "Exception while sleep: " + e3.getMessage());
                }
            }// finally
        }
        Trace.trace(GUITaskProcessor.TRC_MASK, "isValid() failed to connect to NI, exit after retry# " + retry);
        return ok;

    } // End isValid

    /**
     * 
     * Check if HMC file exists to determine if this is HMC
     * 
     * @return
     */
    private boolean isHMC() {
        // Whether the code runs on the HMC is decided only by the presence of this file. Off the
        // HMC, login checks are bypassed and other URLs are used.
        File f = new File("/opt/hsc/data/hmcType.properties");
        boolean b = (f.exists() && f.isFile());
        return b;
    }

    private void traceCookie(HttpServletRequest req) {
        Cookie[] cookies = req.getCookies();
        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "cookie " + i + ": name=" + cookies[i].getName() + " value=****");
                Trace.trace(GUITaskProcessor.TRC_MASK, "cookie " + i + ": getSecure=" + cookies[i].getSecure() + " maxAge="
                        + cookies[i].getMaxAge());
            }
        }
    } // End traceCookie()

    /**
     * Method to be implemented in OA to cover specific button action
     * 
     * @param buttonName
     */
    public void finishButtonProcessing(String buttonName) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.finishButtonProcessing()");
    } // GUITaskProcess.finishButtonProcessing

    /**
     * Entry of each button click from the vaadin framework.
     * 
     * @see com.vaadin.ui.Button.ClickListener#buttonClick(com.vaadin.ui.Button.ClickEvent)
     */
    public final void buttonClick(Button.ClickEvent event) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "->GUITaskProcessor.buttonClick()");
        Button clicked = event.getButton();
        String name = clicked.getCaption();
        Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.buttonClick() button caption="+name);
        if (clicked instanceof GPButton) {
            GPButton but = (GPButton) clicked;
            name = but.getName();
            Trace.trace(GUITaskProcessor.TRC_MASK, "GUITaskProcessor.buttonClick() Name="+name);
            // On the HMC, help is handled only when the top window names a help file. Otherwise
            // the click goes on as a normal button.
            if (name.equals("ASYNGPkeyHelp")||name.equalsIgnoreCase("help")
                || name.equals("ASYNGPkeyShowInfo")) {
                boolean ok = handleHelpButton();
                if (ok) {
                    return;
                }
            }
            processAsyncPanelButtonEvent(name);
            
            
            Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor.buttonClick() returns to vaadin framework, after button="+name);
        } else {
            // The caption must be exactly "O K", with the space. Any other non-GP button click is
            // ignored.
            if(name.equals("O K")){
                Trace.trace(GUITaskProcessor.TRC_MASK, "<-GUITaskProcessor.buttonClick() close task");
                // legacy menu panel
                close();
            }
        }
    } // GUITaskProcess.buttonClick
    
    private boolean handleHelpButton() {
        boolean hasHandled = false;
        Window top = getTopWindow();
        String helpFile = null;
        String panelID = "generic";
        if (top instanceof GPGenericWindow) {
            helpFile = ((GPGenericWindow) top).getHelpFile();
            panelID = top.getName();
            // Off the HMC, a null help file still counts as handled, even though showHtml(3) opens
            // nothing there.
            if(helpFile == null && isHMC()) {
                Trace.trace(GUITaskProcessor.TRC_MASK, "handleHelpButton(); PanelID=" + panelID
                        + " null Help File set");
            } else {
                showHtml(null, null, helpFile);
                hasHandled = true;
                Trace.trace(GUITaskProcessor.TRC_MASK, "handleHelpButton(); PanelID=" + panelID
                        + " Help button handled, return.");
            }
        } // End if
        else {
            Trace.trace(GUITaskProcessor.TRC_MASK, "handleHelpButton(); PanelID=" + panelID + " not GPWindow, no Help");
        }
        return hasHandled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vaadin.data.Property.ValueChangeListener#valueChange(com.vaadin.data.Property.ValueChangeEvent)
     */
    public void valueChange(Property.ValueChangeEvent event) {
        Trace.trace(GUITaskProcessor.TRC_MASK, "<->GUITaskProcessor.valueChange()");
    } // GUITaskProcess.valueChange

    // returns at most the first 5 lines of the stack trace
    public static String getStackTrace(Throwable e) {
        int MAX = 5;
        StackTraceElement[] stack = e.getStackTrace();
        int size = stack.length;
        if (size > MAX) {
            size = MAX;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < size; i++) {
            buf.append(stack[i].toString() + "\n");

        }
        return buf.toString();
    } // End getStackTrace()
    
    public void setMethods(HashMap<String, String> methods) {
        _methods = methods;
    } // End setMethods()
    
    // formats seconds as hh:mm:ss
    public static final String formatTime(long t) {
        // For example, 3725 seconds gives "01:02:05". Hours are not limited to 24 and can grow
        // beyond two digits, for example 360000 gives "100:00:00". Negative input gives a
        // malformed result.
        long h = t / 3600;
        long m = (t % 3600) / 60;
        long s = t % 60;
        String hh = null;
        String mm = null;
        String ss = null;
        if (h < 10) {
            hh = "0" + String.valueOf(h);
        } // End if
        else {
            hh = String.valueOf(h);
        } // End else
        if (m < 10) {
            mm = "0" + String.valueOf(m);
        } // End if
        else {
            mm = String.valueOf(m);
        } // End else
        if (s < 10) {
            ss = "0" + String.valueOf(s);
        } // End if
        else {
            ss = String.valueOf(s);
        } // End else
        return hh + ":" + mm + ":" + ss;
    } // End formatTime()

}
