// Part of the stand-ins of the console's repair effectors (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors):
// the common base of the level effectors; each calls its level method on every selected FRU
// (user data SELECTED_FRUS), as the console's repair flow does.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

abstract class FruEffector implements Effector {
    private final String method;

    FruEffector(String method) {
        this.method = method;
    }

    public void fire(Context context) throws EffectorException {
        List frus = (List) context.getUserData().get("SELECTED_FRUS");
        for (int i = 0; method != null && frus != null && i < frus.size(); i++) {
            Object fru = frus.get(i);
            try {
                fru.getClass().getMethod(method, new Class[] {Map.class}).invoke(fru, new Object[] {context.getUserData()});
            } catch (InvocationTargetException e) {
                throw new EffectorException(e.getTargetException());
            } catch (Exception e) {
                throw new EffectorException(e);
            }
        }
    }
}
