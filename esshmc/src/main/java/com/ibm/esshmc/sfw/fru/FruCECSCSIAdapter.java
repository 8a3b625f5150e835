package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4SCSIAdptr10;
import com.ibm.esshmc.panel.fru.RmvL4SCSIAdptr10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 *  CEC SCSI Adapter
 */
public class FruCECSCSIAdapter extends MmCecPciFru
{
    private static final String TRACE_MASKT = "EFRUCSAT";
    private static final String TRACE_MASKF = "EFRUCSAF";
    private static final String TRACE_MASKD = "EFRUCSAD";
	
	/**
	 * Get next bean in Set Service Position flow
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean previousBean)
	{
		return null;
	}
	
	/**
	 * Get next bean in Reset Service Position flow
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean previousBean)
	{
		return null;
	}
	
	/**
	 * Get next bean in install flow
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previousBean)
	{
    	// Null starts the install flow with its only panel; any later call returns null to end it.
    	if (previousBean == null)
			return new InsL4SCSIAdptr10();
		return null;
	}
	
	/**
	 * Get next bean in remove flow
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean)
	{
		// Null starts the remove flow with its only panel; any later call returns null to end it.
		if (previousBean == null)
			return new RmvL4SCSIAdptr10();
		return null;
	}
}
