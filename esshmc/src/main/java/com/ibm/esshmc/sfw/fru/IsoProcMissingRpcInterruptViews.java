/*
 * Runs the IsoProcEndRepair panel with this procedure's page as its URL.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcMissingRpcInterruptViews extends IsoProcEndRepair
{
	private static final String url = "f2c_mp2220rpcrvwmsg_1swdbo.html";
	
	public IsoProcMissingRpcInterruptViews()
	{
    	super.setUrl(url);
	}
}
