// Stand-in for the console's platform error log (PEL) event handed to analysis.
package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;

/**
 * Holds refcode, service data and failing enclosure; first reported time starts as the
 * construction time in epoch milliseconds.
 */
public class PelDataEvent extends DistributedDataEvent {
    private String refcode, serviceData;
    private long firstReportedTime = System.currentTimeMillis();
    private PASystem failingEnclosureSystem;

    public PelDataEvent(Object source) { super(source); }
    public PelDataEvent(Object source, String serviceData) { super(source); this.serviceData = serviceData; }
    public String getRefcode() { return refcode; }
    public void setRefcode(String s) { refcode = s; }
    public long getFirstReportedTime() { return firstReportedTime; }
    public void setFirstReportedTime(long t) { firstReportedTime = t; }
    public PASystem getFailingEnclosureSystem() { return failingEnclosureSystem; }
    public void setFailingEnclosureSystem(PASystem s) { failingEnclosureSystem = s; }
    public String toString() { return "PEL " + refcode + " " + serviceData; }
}
