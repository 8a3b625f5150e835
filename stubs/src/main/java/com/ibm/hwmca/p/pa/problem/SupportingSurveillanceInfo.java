// Stand-in for the console's surveillance detail of a problem: the two ends of a failed link.
package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.fw.pa.system.PASystem;

public class SupportingSurveillanceInfo implements java.io.Serializable {
    private final PASystem a, b;
    public SupportingSurveillanceInfo(PASystem a, PASystem b) { this.a = a; this.b = b; }
    public PASystem getEndPointA() { return a; }
    public PASystem getEndPointB() { return b; }
}
