/*
 * Runs the console with a script read from a string, captures everything it prints as UTF-8, and
 * checks target lists, menus and dialog text by substring. Tests that change the facility's
 * install state or power the systems off put them back in a finally block so later tests see the
 * facility as installed and the systems on. The last test compares the tasklets offered for the
 * HMC machine type by two action listener sets of MMTargetRetriever.
 */
package com.ibm.esshmc.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.common.MMConst;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.hwmca.console.Console;
import com.ibm.hwmca.fw.target.TargetActionListener;
import com.ibm.hwmca.fw.target.TaskletTargetActionListener;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The console stand-in starts the plug-in, lists its targets and menus and follows its "show ..." actions. */
public class ConsoleStartTest {
    static final String SF = "2107-922*75ABC10";

    /**
     * Lines of the script are the console's commands (task, menu, run, back, quit); the returned
     * text holds the prompts and listings it printed.
     */
    static String console(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush on the PrintStream makes all printed text reach the byte buffer before it is
        // decoded.
        new Console(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, "UTF-8")).run();
        return bytes.toString("UTF-8");
    }

    static void assertShows(String out, String... texts) {
        // The message carries the whole output, so a failure shows what was printed instead.
        for (String t : texts) assertTrue("missing \"" + t + "\" in:\n" + out, out.contains(t));
    }

    @Test(timeout = 300000)
    public void utilityTaskListsTheMachineAndShowsOwnedTargets() throws Exception {
        // Visits, in turn, the facility's owned images, each image's partition targets, all
        // partitions, the HMC machine and its menus.
        String out = console("task utility\nmenu 1\nrun 1 1\nmenu 1\nrun 1 1\nback\nrun 2 1\nback\nback\nrun 1 3\nmenu 1\nback\n"
                + "run 1 5\nmenu 1\nquit\n");
        assertShows(out,
                "1. " + SF + " (StorageFacility) StorageFacility | " + SF,
                "1. Show owned storage facility images [ECASMMC020]",
                "9. Manage FRUs [ECASMMC330]",
                "1. 2107-922*75ABC11 (StorageFacilityImage)",
                "2. 2107-922*75ABC12 (StorageFacilityImage)",
                "4. Manage volumes [ECASMMC370]",
                "on 2107-922*75ABC11\nTargets of ECASMMC030: Select a partition\n  columns: MTMS\n  1. " + SF
                        + " - 1*9117-570*10C473F (StoragePartition) \n  2. " + SF + " - 1*9117-570*10C4740 (StoragePartition) \n>",
                "on 2107-922*75ABC12\nTargets of ECASMMC030: Select a partition\n  columns: MTMS\n  1. " + SF
                        + " - 2*9117-570*10C473F (StoragePartition) \n  2. " + SF + " - 2*9117-570*10C4740 (StoragePartition) \n>",
                "1. " + SF + " - 1*9117-570*10C473F (StoragePartition)",
                "4. " + SF + " - 2*9117-570*10C4740 (StoragePartition)",
                "1. AIX command processing [ECASMMC460]",
                "6. View LPAR profile [ECASMMC450]",
                "1. 7310CR3*10ABCDE (HMCMachine) Local HMC | 7310CR3*10ABCDE | HMC#1",
                "3. Change user password [ECASMMC600]");
    }

    @Test(timeout = 300000)
    public void installStateDecidesTheTargetTypeAndMenu() throws Exception {
        StorageFacilityManager sfm = new StorageFacilityManager();
        // Install state 0 makes the facility a StorageFacilityNew target offered only by the
        // install task.
        sfm.setStorageFacilityInstallState(StorageFacilityManager.findStorageFacility(SF), 0);
        try {
            String out = console("task install\nmenu 1\ntask utility\nquit\n");
            assertShows(out, "1. " + SF + " (StorageFacilityNew) " + SF + " | New",
                    "1. Storage facility genesis [ECASMMC180]\n  2. Model conversion [ECASMMC348]\n>");
            // Only output after "> task utility" is checked, since the install task's listing
            // names SF.
            assertFalse(out, out.substring(out.indexOf("> task utility")).contains(SF));
        } finally {
            // 4 is the state that makes the facility an ordinary StorageFacility target for the
            // other tests.
            sfm.setStorageFacilityInstallState(StorageFacilityManager.findStorageFacility(SF), 4);
        }
    }

    @Test(timeout = 300000)
    public void replaceTaskListsTheStorageFacilityWithItsExchangeMenu() throws Exception {
        String out = console("task replace\nmenu 1\nquit\n");
        assertShows(out, "Targets of com.ibm.hsc.websm.sfp.ReplacePartsTask: Select a storage facility\n  columns: MTMS\n  1. "
                + SF + " (StorageFacility) " + SF + "\n>",
                "1. Exchange DDM enclosure parts [ECASMMC280]\n  2. Exchange I/O enclosure parts [ECASMMC285]\n"
                + "  3. Exchange CEC component parts [ECASMMC290]\n  4. Exchange rack component parts [ECASMMC295]\n"
                + "  5. Exchange SCSI enclosure parts [ECASMMC296]\n>");
    }

    /** A script that ends while the field install asks its certify questions: the console closes the one shown and quits. */
    @Test(timeout = 300000)
    public void consoleQuitsAtTheEndOfItsInputWhileTheInstallerAsks() throws Exception {
        // State 3 with both systems off leads the install task's first action into the certify
        // questions.
        new StorageFacilityManager().setStorageFacilityInstallState(StorageFacilityManager.findStorageFacility(SF), 3);
        String[] cecs = {"9117-570*10C473F", "9117-570*10C4740"};
        try {
            for (String cec : cecs) assertEquals(0, new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cec, "-o", "off").start().waitFor());
            String out = console("task install\nrun 1 1\n");
            assertShows(out, "FWSFI702", "FWSFI704  DDM ceritfy will be bypassed.  Click Yes to confirm. [Yes, No]\n"
                    + "END com.ibm.esshmc.gui.tasklet.StorageFacilityGenesisTasklet\n");
            // First and last positions are equal only if the text appears exactly once.
            assertEquals(out, out.indexOf("FWSFI702"), out.lastIndexOf("FWSFI702"));   // asked once, answered by the close
        } finally {
            for (String cec : cecs) new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cec, "-o", "on").start().waitFor();
            // Puts the simulated machine back after the systems are turned on again.
            Machine.reset();
        }
    }

    /** The HMC offers the same tasklets whether reached by "Show HMC" or by "Show owned nodes". */
    @Test(timeout = 300000)
    public void hmcTaskletsAreTheSameOnEveryPath() {
        MMTargetRetriever retriever = new MMTargetRetriever();
        // The order of tasklets counts too: assertEquals compares the two lists element by
        // element.
        List viaNodes = hmcTasklets(retriever.getActions(MMConst.ACTION_LISTENER[4][1]));
        assertTrue(viaNodes.contains("com.ibm.esshmc.gui.tasklet.ChangePwdTasklet"));
        assertEquals(hmcTasklets(retriever.getActions(MMConst.ACTION_LISTENER[5][1])), viaNodes);
    }

    static List hmcTasklets(TargetActionListener[] actions) {
        List names = new ArrayList();
        for (int i = 0; i < actions.length; i++) {
            // Counted only when the action runs a tasklet and its first allowed type is the HMC
            // machine class.
            if (actions[i] instanceof TaskletTargetActionListener
                    && actions[i].getAllowedTypes()[0].getClassName().equals(MMTargetRetriever.HMC_MACHINE)) {
                names.add(((TaskletTargetActionListener) actions[i]).getTaskletClassName());
            }
        }
        return names;
    }
}
