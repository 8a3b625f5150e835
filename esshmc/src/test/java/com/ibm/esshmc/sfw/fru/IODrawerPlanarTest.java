/*
 * Checks deactivation of an I/O drawer planar against the simulated machine, right after a reset.
 * Planars are built with a single LOCATION property, so the outcome of elementLevelDeactivate
 * depends only on that string. One location is accepted, and the other throws DeactivateException
 * naming the location.
 */
package com.ibm.esshmc.sfw.fru;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.rsct.sim.Machine;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The I/O drawer planar's deactivation keeps the configuration of the drawer it sits in. */
public class IODrawerPlanarTest {
    /**
     * LOCATION is the only property set, so the planar has nothing else to match a drawer by.
     */
    private static FruIODrawerPlanarAssembly planar(String location) {
        FruIODrawerPlanarAssembly planar = new FruIODrawerPlanarAssembly();
        Map properties = new HashMap();
        properties.put("LOCATION", location);
        planar.setProperties(properties);
        return planar;
    }

    @Test(timeout = 20000)
    public void thePlanarOfAKnownDrawerIsDeactivatedAndOneOutsideEveryDrawerIsNot() throws Exception {
        // Reset first so the drawer configuration is the machine's starting one, whatever earlier
        // tests changed.
        Machine.reset();
        planar("U7879.001.10C473F-P1").elementLevelDeactivate(new HashMap());
        try {
            planar("U7879.001.10C9999-P1").elementLevelDeactivate(new HashMap());
            fail("deactivated a planar in no drawer");
        } catch (DeactivateException e) {
            // The check is "> 0", not ">= 0", so the location text must come after some leading
            // message text.
            assertTrue(e.getMessage(), e.getMessage().indexOf("U7879.001.10C9999-P1) not found") > 0);
        }
    }
}
