/*
 * Duplicate analysis routine built on DistributedDataEventAnalysisRoutine whose analyze only
 * writes entry and exit trace lines; it does not read the event, so any event, including null,
 * returns without error and without posting events.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;

public class MMDuplicateAnalysisRoutine
extends DistributedDataEventAnalysisRoutine
implements ProblemAnalysisEventListener {
    
    //////////////////////////////////////////////////////////////////
    //                       debug area                              
    /////////////////////////////////////////////////////////////////
    private static final String TRACE_MASKT = "EPADUPAT";  
    private static final String TRACE_MASKF = "EPADUPAF";  
    private static final String TRACE_MASKD = "EPADUPAD"; 
	
    public MMDuplicateAnalysisRoutine() {
		super();
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "<-> ctor");
	    }
    }



    /////////////////////////////////////////////////////////////////////////////
    //                             analyze()
    //
    ////////////////////////////////////////////////////////////////////////////
	public void analyze(ProblemAnalysisEvent evt) {
	    // Both traces use TRACE_MASKD and appear only when Trace.LEVEL is 3 or higher; nothing
	    // runs between them.
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "--> analyze()");
	    }
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "<-- analyze()");
	    }
	}
}
