/*
 * Concrete FRU type that inherits every service step from MmFru without overriding any.
 */
package com.ibm.esshmc.sfw.fru;

public class FruDefaultFru extends MmFru {

	private static final String TRACE_MASKT = "EFRUFDFT";

	private static final String TRACE_MASKF = "EFRUFDFF";

	private static final String TRACE_MASKD = "EFRUFDFD";

	public FruDefaultFru() {
		super();
	}
}
