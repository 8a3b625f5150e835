/*
 * Runs the interactive end-repair panel using the page name below as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcProtected208VDCOff extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp20a0ptcd208vdcoff_1sa9et.html";
	
	public IsoProcProtected208VDCOff()
	{
    	super.setUrl(url);

	}
}
