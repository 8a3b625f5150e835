// Stand-in for the console's description of a managed machine.
package com.ibm.hwmca.xfw.pa.system;

public class RemoteMachineSystem extends RemoteSystem {
    public RemoteMachineSystem() { }
    public RemoteMachineSystem(String type, String model, String serial) { super(type, model, serial); }
}
