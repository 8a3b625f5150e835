// Stand-in for the console service framework's failure ActivateException (com.ibm.hwmca.fw.service.managedsystem.ActivateException).
package com.ibm.hwmca.fw.service.managedsystem;

public class ActivateException extends ServiceableElementException {
    public ActivateException(String message) {
        super(message);
    }

    public ActivateException(Throwable cause) {
        super(cause);
    }
}
