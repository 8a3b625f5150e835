// Stand-in for the console's serviceable-element factory interface
// (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceFactory): a plug-in creates the
// maintenance interface of an element from its data.
package com.ibm.hwmca.fw.service.managedsystem;

import java.util.Map;

public interface ServiceableElementMaintenanceFactory {
    ServiceableElementMaintenance create(ServiceableElement element, Map data) throws ServiceableElementMaintenanceException;
}
