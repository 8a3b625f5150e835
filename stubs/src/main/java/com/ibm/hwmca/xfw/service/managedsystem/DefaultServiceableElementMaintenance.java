// Stand-in for the console's default maintenance interface of an element
// (com.ibm.hwmca.xfw.service.managedsystem.DefaultServiceableElementMaintenance): holds its element and data.
package com.ibm.hwmca.xfw.service.managedsystem;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;

import java.util.Map;

public class DefaultServiceableElementMaintenance implements ServiceableElementMaintenance {
    private Map userData;
    private ServiceableElement element;

    public void setUserData(Map userData) { this.userData = userData; }
    public Map getUserData() { return userData; }
    public void setServiceableElement(ServiceableElement element) { this.element = element; }
    public ServiceableElement getServiceableElement() { return element; }
}
