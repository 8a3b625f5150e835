package com.ibm.esshmc.sfw.fru;

//!* @ingroup completelist
//!\addtogroup completeList
//!@{
//!\addtogroup ServiceFramework_fru
//!@{
/**
 * @class FruCECDrawer
 */
public class FruCECDrawer extends MmCecSystemFru
{
    private final static String TRACE_MASKT = "EFRUCDRT";
    private final static String TRACE_MASKF = "EFRUCDRF";
    private final static String TRACE_MASKD = "EFRUCDRD";
}
//!@}
//!@}
