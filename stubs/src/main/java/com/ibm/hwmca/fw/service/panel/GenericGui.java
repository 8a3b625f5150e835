// Stand-in for the console's display of the repair flow (com.ibm.hwmca.fw.service.panel.GenericGui):
// shows a panel bean of a running service action through the console and waits for a button. It hands
// the bean to the console's repair tasklet, which shows it, and returns the bean once a button was
// pressed (the bean's element name). Its busy dialogs are the repair tasklet's.
package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

public class GenericGui {
    private final PanelTasklet tasklet;

    /** tasklet: the console's repair tasklet, which shows the panel a request names (key "panel"). */
    public GenericGui(PanelTasklet tasklet) {
        this.tasklet = tasklet;
    }

    public Object replace(String file, String panelId, CommonDataBean bean, Map userData) throws HException {
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("file", file);
        request.setData("panelId", panelId == null ? bean.getClass().getName() : panelId);
        request.setData("panel", bean);
        synchronized (tasklet) {
            bean.waiter = tasklet;
            try {
                tasklet.postRequest(null, request);
                while (bean.getElementName() == null) tasklet.wait();
            } catch (Exception e) {
                throw new HException(e.toString());
            }
        }
        return bean;
    }

    public Object update(CommonDataBean bean, Map userData) throws HException {
        return replace(null, null, bean, userData);
    }

    public void showBusyDialog(LocalizableText title, LocalizableText text, Map userData) throws HException {
        try {
            tasklet.showBusyDialog(title, text);
        } catch (Exception e) {
            throw new HException(e.toString());
        }
    }

    public void destroyBusyDialog(Map userData) throws HException {
        try {
            tasklet.destroyBusyDialog();
        } catch (Exception e) {
            throw new HException(e.toString());
        }
    }
}
