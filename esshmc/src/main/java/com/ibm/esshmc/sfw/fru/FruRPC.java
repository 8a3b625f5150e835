/*
 * Produces one-step install and remove bean sequences for this part. Null starts a sequence with
 * its sole bean, and any following call receives null. The set and reset service-position methods
 * return null for all input.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkRpcCrd10;
import com.ibm.esshmc.panel.fru.RmvRkRpcCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRPC extends MmPowerFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURPCT";
    private static final String TRACE_MASKF = "EFRURPCF";
    private static final String TRACE_MASKD = "EFRURPCD";

    /**
     * Returns null whatever bean arrives, as does the reset counterpart.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Only a null argument gives an InsRkRpcCrd10, and passing it back returns null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsRkRpcCrd10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvRkRpcCrd10();

        }
        return null;
    }
}
