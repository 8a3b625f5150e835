package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4PwrSpplyBckpln10;
import com.ibm.esshmc.panel.fru.RmvL4PwrSpplyBckpln10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the power supplies backplane FRU device.<p> */
public class FruPowerSuppliesBackplane extends MmCecSystemFru {

	private static final String TRACE_MASKT = "EFRUPSBT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPSBF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPSBD";

	/**
	 * Backplane service needs no service-position panels, so both sequences are empty.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean completedBean)
	{
		return null;
	}
    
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
			return new InsL4PwrSpplyBckpln10();
		return null;
	}
    
	/**
	 * Remove shows RmvL4PwrSpplyBckpln10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvL4PwrSpplyBckpln10();
		return null;
	}
 }
