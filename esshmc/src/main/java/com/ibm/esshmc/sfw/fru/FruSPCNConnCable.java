/*
 * Supplies this cable FRU's service panels under the MmRIOFru base: one panel each for install and
 * remove, none for setting or resetting a service position.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbSpcn10;
import com.ibm.esshmc.panel.fru.RmvCbSpcn10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruSPCNConnCable extends MmRIOFru {
    private static final java.lang.String TRACE_MASKT = "EFRUSPCT";
    private static final java.lang.String TRACE_MASKF = "EFRUSPCF";
    private static final java.lang.String TRACE_MASKD = "EFRUSPCD";

    /**
     * Returning null for any input skips the service-position steps.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPromptBean) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean currentPromptBean) {
        if (currentPromptBean == null) {
            return new InsCbSpcn10();
        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean currentPromptBean) {
        // A null current bean starts removal with RmvCbSpcn10; any later call, with that panel
        // current, returns null to finish.
        if (currentPromptBean == null) {
            return new RmvCbSpcn10();
        }
        return null;
    }
}
