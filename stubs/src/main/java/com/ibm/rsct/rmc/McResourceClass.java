// Stand-in for the RMC client's com.ibm.rsct.rmc.McResourceClass: a resource class of the simulated
// machine (com.ibm.rsct.sim.Machine). An unknown class name raises McErrNumException.
package com.ibm.rsct.rmc;

import com.ibm.rsct.rmcjni.*;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import java.util.*;

public class McResourceClass {
    private final McSession session;
    private final Machine.RClass cls;

    public McResourceClass(McSession session, String className) {
        session.check();
        this.session = session;
        this.cls = Machine.get().cls(className);
    }

    public static String[] getAllResourceClassNames(McSession session) {
        session.check();
        return Machine.get().classNames();
    }

    public String getClassName() {
        return cls.name;
    }

    public McResource defineResource(McAttribute[] attrs, Object nodes) {
        return new McResource(session, Machine.get().define(cls, attrs).handle, false);
    }

    public void undefineResource(McResource resource, Object nodes) {
        Machine.get().undefine(Machine.get().resource(resource.getHandle()));
    }

    public McClassQueryRsp[] getAllPersistentAttributes(String[] peerDomains) {
        return classQuery(false);
    }

    public McClassQueryRsp[] getAllDynamicAttributes(String[] peerDomains) {
        return classQuery(true);
    }

    private McClassQueryRsp[] classQuery(boolean dynamic) {
        session.check();
        return new McClassQueryRsp[] {new McClassQueryRsp(Machine.get().attributes(cls, cls.classAttrs, null, dynamic), null)};
    }

    public McClassSetRsp[] setAttributes(String[] peerDomains, McAttribute[] attrs) {
        session.check();
        return new McClassSetRsp[] {new McClassSetRsp(Machine.get().set(cls, null, attrs), null, null)};
    }

    public McQdefPAttrRsp[] queryDefClassPAttribute(int options, String[] names) {
        return (McQdefPAttrRsp[]) define(Collections.singletonList(cls.classAttrs), names, false).toArray(new McQdefPAttrRsp[0]);
    }

    public McQdefDAttrRsp[] queryDefClassDAttribute(int options, String[] names) {
        return (McQdefDAttrRsp[]) define(Collections.singletonList(cls.classAttrs), names, true).toArray(new McQdefDAttrRsp[0]);
    }

    public McQdefPAttrRsp[] queryDefResourcePAttribute(int options, String[] names) {
        return (McQdefPAttrRsp[]) define(resourceAttrs(), names, false).toArray(new McQdefPAttrRsp[0]);
    }

    public McQdefDAttrRsp[] queryDefResourceDAttribute(int options, String[] names) {
        return (McQdefDAttrRsp[]) define(resourceAttrs(), names, true).toArray(new McQdefDAttrRsp[0]);
    }

    private List resourceAttrs() {
        List l = new ArrayList();
        for (Iterator i = cls.resources.iterator(); i.hasNext();) l.add(((Machine.Resource) i.next()).attrs);
        return l;
    }

    /** One definition per attribute of the kind, its type taken from the first value seen. */
    private List define(List valueMaps, String[] names, boolean dynamic) {
        session.check();
        Map types = new LinkedHashMap();
        for (Iterator i = valueMaps.iterator(); i.hasNext();) {
            for (Iterator j = ((Map) i.next()).entrySet().iterator(); j.hasNext();) {
                Map.Entry e = (Map.Entry) j.next();
                if (!types.containsKey(e.getKey())) types.put(e.getKey(), new Integer(((CtDataType) e.getValue()).getType()));
            }
        }
        List r = new ArrayList();
        int id = 0;
        for (Iterator i = types.entrySet().iterator(); i.hasNext(); id++) {
            Map.Entry e = (Map.Entry) i.next();
            String n = (String) e.getKey();
            if (Machine.get().isDynamic(cls, n) != dynamic || names != null && !Arrays.asList(names).contains(n)) continue;
            r.add(dynamic ? (Object) new McQdefDAttrRsp(n)
                    : new McQdefPAttrRsp(n, id, ((Integer) e.getValue()).intValue(), new McPAttrProps(false)));
        }
        return r;
    }

    public McQdefSdRsp[] queryDefStructuredData(int options, int kind, String[] actionNames) {
        session.check();
        McQdefSdRsp[] r = new McQdefSdRsp[actionNames.length];
        for (int i = 0; i < r.length; i++) {
            List f = Machine.get().answerFields(cls, actionNames[i]);
            if (f == null) throw new McErrNumException(Machine.ERR_NO_SD, "The action " + actionNames[i] + " of " + cls.name + " has no structured data definition.");
            McSdElement[] e = new McSdElement[f.size()];
            for (int j = 0; j < e.length; j++) e[j] = new McSdElement((String) f.get(j), j);
            r[i] = new McQdefSdRsp(e);
        }
        return r;
    }

    public McQdefRsrcClassRsp queryDefinition(int options) {
        session.check();
        return new McQdefRsrcClassRsp(new McRsrcClassProps(Machine.get().isGlobal(cls)));
    }

    public McClassNameRsp[] refreshConfig() {
        session.check();
        return new McClassNameRsp[] {new McClassNameRsp(cls.name)};
    }

    public McClassActionRsp[] invokeAction(String action, String[] nodes, int nameListUsage, CtStructuredData input) {
        session.check();
        String[] on = nodes == null || nodes.length == 0 ? new String[] {Machine.NODE} : nodes;
        Object[] d = Machine.get().invoke(cls, Arrays.asList(new Object[on.length]), action, input);
        McClassActionRsp[] r = new McClassActionRsp[on.length];
        for (int i = 0; i < r.length; i++) {
            if (d[i] instanceof McErrNumException) {
                McErrNumException e = (McErrNumException) d[i];
                r[i] = new McClassActionRsp(null, on[i], null, new McErrNum(e.getErrorId()), e.getMessage());
            } else {
                r[i] = new McClassActionRsp(new CtStructuredData[] {(CtStructuredData) d[i]}, on[i], "", null, null); // the node is in no peer domain
            }
        }
        return r;
    }

    public void invokeAction(final String action, final String[] nodes, final int nameListUsage, final CtStructuredData input,
                             final McClassActionCB cb, final Object cbData, final McCompleteCB done, final Object doneData) {
        session.check();
        new Thread("McResourceClass.invokeAction " + action) {
            public void run() {
                try {
                    McClassActionRsp[] r = invokeAction(action, nodes, nameListUsage, input);
                    for (int i = 0; i < r.length; i++) cb.invokeClassActionCB(session.handle(), r[i], cbData);
                    done.commandCompleted(session.handle(), doneData);
                } catch (McErrNumException e) {
                    done.commandGrpErrorOccured(session.handle(), e, doneData);
                }
            }
        }.start();
    }

    /**
     * The rearm expression, options and peer domains are not passed on here, so only the event
     * expression counts, whereas RMC, after an event, watches the rearm expression and reports a
     * rearm event once it becomes true.
     */
    public long regEvent(int options, String[] peerDomains, String[] retAttrs, String expr, String rearmExpr,
                         McClassEventCB cb, Object userData) {
        session.check();
        return Machine.get().register(session, cls.name, null, null, true, expr, retAttrs, cb, userData);
    }

    public static void unregEvent(McSession session, long id) {
        session.check();
        Machine.get().unregister(id);
    }
}
