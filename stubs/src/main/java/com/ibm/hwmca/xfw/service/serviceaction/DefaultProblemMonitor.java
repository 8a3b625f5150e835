// Stand-in for the console's default problem monitor (com.ibm.hwmca.xfw.service.serviceaction.DefaultProblemMonitor).
package com.ibm.hwmca.xfw.service.serviceaction;

import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;

public class DefaultProblemMonitor extends ProblemMonitor {
}
