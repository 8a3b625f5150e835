/*
 * Concrete power FRU that inherits every service step from MmPowerFru without overriding any.
 */
package com.ibm.esshmc.sfw.fru;

public class FruDefaultPowerFru extends MmPowerFru {

	private static final String TRACE_MASKT = "EFRUDPFT";

	private static final String TRACE_MASKF = "EFRUDPFF";

	private static final String TRACE_MASKD = "EFRUDPFD";

	public FruDefaultPowerFru() {
		super();
	}
}
