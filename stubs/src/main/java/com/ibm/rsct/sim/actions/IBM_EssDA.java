// Part of the RMC stand-in (com.ibm.rsct): the class action ddmInstallCertify of IBM.EssDA starts the
// certification of the DDMs behind the DA pair it is given ([daPair]): their state becomes 5
// (certifying), the state the certify task counts as in progress.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Iterator;
import java.util.Map;

public class IBM_EssDA implements ActionHandler {
    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        if (!action.equals("ddmInstallCertify") || input == null || input.getData(0) == null) return;
        String pair = input.getData(0).toString();
        Machine.RClass ddms = Machine.get().cls("IBM.EssDDM");
        for (Iterator i = ddms.resources.iterator(); i.hasNext();) {
            Machine.Resource r = (Machine.Resource) i.next();
            if (pair.equals(String.valueOf(r.attrs.get("daPair")))) r.attrs.put("state", new CtInt32(5));
        }
    }
}
