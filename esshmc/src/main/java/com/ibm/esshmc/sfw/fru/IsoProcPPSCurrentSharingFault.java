/*
 * Runs the interactive end-repair panel, passing this procedure's page name through setUrl.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcPPSCurrentSharingFault extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp20c0ppscrntshrgflt_1sy6ae.html";
	
	public IsoProcPPSCurrentSharingFault()
	{
    	super.setUrl(url);

	}
}
