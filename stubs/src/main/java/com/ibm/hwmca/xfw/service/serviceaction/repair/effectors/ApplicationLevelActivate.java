// Stand-in for the console's repair effector ApplicationLevelActivate (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ApplicationLevelActivate).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class ApplicationLevelActivate extends FruEffector {
    public ApplicationLevelActivate() {
        super("applicationLevelActivate");
    }
}
