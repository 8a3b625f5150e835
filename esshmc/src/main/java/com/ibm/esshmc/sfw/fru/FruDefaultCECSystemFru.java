/*
 * Concrete CEC system FRU that inherits every service step from MmCecSystemFru without overriding
 * any.
 */
package com.ibm.esshmc.sfw.fru;

public class FruDefaultCECSystemFru extends MmCecSystemFru {

	private static final String TRACE_MASKT = "EFRUDCFT";

	private static final String TRACE_MASKF = "EFRUDCFF";

	private static final String TRACE_MASKD = "EFRUDCFD";

	public FruDefaultCECSystemFru() {
		super();
	}
}
