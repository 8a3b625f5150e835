/*
 * Defines the panel sequence for this cable FRU, with one install panel, one remove panel and no
 * service-position panels.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbSpcn2Top10;
import com.ibm.esshmc.panel.fru.RmvCbSpcn2Top10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruSPCN1SecondTopConnCable extends MmCecSystemFru {
    private static final java.lang.String TRACE_MASKT = "EFRUSSTT";
    private static final java.lang.String TRACE_MASKF = "EFRUSSTF";
    private static final java.lang.String TRACE_MASKD = "EFRUSSTD";

    /**
     * No service-position panel exists for this cable, so both related methods return null for any
     * input.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean currentPromptBean) {
        // Install begins with InsCbSpcn2Top10 for a null current bean; any non-null bean, that
        // panel included, ends the sequence.
        if (currentPromptBean == null) {
            return new InsCbSpcn2Top10();
        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean currentPromptBean) {
        if (currentPromptBean == null) {
            return new RmvCbSpcn2Top10();
        }
        return null;
    }
}
