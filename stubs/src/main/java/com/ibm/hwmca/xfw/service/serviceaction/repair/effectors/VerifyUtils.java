// Stand-in for the console's verify helpers (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.VerifyUtils):
// a verify waits the given seconds for new problems; the stand-in's problem monitor reports none.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import java.util.Map;

public class VerifyUtils {
    public static void defaultVerify(Map userData) {
    }

    public static void defaultVerifyWithWait(Map userData, int seconds) {
    }
}
