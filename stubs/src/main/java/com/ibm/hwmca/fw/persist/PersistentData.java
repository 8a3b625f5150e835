// Stand-in for the console's stored form of an object.
package com.ibm.hwmca.fw.persist;

public interface PersistentData extends java.io.Serializable {
}
