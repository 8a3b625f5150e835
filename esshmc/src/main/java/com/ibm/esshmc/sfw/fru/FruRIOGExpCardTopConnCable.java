/*
 * Returns the single install or remove panel bean for this part when called with null, and null
 * otherwise. Each sequence therefore ends on the second call. Service-position requests are
 * answered with null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRiogTop10;
import com.ibm.esshmc.panel.fru.RmvCbRiogTop10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOGExpCardTopConnCable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUGTCT";
    private static final String TRACE_MASKF = "EFRUGTCF";
    private static final String TRACE_MASKD = "EFRUGTCD";

    /**
     * Null for any argument, and so is the reset method after it.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * A non-null argument of any type, including the InsCbRiogTop10 returned here, ends the
     * install sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRiogTop10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRiogTop10();

        }
        return null;
    }
}
