package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the UpdateActiveSetlock state.
 */
public class UpdateActivateSetlock implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUAAT";
    /**
     * Only the T mask is used here; the F and D masks are declared but never referenced.
     */
    private static final String TRACE_MASKF = "ECDAUAAF";
    private static final String TRACE_MASKD = "ECDAUAAD";
    
    /**
     * Method which performs the entire processing for the UpdateActivateSetlock
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        //trace
        CdaTrace.begin(TRACE_MASKT,"UpdateActivateSetlock", "fire", "context");
        
      
        
        // Nothing runs between begin and exit, so this state only traces entry and exit and never
        // throws.
        CdaTrace.exit(TRACE_MASKT,"UpdateActivateSetlock", "fire", "");
    }
}
