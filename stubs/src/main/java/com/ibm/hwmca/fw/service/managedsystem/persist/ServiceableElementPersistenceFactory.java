// Stand-in for the console's element persistence factory interface
// (com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceFactory).
package com.ibm.hwmca.fw.service.managedsystem.persist;

public interface ServiceableElementPersistenceFactory {
    ServiceableElementPersistence create(String name) throws ServiceableElementPersistenceException;
}
