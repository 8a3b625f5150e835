package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4Fn10;
import com.ibm.esshmc.panel.fru.RmvL4Fn10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**  
 * Cooling fan class.
 */
public class FruCECCoolingFan extends MmCecSystemFru
{
    private static final String TRACE_MASKT = "EFRUCCFT";
    private static final String TRACE_MASKF = "EFRUCCFF";
    private static final String TRACE_MASKD = "EFRUCCFD";
    
	/**
	 * All behavior comes from MmCecSystemFru; the service position flows below have no panels.
	 */
	public FruCECCoolingFan()
	{
		super();
	}
	
	/**
	 * Get the next bean in the next Set Service Position flow.  Returning null terminates
	 * the flow.
	 * @param previousBean The init bean is the first previous bean passed.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean previousBean)
	{
		return null;
	}

	/**
	 * Get the next bean in the next Reset Service Position flow.  Returning null terminates
	 * the flow.
	 * @param previousBean The init bean is the first bean passed.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean previousBean)
	{
		return null;
	}
	
	/**
	 * Get the next bean in the next Install flow.  Returning null terminates
	 * the flow.
	 * @param previousBean The init bean is the first bean passed.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previousBean)
	{
    	// Null marks the first call of the install flow and yields its only panel; any later bean
    	// returns null, which ends the flow.
    	if (previousBean == null)
    	{
			return new InsL4Fn10();
    	}
		return null;
	}
	
	/**
	 * Get the next bean in the next Remove flow.  Returning null terminates
	 * the flow.
	 * @param previousBean The init bean is the first bean passed.
	 * @return The next bean or null to terminate flow.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean)
	{
    	// Null marks the first call of the remove flow and yields its only panel; any later bean
    	// returns null, which ends the flow.
    	if (previousBean == null)
    	{
			return new RmvL4Fn10();
    	}
		return null;
	}
}
