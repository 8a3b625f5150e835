// Stand-in for the console's repair effector ApplicationLevelVerify (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ApplicationLevelVerify).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class ApplicationLevelVerify extends FruEffector {
    public ApplicationLevelVerify() {
        super("applicationLevelVerify");
    }
}
