/*
 * Gives this part a one-bean install sequence and a one-bean remove sequence. Null yields the
 * bean, and every other argument yields null to finish. Both service-position methods answer null
 * for any input.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRpc2RpcCecOp210;
import com.ibm.esshmc.panel.fru.RmvCbRpc2RpcCecOp210;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRPCRPCCECOpPanel2Cable extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURO2T";
    private static final String TRACE_MASKF = "EFRURO2F";
    private static final String TRACE_MASKD = "EFRURO2D";

    /**
     * No bean here for any argument, and none from the reset method either.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Passing back the InsCbRpc2RpcCecOp210 returned for null gives null, so the install sequence
     * stops after one step.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRpc2RpcCecOp210();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRpc2RpcCecOp210();

        }
        return null;
    }
}
