// Stand-in for the console's CIM client of a CEC (com.ibm.hsc.cim.client.pi.PIHSCCECCIMClient).
package com.ibm.hsc.cim.client.pi;

public class PIHSCCECCIMClient {
}
