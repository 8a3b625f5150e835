/*
 * Runs console tasklets by class name against a target through ConsoleRun, then checks the
 * transcript and the files the tasklet's commands leave under /var/lib/simhost, /var/esshmc,
 * /opt/esshmc and /var/websm. serversStopped empties the services and chkconfig directories before
 * each test, so a marker file named after a service shows that it runs or starts at boot. main
 * launches a class in a child JVM on the test's class path, optionally on a saved machine state,
 * and returns its combined output after checking the exit code. Tests that set the logged-in user
 * through a system property clear it again in a finally block.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/**
 * The console's own tasks (target: the HMC), each run as the console runs a menu action's tasklet,
 * against the stand-in commands that stubs/install.sh puts in place.
 */
public class HmcTasksTest {
    /**
     * Default target for the two-argument run.
     */
    private static final String HMC = "7310CR3*10ABCDE";
    /**
     * Target for the network restart tasks.
     */
    private static final String PLEX = "Simulated account";
    /**
     * Target for the HMC role tasks.
     */
    private static final String SF = "2107-922*75ABC10";
    /**
     * A file named after a service in this directory marks it running, as the nin and
     * dsStorageManagerServer checks show.
     */
    private static final File SERVICES = new File("/var/lib/simhost/services");
    /**
     * A file here holding "on\n" marks the named service as started at boot.
     */
    private static final File CHKCONFIG = new File("/var/lib/simhost/chkconfig");

    @Before
    public void serversStopped() {
        for (File dir : new File[] {SERVICES, CHKCONFIG}) {
            // mkdirs first, so listFiles normally returns an array; the null check still guards a
            // failed listing.
            dir.mkdirs();
            File[] files = dir.listFiles();
            // Deletes only direct entries, and delete quietly fails on a non-empty subdirectory.
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    static String run(String tasklet, String script) {
        return run(tasklet, HMC, script);
    }

    static String run(String tasklet, String target, String script) {
        // Prefixes the package, so callers pass only the simple tasklet class name.
        return ConsoleRun.run("com.ibm.esshmc.gui.tasklet." + tasklet, target, script);
    }

    public static String read(String file) throws Exception {
        // Decodes as UTF-8 and throws when the file is missing; readQuietly relies on that to
        // return null.
        return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
    }

    @Test(timeout = 60000)
    public void restartNetworkRestartsTheChosenPort() throws Exception {
        File log = new File("/var/esshmc/log/rsRestartHmcPort.log");
        // Removing the log means the final check can only pass on a line written by this run.
        log.delete();
        // The first run only exits, capturing the list of ports the tasklet shows.
        String shown = run("RestartNetworkTasklet", PLEX, "button Exit_button\n");
        // a port of this machine that has an address (ifconfig's answer)
        java.util.regex.Matcher port = java.util.regex.Pattern.compile("Item\\d:((eth\\d) :  \\d[^ |]*)").matcher(shown);
        assertTrue(shown, port.find());
        // The list box is set with the full item text, exactly as the tasklet displayed it.
        String out = run("RestartNetworkTasklet", PLEX, "set NwPortsListBox " + port.group(1) + "\nbutton Restart_button\nbutton Yes\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The port " + port.group(2) + " will be restarted.") && out.contains("The network port was restarted."));
        assertTrue(read(log.getPath()), read(log.getPath()).contains("restarted " + port.group(2)));
    }

    @Test(timeout = 60000)
    public void restartNetworkRefusesAPortWithNoAddress() {
        // Finds an item shown as "Not Used", which the restart must refuse with one OK and no
        // restart message.
        java.util.regex.Matcher unused = java.util.regex.Pattern.compile("Item\\d:(eth\\d :  Not Used)").matcher(run("RestartNetworkTasklet", PLEX, "button Exit_button\n"));
        assertTrue(unused.find());
        String out = run("RestartNetworkTasklet", PLEX, "set NwPortsListBox " + unused.group(1) + "\nbutton Restart_button\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The selected port is not used"));
        assertFalse(out, out.contains("will be restarted"));
    }

    @Test(timeout = 60000)
    public void essniServerStartsAndStartsAtBoot() {
        // Selects start now and start at boot, then applies.
        String out = run("ESSNIServerTasklet", "select ServerOptionsRadioGroup StartServerButton\n"
                + "select BootOptionsRadioGroup StartAtBootButton\nbutton Apply_button\nbutton Exit_button\n");
        assertTrue(out, out.contains("CurrentStateCheckBox = Running"));
        assertTrue(new File(SERVICES, "nin").exists());
        assertFalse(new File(SERVICES, "nie").exists());
        // readQuietly returns null for a missing file, so assertEquals fails with a message
        // instead of an exception.
        assertEquals("on\n", readQuietly(new File(CHKCONFIG, "nin")));
    }

    @Test(timeout = 60000)
    public void essniServerInBothModesIsAnError() throws Exception {
        // With both mode markers present, the tasklet must stop at the error and never show its
        // panel.
        new File(SERVICES, "nin").createNewFile();
        new File(SERVICES, "nie").createNewFile();
        String out = run("ESSNIServerTasklet", "button OK\n");
        assertTrue(out, out.contains("The ESSNI server runs in both modes."));
        assertFalse(out, out.contains("PANEL ESSNIPanel"));
    }

    @Test(timeout = 60000)
    public void essniSecurityDataAreSynchronizedThenReset() throws Exception {
        File security = new File(SERVICES, "essni.security");
        // Sync and reset each rewrite the security file, which then begins with the action's word.
        String out = run("ESSNIServerTasklet", "button Sync_Button\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The ESSNI security data were synchronized."));
        assertTrue(read(security.getPath()).startsWith("synchronized "));
        out = run("ESSNIServerTasklet", "button Reset_Button\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The ESSNI security data were reset."));
        assertTrue(read(security.getPath()).startsWith("reset "));
    }

    @Test(timeout = 60000)
    public void icatServerStopsARunningServer() throws Exception {
        // Creating the marker makes the server count as running, so stop has something to remove.
        new File(SERVICES, "dsStorageManagerServer").createNewFile();
        String out = run("ICATServerTasklet", "select ServerOptionsRadioGroup StopServerButton\nbutton Apply_button\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The GUI server was stopped."));
        assertFalse(new File(SERVICES, "dsStorageManagerServer").exists());
    }

    @Test(timeout = 60000)
    public void setFspPasswordsAuthenticatesTheWaitingSystem() throws Exception {
        // The first run starts from no sys file and leaves one with the system operating, which
        // the rewrite then puts into the pending state.
        new File("/var/lib/simhost/sys").delete();
        run("SetFSPPasswdsTasklet", "button OK\n");
        // replaceFirst changes only the first system's state, giving exactly one waiting system.
        Files.write(Paths.get("/var/lib/simhost/sys"), read("/var/lib/simhost/sys")
                .replaceFirst("state=Operating", "state=Pending Authentication - Password Updates Required").getBytes("UTF-8"));
        String out = run("SetFSPPasswdsTasklet", "button OK_button\nbutton OkResults_button\n");
        assertTrue(out, out.contains("SystemsList = <html>SystemMTMS : 911757010C473F<br></html>"));
        assertTrue(out, out.contains("The FSP passwords were set on these systems:<br>SystemMTMS : 911757010C473F"));
        assertFalse(read("/var/lib/simhost/sys"), read("/var/lib/simhost/sys").contains("Authentication"));
    }

    @Test(timeout = 60000)
    public void setFspPasswordsWithNoSystemWaitingSaysSo() {
        // With no sys file and no preparing run, no system can be waiting.
        new File("/var/lib/simhost/sys").delete();
        String out = run("SetFSPPasswdsTasklet", "button OK\n");
        assertTrue(out, out.contains("No managed system is waiting for its FSP passwords."));
        assertFalse(out, out.contains("AuthConfirmationPanel"));
    }

    private static final String EPW = "/var/websm/epw";

    private static String changePassword(String user, String password, String again) throws Exception {
        // Five known lines are written, so the checks can see that only the first is replaced and
        // the rest are kept.
        Files.write(Paths.get(EPW), "ce\nremote\npe\ndeveloper\ncustomer\n".getBytes("UTF-8"));
        // The user is set for the tasklet run, and finally clears it even when run throws, so
        // later tests start without it.
        System.setProperty("console.user", user);
        try {
            return run("ChangePwdTasklet", "button OKButton\nset NewPasswordTextEntry " + password
                    + "\nset VerifyNewPasswordTextEntry " + again + "\nbutton FinalOKButton\nbutton OK\nbutton CancelButton\n");
        } finally {
            System.clearProperty("console.user");
        }
    }

    @Test(timeout = 60000)
    public void changePasswordChangesTheUsersPasswordAndItsEncryptedCopy() throws Exception {
        new File("/var/lib/simhost/passwd/CE").delete();
        String out = changePassword("CE", "new2pass", "new2pass");
        assertTrue(out, out.contains("The password of the user CE was changed."));
        assertTrue(new File("/var/lib/simhost/passwd/CE").exists());
        String[] epw = read(EPW).split("\n");
        assertEquals(5, epw.length);
        // The expected line is computed with the same PWCrypter, keyed by the serial part of the
        // HMC target.
        assertEquals(new com.ibm.esshmc.sfw.svcutl.PWCrypter("10ABCDE").encode("new2pass"), epw[0]);
        assertEquals("pe", epw[2]);
    }

    @Test(timeout = 60000)
    public void changePasswordRefusesUnmatchedShortOrBlankPasswords() throws Exception {
        new File("/var/lib/simhost/passwd/CE").delete();
        // Mismatch, too short and a blank inside are each refused, and afterwards neither the
        // passwd file nor the first epw line may have changed.
        assertTrue(changePassword("CE", "new2pass", "new3pass").contains("The two passwords entered do not match."));
        assertTrue(changePassword("CE", "short", "short").contains("at least 6 characters"));
        assertTrue(changePassword("CE", "new pass", "new pass").contains("characters that are not allowed"));
        assertFalse(new File("/var/lib/simhost/passwd/CE").exists());
        assertTrue(read(EPW).startsWith("ce\n"));
    }

    @Test(timeout = 60000)
    public void changePasswordIsRefusedToOtherUsers() throws Exception {
        assertTrue(changePassword("guest", "new2pass", "new2pass").contains("The logged-in user may not change passwords."));
    }

    @Test(timeout = 60000)
    public void changeHmcRoleRemovesTheNetworkSettingAndRestarts() throws Exception {
        // With both files present, the role change removes hmcnetwork and logs a reboot request.
        new File("/opt/esshmc/data/hmcprimary").createNewFile();
        new File("/opt/esshmc/data/hmcnetwork").createNewFile();
        new File("/var/esshmc/log/hmcshutdown.requests").delete();
        String out = run("QueryHMCRoleTasklet", SF, "set ChangeHMCRoleCheckBox true\nbutton OKButton\nbutton Yes\n");
        assertTrue(out, out.contains("CurrentHMCRoleTextEntry = PRIMARY"));
        assertFalse(new File("/opt/esshmc/data/hmcnetwork").exists());
        assertTrue(read("/var/esshmc/log/hmcshutdown.requests").contains("hmcshutdown -t now -r"));
    }

    @Test(timeout = 60000)
    public void changeHmcRoleWithNoNetworkSettingDoesNotRestart() throws Exception {
        // Without hmcnetwork the removal fails, so no shutdown request may be logged.
        new File("/opt/esshmc/data/hmcnetwork").delete();
        new File("/var/esshmc/log/hmcshutdown.requests").delete();
        String out = run("QueryHMCRoleTasklet", SF, "set ChangeHMCRoleCheckBox true\nbutton OKButton\nbutton Yes\nbutton OK\nbutton CancelButton\n");
        assertTrue(out, out.contains("The HMC network setting could not be removed."));
        assertFalse(new File("/var/esshmc/log/hmcshutdown.requests").exists());
    }

    @Test(timeout = 60000)
    public void heartbeatIsScheduledAndDisabledInTheCrontab() throws Exception {
        // A line from another job is written first, so the asserts prove it survives both
        // scheduling and disabling.
        Files.write(Paths.get("/var/lib/simhost/crontab"), "0 3 * * * /usr/bin/other\n".getBytes("UTF-8"));
        String out = run("HeartBeatTasklet", "set Frequency 7 days\nbutton ScheduleHeartBeat_Button\nbutton Yes\nbutton OK\nbutton Cancel_Button\n");
        assertTrue(out, out.contains("The heartbeat will be sent every 7 days.") && out.contains("The heartbeat was scheduled."));
        assertTrue(out, out.contains("The Heartbeat interval is set at 7 days."));
        assertEquals("0 3 * * * /usr/bin/other\n1 2 */7 * * /opt/esshmc/bin/heartbeat.sh\n", read("/var/lib/simhost/crontab"));
        out = run("HeartBeatTasklet", "button DisableHeartBeat_Button\nbutton OK\nbutton Cancel_Button\n");
        assertTrue(out, out.contains("The heartbeat was disabled.") && out.contains("The Heartbeat is currently disabled"));
        assertEquals("0 3 * * * /usr/bin/other\n", read("/var/lib/simhost/crontab"));
    }

    @Test(timeout = 60000)
    public void heartbeatSentNowLogsAServiceableEventWithTheLevels() throws Exception {
        File events = new File("/var/esshmc/log/serviceable_events.log");
        // The events log is removed, so the refcode found must come from this send.
        events.delete();
        String out = run("HeartBeatTasklet", "button SendHeartBeatNow_Button\nbutton Yes\nbutton OK\nbutton Cancel_Button\n");
        assertTrue(out, out.contains("The heartbeat was sent."));
        assertTrue(read(events.getPath()), read(events.getPath()).contains("refcode=BEF00012"));
        String cfg = read("/var/esshmc/log/heartbeat.cfg");
        assertTrue(cfg, cfg.contains("LOCAL_HMC_MTMS=7310CR310ABCDE") && cfg.contains("SF_MTMS_1=2107922") && cfg.contains("MANUALLY_SUBMITTED=true"));
        assertTrue(new File("/var/esshmc/heartbeat/hmc.levels").exists());
    }

    @Test(timeout = 60000)
    public void generatePublicKeyCreatesTheKeyAndSendsIt() throws Exception {
        File events = new File("/var/esshmc/log/serviceable_events.log");
        events.delete();
        // Removing the key repository puts the tasklet on the no-key path; the second run then
        // finds the key it made.
        new ProcessBuilder("rm", "-rf", "/usr/websm/wsm_key_repository").start().waitFor();
        String out = run("GeneratePublicKeyTasklet", "button Yes\nbutton OK\n");
        assertTrue(out, out.contains("This HMC has no public key.") && out.contains("The public key was created and sent"));
        // Exactly one .pubkr file must exist, and its name must appear in the logged event's file
        // path.
        File[] keys = new File("/usr/websm/wsm_key_repository").listFiles((d, n) -> n.endsWith(".pubkr"));
        assertEquals(1, keys.length);
        assertTrue(read(events.getPath()), read(events.getPath()).contains("refcode=BEF00010")
                && read(events.getPath()).contains("file=/var/tmp/" + keys[0].getName()));
        out = run("GeneratePublicKeyTasklet", "button No\n");
        assertTrue(out, out.contains("This HMC has a public key. Do you want to create a new one?"));
    }

    /** Runs a class's main as the README starts it: its own JVM on the plug-in's class path. */
    static String main(int exit, String cls, String... args) throws Exception {
        // No state file, so the child uses its default machine.
        return main(null, exit, cls, args);
    }

    /** The same on the machine state saved in the file given (RMC_MACHINE_STATE), when one is. */
    static String main(File state, int exit, String cls, String... args) throws Exception {
        // The child runs on this JVM's class path, with the class name followed by its arguments.
        java.util.List<String> cmd = new java.util.ArrayList<String>(java.util.Arrays.asList("java", "-cp", System.getProperty("java.class.path"), cls));
        cmd.addAll(java.util.Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        if (state != null) pb.environment().put("RMC_MACHINE_STATE", state.getPath());
        // stderr is merged into stdout, so a single stream must be drained.
        Process p = pb.redirectErrorStream(true).start();
        // All output is read until EOF before waiting, so the child cannot block on a full pipe.
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        // waitFor returns false if the child is still running after 30 seconds, which fails the
        // test.
        assertTrue(p.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
        // The captured output is the assertion message when the exit code differs.
        assertEquals(out, exit, p.exitValue());
        return out;
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        // Copies one byte at a time until read returns -1.
        for (int n; (n = in.read()) >= 0;) b.write(n);
        return b.toByteArray();
    }

    @Test(timeout = 60000)
    public void localHmcGetterPrintsThisHmc() throws Exception {
        // the machine's HMC (IBM.EssHMC) gets another type-model and serial, which lshmc -v reports
        File state = File.createTempFile("machine", ".state");
        // Only the unique path is kept; chrsrc creates the state there, and main then reads it.
        state.delete();
        ProcessBuilder chrsrc = new ProcessBuilder("/usr/bin/chrsrc", "-s", "ActivePeerDomain=='hmcpeer'", "IBM.EssHMC",
                "hardwareManagementConsoleMTMS=\"7042CR4*10XYZ99\"");
        chrsrc.environment().put("RMC_MACHINE_STATE", state.getPath());
        assertEquals(0, chrsrc.start().waitFor());
        String out = main(state, 0, "com.ibm.esshmc.target.LocalHMCGetter");
        state.delete();
        assertTrue(out, out.contains("The MTMS of this HMC is 7042CR4*10XYZ99") && out.contains("The NUM of this HMC is 1"));
    }

    @Test(timeout = 60000)
    public void heartbeatMainSendsTheScheduledBeat() throws Exception {
        // Deleting the cfg makes the check see only what this main run wrote.
        new File("/var/esshmc/log/heartbeat.cfg").delete();
        main(0, "com.ibm.esshmc.sfw.svcutl.HeartBeatManager");
        String cfg = read("/var/esshmc/log/heartbeat.cfg");
        assertTrue(cfg, cfg.contains("MANUALLY_SUBMITTED=false") && cfg.contains("LOCAL_HMC_MTMS=7310CR310ABCDE"));
    }

    private static String sha256(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, for example 0x0a gives "0a", giving a
        // 64-character string.
        for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }

    @Test(timeout = 60000)
    public void setFspCrdSetsTheThreeFspPasswordsFromTheEncryptedFile() throws Exception {
        // Clears earlier FSP passwords, writes a key file and a plain three-password file, then
        // encrypts it into fspcrd with the external jar.
        new ProcessBuilder("rm", "-rf", "/var/lib/simhost/fsp").start().waitFor();
        Files.write(Paths.get("/var/websm/security/fkc"), "console key\n".getBytes("UTF-8"));
        Files.write(Paths.get("/tmp/fspcrd.plain"), "acc1 gen1 adm1\n".getBytes("UTF-8"));
        assertEquals(0, new ProcessBuilder("/opt/IBMJava/bin/java", "-classpath", "/opt/esshmc/data/PFE.jar", "PFECryption.PFECryption",
                "encryption", "/opt/esshmc/data/fspcrd", "/tmp/fspcrd.plain", "/var/websm/security/fkc").start().waitFor());
        // The form with "-" and "*" must exit with 2 and write no FSP directory.
        main(2, "com.ibm.esshmc.sfw.fru.SetFspCrd", "9117-570*10C473F");
        assertFalse(new File("/var/lib/simhost/fsp").exists());
        // The lowercase serial without separators is accepted, and a second run must also exit
        // with 0.
        for (int i = 0; i < 2; i++) main(0, "com.ibm.esshmc.sfw.fru.SetFspCrd", "911757010c473f");
        File fsp = new File("/var/lib/simhost/fsp/9117-570*10C473F");
        assertEquals(sha256("acc1"), read(new File(fsp, "access").getPath()).trim());
        assertEquals(sha256("gen1"), read(new File(fsp, "general").getPath()).trim());
        assertEquals(sha256("adm1"), read(new File(fsp, "admin").getPath()).trim());
        // The decrypted file must not be left behind after the run.
        assertFalse(new File("/opt/esshmc/data/decrypted").exists());
    }

    /**
     * Returns null instead of throwing when the file is missing or unreadable.
     */
    static String readQuietly(File f) {
        try {
            return read(f.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    @Test(timeout = 60000)
    public void icatServerApplyWithNoChangeClosesItsBusyDialog() {
        String out = run("ICATServerTasklet", "button Apply_button\nbutton Exit_button\n");
        // Searching only after the echoed Apply command keeps an earlier BUSY END from satisfying
        // the check; a missing echo makes indexOf -1 and substring throws.
        assertTrue(out, out.substring(out.indexOf("> button Apply_button")).contains("BUSY END"));
    }
}
