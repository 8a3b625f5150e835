// Stand-in for the console's problem data collector executable; it collects nothing here.
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;

public class GetProblemData implements FEDCJavaExecutable {
    public GetProblemData(String arg) { }
    public void setProblem(Problem p) { }
    public void run() { }
}
