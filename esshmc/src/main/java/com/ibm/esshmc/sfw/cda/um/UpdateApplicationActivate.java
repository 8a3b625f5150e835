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
 * Framework when the Cd Update Framework is in the Active state. This
 * calls a specific method in the UpdatableElement Object class which 
 * initiates the update for that object
 * 
 * @see MmUpdateableElement#updateApplicationActivate()
 */
public class UpdateApplicationActivate  implements Effector {
    
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUAAT";
    private static final String TRACE_MASKF = "ECDAUAAF";
    private static final String TRACE_MASKD = "ECDAUAAD";
    
    /** class name */
    public static final String CN="UpdateApplicationActivate";
    
    /**
     * Method which performs the entire processing for the 
     * UpdateApplicationActivate state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn="fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        Map userData = context.getUserData();
        
        try {
            // The selected elements must be stored as a LinkedList under
            // CDA_SELECTED_UPDATEABLE_ELEMENT. A null value surfaces as a wrapped
            // NullPointerException.
            LinkedList objects = (LinkedList)userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
            Iterator i = objects.listIterator(0);
            
            // Elements are activated in list order, and the first failure stops the loop. Elements
            // already activated are not rolled back.
            while( i.hasNext() ) {
                MmUpdateableElement obj = (MmUpdateableElement)i.next();
                obj.updateApplicationActivate();
            }
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            CdaException ce;
            // A CdaException is rethrown as is so its existing source fields are kept. Other
            // exceptions are wrapped.
            if(e instanceof CdaException ) {
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "8" identifies this state as the failure source.
            ce.setSrcEffector("8"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        // The exit trace uses a literal method name instead of mn, but the text is the same.
        CdaTrace.exit(TRACE_MASKT,CN, "fire", "");
    }
}
