/*
 * Supplies the service panels for the battery backup unit fan. Install and remove each show one
 * panel, and set and reset service position show none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the Battery Backup Unit fan.
 */

public class FruBatteryBackupUnitFan extends MmPowerFru {
  private static final String TRACE_MASKT = "EFRUBBFT";
  private static final String TRACE_MASKF = "EFRUBBFF";
  private static final String TRACE_MASKD = "EFRUBBFD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * The first call, with null, returns InsRkBbuFn10, and every later call returns null, which
     * ends the install sequence after one panel.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsRkBbuFn10();
       }
       else {
          return null;
       }
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvRkBbuFn10();
       }
       else {
          return null;
       }
    }
}
