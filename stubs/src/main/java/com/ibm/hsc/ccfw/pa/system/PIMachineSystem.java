// Stand-in for the console's description of a managed machine (a CEC) as an end point of a surveillance link.
package com.ibm.hsc.ccfw.pa.system;

import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;

public class PIMachineSystem extends RemoteMachineSystem {
    public PIMachineSystem(String type, String model, String serial) { super(type, model, serial); }
}
