// Stand-in for the console service framework's failure of a serviceable element
// (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException).
package com.ibm.hwmca.fw.service.managedsystem;

public class ServiceableElementException extends Exception {
    public ServiceableElementException(String message) {
        super(message);
    }

    public ServiceableElementException(Throwable cause) {
        super(cause);
    }
}
