/*
 * Runs the IsoProcEndRepair panel with this procedure's page name as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcCommonPowerBoundaryOverCurrent extends IsoProcEndRepair
{
	private static final String url = "f2c_mp2230ovrcrntddm_1sw8tb.html";
	
	public IsoProcCommonPowerBoundaryOverCurrent()
	{
    	super.setUrl(url);
	}
}
