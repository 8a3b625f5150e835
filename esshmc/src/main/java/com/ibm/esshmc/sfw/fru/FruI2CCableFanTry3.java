/*
 * Provides the panel beans for this FRU. Install and remove sequences each hold one bean, and both
 * service position sequences are empty.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCblFnTry3;
import com.ibm.esshmc.panel.fru.RmvCblFnTry3;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruI2CCableFanTry3 extends MmPowerFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUCF3T";
    private static final String TRACE_MASKF = "EFRUCF3F";
    private static final String TRACE_MASKD = "EFRUCF3D";

    public FruI2CCableFanTry3()
    {
        
    }
    
    /**
     * Returns null for any argument, so no set or reset service position step exists.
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
        // The first call, made with null, returns InsCblFnTry3. Every later call with a non-null
        // bean gets null, which ends the sequence.
        if (bean == null)
        {
            return new InsCblFnTry3();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // Same one-step rule for removal, using RmvCblFnTry3.
        if (bean == null)
        {
            return new RmvCblFnTry3();
        }
        else
        {
            return null;
        }    
    }
}
