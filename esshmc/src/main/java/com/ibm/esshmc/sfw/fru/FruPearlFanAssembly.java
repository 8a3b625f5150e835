package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsPrlFn10;
import com.ibm.esshmc.panel.fru.RmvPrlFn10;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**<p>This class is the <code>FruDevice</code> class for the Pearl fan assembly FRU device.<p> */
public class FruPearlFanAssembly extends MmPearlFru {

	private static final String TRACE_MASKT = "EFRUPFAT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPFAF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPFAD";

	/**
	 * Fan assembly service needs no service-position panels, so both sequences are empty.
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
			return new InsPrlFn10();
		return null;
	}
    
	/**
	 * Remove shows RmvPrlFn10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvPrlFn10();
		return null;
	}

	/**
	 * Overrides the inherited behaviour with a trace-only body, so no application resources change
	 * when the fan is serviced.
	 */
	public void applicationLevelActivate(Map mapOfResKeys) throws ActivateException
	{
		Trace.trace("EFRUPFAT", "-> FruPearlFanAssembly.applicationLevelActivate");
		//No application level actions are required.
		Trace.trace("EFRUPFAT", "<- FruPearlFanAssembly.applicationLevelActivate");
	}

	/**
	 * This is a trace-only override too, so deactivate leaves the application state unchanged.
	 */
	public void applicationLevelDeactivate(Map mapOfResKeys) throws DeactivateException
	{
		Trace.trace("EFRUPFAT", "-> FruPearlFanAssembly.applicationLevelDeactivate");
		//No application level actions are required.
		Trace.trace("EFRUPFAT", "<- FruPearlFanAssembly.applicationLevelDeactivate");
	}

}
