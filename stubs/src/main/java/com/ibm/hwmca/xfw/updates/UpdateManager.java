// Stand-in for the console's code level manager: the console's code streams.
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.base.updates.ECStream;
import java.util.ArrayList;
import java.util.List;

public class UpdateManager {
    private static final UpdateManager m = new UpdateManager();
    public static UpdateManager getUpdateManager() { return m; }
    public List getTowerUpdateableComponents() {
        List l = new ArrayList();
        l.add(new ECStream("LinuxOS", System.getProperty("hmc.ec", "N00000"), 1));
        return l;
    }
}
