// Stand-in for the console's problem verification filter (com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter):
// test sorts the problems the monitor detected while a problem is repaired; a plug-in's filter overrides it.
package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;

import java.util.Map;

public class ProblemVerificationFilter {
    public void test(Problem problem, ProblemMonitor monitor, Map serviceData) throws VerifyException {}
}
