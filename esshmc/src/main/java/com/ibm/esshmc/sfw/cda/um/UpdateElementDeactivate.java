package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the UpdateElementDeactivate
 * state.
 * 
 */
public class UpdateElementDeactivate implements Effector {
    /**
     * trace component masks
     * 
     * CHECKSTYLE: constant names.
     */
    private static final String TRACE_MASKT = "ECDAUEDT";
    private static final String TRACE_MASKF = "ECDAUEDF";
    private static final String TRACE_MASKD = "ECDAUEDD";
    // CHECKSTYLE: on
    
    /** class name */
    public static final String CN="UpdateElementDeactivate";
    
    /**
     * Method which performs the entire processing for the 
     * UpdateElementDeactivate state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn="fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        Map userData = context.getUserData();
        
        try {
            // This reads the same selected-element list as the other element effectors, so the key
            // and the LinkedList type must match.
            LinkedList objects = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
            Iterator i = objects.listIterator(0);
            
            // Elements are deactivated in list order. A failure stops the loop partway, with no
            // rollback of earlier elements.
            while( i.hasNext() ) {
                MmUpdateableElement obj = (MmUpdateableElement)i.next();
                obj.updateElementDeactivate();
            }
        } catch (Exception e){
            // Unlike the sibling effectors, the exception object is not passed here, so only its
            // message reaches the error trace.
            CdaTrace.error(TRACE_MASKT, CN, "fire", e.getMessage());
            CdaException ce;
            if(e instanceof CdaException ) {
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "5" marks this state as the failure source.
            ce.setSrcEffector("5"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
