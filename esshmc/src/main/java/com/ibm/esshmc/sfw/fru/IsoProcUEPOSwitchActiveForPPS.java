/*
 * Runs the interactive end-repair panel using the page name below as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcUEPOSwitchActiveForPPS extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp2060oneppsuepopwrf_1ryngu.html";
	
	public IsoProcUEPOSwitchActiveForPPS()
	{
    	super.setUrl(url);
	}
}
