// Stand-in for the console's I/O drawer identity record (com.ibm.hsc.client.PIIODrawerConfigIdDataBean).
package com.ibm.hsc.client;

import org.snia.wbem.cim.UnsignedInt16;

public class PIIODrawerConfigIdDataBean {
    public static final String[] ALL_KEYS = {"configId", "type", "model", "serial", "location_code"};
    private final String location;
    public int configId;
    public String type, model, serial;

    public PIIODrawerConfigIdDataBean(String location) {
        this.location = location;
    }

    public UnsignedInt16 getConfigId() { return new UnsignedInt16(configId); }
    public String getDrawerType() { return type; }
    public String getDrawerModel() { return model; }
    public String getDrawerSerialNum() { return serial; }
    public String getLoaction_code() { return location; }
}
