/*
 * Represents an Ethernet switch as a network FRU with no set-service-position or
 * reset-service-position panel steps and a one-bean install and remove sequence. A null argument
 * to getNextInstallBean or getNextRemoveBean starts the sequence, and passing back the returned
 * bean, or any other non-null bean, ends it with null.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsEthSwtch10;
import com.ibm.esshmc.panel.fru.RmvEthSwtch10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruEthernetSwitch extends MmNetworkFru {

    static private final String TRACE_MASKT = "EFRUENST";

    static private final String TRACE_MASKF = "EFRUENSF";

    static private final String TRACE_MASKD = "EFRUENSD";

    public FruEthernetSwitch() {
        super();
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean commonDataBean) {
        /*************************************************/
        /* No SETNEXT beans for this FRU; return null. */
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
            return (new InsEthSwtch10()); // first (only) Install bean
        } else {
            return (null);
        }
    }

    /**
     * With null, a fresh RmvEthSwtch10 is created on every call; the argument's contents are never
     * read, only its nullness.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean commonDataBean) {
        if (commonDataBean == null) {
            return (new RmvEthSwtch10()); // first (only) Remove bean
        } else {
            return (null);
        }
    }
}
