// Part of the RMC stand-in (com.ibm.rsct): the rack power parts (class IBM.EssBattery; IBM.EssRPC and
// IBM.EssPPS the same). resourceServiceStatus answers ReturnValue, the part's serviceMode (0 available, 1 service mode).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public class IBM_EssBattery implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("resourceServiceStatus")) answer.put("ReturnValue", attributes.get("serviceMode"));
    }
}
