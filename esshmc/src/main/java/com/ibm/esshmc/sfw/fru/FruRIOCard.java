/*
 * Makes installing and removing this part one-step bean sequences. Null starts a sequence, and
 * anything else ends it. Both service-position methods always answer null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsIoRioCrd10;
import com.ibm.esshmc.panel.fru.RmvIoRioCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOCard extends MmRIOFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURIOT";
    private static final String TRACE_MASKF = "EFRURIOF";
    private static final String TRACE_MASKD = "EFRURIOD";

    /**
     * No bean for any argument, and likewise for the reset method below.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * A fresh InsIoRioCrd10 comes back only for null, and every other input gives null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsIoRioCrd10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvIoRioCrd10();

        }
        return null;
    }
}
