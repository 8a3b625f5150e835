/*
 * Supplies the service panels for the battery backup unit enclosure. Install and remove each show
 * one panel, and set and reset service position show none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the Battery Backup Unit enclosure.
 */

public class FruBatteryBackupEnclosure extends MmPowerFru {
  private static final String TRACE_MASKT = "EFRUBBET";
  private static final String TRACE_MASKF = "EFRUBBEF";
  private static final String TRACE_MASKD = "EFRUBBED";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * The first call, with null, returns InsRkBbuEnc10, and every later call returns null, which
     * ends the install sequence after one panel.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsRkBbuEnc10();
       }
       else {
          return null;
       }
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvRkBbuEnc10();
       }
       else {
          return null;
       }
    }
}
