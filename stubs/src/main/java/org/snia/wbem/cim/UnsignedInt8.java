// Stand-in for a CIM unsigned 8-bit value.
package org.snia.wbem.cim;

public class UnsignedInt8 extends Number {
    private final short v;
    public UnsignedInt8(short v) { this.v = v; }
    public int intValue() { return v; }
    public long longValue() { return v; }
    public float floatValue() { return v; }
    public double doubleValue() { return v; }
}
