/*
 * Runs the interactive end-repair panel with this page name stored as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcPPSInputPhaseMissing extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp20d0ppsnptphsmsg_1sy6z8.html";
	
	public IsoProcPPSInputPhaseMissing()
	{
    	super.setUrl(url);

	}
}
