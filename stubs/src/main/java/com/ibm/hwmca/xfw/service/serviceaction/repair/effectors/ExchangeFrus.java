// Stand-in for the console's repair effector ExchangeFrus (com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.ExchangeFrus):
// the plug-in's subclass does the exchange.
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

public class ExchangeFrus extends FruEffector {
    public ExchangeFrus() {
        super(null);
    }
}
