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
 * Framework when the Cd Update Framework is in the UpdateElementActivate 
 * state.
 *
 */
public class UpdateElementActivate implements Effector {
    
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUEAT";
    private static final String TRACE_MASKF = "ECDAUEAF";
    private static final String TRACE_MASKD = "ECDAUEAD";
    
    /** class name */
    public static final String CN="UpdateElementActivate";

    
    /**
     * Method which performs the entire processing for the 
     * UpdateElementActivate state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn="fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        Map userData = context.getUserData();
        
        try {
            // The value must be a LinkedList under CDA_SELECTED_UPDATEABLE_ELEMENT. A missing list
            // causes a NullPointerException, which is wrapped below.
            LinkedList objects = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
            Iterator i = objects.listIterator(0);
            
            // Elements are activated one by one in list order. The first exception aborts the rest
            // without undoing earlier activations.
            while( i.hasNext() ) {
                MmUpdateableElement uel = (MmUpdateableElement)i.next();
                uel.updateElementActivate();
            }
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            CdaException ce;
            // An incoming CdaException is kept so its source fields are not lost. Anything else is
            // wrapped.
            if(e instanceof CdaException ) {
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "7" marks this state as the failure source.
            ce.setSrcEffector("7"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
