/*
 * Supplies the panel beans for this FRU's install and remove sequences, each of which holds a
 * single bean. The service position sequences are empty.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsHmSrvrDrwr10;
import com.ibm.esshmc.panel.fru.RmvHmSrvrDrwr10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruHMCServerDrawer extends MmFru
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUHSDT";
    private static final String TRACE_MASKF = "EFRUHSDF";
    private static final String TRACE_MASKD = "EFRUHSDD";

    public FruHMCServerDrawer()
    {
        
    }
    
    /**
     * Returns null for every input, so no set service position step is offered; reset behaves the
     * same.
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
        // Null starts the sequence with InsHmSrvrDrwr10. Any other bean gets null, so only one
        // install step exists.
        if (bean == null)
        {
            return new InsHmSrvrDrwr10();
        }
        else
        {
            return null;
        }        
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean bean)
    {
        // The removal equivalent: null yields RmvHmSrvrDrwr10, and anything else ends the
        // sequence.
        if (bean == null)
        {
            return new RmvHmSrvrDrwr10();
        }
        else
        {
            return null;
        }    
    }
}
