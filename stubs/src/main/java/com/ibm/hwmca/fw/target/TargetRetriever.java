// Stand-in for the console framework's com.ibm.hwmca.fw.target.TargetRetriever: what a plug-in gives the
// console for a task: its targets, its menu actions, the column headers and prompt of the target list.
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.util.LocalizableText;

public interface TargetRetriever {
    Target[] getTargets(String taskID, Target[] selected);
    TargetActionListener[] getActions(String taskID);
    LocalizableText[] getColumnHeaders(String taskID);
    LocalizableText getPanelText(String taskID);
}
