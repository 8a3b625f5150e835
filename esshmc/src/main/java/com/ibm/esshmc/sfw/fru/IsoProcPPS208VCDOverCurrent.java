/*
 * Runs the interactive end-repair panel, passing this procedure's page name through setUrl.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcPPS208VCDOverCurrent extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp2090pps208vdcovrcrnt_1rz2mc.html";
	
	public IsoProcPPS208VCDOverCurrent()
	{
    	super.setUrl(url);

	}
}
