/*
 * Supplies the panel beans for this FRU's service steps. The install and remove sequences each
 * have a single bean, and the set and reset service position sequences are empty.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsIOClngFn10;
import com.ibm.esshmc.panel.fru.RmvIOClngFn10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruIOCoolingFan extends MmRIOFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUICFT";
    private static final String TRACE_MASKF = "EFRUICFF";
    private static final String TRACE_MASKD = "EFRUICFD";

    public FruIOCoolingFan()
    {
        
    }
    
    /**
     * Returns null for every input, so this FRU has no set or reset service position step.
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
        // A null argument asks for the first install step. Any other bean gets null, which ends
        // the sequence after one step.
        if (bean == null)
        {
            return new InsIOClngFn10();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // Same one-step pattern for removal: null yields a new RmvIOClngFn10, and anything else
        // yields null.
        if (bean == null)
        {
            return new RmvIOClngFn10();
        }
        else
        {
            return null;
        }    
    }
}
