/*
 * Abstract subclass of MmIndependentFru that adds nothing but private trace-mask constants.
 */
package com.ibm.esshmc.sfw.fru;

public abstract class MmPearlFru extends MmIndependentFru {
    private static final String TRACE_MASKT = "EFRUPRLT";

    private static final String TRACE_MASKF = "EFRUPRLF";

    private static final String TRACE_MASKD = "EFRUPRLD";

}
