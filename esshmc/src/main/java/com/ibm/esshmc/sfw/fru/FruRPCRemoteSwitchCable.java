/*
 * Gives the service panel beans used when this cable is removed or installed: the remove and
 * install sequences each hold one bean, and both service-position sequences hold none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRpc2RmtSwtch10;
import com.ibm.esshmc.panel.fru.RmvCbRpc2RmtSwtch10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRPCRemoteSwitchCable extends MmPowerFru {
    private static final String TRACE_MASKT = "EFRURRST";
    private static final String TRACE_MASKF = "EFRURRSF";
    private static final String TRACE_MASKD = "EFRURRSD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean dataBean) {
        return null;
    }

    /**
     * The first call, made with null, gets the removal bean; any later call gets null, which ends
     * the sequence after one step.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new RmvCbRpc2RmtSwtch10();
        }
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new InsCbRpc2RmtSwtch10();
        }
        return null;
    }
}
