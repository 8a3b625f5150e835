/*
 * Chains panel beans into two-step install and remove sequences for this FRU, while the service
 * position sequences stay empty. Each get-next method inspects the bean passed in to pick the one
 * that follows it.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4IoTray10;
import com.ibm.esshmc.panel.fru.InsL4IoTray20;
import com.ibm.esshmc.panel.fru.RmvL4IoTray10;
import com.ibm.esshmc.panel.fru.RmvL4IoTray20;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruIOTrayBackplane extends MmCecSystemFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUITBT";
    private static final String TRACE_MASKF = "EFRUITBF";
    private static final String TRACE_MASKD = "EFRUITBD";

    public FruIOTrayBackplane()
    {
        
    }
    
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean bean)
    {
        return null;
    }
    
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean bean)
    {	
        return null;
    }
    
    public CommonDataBean getNextInstallBean(CommonDataBean bean)
    {
       if (bean == null)
       {
           return new InsL4IoTray10();
       }
       else if (bean instanceof InsL4IoTray10) {
           return new InsL4IoTray20();
       }
       else
       {
           // An InsL4IoTray20, or any other bean, gets null, so the sequence stops after two
           // steps.
           return null;
       }
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
       if (bean == null)
       {
           return new RmvL4IoTray10();
       }
       else if (bean instanceof RmvL4IoTray10) {
           return new RmvL4IoTray20();
       }
       else
       {
           return null;
       }
    }
}
