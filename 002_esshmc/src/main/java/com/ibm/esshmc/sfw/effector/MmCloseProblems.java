/*
 * Closes problems at the end of a repair. The exception is a FRU replacement that carries a
 * non-null service type under "MM_SERVICE_TYPE_KEY": there the event is left open and the overall
 * status is set to continue instead. All other action types go straight to the inherited close
 * logic.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.p.service.serviceaction.repair.effectors.PICloseProblems;
import com.ibm.hwmca.xfw.service.SD;

import java.util.Map;

public class MmCloseProblems extends PICloseProblems {

    private static final String TRACE_MASKT = "EASMEXCT";
    private static final String TRACE_MASKF = "EASMEXCF";
    private static final String TRACE_MASKD = "EASMEXCD";

    public MmCloseProblems() {
    	super();
    }
 
    public void fire(Context context) throws EffectorException {
    
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"-> MmCloseProblems.fire()");
        }
        
        try {
        	Map userData = (Map)context.getUserData();

        	String rvType = (String)userData.get("rvType");
        	// Only REPLACE_FRU is special-cased; a missing "rvType" makes equals throw, and fire
        	// reports that as an EffectorException.
        	if (rvType.equals("REPLACE_FRU")) {
        	
        		if (userData.containsKey("MM_SERVICE_TYPE_KEY")) {
        			String serviceType = (String)userData.get("MM_SERVICE_TYPE_KEY");
        			// A key that is present with a null value is treated like an absent key, so
        			// the close still runs.
        			if (serviceType == null) {
        				super.fire(context);
        			} 
        			else {
        				// Don't close the service event for replace fru when MM_SERVICE_TYPE_KEY is not null.
        				// Instead set the OVERALL_STATUS_VARIABLE to CONTINUE.
          				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
        			}
        		}
        		else {
        			super.fire(context);	
        		}
        	} 
        	else {
        		super.fire(context);	
        	}	
        	
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,"<- MmCloseProblems.fire()");
            }
            // The exit trace sits inside the try, so it is skipped when the close fails.
            return;
        } 
        catch (Exception e) {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT,"<-! MmCloseProblems.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT,e);
            }
            throw new EffectorException(e);
        }
    }
}
