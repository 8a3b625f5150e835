// Stand-in for the console's exception: an object could not be stored or restored.
package com.ibm.hwmca.fw.persist;

public class PersistenceException extends Exception {
    public PersistenceException() { }
    public PersistenceException(String s) { super(s); }
}
