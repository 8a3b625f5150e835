package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4PwrSpply10;
import com.ibm.esshmc.panel.fru.RmvL4PwrSpply10;
import com.ibm.esshmc.panel.fru.RmvL4PwrSpply20;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

//!* @ingroup completelist
//!\addtogroup completeList
//!@{
//!\addtogroup ServiceFramework_fru
//!@{
/**
 * @class FruCECDrawerPowerSupply
 */
public class FruCECDrawerPowerSupply extends MmCecSystemFru
{
    private final static String TRACE_MASKT = "EFRUCDPT";
    private final static String TRACE_MASKF = "EFRUCDPF";
    private final static String TRACE_MASKD = "EFRUCDPD";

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
            commonDataBean = new InsL4PwrSpply10();
        }

        return commonDataBean;
    }

    public CommonDataBean getNextRemoveBean(
        CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new RmvL4PwrSpply10();
        }
        else if(oldCommonDataBean instanceof RmvL4PwrSpply10)
        {
            commonDataBean = new RmvL4PwrSpply20();
        }

        return commonDataBean;
    }
}
//!@}
//!@}
