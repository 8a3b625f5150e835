// Part of the RMC stand-in (com.ibm.rsct): the class action ddmInstallCertify of IBM.EssDA starts the
// certification of the DDMs behind the DA pair it is given ([daPair]): their state becomes 5
// (certifying), the state the certify task counts as in progress; a failed DDM (state 9 or 10) is not
// certified. The certify ends after the class's certifySeconds: the DDMs still certifying are back to 0
// (normal). The certify runs in the process that started it.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssDA implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("ddmInstallCertify") || input == null || input.getData(0) == null) return;
        final String pair = input.getData(0).toString();
        Machine.RClass ddms = Machine.get().cls("IBM.EssDDM");
        for (Iterator i = ddms.resources.iterator(); i.hasNext();) {
            Machine.Resource r = (Machine.Resource) i.next();
            int state = ((CtInt32) r.attrs.get("state")).getData();
            if (pair.equals(String.valueOf(r.attrs.get("daPair"))) && state != 9 && state != 10) r.attrs.put("state", new CtInt32(5));
        }
        final long seconds = Long.parseLong(String.valueOf(attributes.get("certifySeconds")));
        Thread end = new Thread("DDM certify of DA pair " + pair) {
            public void run() {
                try {
                    Thread.sleep(seconds * 1000);
                } catch (InterruptedException e) {
                    return;
                }
                Machine m = Machine.get();
                synchronized (m) {
                    for (Iterator i = m.find("IBM.EssDDM", "daPair==" + pair + " && state==5").iterator(); i.hasNext();) {
                        Machine.Resource r = (Machine.Resource) i.next();
                        m.set(r.cls, r, new McAttribute[] {new McAttribute("state", 0, new CtInt32(0))});
                    }
                }
            }
        };
        end.setDaemon(true);
        end.start();
    }
}
