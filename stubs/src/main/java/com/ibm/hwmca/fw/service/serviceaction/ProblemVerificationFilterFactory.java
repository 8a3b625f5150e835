// Stand-in for the console's verification-filter factory interface
// (com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilterFactory).
package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

public interface ProblemVerificationFilterFactory {
    ProblemVerificationFilter create(Map userData);
}
