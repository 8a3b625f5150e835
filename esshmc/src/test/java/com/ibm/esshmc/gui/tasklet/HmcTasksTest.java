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
    private static final String HMC = "7310-CR3*10ABCDE";
    private static final File SERVICES = new File("/var/lib/simhost/services");
    private static final File CHKCONFIG = new File("/var/lib/simhost/chkconfig");

    @Before
    public void serversStopped() {
        for (File dir : new File[] {SERVICES, CHKCONFIG}) {
            dir.mkdirs();
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
    }

    static String run(String tasklet, String script) {
        return SfUtilityTasksTest.run("com.ibm.esshmc.gui.tasklet." + tasklet, HMC, script);
    }

    static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
    }

    @Test(timeout = 60000)
    public void restartNetworkRestartsTheChosenPort() throws Exception {
        File log = new File("/var/esshmc/log/rsRestartHmcPort.log");
        log.delete();
        String shown = run("RestartNetworkTasklet", "button Exit_button\n");
        java.util.regex.Matcher eth0 = java.util.regex.Pattern.compile("Item0:(eth0 :  [^ |]+)").matcher(shown);
        assertTrue(shown, eth0.find());
        String out = run("RestartNetworkTasklet", "set NwPortsListBox " + eth0.group(1) + "\nbutton Restart_button\nbutton Yes\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The port eth0 will be restarted.") && out.contains("The network port was restarted."));
        assertTrue(read(log.getPath()), read(log.getPath()).contains("restarted eth0"));
    }

    @Test(timeout = 60000)
    public void restartNetworkRefusesAPortWithNoAddress() {
        String out = run("RestartNetworkTasklet", "set NwPortsListBox eth3 :  Not Used\nbutton Restart_button\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("eth3 :  Not Used") && out.contains("The selected port is not used"));
        assertFalse(out, out.contains("will be restarted"));
    }

    @Test(timeout = 60000)
    public void essniServerStartsAndStartsAtBoot() {
        String out = run("ESSNIServerTasklet", "select ServerOptionsRadioGroup StartServerButton\n"
                + "select BootOptionsRadioGroup StartAtBootButton\nbutton Apply_button\nbutton Exit_button\n");
        assertTrue(out, out.contains("CurrentStateCheckBox = Running"));
        assertTrue(new File(SERVICES, "nin").exists());
        assertFalse(new File(SERVICES, "nie").exists());
        assertEquals("on\n", readQuietly(new File(CHKCONFIG, "nin")));
    }

    @Test(timeout = 60000)
    public void essniServerInBothModesIsAnError() throws Exception {
        new File(SERVICES, "nin").createNewFile();
        new File(SERVICES, "nie").createNewFile();
        String out = run("ESSNIServerTasklet", "button OK\n");
        assertTrue(out, out.contains("The ESSNI server runs in both modes."));
        assertFalse(out, out.contains("PANEL ESSNIPanel"));
    }

    @Test(timeout = 60000)
    public void icatServerStopsARunningServer() throws Exception {
        new File(SERVICES, "dsStorageManagerServer").createNewFile();
        String out = run("ICATServerTasklet", "select ServerOptionsRadioGroup StopServerButton\nbutton Apply_button\nbutton OK\nbutton Exit_button\n");
        assertTrue(out, out.contains("The GUI server was stopped."));
        assertFalse(new File(SERVICES, "dsStorageManagerServer").exists());
    }

    static String readQuietly(File f) {
        try {
            return read(f.getPath());
        } catch (Exception e) {
            return null;
        }
    }
}
