/*
 * Supplies the service panels for the anchor card. Install and remove each show one panel and then
 * end the sequence with null, and set and reset service position show no panels at all.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the anchor card.
 */

public class FruAnchorCard extends MmCecSystemFru {
  private static final String TRACE_MASKT = "EFRUANCT";
  private static final String TRACE_MASKF = "EFRUANCF";
  private static final String TRACE_MASKD = "EFRUANCD";

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       return null;
    }

    /**
     * The first call, with null, returns InsL4AnchrCrd10, and any later call ends the sequence
     * with null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsL4AnchrCrd10();
       }
       else {
          return null;
       }
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvL4AnchrCrd10();
       }
       else {
          return null;
       }
    }
}
