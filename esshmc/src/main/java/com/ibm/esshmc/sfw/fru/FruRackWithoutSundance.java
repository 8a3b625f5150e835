package com.ibm.esshmc.sfw.fru;

/**
 * Place-holder rack FRU for machines without Sundance.
 */

public class FruRackWithoutSundance extends MmRackFru
{

	/**
	 * Fields are kept in the same form as the other rack FRU classes; none is used here.
	 */
	private static final String CN = "FruRackWithoutSundance";

	private static final String TRACE_MASKT = "EFRURNST", TRACE_MASKD = "EFRURNSD", TRACE_MASKF = "EFRURNSF";
	
}
