// Stand-in for the console's procedure step of a repair (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.StartProcedures):
// starts each procedure of the FRU list (FRU_LIST), in its order, with the user data (a procedure may reorder
// the list), then selects the list's parts (SELECTED_FRUS) in the list's order.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartProcedures implements Effector {
    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();
        List frus = new ArrayList((List) userData.get("FRU_LIST"));
        for (int i = 0; i < frus.size(); i++) {
            try {
                if (frus.get(i) instanceof Procedure) ((Procedure) frus.get(i)).start(userData);
            } catch (Exception e) {
                throw new EffectorException(e);
            }
        }
        List parts = new ArrayList((List) userData.get("FRU_LIST"));
        for (int i = parts.size() - 1; i >= 0; i--) if (parts.get(i) instanceof Procedure) parts.remove(i);
        userData.put("SELECTED_FRUS", parts);
    }
}
