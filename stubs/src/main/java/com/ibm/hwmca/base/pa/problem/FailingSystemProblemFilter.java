// Stand-in for the console's filter of the problems of one failing system.
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.problem.ProblemFilter;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.util.List;

public class FailingSystemProblemFilter implements ProblemFilter {
    private final PASystem system;
    public FailingSystemProblemFilter(PASystem system) { this.system = system; }
    public void filter(List returnList, List inputList) {
        for (Object o : inputList) {
            if (o instanceof CommonProblem && system.equals(((CommonProblem) o).getFailingSystem())) returnList.add(o);
        }
    }
}
