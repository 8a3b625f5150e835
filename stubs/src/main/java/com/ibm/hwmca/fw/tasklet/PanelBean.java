// Stand-in for com.ibm.hwmca.fw.tasklet.PanelBean: the data bean behind a panel. The console binds it to
// its panel's renderer (UserTaskManager) before prepare/load; the bean posts requests to its tasklet and
// closes its panel through the console.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.console.TaskletRunner;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class PanelBean {
    private String beanName;
    private UserTaskManager utm;
    private TaskletRunner console;

    /** Called by the console when it shows the bean's panel. */
    public void bind(TaskletRunner console, UserTaskManager utm) {
        this.console = console;
        this.utm = utm;
    }

    public UserTaskManager getUserTaskManager() { return utm; }
    public void setBeanName(String name) { beanName = name; }
    public String getBeanName() { return beanName; }

    public void postTaskletRequest(PanelTaskletRequest request) { console.post(beanName, request); }

    /** Closes this bean's panel. */
    public void dispose() { if (console != null) console.close(this); }

    public void prepare() {}
    public void load() {}
    public void save() {}
    public void verifyChanges() {}
    public Capabilities getCapabilities() { return null; }
    public void panelAction(TaskActionEvent event) {}
}
