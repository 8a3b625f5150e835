/*
 * Hands out one install bean and one remove bean for this part, each only when no previous bean is
 * passed. Every later call gets null, so each sequence is one step long. Service-position methods
 * return null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4RiogCrd10;
import com.ibm.esshmc.panel.fru.RmvL4RiogCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOGCard extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUGCDT";
    private static final String TRACE_MASKF = "EFRUGCDF";
    private static final String TRACE_MASKD = "EFRUGCDD";

    /**
     * Returns null regardless of the argument, as the reset method does.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Each null call creates a new InsL4RiogCrd10, and any bean passed in gives null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsL4RiogCrd10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvL4RiogCrd10();

        }
        return null;
    }
}
