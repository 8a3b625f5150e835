/*
 * Supplies the panel-bean sequences for servicing this power FRU. Each getNext method is called
 * first with null and then with the bean it returned last, and it returns the next bean or null
 * when the sequence ends. Set-service-position runs the module bean and then SspRkPps20. Reset
 * runs RspRkPps10 and then the module bean, which is the reverse order. Install and remove are
 * single-step.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkOptBstr10;
import com.ibm.esshmc.panel.fru.RmvRkOptBstr10;
import com.ibm.esshmc.panel.fru.RspRkOptBstr20;
import com.ibm.esshmc.panel.fru.RspRkPps10;
import com.ibm.esshmc.panel.fru.SspRkOptBstr10;
import com.ibm.esshmc.panel.fru.SspRkPps20;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class FruOptionalBoosterModule extends MmPowerFru
{
	
	private static final String TRACE_MASKT = "EFRUOBMT";
	private static final String TRACE_MASKF = "EFRUOBMF";
	private static final String TRACE_MASKD = "EFRUOBMD";
	
    /**
     * Default constructor
     */
    public FruOptionalBoosterModule()
    {
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean commonDataBean)
    {
        if (commonDataBean == null)
        {
            return new SspRkOptBstr10();
        }
        else if (commonDataBean instanceof SspRkOptBstr10)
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
            return new RspRkOptBstr20();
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
            return new InsRkOptBstr10();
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
            return new RmvRkOptBstr10();
        }
        else
        {
            return null; //End of sequence
        }        
    }
}
