// Stand-in for the console's record of a failed link between two systems.
package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.fw.pa.system.PASystem;

public class SurveillanceLinkFailure implements java.io.Serializable {
    private final PASystem a, b;
    private final int reason;
    public SurveillanceLinkFailure(PASystem a, PASystem b, int reason) { this.a = a; this.b = b; this.reason = reason; }
    public PASystem getEndPointA() { return a; }
    public PASystem getEndPointB() { return b; }
    public int getReason() { return reason; }
}
