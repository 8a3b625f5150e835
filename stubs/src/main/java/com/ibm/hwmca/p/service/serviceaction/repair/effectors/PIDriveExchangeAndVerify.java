// Stand-in for the console's exchange-and-verify driver (com.ibm.hwmca.p.service.serviceaction.repair.effectors.PIDriveExchangeAndVerify):
// runs, for the service type (rvType) and the kind of the selected FRUs (an enclosure for a service type
// of an enclosure, else an SPCN FRU when its CONFIG_UPDATE_REQUIRED property is true or yes), the rules file rulesFileMapping names, under the
// console directory (system property CONSOLE_PATH).
package com.ibm.hwmca.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PIDriveExchangeAndVerify implements Effector {
    public static final String TYPE_ENCLOSURE = "ENCLOSURE";
    public static final String TYPE_NORMAL_FRU = "NORMAL_FRU";
    public static final String TYPE_SPCN_FRU = "SPCN_FRU";
    protected static HashMap rulesFileMapping;

    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();
        List frus = (List) userData.get("SELECTED_FRUS");
        String type = String.valueOf(userData.get("rvType")).endsWith("_" + TYPE_ENCLOSURE) ? TYPE_ENCLOSURE : TYPE_NORMAL_FRU;
        for (int i = 0; frus != null && !type.equals(TYPE_ENCLOSURE) && i < frus.size(); i++) {
            Object update = ((ServiceableElement) frus.get(i)).getProperty("CONFIG_UPDATE_REQUIRED");
            if (update != null && (update.toString().equalsIgnoreCase("true") || update.toString().equalsIgnoreCase("yes"))) {
                type = TYPE_SPCN_FRU;
            }
        }
        Object rules = rulesFileMapping.get(userData.get("rvType") + "|" + type);
        if (rules == null) throw new EffectorException("no rules for " + userData.get("rvType") + "|" + type);
        try {
            ServiceActionStateEngine.fire(new File(System.getProperty("CONSOLE_PATH"), (String) rules), context, userData);
        } catch (EffectorException e) {
            throw e;
        } catch (Exception e) {
            throw new EffectorException(e);
        }
    }
}
