// Stand-in for the console API's SNMP trap types: a variable binding (OID and value).
package com.ibm.hwmca.api;

public class SNMPTrap {
    public static class VarBind {
        private final String oid;
        private final Object value;
        public VarBind(String oid, Object value) { this.oid = oid; this.value = value; }
        public String getOID() { return oid; }
        public Object getValue() { return value; }
    }
}
