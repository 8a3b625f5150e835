// Stand-in for the console's domain manager: keeps the domains the framework built, by id and by class name.
package com.ibm.hwmca.fw.domain;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DomainManager {
    private static DomainManager dm = new DomainManager();
    private final Map<DomainIdentifier, Domain> byId = new LinkedHashMap<DomainIdentifier, Domain>();

    public static DomainManager getDomainManager() { return dm; }
    public static void reset() { dm = new DomainManager(); }

    public synchronized void add(Domain d) { byId.put(d.getDomainId(), d); }
    public synchronized void remove(Domain d) { byId.remove(d.getDomainId()); }
    public synchronized Domain get(DomainIdentifier id) { return id == null ? null : byId.get(id); }
    /** The domains whose class is (or extends) the named class. */
    public synchronized Set getDomains(String className) {
        Set out = new LinkedHashSet();
        for (Domain d : byId.values()) {
            for (Class c = d.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(className)) { out.add(d); break; }
            }
        }
        return out;
    }
}
