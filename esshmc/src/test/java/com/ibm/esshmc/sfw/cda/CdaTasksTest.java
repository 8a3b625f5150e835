package com.ibm.esshmc.sfw.cda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.gui.tasklet.ConsoleRun;
import com.ibm.rsct.sim.Machine;

import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * The CDA tasks, each chosen from the target's menu in the console, each in its
 * own JVM (the CDA manager and its threads stay with the task).
 */
public class CdaTasksTest {
    /**
     * Runs tasklet args[0] from the menu of target args[1] in the console, the user's answers read from standard
     * input; with args[2] "start" once the CDA manager and its CDAP server are up, brought up as the console's
     * start brings them up (MMKickoffListeners' CDA problem listener gets the manager), less the analysis
     * framework's own waits before it (45 s and 20 s); with args[3] "analysis" the console's problem analysis first, as
     * the console starts it (its domains' own wait of 45 s), and that CDA problem listener registered.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 3) {
            com.ibm.hwmca.fw.pa.ProblemAnalysisManager.start();
            com.ibm.hwmca.fw.pa.problem.ProblemManager.getProblemManager().addPropertyChangeListener(
                new com.ibm.esshmc.sfw.cda.common.CdaProblem().new CdaProblemListener());
        }
        if (args.length > 2) {
            com.ibm.esshmc.sfw.cda.req.CdaManager.getCdaManager();
            for (int i = 0; i < 600; i++) {
                try {
                    new java.net.Socket("127.0.0.1", 52640).close();
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
        }
        ConsoleRun.run(args[0], args[1], new BufferedReader(new InputStreamReader(System.in)), System.out);
        System.exit(0);
    }

    /**
     * Runs a task in its own JVM: input is typed first, then each step (a pattern and an answer, "$1" in the
     * answer standing for the pattern's group) is typed when a line shown matches its pattern. Returns what was shown.
     */
    static String interact(String input, String[] task, String... steps) throws Exception {
        return interact(100, input, task, steps);
    }

    /** As above, a task that has not ended after the given seconds ended then. */
    static String interact(final int seconds, String input, String[] task, String... steps) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-DCONSOLE_PATH=" + new File("src/main").getAbsolutePath());
        cmd.add(CdaTasksTest.class.getName());
        for (String a : task) cmd.add(a);
        final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Thread limit = new Thread() {   // a task that stops short is ended, so that what it showed is told
            public void run() {
                try {
                    p.waitFor(seconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) { }
                p.destroyForcibly();
            }
        };
        limit.setDaemon(true);
        limit.start();
        java.io.Writer in = new java.io.OutputStreamWriter(p.getOutputStream());
        in.write(input);
        in.flush();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder shown = new StringBuilder();
        int s = 0;
        for (String line; (line = out.readLine()) != null;) {
            shown.append(line).append('\n');
            Matcher m = s < steps.length ? Pattern.compile(steps[s]).matcher(line) : null;
            if (m != null && m.find()) {
                in.write(steps[s + 1].replace("$1", m.groupCount() > 0 ? m.group(1) : ""));
                in.flush();
                s += 2;
                if (s == steps.length) in.close();
            }
        }
        assertEquals(shown.toString(), 0, p.waitFor());
        assertEquals(shown.toString(), steps.length, s);
        return shown.toString();
    }

    private final List<File> stored = new ArrayList<File>();

    /** Puts a file in the image library, removed with its directories after the test. */
    private void store(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        stored.add(f);
    }

    @After
    public void removeStored() {
        for (File f : stored) {
            f.delete();
            f.getParentFile().delete();
            f.getParentFile().getParentFile().delete();
        }
    }

    @Test(timeout = 90000)
    public void displayCodeLevelsShowsTheLevelsOfTheSimulatedMachine() throws Exception {
        new File("/var/lib/simhost/lic").delete();   // the CECs' code levels, as lslic starts them
        Object[] r = CdaProgramsTest.runWithInput("button OK\n", CdaTasksTest.class.getName(),
                "com.ibm.esshmc.gui.tasklet.DisplayCodeLevelTasklet", "2107-922*75ABC10");
        String shown = (String) r[1];
        assertEquals(0, r[0]);
        assertTrue(shown, shown.contains("PANEL Action0Panel"));
        assertTrue(shown, shown.contains("Release: 1.0"));   // lshmc -V, its second line
        assertTrue(shown, shown.contains("firmwareLevel: 31280600  locationCode: U7879.001.10C473F-P1-C5"));
        assertTrue(shown, shown.contains("firmwareLevel: 31280600  locationCode: U7879.001.10C473F-P1-C3"));
        assertTrue(shown, shown.matches("(?s).*managedSystemMTMS: 9117-570\\*10C4740[^=]*ecnumber=01SF240[^=]*activated_level=219 .*"));
        assertTrue(shown, shown.matches("(?s).*PTF Code Levels[^=]*VRMF: 5\\.3\\.0\\.60  locationCode: 9117-570\\*10C473F-V1.*"));
        assertTrue(shown, shown.matches("(?s).*SFI Code Levels[^=]*VRMF: 6\\.2\\.400\\.64  locationCode: 9117-570\\*10C473F-V1.*"));
        assertTrue(shown, shown.contains("ecLevel: 43323050  locationCode: U9117.570.10C4740-P3-D1"));
        assertTrue(shown, shown.contains("firmwareLevel: 0830  locationCode: U2107.D01.75ABC21-P1-C2"));
        assertTrue(shown, shown.contains("firmwareLevel: 0812  locationCode: U9117.570.10C473F-P1-C2"));
        String sf = shown.substring(shown.indexOf("Managed System Code Levels"), shown.indexOf("CDA Install History"));
        assertFalse(sf, sf.contains("Could not display"));
    }

    /** HMC library management: the library's contents list the stored release bundles, one whose image is missing as incomplete. */
    @Test(timeout = 90000)
    public void libraryManagementListsTheLibrarysContents() throws Exception {
        store("/extra/updates/SEA.se/9.9.8.9/1/se.img", "storage enclosure code\n");
        store("/extra/updates/BUNDLE/9.9.8.9/1/BUNDLE.ilf", "VRMF = 9.9.8.9\nPACKAGES = SEA.se\nSEA.se.VRMF = 9.9.8.9\n"
            + "SEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n");
        store("/extra/updates/BUNDLE/9.9.7.9/1/BUNDLE.ilf", "VRMF = 9.9.7.9\nPACKAGES = SEA.se\nSEA.se.VRMF = 9.9.7.9\n"
            + "SEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n");
        String shown = interact("", new String[] {"com.ibm.esshmc.gui.tasklet.HMCLibraryMgtTasklet", "7310CR3*10ABCDE"},
                "(ListMsg\\d+):Display Library Contents", "select $1 1\nbutton Button1\n", "ListMsg0:Type +VRMF +Status", "button Button1\n");
        assertTrue(shown, shown.matches("(?s).*ListMsg\\d+:Bundle +9\\.9\\.8\\.9 *[|\\]].*"));
        assertTrue(shown, shown.contains("Bundle    9.9.7.9     Incomplete"));
    }

    /** HMC library management: a stored release bundle is deleted from the image library. */
    @Test(timeout = 90000)
    public void libraryManagementDeletesAReleaseBundle() throws Exception {
        store("/extra/updates/BUNDLE/9.9.9.9/1/BUNDLE.ilf", "VRMF = 9.9.9.9\nPACKAGES =\n");
        String shown = interact("select ListMsg3 1\nbutton Button1\n",
                new String[] {"com.ibm.esshmc.gui.tasklet.HMCLibraryMgtTasklet", "7310CR3*10ABCDE"},
                "SelectionsList = \\[.*(ListMsg\\d+):9\\.9\\.9\\.9\\b", "select $1 1\nbutton Button1\nbutton OK\n");
        assertTrue(shown, shown.contains("MESSAGE INFORMATION Delete a Release Bundle: Successful completion"));
        assertFalse(stored.get(0).exists());
    }

    /**
     * DDM utilities: the drive code update of an image is started for all drive families after its pre-verify
     * and the check for a running update (none was started); the update status then shows its end.
     */
    @Test(timeout = 90000)
    public void ddmUtilitiesUpdateTheDriveCodeAndShowItsStatus() throws Exception {
        Machine.reset();
        String shown = interact("select ListMsg1 1\nbutton Button1\n", new String[] {"com.ibm.esshmc.gui.tasklet.DDMUtilitiesTasklet", "2107-922*75ABC10"},
                "(ListMsg\\d+):Update DDM Code Levels", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[(ListMsg\\d+):All \\| ListMsg1:MAXTOR\\]", "select $1 1\nbutton Button1\n",
                "(ListMsg\\d+):Display DDM Update Status", "select $1 1\nbutton Button1\n",
                "DDM Code Update Status: \\{Success\\}", "button Button1\nbutton Button2\n");
        assertFalse(shown, shown.contains("MESSAGE QUESTION"));
    }

    /**
     * The program CdaUpdateRequestMgr (main) updates the console's code with the bundle the user chooses on
     * its command line; like the console it keeps the CDA manager's server running, so it is ended once the
     * update told its end.
     */
    @Test(timeout = 90000)
    public void updateRequestMgrMainInstallsTheHmcCode() throws Exception {
        String vrmf = "7.7.2." + (System.nanoTime() % 1000000);
        store("/extra/updates/HMC_MM_EXT/" + vrmf + "/1/mmext.img", "DS8000 MM Extensions v" + vrmf + " Build 2\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nHMC_MM_VERSION = 0.0.0.0\n"
            + "MANAGED_SFI_VERSION = 0.0.0.0\nPACKAGES = HMC_MM_EXT\nHMC_MM_EXT.VRMF = " + vrmf + "\nHMC_MM_EXT.RULES.CCL = X\n"
            + "HMC_MM_EXT.RULES.NCCL = X\nHMC_MM_EXT.IMAGES = 1\nHMC_MM_EXT.1.FILENAME = mmext.img\n");
        File levels = new File("/var/lib/simhost/hmc/levels");
        stored.add(levels);
        levels.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-DCONSOLE_PATH=" + new File("src/main").getAbsolutePath(), "com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr")
                .redirectErrorStream(true).start();
        StringBuilder shown = new StringBuilder();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            java.io.Writer in = new java.io.OutputStreamWriter(p.getOutputStream());
            String choice = null;
            for (String line; (line = out.readLine()) != null && !line.equals("ECDAHUR320");) {
                shown.append(line).append('\n');
                if (line.endsWith(" : " + vrmf)) choice = line.replaceAll("^\\[(\\d+)\\].*", "$1");
                if (line.startsWith("-----") && choice != null) {   // the end of the list
                    in.write(choice + "\n0\ny\n");   // the bundle, OK, and yes to the update
                    in.flush();
                    choice = null;
                }
            }
        } finally {
            p.destroyForcibly();
        }
        Process lshmc = new ProcessBuilder("/opt/hsc/bin/lshmc", "-V").start();
        String shownLevels = new java.util.Scanner(lshmc.getInputStream()).useDelimiter("\\A").next();
        assertTrue(shown + shownLevels, shownLevels.contains("DS8000 MM Extensions v" + vrmf + " Build 2"));
    }

    /** Image 2107-922*75ABC11 of the simulated machine. */
    private static Machine.Resource image11() {
        return (Machine.Resource) Machine.get().find("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS=='2107-922*75ABC11'").get(0);
    }

    /** Sets the CDA status an update leaves on image 2107-922*75ABC11 (shared with the task's JVM). */
    private static void leaveUpdateOnImage(String status) {
        Machine.Resource image = image11();
        Machine.get().set(image.cls, image, new com.ibm.rsct.rmcjni.McAttribute[] {
            new com.ibm.rsct.rmcjni.McAttribute("cdaUpdateStatus", 0, new com.ibm.rsct.util.CtString(status)),
            new com.ibm.rsct.rmcjni.McAttribute("cdaUpdateBundleVrmf", 0, new com.ibm.rsct.util.CtString("7.7.0.1"))});
    }

    private static String imageStatus() {
        return image11().attrs.get("cdaUpdateStatus").toString();
    }

    /** CDA request management: an update an earlier console left suspended on an image is listed and terminated. */
    @Test(timeout = 90000)
    public void requestManagementTerminatesAnUpdateLeftSuspended() throws Exception {
        Machine.reset();
        leaveUpdateOnImage("Distribute");
        String shown = interact("", new String[] {"com.ibm.esshmc.gui.tasklet.CDARequestMgtTasklet", "2107-922*75ABC10"},
                "SelectionsList = \\[(ListMsg\\d+):Update / 2107-922\\*75ABC11 / Suspended\\]", "select $1 1\nbutton Button1\n",
                "ListMsg1:State: Suspended", "button Button2\n", "ListMsg1:State: Terminated", "button Button5\n",
                "SelectionsList = \\[\\]", "button Button4\n");
        assertEquals(shown, "Terminated", imageStatus());
    }

    /** Display CDA status: the update an earlier console left on an image is listed with its state. */
    @Test(timeout = 90000)
    public void displayCdaStatusListsTheUpdateOfAnImage() throws Exception {
        Machine.reset();
        leaveUpdateOnImage("Distribute");
        String shown = interact("", new String[] {"com.ibm.esshmc.gui.tasklet.DisplayCDAStatusTasklet", "2107-922*75ABC10"},
                "SelectionsList = \\[(ListMsg\\d+):Update / 2107-922\\*75ABC11 / Suspended\\]", "select $1 1\nbutton Button1\n",
                "ListMsg1:State: Suspended", "button Button5\n", "SelectionsList", "button Button4\n");
        assertTrue(shown, shown.contains("ListMsg7:Bundle: 7.7.0.1"));
    }

    /** Recovery utility: the CDA attributes an update left on an image are reset. */
    @Test(timeout = 90000)
    public void recoveryUtilityResetsTheCdaAttributesOfAnImage() throws Exception {
        Machine.reset();
        leaveUpdateOnImage("Distribute");
        String shown = interact("", new String[] {"com.ibm.esshmc.gui.tasklet.RecoveryUtilityTasklet", "2107-922*75ABC10"},
                "(ListMsg\\d+):Reset CDA SFI Attributes", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[.*(ListMsg\\d+):2107-922\\*75ABC11", "select $1 1\nbutton Button1\n",
                "MESSAGE INFORMATION CDA recovery: Successful completion", "button OK\n");
        assertEquals(shown, "", imageStatus());
    }

    /** Recovery utility, emergency utilities: Cancel on the list of procedures ends the recovery as canceled. */
    @Test(timeout = 90000)
    public void recoveryUtilityCancelOnTheProcedureListEndsAsCanceled() throws Exception {
        interact("", new String[] {"com.ibm.esshmc.gui.tasklet.RecoveryUtilityTasklet", "2107-922*75ABC10"},
                "(ListMsg\\d+):Emergency Utilities", "select $1 1\nbutton Button1\n",
                "(ListMsg\\d+):CCL Power Firmware update", "button Button2\n",
                "The recovery procedure was canceled", "button OK\n");
    }

    /**
     * Update SF code with system firmware (Squadrons) of a concurrent level of the CECs' EC: each CEC has it written
     * to its flash and activated, as lslic then reads it.
     */
    @Test(timeout = 150000)
    public void updateSfCodeActivatesTheSystemFirmwareOfTheCecs() throws Exception {
        String vrmf = "7.7.5." + (System.nanoTime() % 1000000);
        File cd = Files.createTempDirectory("sq").toFile(), image = new File("/extra/updates/Squadrons/01SF240_226/1/sq.iso");
        store(cd + "/01SF240_226_201.rpm", "system firmware\n");
        stored.add(new File(image.getParent(), "mount"));
        image.getParentFile().mkdirs();
        stored.add(image);
        assertEquals(0, new ProcessBuilder("genisoimage", "-quiet", "-r", "-o", image.getPath(), cd.getPath())
            .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor());
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = Squadrons\n"
            + "Squadrons.VRMF = 01SF240_226\nSquadrons.GROUP.CCL = 1.1\nSquadrons.GROUP.NCCL = 1.1\nSquadrons.RULES.CCL = B\n"
            + "Squadrons.RULES.NCCL = B\nSquadrons.DOWNLOADABLE = true\nSquadrons.IMAGES = 1\nSquadrons.1.FILENAME = sq.iso\n");
        File lic = new File("/var/lib/simhost/lic");   // the CECs' levels, as lslic starts them (and after the test)
        lic.delete();
        stored.add(lic);
        String shown = updateImage11(vrmf);
        for (String cec : new String[] {"9117-570*10C473F", "9117-570*10C4740"}) {
            Process lslic = new ProcessBuilder("/opt/hsc/bin/lslic", "-m", cec, "-t", "sys", "-F", "ecnumber,activated_level").start();
            assertEquals(shown, "01SF240,226", new java.util.Scanner(lslic.getInputStream()).nextLine());
        }
    }

    /**
     * Recovery utility, CCL Power Firmware update: the bundle's rack power firmware is copied to the facility's
     * firmware directory, the rack power system takes it, and its level is committed there. A power error of a CEC
     * handed in while it runs is closed by the auto-close rule of its step (POWER), and reported home (reportSRCs).
     */
    @Test(timeout = 180000)
    public void recoveryUtilityUpdatesTheRackPowerFirmware() throws Exception {
        String vrmf = "7.7.6." + (System.nanoTime() % 1000000), image = "/extra/updates/Power/" + vrmf + "/1/";
        for (String file : new String[] {"pps.ascii", "ppsboot1.ascii", "rpc.exo"}) store(image + "RPC_PPS_Image/" + file, vrmf + "\n");
        store(image + "power.img", "rack power firmware\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = Power\nPower.VRMF = " + vrmf
            + "\nPower.GROUP.CCL = 1.1\nPower.GROUP.NCCL = 1.1\nPower.RULES.CCL = D\nPower.RULES.NCCL = D\nPower.DOWNLOADABLE = true\n"
            + "Power.IMAGES = 1\nPower.1.FILENAME = power.img\n");
        File firmware = new File("/etc/firmware/U2107.922.75ABC10");
        stored.add(new File(firmware, vrmf + ".copied"));   // the marks, removed after the test
        stored.add(new File(firmware, vrmf + ".committed"));
        store("/extra/updates/reportSRCs", "");
        String shown = interact(150, "", new String[] {"com.ibm.esshmc.gui.tasklet.RecoveryUtilityTasklet", "2107-922*75ABC10", "start",
                "analysis"}, "(ListMsg\\d+):Emergency Utilities", "select $1 1\nbutton Button1\n",
                "(ListMsg\\d+):CCL Power Firmware update", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[.*(ListMsg\\d+):2107-922\\*75ABC11", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[.*(ListMsg\\d+):" + Pattern.quote(vrmf) + "[ \\]]",
                "select $1 1\nbutton Button1\nevent 10001510 9117-570/10C473F U2107.922.75ABC10-E1\n",
                "Title = Recovery procedure successful", "button Button1\n");
        assertTrue(shown, shown.matches("(?s).*Problem vetoed: number \\d+ refcode 10001510 .*Title = Recovery procedure successful.*"));
        assertTrue(new String(Files.readAllBytes(new File("/var/esshmc/log/serviceagent.calls").toPath()))
            .contains("src 10001510 -ProblemMtms 2107-922*75ABC10 -CdaComponentUpdate POWER "));
        assertEquals(shown, vrmf + "\n", new String(Files.readAllBytes(new File(firmware, "pps.ascii").toPath())));
        assertTrue(shown, new File(firmware, vrmf + ".committed").exists());
    }

    /** Recovery utility, CCL Power Firmware update: a cancel at the bundle choice ends the recovery as cancelled. */
    @Test(timeout = 120000)
    public void recoveryUtilityCancelledAtTheBundleChoiceEndsAsCancelled() throws Exception {
        String vrmf = "7.7.7." + (System.nanoTime() % 1000000);
        store("/extra/updates/Power/" + vrmf + "/1/power.img", "rack power firmware\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = Power\nPower.VRMF = " + vrmf
            + "\nPower.GROUP.CCL = 1.1\nPower.GROUP.NCCL = 1.1\nPower.RULES.CCL = D\nPower.RULES.NCCL = D\nPower.DOWNLOADABLE = true\n"
            + "Power.IMAGES = 1\nPower.1.FILENAME = power.img\n");
        interact(60, "", new String[] {"com.ibm.esshmc.gui.tasklet.RecoveryUtilityTasklet", "2107-922*75ABC10", "start"},
                "(ListMsg\\d+):Emergency Utilities", "select $1 1\nbutton Button1\n",
                "(ListMsg\\d+):CCL Power Firmware update", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[.*(ListMsg\\d+):2107-922\\*75ABC11", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[.*ListMsg\\d+:" + Pattern.quote(vrmf) + "[ \\]]", "button Button2\n",
                "MESSAGE INFORMATION Recovery procedure error: The recovery procedure was canceled", "button OK\n");
    }

    /**
     * Update SF code from the console's menu once the console has started: the image and the test's bundle of
     * storage enclosure code are chosen, the bundle is distributed and activated through the effectors of its
     * package and activate rules, and the new level is recorded in the history file.
     */
    @Test(timeout = 150000)
    public void updateSfCodeActivatesTheBundleAndRecordsTheNewLevel() throws Exception {
        String vrmf = "7.7.0." + (System.nanoTime() % 1000000);
        store("/extra/updates/SEA.se/" + vrmf + "/1/se.img", "storage enclosure code " + vrmf + "\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = SEA.se\n"
            + "SEA.se.VRMF = " + vrmf + "\nSEA.se.GROUP.CCL = 1.1\nSEA.se.GROUP.NCCL = 1.1\nSEA.se.RULES.CCL = G\n"
            + "SEA.se.RULES.NCCL = G\nSEA.se.DOWNLOADABLE = true\nSEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n");
        String shown = updateImage11(vrmf);
        assertTrue(shown, shown.contains("SEA.se : === Activate === : Preparing the update"));
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        assertTrue(history, history.matches("(?s).*2107-922\\*75ABC10 *\tSEA\\.se *\tC *\t" + Pattern.quote(vrmf) + "\\s.*"));
    }

    /** Update SF code of image 75ABC11 with the bundle vrmf, from the console to "update successful". */
    private static String updateImage11(String vrmf) throws Exception {
        return updateImage11(vrmf, 100);
    }

    private static String updateImage11(String vrmf, int seconds) throws Exception {
        new File("/var/lib/simhost/lpar").delete();   // the partitions running, as lssyscfg starts them
        Machine.reset();   // no CDA status left on the images by earlier requests
        return interact(seconds, "", new String[] {"com.ibm.esshmc.gui.tasklet.UpdateSFCodeTasklet", "2107-922*75ABC10", "start"},
                "SelectionsList = \\[.*(ListMsg\\d+):2107-922\\*75ABC11", "select $1 1\nbutton Button1\n",
                "SelectionsList = \\[.*(ListMsg\\d+):" + Pattern.quote(vrmf) + "[ \\]]", "select $1 1\nbutton Button3\n",
                "Title = Storage facility image update successful", "button Button1\n");
    }

    /** Update SF code with a bundle of two packages (enclosure and adapter code): each package is distributed and activated. */
    @Test(timeout = 150000)
    public void updateSfCodeInstallsEveryPackageOfTheBundle() throws Exception {
        String vrmf = "7.7.3." + (System.nanoTime() % 1000000);
        store("/extra/updates/SEA.se/" + vrmf + "/1/se.img", "storage enclosure code " + vrmf + "\n");
        store("/extra/updates/SEA.da/" + vrmf + "/1/da.img", "device adapter code " + vrmf + "\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = SEA.se,SEA.da\n"
            + "SEA.se.VRMF = " + vrmf + "\nSEA.se.GROUP.CCL = 1.1\nSEA.se.GROUP.NCCL = 1.1\nSEA.se.RULES.CCL = G\n"
            + "SEA.se.RULES.NCCL = G\nSEA.se.DOWNLOADABLE = true\nSEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n"
            + "SEA.da.VRMF = " + vrmf + "\nSEA.da.GROUP.CCL = 1.2\nSEA.da.GROUP.NCCL = 1.2\nSEA.da.RULES.CCL = G\n"
            + "SEA.da.RULES.NCCL = G\nSEA.da.DOWNLOADABLE = true\nSEA.da.IMAGES = 1\nSEA.da.1.FILENAME = da.img\n");
        String shown = updateImage11(vrmf);
        assertTrue(shown, shown.contains("SEA.da : === Activate === : Complete"));
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        assertTrue(history, history.matches("(?s).*\tSEA\\.se *\tC *\t" + Pattern.quote(vrmf) + "\\s.*"));
    }

    /**
     * Update SF code with host adapter code: the adapter that loads code fast takes it so, the others are
     * quiesced and resumed with their CUIR ports varied off and on; the image keeps the last phase (the last
     * adapter's activation), and the new level is recorded in the history file.
     */
    @Test(timeout = 150000)
    public void updateSfCodeOfHostAdaptersVariesTheirPortsOffAndOn() throws Exception {
        String vrmf = "7.7.1." + (System.nanoTime() % 1000000);
        store("/extra/updates/SEA.ha/" + vrmf + "/1/ha.img", "host adapter code " + vrmf + "\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = SEA.ha\n"
            + "SEA.ha.VRMF = " + vrmf + "\nSEA.ha.GROUP.CCL = 1.1\nSEA.ha.GROUP.NCCL = 1.1\nSEA.ha.RULES.CCL = G\n"
            + "SEA.ha.RULES.NCCL = G\nSEA.ha.DOWNLOADABLE = true\nSEA.ha.IMAGES = 1\nSEA.ha.1.FILENAME = ha.img\n");
        String shown = updateImage11(vrmf);
        Machine m = Machine.get();
        java.util.Map image = image11().attrs;
        assertEquals(shown, "APPLICATION_ACTIVATE", image.get("cdaUpdatePhaseEffector").toString());
        assertEquals(shown, "U7879.001.10C4740-P1-C8", image.get("cdaUpdatePhaseManagedSystemMTMS").toString());
        Machine.Resource port = (Machine.Resource) m.find("IBM.EssHAPort", "locationCode=='U7879.001.10C473F-P1-C5-T0'").get(0);
        assertEquals("1", port.attrs.get("OpState").toString());
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        assertTrue(history, history.matches("(?s).*2107-922\\*75ABC10 *\tSEA\\.ha *\tC *\t" + Pattern.quote(vrmf) + "\\s.*"));
    }

    /**
     * Update SF code with a bundle of image, AIX PTF and NVC code at new levels: the image code (its ISO's sea5/sea, a
     * tar naming its level and its NVC code's level) and the PTF's filesets are copied to each partition of the image,
     * distributed, unpacked and installed there; each partition is rebooted onto its new image code (the reboot
     * monitor's and the resume's own waits: about 6 minutes a partition) and its NVC flashed with that code's NVC code.
     */
    @Test(timeout = 3600000)
    public void updateSfCodeRebootsThePartitionsOntoTheNewImageAndPtfLevelsAndFlashesTheNvcs() throws Exception {
        long n = System.nanoTime() % 1000000;
        String vrmf = "5.3.1." + n, sfi = "6.2.401." + n, ptf = "/extra/updates/AIX_PTF/" + vrmf + "/1/";
        store(ptf + "usr/sys/inst.images/VRMF", vrmf + "\n");
        stored.add(new File(ptf + "usr/sys"));   // the image's directories go with it
        store(ptf + "ptf.img", "AIX PTF " + vrmf + "\n");
        File code = Files.createTempDirectory("sea").toFile(), cd = Files.createTempDirectory("cd").toFile();
        Files.write(new File(code, "VRMF").toPath(), (sfi + "\n").getBytes());
        Files.write(new File(code, "nvc").toPath(), "0813\n".getBytes());
        new File(cd, "sea5").mkdir();
        String iso = "/extra/updates/SEA/" + sfi + "/1/sea.iso";
        new File(iso).getParentFile().mkdirs();
        stored.add(new File(iso).toPath().resolveSibling("mount").toFile());   // where the update mounts it
        stored.add(new File(iso));
        assertEquals(0, new ProcessBuilder("sh", "-c", "tar cf \"$1/sea5/sea\" -C \"$2\" VRMF nvc && genisoimage -quiet -r -o \"$3\" \"$1\"",
            "sh", cd.getPath(), code.getPath(), iso).inheritIO().start().waitFor());
        store("/extra/updates/SEA.nvc/" + vrmf + "/1/nvc.img", "NVC code\n");
        StringBuilder bundle = new StringBuilder("VRMF = " + vrmf + "\nPACKAGES = SEA,SEA.sfi,AIX_PTF,SEA.nvc\n"
            + "SEA.VRMF = " + sfi + "\nSEA.IMAGES = 1\nSEA.1.FILENAME = sea.iso\n");
        String[][] packages = {{"SEA.sfi", sfi, "1", "C"}, {"AIX_PTF", vrmf, "2", "C", "ptf.img"}, {"SEA.nvc", vrmf, "3", "I", "nvc.img"}};
        for (String[] p : packages) {   // each in a group of its own
            bundle.append(p[0] + ".VRMF = " + p[1] + "\n" + p[0] + ".GROUP.CCL = " + p[2] + ".1\n" + p[0] + ".GROUP.NCCL = " + p[2]
                + ".1\n" + p[0] + ".RULES.CCL = " + p[3] + "\n" + p[0] + ".RULES.NCCL = " + p[3] + "\n"
                + (p.length > 4 ? p[0] + ".IMAGES = 1\n" + p[0] + ".1.FILENAME = " + p[4] + "\n" : ""));
        }
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", bundle.toString());
        new File("/var/lib/simhost/mem").delete();   // the partitions run with their profiles' memory, as shipped
        String shown = updateImage11(vrmf, 3300);
        assertTrue(shown, shown.matches("(?s).*SEA\\.sfi : === Activate === : Complete.*SEA\\.nvc : === Activate === : Complete.*"));
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        for (String cec : new String[] {"10C473F", "10C4740"}) {
            Machine.Resource lpar = (Machine.Resource) Machine.get().find("IBM.EssServerPartition",
                    "locationCode=='9117-570*" + cec + "-V1'").get(0);
            assertEquals(shown, sfi, lpar.attrs.get("runningSFILevel").toString());
            assertEquals(shown, vrmf, lpar.attrs.get("runningPTFLevel").toString());
            Machine.Resource nvc = (Machine.Resource) Machine.get().find("IBM.EssNVC",
                    "storageFacilityImageMTMS=='2107-922*75ABC11' && enclosureMTMS=='9117-570*" + cec + "'").get(0);
            assertEquals(shown, "0813", nvc.attrs.get("firmwareLevel").toString());
            assertTrue(history, history.matches("(?s).*9117-570\\*" + cec + "-V1 *\tAIX_PTF *\tC *\t" + Pattern.quote(vrmf) + "\\s.*"));
        }
    }

    /** Update HMC code with a bundle that brings no HMC code: refused as not needed. */
    @Test(timeout = 90000)
    public void updateHmcCodeIsRefusedForABundleWithoutHmcCode() throws Exception {
        String vrmf = "7.7.4." + (System.nanoTime() % 1000000);
        store("/extra/updates/SEA.se/" + vrmf + "/1/se.img", "storage enclosure code " + vrmf + "\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nHMC_MM_VERSION = 0.0.0.0\n"
            + "PACKAGES = SEA.se\nSEA.se.VRMF = " + vrmf + "\nSEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n");
        interact("", new String[] {"com.ibm.esshmc.gui.tasklet.UpdateHMCCodeTasklet", "7310CR3*10ABCDE", "start"},
                "SelectionsList = \\[.*(ListMsg\\d+):" + Pattern.quote(vrmf) + "[ \\]]", "select $1 1\nbutton Button1\n",
                "MESSAGE INFORMATION Update HMC code: HMC update not needed", "button OK\n");
    }

    /**
     * Update HMC code: the test's bundle brings MM extensions above the console's level; the update is
     * installed with updhmc (the console's levels then show it), recorded in the history file, and the
     * console restarted.
     */
    @Test(timeout = 150000)
    public void updateHmcCodeInstallsTheMmExtensionsAndRestartsTheConsole() throws Exception {
        String vrmf = "7.7.0." + (System.nanoTime() % 1000000);
        store("/extra/updates/HMC_MM_EXT/" + vrmf + "/1/mmext.img", "DS8000 MM Extensions v" + vrmf + " Build 1\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nHMC_MM_VERSION = 0.0.0.0\n"
            + "MANAGED_SFI_VERSION = 0.0.0.0\nPACKAGES = HMC_MM_EXT\nHMC_MM_EXT.VRMF = " + vrmf + "\nHMC_MM_EXT.RULES.CCL = X\n"
            + "HMC_MM_EXT.RULES.NCCL = X\nHMC_MM_EXT.IMAGES = 1\nHMC_MM_EXT.1.FILENAME = mmext.img\n");
        File levels = new File("/var/lib/simhost/hmc/levels");   // the console's levels, as updhmc leaves them
        stored.add(levels);
        levels.delete();
        File shutdowns = new File("/var/esshmc/log/hmcshutdown.requests");
        long before = shutdowns.length();
        String shown = interact("", new String[] {"com.ibm.esshmc.gui.tasklet.UpdateHMCCodeTasklet", "7310CR3*10ABCDE", "start"},
                "SelectionsList = \\[.*(ListMsg\\d+):" + Pattern.quote(vrmf) + "[ \\]]", "select $1 1\nbutton Button1\n",
                "MESSAGE QUESTION Update HMC code", "button Yes\n", "MESSAGE INFORMATION Update HMC code: HMC reboot", "button OK\n");
        assertTrue(shown, shown.contains("BUSY Update HMC code: HMC mmext update in progress"));
        Process lshmc = new ProcessBuilder("/opt/hsc/bin/lshmc", "-V").start();
        String shownLevels = new java.util.Scanner(lshmc.getInputStream()).useDelimiter("\\A").next();
        assertTrue(shownLevels, shownLevels.contains("DS8000 MM Extensions v" + vrmf + " Build 1"));
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        assertTrue(history, history.matches("(?s).*7310CR3\\*10ABCDE *\tHMC *\tN *\t" + Pattern.quote(vrmf) + "\\s.*"));
        for (int i = 0; i < 50 && shutdowns.length() == before; i++) Thread.sleep(100);
        assertTrue(new String(Files.readAllBytes(shutdowns.toPath())).substring((int) before).contains("hmcshutdown -r -t now"));
    }

    /**
     * Update HMC code: the test's bundle brings a base package above the console's base level (its prerequisite
     * met); it is installed without a question, the settings preserved for it restored (restoremmfiles), and the
     * console restarted. The same bundle again is not needed.
     */
    @Test(timeout = 150000)
    public void updateHmcCodeInstallsANewerBasePackageOnce() throws Exception {
        String vrmf = "7.7.5." + (System.nanoTime() % 1000000);
        store("/extra/updates/HMC_MCP_SQ_BASE/SQ4.520A.0911/1/base.img", "HMC base level SQ4 (520A)_0911\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nHMC_SQ_VERSION = SQ4.510A.0805\n"
            + "MANAGED_SFI_VERSION = 0.0.0.0\nPACKAGES = HMC_MCP_SQ_BASE\nHMC_MCP_SQ_BASE.VRMF = SQ4.520A.0911\n"
            + "HMC_MCP_SQ_BASE.IMAGES = 1\nHMC_MCP_SQ_BASE.1.FILENAME = base.img\n");
        File levels = new File("/var/lib/simhost/hmc/levels");   // the console's levels, as shipped
        stored.add(levels);
        levels.delete();
        File preserved = new File("/var/lib/simhost/hmc/preserved/var/esshmc/log/hmcsettings.test");
        preserved.getParentFile().mkdirs();
        Files.write(preserved.toPath(), vrmf.getBytes());
        File restored = new File("/var/esshmc/log/hmcsettings.test");
        String[] task = {"com.ibm.esshmc.gui.tasklet.UpdateHMCCodeTasklet", "7310CR3*10ABCDE", "start"};
        String bundle = "SelectionsList = \\[.*(ListMsg\\d+):" + Pattern.quote(vrmf) + "[ \\]]";
        interact("", task, bundle, "select $1 1\nbutton Button1\n", "MESSAGE QUESTION Update HMC code: HMC update takes offline",
                "button Yes\n", "MESSAGE INFORMATION Update HMC code: HMC reboot", "button OK\n");
        assertEquals(vrmf, new String(Files.readAllBytes(restored.toPath())));
        restored.delete();
        interact("", task, bundle, "select $1 1\nbutton Button1\n", "MESSAGE INFORMATION Update HMC code: HMC update not needed", "button OK\n");
    }

    /**
     * Update HMC code: the update's request is registered by the SF that the console serves, so a problem opened
     * on that SF while the update runs is reported home as one of the update's (reportSRCs).
     */
    @Test(timeout = 150000)
    public void updateHmcCodeReportsAProblemOpenedOnTheSfWhileItRuns() throws Exception {
        String vrmf = "7.7.3." + (System.nanoTime() % 1000000);
        store("/extra/updates/SEA.se/" + vrmf + "/1/se.img", "storage enclosure code " + vrmf + "\n");
        store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nHMC_MM_VERSION = 0.0.0.0\n"
            + "PACKAGES = SEA.se\nSEA.se.VRMF = " + vrmf + "\nSEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n");
        store("/extra/updates/reportSRCs", "");
        File calls = new File("/var/esshmc/log/serviceagent.calls");
        long before = calls.length();
        interact(140, "", new String[] {"com.ibm.esshmc.gui.tasklet.UpdateHMCCodeTasklet", "7310CR3*10ABCDE", "start", "analysis"},
                "SelectionsList = \\[.*(ListMsg\\d+):" + Pattern.quote(vrmf) + "[ \\]]", "select $1 1\nbutton Button1\n",
                "MESSAGE INFORMATION Update HMC code: HMC update not needed",
                "event 10001510 9117-570/10C473F U2107.922.75ABC10-E1\nbutton OK\n");
        String reported = new String(Files.readAllBytes(calls.toPath())).substring((int) before);
        assertTrue(reported, reported.contains("src 10001510 -ProblemMtms 2107-922*75ABC10 -CdaComponentUpdate HMC "));
    }

    /** Update HMC code: two bundles ticked are refused, and a cancel of the list shown again ends the update with neither. */
    @Test(timeout = 150000)
    public void updateHmcCodeCancelledAfterTwoBundlesWereTickedEnds() throws Exception {
        long n = System.nanoTime() % 100000;
        String[] vrmfs = {"10.0.2." + n, "10.0.1." + n};   // the highest levels, so the list's first two entries
        for (String vrmf : vrmfs) {
            store("/extra/updates/SEA.se/" + vrmf + "/1/se.img", "storage enclosure code " + vrmf + "\n");
            store("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nHMC_MM_VERSION = 0.0.0.0\n"
                + "PACKAGES = SEA.se\nSEA.se.VRMF = " + vrmf + "\nSEA.se.IMAGES = 1\nSEA.se.1.FILENAME = se.img\n");
        }
        interact("", new String[] {"com.ibm.esshmc.gui.tasklet.UpdateHMCCodeTasklet", "7310CR3*10ABCDE", "start"},
                "SelectionsList = \\[ListMsg0:" + Pattern.quote(vrmfs[0]) + "[ ,].*ListMsg1:" + Pattern.quote(vrmfs[1]) + "[ ,\\]]",
                "select ListMsg0 1\nselect ListMsg1 1\nbutton Button1\n", "MESSAGE ERROR .*Select only one release bundle", "button OK\n",
                "SelectionsList = \\[ListMsg0:", "button Button2\n", "^END ", "");
    }
}
