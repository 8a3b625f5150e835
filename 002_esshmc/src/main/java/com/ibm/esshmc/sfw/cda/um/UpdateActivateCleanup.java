package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the UpdateActiveCleanup state.
 */
public class UpdateActivateCleanup implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUAAT";
    /**
     * Only the T mask is used in this class; the F and D masks are declared but never passed to
     * any trace call.
     */
    private static final String TRACE_MASKF = "ECDAUAAF";
    private static final String TRACE_MASKD = "ECDAUAAD";
    
    /**
     * Method which performs the entire processing for the UpdateActivateCleanup
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        //trace
        CdaTrace.begin(TRACE_MASKT,"UpdateActivateCleanup", "fire", "context");
        
      
        
        // The body does no work between begin and exit, so firing this state only writes the two
        // trace records and never throws.
        CdaTrace.exit(TRACE_MASKT,"UpdateActivateCleanup", "fire", "");
    }
}
