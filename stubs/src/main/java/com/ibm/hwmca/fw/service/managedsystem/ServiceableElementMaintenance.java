// Stand-in for the console's maintenance interface of an element
// (com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance).
package com.ibm.hwmca.fw.service.managedsystem;

public interface ServiceableElementMaintenance {
}
