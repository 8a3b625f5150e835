/*
 * Concrete subclass of MmIndependentFru that adds only a no-argument constructor and private
 * trace-mask constants.
 */
package com.ibm.esshmc.sfw.fru;

public class MmNetworkFru extends MmIndependentFru {

	public MmNetworkFru() {
		super();
	}
	
    private static final String TRACE_MASKT = "EFRUNETT";
    private static final String TRACE_MASKF = "EFRUNETF";
    private static final String TRACE_MASKD = "EFRUNETD";


}
