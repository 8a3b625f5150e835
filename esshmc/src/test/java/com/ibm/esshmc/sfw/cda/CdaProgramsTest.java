/*
 * Starts the code load programs and tasklets and checks what they leave behind: exit codes and
 * output, the install history, the serviceable events log, and the packages in the image library
 * under /extra/updates. Command-line programs run in a fresh JVM through runWithInput, which feeds
 * them fixed standard input. The panel-driven acquire and library tasks go through
 * CdaTasksTest.interact instead. Tests that need a package first write a release bundle with
 * addBundle or makeBundle, and each version they use is recorded in bundles so that removeBundles
 * deletes its files after the test.
 */
package com.ibm.esshmc.sfw.cda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.gui.tasklet.HmcTasksTest;
import com.ibm.esshmc.sfw.cda.common.CdaProtocol;
import com.ibm.esshmc.sfw.cda.common.CdaWebSmApi;
import com.ibm.esshmc.sfw.cda.req.CdaFakeGUIProxy;
import com.ibm.esshmc.sfw.cda.req.CdaManager;
import com.ibm.esshmc.sfw.cda.req.CdaRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class CdaProgramsTest {
    private static final String SF = "2107-922*75ABC10";
    private static final String SFI = "2107-922*75ABC11";

    /** Runs a program's main in its own JVM; returns its exit code and output. */
    static Object[] run(String mainClass, String... args) throws Exception {
        // Empty input closes the program's standard input at once, so a program that asks a
        // question reads end of input.
        return runWithInput("", mainClass, args);
    }

    static Object[] runWithInput(String input, String mainClass, String... args) throws Exception {
        // Five slots come before the arguments: java, -cp, the class path, a CONSOLE_PATH system
        // property set to the absolute src/main directory, and the main class.
        String[] cmd = new String[args.length + 5];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "-DCONSOLE_PATH=" + new java.io.File("src/main").getAbsolutePath();
        cmd[4] = mainClass;
        System.arraycopy(args, 0, cmd, 5, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The input is written in full and the stream closed before any output is read, so reads
        // beyond the given text see end of input.
        p.getOutputStream().write(input.getBytes());
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[4096];
        // Output is read to its end before waitFor, so the program is never held up on a full
        // pipe.
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        assertTrue("the program did not end", p.waitFor(60, TimeUnit.SECONDS));
        // The exit code is boxed as an Integer, so callers compare it with assertEquals(0, r[0])
        // and cast r[1] to String.
        return new Object[] {p.exitValue(), out.toString()};
    }

    @Test(timeout = 90000)
    public void displayCodeLevelsPrintsTheMachinesLevels() throws Exception {
        Object[] r = run("com.ibm.esshmc.sfw.cda.req.CdaDisplayRequestMgr");
        assertEquals(0, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("firmwareLevel: FCD0  locationCode: U2107.D01.75ABC20-P1-D1"));
    }

    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileWriter w = new FileWriter(path);
        w.write(text);
        w.close();
    }

    /**
     * JUnit makes a new test instance, and so a new list, for each test. The list holds the
     * versions whose files removeBundles must delete.
     */
    private final java.util.List<String> bundles = new java.util.ArrayList<String>();

    @After
    public void removeBundles() {
        // Deletes every file a bundle of this version could have. File.delete just returns false
        // for an absent path, and the version directories are left in place.
        for (String vrmf : bundles) {
            new File("/extra/updates/Power/" + vrmf + "/1/power.img").delete();
            new File("/extra/updates/SEA.se/" + vrmf + "/1/sea.se.img").delete();
            new File("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf").delete();
            new File("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf.iso").delete();
        }
    }

    /** Puts a release bundle with one power firmware package in the image library, as the acquire leaves it. */
    private String addPowerBundle() throws Exception {
        return addBundle("Power", "D");
    }

    /** Puts a release bundle with one package of the type (its framework rules type) in the image library. */
    private String addBundle(String type, String rules) throws Exception {
        // The version ends in the low six decimal digits of nanoTime, so each test's bundle is new
        // to the library. For example, 123456789012 gives 5.1.0.789012.
        String vrmf = "5.1.0." + (System.nanoTime() % 1000000);
        bundles.add(vrmf);
        // The image file name is the type in lower case, so SEA.se gives sea.se.img, the name
        // removeBundles deletes.
        write("/extra/updates/" + type + "/" + vrmf + "/1/" + type.toLowerCase() + ".img", type + " code " + vrmf + "\n");
        // Describes one package with its CCL and NCCL groups at 1.1, both rules set to the given
        // value, marked downloadable, and with the one image written above.
        write("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "VRMF = " + vrmf + "\nPACKAGES = " + type + "\n"
            + type + ".VRMF = " + vrmf + "\n" + type + ".GROUP.CCL = 1.1\n" + type + ".GROUP.NCCL = 1.1\n" + type + ".RULES.CCL = " + rules
            + "\n" + type + ".RULES.NCCL = " + rules + "\n" + type + ".DOWNLOADABLE = true\n" + type + ".IMAGES = 1\n"
            + type + ".1.FILENAME = " + type.toLowerCase() + ".img\n");
        return vrmf;
    }

    /** The acquire reaches the CDA manager over CDAP (127.0.0.1:52640), so the manager is up first, as the console's start brings it up. */
    private static final String[] ACQUIRE = {"com.ibm.esshmc.gui.tasklet.AcquireReleaseTasklet", "7310CR3*10ABCDE", "start"};

    /** A release bundle with one power firmware image, in dir as the acquire reads it; returns the image's text. */
    private String makeBundle(File dir, String vrmf, String bundle, String image, String repository) throws Exception {
        String text = "power firmware " + vrmf + "\n";
        write(dir + "/" + image, text);
        // Takes the MD5 of the image text as 32 hex digits. The BigInteger is built positive and
        // %032x pads with leading zeros, so a digest that starts with zero bytes keeps its full
        // length.
        String sum = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(text.getBytes())));
        write(dir + "/" + bundle, "VRMF = " + vrmf + "\nPACKAGES = Power\nPower.VRMF = " + vrmf + "\nPower.INSTALL_MANAGED = true\n"
            + "Power.IMAGES = 1\nPower.1.FILENAME = power.img\nPower.1.REPOSITORY = " + repository + "\nPower.1.CHECKSUM = " + sum + "\n");
        bundles.add(vrmf);
        return text;
    }

    /** Acquire from an FTP server (the real ncftp client; the server on 127.0.0.1, its port typed with the address): a wrong
     * password is refused and the panel shown again, then the chosen release and its image are fetched. */
    @Test(timeout = 120000)
    public void acquireFromAnFtpServerPutsTheBundleAndItsImageInTheLibrary() throws Exception {
        String vrmf = "5.9.0." + (System.nanoTime() % 1000000);
        File root = Files.createTempDirectory("ftp").toFile();
        String image = makeBundle(root, vrmf, "updates/BUNDLE/" + vrmf + "/BUNDLE.ilf.iso",
            "updates/Power/" + vrmf + "/power.img", "/updates/Power/" + vrmf + "/power.img");
        // Binding port 0 on the loopback address lets the system pick a free port, which is closed
        // again so the FTP server can take it.
        java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        // The FTP server serves root with user cda and password secret, and its output is thrown
        // away.
        Process ftpd = new ProcessBuilder("/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", "" + port,
            "-d", root.getPath(), "-u", "cda", "-P", "secret").redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        try {
            // Waits up to about ten seconds for the FTP server to accept connections.
            for (int i = 0; i < 100; i++) {
                try {
                    new java.net.Socket("127.0.0.1", port).close();
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            // The panel input shared by both attempts; only the password appended to it differs.
            String server = "select SourceGroup FTP\nset Address 127.0.0.1:" + port + "\nset Username cda\nset Password ";
            // Dots in the version are escaped because the version is placed inside a regular
            // expression pattern.
            CdaTasksTest.interact(server + "wrong\nbutton GoButton\n", ACQUIRE, "MESSAGE ERROR Acquire code images error: Connect failed",
                "button OK\n", "PANEL AcquirePanel", server + "secret\nbutton GoButton\n", "SelectionsList = \\[(ListMsg\\d+):" + vrmf.replace(".", "\\.") + "\\]",
                "select $1 1\nbutton Button1\n", "MESSAGE INFORMATION Acquire code images: Complete", "button OK\n");
        } finally {
            // The FTP server is stopped even when the interaction fails.
            ftpd.destroy();
        }
        // The bundle file and the image fetched into the library must match what the server holds.
        assertEquals(HmcTasksTest.read(root + "/updates/BUNDLE/" + vrmf + "/BUNDLE.ilf.iso"), HmcTasksTest.read("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf.iso"));
        assertEquals(image, HmcTasksTest.read("/extra/updates/Power/" + vrmf + "/1/power.img"));
    }

    /** Acquire from a CD: the test's CD image is in the console's drive (an /etc/fstab entry for /media/cdrom). */
    @Test(timeout = 90000)
    public void acquireFromACdPutsTheBundleAndItsImageInTheLibrary() throws Exception {
        String vrmf = "5.8.0." + (System.nanoTime() % 1000000);
        File cd = Files.createTempDirectory("cd").toFile();
        String image = makeBundle(cd, vrmf, "BUNDLE.ilf", "power.img", "/power.img");
        // The same bundle text also goes on the CD as BUNDLE.ilf.iso.
        Files.copy(new File(cd, "BUNDLE.ilf").toPath(), new File(cd, "BUNDLE.ilf.iso").toPath());
        File iso = new File(cd + ".iso");
        // Builds an ISO image of the directory, with Rock Ridge names from -r, next to it as
        // cd.iso. The build must exit 0.
        assertEquals(0, new ProcessBuilder("genisoimage", "-quiet", "-r", "-o", iso.getPath(), cd.getPath())
            .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start().waitFor());
        File fstab = new File("/etc/fstab");
        // Keeps the old fstab, or nothing when there is none, so the finally block can write it
        // back.
        byte[] before = fstab.exists() ? Files.readAllBytes(fstab.toPath()) : new byte[0];
        try {
            // Appends a line that mounts the ISO at /media/cdrom as iso9660 through a loop device,
            // read-only and not mounted automatically at boot.
            Files.write(fstab.toPath(), (new String(before) + iso + " /media/cdrom iso9660 loop,ro,noauto 0 0\n").getBytes());
            CdaTasksTest.interact("select SourceGroup CDROM\nbutton GoButton\n", ACQUIRE,
                "Title = Insert CD", "button Button1\n", "MESSAGE INFORMATION Acquire code images: Complete", "button OK\n");
        } finally {
            Files.write(fstab.toPath(), before);
            iso.delete();
        }
        assertEquals(HmcTasksTest.read(cd + "/BUNDLE.ilf"), HmcTasksTest.read("/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf.iso"));
        assertEquals(image, HmcTasksTest.read("/extra/updates/Power/" + vrmf + "/1/power.img"));
        // /proc/mounts lists the mounted file systems, so the mount point being absent there shows
        // the acquire unmounted the CD.
        assertFalse("the CD was left mounted", HmcTasksTest.read("/proc/mounts").contains(" /media/cdrom "));
    }

    /** Release: HMC library management deletes an acquired image package from the library. */
    @Test(timeout = 90000)
    public void libraryManagementReleasesAnAcquiredPackage() throws Exception {
        String vrmf = "5.7.0." + (System.nanoTime() % 1000000);
        makeBundle(new File("/extra/updates"), vrmf, "BUNDLE/" + vrmf + "/1/BUNDLE.ilf.iso", "Power/" + vrmf + "/1/power.img", "/power.img");
        String shown = CdaTasksTest.interact("select ListMsg4 1\nbutton Button1\n",
            new String[] {"com.ibm.esshmc.gui.tasklet.HMCLibraryMgtTasklet", "7310CR3*10ABCDE"},
            "SelectionsList = \\[.*(ListMsg\\d+):Power  " + vrmf.replace(".", "\\.") + "\\b", "select $1 1\nbutton Button1\nbutton OK\n");
        assertTrue(shown, shown.contains("MESSAGE INFORMATION Delete a Package: Successful completion"));
        assertFalse(new File("/extra/updates/Power/" + vrmf).exists());
    }

    private static void assertPowerRecorded(String vrmf) throws Exception {
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        // (?s) lets .* span lines. The history line must hold the SF MTMS with its * escaped, then
        // Power, N and the version, each field followed by spaces and a tab.
        assertTrue(history, history.matches("(?s).*2107-922\\*75ABC10 *\tPower *\tN *\t" + vrmf.replace(".", "\\.") + ".*"));
    }

    @Test(timeout = 120000)
    public void updateSfiCmdActivatesThePowerPackageAndRecordsItsLevel() throws Exception {
        String vrmf = addPowerBundle();
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateSfiCmd", "-SF", SF, "-SFI", SFI,
            "-bundleVersion", vrmf, "-Power", "-activate", "-nonconcurrent");
        // The output is the assert message, so a wrong exit code shows what the program printed.
        assertEquals((String) r[1], 0, r[0]);
        assertPowerRecorded(vrmf);
    }

    /** UpdateSfiCmd's -nonconcurrent: the storage enclosure code is activated in a non-concurrent update, so recorded. */
    @Test(timeout = 120000)
    public void updateSfiCmdRecordsANonConcurrentEnclosureUpdate() throws Exception {
        String vrmf = addBundle("SEA.se", "G");
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateSfiCmd", "-SF", SF, "-SFI", SFI,
            "-bundleVersion", vrmf, "-SEA.se", "-activate", "-nonconcurrent");
        assertEquals((String) r[1], 0, r[0]);
        String history = new String(Files.readAllBytes(new File("/var/esshmc/log/CdaInstall.history").toPath()));
        assertTrue(history, history.matches("(?s).*2107-922\\*75ABC10 *\tSEA\\.se *\tN *\t" + vrmf.replace(".", "\\.") + ".*"));
    }

    /** Without -interactive, UpdateSfiCmd shows the update through the command-line proxy, not the interactive one. */
    @Test(timeout = 120000)
    public void updateSfiCmdWithoutInteractiveUsesTheCommandLineProxy() throws Exception {
        String vrmf = addPowerBundle();
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateSfiCmd", "-SF", SF, "-SFI", SFI,
            "-bundleVersion", vrmf, "-Power", "-activate", "-nonconcurrent");
        assertEquals((String) r[1], 0, r[0]);
        // The absence of this marker in the output is what shows the command-line proxy was used.
        assertFalse((String) r[1], ((String) r[1]).contains("[PROGRESS START]"));
    }

    @Test(timeout = 120000)
    public void updatePkgCmdRunsThePackageRulesOfABundleFile() throws Exception {
        String vrmf = addPowerBundle();
        // -bundle names the BUNDLE.ilf that addPowerBundle wrote in the library.
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdatePkgCmd", "-SF", SF, "-SFI", SFI,
            "-bundle", "/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "-bundleVersion", vrmf, "-Power", "-nonconcurrent");
        assertEquals((String) r[1], 0, r[0]);
        assertPowerRecorded(vrmf);
    }

    @Test(timeout = 120000)
    public void updateEffectorCmdFiresOneEffector() throws Exception {
        String vrmf = addPowerBundle();
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateEffectorCmd", "-SF", SF, "-SFI", SFI,
            "-bundle", "/extra/updates/BUNDLE/" + vrmf + "/1/BUNDLE.ilf", "-bundleVersion", vrmf, "-Power", "-nonconcurrent",
            "-effector", "UpdateElementActivate");
        assertEquals((String) r[1], 0, r[0]);
        assertPowerRecorded(vrmf);
    }

    /** Power recovery needs the SF in HMC manual power control mode; the simulated SF is not. */
    @Test(timeout = 120000)
    public void powerRecoveryIsRefusedOutsideManualPowerControl() throws Exception {
        // Gives two answers on standard input, 4 and then 0. The program must still exit 0 after
        // the refused action.
        Object[] r = runWithInput("4\n0\n", "com.ibm.esshmc.sfw.cda.common.CdaRecoveryCmd", "-SF", SF, "-SFI", SFI);
        assertEquals(0, r[0]);
        // The output must show ECDAUSF671 after [ERROR], then a line of dashes, then ECDAUSF672.
        assertTrue((String) r[1], ((String) r[1]).matches("(?s).*\\[ERROR\\] ECDAUSF671\\n-*\\nECDAUSF672.*"));
        assertFalse((String) r[1], ((String) r[1]).contains("NullPointerException"));
    }

    @Test(timeout = 60000)
    public void preVerifyMenuChecksTheHmcVpd() throws Exception {
        Object[] r = runWithInput("6\n0\n", "com.ibm.esshmc.sfw.cda.common.CdaPreVerify");
        assertEquals(0, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("### Passed HMC VPD verification ###"));
    }

    /** The SF typed on the line after the menu choice is the one checked (one reader over standard input). */
    @Test(timeout = 60000)
    public void preVerifyMenuChecksTheSfTypedAfterTheChoice() throws Exception {
        Object[] r = runWithInput("2\n" + SF + "\n0\n", "com.ibm.esshmc.sfw.cda.common.CdaPreVerify");
        assertEquals(0, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("### Passed EssStorageFacility verification ###"));
        assertFalse((String) r[1], ((String) r[1]).contains("is not a valid selection"));
    }

    @Test(timeout = 60000)
    public void recoveryCmdWithABadArgumentExitsWithAnError() throws Exception {
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.CdaRecoveryCmd", "-SF", SF, "-bogus");
        assertEquals((String) r[1], 1, r[0]);
    }

    @Test(timeout = 90000)
    public void updateSfiCmdWithABadArgumentPrintsTheUsage() throws Exception {
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.UpdateSfiCmd", "-SF", SF, "-bogus");
        assertEquals(1, r[0]);
        assertTrue((String) r[1], ((String) r[1]).contains("usage : UpdateSfiCmd  -SF <Storage Facility MTMS>"));
    }

    /** An update asked over CDAP (as the update task asks) while another update of the SF runs is refused. */
    @Test(timeout = 60000)
    public void aRequestIsRefusedWhileABlockingRequestRuns() throws Exception {
        // Gets the manager in this JVM. The loop then waits up to about ten seconds for its CDAP
        // port to accept connections.
        CdaManager manager = CdaManager.getCdaManager();
        for (int i = 0; i < 100; i++) {
            try {
                new java.net.Socket("127.0.0.1", 52640).close();
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        // A running update request for SF, added to the manager, is the blocking request that the
        // CDAP request must meet.
        CdaRequest running = new CdaRequest(SF, "7310CR3*10ABCDE", CdaRequest.CDA_UPDATE_REQUEST, System.currentTimeMillis());
        running.setState(CdaRequest.CDA_REQ_STATUS_RUNNING);
        manager.addRequest(running);
        CdaWebSmApi api = new CdaWebSmApi(new CdaFakeGUIProxy());
        try {
            api.login("webSm", "");
            // createRequest asks over CDAP for request type 5 on the same SF. The answer must
            // carry the error and no owner MTMS.
            Map answer = api.createRequest(5, SF, false);
            assertEquals(answer.toString(), "ECDAMGR705^Update", answer.get("errorMessage"));
            assertEquals(null, answer.get(CdaProtocol.CDAP_MESSAGE_KEY_REQUEST_OWNER_MTMS));
            // A display request for a different SF must not count as blocked.
            assertFalse(manager.checkForBlockingRequest(new CdaRequest("2107-922*75XYZ10", "7310CR3*10ABCDE", CdaRequest.CDA_DISPLAY_REQUEST, 0)));
        } finally {
            api.logout();
            // The request is marked complete even when an assert failed, so it no longer shows as
            // running to later tests.
            running.setState(CdaRequest.CDA_REQ_STATUS_COMPLETE);
        }
    }

    /** After a console restart, an image whose update was left in progress gets a problem opened. */
    @Test(timeout = 90000)
    public void hmcFailureRecoveryOpensAProblemForAnUpdateLeftInProgress() throws Exception {
        new File("/var/lib/simhost/lpar").delete();   // the partitions running, as lssyscfg starts them
        // Only the temp file's unique path is used: the file is deleted at once, and the path is
        // handed to chrsrc and to the program as RMC_MACHINE_STATE so both share one machine
        // state.
        File state = File.createTempFile("machine", ".state");
        state.delete();
        ProcessBuilder chrsrc = new ProcessBuilder("/usr/bin/chrsrc", "-s", "storageFacilityImageMTMS=='" + SFI + "'",
                "IBM.EssStorageFacilityImage", "cdaUpdateStatus=\"Distribute\"");
        chrsrc.environment().put("RMC_MACHINE_STATE", state.getPath());
        // chrsrc sets cdaUpdateStatus to Distribute on the image whose MTMS is SFI, and it must
        // exit 0.
        assertEquals(0, chrsrc.start().waitFor());
        File log = new File("/var/esshmc/log/serviceable_events.log");
        // Records the log's current length, so that only what the program appends is checked
        // below.
        long before = log.length();
        ProcessBuilder program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "com.ibm.esshmc.sfw.cda.common.CdaHmcFailureRecovery", "-openProblem");
        program.environment().put("RMC_MACHINE_STATE", state.getPath());
        Process p = program.redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        assertTrue("the program did not end", p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        // The substring from the old length holds only the lines this run added. For example, a
        // 5000-byte log yields what follows its 5000th character.
        String added = new String(Files.readAllBytes(log.toPath())).substring((int) before);
        state.delete();
        assertTrue(added, added.contains("system=" + SFI + " refcode=BE9") && added.contains("CDA was in progress"));
        // No problem may be opened for the image ending ABC12, whose status this test did not set.
        assertFalse(added, added.contains("system=2107-922*75ABC12 refcode=BE9"));
    }

    /** A program asking on standard input ends when its input ends (the question taken as cancelled). */
    @Test(timeout = 90000)
    public void recoveryCmdEndsWhenItsInputEnds() throws Exception {
        // run gives no input, so standard input is closed at once and the program must end on its
        // own with exit code 0.
        Object[] r = run("com.ibm.esshmc.sfw.cda.common.CdaRecoveryCmd", "-SF", SF, "-SFI", SFI);
        assertEquals((String) r[1], 0, r[0]);
    }
}
