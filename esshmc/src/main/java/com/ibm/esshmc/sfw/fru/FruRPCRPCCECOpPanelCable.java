/*
 * Hands out this part's single install bean and single remove bean, each only for a null argument.
 * Any bean passed in returns null, ending the sequence. The service-position methods produce
 * nothing.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRpc2RpcCecOp10;
import com.ibm.esshmc.panel.fru.RmvCbRpc2RpcCecOp10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRPCRPCCECOpPanelCable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUROCT";
    private static final String TRACE_MASKF = "EFRUROCF";
    private static final String TRACE_MASKD = "EFRUROCD";

    /**
     * Returns null regardless of input, as does the reset method below.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Each null call yields a new InsCbRpc2RpcCecOp10, and any non-null bean, that one included,
     * yields null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRpc2RpcCecOp10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRpc2RpcCecOp10();

        }
        return null;
    }
}
