// Stand-in for the console's exception: a problem could not be closed.
package com.ibm.hwmca.fw.pa.problem;

public class ProblemClosingException extends Exception {
    public ProblemClosingException() { }
    public ProblemClosingException(String s) { super(s); }
}
