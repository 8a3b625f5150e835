/*
 * Supplies the panel-bean sequences for servicing the 208V module. Each getNext method is called
 * first with null and then with the bean it returned last, and it returns the next bean or null
 * when the sequence ends. Set-service-position runs the module bean and then SspRkPps20. Reset
 * runs RspRkPps10 and then the module bean, which is the reverse order. Install and remove are
 * single-step.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkOpt208v10;
import com.ibm.esshmc.panel.fru.RmvRkOpt208v10;
import com.ibm.esshmc.panel.fru.RspRkOpt208v20;
import com.ibm.esshmc.panel.fru.RspRkPps10;
import com.ibm.esshmc.panel.fru.SspRkOpt208v10;
import com.ibm.esshmc.panel.fru.SspRkPps20;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * FRU Object for the optional 208V module.
 */
public class FruOptional208vModule extends MmPowerFru
{
	
	private static final String TRACE_MASKT = "EFRUO2MT";
	private static final String TRACE_MASKF = "EFRUO2MF";
	private static final String TRACE_MASKD = "EFRUO2MD";
	
    /**
     * Default constructor
     */
    public FruOptional208vModule()
    {
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean commonDataBean)
    {
        if (commonDataBean == null)
        {
            return new SspRkOpt208v10();
        }
        else if (commonDataBean instanceof SspRkOpt208v10)
        {
            return new SspRkPps20();
        }
        else
        {
            return null; //End of sequence
        }
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean commonDataBean)
    {
        if (commonDataBean == null)
        {
            // Reset starts with the shared RspRkPps10 step and ends with the module-specific bean,
            // mirroring the set order.
            return new RspRkPps10(); 
        }
        else if (commonDataBean instanceof RspRkPps10)
        {
            return new RspRkOpt208v20();
        }
        else
        {
            return null; //End of sequence
        }
    }

    public CommonDataBean getNextInstallBean(CommonDataBean commonDataBean)
    {
        if (commonDataBean == null)
        {
            return new InsRkOpt208v10();
        }
        else
        {
            return null; //End of sequence
        }        
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean commonDataBean)
    {
        // A non-null bean, whatever its type, ends the remove sequence after one step.
        if (commonDataBean == null)
        {
            return new RmvRkOpt208v10();
        }
        else
        {
            return null; //End of sequence
        }        
    }
}
