/*
 * Supplies the service-panel sequence for this cable FRU: install and remove each show one panel,
 * and no panel is offered for setting or resetting a service position.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbSmpvBs10;
import com.ibm.esshmc.panel.fru.RmvCbSmpvBs10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruSMPVBusConnCable extends MmCecSystemFru {
    private static final java.lang.String TRACE_MASKT = "EFRUSVCT";
    private static final java.lang.String TRACE_MASKF = "EFRUSVCF";
    private static final java.lang.String TRACE_MASKD = "EFRUSVCD";

    /**
     * Null for every input means the set and reset service-position steps show no panels.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean currentPromptBean) {
        // A null current bean starts the install with InsCbSmpvBs10; once that panel is current,
        // null ends the flow.
        if (currentPromptBean == null) {
            return new InsCbSmpvBs10();
        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean currentPromptBean) {
        if (currentPromptBean == null) {
            return new RmvCbSmpvBs10();
        }
        return null;
    }
}
