package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsCbPpsf2FnSns10;
import com.ibm.esshmc.panel.fru.RmvCbPpsf2FnSns10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the PPS Front Power Fan Sense Cable FRU device.<p> */
public class FruPPSFrontPowerFanSenseCable extends MmPowerFru {

	private static final String TRACE_MASKT = "EFRUPFFT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPFFF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPFFD";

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
			return new InsCbPpsf2FnSns10();
		return null;
	}
    
	/**
	 * Remove shows RmvCbPpsf2FnSns10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvCbPpsf2FnSns10();
		return null;
	}
 }
