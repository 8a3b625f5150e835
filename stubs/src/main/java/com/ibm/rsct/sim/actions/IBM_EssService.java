// Part of the RMC stand-in (com.ibm.rsct): the service locks of class IBM.EssService. The class actions
// setServiceLock / resetServiceLock take [hmcNumber, lockOwner, lockIndicator, associatedLocationCode].
// A part with a service object (a resource naming its associatedResourceClass) holds its lock in the
// object's serviceLockIndicator {hmcNumber, lockOwner, lockIndicator} (all empty: not locked); a lock
// on a location without a service object is a resource of its own, dropped when reset. Locking a
// location already locked answers error 2.
// runResourceAction [action, serviceObjectLocation, {partLocation, ...}]: systemLevelDeactivate puts the
// part at partLocation in service mode (its serviceMode 1), systemLevelActivate makes it available (0).
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IBM_EssService implements ActionHandler {
    private static final String[] FIELDS = {"hardwareManagementConsoleNumber", "lockOwner", "serviceLockIndicator", "associatedLocationCode"};

    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        Machine m = Machine.get();
        Machine.RClass c = m.cls("IBM.EssService");
        if (action.equals("runResourceAction")) {
            String act = input.getData(0).toString();
            if (!act.startsWith("systemLevel")) return;
            String part = ((Object[]) ((CtArray) input.getData(2)).getData())[0].toString();
            for (Iterator i = m.find("IBM.EssService", "associatedLocationCode=='" + part + "'").iterator(); i.hasNext();) {
                String cls = ((Machine.Resource) i.next()).attrs.get("associatedResourceClass").toString();
                for (Iterator j = m.find(cls, "locationCode=='" + part + "'").iterator(); j.hasNext();) {
                    m.set(m.cls(cls), (Machine.Resource) j.next(), new McAttribute[] {new McAttribute("serviceMode", 0,
                            new CtUint32(act.equals("systemLevelDeactivate") ? 1 : 0))});
                }
            }
            return;
        }
        String location = input == null || input.getData(3) == null ? null : input.getData(3).toString();
        List at = new ArrayList();
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            Machine.Resource r = (Machine.Resource) i.next();
            Object loc = r.attrs.get("associatedLocationCode");
            if (action.equals("resetAllServiceLocks") || loc != null && loc.toString().equals(location)) at.add(r);
        }
        if (action.equals("setServiceLock")) {
            Machine.Resource object = null;
            for (Iterator i = at.iterator(); i.hasNext();) {
                Machine.Resource r = (Machine.Resource) i.next();
                if (locked(r)) {
                    throw new McErrNumException(2, "The service lock of " + location + " is held by "
                            + (isServiceObject(r) ? indicator(r)[1] : r.attrs.get("lockOwner")) + ".");
                }
                if (isServiceObject(r)) object = r;
            }
            if (object != null) {
                m.set(c, object, new McAttribute[] {new McAttribute("serviceLockIndicator", 0, new CtArray(19, new CtString[] {
                        new CtString(input.getData(0).toString()), new CtString(input.getData(1).toString()),
                        new CtString(input.getData(2).toString())}))});
                return;
            }
            McAttribute[] a = new McAttribute[FIELDS.length];
            for (int i = 0; i < a.length; i++) a[i] = new McAttribute(FIELDS[i], 0, (CtDataType) input.getData(i));
            m.define(c, a);
        } else if (action.startsWith("reset")) {
            for (Iterator i = at.iterator(); i.hasNext();) {
                Machine.Resource r = (Machine.Resource) i.next();
                if (!isServiceObject(r)) {
                    m.undefine(r);
                } else if (locked(r)) {
                    m.set(c, r, new McAttribute[] {new McAttribute("serviceLockIndicator", 0,
                            new CtArray(19, new CtString[] {new CtString(""), new CtString(""), new CtString("")}))});
                }
            }
        }
    }

    private static boolean isServiceObject(Machine.Resource r) {
        return r.attrs.containsKey("associatedResourceClass");
    }

    private static String[] indicator(Machine.Resource r) {
        Object v = r.attrs.get("serviceLockIndicator");
        if (!(v instanceof CtArray)) return new String[0];
        Object[] e = (Object[]) ((CtArray) v).getData();
        String[] s = new String[e.length];
        for (int i = 0; i < e.length; i++) s[i] = e[i] == null ? "" : e[i].toString();
        return s;
    }

    private static boolean locked(Machine.Resource r) {
        if (!isServiceObject(r)) return true;
        String[] s = indicator(r);
        for (int i = 0; i < s.length; i++) if (s[i].length() == 0) return false;
        return s.length == 3;
    }
}
