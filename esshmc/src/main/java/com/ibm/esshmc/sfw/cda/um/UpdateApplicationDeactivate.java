package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the 
 * UpdateApplicationDeactivate state.
 * 
 */
public class UpdateApplicationDeactivate implements Effector {
    /**
     * trace component masks
     * 
     * CHECKSTYLE: constant names.
     */
    private static final String TRACE_MASKT = "ECDAUADT";
    private static final String TRACE_MASKF = "ECDAUADF";
    private static final String TRACE_MASKD = "ECDAUADD";
    // CHECKSTYLE: on
    
    /** class name */
    public static final String CN="UpdateApplicationDeactivate";
    
    /**
     * Method which performs the entire processing for the 
     * UpdateApplicationDeactivate state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn="fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        Map userData = context.getUserData();
        
        try {
            // The same selected-element list is shared with the other element effectors, so it
            // must keep the same key and type.
            LinkedList objects = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
            ListIterator i = objects.listIterator(0);
            
            // Elements are deactivated in list order. A failure stops the loop and leaves earlier
            // elements deactivated.
            while( i.hasNext() ) {
                MmUpdateableElement obj = (MmUpdateableElement)i.next();
                obj.updateApplicationDeactivate();
            }
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT, CN, "fire", e.getMessage(), e);
            CdaException ce;
            // A CdaException is passed through so its source details survive; any other exception
            // is wrapped.
            if(e instanceof CdaException ) {
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "4" identifies this state as the failure source.
            ce.setSrcEffector("4"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
