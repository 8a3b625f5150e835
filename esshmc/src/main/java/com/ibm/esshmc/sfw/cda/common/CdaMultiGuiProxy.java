/*
 * Fans each GUIProxy dialog or panel call out to every registered GUI proxy and hands the caller
 * the first answer that comes back. Each public GUIProxy method stores its arguments and a method
 * code in this object's fields, copies them into every RegisteredGuiProxy, starts one thread per
 * entry and then waits on this object's monitor. Each thread replays the stored call on its own
 * proxy and reports through one of the synchronized set...Result or setResponded methods.
 * guiCallId decides which report wins: only a report whose call id matches is taken, and taking it
 * advances the id and wakes the waiting caller. The stored arguments also let a proxy registered
 * in the middle of a call replay that call straight away.
 */
package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Acts as one GUIProxy in front of many, so the calling code sees a single dialog call and a
 * single result, whatever the number of attached displays.
 */
public class CdaMultiGuiProxy implements GUIProxy 
{
    // Tracking variables
    private static final String TRACE_MASKT = "ECDAGUIT";  //Existing trace mask.
    /**
     * Class name used in trace calls; the methods shadow it with a local CN that holds the method
     * name, so they reach this one as this.CN.
     */
    private static final String CN = "CdaMultiGuiProxy";  //Class name.

    //------------------------------------------------------//
    // Class Variables
    //------------------------------------------------------//
    private volatile LinkedList registeredGuiProxys;
    /**
     * Estimate given to the most recent startProgressDlg; it is kept apart from windowEstTime
     * because updateProgressDlg overwrites windowEstTime, and a proxy that opens the dialog late
     * has to start from the first estimate.
     */
    private long progressDialogOriginalEstTime; 
    /**
     * Id of the call now waiting for an answer; each RegisteredGuiProxy thread reads it when it
     * starts and sends it back with its result, and the first matching result increments it so
     * later results for the same call no longer match.
     */
    private int guiCallId;
    /**
     * False from the moment a GUI method begins its fan-out until the first matching result
     * arrives; it starts true so that a proxy registered before any call replays nothing.
     */
    private boolean answerReceived;
    /**
     * Set false by close; nothing shown here checks it before a GUI call.
     */
    private boolean isOpen;
    /**
     * Entry that receives no thread of its own and only sets originalGuiProxyRequest; both
     * constructors leave it null, so in that state every entry gets a thread.
     */
    protected RegisteredGuiProxy originalGuiProxy;
    /**
     * Set true during a call when originalGuiProxy is connected, and cleared by each accepted
     * result.
     */
    private boolean originalGuiProxyRequest;

    /**
     * The following group of variables are the parameters for
     * the various GUI method calls. This is needed to be able
     * to recall the last-called GUI method for multiple threads.
     * 
     */
    protected String windowTitle;
    /**
     * Single message text for the confirm, error, general and busy dialogs; windowMessages below
     * is the array form used by input and progress dialogs.
     */
    protected String windowMessage;
    protected String windowCallerID;
    protected boolean windowIsRecoverable;
    protected String[] windowMessages;
    protected String windowPanelCaption;
    protected String[] windowSelections;
    protected boolean windowMultipleSelectionOk;
    protected long windowEstTime;
    protected String windowPanelId;
    protected Map windowPanelActions;
    protected Map windowPanelData;

    /**
     * The following group of variables will be used to hold the
     * possible results (return values) for the GUI method calls.
     */
    protected int lastMethodCalled; //Holds the integer "ID" of the last method called 
    /**
     * Filled by setBooleanResult and returned by showConfirmMsg.
     */
    protected boolean resultBoolean; //Holds the result value for the various GUI methods
    /**
     * Filled by setStringArrayResult and returned by both showInputDlg and both showSelectionDlg
     * overloads.
     */
    protected String[] resultStringArray; //Holds another result value for the various GUI methods
    /**
     * Filled by setMapResult and returned by the three-argument displayPanel.
     */
    protected Map resultMap; //Holds another result value for the various GUI methods

    /**
     * Method codes stored in lastMethodCalled and mylastMethodCalled; RegisteredGuiProxy.run
     * switches on them to choose which call to replay, and the trailing digit in the names with a
     * number counts the arguments of the overload.
     */
    private static final int SHOW_CONFIRM_MSG = 1;
    private static final int SHOW_ERROR_MSG = 2;
    private static final int SHOW_GENERAL_MSG = 3;
    private static final int SHOW_INPUT_DLG_3 = 4;
    private static final int SHOW_INPUT_DLG_4 = 5;
    private static final int SHOW_SELECTION_DLG_4 = 6;
    private static final int SHOW_SELECTION_DLG_5 = 7;
    private static final int START_BUSY_DLG = 8;
    private static final int END_BUSY_DLG = 9;
    private static final int START_PROGRESS_DLG = 10;
    private static final int UPDATE_PROGRESS_DLG = 11;
    private static final int END_PROGRESS_DLG = 12;
    private static final int DISPLAY_PANEL_3 = 13;
    private static final int DISPLAY_PANEL_4 = 14;

    /**
     * Starts with no proxies; GUI calls made before any registerGuiProxy start no threads, so
     * untimed calls block until a proxy is registered and answers.
     */
    public CdaMultiGuiProxy() 
    {
        registeredGuiProxys = new LinkedList();
        originalGuiProxy = null;
        guiCallId = 0;
        answerReceived = true;
        isOpen = true;
        originalGuiProxyRequest = false;
    }

    /**
     * Wraps the given proxy as the first list entry; originalGuiProxy stays null here as well, so
     * that proxy is reached through its own thread like any other.
     */
    public CdaMultiGuiProxy (GUIProxy initialGuiProxy) {
       RegisteredGuiProxy originalProxy = new RegisteredGuiProxy(initialGuiProxy, this);
       registeredGuiProxys = new LinkedList();
       registeredGuiProxys.add(originalProxy);
       originalGuiProxy = null; 
       guiCallId = 0;
       answerReceived = true;
       isOpen = true;
       originalGuiProxyRequest = false;
    }

    /**
     * Builds a RegisteredGuiProxy primed with every stored argument and the last method code, so
     * that if a call is pending it can replay it straight away without waiting for the next GUI
     * call.
     */
    public void registerGuiProxy(GUIProxy theGuiProxy) {
        RegisteredGuiProxy newGuiProxy = new RegisteredGuiProxy (theGuiProxy, this);
        // Copies the first progress estimate so that a late proxy, asked to update a progress
        // dialog it never opened, starts it with that estimate.
        newGuiProxy.myProgressDialogOriginalEstTime = this.progressDialogOriginalEstTime;
        newGuiProxy.myTitle = this.windowTitle;
        newGuiProxy.myCallerID = this.windowCallerID;
        newGuiProxy.myIsRecoverable = this.windowIsRecoverable;
        newGuiProxy.myMessages = this.windowMessages;
        newGuiProxy.myPanelCaption = this.windowPanelCaption;
        newGuiProxy.mySelections = this.windowSelections;
        newGuiProxy.myMultipleSelectionOk = this.windowMultipleSelectionOk;
        newGuiProxy.myEstTime = this.windowEstTime;
        newGuiProxy.myPanelId = this.windowPanelId;
        newGuiProxy.myPanelActions = this.windowPanelActions;
        newGuiProxy.myPanelData = this.windowPanelData;
        newGuiProxy.mylastMethodCalled = this.lastMethodCalled;
        newGuiProxy.myMessage = this.windowMessage;
        // A new list is put in place instead of changing the current one, so a GUI call that is
        // walking the current list is not disturbed.
        synchronized (this) {
            // Copy, add and swap happen under this object's monitor, so two registrations running
            // at once cannot both copy the same old list and lose one entry.
            LinkedList newGuiProxyList = new LinkedList(registeredGuiProxys);
            newGuiProxyList.add(newGuiProxy);
            registeredGuiProxys = newGuiProxyList;
        }
        // The new entry replays the pending call only while no answer has arrived; its thread
        // reads the current guiCallId, so its answer can satisfy the caller that is still waiting.
        if (!answerReceived) {
          //If an answer has been received, don't try and open the last panel
          //you asked for.
          newGuiProxy.openLastPanel();
        }
    }

    /**
     * Drops every entry whose run marked it disconnected, and setOffLine also closes network
     * proxies among them; it walks and changes the current list in place, not a copy.
     */
    public void cleanGuiProxys () {
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator(0);
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            if (!currentGuiProxy.isOnline()) {
                currentGuiProxy.setOffLine();
                guiProxyListIterator.remove();
            }
        }
    }

    /**
     * Takes a boolean answer from a proxy thread. For example, with guiCallId at 4 three threads
     * send 4; the first one stores its answer, moves guiCallId to 5 and wakes the caller, and the
     * other two, still sending 4, are ignored.
     */
    public synchronized void setBooleanResult (boolean valueReturned, int returningThreadCallId) {
        String CN = "setBooleanResult";
        CdaTrace.begin(TRACE_MASKT, this.CN, CN, "");
        // A mismatched id means another proxy already answered this call, or the report belongs to
        // an older call, so the value is dropped.
        if (returningThreadCallId == guiCallId) {      
          CdaTrace.entry(TRACE_MASKT, this.CN, CN, "First response in:" + String.valueOf(valueReturned));
          this.resultBoolean = valueReturned;
          // Advancing the id before notifyAll means any later report for the same call fails the
          // check above, so the returned value cannot be replaced.
          guiCallId++;
          answerReceived = true;
          originalGuiProxyRequest = false;
          // Wakes the GUI method blocked in wait(); it runs again once this synchronized method
          // releases the monitor.
          notifyAll();
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
    }
	
    /**
     * Same first-answer rule as setBooleanResult, for the input and selection dialogs; a null
     * array from the winning proxy is stored and returned as it is.
     */
    public synchronized void setStringArrayResult (String[] valueReturned, int returningThreadCallId) {
        String CN = "setStringArrayResult";
        CdaTrace.begin(TRACE_MASKT, this.CN, CN, "");
        if (returningThreadCallId == guiCallId) { 
          CdaTrace.entry(TRACE_MASKT, this.CN, CN, "First response in");
          this.resultStringArray = valueReturned;
          guiCallId++;
          answerReceived = true;
          originalGuiProxyRequest = false;
          notifyAll();
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
    }		

    /**
     * Same first-answer rule, for the three-argument displayPanel result map.
     */
    public synchronized void setMapResult (Map valueReturned, int returningThreadCallId) {
        String CN = "setMapResult";
        CdaTrace.begin(TRACE_MASKT, this.CN, CN, "");
        if (returningThreadCallId == guiCallId) { 
          CdaTrace.entry(TRACE_MASKT, this.CN, CN, "First response in");
          this.resultMap = valueReturned;
          guiCallId++;
          answerReceived = true;
          originalGuiProxyRequest = false;
          notifyAll();
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
    }
	
    /**
     * Ends the wait for calls that give no value (error, general and busy messages, progress
     * dialogs and the four-argument displayPanel), using the same id check and increment.
     */
    public synchronized void setResponded (int returningThreadCallId) {
        String CN = "setResponded";
        CdaTrace.begin(TRACE_MASKT, this.CN, CN, "");
        if (returningThreadCallId == guiCallId) { 
          CdaTrace.entry(TRACE_MASKT, this.CN, CN, "First response in");
          guiCallId++;
          answerReceived = true;
          originalGuiProxyRequest = false;
          notifyAll();
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
    }
	
    /**
     * Shows a confirmation on every registered proxy and returns the first yes/no answer any of
     * them gives.
     */
    public boolean showConfirmMsg(String windowTitle, 
                                  String windowMessage, 
                                  String windowCallerId) 
                                      throws PanelDisplayException 
    {
        String CN = "showConfirmMsg";
        CdaTrace.begin(TRACE_MASKT, this.CN, CN,
                   "Title='" + windowTitle + "'" +
                   " Message='" + windowMessage + "'" +
                   " CallerID=" + windowCallerId);
        
        // The iterator is taken from the list in the field now; a registerGuiProxy during the loop
        // swaps in a new list, leaves this iterator on the old one, and replays the call on its
        // new entry itself.
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowTitle = windowTitle;
        this.windowMessage = windowMessage;
        this.windowCallerID = windowCallerId;
        this.lastMethodCalled = SHOW_CONFIRM_MSG;
        // Cleared before any thread starts, so a thread that answers at once still finds the flag
        // false and the caller does not miss the notify.
        answerReceived = false;

        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.myMessage = windowMessage;
            currentGuiProxy.myCallerID = windowCallerId;
            currentGuiProxy.mylastMethodCalled = SHOW_CONFIRM_MSG;

            // Equality by reference with originalGuiProxy; while that field is null this branch is
            // never taken.
            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                // One new thread per proxy and per call; run reads mylastMethodCalled and the
                // my... fields set just above.
                new Thread(currentGuiProxy).start();
            }
        }

        // Untimed wait: the caller blocks until some proxy answers. A proxy whose call throws is
        // marked disconnected and sends nothing, so if every proxy fails, the caller keeps waiting
        // until a proxy registered later answers.
        try {
            synchronized (this) {
                // The loop checks the flag again after each wake-up, since notifyAll also wakes
                // callers of other GUI methods that share this monitor.
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "Result=" + resultBoolean); 
        // After an interrupted wait the exception is only traced, and the method returns whatever
        // resultBoolean holds then.
        return resultBoolean;
    }

    /**
     * Error dialog for every proxy; waits untimed for the first proxy to finish its call, which
     * reports through setResponded.
     */
    public void showErrorMsg (String windowTitle, 
                              String windowMessage, 
                              String windowCallerId, 
                              boolean windowIsRecoverable) 
                                  throws PanelDisplayException 
    {
        String CN = "showErrorMsg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                    "Title='" + windowTitle + "'" +
                    " Message='" + windowMessage + "'" +
                    " CallerID=" + windowCallerId +
                    " IsRecoverable=" + windowIsRecoverable);
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator(0);
        this.lastMethodCalled = SHOW_ERROR_MSG;
        this.windowTitle = windowTitle;
        this.windowMessage = windowMessage;
        this.windowCallerID = windowCallerId;
        this.windowIsRecoverable = windowIsRecoverable;
        answerReceived = false;
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.myMessage = windowMessage;
            currentGuiProxy.myCallerID = windowCallerId;
            currentGuiProxy.myIsRecoverable = windowIsRecoverable;
            currentGuiProxy.mylastMethodCalled = SHOW_ERROR_MSG; 

            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }
        try {
            synchronized (this) {
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
    }

    /**
     * Information message for every proxy, with the same fan-out and untimed wait as showErrorMsg.
     */
    public void showGeneralMsg (String windowTitle, 
                                String windowMessage, 
                                String windowCallerID) 
                                    throws PanelDisplayException 
    {
        String CN = "showGeneralMsg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                    "Title='" + windowTitle + "'" +
                    " Message='" + windowMessage + "'" +
                    " CallerID=" + windowCallerID);
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowTitle = windowTitle;
        this.windowMessage = windowMessage;
        this.windowCallerID = windowCallerID;
        this.lastMethodCalled = SHOW_GENERAL_MSG;
        answerReceived = false;
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.myMessage = windowMessage;
            currentGuiProxy.myCallerID = windowCallerID;
            currentGuiProxy.mylastMethodCalled = SHOW_GENERAL_MSG; 
            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }
        try {
            synchronized (this) {
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
    }

    /**
     * Input dialog in three-argument form; returns the string array from the first proxy that
     * answers, which may be null.
     */
    public String[] showInputDlg (String windowTitle, 
                                  String[] windowMessages, 
                                  String windowCallerID) 
                                      throws PanelDisplayException 
    {
        String CN = "showInputDlg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                    "Title='" + windowTitle + "'" +
                    " CallerID=" + windowCallerID);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "------Passed in messages-----");
        CdaTrace.entry (TRACE_MASKT, this.CN, CN, windowMessages);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");

        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowTitle = windowTitle;
        this.windowMessages = windowMessages;
        this.windowCallerID = windowCallerID;
        // The overloads keep separate codes so run calls the overload with matching arguments on
        // each proxy.
        this.lastMethodCalled = SHOW_INPUT_DLG_3;
        answerReceived = false;
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.myMessages = windowMessages;
            currentGuiProxy.myCallerID = windowCallerID;
            currentGuiProxy.mylastMethodCalled = SHOW_INPUT_DLG_3;

            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }

        try {
            synchronized (this) {
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        // Only traces the result; null and non-null arrays both go back to the caller unchanged.
        if (resultStringArray != null) {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "------Returned values--------");
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, resultStringArray);
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
        } else {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Returned value was null");
        }
        CdaTrace.exit(TRACE_MASKT, this.CN, CN, "");
        return resultStringArray;
    }

    /**
     * Four-argument input dialog that adds a panel caption; otherwise it works like the
     * three-argument form.
     */
    public String[] showInputDlg (String windowPanelCaption, 
                                  String windowTitle, 
                                  String[] windowMessages, 
                                  String windowCallerID) 
                                      throws PanelDisplayException 
    {
        String CN = "showInputDlg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                    "PanelCaption='" + windowPanelCaption + "'" +
                    " Title='" + windowTitle + "'" +
                    " CallerID=" + windowCallerID);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "------Passed in messages-----");
        CdaTrace.entry (TRACE_MASKT, this.CN, CN, windowMessages);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");

        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowPanelCaption = windowPanelCaption;
        this.windowTitle = windowTitle;
        this.windowMessages = windowMessages;
        this.windowCallerID = windowCallerID;
        // Caption is stored too, so a proxy registered later replays this overload with the same
        // caption.
        this.lastMethodCalled = SHOW_INPUT_DLG_4 ;
        answerReceived = false;
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myPanelCaption = windowPanelCaption;
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.myMessages = windowMessages;
            currentGuiProxy.myCallerID = windowCallerID;
            currentGuiProxy.mylastMethodCalled = SHOW_INPUT_DLG_4; 

            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }

        try {
            synchronized (this) {
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        if (resultStringArray != null) {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Returned values---------");
            CdaTrace.entry (TRACE_MASKT, this.CN, CN, resultStringArray);
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
        } else {
            CdaTrace.entry (TRACE_MASKT, this.CN, CN, "Returned value was null");
        }
        CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
        return resultStringArray;
    }
	
    /**
     * Selection dialog; windowMultipleSelectionOk is passed through to each proxy, and the first
     * proxy's chosen entries are returned.
     */
    public String[] showSelectionDlg(String windowTitle, 
                                     String[] windowSelections, 
                                     String windowCallerID, 
                                     boolean windowMultipleSelectionOk) 
                                         throws PanelDisplayException 
    {
        String CN = "showSelectionDlg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                    "Title='" + windowTitle + "'" +
                    " CallerID=" + windowCallerID +
                    " MultipleSelectionOk:" + windowMultipleSelectionOk);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Passed in selections----");
        CdaTrace.entry (TRACE_MASKT, this.CN, CN, windowSelections);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowTitle = windowTitle;
        this.windowSelections = windowSelections;
        this.windowCallerID = windowCallerID;
        this.windowMultipleSelectionOk = windowMultipleSelectionOk;
        // A later call of the five-argument overload replaces this code, and with it what a newly
        // registered proxy would replay.
        this.lastMethodCalled = SHOW_SELECTION_DLG_4;
        answerReceived = false;

        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.mySelections = windowSelections;
            currentGuiProxy.myCallerID = windowCallerID;
            currentGuiProxy.myMultipleSelectionOk = windowMultipleSelectionOk;
            currentGuiProxy.mylastMethodCalled = SHOW_SELECTION_DLG_4; 

            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }

        try {
            synchronized (this) {
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        if (resultStringArray != null) {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Returned values---------");
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, resultStringArray);
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
        } else {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Returned value was null");
        }
        CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
        return resultStringArray;
    }
	
    /**
     * Selection dialog with a panel caption; same fan-out and first-answer rule as the
     * four-argument form.
     */
    public String[] showSelectionDlg (String windowPanelCaption, 
                                      String windowTitle, 
                                      String[] windowSelections, 
                                      String windowCallerID, 
                                      boolean windowMultipleSelectionOk) 
                                          throws PanelDisplayException 
    {
        String CN = "showSelectionDlg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                    "PanelCaption='" + windowPanelCaption + "'" +
                    " Title='" + windowTitle + "'" +
                    " CallerID=" + windowCallerID +
                    " MultipleSelectionOk:" + windowMultipleSelectionOk);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Passed in selections----");
        CdaTrace.entry (TRACE_MASKT, this.CN, CN, windowSelections);
        CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowPanelCaption = windowPanelCaption;
        this.windowTitle = windowTitle;
        this.windowSelections = windowSelections;
        this.windowCallerID = windowCallerID;
        this.windowMultipleSelectionOk = windowMultipleSelectionOk;
        // Both selection overloads store their result in resultStringArray, the same field the
        // input dialogs use.
        this.lastMethodCalled = SHOW_SELECTION_DLG_5;
        answerReceived = false;
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myPanelCaption = windowPanelCaption;
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.mySelections = windowSelections;
            currentGuiProxy.myCallerID = windowCallerID;
            currentGuiProxy.myMultipleSelectionOk = windowMultipleSelectionOk;
            currentGuiProxy.mylastMethodCalled = SHOW_SELECTION_DLG_5; 

            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }

        try {
            synchronized (this) {
                while (!answerReceived) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    this.wait();
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        if (resultStringArray != null) {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Returned values---------");
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, resultStringArray);
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
        } else {
            CdaTrace.entry (TRACE_MASKT, this.CN, CN, "Returned value was null");
        }
        CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
        return resultStringArray;
    }

    /**
     * Opens a busy indicator on every proxy, but waits at most a bounded time instead of blocking
     * until an answer comes.
     */
    public void startBusyDlg(String windowTitle, 
                             String windowMessage, 
                             String windowCallerID) 
                                 throws PanelDisplayException 
    {
        // Number of 10000 ms waits; with 3 the caller returns after about 30 seconds even if no
        // proxy has answered.
        final int MAX_WAIT_COUNTER = 3;
        int waitCounter = 0;
        String CN = "startBusyDlg";
        CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "Title='" + windowTitle + "'" +
                        " Message='" + windowMessage + "'" +
                        " CallerID=" + windowCallerID);
        Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
        this.windowTitle = windowTitle;
        this.windowMessage = windowMessage;
        this.windowCallerID = windowCallerID;
        this.lastMethodCalled = START_BUSY_DLG ;
        answerReceived = false;
        while (guiProxyListIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
            currentGuiProxy.myTitle = windowTitle;
            currentGuiProxy.myMessage = windowMessage;
            currentGuiProxy.myCallerID = windowCallerID;
            currentGuiProxy.mylastMethodCalled = START_BUSY_DLG; 

            if (currentGuiProxy == originalGuiProxy) {
                if (currentGuiProxy.connected) {
                    originalGuiProxyRequest = true;
                }
            } else {
                new Thread(currentGuiProxy).start();
            }
        }

        try {
            // The flag is checked before each timed wait. If the time runs out answerReceived
            // stays false, so a proxy registered afterwards still replays this busy dialog through
            // openLastPanel.
            while ((!answerReceived) && (waitCounter < MAX_WAIT_COUNTER)) {
                synchronized (this) {
                    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
                    // Each wake-up counts toward the limit, including wake-ups caused by answers
                    // to other calls, so the total wait can be shorter than 30 seconds.
                    this.wait(10000);
                    waitCounter++;
                }
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
        }
        CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
    }
	
    /**
     * Closes the busy indicator on every proxy, with the same bounded 3 × 10000 ms wait as
     * startBusyDlg; only the caller id is stored and copied.
     */
    public void endBusyDlg (String windowCallerID) 
                                throws PanelDisplayException 
    {
        final int MAX_WAIT_COUNTER = 3;
        int waitCounter = 0;
	    String CN = "endBusyDlg";
	    CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "CallerID=" + windowCallerID);
	    Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
	    this.windowCallerID = windowCallerID;
	    this.lastMethodCalled = END_BUSY_DLG ;
	    answerReceived = false;
	    while (guiProxyListIterator.hasNext()) {
	        RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
	        currentGuiProxy.myCallerID = windowCallerID;
	        currentGuiProxy.mylastMethodCalled = END_BUSY_DLG; 
	        if (currentGuiProxy == originalGuiProxy) {
	            if (currentGuiProxy.connected) {
	                originalGuiProxyRequest = true;
	            }
	        } else {
	            new Thread(currentGuiProxy).start();
	        }
	    }

	    try {
	        while ((!answerReceived) && (waitCounter < MAX_WAIT_COUNTER)) {
	            synchronized (this) {
	                CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
	                this.wait(10000);
	                waitCounter++;
	            }
	        }
	    } catch (Exception e) {
	        CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
	    }
	    CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
    }

    /**
     * Opens a progress dialog on every proxy and waits at most about 30 seconds for the first
     * proxy to confirm.
     */
    public void startProgressDlg(String windowTitle, 
                                 String[] windowMessages, 
                                 String windowCallerID, 
                                 long windowEstTime) 
                                     throws PanelDisplayException 
    {
        final int MAX_WAIT_COUNTER = 3;
        int waitCounter = 0;
	    String CN = "startProgressDlg";
	    CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "Title='" + windowTitle + "'" +
                        " CallerID=" + windowCallerID + "EstTime=" + windowEstTime);
	    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Passed in messages------");
	    CdaTrace.entry (TRACE_MASKT, this.CN, CN, windowMessages);
	    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
	    Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
	    this.windowTitle = windowTitle;
	    this.windowMessages = windowMessages;
	    this.windowCallerID = windowCallerID;
	    this.windowEstTime = windowEstTime;
	    // Saved as the original estimate for proxies that join later; the update calls below never
	    // change it.
	    this.progressDialogOriginalEstTime = windowEstTime;
	    this.lastMethodCalled = START_PROGRESS_DLG ;
	    answerReceived = false;
	    while (guiProxyListIterator.hasNext()) {
	        RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
	        currentGuiProxy.myTitle = windowTitle;
	        currentGuiProxy.myMessages = windowMessages;
	        currentGuiProxy.myCallerID = windowCallerID;
	        currentGuiProxy.myEstTime = windowEstTime;
	        currentGuiProxy.myProgressDialogOriginalEstTime = windowEstTime;
	        currentGuiProxy.mylastMethodCalled = START_PROGRESS_DLG; 
	        if (currentGuiProxy == originalGuiProxy) {
	            if (currentGuiProxy.connected) {
	                originalGuiProxyRequest = true;
	            }
	        } else {
	            new Thread(currentGuiProxy).start();
	        }
	    }

	    try {
	        while ((!answerReceived) && (waitCounter < MAX_WAIT_COUNTER)) {
	            synchronized (this) {
	                CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
	                this.wait(10000);
	                waitCounter++;
	            }
	        }
	    } catch (Exception e) {
	        CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
	    }
	    CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
	}
	
    /**
     * Sends new progress text and estimate to every proxy; a proxy that has not opened the dialog
     * yet opens it instead, so proxies registered mid-progress join correctly.
     */
    public void updateProgressDlg (String[] windowMessages, 
                                   String windowCallerID, 
                                   long windowEstTime) 
                                       throws PanelDisplayException 
    {
        final int MAX_WAIT_COUNTER = 3;
        int waitCounter = 0;
	    String CN = "updateProgressDlg";
	    CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "CallerID='" + windowCallerID + "'" +
                        " EstTime=" + windowEstTime);
	    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----Passed in messages------");
	    CdaTrace.entry (TRACE_MASKT, this.CN, CN, windowMessages);
	    CdaTrace.entry(TRACE_MASKT, this.CN, CN, "-----------------------------");
	    Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
	    this.windowMessages = windowMessages;
	    this.windowCallerID = windowCallerID;
	    this.windowEstTime = windowEstTime;
	    this.lastMethodCalled = UPDATE_PROGRESS_DLG ;
	    answerReceived = false;
	    while (guiProxyListIterator.hasNext()) {
	        RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
	        currentGuiProxy.myMessages = windowMessages;
	        currentGuiProxy.myCallerID = windowCallerID;
	        currentGuiProxy.myEstTime = windowEstTime;
	        currentGuiProxy.mylastMethodCalled = UPDATE_PROGRESS_DLG; 
	        if (currentGuiProxy == originalGuiProxy) {
	            if (currentGuiProxy.connected) {
	                originalGuiProxyRequest = true;
	            }
	        } else {
	            new Thread(currentGuiProxy).start();
	        }
	    }

	    try {
	        while ((!answerReceived) && (waitCounter < MAX_WAIT_COUNTER)) {
	            synchronized (this) {
	                CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
	                this.wait(10000);
	                waitCounter++;
	            }
	        }
	    } catch (Exception e) {
	        CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
	    }
	    CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
	}
	
    /**
     * Closes the progress dialog on every proxy; each proxy that succeeds clears its open flag, so
     * a later update on that proxy would start a new dialog.
     */
    public void endProgressDlg (String windowCallerID) 
                                    throws PanelDisplayException 
    {
        final int MAX_WAIT_COUNTER = 3;
        int waitCounter = 0;
	    String CN = "endProgressDlg";
	    CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "CallerID=" + windowCallerID);
	    Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
	    this.windowCallerID = windowCallerID;
	    this.lastMethodCalled = END_PROGRESS_DLG ;
	    answerReceived = false;
	    while (guiProxyListIterator.hasNext()) {
	        RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
	        currentGuiProxy.myCallerID = windowCallerID;
	        currentGuiProxy.mylastMethodCalled = END_PROGRESS_DLG; 
	        if (currentGuiProxy == originalGuiProxy) {
	            if (currentGuiProxy.connected) {
	                originalGuiProxyRequest = true;
	            }
	        } else {
	            new Thread(currentGuiProxy).start();
	        }
	    }

	    try {
	        while ((!answerReceived) && (waitCounter < MAX_WAIT_COUNTER)) {
	            synchronized (this) {
	                CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
	                this.wait(10000);
	                waitCounter++;
	            }
	        }
	    } catch (Exception e) {
	        CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
	    }
	    CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
	}
	
    /**
     * Four-argument panel display that returns nothing; it still blocks untimed until one proxy
     * reports that its displayPanel call returned.
     */
    public void displayPanel (String windowPanelId, 
                              Map windowPanelData, 
                              Map windowPanelActions, 
                              String windowCallerID) 
                                  throws PanelDisplayException 
    {
	    String CN = "displayPanel (asyncronous)";
	    CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "PanelID=" + windowPanelId + " CallerID=" + windowCallerID);
	    traceMap ("PanelData", CN, windowPanelData);
	    traceMap ("PanelActions", CN, windowPanelActions);
	    Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
	    this.windowPanelId = windowPanelId;
	    this.windowPanelData = windowPanelData;
	    this.windowPanelActions = windowPanelActions;
	    this.windowCallerID = windowCallerID;
	    // DISPLAY_PANEL_4 marks the overload that carries actions, so run calls the matching
	    // four-argument displayPanel.
	    this.lastMethodCalled = DISPLAY_PANEL_4 ;
	    answerReceived = false;
	    while (guiProxyListIterator.hasNext()) {
	        RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
	        currentGuiProxy.myPanelId = windowPanelId;
	        currentGuiProxy.myPanelData = windowPanelData;
	        currentGuiProxy.myPanelActions = windowPanelActions;
	        currentGuiProxy.myCallerID = windowCallerID;
	        currentGuiProxy.mylastMethodCalled = DISPLAY_PANEL_4; 
	        if (currentGuiProxy == originalGuiProxy) {
	            if (currentGuiProxy.connected) {
	                originalGuiProxyRequest = true;
	            }
	        } else {
	            new Thread(currentGuiProxy).start();
	        }
	    }

	    try {
	        synchronized (this) {
	            while (!answerReceived) {
	                CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
	                this.wait();
	            }
	        }
	    } catch (Exception e) {
	        CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
	    }
	    CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
	    return;
	}
	
    /**
     * Panel display that returns a map; the first map reported through setMapResult is traced and
     * returned.
     */
    public Map displayPanel(String windowPanelId, 
                            Map windowPanelData, 
                            String windowCallerID) 
                                throws PanelDisplayException 
    {
	    String CN = "displayPanel (syncronous)";
	    CdaTrace.begin (TRACE_MASKT, this.CN, CN, 
                        "PanelID=" + windowPanelId + " CallerID=" + windowCallerID);
	    traceMap ("PanelData", CN, windowPanelData);
	    Iterator guiProxyListIterator = registeredGuiProxys.listIterator();
	    this.windowPanelId = windowPanelId;
	    this.windowPanelData = windowPanelData;
	    this.windowCallerID = windowCallerID;
	    this.lastMethodCalled = DISPLAY_PANEL_3 ;
	    answerReceived = false;
	    while (guiProxyListIterator.hasNext()) {
	        RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyListIterator.next();
	        currentGuiProxy.myPanelId = windowPanelId;
	        currentGuiProxy.myPanelData = windowPanelData;
	        currentGuiProxy.myCallerID = windowCallerID;
	        currentGuiProxy.mylastMethodCalled = DISPLAY_PANEL_3; 
	        if (currentGuiProxy == originalGuiProxy) {
	            if (currentGuiProxy.connected) {
	                originalGuiProxyRequest = true;
	            }
	        } else {
	            new Thread(currentGuiProxy).start();
	        }
	    }

	    try {
	        synchronized (this) {
	            while (!answerReceived) {
	                CdaTrace.entry(TRACE_MASKT, this.CN, CN, "Waiting for a thread to respond");
	                this.wait();
	            }
	        }
	    } catch (Exception e) {
	        CdaTrace.error(TRACE_MASKT, this.CN, CN, "Error on wait:", e);
	    }
	    // Traced after the wait, so it shows the winning proxy's map, or the earlier value if the
	    // wait was interrupted.
	    traceMap ("Result", CN, resultMap);
	    CdaTrace.exit (TRACE_MASKT, this.CN, CN, "");
	    return resultMap;
	}

    /**
     * Writes a map to the trace as one line. For a map holding a = {"x","y"} and b = 1 it writes
     * "PanelData: {a=[x, y], b=1}"; key order follows the map's keySet.
     */
    private void traceMap (String mapDesc, String CN, Map mapToTrace) {
        String traceString;
        if (mapToTrace == null) {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, mapDesc + " is null");
        } else if (mapToTrace.isEmpty()) {
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, mapDesc + " is empty");
        } else {
            // Keys are taken once into an array so the index can decide where separators go.
            Object[] mapKeys = mapToTrace.keySet().toArray();
            traceString = "{";
            for (int i = 0; i < mapKeys.length; i++) {
                //Add the key to the traceString
                traceString += mapKeys[i] + "=";

                //Get the corresponding data element in the map
                Object mapWalker = mapToTrace.get(mapKeys[i]);
                // Any object array is listed element by element, because printing the array itself
                // would show only its type and hash.
                if (mapWalker instanceof Object[]) {
                    //Handle the contained object as an array, and iterate through it
                    traceString += "[";
                    Object[] stringArray = (Object[]) mapWalker;
                    for (int j = 0; j < stringArray.length; j++) {
                        traceString += stringArray[j];
                        if (j < stringArray.length - 1) {
                            traceString += ", ";
                        }
                    }
                    traceString += "]";
                } else {
                    //Handle the contained object as an object - assume it implements toString properly
                    traceString += mapWalker;
                }
                // A separator comes after every entry but the last, so the text ends with a bare
                // closing brace.
                if (i < mapKeys.length - 1) {
                    traceString += ", ";
                }
            }
            traceString += "}";
            CdaTrace.entry(TRACE_MASKT, this.CN, CN, mapDesc + ": " + traceString);
        }
    }

    /**
     * Reports only the flag that close clears.
     */
    public boolean isOpen() {
        return isOpen;
    }
    
    /**
     * Marks every entry offline, closes network proxies through setOffLine and empties the current
     * list, so any later GUI call has no proxies to fan out to.
     */
    public void close() {
        Iterator guiProxyIterator = registeredGuiProxys.listIterator(0);
        while (guiProxyIterator.hasNext()) {
            RegisteredGuiProxy currentGuiProxy = (RegisteredGuiProxy) guiProxyIterator.next();
            currentGuiProxy.setOffLine();
            guiProxyIterator.remove();
        }
        // Cleared only after all entries have been removed.
        isOpen = false;
    }

    /**
     * Wraps one GUIProxy for the multi-proxy: holds its own copy of the pending call's arguments
     * and, as a Runnable, runs that call on its proxy and reports the outcome to the parent.
     */
    public class RegisteredGuiProxy implements Runnable {
        //------------------------------------------------//
        // Class variables
        //------------------------------------------------//
        protected GUIProxy theGuiProxy;
        /**
         * Starts true; set false by setOffLine or when the wrapped proxy throws during run, and
         * cleanGuiProxys removes entries where it is false.
         */
        protected boolean connected;
        /**
         * Set when this proxy opened a progress dialog and cleared when it closed one; it decides
         * between start and update for UPDATE_PROGRESS_DLG.
         */
        protected boolean isProgressDialogOpen;
        protected boolean isController;
        protected boolean wasController;
        protected String progressDialogTitle;
        /**
         * The parent's guiCallId read at the start of the latest run; the id that run sends back
         * with its result.
         */
        protected int callId;
        /**
         * Multi-proxy that receives results; it is the same object as the enclosing instance that
         * both construction sites pass in.
         */
        protected CdaMultiGuiProxy parent;
        protected String myTitle;

        protected String myMessage;
        protected String myCallerID;
        protected boolean myIsRecoverable;
        protected String[] myMessages;
        protected String myPanelCaption;
        protected String[] mySelections;
        protected boolean myMultipleSelectionOk;
        protected long myEstTime;
        protected String myPanelId;
        protected Map myPanelActions;
        protected Map myPanelData;
        /**
         * Code of the call to replay, from the parent's method-code list; set before each thread
         * is started.
         */
        protected int mylastMethodCalled;
        /**
         * First estimate of the current progress dialog, used when this proxy has to open the
         * dialog during an update.
         */
        protected long myProgressDialogOriginalEstTime;

        //------------------------------------------------//
        // "Additional" variables
        //------------------------------------------------//
        public static final String CN = "RegisteredGuiProxy";



        /**
         * The new entry starts connected with no progress dialog open; the pending call fields are
         * set afterwards by the parent.
         */
        public RegisteredGuiProxy(GUIProxy theGuiProxy, CdaMultiGuiProxy parent) {
            this.theGuiProxy = theGuiProxy;
            this.connected = true;
            this.isProgressDialogOpen = false;
            this.parent = parent; 
        }

        /**
         * Replays the call named by mylastMethodCalled on the wrapped proxy and reports the result
         * tagged with the call id read at the start, so only an answer to the call still pending
         * is taken.
         */
        public void run() {
            final String METHOD_NAME = "run";
            CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
            // The id is read before the blocking GUI call; if another proxy answers first,
            // guiCallId moves on and this thread's later report is ignored.
            int callId = parent.guiCallId;
            this.callId = callId;
            // A disconnected entry still gets a thread but does nothing and reports nothing.
            if (connected) {
                try {
                    // No case matches a code of 0, which is what lastMethodCalled holds before any
                    // GUI call, so a proxy registered then and replayed runs no call.
                    switch(mylastMethodCalled) {
                        case(SHOW_CONFIRM_MSG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->showConfirmMsg");
                            boolean answer = theGuiProxy.showConfirmMsg(myTitle, myMessage, myCallerID);
                            // The report comes only after the dialog returns, so the first user to
                            // answer on any display decides the result.
                            parent.setBooleanResult(answer, callId);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-showConfirmMsg");
                            break;
                        }
                        case(SHOW_ERROR_MSG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->showErrorMsg");
                            theGuiProxy.showErrorMsg(myTitle, myMessage, myCallerID, myIsRecoverable);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-showErrorMsg");
                            // The report follows the blocking call, so the parent's wait ends once
                            // this proxy's dialog has been dealt with.
                            parent.setResponded(callId);
                            break;
                        }
                        case(SHOW_GENERAL_MSG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->showGeneralMsg");
                            theGuiProxy.showGeneralMsg(myTitle, myMessage, myCallerID);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-showGeneralMsg");
                            parent.setResponded(callId);
                            break;
                        }
                        case(SHOW_INPUT_DLG_3): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->ShowInputDlg");
                            String[] answer = theGuiProxy.showInputDlg(myTitle, myMessages, myCallerID);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-ShowInputDlg");
                            parent.setStringArrayResult(answer, callId);
                            break;
                        }
                        case(SHOW_INPUT_DLG_4): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->ShowInputDlg");
                            String[] answer = theGuiProxy.showInputDlg(myPanelCaption, myTitle, myMessages, myCallerID);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-ShowInputDlg");
                            parent.setStringArrayResult(answer, callId);
                            break;
                        }
                        case(SHOW_SELECTION_DLG_4): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->ShowSelectionDlg");
                            String[] answer = theGuiProxy.showSelectionDlg
                                (myTitle, mySelections, myCallerID, myMultipleSelectionOk);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-ShowSelectionDlg");
                            parent.setStringArrayResult(answer, callId);
                            break;
                        }
                        case(SHOW_SELECTION_DLG_5): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->ShowSelectionDlg");
                            String[] answer = theGuiProxy.showSelectionDlg
                                (myPanelCaption, myTitle, mySelections, myCallerID, myMultipleSelectionOk);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-ShowSelectionDlg");
                            parent.setStringArrayResult(answer, callId);
                            break;
                        }
                        case(START_BUSY_DLG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->StartBusyDlg");
                            // Failures are caught inside the case, so this proxy is marked
                            // disconnected but still calls setResponded, and a failed start can be
                            // the report that ends the parent's wait.
                            try {
                                theGuiProxy.startBusyDlg(myTitle, myMessage, myCallerID);
                            } catch (Exception e) {
                                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                               "GuiProxy reported an error - considering it disconnected", e);
                                // The outcome shows in isOnline, so the next cleanGuiProxys
                                // removes this entry.
                                connected = false;
                            }
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-StartBusyDlg");
                            // Called whether the busy dialog opened or not.
                            parent.setResponded(callId);
                            break;
                        }
                        case(END_BUSY_DLG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->EndBusyDlg");
                            try {
                                theGuiProxy.endBusyDlg(myCallerID);
                            } catch (Exception e) {
                                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                               "GuiProxy reported an error - considering it disconnected", e);
                                connected = false;
                            }
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-EndBusyDlg");
                            parent.setResponded(callId);
                            break;
                        }
                        case(START_PROGRESS_DLG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->StartProgressDlg");
                            try {
                                // Reads the enclosing parent's progressDialogOriginalEstTime, not
                                // this entry's copy, and the parent sets that field before
                                // starting any thread.
                                theGuiProxy.startProgressDlg
                                    (myTitle, myMessages, myCallerID, progressDialogOriginalEstTime);
                                isProgressDialogOpen = true;
                            } catch (Exception e) {
                                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                               "GuiProxy reported an error - considering it disconnected", e);
                                connected = false;
                            }
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-StartProgressDlg");
                            parent.setResponded(callId);
                            break;
                        }
                        case(UPDATE_PROGRESS_DLG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->UpdateProgressDlg");
                            try {
                                // A proxy registered after startProgressDlg never opened the
                                // dialog, so the update opens it with the original estimate and
                                // the current messages rather than updating a dialog it does not
                                // have.
                                if (!isProgressDialogOpen) {
                                    theGuiProxy.startProgressDlg
                                        (myTitle, myMessages, myCallerID, myProgressDialogOriginalEstTime);
                                    isProgressDialogOpen = true;
                                } else {
                                    // Only a proxy that already shows the dialog gets the new
                                    // estimate myEstTime.
                                    theGuiProxy.updateProgressDlg(myMessages, myCallerID, myEstTime);
                                }
                            } catch (Exception e) {
                                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                               "GuiProxy reported an error - considering it disconnected", e);
                                connected = false;
                            }
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-UpdateProgressDlg");
                            parent.setResponded(callId);
                            break;
                        }
                        case(END_PROGRESS_DLG): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->EndProgressDlg");
                            try {
                                theGuiProxy.endProgressDlg(myCallerID);
                                // Cleared only on success; after a failure the entry is
                                // disconnected anyway.
                                isProgressDialogOpen = false;
                            } catch (Exception e) {
                                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                               "GuiProxy reported an error - considering it disconnected", e);
                                connected = false;
                            }
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-EndProgressDlg");
                            parent.setResponded(callId);
                            break;
                        }
                        case(DISPLAY_PANEL_3): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->DisplayPanel");
                            // The map goes to setMapResult straight away; the thread's trace has
                            // no exit line for this case.
                            Map answer = theGuiProxy.displayPanel(myPanelId, myPanelData, myCallerID);
                            parent.setMapResult(answer, callId);
                            break;
                        }
                        case(DISPLAY_PANEL_4): {
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "->DisplayPanel");
                            // The parent does not wait for any value here, only for the report
                            // that this call returned.
                            theGuiProxy.displayPanel(myPanelId, myPanelData, myPanelActions, myCallerID);
                            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "<-DisplayPanel");
                            parent.setResponded(callId);
                            break;
                        }
                    } 
                }
                catch (Exception e) {
                    // Covers the cases without their own catch: the proxy is marked disconnected
                    // and no result is sent, so the parent goes on waiting for another proxy's
                    // answer.
                    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                   "GuiProxy reported an error - considering it disconnected", e);
                    // For these cases nothing reports to the parent; only the connected flag
                    // records the failure.
                    connected = false;
                }
            }

        }

        /**
         * Reports the connected flag; cleanGuiProxys removes the entry when it is false.
         */
        public boolean isOnline() {
            return connected;
        }

        /**
         * Clears the flag first, so any later run of this entry does nothing even if closing the
         * wrapped proxy fails.
         */
        public void setOffLine() {
            connected = false;
             
            // Only network proxies are closed here; other proxies are just marked offline.
            if (theGuiProxy instanceof CdaNetworkGuiProxy) {
                ((CdaNetworkGuiProxy)theGuiProxy).close();
            }
        }

        /**
         * Runs the stored call on a new thread; the parent calls this from registerGuiProxy after
         * copying the pending arguments, so the new display shows the dialog that is still
         * waiting.
         */
        public void openLastPanel() {
            new Thread(this).start();
        }
        
        /**
         * Reports isController, which nothing shown here sets, so it stays false.
         */
        public boolean isControlling() {
            return isController;
        }
    }
}
