package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkFnSnsCrd10;
import com.ibm.esshmc.panel.fru.RmvRkFnSnsCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * Title: FruFanSenseCard.java<br>
 * Description: This is a FRU class for handling service actions for  
 * replacing a fan sense card. <br>
 */
public class FruFanSenseCard extends MmPowerFru {

    //trace masks
    private static final String TRACE_MASKT = "EFRUFSCT";

    private static final String TRACE_MASKF = "EFRUFSCF";

    private static final String TRACE_MASKD = "EFRUFSCD";

    /**
     * One panel each way: a null argument starts the flow, and any other value ends it.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new RmvRkFnSnsCrd10();
        else
            return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new InsRkFnSnsCrd10();
        else
            return null;
    }
}
