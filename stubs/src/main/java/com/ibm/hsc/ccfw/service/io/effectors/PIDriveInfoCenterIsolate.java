// Stand-in for the console's isolation effector (com.ibm.hsc.ccfw.service.io.effectors.PIDriveInfoCenterIsolate):
// the plug-in's subclass shows the isolation procedure.
package com.ibm.hsc.ccfw.service.io.effectors;

import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

public class PIDriveInfoCenterIsolate implements Effector {
    public void fire(Context context) throws EffectorException {
    }
}
