// Stand-in for the console's service action (com.ibm.hwmca.fw.service.serviceaction.ServiceAction): a
// procedure the console starts with a map of options; a persisted one is restored from its data.
package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.Map;

public abstract class ServiceAction {
    protected PersistentData persistentData;

    public ServiceAction() {
    }

    public ServiceAction(PersistentData persistentData) throws ServiceActionException {
        this.persistentData = persistentData;
    }

    public abstract void start(Map options) throws ServiceActionException;

    public boolean isUpgradeData() {
        return false;
    }
}
