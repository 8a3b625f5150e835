package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.TaskletRunner;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;

/**
 * The storage-facility utility tasks, each run as the console runs a menu action's tasklet on the
 * selected target (TaskletRunner), against the simulated machine.
 */
public class SfUtilityTasksTest {
    private static final String SFI = "2107-922*75ABC11";

    @Before
    public void freshMachine() {
        Machine.reset();
    }

    static String run(String tasklet, String target, String script) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskletRunner.run(tasklet, new Object[] {new Target(null, target, target)},
                new BufferedReader(new StringReader(script)), new PrintStream(out, true));
        return out.toString();
    }

    private static String rsControls(String sfi) {
        Machine.Resource r = (Machine.Resource) Machine.get()
                .find("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS=='" + sfi + "'").get(0);
        return String.valueOf(r.attrs.get("rsControls"));
    }

    @Test(timeout = 60000)
    public void controlSwitchesEnableChangesTheImageAndRefreshShowsIt() {
        String out = run("com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet", SFI,
                "set rsAllowLowerRPM true\nset rsCuThreshold 5\nbutton enable_button\nbutton OK\n"
                + "button refresh_button\nbutton cancel_button\n");
        assertTrue(out, out.contains("The control switches of the storage facility image were changed."));
        assertEquals("1 // 0 // 1 // 0 // 0 // 16 // 16 // 1 // 1 // 5 // 2 // 2 // 0", rsControls(SFI));
        String refreshed = out.substring(out.indexOf("> button refresh_button"));
        assertTrue(refreshed, refreshed.contains("rsAllowLowerRPM = true") && refreshed.contains("rsCuThreshold = 5"));
        assertTrue(out, out.endsWith("END com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet\n"));
    }

    @Test(timeout = 60000)
    public void controlSwitchesRefuseANonNumericThreshold() {
        String before = rsControls(SFI);
        String out = run("com.ibm.esshmc.gui.tasklet.ControlSwitchesTasklet", SFI,
                "set rsCuThreshold many\nbutton enable_button\nbutton cancel_button\n");
        assertTrue(out, out.contains("MESSAGE Invalid Data Error: Please enter valid values in the following fields : \nCu Threshold"));
        assertFalse(out, out.contains("were changed"));
        assertEquals(before, rsControls(SFI));
    }
}
