// Stand-in for the console's persistence manager: the contained form of an object is the object itself;
// the stand-in keeps no persisted objects, so none is found by name.
package com.ibm.hwmca.fw.persist;

public class PersistenceManager {
    private static final PersistenceManager pm = new PersistenceManager();
    public static PersistenceManager getPersistenceManager() { return pm; }
    public Object objectToContainedForm(Object o) { return o; }
    public Object containedFormToObject(Object o) { return o; }
    public boolean contains(String name) { return false; }
    public Object read(String name) throws PersistenceException { throw new PersistenceException(name + " is not kept"); }
}
