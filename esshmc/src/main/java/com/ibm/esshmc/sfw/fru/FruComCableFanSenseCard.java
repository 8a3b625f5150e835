/*
 * Supplies the panel procedure beans for a FRU that extends MmPowerFru. Install and remove are
 * each one step, returned only for a null parent, and neither service-position step exists.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCmCblFnSns;
import com.ibm.esshmc.panel.fru.RmvCmCblFnSns;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * FruComCableFanSenseCard.java
 * <P>
 * Supplies the remove and install procedures for the common cable fan
 * sense card.
 * </P>
 */
public class FruComCableFanSenseCard extends MmPowerFru
{
	private static final String TRACE_MASKT = "EFRUCSCT";
    private static final String TRACE_MASKF = "EFRUCSCF";
    private static final String TRACE_MASKD = "EFRUCSCD";

    public CommonDataBean getNextSetServicePositionBean(final CommonDataBean parent)
    {
            return null;
    }

    public CommonDataBean getNextResetServicePositionBean(final CommonDataBean parent)
    {
            return null;
    }

    /**
     * A null parent starts the install sequence with InsCmCblFnSns. Any non-null parent gets null,
     * so the sequence has only that one bean.
     */
    public CommonDataBean getNextInstallBean(final CommonDataBean parent)
    {
        if (parent == null)
        {
            return new InsCmCblFnSns();
        }
        else
        {
            return null;
        }
    }

    public CommonDataBean getNextRemoveBean(final CommonDataBean parent)
    {
        if (parent == null)
        {
            return new RmvCmCblFnSns();
        }
        else
        {
            return null;
        }
    }
}
