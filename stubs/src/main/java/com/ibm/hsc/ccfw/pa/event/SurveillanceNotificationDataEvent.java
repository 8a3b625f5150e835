// Stand-in for the console's surveillance event: a link between two systems failed, with the SRC of the failure.
package com.ibm.hsc.ccfw.pa.event;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;

public class SurveillanceNotificationDataEvent extends DistributedDataEvent {
    private final PASystem a, b;
    private String refcode;
    public SurveillanceNotificationDataEvent(Object source, PASystem a, PASystem b) { super(source); this.a = a; this.b = b; }
    public PASystem getEndPointA() { return a; }
    public PASystem getEndPointB() { return b; }
    public String getRefcode() { return refcode; }
    public void setRefcode(String r) { refcode = r; }
    public void toXML(StringBuffer buf) {
        buf.append("<EndPointA>").append(a).append("</EndPointA>\n<EndPointB>").append(b).append("</EndPointB>\n");
    }
}
