package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbPpsBi2c10;
import com.ibm.esshmc.panel.fru.RmvCbPpsBi2c10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the PPS Battery I2C Interface Cable FRU device.<p> */
public class FruPPSBatteryI2CIntfCable extends MmPowerFru {

	private static final String TRACE_MASKT = "EFRUPBIT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPBIF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPBID";

	/**
	 * This cable has no service-position step, so the set sequence is empty from the start.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean completedBean)
	{
		return null;
	}
    
	/**
	 * The reset sequence is empty as well.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean completedBean)
	{
		return null;
        
	}
    
	/**
	 * Install has one panel; null starts it and any completed bean ends it.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new InsCbPpsBi2c10();
		return null;
	}
    
	/**
	 * Remove shows RmvCbPpsBi2c10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvCbPpsBi2c10();
		return null;
	}
}
