/*
 * Runs the interactive end-repair panel with the single-space string as its URL.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcSingleFanSenseReportingTempAlert extends IsoProcInteractiveEndRepair
{
	private static final String url = " ";
	
	public IsoProcSingleFanSenseReportingTempAlert()
	{
	super.setUrl(url);
	}
}
