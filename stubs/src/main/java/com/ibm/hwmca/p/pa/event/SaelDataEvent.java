// Stand-in for the console's service-action event log entry handed to analysis: refcode, partition,
// priority, reporting CEC (cecMT/cecMS) and the raw notification text.
package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;

public class SaelDataEvent extends DistributedDataEvent {
    public String cecMT;
    public String cecMS;
    private String refcode, partitionName, serviceData;
    private int priority;
    private String firstReportedTime;
    private byte[] raw;
    private PASystem failingEnclosureSystem;

    public SaelDataEvent(Object source) { super(source); }
    public SaelDataEvent(Object source, String serviceData) { super(source); this.serviceData = serviceData; }
    public String getRefcode() { return refcode; }
    public void setRefcode(String s) { refcode = s; }
    public String getPartitionName() { return partitionName; }
    public void setPartitionName(String s) { partitionName = s; }
    public int getPriority() { return priority; }
    public void setPriority(int p) { priority = p; }
    public PASystem getFailingEnclosureSystem() { return failingEnclosureSystem; }
    public void setFailingEnclosureSystem(PASystem s) { failingEnclosureSystem = s; }
    public String getSaelNotificationString() { return serviceData; }
    /** The time the partition logged the event, as the partition wrote it. */
    public String getSaelFirstReportedTime() { return firstReportedTime; }
    public void setSaelFirstReportedTime(String t) { firstReportedTime = t; }
    /** The raw event as the partition sent it. */
    public void setData(byte[] raw) { this.raw = raw; }
}
