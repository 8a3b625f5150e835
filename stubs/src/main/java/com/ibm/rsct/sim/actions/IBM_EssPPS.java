// Part of the RMC stand-in (com.ibm.rsct): the primary power supplies (class IBM.EssPPS), answering as
// the batteries do (IBM_EssBattery). The class action systemLevelActivate [storageFacilityMTMS,
// "rack<N>newppsmodule=<bit>, concurrent"], with which a rack power module install brings the module into
// the rack's power system, adds the module's bit to the modulesInstalled of rack R<N>'s PPSs.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IBM_EssPPS extends IBM_EssBattery {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        super.invoke(action, attributes, input, answer);
        if (!action.equals("systemLevelActivate")) return;
        Matcher module = Pattern.compile("rack(\\d+)newppsmodule=(\\d+)").matcher(input.getData(1).toString());
        if (!module.find()) return;
        Machine m = Machine.get();
        for (Iterator r = m.find("IBM.EssRack", "storageFacilityMTMS=='" + input.getData(0) + "' && rackNumber=='R"
                + module.group(1) + "'").iterator(); r.hasNext();) {
            String rack = ((Machine.Resource) r.next()).attrs.get("rackEnclosureMTMS").toString();
            for (Iterator i = m.find("IBM.EssPPS", "rackEnclosureMTMS=='" + rack + "'").iterator(); i.hasNext();) {
                Machine.Resource pps = (Machine.Resource) i.next();
                m.set(m.cls("IBM.EssPPS"), pps, new McAttribute[] {new McAttribute("modulesInstalled", 0, new CtInt32(
                        ((CtInt32) pps.attrs.get("modulesInstalled")).getData() | Integer.parseInt(module.group(2))))});
            }
        }
    }
}
