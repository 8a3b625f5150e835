/*
 * Supplies this FRU's panel beans. The install and remove sequences are one bean each, and the
 * service position sequences contain no beans.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCblFnTry2;
import com.ibm.esshmc.panel.fru.RmvCblFnTry2;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruI2CCableFanTry2 extends MmPowerFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUCF2T";
    private static final String TRACE_MASKF = "EFRUCF2F";
    private static final String TRACE_MASKD = "EFRUCF2D";

    public FruI2CCableFanTry2()
    {
        
    }
    
    /**
     * Null regardless of input, meaning no set service position step; the reset method returns
     * null the same way.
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
        // Null starts install with InsCblFnTry2. Any non-null argument yields null, so the
        // sequence has exactly one step.
        if (bean == null)
        {
            return new InsCblFnTry2();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // Removal mirrors install, with RmvCblFnTry2 as its only bean.
        if (bean == null)
        {
            return new RmvCblFnTry2();
        }
        else
        {
            return null;
        }    
    }
}
