// Stand-in for the console's incident pool: the incidents analysed together for one reported event.
package com.ibm.hwmca.fw.pa.incident;

import java.util.ArrayList;
import java.util.Iterator;

public class IncidentPool {
    private final ArrayList list = new ArrayList();
    public synchronized void add(Object incident) { if (!list.contains(incident)) list.add(incident); }
    public synchronized void remove(Object incident) { list.remove(incident); }
    public synchronized boolean contains(Object incident) { return list.contains(incident); }
    public synchronized void clear() { list.clear(); }
    public synchronized int size() { return list.size(); }
    public synchronized Iterator iterator() { return new ArrayList(list).iterator(); }
}
