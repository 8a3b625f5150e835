// Stand-in for com.ibm.ui.framework.TaskSelectionListener: told when a selection changes.
package com.ibm.ui.framework;

public interface TaskSelectionListener {
    void selectionChanged(TaskSelectionEvent event);
}
