// Stand-in for the console's intake of a reported error (the console stand-in's "event" command):
// it makes the error event the console's analysis framework would get (the plug-in's event class
// com.ibm.esshmc.pa.event.MMSaelDataEvent: refcode, reporting partition or CEC, the part at the FRU
// location, the notification type "Yes"), hands it to the framework (ProblemAnalysisManager.post), and prints what the analysis did.
// A CEC's error other than the SF's own (BE, 807) codes comes from its platform error log: that event is an
// com.ibm.esshmc.pa.event.MMPelDataEvent of the CEC, in the console's power analysis domain of that CEC.
// A surveillance failure (B303xxxx) is the console's surveillance notification (SurveillanceNotificationDataEvent)
// of the link between this console and the failing end point (the CEC or partition), in its surveillance domain;
// the end points carry the addresses the simulated machine holds for them (ipAddresses of a CEC's IBM.EssCECDrawer,
// of this console's IBM.EssHMC; a partition's first in IBM.EssStorageFacilityPartition is its host name).
package com.ibm.hwmca.console;

import com.ibm.hsc.ccfw.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.hsc.ccfw.pa.system.PIMachineSystem;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import com.ibm.hwmca.xfw.pa.system.RemotePartitionSystem;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtString;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class EventIn {
    /** The event's notification type: call home and notify the customer. */
    static final String NOTIFICATION = "Yes";

    /** A partition by its name, its host name its first address (else its name), on its CEC's type, model and serial of the simulated machine. */
    static RemotePartitionSystem partition(String name) {
        String select = "lparName=='" + name + "'";
        List<String> ip = ProblemAnalysisManager.addresses("IBM.EssStorageFacilityPartition", select);
        RemotePartitionSystem p = new RemotePartitionSystem(name, ip.isEmpty() ? name : ip.get(0));
        List r = Machine.get().find("IBM.EssStorageFacilityPartition", select);
        if (r.isEmpty()) return p;
        String[] cec = ((CtString) ((Machine.Resource) r.get(0)).attrs.get("managedSystemMTMS")).getData().split("[-*]");
        p.setMachineType(cec[0]);
        p.setMachineModel(cec[1]);
        p.setMachineSerial(cec[2]);
        return p;
    }

    /** reportingSystem: a partition name (SF...ESS..) or a CEC's type-model/serial. */
    public static void handEvent(String refcode, String reportingSystem, String fruLocation, PrintStream out) {
        ProblemAnalysisManager.start();
        String[] cec = reportingSystem.split("[-/*]");
        boolean surveillance = refcode.startsWith("B303");
        boolean pel = !surveillance && cec.length == 3 && !refcode.startsWith("BE") && !refcode.startsWith("807");
        PASystem end = cec.length == 3 ? new PIMachineSystem(cec[0], cec[1], cec[2]) : partition(reportingSystem);
        if (cec.length == 3) for (String a : ProblemAnalysisManager.addresses("IBM.EssCECDrawer", "managedSystemMTMS=='" + cec[0] + "-" + cec[1] + "*" + cec[2] + "'")) end.addIPAddr(a);
        DistributedDataEvent event;
        try {
            event = surveillance ? new SurveillanceNotificationDataEvent(EventIn.class, ((ConsoleAnalysisDomain) DomainManager
                    .getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID)).getConsoleSystem(), end) : (DistributedDataEvent) Class.forName("com.ibm.esshmc.pa.event." + (pel ? "MMPelDataEvent" : "MMSaelDataEvent"))
                    .getConstructor(Object.class, String.class)
                    .newInstance(EventIn.class, NOTIFICATION);
        } catch (Exception e) {
            out.println("Problem analysis is not available: " + e);
            return;
        }
        if (surveillance) {
            ((SurveillanceNotificationDataEvent) event).setRefcode(refcode);
            event.setSystem(end);
            event.setDomainId(new DomainIdentifier("Surveillance"));
        } else if (pel) {
            RemoteMachineSystem s = new RemoteMachineSystem(cec[0], cec[1], cec[2]);
            ((PelDataEvent) event).setRefcode(refcode);
            ((PelDataEvent) event).setFailingEnclosureSystem(s);
            event.setSystem(s);
            event.setDomainId(new DomainIdentifier(s.getMTMS()));
        } else if (cec.length == 3) {
            ((SaelDataEvent) event).setRefcode(refcode);
            ((SaelDataEvent) event).cecMT = cec[0] + "-" + cec[1];
            ((SaelDataEvent) event).cecMS = cec[2];
            event.setSystem(new RemoteMachineSystem(cec[0], cec[1], cec[2]));
        } else {
            ((SaelDataEvent) event).setRefcode(refcode);
            ((SaelDataEvent) event).setPartitionName(reportingSystem);
            event.setSystem(new RemotePartitionSystem(reportingSystem, reportingSystem));
        }
        List parts = new ArrayList();
        if (fruLocation != null && fruLocation.length() > 0) {
            PIFru fru = new PIFru();
            fru.setName(fruLocation);
            fru.setDescription("Part at " + fruLocation);
            fru.setPartNumber("");
            fru.setSerialNumber("");
            fru.setCCIN("");
            fru.setReplacementGroup("H");
            fru.setFruClass(1);
            fru.addLocation(fruLocation);
            parts.add(fru);
        }
        ProblemAnalysisManager.setEventParts(event, parts);
        List<Object[]> outcome = ProblemAnalysisManager.getOutcome();
        outcome.clear();
        ProblemAnalysisManager.post(event);
        if (outcome.isEmpty()) out.println("No problem opened for " + refcode + " (dropped by the analysis).");
        for (Object[] o : outcome) {
            CommonProblem p = (CommonProblem) o[0];
            String sf = "";
            try { sf = String.valueOf(p.getClass().getMethod("getStorageFacilityMTMS").invoke(p)); } catch (Exception e) { }
            List locs = new ArrayList();
            for (Object f : p.getParts()) if (f instanceof PIFru) locs.addAll(((PIFru) f).getLocationList());
            out.println("Problem " + o[1] + ": number " + p.getProblemNumber() + " refcode " + p.getRefcode()
                    + " SF " + sf + " parts " + locs + " priority " + (pel || surveillance ? 0 : ((SaelDataEvent) event).getPriority())
                    + " callHome " + p.isCallHome() + " notifyCustomer " + p.isNotifyCustomer()
                    + " associates " + p.getAssociates().size());
        }
    }
}
