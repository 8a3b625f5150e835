package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the PreVerify state.
 */
public class UpdatePackagePreVerify implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUPRT";
    /**
     * Only the T mask is used; the F and D masks are unused.
     */
    private static final String TRACE_MASKF = "ECDAUPRF";
    private static final String TRACE_MASKD = "ECDAUPRD";
    
    /**
     * Method which performs the entire processing for the UpdatePackagePreVerify
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        //trace
        CdaTrace.begin(TRACE_MASKT,"UpdatePackagePreVerify", "fire", (context.toString()));
        // The result of getUserData is discarded, and no verification happens in this state.
        context.getUserData();
        
       
        
        // The exit trace uses an empty method name instead of fire.
        CdaTrace.exit(TRACE_MASKT,"UpdatePackagePreVerify", "", context.toString());
    }
}
