/*
 * Concrete independent FRU that inherits every service step from MmIndependentFru without
 * overriding any.
 */
package com.ibm.esshmc.sfw.fru;

public class FruDefaultIndependentFru extends MmIndependentFru {

	private static final String TRACE_MASKT = "EFRUDIFT";

	private static final String TRACE_MASKF = "EFRUDIFF";

	private static final String TRACE_MASKD = "EFRUDIFD";

	public FruDefaultIndependentFru() {
		super();
	}
}
