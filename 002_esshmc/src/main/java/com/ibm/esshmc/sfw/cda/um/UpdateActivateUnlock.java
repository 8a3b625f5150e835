package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the UpdateActiveUnlock state.
 */
public class UpdateActivateUnlock implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUAAT";
    /**
     * Only the T mask is used; the F and D masks stay unused.
     */
    private static final String TRACE_MASKF = "ECDAUAAF";
    private static final String TRACE_MASKD = "ECDAUAAD";
    
    /**
     * Method which performs the entire processing for the UpdateActivateUnlock
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        //trace
        CdaTrace.begin(TRACE_MASKT,"UpdateActivateUnlock", "fire", "context");
        
      
        
        // This state has an empty body, so firing it only traces entry and exit.
        CdaTrace.exit(TRACE_MASKT,"UpdateActivateUnlock", "fire", "");
    }
}
