package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsPrlSCSI10;
import com.ibm.esshmc.panel.fru.RmvPrlSCSI10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**<p>This class is the <code>FruDevice</code> class for the Pearl SCSI card FRU device.<p> */
public class FruPearlSCSICard extends MmPearlFru {

	private static final String TRACE_MASKT = "EFRUPSAT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPSAF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPSAD";

	/**
	 * SCSI card service needs no service-position panels, so both sequences are empty.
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
			return new InsPrlSCSI10();
		return null;
	}
    
	/**
	 * Remove shows RmvPrlSCSI10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvPrlSCSI10();
		return null;
	}
	
}
