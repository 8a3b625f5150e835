// Stand-in for the console service framework's failure IdentifyException (com.ibm.hwmca.fw.service.managedsystem.IdentifyException).
package com.ibm.hwmca.fw.service.managedsystem;

public class IdentifyException extends ServiceableElementException {
    public IdentifyException(String message) {
        super(message);
    }

    public IdentifyException(Throwable cause) {
        super(cause);
    }
}
