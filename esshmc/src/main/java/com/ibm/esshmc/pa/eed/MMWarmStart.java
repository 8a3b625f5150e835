/*
 * Holds only constants, a command name and three trace masks, with no methods.
 */
package com.ibm.esshmc.pa.eed;

public class MMWarmStart
{
	private static final String theCmd = "runact-api";
    private static final String TRACE_MASKT = "EPANWSTT";
    private static final String TRACE_MASKF = "EPANWSTF";
    private static final String TRACE_MASKD = "EPANWSTD";

}  // MMWarmStart
