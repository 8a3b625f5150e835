/*
 * Names the panel beans for replacing this card: one bean each for removal and installation, and
 * no service-position beans, while everything else is inherited from MmPowerFru.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkRkId10;
import com.ibm.esshmc.panel.fru.RmvRkRkId10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRackIdentifyCard extends MmPowerFru {
    private static final String TRACE_MASKT = "EFRURICT";
    private static final String TRACE_MASKF = "EFRURICF";
    private static final String TRACE_MASKD = "EFRURICD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new RmvRkRkId10();
        }
        return null;
    }

    /**
     * A null argument marks the first step, so InsRkRkId10 is returned once, and null follows for
     * any bean already shown.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new InsRkRkId10();
        }
        return null;
    }
}
