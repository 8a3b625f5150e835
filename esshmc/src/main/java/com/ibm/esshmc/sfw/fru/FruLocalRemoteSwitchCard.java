/*
 * Supplies this FRU's panel beans by mapping the previous bean to the next. The install and remove
 * sequences have one bean each, and service position has none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkLclRmtSwtch10;
import com.ibm.esshmc.panel.fru.RmvRkLclRmtSwtch10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruLocalRemoteSwitchCard extends MmPowerFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRULRST";
    private static final String TRACE_MASKF = "EFRULRSF";
    private static final String TRACE_MASKD = "EFRULRSD";

    public FruLocalRemoteSwitchCard()
    {
        
    }
    
    /**
     * Null for every input, so neither a set nor a reset service position step is offered.
     */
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
       // Only null yields a bean, InsRkLclRmtSwtch10. Any non-null bean returns null, so install
       // stops after one step.
       if (bean == null)
       {
           return new InsRkLclRmtSwtch10();
       }
       else
       {
           return null;
       }
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
       // Removal applies the same rule with RmvRkLclRmtSwtch10.
       if (bean == null)
       {
           return new RmvRkLclRmtSwtch10();
       }
       else
       {
           return null;
       }
    }
}
