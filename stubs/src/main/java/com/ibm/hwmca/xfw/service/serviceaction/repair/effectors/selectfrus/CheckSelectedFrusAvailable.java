// Stand-in for the console's check of the selected FRUs
// (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus.CheckSelectedFrusAvailable):
// FRU_SELECTION_STATUS_VARIABLE is AVAILABLE when FRUs are selected, else EXIT.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus;

import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;

import java.util.List;

public class CheckSelectedFrusAvailable implements Effector {
    public void fire(Context context) throws EffectorException {
        List frus = (List) context.getUserData().get("SELECTED_FRUS");
        try {
            context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(
                    frus != null && !frus.isEmpty() ? SD.AVAILABLE : SD.EXIT);
        } catch (Exception e) {
            throw new EffectorException(e);
        }
    }
}
