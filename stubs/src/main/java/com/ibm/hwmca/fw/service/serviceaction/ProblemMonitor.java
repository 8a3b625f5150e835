// Stand-in for the console's problem monitor of a service action (com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor):
// collects the problems opened while the action runs.
package com.ibm.hwmca.fw.service.serviceaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemMonitor {
    protected final List detected = new ArrayList();

    public void init(Map userData) {}
    public void start() {}
    public void stop() {}
    public List getDetectedProblems() { return detected; }
}
