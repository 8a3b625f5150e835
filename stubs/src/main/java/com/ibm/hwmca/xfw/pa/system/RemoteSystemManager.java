// Stand-in for the console's list of known systems: the live ones (given by the console start) and those added.
package com.ibm.hwmca.xfw.pa.system;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RemoteSystemManager {
    private static RemoteSystemManager rsm = new RemoteSystemManager();
    private final List known = new ArrayList();

    public static RemoteSystemManager getRemoteSystemManager() { return rsm; }
    public static void reset() { rsm = new RemoteSystemManager(); }

    public synchronized void addKnownSystem(Object system) {
        if (!known.contains(system)) known.add(system);
    }
    /** The known systems of the given class. */
    public synchronized Set getLiveSystems(Class c) {
        Set out = new LinkedHashSet();
        for (Object o : known) if (c.isInstance(o)) out.add(o);
        return out;
    }
}
