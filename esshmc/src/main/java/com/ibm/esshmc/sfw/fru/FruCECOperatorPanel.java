package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4OpPanel10;
import com.ibm.esshmc.panel.fru.RmvL4OpPanel10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

//!* @ingroup completelist
//!\addtogroup completeList
//!@{
//!\addtogroup ServiceFramework_fru
//!@{
/**
 * @class FruCECOperatorPanel
 */
public class FruCECOperatorPanel extends MmCecSystemFru
{
    private final static String TRACE_MASKT = "EFRUCOPT";
    private final static String TRACE_MASKF = "EFRUCOPF";
    private final static String TRACE_MASKD = "EFRUCOPD";

    /**
     * Not applicable to this FRU.
     */
    public CommonDataBean getNextSetServicePositionBean(
        CommonDataBean oldBean)
    {
        return null;
    }

    /**
     * Not applicable to this FRU.
     */
    public CommonDataBean getNextResetServicePositionBean(
        CommonDataBean oldBean)
    {
        return null;
    }

    public CommonDataBean getNextInstallBean(
        CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new InsL4OpPanel10();
        }

        return commonDataBean;
    }

    public CommonDataBean getNextRemoveBean(
        CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the 
        // service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new RmvL4OpPanel10();
        }

        return commonDataBean;
    }
}
//!@}
//!@}
