/*
 * Supplies this FRU's panel beans. The install and remove sequences each have a single step, and
 * both service position sequences are empty.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbHmc1Cntr10;
import com.ibm.esshmc.panel.fru.RmvCbHmc1Cntr10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruHMC1CenterConnCable extends MmCecSystemFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUHCCT";
    private static final String TRACE_MASKF = "EFRUHCCF";
    private static final String TRACE_MASKD = "EFRUHCCD";

    public FruHMC1CenterConnCable()
    {
        
    }
    
    /**
     * Returns null unconditionally, so no set service position step exists; the reset method works
     * the same way.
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
        // A null argument starts the install sequence with InsCbHmc1Cntr10. Every non-null
        // argument returns null, so the sequence ends after one step.
        if (bean == null)
        {
            return new InsCbHmc1Cntr10();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // Removal works the same way with RmvCbHmc1Cntr10 as the single step.
        if (bean == null)
        {
            return new RmvCbHmc1Cntr10();
        }
        else
        {
            return null;
        }    
    }
}
