// Stand-in for the console's service-panel bean (com.ibm.hwmca.fw.service.panel.CommonDataBean): a panel
// bean of the service-action panels. It holds the data map its panel is given, the captions and hidden
// controls the bean sets, and gives texts by key from the plug-in's text bundle (MMTextResource), where
// the plug-in keeps the _mm.* panel texts; a key it lacks is shown as the key. A button pressed on its
// panel is its element name, and wakes the repair flow that waits on it (GenericGui); closing the
// panel's window answers CANCEL.
package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.console.TaskletRunner;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonDataBean extends PanelBean {
    private Map dataMap = new HashMap();
    private final Map captions = new HashMap();
    private final Map hidden = new HashMap();

    private String elementName;
    Object waiter;

    public void setDataMap(Map map) { dataMap = map; }
    public Map getDataMap() { return dataMap; }
    public String getElementName() { return elementName; }

    public void bind(TaskletRunner console, UserTaskManager utm) {
        super.bind(console, utm);
        if (waiter != null) utm.cancelListeners.add(this);
    }

    public void panelAction(TaskActionEvent event) {
        if (waiter == null) return;
        synchronized (waiter) {
            elementName = event.getElementName();
            waiter.notifyAll();
        }
    }
    public Object getDataMapValue(String key) { return dataMap.get(key); }

    public String getTemplateName() { return null; }

    public String getString(String key) {
        try {
            return ResourceBundle.getBundle("com.ibm.esshmc.common.MMTextResource").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public void setCaption(String control, String text) { captions.put(control, text); }
    public void hideControl(String control) { hidden.put(control, Boolean.TRUE); }
    public void hideHelpButton() { hideControl("ButtonHelp"); }
    public void hideCancelButton() { hideControl("ButtonCancel"); }
}
