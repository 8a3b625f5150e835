/*
 * Runs the IsoProcEndRepair panel, supplying this procedure's page name as the URL.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcLocalRemoteSwitchSettingDifferent extends IsoProcEndRepair
{
	private static final String url = "f2c_mp2250lrdiffrpc_1sy8wc.html";
	
	public IsoProcLocalRemoteSwitchSettingDifferent()
	{
    	super.setUrl(url);
	}
}
