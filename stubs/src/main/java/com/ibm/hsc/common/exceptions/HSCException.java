// Stand-in for the console's exception.
package com.ibm.hsc.common.exceptions;

public class HSCException extends Exception {
    public HSCException(String s) { super(s); }
}
