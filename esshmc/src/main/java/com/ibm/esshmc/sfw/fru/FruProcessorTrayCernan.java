/*
 * Produces the panel beans for installing or removing this part as two four-step chains. The
 * caller passes the previous bean and receives the next, starting from null and ending when null
 * comes back. Neither service-position method contributes a step.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4SysBckpln10;
import com.ibm.esshmc.panel.fru.InsL4SysBckpln20;
import com.ibm.esshmc.panel.fru.InsL4SysBckpln30;
import com.ibm.esshmc.panel.fru.InsL4SysBckpln40;
import com.ibm.esshmc.panel.fru.RmvL4SysBckpln10;
import com.ibm.esshmc.panel.fru.RmvL4SysBckpln20;
import com.ibm.esshmc.panel.fru.RmvL4SysBckpln30;
import com.ibm.esshmc.panel.fru.RmvL4SysBckpln40;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruProcessorTrayCernan extends MmCecSystemFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRUPTCT";
    private static final String TRACE_MASKF = "EFRUPTCF";
    private static final String TRACE_MASKD = "EFRUPTCD";

    /**
     * Null for every input, as is the reset method that follows.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * A null argument starts the chain at InsL4SysBckpln10, and 10, 20 and 30 each advance by one.
     * InsL4SysBckpln40, or a bean from another chain, returns null. For example, passing an
     * InsL4SysBckpln30 gives an InsL4SysBckpln40, and passing that gives null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsL4SysBckpln10();

        } else if (old instanceof InsL4SysBckpln10) {
            return new InsL4SysBckpln20();

        } else if (old instanceof InsL4SysBckpln20) {
            return new InsL4SysBckpln30();

        } else if (old instanceof InsL4SysBckpln30) {
            return new InsL4SysBckpln40();

        }
        return null;
    }

    /**
     * Mirrors the install chain step for step with the Rmv beans, and builds a new instance on
     * every call.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvL4SysBckpln10();

        } else if (old instanceof RmvL4SysBckpln10) {
            return new RmvL4SysBckpln20();

        } else if (old instanceof RmvL4SysBckpln20) {
            return new RmvL4SysBckpln30();

        } else if (old instanceof RmvL4SysBckpln30) {
            return new RmvL4SysBckpln40();

        }
        return null;
    }
}
