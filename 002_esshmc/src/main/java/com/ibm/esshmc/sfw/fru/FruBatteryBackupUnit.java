/*
 * Supplies the service panels for a battery backup unit. Install and remove each run through a
 * fixed two-panel chain, and set and reset service position show no panels. Each getNext method
 * receives the bean just shown, or null on the first call, and returns null to end the sequence.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the Battery Backup Unit.
 */

public class FruBatteryBackupUnit extends MmPowerFru {
  private static final String TRACE_MASKT = "EFRUBBUT";
  private static final String TRACE_MASKF = "EFRUBBUF";
  private static final String TRACE_MASKD = "EFRUBBUD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsRkBbu10();
       }
       // InsRkBbu10 is followed by InsRkBbu20. Any other bean, including InsRkBbu20, ends the
       // chain with null.
       if (lastBean instanceof com.ibm.esshmc.panel.fru.InsRkBbu10) {
          return new com.ibm.esshmc.panel.fru.InsRkBbu20();
       }
       return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvRkBbu10();
       }
       // Remove follows the same two-step pattern: RmvRkBbu10 is followed by RmvRkBbu20, and
       // anything else ends the chain.
       if (lastBean instanceof com.ibm.esshmc.panel.fru.RmvRkBbu10) {
          return new com.ibm.esshmc.panel.fru.RmvRkBbu20();
       }
       return null;
    }
}
