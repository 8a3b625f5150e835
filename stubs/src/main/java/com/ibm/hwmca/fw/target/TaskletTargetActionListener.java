// Stand-in for the console framework's com.ibm.hwmca.fw.target.TaskletTargetActionListener: a menu action
// that runs the named tasklet class on the selected targets.
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class TaskletTargetActionListener implements TargetActionListener {
    private final String taskletClassName;
    private final LocalizableText actionName;
    private final ClassId[] allowedTypes;
    private final int targetCount;

    public TaskletTargetActionListener(String taskletClassName, LocalizableText actionName,
            ClassId[] allowedTypes, int targetCount) {
        this.taskletClassName = taskletClassName;
        this.actionName = actionName;
        this.allowedTypes = allowedTypes;
        this.targetCount = targetCount;
    }

    public String getTaskletClassName() { return taskletClassName; }
    public LocalizableText getActionName() { return actionName; }
    public ClassId[] getAllowedTypes() { return allowedTypes; }
    public int getTargetCount() { return targetCount; }
    public TargetActionListener[] getSubActions() { return null; }
}
