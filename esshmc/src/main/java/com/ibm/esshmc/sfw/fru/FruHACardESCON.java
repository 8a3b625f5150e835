/*
 * Defines no members beyond trace masks and a constructor, so FruHACard supplies all behaviour.
 */
package com.ibm.esshmc.sfw.fru;

public class FruHACardESCON extends FruHACard
{
    //Debugging 
    private static final String TRACE_MASKT = "EFRUHCET";
    private static final String TRACE_MASKF = "EFRUHCEF";
    private static final String TRACE_MASKD = "EFRUHCED";
    
    public FruHACardESCON()
    {
        
    }
    
}
