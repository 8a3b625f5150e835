// Stand-in for com.ibm.hwmca.fw.tasklet.PanelTasklet: a tasklet that shows panels; the console shows its
// message boxes and busy dialogs and takes the requests it posts to one of its panels.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;

public abstract class PanelTasklet extends Tasklet {
    private boolean explicitTerminate;

    /** Shows a message box and returns the option the user chose. */
    public LocalizableText showMessageBox(boolean modal, LocalizableText title, LocalizableText message,
            MsgType type, LocalizableText[] options) throws TaskletException {
        return console.messageBox(title, message, type, options);
    }

    /** Shows a busy dialog over the tasklet's window: the user's commands wait until it is destroyed or a panel replaces it. */
    public void showBusyDialog(LocalizableText title, LocalizableText message) throws TaskletException {
        console.print("BUSY " + title + ": " + message);
        console.busy(true);
    }

    public void destroyBusyDialog() throws TaskletException {
        console.busy(false);
        console.print("BUSY END");
    }

    /** Posts a request to the panel whose bean has this name, as if that panel had sent it. */
    public void postRequest(String beanName, PanelTaskletRequest request) throws TaskletException {
        console.post(beanName, request);
    }

    public void setExplicitTerminate(boolean explicit) { explicitTerminate = explicit; }
}
