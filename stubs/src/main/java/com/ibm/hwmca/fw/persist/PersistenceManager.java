// Stand-in for the console's persistence manager: the contained form of an object is the object itself.
package com.ibm.hwmca.fw.persist;

public class PersistenceManager {
    private static final PersistenceManager pm = new PersistenceManager();
    public static PersistenceManager getPersistenceManager() { return pm; }
    public Object objectToContainedForm(Object o) { return o; }
    public Object containedFormToObject(Object o) { return o; }
}
