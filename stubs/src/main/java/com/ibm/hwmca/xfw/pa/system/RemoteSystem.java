// Stand-in for the console's description of a system other than this console.
package com.ibm.hwmca.xfw.pa.system;

import com.ibm.hwmca.fw.pa.system.PASystem;

public class RemoteSystem extends PASystem {
    public RemoteSystem() { }
    public RemoteSystem(String type, String model, String serial) { super(type, model, serial); }
}
