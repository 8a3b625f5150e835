/*
 * Resets the service lock on each selected element that is an MmServiceableElement and skips the
 * other elements, as the cleanup step of a service action.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.Cleanup;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MmCleanup extends Cleanup {

	   private static final String TRACE_MASKT = "EASMMCUT";
	   private static final String TRACE_MASKF = "EASMMCUF";
	   private static final String TRACE_MASKD = "EASMMCUD";

	    public void fire(Context context) throws EffectorException {
	        if (Trace.LEVEL >= 1) {
	            Trace.trace(TRACE_MASKT,"-> MmCleanup.fire");
	        }

	        try {
	                // "SELECTED_FRUS" must hold a List. Apart from LockingException, failures here
	                // leave fire unwrapped instead of becoming an EffectorException.
	                Map userData = context.getUserData();

	                // reset the service lock of each selected MM element
	                Iterator selectedFrusIt = ((List)userData.get("SELECTED_FRUS")).iterator();
	                while (selectedFrusIt.hasNext()) { 
	                	// Every element must be a Fru, because the cast comes before the type
	                	// check and a ClassCastException is not caught here.
	                	Fru fru = (Fru) selectedFrusIt.next();
	                    if (fru instanceof MmServiceableElement) {
	                    	if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT,"  instance of MmServiceableElement, resetting lock");}
	                    	((MmServiceableElement)fru).mmResetServiceLock(userData);	
	                    } else {                     	
	                    	if (Trace.LEVEL >= 1) {Trace.trace(TRACE_MASKT,"  not an instance of MmServiceableElement, skipping resetLock");}
	                    }
	                }
                        
            
            
        } catch (LockingException e) {
            // A LockingException ends the loop early, so elements after it keep their locks. It is
            // only traced, and fire still returns normally.
            if (Trace.LEVEL >= 2)
               {
                Trace.trace(TRACE_MASKF,"!- MmCleanup.fire Exception caught" + e);
                Trace.trace(TRACE_MASKF,e);
               }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<- MmCleanup.fire");
        }
        return;
    }
    
}
