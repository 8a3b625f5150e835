// Stand-in for the console's system (machine) description: type, model, serial, name, domain, IP addresses.
package com.ibm.hwmca.fw.pa.system;

import java.util.ArrayList;

public class PASystem implements java.io.Serializable {
    private String machineType = "", machineModel = "", machineSerial = "";
    private String systemName;
    private Object domainId;
    private final ArrayList<String> ipAddrList = new ArrayList<String>();

    public PASystem() { }
    public PASystem(String type, String model, String serial) {
        machineType = type; machineModel = model; machineSerial = serial;
    }
    /** type-model/serial */
    public String getMTMS() { return machineType + "-" + machineModel + "/" + machineSerial; }
    public String getMachineType() { return machineType; }
    public String getMachineModel() { return machineModel; }
    public String getMachineSerial() { return machineSerial; }
    public void setMachineType(String s) { machineType = s; }
    public void setMachineModel(String s) { machineModel = s; }
    public void setMachineSerial(String s) { machineSerial = s; }
    public String getSystemName() { return systemName != null ? systemName : getMTMS(); }
    public void setSystemName(String s) { systemName = s; }
    public String getMOSystemName() { return getSystemName(); }
    public Object getDomainId() { return domainId; }
    public void setDomainId(Object d) { domainId = d; }
    public ArrayList<String> getIPAddrList() { return ipAddrList; }
    public void addIPAddr(String ip) { ipAddrList.add(ip); }
    public String toString() { return getMTMS(); }
    public boolean equals(Object o) { return o instanceof PASystem && ((PASystem) o).getMTMS().equals(getMTMS()); }
    public int hashCode() { return getMTMS().hashCode(); }
}
