package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the PostVerify state.
 */
public class UpdatePackagePostVerify implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUPOT";
    /**
     * Only the T mask is used in this class; the F and D masks are unused.
     */
    private static final String TRACE_MASKF = "ECDAUPOF";
    private static final String TRACE_MASKD = "ECDAUPOD";
    
    /**
     * Method which performs the entire processing for the UpdatePackagePostVerify
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        //trace
        
        CdaTrace.begin(TRACE_MASKT,"UpdatePackagePostVerify", "fire", (context.toString()));
        // The user data is fetched but never used, so this state performs no verification.
        context.getUserData();
      
        // The exit trace passes an empty method name, so its record does not name fire.
        CdaTrace.exit(TRACE_MASKT,"UpdatePackagePostVerify", "", context.toString());
    }
}
