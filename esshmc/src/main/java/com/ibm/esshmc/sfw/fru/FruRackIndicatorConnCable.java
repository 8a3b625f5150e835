/*
 * Extends MmCecSystemFru to fix which panel beans the service steps use: removal and installation
 * each show one bean, and the two service-position steps show none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRkIdCn10;
import com.ibm.esshmc.panel.fru.RmvCbRkIdCn10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRackIndicatorConnCable extends MmCecSystemFru {
    private static final String TRACE_MASKT = "EFRURCCT";
    private static final String TRACE_MASKF = "EFRURCCF";
    private static final String TRACE_MASKD = "EFRURCCD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new RmvCbRkIdCn10();
        }
        return null;
    }

    /**
     * Given null at the start of installation it returns InsCbRkIdCn10; given any non-null bean it
     * returns null, so a second panel never follows.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new InsCbRkIdCn10();
        }
        return null;
    }
}
