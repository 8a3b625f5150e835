// Part of the RMC stand-in (com.ibm.rsct): the secure data overwrite (SDO) class actions of IBM.EssDDM,
// on the simulated machine's drives. The simulated drives are overwritten at once.
//   sdoPreCheck: returnCode 1216 while a logical configuration (IBM.EssLogicalVolume, IBM.EssRank) is
//     defined, else 0
//   initiateSDO: returnCode 0; the class records the overwrite (sdoInitiated)
//   querySDOProgress: the progress of DA pair 0: daPair, sdoStatus (0: not started or passed),
//     inProgressDrives, completeDrives (its drives once the overwrite was initiated), failedDrives
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Map;

public class IBM_EssDDM implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        Machine m = Machine.get();
        if (action.equals("sdoPreCheck")) {
            boolean configured = !m.find("IBM.EssLogicalVolume", null).isEmpty() || !m.find("IBM.EssRank", null).isEmpty();
            answer.put("returnCode", new CtInt32(configured ? 1216 : 0));
        } else if (action.equals("initiateSDO")) {
            attributes.put("sdoInitiated", new CtInt32(1));
            answer.put("returnCode", new CtInt32(0));
        } else if (action.equals("querySDOProgress")) {
            int drives = attributes.containsKey("sdoInitiated") ? m.find("IBM.EssDDM", "daPair == 0").size() : 0;
            answer.put("daPair", new CtInt32(0));
            answer.put("sdoStatus", new CtInt32(0));
            answer.put("inProgressDrives", new CtInt32(0));
            answer.put("completeDrives", new CtInt32(drives));
            answer.put("failedDrives", new CtInt32(0));
        }
    }
}
