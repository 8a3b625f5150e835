// Part of the RMC stand-in (com.ibm.rsct): getNorsStartStatus of class IBM.EssServerPartition answers
// the partition's noRsStart flag (1: the norsStart file exists on the partition) as norsStartStatus.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public class IBM_EssServerPartition implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("getNorsStartStatus")) answer.put("norsStartStatus", attributes.get("noRsStart"));
    }
}
