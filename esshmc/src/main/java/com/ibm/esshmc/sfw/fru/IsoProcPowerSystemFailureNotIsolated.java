/*
 * Runs the IsoProcEndRepair panel with this page name stored as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcPowerSystemFailureNotIsolated extends IsoProcEndRepair
{
	private static final String url = "f2c_mp2210flrntisltd_1sy4ds.html";

	public IsoProcPowerSystemFailureNotIsolated()
	{
    	super.setUrl(url);
	}
}
