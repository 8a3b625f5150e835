// Stand-in for the console's problem-analysis framework. Its configuration (hwmca/pa.properties on the
// class path, the plug-in's registration with the framework) names the managed systems and their partitions, the analysis
// domains, the routines by the event class each takes, the problem factory, the duplicate filter, the
// customer notifier, the data-collection (FEDC) executables and the start-up runnables.
// post() hands each event to the routines of its class, in order, one event after the other. A
// SystemAnalysisCompleteEvent gets the framework's own duplicate stage (a DuplicateAnalysisCompleteEvent
// for the same pool); the configured open event opens the pool's problems: duplicate filter, veto and
// property listeners (ProblemManager.open), the problem's initial call-home data set (a call-home candidate if the
// problem calls home), notifier, the call home (when the service agent's call home is on: the problem takes the PMH
// it answers, ProblemManager.changed), then the FEDC executables. Start-up runnables
// run each on its own thread. A SurveillanceNotificationDataEvent is the console's surveillance domain's:
// the failure's problem (failing system: the link's end point other than the console; its supporting surveillance
// info the link's two ends) in a pool of its own goes to the domain's analysis routine (the configured surveillance
// routine), then to the duplicate stage. This console's system has the HMC's identity and its addresses (ipAddresses).
package com.ibm.hwmca.fw.pa;

import com.ibm.hsc.ccfw.pa.domain.PowerAnalysisDomain;
import com.ibm.hsc.ccfw.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.event.DuplicateAnalysisCompleteEvent;
import com.ibm.hwmca.base.pa.event.SystemAnalysisCompleteEvent;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.pa.problem.SupportingSurveillanceInfo;
import com.ibm.hwmca.p.sa.ServiceAgentUtils;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

public class ProblemAnalysisManager {
    private static final Properties config = new Properties();
    private static final List<Object[]> routes = new ArrayList<Object[]>();
    private static final LinkedList<ProblemAnalysisEvent> queue = new LinkedList<ProblemAnalysisEvent>();
    private static final Map<ProblemAnalysisEvent, List> eventParts = new WeakHashMap<ProblemAnalysisEvent, List>();
    private static final List<Object[]> outcome = new ArrayList<Object[]>();
    private static boolean dispatching, started;
    private static int surveillancePools;

    /** Starts the framework: console domain, managed systems, domains, routines, start-up runnables. */
    public static class Init implements Runnable {
        public void run() { start(); }
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            InputStream in = ProblemAnalysisManager.class.getClassLoader().getResourceAsStream("hwmca/pa.properties");
            config.load(in);
            in.close();
            HMC hmc = HMC.getHMC();
            ConsoleSystem console = new ConsoleSystem(hmc.getMachineType(), hmc.getMachineModel(), hmc.getMachineSerial());
            for (String a : addresses("IBM.EssHMC", "ActivePeerDomain=='hmcpeer'")) console.addIPAddr(a);
            DomainManager.getDomainManager().add(new ConsoleAnalysisDomain(console));
            // managed.N = <CEC type-model/serial> <its machine's type-model> <serial>
            for (String v : list("managed")) {
                String[] f = v.split("\\s+");
                String[] cec = f[0].split("[-/]");
                RemoteSystemManager.getRemoteSystemManager().addKnownSystem(new PICecFsp(cec[0], cec[1], cec[2], f[1], f[2]));
                PowerAnalysisDomain pad = new PowerAnalysisDomain(new DomainIdentifier(f[0]));
                pad.setPrimary(DistributedAnalysisDomain.localConsole);
                pad.setInitialized(true);
                DomainManager.getDomainManager().add(pad);
            }
            // the domain classes are built side by side, as at a console start
            List<Thread> builders = new ArrayList<Thread>();
            for (String v : list("domain")) {
                final Class c = load(v);
                if (c == null) continue;
                Thread t = new Thread() {
                    public void run() {
                        try { DistributedAnalysisDomain.build(c); } catch (Exception e) { e.printStackTrace(); }
                    }
                };
                t.start();
                builders.add(t);
            }
            for (Thread t : builders) t.join();
            for (String v : list("route")) {
                String[] f = v.split("\\s+");
                if (load(f[0]) != null && load(f[1]) != null) routes.add(new Object[] {load(f[0]), load(f[1]).newInstance()});
            }
            for (String v : list("startup")) {
                if (load(v) == null) continue;
                Thread t = new Thread((Runnable) load(v).newInstance(), v);
                t.setDaemon(true);
                t.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("problem analysis start failed", e);
        }
    }

    /** A configured class; one the plug-in does not have is left out (and named on stderr). */
    private static Class load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.err.println("problem analysis: no class " + name);
            return null;
        }
    }

    /** The values of key.1, key.2, ... */
    private static List<String> list(String key) {
        List<String> l = new ArrayList<String>();
        for (int i = 1; config.getProperty(key + "." + i) != null; i++) l.add(config.getProperty(key + "." + i).trim());
        return l;
    }

    private static Object make(String key) throws Exception {
        return Class.forName(config.getProperty(key).trim()).newInstance();
    }

    /** The addresses (ipAddresses) the simulated machine holds for the system its resource of the class and select describes. */
    public static List<String> addresses(String cls, String select) {
        List<String> l = new ArrayList<String>();
        for (Object r : Machine.get().find(cls, select)) {
            Object a = ((Machine.Resource) r).attrs.get("ipAddresses");
            if (a != null) for (CtDataType d : ((CtArray) a).getData()) l.add(d.toString());
        }
        return l;
    }

    /** The id of a partition of the managed CECs (partition.N = name id), or null. */
    public static String getPartitionId(String partitionName) {
        for (String v : list("partition")) if (v.split("\\s+")[0].equals(partitionName)) return v.split("\\s+")[1];
        return null;
    }

    public static ProblemFactory getProblemFactory() throws Exception { return (ProblemFactory) make("factory"); }

    /** The parts the console read from the reported error. */
    public static void setEventParts(ProblemAnalysisEvent e, List parts) { synchronized (eventParts) { eventParts.put(e, parts); } }
    public static List getEventParts(ProblemAnalysisEvent e) {
        synchronized (eventParts) { List l = eventParts.get(e); return l == null ? new ArrayList() : l; }
    }

    /** What the last analyses did: {problem, "opened" | "duplicate" | "vetoed"}; cleared by the caller. */
    public static List<Object[]> getOutcome() { return outcome; }

    public static void post(ProblemAnalysisEvent event) {
        synchronized (queue) {
            queue.add(event);
            if (dispatching) return;
            dispatching = true;
        }
        while (true) {
            ProblemAnalysisEvent e;
            synchronized (queue) {
                if (queue.isEmpty()) { dispatching = false; return; }
                e = queue.removeFirst();
            }
            dispatch(e);
        }
    }

    private static void dispatch(ProblemAnalysisEvent e) {
        for (Object[] r : routes) {
            if (((Class) r[0]).isInstance(e)) {
                try {
                    ((ProblemAnalysisEventListener) r[1]).analyze(e);
                } catch (RuntimeException x) {
                    x.printStackTrace();
                }
            }
        }
        if (e instanceof SurveillanceNotificationDataEvent) surveil((SurveillanceNotificationDataEvent) e);
        if (e instanceof SystemAnalysisCompleteEvent) {
            CommonServiceAREvent s = (CommonServiceAREvent) e;
            DuplicateAnalysisCompleteEvent d = new DuplicateAnalysisCompleteEvent(ProblemAnalysisManager.class);
            d.setSystem(s.getSystem());
            d.setIncidentPoolId(s.getIncidentPoolId());
            post(d);
        }
        if (e.getClass().getName().equals(config.getProperty("openEvent", "").trim())) {
            open(((CommonServiceAREvent) e).getIncidentPoolId());
        }
    }

    private static void surveil(SurveillanceNotificationDataEvent s) {
        try {
            CommonProblem p = (CommonProblem) getProblemFactory().createProblem(s.getEndPointB());
            p.setRefcode(s.getRefcode());
            p.setServiceableEventText("Serviceable event " + s.getRefcode());
            p.setPrimaryDataEvent(s);
            ((PIProblem) p).getSupportingSurvInfo().add(new SupportingSurveillanceInfo(s.getEndPointA(), s.getEndPointB()));
            p.addParts(getEventParts(s));
            String poolId = "surveillance#" + (++surveillancePools);
            IncidentPool pool = new IncidentPool();
            pool.add(new CommonServiceIncident(p, 0));
            CommonServiceAnalysisRoutine.putAnalyzingIncidentPool(poolId, pool);
            AnalysisDomainAnalysisEvent a = new AnalysisDomainAnalysisEvent(ProblemAnalysisManager.class);
            a.setSystem(s.getSystem());
            a.setIncidentPoolId(poolId);
            ((ProblemAnalysisEventListener) make("surveillance")).analyze(a);
            SystemAnalysisCompleteEvent done = new SystemAnalysisCompleteEvent(ProblemAnalysisManager.class);
            done.setSystem(s.getSystem());
            done.setIncidentPoolId(poolId);
            post(done);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    private static void open(String poolId) {
        IncidentPool pool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(poolId);
        if (pool == null) return;
        CommonServiceAnalysisRoutine.putAnalyzingIncidentPool(poolId, null);
        ProblemManager pm = ProblemManager.getProblemManager();
        List<CommonProblem> opened = new ArrayList<CommonProblem>();
        for (java.util.Iterator it = pool.iterator(); it.hasNext();) {
            CommonProblem p = ((CommonServiceIncident) it.next()).getProblem();
            if (p.isAssociate() && !p.getAssociateOf().equals(p.getUniqueKey())) continue; // one linked to another
            try {
                List dups = new ArrayList();
                ProblemFilter f = (ProblemFilter) make("duplicateFilter");
                f.getClass().getMethod("setProblem", Problem.class).invoke(f, p);
                f.filter(dups, pm.getAllProblems());
                if (!dups.isEmpty()) {
                    ((Problem) dups.get(0)).setLastReportedTimestamp(System.currentTimeMillis());
                    outcome.add(new Object[] {p, "duplicate"});
                } else if (pm.open(p)) {
                    opened.add(p);
                    outcome.add(new Object[] {p, "opened"});
                } else {
                    outcome.add(new Object[] {p, "vetoed"});
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
        for (java.util.Iterator it = pool.iterator(); it.hasNext();) {
            CommonProblem a = ((CommonServiceIncident) it.next()).getProblem();
            if (!a.isAssociate() || a.getAssociateOf().equals(a.getUniqueKey())) continue;
            for (CommonProblem p : opened) if (p.getUniqueKey().equals(a.getAssociateOf())) p.getAssociates().add(a);
        }
        for (CommonProblem p : opened) {
            try {
                if (p instanceof PIProblem) {
                    ProblemDataDescriptor d = new ProblemDataDescriptor();
                    d.setType("INIT_CALL_HOME_DATA_SET");
                    d.setName("initial call-home data of problem " + p.getProblemNumber());
                    d.setCallHomeCandidate(p.isCallHome());
                    ((PIProblem) p).addProblemDataSet(d);
                }
                if (p.isCallHome() || p.isNotifyCustomer()) {
                    Object n = make("notifier");
                    n.getClass().getMethod("notifyCustomer", Problem.class).invoke(n, p);
                }
                if (p.isCallHome() && ServiceAgentUtils.getCallHomeSetting()) {
                    p.setPMH(ServiceAgentUtils.callHome(p));
                    pm.changed(p);
                }
                for (String v : list("fedc")) {
                    FEDCJavaExecutable x = (FEDCJavaExecutable) Class.forName(v).getConstructor(String.class).newInstance("");
                    x.setProblem(p);
                    x.run();
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }
}
