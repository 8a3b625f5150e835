package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4IoTray10;
import com.ibm.esshmc.panel.fru.InsL4IoTray20;
import com.ibm.esshmc.panel.fru.InsL4IoTray30;
import com.ibm.esshmc.panel.fru.InsL4IoTray40;
import com.ibm.esshmc.panel.fru.RmvL4IoTray10;
import com.ibm.esshmc.panel.fru.RmvL4IoTray20;
import com.ibm.esshmc.panel.fru.RmvL4IoTray30;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * Fru for the IO tray backplane that must be removed and replaced.
 * 
 */
public class FruIOTrayBackplane extends MmCecSystemFru
{
	private static final String TRACE_MASKT = "EFRUITBT";
	private static final String TRACE_MASKF = "EFRUITBF";
	private static final String TRACE_MASKD = "EFRUITBD";


    /*******************************************************************************
     * getNextSetServicePositionBean method.
     * Get the next service controller requested Set Service Position data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentDataBean) {
        // Both branches return null, so this fru shows no set service position panels.
        if (currentDataBean == null)
            return null;
        else
            return null;
    }

    /*******************************************************************************
     * getNextResetServicePositionBean method.
     * Get the next service controller requested Reset Service Position data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentDataBean) {
        // Both branches return null, so this fru shows no reset service position panels.
        if (currentDataBean == null)
            return null;
        else
            return null;
    }


    /*******************************************************************************
     * getNextInstallBean method.
     * Get the next service controller requested Install data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextInstallBean(CommonDataBean currentDataBean) {
        // The install sequence is tray panels 30 then 40. The step is chosen by the type of the
        // previous bean, so any other bean type ends the sequence.
        if (currentDataBean == null)
            return new InsL4IoTray30();
        else
        if (currentDataBean instanceof InsL4IoTray30)
            return new InsL4IoTray40();
        else
            return null;
    }

    /*******************************************************************************
     * getNextRemoveBean method.
     * Get the next service controller requested Remove data bean.
     *
     * @param currentDataBean Already processed data bean if any.
     *
     * @return CommonDataBean next panel data bean or null if no more panels to do.
     *******************************************************************************/
    public CommonDataBean getNextRemoveBean(CommonDataBean currentDataBean) {

        // The remove sequence runs Rmv 10, 20, 30 and then continues into install panels 10 and 20
        // before ending. Install panels 10 and 20 are therefore shown only through this remove
        // chain, while getNextInstallBean starts at 30. Any bean type not listed here returns null
        // and ends the chain.
        if (currentDataBean == null)
            return new RmvL4IoTray10();
        else
        if (currentDataBean instanceof RmvL4IoTray10)
            return new RmvL4IoTray20();
        else
        if (currentDataBean instanceof RmvL4IoTray20)
            return new RmvL4IoTray30();
        else
	
        if (currentDataBean instanceof RmvL4IoTray30)
            return new InsL4IoTray10();
        else
        if (currentDataBean instanceof InsL4IoTray10)
            return new InsL4IoTray20();
        else
            return null;
    }
}
