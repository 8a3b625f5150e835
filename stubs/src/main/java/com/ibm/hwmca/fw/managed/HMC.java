// Stand-in for the console's description of itself (machine type, model, serial), set by the console start.
package com.ibm.hwmca.fw.managed;

public class HMC {
    private static final HMC hmc = new HMC();
    private String type = System.getProperty("hmc.type", "7310"), model = System.getProperty("hmc.model", "CR2"),
            serial = System.getProperty("hmc.serial", "HMC0001");
    public static HMC getHMC() { return hmc; }
    public String getMachineType() { return type; }
    public String getMachineModel() { return model; }
    public String getMachineSerial() { return serial; }
}
