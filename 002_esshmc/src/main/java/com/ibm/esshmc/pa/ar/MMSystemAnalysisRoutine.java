/*
 * Hands analysis of one incident pool to the analysis domain named in the pool id, then signals
 * that system analysis is done. analyze derives the domain identifier from the pool id itself,
 * fetches the matching AnalysisDomain from the DomainManager, and returns early with a level-1
 * trace if none is found. It then posts two events for the same system and pool id in a fixed
 * order: first the domain's own system analysis event, then a SystemAnalysisCompleteEvent, which
 * is the type OverallDuplicateAnalysisRoutine casts its input to.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.pa.ar.DistributedDataEventAnalysisRoutine;
import com.ibm.hwmca.base.pa.event.SystemAnalysisCompleteEvent;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.domain.AnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

public class MMSystemAnalysisRoutine
    extends DistributedDataEventAnalysisRoutine
implements ProblemAnalysisEventListener {

    //////////////////////////////////////////////////////////////////
    //                       debug area
    /////////////////////////////////////////////////////////////////
    private static final String TRACE_MASKT = "EPASYART";
    private static final String TRACE_MASKF = "EPASYARF";
    private static final String TRACE_MASKD = "EPASYARD";

    public MMSystemAnalysisRoutine() {
        super();
        if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD, "<-> ctor");
        }
    }



    ////////////////////////////////////////////////////////////////////////////
    //                             analyze()
    //
    ///////////////////////////////////////////////////////////////////////////
    public void analyze(ProblemAnalysisEvent abstractEvt) {
        if (3 <= Trace.LEVEL) { Trace.trace(TRACE_MASKD, "--> analyze()"); }

        // The cast requires a CommonServiceAREvent, and the event must be non-null because
        // getSystem is called on it right after.
        CommonServiceAREvent evt = (CommonServiceAREvent) abstractEvt;
        PASystem system = evt.getSystem();

        String poolID = evt.getIncidentPoolId();

        //
        //--- This extracts the did directly from the poolID
        //
        DomainIdentifier did = CommonDataEvent.extractDomainId(poolID);
        if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD, new StringBuffer()
		    .append("event domain: ")
		    .append(did.getDID())
		    .toString());
        }
        /*
         *--------------------------------------------------------------------
         * Get the domain the event came from
         *--------------------------------------------------------------------
         */
        DomainManager domainMgr = DomainManager.getDomainManager();
        // The value registered under did must be an AnalysisDomain, otherwise this cast throws
        // ClassCastException.
        AnalysisDomain domain = (AnalysisDomain) domainMgr.get(did);
        if(domain == null) {
            if (1 <= Trace.LEVEL) {Trace.trace(TRACE_MASKT, "<-- analyze(): cannot obtain domain for event" );}
            return;
        }


        if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD,"post a System/AnalysisDomainAnalysisEvent");
        }

	// pool is only used for the trace; a missing pool is traced as size 0.
	IncidentPool pool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(poolID);
	if (1 <= Trace.LEVEL) {
	    Trace.trace(TRACE_MASKT,"Incident pool size is " + ((pool == null) ? 0 : pool.size()));
	}
        if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD,"post an System/AnalysisDomainAnalysisEvent");
        }
        // The domain builds this event from the routine passed to it; postServiceAREvent sends it
        // with the system and pool id taken from the incoming event.
        postServiceAREvent(domain.getSystemAnalysisEvent(this), system, poolID);

        if (3 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKD,"post a SystemAnalysisCompleteEvent");
        }
        // Posted after the domain's event and reached whenever a domain was found; it carries the
        // same pool id that OverallDuplicateAnalysisRoutine reads back through getIncidentPoolId.
        postServiceAREvent(new SystemAnalysisCompleteEvent(this), system, poolID);

        if (3 <= Trace.LEVEL) { Trace.trace(TRACE_MASKD, "<-- analyze()"); }
        return;
    }
}
