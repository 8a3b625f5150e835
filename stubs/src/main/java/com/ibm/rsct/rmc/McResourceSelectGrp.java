// Stand-in for the RMC client's com.ibm.rsct.rmc.McResourceSelectGrp: the resources of a class that a
// select string picks (null: all) on the simulated machine (com.ibm.rsct.sim.Machine). A bad select
// string raises McErrNumException; a query that picks nothing raises error 262152.
package com.ibm.rsct.rmc;

import com.ibm.rsct.rmcjni.*;
import com.ibm.rsct.sim.Machine;
import java.util.Iterator;
import java.util.List;

public class McResourceSelectGrp {
    private final McSession session;
    private final String className;
    private final String select;

    public McResourceSelectGrp(McSession session, String className, String select) {
        session.check();
        this.session = session;
        this.className = className;
        this.select = select;
        Machine.get().select(Machine.get().cls(className), select);
    }

    public McQueryRsp[] getPersistentAttribute(String name) {
        Machine.RClass c = Machine.get().cls(className);
        if (!c.resources.isEmpty() && !hasAttr(c, name)) {
            throw new McErrNumException(Machine.ERR_ATTRIBUTE, "The attribute " + name + " is not defined for " + className + ".");
        }
        return query(new String[] {name}, false);
    }

    private static boolean hasAttr(Machine.RClass c, String name) {
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            if (((Machine.Resource) i.next()).attrs.containsKey(name)) return true;
        }
        return false;
    }

    public McQueryRsp[] getPersistentAttributes(String[] names) {
        return query(names, false);
    }

    public McQueryRsp[] getDynamicAttributes(String[] names) {
        return query(names, true);
    }

    public McQueryRsp[] getAllPersistentAttributes() {
        return query(null, false);
    }

    public McQueryRsp[] getAllDynamicAttributes() {
        return query(null, true);
    }

    private McQueryRsp[] query(String[] names, boolean dynamic) {
        session.check();
        Machine m = Machine.get();
        synchronized (m) {
            List l = m.find(className, select);
            if (l.isEmpty()) throw new McErrNumException(Machine.ERR_NO_MATCH, "No resource of " + className + " matches the selection.");
            McQueryRsp[] r = new McQueryRsp[l.size()];
            for (int i = 0; i < r.length; i++) {
                Machine.Resource res = (Machine.Resource) l.get(i);
                r[i] = new McQueryRsp(res.handle, m.attributes(res.cls, res.attrs, names, dynamic), null, null);
            }
            return r;
        }
    }

    /**
     * Here rearmExpr and options are dropped before Machine.register, unlike RMC, which follows
     * each event by watching the rearm expression and sends a rearm event when it turns true.
     */
    public long regEvent(int options, String[] retAttrs, String expr, String rearmExpr, McEventCB cb, Object userData) {
        session.check();
        return Machine.get().register(session, className, null, select, false, expr, retAttrs, cb, userData);
    }
}
