// Stand-in for the console's verify helpers (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.VerifyUtils):
// a verify fails with the problems the service action's problem monitor (PROBLEM_MONITOR) detected.
// The stand-in's monitor hears of problems as they are opened, so it need not wait the seconds given.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;

import java.util.List;
import java.util.Map;

public class VerifyUtils {
    public static void defaultVerify(Map userData) throws VerifyException {
        ProblemMonitor monitor = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
        List problems = monitor == null ? null : monitor.getDetectedProblems();
        if (problems != null && !problems.isEmpty()) {
            VerifyException e = new VerifyException("problems detected: " + problems);
            for (int i = 0; i < problems.size(); i++) e.addUnrelatedProblem(problems.get(i));
            throw e;
        }
    }

    public static void defaultVerifyWithWait(Map userData, int seconds) throws VerifyException {
        defaultVerify(userData);
    }
}
