/*
 * Supplies the service panels for the battery storage module. Install and remove each show one
 * panel, and set and reset service position show none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the battery storage module.
 */

public class FruBatteryStorageModule extends MmPowerFru {
  private static final String TRACE_MASKT = "EFRUBSMT";
  private static final String TRACE_MASKF = "EFRUBSMF";
  private static final String TRACE_MASKD = "EFRUBSMD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * The first call, with null, returns InsRkBttryStrg10, and every later call returns null,
     * which ends the install sequence after one panel.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsRkBttryStrg10();
       }
       else {
          return null;
       }
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvRkBttryStrg10();
       }
       else {
          return null;
       }
    }
}
