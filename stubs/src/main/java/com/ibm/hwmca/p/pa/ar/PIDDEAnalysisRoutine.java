// Stand-in for the console's first analysis routine of a reported error. piAnalyze finds the domain
// the event was routed to, has the configured problem factory create the problem for the reporting
// system, fills it from the event (refcode, partition and the id the console knows it by, parts) and makes the incident; reportIncident
// puts it in a new incident pool of that domain and posts the domain's initial timeout event.
package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.base.pa.fedc.ConsoleFEDCKey;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.domain.AnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

public class PIDDEAnalysisRoutine extends CommonServiceAnalysisRoutine {
    protected CommonServiceIncident anIncident;
    protected AnalysisDomain eventDomain;
    private static int pools;

    public boolean piAnalyze(ProblemAnalysisEvent event) {
        anIncident = null;
        eventDomain = null;
        if (!(event instanceof CommonDataEvent)) return false;
        CommonDataEvent cde = (CommonDataEvent) event;
        Object d = DomainManager.getDomainManager().get(cde.getDomainId());
        if (!(d instanceof AnalysisDomain)) return false;
        try {
            CommonProblem p = (CommonProblem) ProblemAnalysisManager.getProblemFactory().createProblem(cde.getSystem());
            int priority = 0;
            if (event instanceof SaelDataEvent) {
                SaelDataEvent s = (SaelDataEvent) event;
                p.setRefcode(s.getRefcode());
                if (p instanceof PIProblem) {
                    ((PIProblem) p).setPartitionName(s.getPartitionName());
                    ((PIProblem) p).setPartitionID(ProblemAnalysisManager.getPartitionId(s.getPartitionName()));
                    ((PIProblem) p).setFEDCKey(new ConsoleFEDCKey("", "SAEL", s.getRefcode(), ""));
                }
                priority = s.getPriority();
                p.setServiceableEventText("Serviceable event " + s.getRefcode());
            } else if (event instanceof PelDataEvent) {
                p.setRefcode(((PelDataEvent) event).getRefcode());
                p.setServiceableEventText("Serviceable event " + p.getRefcode());
            }
            p.addParts(ProblemAnalysisManager.getEventParts(event));
            p.setPrimaryDataEvent(cde);
            p.setDomain((AnalysisDomain) d);
            anIncident = new CommonServiceIncident(p, priority);
            eventDomain = (AnalysisDomain) d;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void reportIncident(CommonDataEvent event, CommonServiceIncident incident, CommonServiceAREvent timeoutEvent, long wait) {
        String poolId;
        synchronized (PIDDEAnalysisRoutine.class) { poolId = event.getDomainId().getDID() + "#" + (++pools); }
        IncidentPool pool = new IncidentPool();
        pool.add(incident);
        putAnalyzingIncidentPool(poolId, pool);
        timeoutEvent.setSystem(event.getSystem());
        timeoutEvent.setIncidentPoolId(poolId);
        ProblemAnalysisManager.post(timeoutEvent);
    }
}
