// Stand-in for the console's exception: problem persistence not ready.
package com.ibm.hwmca.fw.pa.persist;

public class PersistenceNotInitializedException extends RuntimeException {
    public PersistenceNotInitializedException() { }
    public PersistenceNotInitializedException(String s) { super(s); }
}
