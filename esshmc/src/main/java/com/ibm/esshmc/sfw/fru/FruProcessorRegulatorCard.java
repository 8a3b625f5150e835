/*
 * Gives this part a one-step install sequence and a one-step remove sequence. A null argument
 * yields the single panel bean, and any other bean yields null, which ends the sequence.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4PrcssRrgltrCrd10;
import com.ibm.esshmc.panel.fru.RmvL4PrcssRrgltrCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruProcessorRegulatorCard extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUPRCT";
    private static final String TRACE_MASKF = "EFRUPRCF";
    private static final String TRACE_MASKD = "EFRUPRCD";

    /**
     * Unconditionally null here and in the reset variant, so no service-position bean is offered.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Passing back the bean returned here gives null, which closes the install sequence after one
     * step.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsL4PrcssRrgltrCrd10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvL4PrcssRrgltrCrd10();

        }
        return null;
    }
}
