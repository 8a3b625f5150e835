// Stand-in for the console's repair effector Cleanup (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.Cleanup):
// the service action resets the locks when it ends.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class Cleanup extends FruEffector {
    public Cleanup() {
        super(null);
    }
}
