/*
 * Represents an expansion rack as a plain (non-network) FRU that has no set-service-position or
 * reset-service-position panel steps. Install and remove each offer a single panel bean. The
 * getNext methods are driven by their argument: null yields that bean, and any non-null bean
 * yields null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsExpRk10;
import com.ibm.esshmc.panel.fru.RmvExpRk10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruExpansionRack extends MmFru {

   static private final String TRACE_MASKT = "EFRUEPRT";

   static private final String TRACE_MASKF = "EFRUEPRF";

   static private final String TRACE_MASKD = "EFRUEPRD";

   public FruExpansionRack() {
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

   public CommonDataBean getNextInstallBean(CommonDataBean commonDataBean) {
      if (commonDataBean == null) {
         return (new InsExpRk10()); // first (only) Install bean
      } else {
         return (null);
      }
   }

    /**
     * The argument is tested only for null, so any bean passed in, not just an RmvExpRk10, returns
     * null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean commonDataBean) {
        if (commonDataBean == null) {
            return (new RmvExpRk10()); // first (only) Remove bean
        } else {
            return (null);
        }
    }
}
