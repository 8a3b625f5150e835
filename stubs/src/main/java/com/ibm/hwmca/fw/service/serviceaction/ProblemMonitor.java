// Stand-in for the console's problem monitor of a service action (com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor):
// while started, it collects the problems the problem manager opens, each as {problem, Boolean.TRUE (an opened problem)}.
package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemMonitor {
    protected final List detected = new ArrayList();
    private final PropertyChangeListener opened = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (ProblemManager.OPEN.equals(e.getPropertyName())) detected.add(new Object[] {e.getOldValue(), Boolean.TRUE});
        }
    };

    public void init(Map userData) {}
    public void start() { ProblemManager.getProblemManager().addPropertyChangeListener(opened); }
    public void stop() { ProblemManager.getProblemManager().removePropertyChangeListener(opened); }
    public List getDetectedProblems() { return detected; }
}
