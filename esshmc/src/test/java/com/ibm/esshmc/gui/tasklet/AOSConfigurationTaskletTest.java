/*
 * Drives the AOS configuration tasklet through SfUtilityTasksTest.run with scripted set and button
 * commands. Each test checks the printed panel text together with the two files the tasklet
 * leaves: /etc/ibmaos.conf and the ibmaos.running marker. Every test starts with neither file
 * present. The proxy test depends on the order of its two runs: the first saves, and the second
 * only reopens and cancels, so it shows what was read back.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The AOS configuration task, run as the console runs it (TaskletRunner) on this HMC.
 */
public class AOSConfigurationTaskletTest {
    /**
     * The runner is handed this fully qualified class name, not a class object.
     */
    private static final String TASKLET = "com.ibm.esshmc.gui.tasklet.AOSConfigurationTasklet";
    private static final File CONFIG = new File("/etc/ibmaos.conf");
    private static final File RUNNING = new File("/var/esshmc/log/ibmaos.running");

    /**
     * File.delete returns false without throwing when the file is absent, so a clean system passes
     * through this too.
     */
    @Before
    public void stoppedWithoutConfiguration() {
        CONFIG.delete();
        RUNNING.delete();
    }

    @Test(timeout = 60000)
    public void startSavesTheConfigurationAndStartsAos() throws Exception {
        // One command per line, in the order the panels ask: the two fields, Start, Yes to
        // confirm, OK to dismiss the result, then Cancel_Button to close.
        String out = SfUtilityTasksTest.run(TASKLET, "7310CR3*10ABCDE", "set CustomerNumber 1234567\nset CustomerName ACME\n"
                + "button Start_AOS_Button\nbutton Yes\nbutton OK\nbutton Cancel_Button\n");
        assertTrue(out, out.contains("State = not running") && out.contains("AOS was started."));
        // Searching only the text after the start message proves that running was shown after the
        // start, not merely somewhere in the output.
        assertTrue(out, out.substring(out.indexOf("AOS was started.")).contains("State = running"));
        String config = new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8");
        assertTrue(config, config.contains("CustNumber=1234567\n") && config.contains("CustName=ACME\n")
                && config.contains("TunnelList=2107-922*75ABC10_hmc1_https=tcp@localhost:443,2107-922*75ABC10_hmc1_ssh=tcp@localhost:22\n"));
        assertTrue(RUNNING.exists());
    }

    @Test(timeout = 60000)
    public void startWithoutCustomerNumberIsRefused() throws Exception {
        // Without a CustomerNumber, Start yields an error that OK dismisses before the panel is
        // cancelled.
        String out = SfUtilityTasksTest.run(TASKLET, "7310CR3*10ABCDE", "set CustomerName ACME\nbutton Start_AOS_Button\nbutton OK\nbutton Cancel_Button\n");
        assertTrue(out, out.contains("MESSAGE ERROR Invalid Data: Please correct these values:\nInvalid custNumber data;"));
        // the default configuration was put in place when the panel opened; nothing of the refused start is in it
        assertFalse(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8").contains("ACME") || RUNNING.exists());
    }

    /** A proxy saved with an account and a port comes back whole when the configuration is read again. */
    @Test(timeout = 60000)
    public void savedProxyWithAccountAndPortIsReadBackWhole() throws Exception {
        SfUtilityTasksTest.run(TASKLET, "7310CR3*10ABCDE", "set CustomerNumber 1234567\nset CustomerName ACME\nset EnableProxy true\n"
                + "set Proxy proxyhost\nset UserId user1\nset Password pw1\nset ConfirmPwd pw1\nset Port 8080\n"
                + "button Save_AOS_Button\nbutton Yes\nbutton OK\n");
        // This run presses only Cancel_Button, so any proxy values it prints come from the
        // configuration the first run saved.
        String out = SfUtilityTasksTest.run(TASKLET, "7310CR3*10ABCDE", "button Cancel_Button\n");
        assertTrue(out, out.contains("Proxy = proxyhost\n") && out.contains("UserId = user1\n") && out.contains("Port = 8080\n"));
    }
}
