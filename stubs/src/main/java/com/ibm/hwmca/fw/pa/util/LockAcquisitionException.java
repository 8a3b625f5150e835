// Stand-in for the console's exception: an arbitration lock could not be had.
package com.ibm.hwmca.fw.pa.util;

public class LockAcquisitionException extends Exception {
    public LockAcquisitionException() { }
}
