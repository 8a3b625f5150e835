package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbFnSns2FnSns10;
import com.ibm.esshmc.panel.fru.RmvCbFnSns2FnSns10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * Title: FruFanSnsCardToFanSnsCardCable.java<br>
 * Description: This is a FRU class for handling service actions for  
 * replacing a cable between two fan sense cards. <br>
 */
public class FruFanSnsCardToFanSnsCardCable extends MmPowerFru {

    //trace masks
    private static final String TRACE_MASKT = "EFRUS2ST";

    private static final String TRACE_MASKF = "EFRUS2SF";

    private static final String TRACE_MASKD = "EFRUS2SD";

    /**
     * No service position panels exist for this cable, so both flows are empty.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
        return null;
    }

    /**
     * A null argument returns the single install panel, and a non-null argument ends the flow.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new InsCbFnSns2FnSns10();
        else
            return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new RmvCbFnSns2FnSns10();
        else
            return null;
    }
}
