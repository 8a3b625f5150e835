/*
 * Builds one-step install and remove panel-bean sequences for this part. The only bean of a
 * sequence is returned for null, and any other argument returns null to end it. Set and reset
 * service-position calls return null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRpc2RpcSer10;
import com.ibm.esshmc.panel.fru.RmvCbRpc2RpcSer10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRPCRPCSerialIntfCable extends MmPowerFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURSCT";
    private static final String TRACE_MASKF = "EFRURSCF";
    private static final String TRACE_MASKD = "EFRURSCD";

    /**
     * Null for every argument, and the reset counterpart behaves the same.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * An InsCbRpc2RpcSer10 is created only when old is null, and feeding it back produces null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRpc2RpcSer10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRpc2RpcSer10();

        }
        return null;
    }
}
