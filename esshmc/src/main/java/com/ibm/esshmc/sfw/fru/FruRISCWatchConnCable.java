/*
 * Supplies one install panel bean and one remove panel bean for this part, each returned only when
 * the argument is null. A non-null bean ends either sequence with null. Service-position methods
 * return null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRiscWtch10;
import com.ibm.esshmc.panel.fru.RmvCbRiscWtch10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRISCWatchConnCable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURWCT";
    private static final String TRACE_MASKF = "EFRURWCF";
    private static final String TRACE_MASKD = "EFRURWCD";

    /**
     * Null in every case, and likewise for the reset method below.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * A new InsCbRiscWtch10 is made for null, and any bean given here, including that one, returns
     * null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRiscWtch10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRiscWtch10();

        }
        return null;
    }
}
