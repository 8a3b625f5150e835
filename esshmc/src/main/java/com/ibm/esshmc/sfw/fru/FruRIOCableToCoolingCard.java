/*
 * Offers one install panel bean and one remove panel bean for this part. Each is returned only
 * when the argument is null, so a second call with that bean yields null. The service-position
 * methods return nothing.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRio2Clng10;
import com.ibm.esshmc.panel.fru.RmvCbRio2Clng10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOCableToCoolingCard extends MmRIOFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURCOT";
    private static final String TRACE_MASKF = "EFRURCOF";
    private static final String TRACE_MASKD = "EFRURCOD";

    /**
     * Returns null for any bean, and the reset variant does the same.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Any non-null argument, including the InsCbRio2Clng10 returned here, ends the sequence with
     * null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRio2Clng10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRio2Clng10();

        }
        return null;
    }
}
