package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4DvdRmDrv10;
import com.ibm.esshmc.panel.fru.RmvL4DvdRmDrv10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

//!* @ingroup completelist
//!\addtogroup completeList
//!@{
//!\addtogroup ServiceFramework_fru
//!@{
/**
 * @class FruCECMediaDrive
 */
public class FruCECMediaDrive extends MmCecSystemFru
{
    private final static String TRACE_MASKT = "EFRUCMDT";
    private final static String TRACE_MASKF = "EFRUCMDF";
    private final static String TRACE_MASKD = "EFRUCMDD";

    public CommonDataBean getNextRemoveBean(
        CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new RmvL4DvdRmDrv10();
        }

        return commonDataBean;
    }

    public CommonDataBean getNextInstallBean(
        CommonDataBean oldCommonDataBean)
    {
        CommonDataBean commonDataBean = null;

        // oldBean represents the last screen the service
        // representative saw.

        if (oldCommonDataBean == null)
        {
            commonDataBean = new InsL4DvdRmDrv10();
        }

        return commonDataBean;
    }
}
//!@}
//!@}
