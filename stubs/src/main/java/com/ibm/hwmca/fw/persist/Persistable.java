// Stand-in for the console's interface of objects it can store.
package com.ibm.hwmca.fw.persist;

public interface Persistable {
    PersistentData getPersistentData();
}
