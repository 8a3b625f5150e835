// Stand-in for the console service framework's failure ServiceableElementMaintenanceException (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException).
package com.ibm.hwmca.fw.service.managedsystem;

public class ServiceableElementMaintenanceException extends Exception {
    public ServiceableElementMaintenanceException(String message) {
        super(message);
    }

    public ServiceableElementMaintenanceException(Throwable cause) {
        super(cause);
    }
}
