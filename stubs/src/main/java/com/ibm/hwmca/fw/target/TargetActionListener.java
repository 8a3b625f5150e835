// Stand-in for the console framework's com.ibm.hwmca.fw.target.TargetActionListener: one menu action of a
// target list, with its label, the target types it applies to (null: any) and its cascaded sub-actions.
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.util.LocalizableText;

public interface TargetActionListener {
    LocalizableText getActionName();
    ClassId[] getAllowedTypes();
    TargetActionListener[] getSubActions();
}
