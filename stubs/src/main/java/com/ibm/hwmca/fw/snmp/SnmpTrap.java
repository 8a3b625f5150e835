// Stand-in for the console's SNMP trap description: enterprise id, trap code and variable bindings.
package com.ibm.hwmca.fw.snmp;

import java.util.ArrayList;
import java.util.List;

public class SnmpTrap {
    private final String enterpriseID;
    private final short code;
    private final List varBinds = new ArrayList();
    public SnmpTrap(String enterpriseID, short code) { this.enterpriseID = enterpriseID; this.code = code; }
    public void addVarBind(Object varBind) { varBinds.add(varBind); }
    public String getEnterpriseID() { return enterpriseID; }
    public short getCode() { return code; }
    public List getVarBinds() { return varBinds; }
}
