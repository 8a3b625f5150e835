// Stand-in for the console's repair effector FruLevelVerify (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelVerify).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class FruLevelVerify extends FruEffector {
    public FruLevelVerify() {
        super("elementLevelVerify");
    }
}
