package com.ibm.esshmc.r8gui;

import com.ibm.esshmc.common.util.Trace;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Window;

/**
 * GUIProxy8 of a GUITaskProcessor. It runs on the task's process thread: it opens a panel in the
 * processor, wakes the client thread to show it and waits until the processor hands the button click
 * back.
 */
public class GUIProxy8Impl implements GUIProxy8 {

    private GUITaskProcessor _task;
    private boolean _newAsyncPanel = false;

    public GUIProxy8Impl(GUITaskProcessor task) {
        _task = task;
    }

    public String showMsg(String title, String msg, String[] buttons) {
        GPGenericWindow win = new GPGenericWindow(GUITaskProcessor.PID_MSG, title, null);
        win.setClosable(false); // answered by its buttons only
        win.addComponent(new Label(msg));
        for (final String key : buttons) {
            win.addComponent(new Button(key, new Button.ClickListener() {
                private static final long serialVersionUID = 1L;

                public void buttonClick(Button.ClickEvent event) {
                    _task.processButtonEvent(key, GUITaskProcessor.PID_MSG, null);
                }
            }));
        }
        return waitForButton(win);
    }

    /**
     * Opens the panel, wakes the client thread to show it, and waits on the process manager lock until
     * processButtonEvent has stored the button clicked.
     */
    private String waitForButton(GPGenericWindow win) {
        synchronized (_task._pLock.intern()) {
            _task._dataBack.remove("buttonClicked");
            _task.openWindow(win);
            _task.wakeUpClientThread();
            while (_task._dataBack.get("buttonClicked") == null) {
                try {
                    _task._pLock.intern().wait();
                } catch (InterruptedException e) {
                    Trace.trace(GUITaskProcessor.TRC_MASK, "GUIProxy8Impl.waitForButton() " + e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        String button = (String) _task._dataBack.get("buttonClicked");
        Trace.trace(GUITaskProcessor.TRC_MASK, "GUIProxy8Impl.waitForButton() " + win.getPanelID() + " button=" + button);
        return button;
    }

    /**
     * Panels open in the task's main window.
     */
    public WindowPair getTargetWindow() {
        return new WindowPair(_task.getMainWindow(), null);
    }

    public boolean hasNewAsyncPanel() {
        return _newAsyncPanel;
    }

    public void setNewAsyncPanel(boolean b) {
        _newAsyncPanel = b;
    }

    /**
     * The window a panel opens in and a window to remove before it opens.
     */
    public static class WindowPair {
        private Window _parent;
        private GPGenericWindow _removed;

        public WindowPair(Window parent, GPGenericWindow removed) {
            _parent = parent;
            _removed = removed;
        }

        public Window getParent() {
            return _parent;
        }

        public GPGenericWindow getRemoved() {
            return _removed;
        }
    }
}
