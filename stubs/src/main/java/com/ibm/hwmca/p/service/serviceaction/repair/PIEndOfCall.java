// Stand-in for the console's end-of-call step of a repair (com.ibm.hwmca.p.service.serviceaction.repair.PIEndOfCall).
package com.ibm.hwmca.p.service.serviceaction.repair;

import java.util.Map;

public class PIEndOfCall {
    public static void endOfCallProcessing(Map userData) {
    }
}
