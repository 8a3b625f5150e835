/*
 * Represents an Ethernet cable as a network FRU whose service scenario has no set-service-position
 * or reset-service-position panel steps and only one panel bean each for install and remove. Each
 * getNext method is stepped by passing back the bean it last returned: a null argument yields the
 * first bean, and any non-null argument yields null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsEthCbl10;
import com.ibm.esshmc.panel.fru.RmvEthCbl10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruEthernetCable extends MmNetworkFru {

   static private final String TRACE_MASKT = "EFRUENCT";

   static private final String TRACE_MASKF = "EFRUENCF";

   static private final String TRACE_MASKD = "EFRUENCD";

   public FruEthernetCable() {
      super();
   }

   public CommonDataBean getNextSetServicePositionBean(CommonDataBean commonDataBean) {
      /*************************************************/
      /* No SETNEXT beans for this FRU; return null.   */
      /*************************************************/
      return (null);
   }

   public CommonDataBean getNextResetServicePositionBean(CommonDataBean commonDataBean) {
      /*************************************************/
      /* No RESETNEXT beans for this FRU; return null. */
      /*************************************************/
      return (null);
   }

   /**
    * Each call with null builds a fresh InsEthCbl10; any non-null bean, whatever its type, gives
    * null, so a caller feeding the result back gets null on the second call.
    */
   public CommonDataBean getNextInstallBean(CommonDataBean commonDataBean) {
      if (commonDataBean == null) {
         return (new InsEthCbl10()); // first (only) Install bean
      } else {
         return (null);
      }
   }

   public CommonDataBean getNextRemoveBean(CommonDataBean commonDataBean) {
      if (commonDataBean == null) {
         return (new RmvEthCbl10()); // first (only) Remove bean
      } else {
         return (null);
      }
   }
}
