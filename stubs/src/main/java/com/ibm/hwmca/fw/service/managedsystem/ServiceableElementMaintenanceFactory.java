// Stand-in for the console's serviceable-element factory interface
// (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceFactory): a plug-in creates the
// serviceable element of a part from its properties.
package com.ibm.hwmca.fw.service.managedsystem;

import java.util.Map;

public interface ServiceableElementMaintenanceFactory {
    Object create(Object element, Map properties) throws Exception;
}
