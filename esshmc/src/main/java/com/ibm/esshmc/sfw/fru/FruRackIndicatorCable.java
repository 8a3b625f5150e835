/*
 * Picks the panel bean for each step of servicing this cable: removal and installation are
 * one-bean sequences, setting or resetting the service position has no bean, and other behaviour
 * is left to MmFru.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRkId10;
import com.ibm.esshmc.panel.fru.RmvCbRkId10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRackIndicatorCable extends MmFru {
    private static final String TRACE_MASKT = "EFRURINT";
    private static final String TRACE_MASKF = "EFRURINF";
    private static final String TRACE_MASKD = "EFRURIND";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    /**
     * Only the opening call, passed null, receives RmvCbRkId10; passing that bean back returns
     * null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new RmvCbRkId10();
        }
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new InsCbRkId10();
        }
        return null;
    }
}
