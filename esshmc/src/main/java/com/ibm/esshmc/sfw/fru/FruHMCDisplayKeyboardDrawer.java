/*
 * Provides this FRU's panel beans. Install and remove each produce one bean before returning null,
 * and neither service position sequence has any steps.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsHmKybrdDrwr10;
import com.ibm.esshmc.panel.fru.RmvHmKybrdDrwr10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruHMCDisplayKeyboardDrawer extends MmFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUHDKT";
    private static final String TRACE_MASKF = "EFRUHDKF";
    private static final String TRACE_MASKD = "EFRUHDKD";
    
    public FruHMCDisplayKeyboardDrawer()
    {
        
    }
    
    /**
     * Null whatever the argument, so there is no set or reset service position step.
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
        // The first call, made with null, returns InsHmKybrdDrwr10. Any call with a non-null bean
        // returns null, ending the sequence.
        if (bean == null)
        {
            return new InsHmKybrdDrwr10();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // The same one-step pattern applies for removal, with RmvHmKybrdDrwr10.
        if (bean == null)
        {
            return new RmvHmKybrdDrwr10();
        }
        else
        {
            return null;
        }    
    }
}
