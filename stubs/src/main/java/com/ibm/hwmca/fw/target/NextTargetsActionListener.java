// Stand-in for the console framework's com.ibm.hwmca.fw.target.NextTargetsActionListener: a menu action that
// opens the next target list, which the console asks of the retriever under the given task id.
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class NextTargetsActionListener implements TargetActionListener {
    private final TargetRetriever retriever;
    private final LocalizableText actionName;
    private final ClassId[] allowedTypes;
    private final String nextTaskID;
    private final boolean multiSelect;
    private final int targetCount;

    public NextTargetsActionListener(TargetRetriever retriever, LocalizableText actionName, ClassId[] allowedTypes,
            String nextTaskID, boolean multiSelect, int targetCount) {
        this.retriever = retriever;
        this.actionName = actionName;
        this.allowedTypes = allowedTypes;
        this.nextTaskID = nextTaskID;
        this.multiSelect = multiSelect;
        this.targetCount = targetCount;
    }

    public TargetRetriever getRetriever() { return retriever; }
    public String getNextTaskID() { return nextTaskID; }
    public LocalizableText getActionName() { return actionName; }
    public ClassId[] getAllowedTypes() { return allowedTypes; }
    public TargetActionListener[] getSubActions() { return null; }
}
