/*
 * Supplies the panel sequences for replacing a fan tray: removal and installation each consist of
 * a single panel, returned when no previous panel is passed, and any later call returns null,
 * ending the sequence.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.Ins16FnTry10;
import com.ibm.esshmc.panel.fru.Rmv16FnTry10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * Title: FruFanTray.java<br>
 * Description: FRU class for a fan tray. <br>
 */
public class FruFanTray extends MmPowerFru {

    //trace masks
    private static final String TRACE_MASKT = "EFRUFFTT";

    private static final String TRACE_MASKF = "EFRUFFTF";

    private static final String TRACE_MASKD = "EFRUFFTD";

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new Rmv16FnTry10();
        else
            return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
        if (lastBean == null)
            return new Ins16FnTry10();
        else
            return null;
    }
}
