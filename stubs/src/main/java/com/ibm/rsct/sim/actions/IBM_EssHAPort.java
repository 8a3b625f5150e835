// Part of the RMC stand-in (com.ibm.rsct): the host adapter ports (class IBM.EssHAPort). The class actions
// cuirVaryOff / cuirVaryOn [{portLocation, ...}, isOneIteration, action] vary the hosts' paths to the
// ports off (OpState 2) and on (OpState 1) and answer, for the port, its host status table: the port's
// location and logical name, cuirStatus 0 (done) and the hosts with paths to it (none here).
// wrapTest and bitErrorRateTest fail (returnCode 1) on a port not in state 0; bitErrorRateTest answers the
// port's counter2Output.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssHAPort implements ActionHandler {
    private static final String[] HOSTS = {"cpu", "LPAR", "SSID", "channelPathId", "hostResponse", "serialNumber"};

    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (action.equals("wrapTest") || action.equals("bitErrorRateTest")) answer.put("returnCode", new CtInt32(((CtInt32) attributes.get("state")).getData() == 0 ? 0 : 1));
        if (action.equals("bitErrorRateTest")) answer.put("counter2Output", attributes.get("counter2Output"));
        if (!action.startsWith("cuirVary")) return;
        Machine m = Machine.get();
        String port = ((CtArray) input.getData(0)).getData()[0].toString();
        for (Iterator i = m.find("IBM.EssHAPort", "locationCode=='" + port + "'").iterator(); i.hasNext();) {
            Machine.Resource r = (Machine.Resource) i.next();
            m.set(r.cls, r, new McAttribute[] {new McAttribute("OpState", 0, new CtInt32(action.equals("cuirVaryOn") ? 1 : 2))});
            answer.put("locationCode", r.attrs.get("locationCode"));
            answer.put("logicalName", r.attrs.get("logicalName"));
        }
        answer.put("numberOfHSTEntries", new CtInt32(0));
        for (int i = 0; i < HOSTS.length; i++) answer.put(HOSTS[i], new CtArray(19, new CtDataType[0]));
    }
}
