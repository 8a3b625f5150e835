/*
 * Provides this FRU's panel beans. The install and remove sequences each have one bean, and the
 * set and reset service position sequences have none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4MediaTry10;
import com.ibm.esshmc.panel.fru.RmvL4MediaTry10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruMediaTrayBackplane extends MmCecSystemFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUMTBT";
    private static final String TRACE_MASKF = "EFRUMTBF";
    private static final String TRACE_MASKD = "EFRUMTBD";

    public FruMediaTrayBackplane()
    {
        
    }
    
    /**
     * Returns null unconditionally, so there is no set or reset service position step.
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
       // A null argument starts install with InsL4MediaTry10. Any other bean gets null, so the
       // sequence ends after that single step.
       if (bean == null)
       {
           return new InsL4MediaTry10();
       }
       else
       {
           return null;
       }
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
       // Removal behaves the same way, returning RmvL4MediaTry10 only for null.
       if (bean == null)
       {
           return new RmvL4MediaTry10();
       }
       else
       {
           return null;
       }
    }
}
