// Stand-in for the console service framework's service-lock failure (com.ibm.hwmca.fw.service.managedsystem.LockingException).
package com.ibm.hwmca.fw.service.managedsystem;

public class LockingException extends Exception {
    public LockingException(String message) {
        super(message);
    }

    public LockingException(Throwable cause) {
        super(cause);
    }
}
