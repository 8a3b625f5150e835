/*
 * Runs the interactive end-repair panel, supplying this procedure's page name as the URL.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcIsolateLossOfLineCordAC extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp2050lssacnpt1pps_1sa9yw.html";
	
	public IsoProcIsolateLossOfLineCordAC()
	{
    	super.setUrl(url);

	}
}
