package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbFnSns2FnSnsTry10;
import com.ibm.esshmc.panel.fru.RmvCbFnSns2FnSnsTry10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * Title: FruFanSnsCardToFanSnsTrayCable.java<br>
 * Description: This is a FRU class for handling service actions for  
 * replacing a power fan sense card to tray cable. <br>
 */
public class FruFanSnsCardToFanSnsTrayCable extends MmPowerFru {
    //trace masks
    private static final String TRACE_MASKT = "EFRUS2TT";

    private static final String TRACE_MASKF = "EFRUS2TF";

    private static final String TRACE_MASKD = "EFRUS2TD";

    /**
     * This cable has no set or reset service position panels.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
        return null;
    }

    /**
     * A null argument returns the only install panel, and any other value ends the flow.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new InsCbFnSns2FnSnsTry10();
        else
            return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new RmvCbFnSns2FnSnsTry10();
        else
            return null;
    }
}
