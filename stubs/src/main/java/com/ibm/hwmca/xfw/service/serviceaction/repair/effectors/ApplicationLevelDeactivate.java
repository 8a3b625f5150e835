// Stand-in for the console's repair effector ApplicationLevelDeactivate (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ApplicationLevelDeactivate).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class ApplicationLevelDeactivate extends FruEffector {
    public ApplicationLevelDeactivate() {
        super("applicationLevelDeactivate");
    }
}
