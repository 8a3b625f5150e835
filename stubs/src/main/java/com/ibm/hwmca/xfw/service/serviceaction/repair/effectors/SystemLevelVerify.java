// Stand-in for the console's repair effector SystemLevelVerify (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelVerify).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class SystemLevelVerify extends FruEffector {
    public SystemLevelVerify() {
        super("systemLevelVerify");
    }
}
