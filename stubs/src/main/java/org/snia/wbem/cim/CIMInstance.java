// Stand-in for a CIM instance: its properties by name.
package org.snia.wbem.cim;

import java.util.HashMap;
import java.util.Map;

public class CIMInstance {
    private final Map<String, CIMProperty> props = new HashMap<String, CIMProperty>();
    public void setProperty(String name, Object value) { props.put(name, new CIMProperty(new CIMValue(value))); }
    public CIMProperty getProperty(String name) { return props.get(name); }
}
