// Stand-in for the console's element persistence failure
// (com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceException).
package com.ibm.hwmca.fw.service.managedsystem.persist;

public class ServiceableElementPersistenceException extends Exception {
    public ServiceableElementPersistenceException(String message) {
        super(message);
    }
}
