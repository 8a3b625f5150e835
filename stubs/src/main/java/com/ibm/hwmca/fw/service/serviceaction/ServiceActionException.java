// Stand-in for the console's service-action failure (com.ibm.hwmca.fw.service.serviceaction.ServiceActionException).
package com.ibm.hwmca.fw.service.serviceaction;

public class ServiceActionException extends Exception {
    public ServiceActionException(String message) {
        super(message);
    }

    public ServiceActionException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
