package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsPrlPwrSpply10;
import com.ibm.esshmc.panel.fru.RmvPrlPwrSpply10;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**<p>This class is the <code>FruDevice</code> class for the Pearl Power Supply FRU device.<p> */
public class FruPearlPowerSupply extends MmPearlFru {

	private static final String TRACE_MASKT = "EFRUPPWT";

	/** MFCS trace flow errors, informational messages */
	private static final String TRACE_MASKF = "EFRUPPWF";

	/** MFCS trace data (CIM) */
	private static final String TRACE_MASKD = "EFRUPPWD";

	/**
	 * Power supply service needs no service-position panels, so both sequences are empty.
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
			return new InsPrlPwrSpply10();
		return null;
	}
    
	/**
	 * Remove shows RmvPrlPwrSpply10 once, then ends.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean completedBean)
	{
		if (completedBean == null)
			return new RmvPrlPwrSpply10();
		return null;
	}

	/**
	 * Overrides the inherited behaviour with a trace-only body; the trace text names
	 * FruPearlFanAssembly while the mask is this class's own.
	 */
	public void applicationLevelActivate(Map mapOfResKeys) throws ActivateException
	{
		Trace.trace("EFRUPPWT", "-> FruPearlFanAssembly.applicationLevelActivate");
		//No application level actions are required.
		Trace.trace("EFRUPPWT", "<- FruPearlFanAssembly.applicationLevelActivate");
	}

	/**
	 * This is a trace-only override too, so application state is left unchanged during removal.
	 */
	public void applicationLevelDeactivate(Map mapOfResKeys) throws DeactivateException
	{
		Trace.trace("EFRUPPWT", "-> FruPearlFanAssembly.applicationLevelDeactivate");
		//No application level actions are required.
		Trace.trace("EFRUPPWT", "<- FruPearlFanAssembly.applicationLevelDeactivate");
	}

}
