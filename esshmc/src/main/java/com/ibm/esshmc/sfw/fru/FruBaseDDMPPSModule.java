/*
 * Supplies the service panels for a base DDM / PPS module. Set and reset service position each run
 * a two-panel chain, while install and remove show one panel each. Every getNext method returns
 * null to end its sequence.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * This class is the FRU object for the rack mountable base DDM / PPS module.
 */

public class FruBaseDDMPPSModule extends MmPowerFru {
  private static final String TRACE_MASKT = "EFRUBDPT";
  private static final String TRACE_MASKF = "EFRUBDPF";
  private static final String TRACE_MASKD = "EFRUBDPD";

    /**
     * SspRkBsDdm10 is followed by SspRkPps20. Any other bean, including SspRkPps20, ends the
     * chain.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.SspRkBsDdm10();
       }
       if (lastBean instanceof com.ibm.esshmc.panel.fru.SspRkBsDdm10) {
          return new com.ibm.esshmc.panel.fru.SspRkPps20();
       }
       return null;
    }

    /**
     * The reset chain runs in reverse order to the set chain: RspRkPps10 comes first, then
     * RspRkBsDdm20. For example, the first call with null gets RspRkPps10, the next call gets
     * RspRkBsDdm20, and the call after that gets null.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RspRkPps10();
       }
       if (lastBean instanceof com.ibm.esshmc.panel.fru.RspRkPps10) {
          return new com.ibm.esshmc.panel.fru.RspRkBsDdm20();
       }
       return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.InsRkBsDdm10();
       }
       else {
          return null;
       }
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean lastBean) {
       if (lastBean == null) {
          return new com.ibm.esshmc.panel.fru.RmvRkBsDdm10();
       }
       else {
          return null;
       }
    }
}
