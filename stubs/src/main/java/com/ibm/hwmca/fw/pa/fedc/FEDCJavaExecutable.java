// Stand-in for the console's data-collection (FEDC) executable interface: built with a String, given the problem, run.
package com.ibm.hwmca.fw.pa.fedc;

import com.ibm.hwmca.fw.pa.problem.Problem;

public interface FEDCJavaExecutable extends Runnable {
    void setProblem(Problem problem);
}
