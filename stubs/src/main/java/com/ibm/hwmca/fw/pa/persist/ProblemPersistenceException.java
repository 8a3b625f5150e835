// Stand-in for the console's exception: a problem could not be stored.
package com.ibm.hwmca.fw.pa.persist;

public class ProblemPersistenceException extends RuntimeException {
    public ProblemPersistenceException() { }
    public ProblemPersistenceException(String s) { super(s); }
}
