// Stand-in for the console's managed-object class com.ibm.hsc.ccfw.mom.PICec: a CEC the console manages.
package com.ibm.hsc.ccfw.mom;

public class PICec {
    private final String name, machineType, model, serialNumber;

    public PICec(String name, String machineType, String model, String serialNumber) {
        this.name = name;
        this.machineType = machineType;
        this.model = model;
        this.serialNumber = serialNumber;
    }

    public String getName() { return name; }
    public String getMachineType() { return machineType; }
    public String getModel() { return model; }
    public String getSerialNumber() { return serialNumber; }
}
