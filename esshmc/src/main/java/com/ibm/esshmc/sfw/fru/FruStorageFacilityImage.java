package com.ibm.esshmc.sfw.fru;

/**
* The object for StorageFacilityImage. 
*/

public class FruStorageFacilityImage
    extends MmFru
{
    /** trace mask applied to trace level T */
    private static final String TRACE_MASKT = "EFRUSFIT";

    /** trace mask applied to trace level F */
    private static final String TRACE_MASKF = "EFRUSFIF";

    /** trace mask applied to trace level D */
    private static final String TRACE_MASKD = "EFRUSFID";

}
// end of FruStorageFacilityImage
