// Stand-in for the RMC client's com.ibm.rsct.rmc.McResource: one resource of the simulated machine
// (com.ibm.rsct.sim.Machine), named by its handle.
package com.ibm.rsct.rmc;

import com.ibm.rsct.rmcjni.*;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtRsrcHandle;
import com.ibm.rsct.util.CtStructuredData;
import java.util.Collections;

public class McResource {
    private final McSession session;
    private final CtRsrcHandle handle;

    public McResource(McSession session, CtRsrcHandle handle, boolean check) {
        this.session = session;
        this.handle = handle;
    }

    public CtRsrcHandle getHandle() {
        return handle;
    }

    private Machine.Resource res() {
        session.check();
        return Machine.get().resource(handle);
    }

    public McAttribute getPersistentAttribute(String name) {
        McAttribute[] a = getPersistentAttributes(new String[] {name});
        if (a.length == 0) throw new McErrNumException(Machine.ERR_ATTRIBUTE, "The attribute " + name + " is not defined.");
        return a[0];
    }

    public McAttribute[] getPersistentAttributes(String[] names) {
        Machine.Resource r = res();
        return Machine.get().attributes(r.cls, r.attrs, names, false);
    }

    public McAttribute[] getDynamicAttributes(String[] names) {
        Machine.Resource r = res();
        return Machine.get().attributes(r.cls, r.attrs, names, true);
    }

    public McSetRsp setAttributes(McAttribute[] attrs) {
        Machine.Resource r = res();
        return new McSetRsp(Machine.get().set(r.cls, r, attrs), null, null);
    }

    public McActionRsp[] invokeAction(String action, CtStructuredData input) {
        Machine.Resource r = res();
        Object a = Machine.get().invoke(r.cls, Collections.singletonList(r), action, input)[0];
        if (a instanceof McErrNumException) {
            McErrNumException e = (McErrNumException) a;
            return new McActionRsp[] {new McActionRsp(null, new McErrNum(e.getErrorId()), e.getMessage())};
        }
        return new McActionRsp[] {new McActionRsp(new CtStructuredData[] {(CtStructuredData) a}, null, null)};
    }

    public void invokeAction(final String action, final CtStructuredData input, final McActionCB cb, final Object cbData,
                             final McCompleteCB done, final Object doneData) {
        session.check();
        new Thread("McResource.invokeAction " + action) {
            public void run() {
                try {
                    McActionRsp[] r = invokeAction(action, input);
                    for (int i = 0; i < r.length; i++) cb.invokeActionCB(session.handle(), r[i], cbData);
                    done.commandCompleted(session.handle(), doneData);
                } catch (McErrNumException e) {
                    done.commandGrpErrorOccured(session.handle(), e, doneData);
                }
            }
        }.start();
    }

    /**
     * The rearm expression and the options never reach Machine.register here, so only the event
     * expression is watched, whereas RMC, once the event expression has fired, evaluates the rearm
     * expression and sends a rearm event when it holds.
     */
    public long regEvent(int options, String[] retAttrs, String expr, String rearmExpr, McEventCB cb, Object userData) {
        Machine.Resource r = res();
        return Machine.get().register(session, r.cls.name, handle, null, false, expr, retAttrs, cb, userData);
    }

    public static void unregEvent(McSession session, long id) {
        session.check();
        Machine.get().unregister(id);
    }
}
