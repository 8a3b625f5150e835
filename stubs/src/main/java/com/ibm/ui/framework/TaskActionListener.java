// Stand-in for com.ibm.ui.framework.TaskActionListener: told of the buttons pressed on a panel.
package com.ibm.ui.framework;

public interface TaskActionListener {
    void panelAction(TaskActionEvent event);
}
