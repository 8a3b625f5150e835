package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsRkPpsFn10;
import com.ibm.esshmc.panel.fru.RmvRkPpsFn10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the PPS Fan FRU device.<p> */
public class FruPPSFan extends MmPowerFru {

	private static final String TRACE_MASKT = "EFRUPFNT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPFNF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPFND";

	/**
	 * The fan has no service-position step; null here means no panels to show.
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
			return new InsRkPpsFn10();
		return null;
    }
    
    /**
     * Remove shows RmvRkPpsFn10 once, then ends.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
    {
		if (completedBean == null)
			return new RmvRkPpsFn10();
		return null;
    }
}
