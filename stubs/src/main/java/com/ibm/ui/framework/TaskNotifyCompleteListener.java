// Stand-in for com.ibm.ui.framework.TaskNotifyCompleteListener: told when a field's entry is complete.
package com.ibm.ui.framework;

public interface TaskNotifyCompleteListener {
    void taskCompleted(TaskNotifyCompleteEvent event);
}
