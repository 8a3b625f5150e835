// Stand-in for the console's serviceable element (com.ibm.hwmca.fw.service.managedsystem.ServiceableElement):
// a part of a managed system the repair flow acts on, with its properties (LOCATION ...). The levels of
// a repair are hooks a plug-in's element overrides; here they do nothing.
package com.ibm.hwmca.fw.service.managedsystem;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceableElement {
    private Map properties = new HashMap();

    public Map getProperties() { return properties; }
    public void setProperties(Map properties) { this.properties = properties; }
    public Object getProperty(String key) { return properties.get(key); }

    public void prepare(Map userData) throws ServiceableElementException {}
    public void applicationLevelDeactivate(Map userData) throws DeactivateException {}
    public void systemLevelDeactivate(Map userData) throws DeactivateException {}
    public void elementLevelDeactivate(Map userData) throws DeactivateException {}
    public void elementLevelActivate(Map userData) throws ActivateException {}
    public void systemLevelActivate(Map userData) throws ActivateException {}
    public void applicationLevelActivate(Map userData) throws ActivateException {}
    public void elementLevelVerify(Map userData) throws VerifyException {}
    public void systemLevelVerify(Map userData) throws VerifyException {}
    public void applicationLevelVerify(Map userData) throws VerifyException {}

    public String toString() { return getClass().getName() + properties; }
}
