// Part of the RMC stand-in (com.ibm.rsct): the primary power supplies (class IBM.EssPPS), answering as
// the batteries do (IBM_EssBattery).
package com.ibm.rsct.sim.actions;

public class IBM_EssPPS extends IBM_EssBattery {
}
