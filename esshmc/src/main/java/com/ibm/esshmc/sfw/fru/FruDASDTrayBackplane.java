package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.panel.fru.InsL4DsdTry10;
import com.ibm.esshmc.panel.fru.RmvL4DsdTry10;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * 
 *  FruDASDTrayBackplane.java
 *  
 * <P>
 *  FruDASDTrayBackplane is responsible to handle DASD Tray Backplane replacement.
 * </P>
 */

public class FruDASDTrayBackplane extends MmCecSystemFru 
{
	private static final String TRACE_MASKT = "EFRUDTBT";
	private static final String TRACE_MASKF = "EFRUDTBF";
	private static final String TRACE_MASKD = "EFRUDTBD";

	public CommonDataBean getNextSetServicePositionBean(final CommonDataBean parent)
            {
				return null;
            }

        public CommonDataBean getNextResetServicePositionBean(final CommonDataBean parent)
            {
				return null;
           }

	/**
	 * @return Install DASD Tray Backplane L4 procedure
	 */
	public CommonDataBean getNextInstallBean(final CommonDataBean parent)
	{
		// A null parent starts the install sequence; once the single bean has been returned, null
		// ends it.
		if (parent == null) 
			return new InsL4DsdTry10();
		else
			return null;
	}

	/**
	 * @return Remove DASD Tray Backplane L4 procedure
	 */
	public CommonDataBean getNextRemoveBean(final CommonDataBean parent)
	{ 	
		// Removal follows the same rule: one bean, then null to end the sequence.
		if (parent == null)
			return new RmvL4DsdTry10();
		else
			return null;
	}
}
