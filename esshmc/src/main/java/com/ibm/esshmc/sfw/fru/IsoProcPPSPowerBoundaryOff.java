/*
 * Runs the interactive end-repair panel with this page name stored as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcPPSPowerBoundaryOff extends IsoProcInteractiveEndRepair

{
	private static final String url = "f2c_mp2080ppsotptbdryoff1_1saazd.html";
	
	public IsoProcPPSPowerBoundaryOff()
	{
    	super.setUrl(url);
	}
}
