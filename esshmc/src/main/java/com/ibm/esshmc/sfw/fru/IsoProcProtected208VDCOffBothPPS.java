/*
 * Runs the interactive end-repair panel using the page name below as its URL entry.
 */
package com.ibm.esshmc.sfw.fru;

public class IsoProcProtected208VDCOffBothPPS extends IsoProcInteractiveEndRepair
{
	private static final String url = "f2c_mp20b0vdcoff_1sa781.html";
	
	public IsoProcProtected208VDCOffBothPPS()
	{
    	super.setUrl(url);
	}
}
