package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rsct.sim.Machine;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * The partition tasks, each run as the console runs a menu action's tasklet on a partition of the
 * simulated machine (target named as the console names it: SF - lparId*CEC).
 */
public class LparTasksTest {
    private static final String LPAR01 = "2107-922*75ABC10 - 1*9117-570*10C473F";

    @Before
    public void freshMachine() {
        Machine.reset();
        new File("/var/lib/simhost/sys").delete();
        new File("/var/lib/simhost/lpar").delete();
    }

    static String run(String tasklet, String target, String script) {
        return SfUtilityTasksTest.run("com.ibm.esshmc.gui.tasklet." + tasklet, target, script);
    }

    private static Machine.Resource server(String lparName) {
        return (Machine.Resource) Machine.get().find("IBM.EssServer", "lparName=='" + lparName + "'").get(0);
    }

    @Test(timeout = 60000)
    public void startStopShutsThePartitionDown() throws Exception {
        String out = run("QRServerTasklet", LPAR01, "button ShutdownButton\nbutton Yes\nbutton OK\nbutton CancelButton\n");
        assertTrue(out, out.contains("val_PartitionActivationState:Running"));
        String after = out.substring(out.indexOf("The shutdown of the partition was started."));
        assertTrue(after, after.contains("val_PartitionActivationState:Not Activated"));
        assertTrue(HmcTasksTest.read("/var/lib/simhost/lpar").contains("name=SF75ABC10ESS01,lpar_id=1,state=Not Activated"));
    }

    @Test(timeout = 60000)
    public void startStopQuiescesNoServerWhileARioLoopIsOpen() throws Exception {
        SfUtilityTasksTest.run("com.ibm.esshmc.gui.tasklet.QRServerTasklet", LPAR01, "button CancelButton\n");
        java.nio.file.Path sys = java.nio.file.Paths.get("/var/lib/simhost/sys");
        java.nio.file.Files.write(sys, new String(java.nio.file.Files.readAllBytes(sys), "UTF-8")
                .replaceFirst("state=Operating", "state=Operating,rio_loop=open").getBytes("UTF-8"));
        String out = run("QRServerTasklet", LPAR01, "button QuieseButton\nbutton OK\nbutton CancelButton\n");
        assertTrue(out, out.contains("A RIO loop of the managed system is open. The storage server is not quiesced."));
        assertFalse(out, out.contains("Do you want to continue?"));
        assertEquals("0", server("SF75ABC10ESS01").attrs.get("serverStatus").toString());
    }
    @Test(timeout = 60000)
    public void modelConversionFrom921IsRefusedWhenAnExpansionRackExists() {
        String out = run("ModelConversionTasklet", "2107-922*75ABC10", "select ButtonGroup2 RadioButton1\nbutton SubmitButton\nbutton OK\n");
        assertTrue(out, out.contains("MESSAGE ERROR Model conversion error: An expansion rack exists"));
        assertFalse(out, out.contains("InputPanel") || out.contains("REDIRECT"));
    }
}
