/*
 * Hands out the panel beans for the service procedures on a power supply FRU, one step at a time.
 * Each getNext method takes the bean just completed, or null to start, and returns the next step's
 * bean, or null when the procedure is done.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkPps10;
import com.ibm.esshmc.panel.fru.RmvRkPps10;
import com.ibm.esshmc.panel.fru.RspRkPps10;
import com.ibm.esshmc.panel.fru.RspRkPps20;
import com.ibm.esshmc.panel.fru.SspRkPps10;
import com.ibm.esshmc.panel.fru.SspRkPps15;
import com.ibm.esshmc.panel.fru.SspRkPps20;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the Power Supply FRU device.<p> */
public class FruPPS extends MmPowerFru {

	private static final String TRACE_MASKT = "EFRUPPST";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPPSF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPPSD";

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean completedBean)
    {
		if (completedBean == null)
			return new SspRkPps10();
		// Matches by exact step type, so set service position runs SspRkPps10, then 15, then 20,
		// then ends; an unrecognised bean also ends it.
		if (completedBean instanceof SspRkPps10)
			return new SspRkPps15();
		if (completedBean instanceof SspRkPps15)
			return new SspRkPps20();
		else
			return null;
    }
    
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean completedBean)
    {
		if (completedBean == null)
			return new RspRkPps10();
		// Reset runs RspRkPps10 then RspRkPps20.
		if (completedBean instanceof RspRkPps10)
			return new RspRkPps20();
		else
			return null;
    	
    }
    
    public CommonDataBean getNextInstallBean(CommonDataBean completedBean)
    {
		if (completedBean == null)
			return new InsRkPps10();
		// Any completed bean ends the one-step install.
		return null;
    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
    {
		if (completedBean == null)
			return new RmvRkPps10();
		return null;
    }
}
