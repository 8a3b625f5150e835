/*
 * Runs the interactive end-repair panel using this page name as URL.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcRpcControlFailure extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp2010rpcflsfnc_1sc2t6.html";
	
	public IsoProcRpcControlFailure()
	{
    	super.setUrl(url);
	}
}
