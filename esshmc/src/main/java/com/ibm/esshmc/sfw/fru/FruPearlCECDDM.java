package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsPrlCecDdm10;
import com.ibm.esshmc.panel.fru.RmvPrlCecDdm10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the Pearl disk drive module and SES sled FRU device.<p> */
public class FruPearlCECDDM extends FruCECDDM {

	private static final String TRACE_MASKT = "EFRUPDMT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPDMF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPDMD";

	/**
	 * Overrides the inherited sequence with an empty one, so the module has no service-position
	 * step.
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
			return new InsPrlCecDdm10();
		return null;
	}
    
	/**
	 * Remove shows RmvPrlCecDdm10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvPrlCecDdm10();
		return null;
	}
    
}
