// Stand-in for the console's default service action (com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction):
// runs the rules file it is given (a path under the console directory, system property CONSOLE_PATH)
// on the user data.
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;

import java.io.File;
import java.util.Map;

public class DefaultServiceAction extends ServiceAction {
    private String rulesFile;

    public DefaultServiceAction() {
    }

    public DefaultServiceAction(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
    }

    public void setRulesFile(String rulesFile) {
        this.rulesFile = rulesFile;
    }

    public void start(Map userData) throws ServiceActionException {
        try {
            ServiceActionStateEngine.fire(new File(System.getProperty("CONSOLE_PATH"), rulesFile), null, userData);
        } catch (Exception e) {
            throw new ServiceActionException(e);
        }
    }
}
