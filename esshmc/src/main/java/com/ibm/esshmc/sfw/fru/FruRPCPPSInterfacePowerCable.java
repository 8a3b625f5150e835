/*
 * Returns the single install or remove panel bean for this part when given null, and null for any
 * other argument. Each sequence therefore runs exactly one step. No service-position bean is ever
 * supplied.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRpc2PpsIntPwr10;
import com.ibm.esshmc.panel.fru.RmvCbRpc2PpsIntPwr10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRPCPPSInterfacePowerCable extends MmPowerFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURPPT";
    private static final String TRACE_MASKF = "EFRURPPF";
    private static final String TRACE_MASKD = "EFRURPPD";

    /**
     * Null for all arguments, matching the reset method that follows.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Creates a fresh InsCbRpc2PpsIntPwr10 only for null, and a non-null input such as that bean
     * ends the sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRpc2PpsIntPwr10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRpc2PpsIntPwr10();

        }
        return null;
    }
}
