package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ApplicationLevelVerify;

/**
 * Based on ApplicationLevelVerify, but performs no verification
 *
 */
public class MmApplicationLevelVerify extends ApplicationLevelVerify
{
	private static final String TRACE_MASKT = "EASMALVT";

	private static final String TRACE_MASKF = "EASMALVF";

	private static final String TRACE_MASKD = "EASMALVD";

	/**
	 * Never read in this class.
	 */
	private boolean fixFailures = false;

	public MmApplicationLevelVerify()
	{
		super();
	}

	/**
	 * Fire the effector.
	 * 
	 * @exception com.ibm.hwmca.fw.service.statetransition.EffectorException
	 *                thrown if there is an unrecoverable fire error.
	 * 
	 * @param context
	 *            The reference to the transition context.
	 */
	public void fire(Context context) throws EffectorException
	{

		// fire() does nothing but trace, so no application level verification runs and no context
		// variable is set here.
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-> MmApplicationLevelVerify.fire");

	}
}
