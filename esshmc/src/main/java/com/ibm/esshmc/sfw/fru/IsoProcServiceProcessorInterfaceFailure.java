/*
 * Runs the interactive end-repair panel; its constructor stores this procedure's page name as the
 * URL.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcServiceProcessorInterfaceFailure extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp2020svcprcssri2cflr_1sy5mp.html";
	
	public IsoProcServiceProcessorInterfaceFailure()
	{
    	super.setUrl(url);

	}    
}
