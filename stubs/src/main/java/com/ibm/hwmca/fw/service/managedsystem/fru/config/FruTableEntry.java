// Stand-in for one row of the console's FRU table (com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry):
// the part id (CCIN), its description, the location suffix in its enclosure, the class that services it.
package com.ibm.hwmca.fw.service.managedsystem.fru.config;

import java.util.HashMap;
import java.util.Map;

public class FruTableEntry {
    private Object classData, desc, hasLED, locationSuffix;
    private String id;
    private Map properties = new HashMap();

    public Object getClassData() { return classData; }
    public void setClassData(Object o) { classData = o; }
    public String getId() { return id; }
    public void setId(String s) { id = s; }
    public String getDesc() { return desc == null ? null : desc.toString(); }
    public Object getLocalizableDesc() { return desc; }
    public void setDesc(Object o) { desc = o; }
    public Object getHasLED() { return hasLED; }
    public void setHasLED(Object o) { hasLED = o; }
    public Map getProperties() { return properties; }
    public void setProperties(Map m) { properties = m; }
    public Object getLocationSuffix() { return locationSuffix; }
    public void setLocationSuffix(Object o) { locationSuffix = o; }
}
