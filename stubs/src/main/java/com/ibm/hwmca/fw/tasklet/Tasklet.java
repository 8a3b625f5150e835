// Stand-in for the console framework's com.ibm.hwmca.fw.tasklet.Tasklet: the console creates one for a
// task, hands it its requests (service) and destroys it when it ends.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.console.TaskletRunner;

public abstract class Tasklet {
    protected TaskletRunner console;

    /** Set by the console when it starts the tasklet. */
    public void setConsole(TaskletRunner console) { this.console = console; }

    public abstract void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException;

    public void destroy() {}
}
