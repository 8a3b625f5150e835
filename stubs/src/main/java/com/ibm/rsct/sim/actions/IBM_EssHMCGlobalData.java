// Part of the RMC stand-in (com.ibm.rsct): the HMC's record of a partition (class IBM.EssHMCGlobalData) that is
// defined (action "define", with the partition's lparName) is completed as the console keeps its records: named
// as the partition, no status reported yet (lparStatus "") and no norsStart request (requestTouchnorsStart,
// requestDeletenorsStart 0).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public class IBM_EssHMCGlobalData implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("define")) return;
        attributes.putIfAbsent("Name", attributes.get("lparName"));
        attributes.putIfAbsent("lparStatus", new CtString(""));
        attributes.putIfAbsent("requestTouchnorsStart", new CtInt32(0));
        attributes.putIfAbsent("requestDeletenorsStart", new CtInt32(0));
    }
}
