// Stand-in for the console's duplicate filter: of the given problems, the open ones with the set
// problem's refcode are its duplicates.
package com.ibm.hsc.ccfw.pa.problem;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.util.List;

public class PIDuplicateProblemFilter implements ProblemFilter {
    private Problem problem;
    public void setProblem(Problem p) { problem = p; }
    public Problem getProblem() { return problem; }
    public void filter(List duplicates, List problems) {
        if (!(problem instanceof CommonProblem) || problems == null) return;
        String rc = ((CommonProblem) problem).getRefcode();
        for (Object o : problems) {
            if (o != problem && o instanceof CommonProblem && ((CommonProblem) o).getProblemState() == 1
                    && rc != null && rc.equals(((CommonProblem) o).getRefcode()) && !duplicates.contains(o)) {
                duplicates.add(o);
            }
        }
    }
}
