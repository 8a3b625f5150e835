// Stand-in for the console's part (FRU) of a problem: name, part number, description, locations.
package com.ibm.hwmca.xfw.pa.fru;

import java.util.ArrayList;
import java.util.List;

public class CommonPaFru implements java.io.Serializable {
    private String name, partNumber, description, serialNumber;
    private ArrayList locationList = new ArrayList();
    public String getName() { return name; }
    public void setName(String s) { name = s; }
    public String getPartNumber() { return partNumber; }
    public void setPartNumber(String s) { partNumber = s; }
    public String getDescription() { return description; }
    public void setDescription(String s) { description = s; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String s) { serialNumber = s; }
    public ArrayList getLocationList() { return locationList; }
    public List get_locationList() { return locationList; }
    public void set_locationList(List l) { locationList = l == null ? new ArrayList() : new ArrayList(l); }
    public void addLocation(String loc) { locationList.add(loc); }
    public String getLocation() { return locationList.isEmpty() ? null : (String) locationList.get(0); }
    public String toString() { return name + " " + partNumber + " " + locationList; }
}
