// Stand-in for the console's problem-analysis event base class.
package com.ibm.hwmca.fw.pa.event;

public class ProblemAnalysisEvent extends java.util.EventObject {
    public ProblemAnalysisEvent(Object source) {
        super(source == null ? "" : source);
    }
}
