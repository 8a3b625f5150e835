// Part of the RMC stand-in (com.ibm.rsct): the storage servers of class IBM.EssServer. getServerStatus
// answers the server's serverStatus, queryIMLCompleteStatus returnCode 0 when its IMLCompleteState is 1
// (IML complete), else 3 (not complete); queryResourceStatus [cpserverN, "s"] (is the server in service
// mode) returnCode 1 when the server is quiesced (serverStatus 1), other queries 0;
// quiesceSFI takes every server of the image offline (serverStatus 1) and answers returnCode 0.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssServer implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("getServerStatus")) {
            answer.put("serverStatus", attributes.get("serverStatus"));
        } else if (action.equals("queryIMLCompleteStatus")) {
            answer.put("returnCode", new CtInt32(((CtInt32) attributes.get("IMLCompleteState")).getData() == 1 ? 0 : 3));
        } else if (action.equals("queryResourceStatus")) {
            boolean service = input != null && input.getData().length > 1 && input.getData(0).toString().startsWith("cpserver")
                    && input.getData(1).toString().equals("s");
            answer.put("returnCode", new CtInt32(service && ((CtInt32) attributes.get("serverStatus")).getData() == 1 ? 1 : 0));
        } else if (action.equals("quiesceSFI")) {
            for (Iterator i = Machine.get().find("IBM.EssServer", "storageFacilityImageMTMS=='"
                    + attributes.get("storageFacilityImageMTMS") + "'").iterator(); i.hasNext();) {
                ((Machine.Resource) i.next()).attrs.put("serverStatus", new CtInt32(1));
            }
            answer.put("returnCode", new CtInt32(0));
        }
    }
}
