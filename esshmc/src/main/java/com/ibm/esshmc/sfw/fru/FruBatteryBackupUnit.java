package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.RmvRkBbu10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 *  Battery Backup Unit
 */
public class FruBatteryBackupUnit extends MmPowerFru
{
    private static final String TRACE_MASKT = "EFRUBBUT";
    private static final String TRACE_MASKF = "EFRUBBUF";
    private static final String TRACE_MASKD = "EFRUBBUD";
	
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
		return null;
	}
	
	/**
	 * Get next bean in remove flow
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean)
	{
		// A null previousBean starts the remove flow with its single panel; any later call returns
		// null, which ends the flow.
		if (previousBean == null)
			return new RmvRkBbu10();
		return null;
	}
	
}
