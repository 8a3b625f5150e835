package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the UpdateActiveSetup state.
 */
public class UpdateActivateSetup implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUAAT";
    private static final String TRACE_MASKF = "ECDAUAAF";
    private static final String TRACE_MASKD = "ECDAUAAD";
    
    /** class name */
    public static final String CN="UpdateActivateSetup";
    
    /**
     * Method which performs the entire processing for the UpdateActivateSetup
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn="fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        
        try {
            // all known update packages
            LinkedList list = 
                (LinkedList)context.getUserData().get("CDA_UPDATE_PACKAGE");
            // The list under CDA_UPDATE_PACKAGE must be present and be a LinkedList. A missing key
            // gives a NullPointerException, which the catch below wraps as a CdaException.
            Iterator i = list.listIterator(0);
            
            // go through all update packages
            while( i.hasNext() ) {
                // get next update package
                CdaUpdatePackage cup = (CdaUpdatePackage)i.next();
                
                // Location codes are set before the element list is built, and buildElementList
                // may depend on them.
                cup.setDistributeLocationCodes();
                
                cup.buildElementList();
                
                // A package that yields no updateable elements is an error, not a skip, so one
                // empty package stops the whole loop.
                if( !cup.getElementList().isEmpty() ) {
                    Iterator j = cup.getElementList().listIterator(0);
                    while( j.hasNext() ) {
                        MmUpdateableElement upo = (MmUpdateableElement)j.next();
                        // Elements are set up in list order. A failure leaves earlier elements
                        // already set up and later ones untouched.
                        upo.updateActivateSetup();
                    }
                }
                else{
                    // no updateable element to activate
                    CdaException e = 
                        new CdaException("No updateable Element found for that package!");
                    // The error is marked non-maskable and carries the package's concurrency flag,
                    // so the caller can tell a concurrent package from a disruptive one.
                    e.setSrcSpecifics("3D");
                    e.setSrcMaskable(false);
                    e.setSrcConcurrent(cup.isUpdateConcurrent());
                    throw e;                    
                }
            };
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            CdaException ce;
            // An existing CdaException is passed on unchanged so its source details survive. Any
            // other exception is wrapped.
            if(e instanceof CdaException ) {
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "B" tags the failure as coming from this state. The other effectors
            // use their own codes (1, 2, 4 through 8).
            ce.setSrcEffector("B"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
