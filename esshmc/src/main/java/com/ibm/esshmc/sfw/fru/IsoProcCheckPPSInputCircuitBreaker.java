/*
 * Runs the interactive end-repair panel with this procedure's page name as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcCheckPPSInputCircuitBreaker extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp2040ckppsicb_1sbzjq.html";
	public IsoProcCheckPPSInputCircuitBreaker()
	{
		super.setUrl(url);
	}
}
