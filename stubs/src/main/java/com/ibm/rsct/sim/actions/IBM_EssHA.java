// Part of the RMC stand-in (com.ibm.rsct): the host adapters (class IBM.EssHA). isCodeUpdateRequired
// answers whether the adapter takes new code by fast load (returnCode 1) or only quiesced (2), from
// its fastLoadSupported attribute.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public class IBM_EssHA implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("isCodeUpdateRequired")) return;
        boolean fast = "1".equals(String.valueOf(attributes.get("fastLoadSupported")));
        answer.put("returnCode", new CtInt32(fast ? 1 : 2));
    }
}
