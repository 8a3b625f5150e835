/*
 * Drives RMCClassServiceImpl against the simulated RMC machine, which is reset before each case so
 * a rename or lock from one case cannot leak into another. service() and key() build the service
 * and its class keys with the same SR session scope, so lookups through the key and through the
 * service agree. The cases cover finding classes, reading and writing class properties, the
 * service-lock actions and event registration, plus the error for an unknown class.
 */
package com.ibm.sysmgtlib.unix.rmc;

import static org.junit.Assert.*;

import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.fw.base.ISvlEntityServiceDataBean;
import com.ibm.sysmgtlib.fw.base.SvlEventRegId;
import com.ibm.sysmgtlib.fw.base.SvlEventRegTemplate;
import java.util.*;
import org.junit.Before;
import org.junit.Test;

/** The class service's jobs against the simulated RMC machine (com.ibm.rsct.sim.Machine). */
public class RMCClassServiceTest {
    /**
     * Each case starts from a freshly reset machine.
     */
    @Before
    public void freshMachine() {
        Machine.reset();
    }

    static RMCClassServiceImpl service() throws Exception {
        RMCClassServiceImpl s = new RMCClassServiceImpl();
        HashMap env = new HashMap();
        // The scope set here must match the one put into every key built below.
        env.put(RMCClassServiceImpl.ENVIRONMENT_SESSION_SCOPE, RMCClassServiceImpl.SR_SCOPE);
        s.setEnvironment(env);
        return s;
    }

    static RMCClassPrimaryKeyImpl key(String cls) {
        HashMap k = new HashMap();
        k.put(RMCClassPrimaryKeyImpl.KEY_CLASS_NAME, cls);
        k.put(RMCClassPrimaryKeyImpl.KEY_SESSION_SCOPE, RMCClassServiceImpl.SR_SCOPE);
        return new RMCClassPrimaryKeyImpl(k);
    }

    /**
     * The action input is four strings; the owner sits second and the location fourth, with "1"
     * filling the other positions.
     */
    static CtStructuredData lock(String owner, String location) {
        return new CtStructuredData(new CtDataType[] {new CtString("1"), new CtString(owner), new CtString("1"), new CtString(location)});
    }

    @Test(timeout = 20000)
    public void findGetAndSetClassProperties() throws Exception {
        RMCClassServiceImpl s = service();
        Set classes = new HashSet();
        // findAll with null yields beans whose primary keys are class keys, from which the class
        // names are gathered.
        for (Iterator i = s.findAll(null).iterator(); i.hasNext();) {
            classes.add(((RMCClassPrimaryKeyImpl) ((ISvlEntityServiceDataBean) i.next()).getPrimaryKey()).getClassName());
        }
        // containsAll is used, so other classes may also be present.
        assertTrue(classes.containsAll(Arrays.asList(new String[] {"IBM.EssStorageFacility", "IBM.EssService", "IBM.EssDDM"})));

        // The class key is turned into a bean first; IBM.EssDA is expected to have four associated
        // entries.
        assertEquals(4, s.findByAssociation(s.findByPrimaryKey(key("IBM.EssDA"), null), null, null).size());

        ISvlEntityServiceDataBean bean = s.findByPrimaryKey(key("IBM.EssService"), null);
        assertEquals("IBM.EssService", bean.getProperty("Name").toString());
        // The change stays pending on the bean until setProperties writes it, and reading the
        // Static context back confirms it was stored.
        bean.storePendingChange("Name", new CtString("renamed"));
        s.setProperties(bean, null);
        assertEquals("renamed", s.getProperties(key("IBM.EssService"), "Static", null).get("Name").toString());
    }

    @Test(timeout = 20000)
    public void serviceLockIsHeldUntilReset() throws Exception {
        RMCClassServiceImpl s = service();
        // Returns an array of response maps; success means no ResponseError and returnCode "0".
        Map[] r = s.invokeAction("setServiceLock", "IBM.EssService", null, 0, lock("tester", "U7310.CR3.10ABCDE"));
        assertNull(r[0].get("ResponseError"));
        assertEquals("0", r[0].get("returnCode").toString());
        // The held lock shows up in the machine as a resource found by its location code, carrying
        // the owner.
        List held = Machine.get().find("IBM.EssService", "associatedLocationCode=='U7310.CR3.10ABCDE'");
        assertEquals("tester", ((Machine.Resource) held.get(0)).attrs.get("lockOwner").toString());

        // A second owner for the same location is refused with error id 2 and a message naming the
        // current holder.
        r = s.invokeAction("setServiceLock", "IBM.EssService", null, 0, lock("other", "U7310.CR3.10ABCDE"));
        assertEquals(new Integer(2), r[0].get("ResponseErrorId"));
        assertTrue(r[0].get("ResponseError").toString().indexOf("tester") > 0);

        // Resetting by the holder removes the lock resource.
        s.invokeAction("resetServiceLock", "IBM.EssService", null, 0, lock("tester", "U7310.CR3.10ABCDE"));
        assertTrue(Machine.get().find("IBM.EssService", "associatedLocationCode=='U7310.CR3.10ABCDE'").isEmpty());
    }

    @Test(timeout = 20000)
    public void classEventsReachTheListenerUntilUnregistered() throws Exception {
        RMCClassServiceImpl s = service();
        RecordingListener l = new RecordingListener();
        // "problem" is the user data handed back with each event.
        SvlEventRegId id = s.regEvent(key("IBM.ServiceEvent"), new SvlEventRegTemplate("Name=='x'"), l, "problem");
        // fireEvent returns how many deliveries were made.
        assertEquals(1, Machine.fireEvent("IBM.ServiceEvent", null));
        assertEquals(Arrays.asList(new String[] {"problem IBM.ServiceEvent"}), l.events);
        s.unregEvent(id);
        assertEquals(0, Machine.fireEvent("IBM.ServiceEvent", null));
        try {
            // An unknown class is reported as a service exception naming that class.
            s.findByPrimaryKey(key("IBM.NoSuchClass"), null);
            fail();
        } catch (RMCClassServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("IBM.NoSuchClass") >= 0);
        }
    }

    @Test(timeout = 20000)
    public void mainRuns() throws Exception {
        // The demo main prints exactly this one line.
        assertEquals("invokeAction asyncronously test\n", MainRunner.run(RMCClassServiceImpl.class, new String[0]));
    }
}
