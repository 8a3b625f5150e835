// Stand-in for the console's element persistence (com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistence).
package com.ibm.hwmca.fw.service.managedsystem.persist;

public class ServiceableElementPersistence {
}
