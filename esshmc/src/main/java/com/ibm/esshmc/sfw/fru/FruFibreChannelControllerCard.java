/*
 * Provides the panel beans for this FRU. The install and remove sequences each contain one bean,
 * and the set and reset service position sequences contain none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsIoFbrChnlCrd10;
import com.ibm.esshmc.panel.fru.RmvIoFbrChnlCrd10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruFibreChannelControllerCard extends MmFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUFCCT";
    private static final String TRACE_MASKF = "EFRUFCCF";
    private static final String TRACE_MASKD = "EFRUFCCD";

    public FruFibreChannelControllerCard()
    {
        
    }
    
    /**
     * Null for any input, so there is no set service position step for this FRU.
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
        // Only the first call, made with null, gets InsIoFbrChnlCrd10. A later call with that
        // bean, or any other non-null bean, returns null.
        if (bean == null)
        {
            return new InsIoFbrChnlCrd10();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // Same single-step rule for removal, using RmvIoFbrChnlCrd10.
        if (bean == null)
        {
            return new RmvIoFbrChnlCrd10();
        }
        else
        {
            return null;
        }    
    }
}
