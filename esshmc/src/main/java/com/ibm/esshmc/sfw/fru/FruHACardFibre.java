/*
 * Adds only trace masks and an empty constructor, so all behaviour comes from FruHACard.
 */
package com.ibm.esshmc.sfw.fru;

public class FruHACardFibre extends FruHACard
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUHCFT";
    private static final String TRACE_MASKF = "EFRUHCFF";
    private static final String TRACE_MASKD = "EFRUHCFD";
    
    public FruHACardFibre()
    {
        
    }
    
}
