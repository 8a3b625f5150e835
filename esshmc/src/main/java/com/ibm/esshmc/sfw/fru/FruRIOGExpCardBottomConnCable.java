/*
 * Builds one-step install and remove bean sequences for this part. Null opens a sequence with its
 * only bean, and a non-null argument closes it with null. The service-position methods offer no
 * bean.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRiogBot10;
import com.ibm.esshmc.panel.fru.RmvCbRiogBot10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOGExpCardBottomConnCable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUGBCT";
    private static final String TRACE_MASKF = "EFRUGBCF";
    private static final String TRACE_MASKD = "EFRUGBCD";

    /**
     * Unconditionally null, and the same holds for the reset method.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Returns InsCbRiogBot10 only for null, and feeding that bean back in yields null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRiogBot10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRiogBot10();

        }
        return null;
    }
}
