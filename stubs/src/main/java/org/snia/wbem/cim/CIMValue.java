// Stand-in for a CIM value.
package org.snia.wbem.cim;

public class CIMValue {
    private final Object value;
    public CIMValue(Object value) { this.value = value; }
    public Object getValue() { return value; }
}
