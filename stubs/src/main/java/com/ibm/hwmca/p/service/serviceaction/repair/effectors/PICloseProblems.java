// Stand-in for the console's close-problems effector (com.ibm.hwmca.p.service.serviceaction.repair.effectors.PICloseProblems):
// the plug-in's subclass closes the problems of the repair.
package com.ibm.hwmca.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

public class PICloseProblems implements Effector {
    public void fire(Context context) throws EffectorException {
    }
}
