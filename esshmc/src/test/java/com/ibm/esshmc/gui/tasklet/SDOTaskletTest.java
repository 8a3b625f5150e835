/*
 * Runs the secure data overwrite task as the console would, through the shared script runner,
 * against a simulated machine cut down to a single storage facility image, then checks the
 * progress log, marker files and console output. Before each test the second image is removed with
 * its partitions and their servers, and the progress log is deleted; after each test the machine
 * is reset whole for later tests. The long test runs the console on its own thread so the main
 * thread can watch the progress log and interrupt the task's wait. The other two tests check
 * refusals that stop the task before any progress is written.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The secure data overwrite (SDO) task, run as the console runs it (TaskletRunner) on the simulated
 * storage facility reduced to one image, as an SDO needs.
 */
public class SDOTaskletTest {
    /**
     * Fully qualified class name handed to the console runner, which starts the task by name.
     */
    private static final String TASKLET = "com.ibm.esshmc.gui.tasklet.SDOTasklet";
    /**
     * Progress log the task writes; when it does not exist after a run, the task stopped before
     * any overwrite began.
     */
    private static final File PROGRESS = new File("/var/esshmc/log/SDOProgress");
    /**
     * Marker files for the primary and the secondary console; the secondary test swaps them and
     * restores them afterwards.
     */
    private static final File PRIMARY = new File("/opt/esshmc/data/hmcprimary");
    private static final File SECONDARY = new File("/opt/esshmc/data/hmcsecondary");

    @Before
    public void singleImageStorageFacility() {
        // Resetting first makes the removals below start from the full machine, whatever an
        // earlier test left behind.
        Machine.reset();
        Machine m = Machine.get();
        // Each partition of the second image is removed together with every server whose location
        // code matches it, so no server keeps that partition's location.
        for (Iterator i = m.find("IBM.EssStorageFacilityPartition", "storageFacilityImageMTMS=='2107-922*75ABC12'").iterator(); i.hasNext();) {
            Machine.Resource lpar = (Machine.Resource) i.next();
            undefine("IBM.EssServer", "locationCode=='" + lpar.attrs.get("locationCode") + "'");
            m.undefine(lpar);
        }
        undefine("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS=='2107-922*75ABC12'");
        // Deleting the log means each test reads only what its own run wrote, and the refusal
        // tests can assert it never appears.
        PROGRESS.delete();
    }

    /** Later tests share the machine (its state file): they get it whole again. */
    @After
    public void wholeMachine() {
        Machine.reset();
    }

    /**
     * The selection goes to the machine's find unchanged, and every resource it returns is
     * undefined.
     */
    private static void undefine(String cls, String select) {
        for (Iterator i = Machine.get().find(cls, select).iterator(); i.hasNext();) Machine.get().undefine((Machine.Resource) i.next());
    }

    @Test(timeout = 60000)
    public void sdoRunRecordsTheOverwriteOfBothCecsTheCustomerDataAndTheHmc() throws Exception {
        // Logical volumes and ranks are cleared because the task refuses to run while the logical
        // configuration exists, as the next test shows.
        undefine("IBM.EssLogicalVolume", null);
        undefine("IBM.EssRank", null);
        // Deleted first so the existence check at the end shows this run created it.
        new File("/opt/esshmc/data/hmcSDOFinished").delete();
        // The console runs on a thread of its own because the main thread must meanwhile watch the
        // log and end the task's wait; its output collects in this buffer.
        final StringBuffer out = new StringBuffer();
        Thread console = new Thread() {
            public void run() { out.append(SfUtilityTasksTest.run(TASKLET, "2107-922*75ABC10", "button Yes\nbutton Yes\n")); }
        };
        console.start();
        // once the storage facility side has finished, the task waits five minutes before the HMC's own
        // overwrite: the test ends the wait
        while (!read(PROGRESS).contains("CUSTOMER SDO FINISHED")) Thread.sleep(100);
        // Every 100 ms, scans all live threads' stacks for handleLPARSDOSuccess, the step that
        // holds the wait, and interrupts any thread found there; the loop ends after the first
        // pass that finds one.
        for (boolean waiting = false; !waiting; Thread.sleep(100)) {
            for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                // The string form of a stack trace array lists each frame's method name, so a
                // substring check finds the frame.
                if (java.util.Arrays.toString((Object[]) e.getValue()).contains("handleLPARSDOSuccess")) {
                    ((Thread) e.getKey()).interrupt();
                    waiting = true;
                }
            }
        }
        // Joining ensures the task has written its last progress line before the log is read.
        console.join();
        String progress = read(PROGRESS);
        assertTrue(progress, progress.startsWith("SESSION ID: util.hmcsession.") && progress.contains("\nBEGIN TIME : "));
        // Both server overwrites and the customer overwrite start before any finishes, and the log
        // ends right after the primary console's own overwrite starts.
        assertTrue(progress, progress.endsWith("<2107-922*75ABC10>: CEC0 SDO STARTED\n<2107-922*75ABC10>: CEC1 SDO STARTED\n"
                + "<2107-922*75ABC10>: CUSTOMER SDO STARTED\n<2107-922*75ABC10>: CEC0 SDO FINISHED: PASSED\n"
                + "<2107-922*75ABC10>: CEC1 SDO FINISHED: PASSED\n<2107-922*75ABC10>: CUSTOMER SDO FINISHED: PASSED\n"
                + "PRIMARY HMC SDO STARTED\n"));
        assertTrue(new File("/opt/esshmc/data/hmcSDOFinished").exists());
        // The simulated host keeps one directory per partition; the task leaves both marker files
        // there.
        File lpar = new File("/var/lib/simhost/partitions/9117-570*10C4740/1");
        assertTrue(new File(lpar, "cron.disabled").exists() && new File(lpar, "sdo.started").exists());
    }

    @Test(timeout = 60000)
    public void sdoStopsWhileTheLogicalConfigurationExists() throws Exception {
        // Logical volumes and ranks are still defined here, so the task shows its error and the
        // script only dismisses it.
        String out = SfUtilityTasksTest.run(TASKLET, "2107-922*75ABC10", "button OK\n");
        assertTrue(out, out.contains("The logical configuration of the storage facility still exists."));
        assertFalse(PROGRESS.exists());
    }

    @Test(timeout = 60000)
    public void secondaryHmcDoesNotStartWhileTheStorageFacilityOverwriteIsNotRunning() throws Exception {
        // this HMC is the secondary one of two
        Machine.get().define(Machine.get().cls("IBM.EssHMC"), new McAttribute[] {
            new McAttribute("hardwareManagementConsoleMTMS", 0, new CtString("7310CR3*10ABCDF")),
            new McAttribute("hardwareManagementConsoleNumber", 0, new CtInt32(2))});
        // delete reports whether the file existed, so the finally block recreates the primary
        // marker only if there was one.
        boolean primary = PRIMARY.delete();
        // The secondary marker, together with the console defined above as number 2, makes this
        // console the secondary one.
        SECONDARY.createNewFile();
        try {
            String out = SfUtilityTasksTest.run(TASKLET, "2107-922*75ABC10", "button OK\n");
            assertTrue(out, out.contains("is not running, so this secondary HMC does not start its own."));
            assertFalse(PROGRESS.exists());
        } finally {
            // Restored even when an assertion fails, because the marker files are shared with
            // later tests.
            SECONDARY.delete();
            if (primary) PRIMARY.createNewFile();
        }
    }

    /**
     * Returns an empty string for a missing file, so polling can start before the task creates the
     * log.
     */
    private static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }
}
