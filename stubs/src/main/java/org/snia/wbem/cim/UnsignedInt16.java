// Stand-in for the CIM client's unsigned 16-bit value (org.snia.wbem.cim.UnsignedInt16).
package org.snia.wbem.cim;

public class UnsignedInt16 {
    private final int value;

    public UnsignedInt16(int value) { this.value = value; }
    public int intValue() { return value; }
    public String toString() { return String.valueOf(value); }
}
