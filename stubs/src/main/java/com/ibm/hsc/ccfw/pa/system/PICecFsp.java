// Stand-in for the console's description of a managed CEC (its service processor), with the machine
// (storage facility) it belongs to.
package com.ibm.hsc.ccfw.pa.system;

import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;

public class PICecFsp extends RemoteMachineSystem {
    private String parentModelType, parentSerial;
    public PICecFsp() { }
    public PICecFsp(String type, String model, String serial, String parentModelType, String parentSerial) {
        super(type, model, serial);
        this.parentModelType = parentModelType;
        this.parentSerial = parentSerial;
    }
    public String getParentSystemModelType() { return parentModelType; }
    public String getParentSystemSerial() { return parentSerial; }
}
