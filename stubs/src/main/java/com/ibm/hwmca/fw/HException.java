// Stand-in for the console's general exception.
package com.ibm.hwmca.fw;

public class HException extends Exception {
    public HException(String s) { super(s); }
    public HException(HException e) { super(e); }
}
