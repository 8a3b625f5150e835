/*
 * Gives this part one install bean and one remove bean, each produced only for a null argument.
 * Any bean passed afterwards returns null, which ends the sequence. Neither service-position
 * method yields a bean.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRioLeft10;
import com.ibm.esshmc.panel.fru.RmvCbRioLeft10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOLeftConnCable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURLCT";
    private static final String TRACE_MASKF = "EFRURLCF";
    private static final String TRACE_MASKD = "EFRURLCD";

    /**
     * Returns null for every input, as does the reset variant below.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Each null call builds a fresh InsCbRioLeft10, and a second call with it gets null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRioLeft10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRioLeft10();

        }
        return null;
    }
}
