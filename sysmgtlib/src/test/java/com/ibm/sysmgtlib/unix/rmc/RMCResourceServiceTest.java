/*
 * Drives RMCResourceServiceImpl against the simulated RMC machine, reset before each case.
 * service() binds a service to one resource class and the local scope through setEnvironment, and
 * each bean it returns carries a primary key used for later property reads, writes and actions.
 * The cases cover the selection-string syntax, the split between Static and Dynamic properties,
 * synchronous and listener-based actions, event registration by key and by selection, and the
 * exceptions for bad selections and unknown classes.
 */
package com.ibm.sysmgtlib.unix.rmc;

import static org.junit.Assert.*;

import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.fw.base.ISvlEntityServiceDataBean;
import com.ibm.sysmgtlib.fw.base.SvlEventRegId;
import com.ibm.sysmgtlib.fw.base.SvlEventRegTemplate;
import java.util.*;
import org.junit.Before;
import org.junit.Test;

/** The resource service's jobs against the simulated RMC machine (com.ibm.rsct.sim.Machine). */
public class RMCResourceServiceTest {
    static final String LPAR = "IBM.EssStorageFacilityPartition";

    @Before
    public void freshMachine() {
        Machine.reset();
    }

    /**
     * Each service is tied to the single class named in its environment.
     */
    static RMCResourceServiceImpl service(String cls) throws Exception {
        RMCResourceServiceImpl s = new RMCResourceServiceImpl();
        HashMap env = new HashMap();
        env.put(RMCResourceServiceImpl.ENVIRONMENT_CLASS_NAME, cls);
        env.put(RMCResourceServiceImpl.ENVIRONMENT_SESSION_SCOPE, RMCResourceServiceImpl.LC_SCOPE);
        s.setEnvironment(env);
        return s;
    }

    /**
     * A TreeSet makes comparisons independent of the order beans are returned.
     */
    static Set names(Collection beans) {
        Set r = new TreeSet();
        for (Iterator i = beans.iterator(); i.hasNext();) r.add(((ISvlEntityServiceDataBean) i.next()).getProperty("Name").toString());
        return r;
    }

    @Test(timeout = 20000)
    public void findGetAndSetProperties() throws Exception {
        RMCResourceServiceImpl s = service(LPAR);
        assertEquals(4, s.findAll(null).size());
        // Selections accept '==' with single quotes, '||' and '&&' with parentheses, and '=' with
        // double quotes; two partitions match here.
        Collection found = s.findByCriteria("lparName=='SF75ABC10ESS11' || (server==0 && lparId=\"2\")", null);
        assertEquals(new TreeSet(Arrays.asList(new String[] {"SF75ABC10ESS02", "SF75ABC10ESS11"})), names(found));
        assertTrue(s.findByCriteria("lparName=='nothing'", null).isEmpty());

        // "=~" is a regular-expression match, with "$" anchoring the end.
        ISvlEntityServiceDataBean bean = (ISvlEntityServiceDataBean) s.findByCriteria("lparName=~'ESS11$'", null).iterator().next();
        Map p = s.getProperties(bean.getPrimaryKey(), RMCResourceServiceImpl.RESOURCE_CONTEXT_STATIC, null);
        assertEquals("9117-570*10C4740", p.get("managedSystemMTMS").toString());
        // The Static context leaves out dynamic attributes such as lparState, which only the
        // Dynamic context returns.
        assertNull(p.get("lparState"));
        assertEquals("Running", s.getProperties(bean.getPrimaryKey(), RMCResourceServiceImpl.RESOURCE_CONTEXT_DYNAMIC, null).get("lparState").toString());

        bean.storePendingChange("profileName", new CtString("repair"));
        // The bean returned by setProperties already shows the new value, and the next search
        // finds it in the machine.
        assertEquals("repair", s.setProperties(bean, null).getProperty("profileName").toString());
        assertEquals(Collections.singleton("SF75ABC10ESS11"), names(s.findByCriteria("profileName=='repair'", null)));
    }

    @Test(timeout = 20000)
    public void actionSetsItsStateSyncAndAsync() throws Exception {
        RMCResourceServiceImpl s = service("IBM.EssStorageFacility");
        ISvlEntityServiceDataBean sf = (ISvlEntityServiceDataBean) s.findAll(null).iterator().next();
        // A synchronous call returns a single response map, and the power status is read back as
        // "0" afterwards.
        Map[] r = s.invokeAction("manualPowerOff", sf.getPrimaryKey(), null);
        assertEquals(1, r.length);
        assertEquals("0", r[0].get("returnCode").toString());
        assertEquals("0", s.getProperties(sf.getPrimaryKey(), "Dynamic", null).get("PowerControlPowerStatus").toString());

        final List answers = Collections.synchronizedList(new ArrayList());
        // The listener form returns at once; the user data "done" comes back through
        // actionCompleted.
        s.invokeAction("manualPowerOn", sf.getPrimaryKey(), null, new IRMCCommonActionListener() {
            public void actionResponseCreated(Map[] response, Object userData) {
                answers.add(response[0].get("returnCode").toString());
            }

            public void actionCompleted(Object userData) {
                answers.add(userData);
            }

            public void actionErrorOccured(String message, Object userData) {
                answers.add(message);
            }
        }, "done");
        while (answers.size() < 2) Thread.sleep(10);
        // The response is expected before the completion notice.
        assertEquals(Arrays.asList(new Object[] {"0", "done"}), answers);
        assertEquals("1", s.getProperties(sf.getPrimaryKey(), "Dynamic", null).get("PowerControlPowerStatus").toString());
    }

    @Test(timeout = 20000)
    public void eventsReachTheListenerUntilUnregistered() throws Exception {
        RMCResourceServiceImpl s = service(LPAR);
        ISvlEntityServiceDataBean bean = (ISvlEntityServiceDataBean) s.findByCriteria("lparName=='SF75ABC10ESS01'", null).iterator().next();
        RecordingListener l = new RecordingListener();
        // The attribute list selects what the listener receives; RecordingListener sorts by name,
        // giving lparName then lparState.
        SvlEventRegId byKey = s.regEvent(bean.getPrimaryKey(), new SvlEventRegTemplate("lparState=='Not Activated'", null,
                new String[] {"lparName", "lparState"}), l, "key");
        // Registration by selection covers every resource with server==1 rather than one key.
        SvlEventRegId bySel = s.regEventBySelection("server==1", new SvlEventRegTemplate("lparState!='Running'"), l, "sel");

        bean.storePendingChange("lparState", new CtString("Not Activated"));
        s.setProperties(bean, null);
        // Writing the state fires only the key registration here.
        assertEquals(Arrays.asList(new String[] {"key SF75ABC10ESS01 Not Activated"}), l.events);

        // The filter "ESS[01]1" matches ESS01 and ESS11, giving two deliveries that add two
        // recorded events.
        assertEquals(2, Machine.fireEvent(LPAR, "lparName=~'ESS[01]1'"));
        assertEquals(3, l.events.size());
        String sel = l.events.get(2).toString();
        assertTrue(sel, sel.startsWith("sel ") && sel.indexOf(" SF75ABC10ESS11 ") > 0);

        s.unregEvent(byKey);
        s.unregEvent(bySel);
        // Once both registrations are removed, nothing is delivered.
        assertEquals(0, Machine.fireEvent(LPAR, null));
    }

    @Test(timeout = 20000)
    public void badSelectAndUnknownClassAreServiceExceptions() throws Exception {
        // A missing value, a dangling "&&", an unclosed parenthesis, an unknown attribute and an
        // unknown operator must each raise RMCResourceServiceException with a message.
        String[] bad = {"lparName==", "lparName=='x' &&", "(server==0", "nosuchattr==1", "lparName # 'x'"};
        for (int i = 0; i < bad.length; i++) {
            try {
                service(LPAR).findByCriteria(bad[i], null);
                fail(bad[i]);
            } catch (RMCResourceServiceException e) {
                assertNotNull(e.getMessage());
            }
        }
        try {
            // An unknown class fails at its first find, with the class name in the message.
            service("IBM.NoSuchClass").findAll(null);
            fail();
        } catch (RMCResourceServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("IBM.NoSuchClass") >= 0);
        }
    }

    @Test(timeout = 20000)
    public void mainPrintsThePropertyNames() throws Exception {
        String out = MainRunner.run(RMCResourceServiceImpl.class, new String[0]);
        // The demo main prints a heading and then one property name per line.
        assertTrue(out, out.indexOf("The Static properties are: \nName\nHostname") >= 0);
        assertTrue(out, out.indexOf("The Dynamic properties are: \nStatus\nPowerStatus") >= 0);
    }
}
