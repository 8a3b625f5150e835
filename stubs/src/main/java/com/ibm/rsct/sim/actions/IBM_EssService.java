// Part of the RMC stand-in (com.ibm.rsct): the service locks of class IBM.EssService. The class actions
// setServiceLock / resetServiceLock take [hmcNumber, lockOwner, lockIndicator, associatedLocationCode];
// each lock held is one IBM.EssService resource. Locking a location already locked answers error 2.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IBM_EssService implements ActionHandler {
    private static final String[] FIELDS = {"hardwareManagementConsoleNumber", "lockOwner", "serviceLockIndicator", "associatedLocationCode"};

    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        Machine m = Machine.get();
        Machine.RClass c = m.cls("IBM.EssService");
        String location = input == null || input.getData(3) == null ? null : input.getData(3).toString();
        List held = new ArrayList();
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            Machine.Resource r = (Machine.Resource) i.next();
            Object loc = r.attrs.get("associatedLocationCode");
            if (action.equals("resetAllServiceLocks") || loc != null && loc.toString().equals(location)) held.add(r);
        }
        if (action.equals("setServiceLock")) {
            if (!held.isEmpty()) {
                throw new McErrNumException(2, "The service lock of " + location + " is held by "
                        + ((Machine.Resource) held.get(0)).attrs.get("lockOwner") + ".");
            }
            McAttribute[] a = new McAttribute[FIELDS.length];
            for (int i = 0; i < a.length; i++) a[i] = new McAttribute(FIELDS[i], 0, (CtDataType) input.getData(i));
            m.define(c, a);
        } else if (action.startsWith("reset")) {
            for (Iterator i = held.iterator(); i.hasNext();) m.undefine((Machine.Resource) i.next());
        }
    }
}
