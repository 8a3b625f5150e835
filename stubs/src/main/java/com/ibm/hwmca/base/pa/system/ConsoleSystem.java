// Stand-in for the console's description of this console as a system.
package com.ibm.hwmca.base.pa.system;

import com.ibm.hwmca.xfw.pa.system.RemoteSystem;

public class ConsoleSystem extends RemoteSystem {
    public ConsoleSystem(String type, String model, String serial) { super(type, model, serial); }
}
