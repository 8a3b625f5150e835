// Stand-in for the console's problem-monitor factory interface (com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory).
package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

public interface ProblemMonitorFactory {
    ProblemMonitor create(Map userData);
}
