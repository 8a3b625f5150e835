// Stand-in for the console's configuration of one managed system
// (com.ibm.hwmca.fw.service.managedsystem.config.ManagedSystemConfigData).
package com.ibm.hwmca.fw.service.managedsystem.config;

public class ManagedSystemConfigData {
    private final String type, model, serial;

    public ManagedSystemConfigData(String type, String model, String serial) {
        this.type = type;
        this.model = model;
        this.serial = serial;
    }

    public String getType() { return type; }
    public String getModel() { return model; }
    public String getSerial() { return serial; }
}
