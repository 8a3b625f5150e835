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
 * Framework when the Cd Update Framework is in the Install state. This
 * calls a specific method in the UpdatableElement object class which
 * initiates the update for that target  UpdatableElement Class
 * 
 * @see MmUpdateableElement#updateElementInstall()
 */
public class UpdateElementInstall implements Effector {
    
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUEIT";
    private static final String TRACE_MASKF = "ECDAUEIF";
    private static final String TRACE_MASKD = "ECDAUEID";
    
    /** class name */
    public static final String CN="UpdateElementInstall";
    /**
     * Method which performs the entire processing for the UpdateElementInstall
     * Install state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn="fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        Map userData = context.getUserData();
        
        try {
            LinkedList objects = (LinkedList)
                userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
            // The list under CDA_SELECTED_UPDATEABLE_ELEMENT must be a non-null LinkedList;
            // otherwise the failure is wrapped as a CdaException.
            Iterator i = objects.listIterator(0);
            // Elements are installed in list order. A failed install stops the loop, and elements
            // already installed stay installed.
            while( i.hasNext() ) {
                MmUpdateableElement obj = 
                    (MmUpdateableElement)i.next();
                obj.updateElementInstall();
            }
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            CdaException ce;
            // An existing CdaException is rethrown as is so its source details survive; other
            // exceptions are wrapped.
            if(e instanceof CdaException ) {
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "6" marks this state as the failure source.
            ce.setSrcEffector("6"); 
            
            // The exit trace logs the original exception's message, which can differ from the
            // wrapper's message when the exception was wrapped.
            CdaTrace.exit(TRACE_MASKT, CN, mn, e.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
