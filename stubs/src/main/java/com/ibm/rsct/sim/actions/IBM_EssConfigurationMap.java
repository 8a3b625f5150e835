// Part of the RMC stand-in (com.ibm.rsct): the service intents of class IBM.EssConfigurationMap. The class
// actions setServiceIntent / resetServiceIntent [hmcNumber, daPair] put the HMC number into a free slot
// (hmc1, hmc2: "0") of the DA pair's maps, or free the slots holding it.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssConfigurationMap implements ActionHandler {
    private static final String[] SLOTS = {"hmc1", "hmc2"};

    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.endsWith("ServiceIntent")) return;
        String hmc = input.getData(0).toString();
        boolean set = action.equals("setServiceIntent");
        for (Iterator i = Machine.get().find("IBM.EssConfigurationMap", "daPair == " + input.getData(1)).iterator(); i.hasNext();) {
            Map a = ((Machine.Resource) i.next()).attrs;
            for (int s = 0; s < SLOTS.length; s++) {
                if (set ? "0".equals(String.valueOf(a.get(SLOTS[s]))) : hmc.equals(String.valueOf(a.get(SLOTS[s])))) {
                    a.put(SLOTS[s], new CtString(set ? hmc : "0"));
                    if (set) break;
                }
            }
        }
        answer.put("rc", new CtInt32(0));
    }
}
