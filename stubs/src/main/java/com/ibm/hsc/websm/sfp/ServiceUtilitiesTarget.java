// Stand-in for the console's target of its service utilities task (com.ibm.hsc.websm.sfp.ServiceUtilitiesTarget):
// a target row that also holds the managed object it stands for (a PICec or a PIFrame).
package com.ibm.hsc.websm.sfp;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.target.Target;

public class ServiceUtilitiesTarget extends Target {
    private final Object targetObject;

    public ServiceUtilitiesTarget(ClassId type, String name, String key, Object targetObject) {
        super(type, name, key, targetObject);
        this.targetObject = targetObject;
    }

    public Object getTargetObject() { return targetObject; }
}
