/*
 * Gives the service panels for this cable FRU: one install panel, one remove panel, and none for
 * the service-position steps.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbSpcnTop10;
import com.ibm.esshmc.panel.fru.RmvCbSpcnTop10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruSPCN0TopConnCable extends MmCecSystemFru {
    private static final java.lang.String TRACE_MASKT = "EFRUSTCT";
    private static final java.lang.String TRACE_MASKF = "EFRUSTCF";
    private static final java.lang.String TRACE_MASKD = "EFRUSTCD";

    /**
     * Both service-position methods return null whatever bean is current, so those steps show
     * nothing.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean currentPromptBean) {
        if (currentPromptBean == null) {
            return new InsCbSpcnTop10();
        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean currentPromptBean) {
        // Removal starts with RmvCbSpcnTop10 when no bean is current and ends with null on the
        // next request.
        if (currentPromptBean == null) {
            return new RmvCbSpcnTop10();
        }
        return null;
    }
}
