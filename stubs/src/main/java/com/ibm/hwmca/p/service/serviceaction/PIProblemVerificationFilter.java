// Stand-in for the console's problem verification filter of this machine family
// (com.ibm.hwmca.p.service.serviceaction.PIProblemVerificationFilter): a problem is a duplicate of
// another when both have the same reference code.
package com.ibm.hwmca.p.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

public class PIProblemVerificationFilter extends ProblemVerificationFilter {
    protected boolean isDuplicateProblem(CommonProblem a, CommonProblem b) {
        return a.getRefcode() != null && a.getRefcode().equals(b.getRefcode());
    }
}
