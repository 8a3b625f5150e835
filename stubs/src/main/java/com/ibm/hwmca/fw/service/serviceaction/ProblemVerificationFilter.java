// Stand-in for the console's problem verification filter (com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter).
package com.ibm.hwmca.fw.service.serviceaction;

public class ProblemVerificationFilter {
}
