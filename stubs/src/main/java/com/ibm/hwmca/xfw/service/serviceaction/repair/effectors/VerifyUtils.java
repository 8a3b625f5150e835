// Stand-in for the console's verify helpers (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.VerifyUtils):
// a verify fails with the problems the service action's problem monitor (PROBLEM_MONITOR) detected; while a
// problem (PROBLEM) is repaired, the verification filter of the managed system's ProblemVerificationFilterFactory
// sorts them (duplicate, related, unrelated), else they are unrelated.
// The stand-in's monitor hears of problems as they are opened, so it need not wait the seconds given.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilterFactory;

import java.util.List;
import java.util.Map;

public class VerifyUtils {
    public static void defaultVerify(Map userData) throws VerifyException {
        ProblemMonitor monitor = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
        List problems = monitor == null ? null : monitor.getDetectedProblems();
        if (problems == null || problems.isEmpty()) return;
        Problem problem = (Problem) userData.get("PROBLEM");
        if (problem != null) {
            try {
                ((ProblemVerificationFilterFactory) ((ManagedSystem) userData.get("MANAGED_SYSTEM"))
                        .getFactory("ProblemVerificationFilterFactory")).create(userData).test(problem, monitor, userData);
            } catch (VerifyException e) {
                throw e;
            } catch (Exception e) {
                throw new VerifyException(e);
            }
            return;
        }
        VerifyException e = new VerifyException("problems detected: " + problems.size());
        for (int i = 0; i < problems.size(); i++) e.addUnrelatedProblem(((Object[]) problems.get(i))[0]);
        throw e;
    }

    public static void defaultVerifyWithWait(Map userData, int seconds) throws VerifyException {
        defaultVerify(userData);
    }
}
