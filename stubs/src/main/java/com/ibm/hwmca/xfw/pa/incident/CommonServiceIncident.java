// Stand-in for the console's incident: one problem under analysis, with its priority and time.
package com.ibm.hwmca.xfw.pa.incident;

import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.util.Date;

public class CommonServiceIncident {
    private final CommonProblem problem;
    private int priority;
    private final Date timestamp = new Date();
    public CommonServiceIncident(CommonProblem problem, int priority) { this.problem = problem; this.priority = priority; }
    public CommonProblem getProblem() { return problem; }
    public int getPriority() { return priority; }
    public Date getTimestamp() { return timestamp; }
    public boolean isAssociate() { return problem.isAssociate(); }
}
