// Part of the RMC stand-in (com.ibm.rsct): the rack power controllers (class IBM.EssRPC), answering as
// the batteries do (IBM_EssBattery).
package com.ibm.rsct.sim.actions;

public class IBM_EssRPC extends IBM_EssBattery {
}
