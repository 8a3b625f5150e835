// Stand-in for the console's platform problem: EED files, FEDC key, notification, PMH, partition,
// trap data, note log and data sets on top of CommonProblem. Values are held and handed back.
package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.base.pa.fedc.ConsoleFEDCKey;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.fru.CommonFruList;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds problem values in fields and hands them back unchanged; the list getters return the live
 * lists, so callers that add to them change this problem.
 */
public class PIProblem extends CommonProblem implements java.io.Serializable {
    private String eed, eedFilename, partitionName, partitionID, partitionHostName, partitionOSType;
    private String symptomString, eventSeverity, trapKey, trapEnterpriseID;
    private ConsoleFEDCKey fedcKey;
    private LocalizableText notificationType, notificationStatus;
    private boolean origNotifyCustomer, notifyCustomerSet, storageRequest;
    private short trapCode;
    private Map trapData;
    private String[] pmrNotelog;
    private ArrayList mmXmlNoteLogArr;
    private final ProblemData problemData = new ProblemData();
    private final List problemDataSet = new ArrayList();
    private final List fruLists = new ArrayList();
    private final List supportingSurvInfo = new ArrayList();
    private boolean customerNotifyAttempted, emailSuccessful, snmpSuccessful;

    /** What getPersistentData hands back: the problem itself. */
    static class State implements PersistentData {
        final PIProblem problem;
        State(PIProblem p) { problem = p; }
    }

    public PIProblem(String description) { super(description); }
    /**
     * Rebuilds from a State by copying only the description of the problem it wraps; every other
     * field starts empty, and any other PersistentData gives a ClassCastException.
     */
    public PIProblem(PersistentData state) {
        super(((State) state).problem.getDescription());
    }
    public PersistentData getPersistentData() { return new State(this); }

    public String getEED() { return eed; }
    public void setEED(String s) { eed = s; }
    public void setEEDFilename(String s) { eedFilename = s; }
    public String getEEDFilename() { return eedFilename; }
    public ConsoleFEDCKey getFEDCKey() { return fedcKey; }
    public void setFEDCKey(ConsoleFEDCKey k) { fedcKey = k; }
    public LocalizableText getNotificationType() { return notificationType; }
    public void setNotificationType(LocalizableText t) { notificationType = t; }
    public LocalizableText getNotificationStatus() { return notificationStatus; }
    public void setNotificationStatus(LocalizableText t) { notificationStatus = t; }
    /**
     * Only the first call records origNotifyCustomer; later calls change the notify flag but not
     * the original.
     */
    public void setNotifyCustomer(boolean b) {
        if (!notifyCustomerSet) { origNotifyCustomer = b; notifyCustomerSet = true; }
        super.setNotifyCustomer(b);
    }
    public boolean isOrigNotifyCustomer() { return origNotifyCustomer; }
    public String getPartitionName() { return partitionName; }
    public void setPartitionName(String s) { partitionName = s; }
    public String getPartitionID() { return partitionID; }
    public void setPartitionID(String s) { partitionID = s; }
    public String getPartitionHostName() { return partitionHostName; }
    public String getPartitionOSType() { return partitionOSType; }
    public String getSymptomString() { return symptomString; }
    public String getEventSeverity() { return eventSeverity; }
    public ProblemData getProblemData() { return problemData; }
    public List getProblemDataSet() { return problemDataSet; }
    public void addProblemDataSet(Object descriptor) { problemDataSet.add(descriptor); }
    public void addFruList(CommonFruList l) { fruLists.add(l); }
    public void removeFruList() { fruLists.clear(); }
    public List getFruLists() { return fruLists; }
    public Map getTrapData() { return trapData; }
    public void setTrapData(Map m) { trapData = m; }
    public short getTrapCode() { return trapCode; }
    public void setTrapCode(short c) { trapCode = c; }
    public String getTrapKey() { return trapKey; }
    public void setTrapKey(String k) { trapKey = k; }
    public String getTrapEnterpriseID() { return trapEnterpriseID; }
    public void setTrapEnterpriseID(String s) { trapEnterpriseID = s; }
    public void setStorageRequest(boolean b) { storageRequest = b; }
    public String[] getPmrNotelog() { return pmrNotelog; }
    public void setPmrNoteLog(String[] s) { pmrNotelog = s; }
    public ArrayList getMMXmlNoteLogArr() { return mmXmlNoteLogArr; }
    public void setMMXmlNoteLogArr(ArrayList a) { mmXmlNoteLogArr = a; }
    public List getSupportingSurvInfo() { return supportingSurvInfo; }
    public boolean isCustomerNotifyAttempted() { return customerNotifyAttempted; }
    public void setCustomerNotifyAttempted(boolean b) { customerNotifyAttempted = b; }
    public boolean isEmailSuccessful() { return emailSuccessful; }
    public void setEmailSuccessful(boolean b) { emailSuccessful = b; }
    public boolean isSNMPSuccessful() { return snmpSuccessful; }
    public void setSNMPSuccessful(boolean b) { snmpSuccessful = b; }
}
