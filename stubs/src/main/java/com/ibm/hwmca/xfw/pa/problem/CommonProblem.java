// Stand-in for the console's serviceable problem: refcode, systems, parts, call-home and notify flags.
package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import java.util.ArrayList;
import java.util.List;

public class CommonProblem extends Problem {
    private String description, refcode, secondaryRefcode, pmh;
    private PASystem failingSystem, reportingSystem, primaryConsole;
    private LocalizableText serviceableEventText;
    private boolean callHome, notifyCustomer, replicatable = true, dumpPending;
    private final List parts = new ArrayList();
    private final List associatedFiles = new ArrayList();
    private final List comments = new ArrayList();
    private final List secondaryDataEvents = new ArrayList();
    private final List surveillanceLinkFailures = new ArrayList();
    private CommonDataEvent primaryDataEvent;
    private Domain domain;
    private long serviceableEventCreationTimestamp = System.currentTimeMillis();

    public CommonProblem() { }
    public CommonProblem(String description) { this.description = description; }

    public String getDescription() { return description; }
    public String getRefcode() { return refcode; }
    public void setRefcode(String s) { refcode = s; }
    public String getSRC() { return refcode; }
    public String getSecondaryRefcode() { return secondaryRefcode; }
    public void setSecondaryRefcode(String s) { secondaryRefcode = s; }
    public String getPMH() { return pmh; }
    public void setPMH(String s) { pmh = s; }
    public PASystem getFailingSystem() { return failingSystem; }
    public void setFailingSystem(PASystem s) { failingSystem = s; }
    public PASystem getReportingRemoteMachineSystem() { return reportingSystem; }
    public void setReportingRemoteMachineSystem(PASystem s) { reportingSystem = s; }
    public PASystem getPrimaryAnalyzingConsoleSystem() { return primaryConsole; }
    public void setPrimaryAnalyzingConsoleSystem(PASystem s) { primaryConsole = s; }
    public LocalizableText getServiceableEventText() { return serviceableEventText; }
    public void setServiceableEventText(LocalizableText t) { serviceableEventText = t; }
    public void setServiceableEventText(String t) { serviceableEventText = new LocalizableText(t); }
    public long getServiceableEventCreationTimestamp() { return serviceableEventCreationTimestamp; }
    public boolean isCallHome() { return callHome; }
    public void setCallHome(boolean b) { callHome = b; }
    public boolean isNotifyCustomer() { return notifyCustomer; }
    public void setNotifyCustomer(boolean b) { notifyCustomer = b; }
    public boolean isReplicatable() { return replicatable; }
    public void setReplicatable(boolean b) { replicatable = b; }
    public void setDumpPending(boolean b) { dumpPending = b; }
    public List getParts() { return parts; }
    public int getPartCount() { return parts.size(); }
    public void addPart(Object fru) { parts.add(fru); }
    public void addParts(List frus) { if (frus != null) parts.addAll(frus); }
    public void addAssociatedFile(Object file) { associatedFiles.add(file); }
    public List getAssociatedFiles() { return associatedFiles; }
    public void addCeComments(String who, String text) { comments.add(who + ": " + text); }
    public void addFixDescription(String text) { comments.add(text); }
    public void serviceHistoryEvent(Object entry) { comments.add(entry); }
    public CommonDataEvent getPrimaryDataEvent() { return primaryDataEvent; }
    public void setPrimaryDataEvent(CommonDataEvent e) { primaryDataEvent = e; }
    public void addSecondaryDataEvent(CommonDataEvent e) { secondaryDataEvents.add(e); }
    public List getSurveillanceLinkFailures() { return surveillanceLinkFailures; }
    public Domain getDomain() { return domain; }
    public void setDomain(Domain d) { domain = d; }
    public List getPanelData() { return new ArrayList(); }
    public String dumpProblem() {
        return "problem " + getProblemNumber() + " refcode=" + refcode + " failing=" + failingSystem + " parts=" + parts;
    }
}
