/*
 * Provides single-bean install and remove sequences for this part. The one bean is returned for a
 * null argument, and any non-null bean, the returned one included, produces null. Set and reset
 * service-position requests yield null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbRioLeft10;
import com.ibm.esshmc.panel.fru.RmvCbRioLeft10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruRIOConnCable extends MmRIOFru {
    /* TRACE ID */
    private static final String TRACE_MASKT = "EFRURCNT";
    private static final String TRACE_MASKF = "EFRURCNF";
    private static final String TRACE_MASKD = "EFRURCND";

    /**
     * Null for every input, as is the reset counterpart.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean old) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean old) {
        return null;
    }

    /**
     * Passing the InsCbRioLeft10 built here back in returns null, closing the install sequence.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean old) {
        if (old == null) {
            return new InsCbRioLeft10();

        }
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean old) {
        if (old == null) {
            return new RmvCbRioLeft10();

        }
        return null;
    }
}
