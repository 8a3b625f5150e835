// Stand-in for a CIM property.
package org.snia.wbem.cim;

public class CIMProperty {
    private final CIMValue value;
    public CIMProperty(CIMValue value) { this.value = value; }
    public CIMValue getValue() { return value; }
}
