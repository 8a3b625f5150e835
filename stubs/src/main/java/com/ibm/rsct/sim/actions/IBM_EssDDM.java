// Part of the RMC stand-in (com.ibm.rsct): the secure data overwrite (SDO) class actions of IBM.EssDDM,
// on the simulated machine's drives. The simulated drives are overwritten at once.
//   sdoPreCheck: returnCode 1216 while a logical configuration (IBM.EssLogicalVolume, IBM.EssRank) is
//     defined, else 0
//   initiateSDO: returnCode 0; the class records the overwrite (sdoInitiated)
//   querySDOProgress: the progress of DA pair 0: daPair, sdoStatus (0: not started or passed),
//     inProgressDrives, completeDrives (its drives once the overwrite was initiated), failedDrives
// and the drive code load: ddmCodeUpdate loads the drives at once (the class records Success);
// ddmCodeUpdateStatus answers ddmCodeUpdateStatusOut {Success}, or error 254 while none was started;
// ddmCodeUpdateCancel answers error 254 (no load is running to cancel).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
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
        } else if (action.equals("ddmCodeUpdate")) {
            attributes.put("ddmCodeUpdateStatus", new CtString("Success"));
        } else if (action.equals("ddmCodeUpdateStatus")) {
            if (!attributes.containsKey("ddmCodeUpdateStatus")) throw new McErrNumException(254, "no DDM code update was started");
            answer.put("ddmCodeUpdateStatusOut", new CtArray(19, new CtDataType[] {(CtDataType) attributes.get("ddmCodeUpdateStatus")}));
        } else if (action.equals("ddmCodeUpdateCancel")) {
            throw new McErrNumException(254, "no DDM code update is running");
        }
    }
}
