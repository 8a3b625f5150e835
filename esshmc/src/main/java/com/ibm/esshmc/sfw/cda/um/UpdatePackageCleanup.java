package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the UpdateCleanup state. 
 * 
 */
public class UpdatePackageCleanup implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUPCT";
    /**
     * Only the T mask is used; the F and D masks are unused.
     */
    private static final String TRACE_MASKF = "ECDAUPCF";
    private static final String TRACE_MASKD = "ECDAUPCD";
    
    /**
     * Method which performs the entire processing for the UpdateCleanup
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        //trace
        CdaTrace.begin(TRACE_MASKT,"UpdatePackageCleanup", "fire", (context.toString()));
        
        // The only call inside the try is getUserData, so this state does no cleanup work of its
        // own.
        try {          
            context.getUserData();
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT, "UpdatePackageCleanup", "fire", e.getMessage());
            // The full exception goes to the framework trace, because the CdaTrace error call
            // receives only the message.
            Trace.trace(TRACE_MASKT, e);
            // This effector throws a plain EffectorException rather than a CdaException, so no
            // effector source code is attached.
            throw new EffectorException(e.getMessage());
        }
        CdaTrace.exit(TRACE_MASKT,"UpdatePackageCleanup", "", context.toString());
    }
}
