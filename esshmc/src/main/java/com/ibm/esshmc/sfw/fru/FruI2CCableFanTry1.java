/*
 * Maps the previous panel bean to the next for this FRU. Install and remove each have one bean,
 * and set and reset service position have none.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCblFnTry1;
import com.ibm.esshmc.panel.fru.RmvCblFnTry1;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruI2CCableFanTry1 extends MmPowerFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUCF1T";
    private static final String TRACE_MASKF = "EFRUCF1F";
    private static final String TRACE_MASKD = "EFRUCF1D";

    public FruI2CCableFanTry1()
    {
        
    }
    
    /**
     * Unconditionally null, so this FRU has no set or reset service position step.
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
        // A null argument gets InsCblFnTry1. Passing that bean back, or any non-null bean, returns
        // null and stops the sequence.
        if (bean == null)
        {
            return new InsCblFnTry1();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // Follows the same single-step rule for removal, with RmvCblFnTry1.
        if (bean == null)
        {
            return new RmvCblFnTry1();
        }
        else
        {
            return null;
        }    
    }
}
