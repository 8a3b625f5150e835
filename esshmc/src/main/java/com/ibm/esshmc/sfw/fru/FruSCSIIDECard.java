/*
 * Supplies the panel beans for servicing this card on top of MmCecSystemFru: the remove and
 * install sequences each consist of one bean, and the service-position sequences of none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4ScsiIdeCrd10;
import com.ibm.esshmc.panel.fru.RmvL4ScsiIdeCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruSCSIIDECard extends MmCecSystemFru {

 	private static final String TRACE_MASKT = "EFRUSICT";
	private static final String TRACE_MASKF = "EFRUSICF";
	private static final String TRACE_MASKD = "EFRUSICD";

    /**
     * Returns null for every argument, so no bean is offered when the service position is set.
     */
    public CommonDataBean getNextSetServicePositionBean(
            CommonDataBean dataBean) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(
            CommonDataBean dataBean) {
        return null;
    }

    /**
     * Returns RmvL4ScsiIdeCrd10 only for the null that opens removal, and null after it.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new RmvL4ScsiIdeCrd10();
        }
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean dataBean) {
        if (dataBean == null) {
            return new InsL4ScsiIdeCrd10();
        }
        return null;
    }
}
