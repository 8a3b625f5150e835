// Stand-in for com.ibm.ui.framework.IllegalUserDataException: a data bean refuses a value the user entered.
package com.ibm.ui.framework;

public class IllegalUserDataException extends RuntimeException {
    public IllegalUserDataException() {}
    public IllegalUserDataException(String msg) { super(msg); }
}
