// Stand-in for the console's problem factory interface: the framework asks it for a new problem.
package com.ibm.hwmca.fw.pa.problem;

import com.ibm.hwmca.fw.HException;

public interface ProblemFactory {
    Problem createProblem(Object contextObj) throws HException;
    Problem createProblem(Object contextObj, String type) throws HException;
    boolean isTypeSupported(String type);
    String[] typesSupported();
}
