// Stand-in for the console's repair effector SystemLevelActivate (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelActivate).
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class SystemLevelActivate extends FruEffector {
    public SystemLevelActivate() {
        super("systemLevelActivate");
    }
}
