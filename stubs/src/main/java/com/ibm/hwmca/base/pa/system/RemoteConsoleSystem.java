// Stand-in for the console's description of another console.
package com.ibm.hwmca.base.pa.system;

import com.ibm.hwmca.xfw.pa.system.RemoteSystem;

public class RemoteConsoleSystem extends RemoteSystem {
    public RemoteConsoleSystem(String type, String model, String serial) { super(type, model, serial); }
}
