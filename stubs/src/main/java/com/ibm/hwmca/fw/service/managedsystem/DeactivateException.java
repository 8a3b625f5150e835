// Stand-in for the console service framework's failure DeactivateException (com.ibm.hwmca.fw.service.managedsystem.DeactivateException).
package com.ibm.hwmca.fw.service.managedsystem;

public class DeactivateException extends ServiceableElementException {
    public DeactivateException(String message) {
        super(message);
    }

    public DeactivateException(Throwable cause) {
        super(cause);
    }
}
