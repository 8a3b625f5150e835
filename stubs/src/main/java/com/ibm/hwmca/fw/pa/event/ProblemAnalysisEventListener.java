// Stand-in for the console's analysis-routine interface: the framework hands each event to analyze().
package com.ibm.hwmca.fw.pa.event;

public interface ProblemAnalysisEventListener extends java.util.EventListener {
    void analyze(ProblemAnalysisEvent event);
}
