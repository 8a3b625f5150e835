// Stand-in for the console framework's com.ibm.hwmca.fw.managed.ManagedObjectManager: the inventory of the
// systems (CECs, frames) this console manages. The console stand-in reads them from console/managed.txt.
package com.ibm.hwmca.fw.managed;

import com.ibm.hsc.ccfw.mom.PICec;
import com.ibm.hsc.ccfw.mom.PIFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Set;

public class ManagedObjectManager {
    private static ManagedObjectManager manager;
    private final Set objects = new LinkedHashSet();

    /** Lines "PICec|PIFrame name type model serial"; # starts a comment. */
    private ManagedObjectManager() {
        InputStream in = ManagedObjectManager.class.getResourceAsStream("/console/managed.txt");
        if (in == null) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = r.readLine()) != null;) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 5 || f[0].startsWith("#")) continue;
                if (f[0].equals("PICec")) objects.add(new PICec(f[1], f[2], f[3], f[4]));
                else if (f[0].equals("PIFrame")) objects.add(new PIFrame(f[1], f[2], f[3], f[4]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("console/managed.txt: " + e);
        }
    }

    public static synchronized ManagedObjectManager getManagedObjectManager() {
        if (manager == null) manager = new ManagedObjectManager();
        return manager;
    }

    /** The managed objects of the given type. */
    public Set getInventory(ClassId type) {
        Set result = new LinkedHashSet();
        for (Object o : objects) {
            if (new ClassId(o.getClass()).equals(type)) result.add(o);
        }
        return result;
    }
}
