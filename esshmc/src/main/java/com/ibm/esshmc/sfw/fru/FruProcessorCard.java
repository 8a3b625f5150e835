/*
 * Supplies the panel beans that step through installing or removing this part, one bean per call.
 * Each call takes the bean last shown and returns the next one. Each direction is a four-step
 * chain, with null marking both its start and its end. Service-position requests get no bean at
 * all.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4PrcssrCrd10;
import com.ibm.esshmc.panel.fru.InsL4PrcssrCrd20;
import com.ibm.esshmc.panel.fru.InsL4PrcssrCrd30;
import com.ibm.esshmc.panel.fru.InsL4PrcssrCrd40;
import com.ibm.esshmc.panel.fru.RmvL4PrcssrCrd10;
import com.ibm.esshmc.panel.fru.RmvL4PrcssrCrd20;
import com.ibm.esshmc.panel.fru.RmvL4PrcssrCrd30;
import com.ibm.esshmc.panel.fru.RmvL4PrcssrCrd40;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruProcessorCard extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUPCDT";
    private static final String TRACE_MASKF = "EFRUPCDF";
    private static final String TRACE_MASKD = "EFRUPCDD";

    /**
     * Returns null whatever is passed, as does the reset variant below, so this part has no
     * service-position step.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Maps null to step 10, and steps 10, 20 and 30 each to the step after. Step 40, or any other
     * bean such as a remove bean, falls through to null. For example, passing an InsL4PrcssrCrd20
     * yields a new InsL4PrcssrCrd30.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsL4PrcssrCrd10();

        } else if (old instanceof InsL4PrcssrCrd10) {
            return new InsL4PrcssrCrd20();

        } else if (old instanceof InsL4PrcssrCrd20) {
            return new InsL4PrcssrCrd30();

        } else if (old instanceof InsL4PrcssrCrd30) {
            return new InsL4PrcssrCrd40();

        }

        return null;
    }

    /**
     * Walks the same null, 10, 20, 30, 40, null chain using the Rmv beans. Each call builds a
     * fresh bean rather than reusing the one passed in.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvL4PrcssrCrd10();

        } else if (old instanceof RmvL4PrcssrCrd10) {
            return new RmvL4PrcssrCrd20();

        } else if (old instanceof RmvL4PrcssrCrd20) {
            return new RmvL4PrcssrCrd30();

        } else if (old instanceof RmvL4PrcssrCrd30) {
            return new RmvL4PrcssrCrd40();

        }
        return null;
    }
}
