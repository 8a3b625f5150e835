// Stand-in for the console's default FRU (com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru): a part
// with its properties; the repair flow asks it for its panels. buildAndDisplayCommonPanelSequence shows,
// for each step the sequence names (0 set service position, 1 remove, 2 install, 3 reset service
// position), the panels the FRU's getNext*Bean hands out one after the other, until it hands out null.
// The service lock, identify and level hooks do nothing here; a plug-in's FRU overrides them.
package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;

import java.util.List;
import java.util.Map;

public class DefaultFru extends Fru {
    public static final String[] EMPTY_REFCODE_LIST = new String[0];
    protected String[] refcodeList = EMPTY_REFCODE_LIST;

    public DefaultFru() {
    }

    public DefaultFru(Map properties) {
        if (properties != null) getProperties().putAll(properties);
    }

    public DefaultFru(PersistentData persistentData) {
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean previous) { return null; }
    public CommonDataBean getNextRemoveBean(CommonDataBean previous) { return null; }
    public CommonDataBean getNextInstallBean(CommonDataBean previous) { return null; }
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean previous) { return null; }

    public static void buildAndDisplayCommonPanelSequence(ServiceableElement element, int[] sequence, Map userData)
            throws HException {
        DefaultFru fru = (DefaultFru) element;
        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
        for (int i = 0; sequence != null && i < sequence.length; i++) {
            CommonDataBean bean = null;
            while ((bean = fru.next(sequence[i], bean)) != null) {
                fru.setCommonSubs(bean);
                gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
            }
        }
    }

    /** Shows the beans of the list one after the other. */
    public static void displayCommonPanelSequence(List beans, Map userData) throws HException {
        GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
        for (int i = 0; i < beans.size(); i++) {
            CommonDataBean bean = (CommonDataBean) beans.get(i);
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        }
    }

    private CommonDataBean next(int step, CommonDataBean previous) {
        switch (step) {
            case 0: return getNextSetServicePositionBean(previous);
            case 1: return getNextRemoveBean(previous);
            case 2: return getNextInstallBean(previous);
            default: return getNextResetServicePositionBean(previous);
        }
    }

    /** Gives the bean the FRU's properties (LOCATION ...) as its data. */
    public CommonDataBean setCommonSubs(CommonDataBean bean) {
        bean.setDataMap(getProperties());
        return bean;
    }
    public ServiceableElementMaintenance getHardwareInterface(Map userData)
            throws ServiceableElementException, ServiceableElementMaintenanceException {
        return new PIIoConcurrentMaintenance(null, (String) getProperties().get("LOCATION"), false, null);
    }
    public String getPowerDomain(Map userData) throws ServiceableElementException { return null; }
    public void setServiceLock(Map userData) throws AlreadyLockedException, LockingException {}
    public void resetServiceLock(Map userData) throws LockingException {}
    public void identify(Map userData) throws IdentifyException {}
    public void resetIdentify(Map userData) throws IdentifyException {}
}
