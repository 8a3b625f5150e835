// Stand-in for the console's repair effector SystemLevelDeactivate (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelDeactivate).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class SystemLevelDeactivate extends FruEffector {
    public SystemLevelDeactivate() {
        super("systemLevelDeactivate");
    }
}
