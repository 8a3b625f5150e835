// Stand-in for the console's repair effector FruLevelDeactivate (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelDeactivate).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class FruLevelDeactivate extends FruEffector {
    public FruLevelDeactivate() {
        super("elementLevelDeactivate");
    }
}
