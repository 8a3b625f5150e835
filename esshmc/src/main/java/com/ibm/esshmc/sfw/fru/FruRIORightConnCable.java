/*
 * Defines single-step install and remove sequences for this part. A null argument returns the
 * step's bean, and any other argument returns null. Set and reset service-position calls always
 * give null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRioRight10;
import com.ibm.esshmc.panel.fru.RmvCbRioRight10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIORightConnCable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURRCT";
    private static final String TRACE_MASKF = "EFRURRCF";
    private static final String TRACE_MASKD = "EFRURRCD";

    /**
     * No bean is produced here for any argument, nor by the reset method.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Passing the InsCbRioRight10 created here back in yields null, completing the install
     * sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRioRight10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRioRight10();

        }
        return null;
    }
}
