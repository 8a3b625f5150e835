// Stand-in for the console's repair effector FruLevelActivate (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelActivate).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class FruLevelActivate extends FruEffector {
    public FruLevelActivate() {
        super("elementLevelActivate");
    }
}
