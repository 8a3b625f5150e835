/*
 * Supplies the service panels for the 208 V battery bus cable. Install and remove each show one
 * panel, and set and reset service position show none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the 208 V battery bus cable.
 */

public class FruBattery208vBusCable extends MmPowerFru {
  private static final String TRACE_MASKT = "EFRUB2BT";
  private static final String TRACE_MASKF = "EFRUB2BF";
  private static final String TRACE_MASKD = "EFRUB2BD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * The first call, with null, returns InsCbBttry208v10, and every later call returns null,
     * which ends the install sequence after one panel.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsCbBttry208v10();
       }
       else {
          return null;
       }
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvCbBttry208v10();
       }
       else {
          return null;
       }
    }
}
