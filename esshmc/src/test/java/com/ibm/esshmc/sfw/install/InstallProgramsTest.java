/*
 * Starts the install programs' main classes in child JVMs, each using the test JVM's java binary
 * and class path, and reads their merged output. Tests cover a virtual terminal that talks to a
 * VirtualTerminalServer running on a daemon thread, and the installer's version and option
 * handling. Others check the rack config reader in a temporary directory and the DDM certify
 * program, which writes fixed files under /opt and /var. Those files are deleted first, so what
 * the tests find there was written by this run.
 */
package com.ibm.esshmc.sfw.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hsc.vterm.VirtualTerminalServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The install programs, each started through its main in a JVM of its own. */
public class InstallProgramsTest {
    /**
     * Project copy of the shipped config files, resolved against the working directory.
     */
    private static final File CONFIG = new File("src/main/data/opt/esshmc/data/config");

    /**
     * Uses java.home and java.class.path so the child sees the same classes. A null dir keeps the
     * current working directory, and merged stderr means output reads a single stream.
     */
    private static Process start(File dir, String mainClass, String... args) throws Exception {
        List cmd = new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), mainClass}));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    }

    /**
     * Reads to end of stream before waitFor, so exitValue is valid afterwards. Lines are joined
     * with '\n' on every platform.
     */
    private static String output(Process p) throws Exception {
        StringBuffer b = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Draining the merged stream stops the child from blocking on a full pipe.
        for (String line; (line = r.readLine()) != null;) b.append(line).append('\n');
        p.waitFor();
        return b.toString();
    }

    @Test(timeout = 30000)
    public void virtualTerminalShowsThePartitionConsole() throws Exception {
        // Port 0 picks a free port, with a backlog of 5, bound to loopback only.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread() {
            public void run() { VirtualTerminalServer.serve(server); }
        };
        // Daemon, so the serve loop cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
        // Host and port of the local server come first; the next three arguments are passed as
        // given.
        Process p = start(null, "com.ibm.esshmc.target.SFInstallVTerm", "127.0.0.1",
                String.valueOf(server.getLocalPort()), "1*9117-570*10C473F", "0", "SF75ABC10ESS01");
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // The loop ends on the prompt line or at end of stream; at end of stream line is null
            // and the assertion below fails.
            while ((line = r.readLine()) != null && !line.endsWith(":0 # ")) { }
            // the terminal answered the first carriage return with the prompt of the partition console
            assertEquals("1*9117-570*10C473F:0 # ", line);
        } finally {
            // The child is killed and the socket closed even when the prompt never came.
            p.destroy();
            server.close();
        }
    }

    @Test(timeout = 30000)
    public void installerVersionNamesItsMessagesAndRejectsUnknownOptions() throws Exception {
        String out = output(start(null, "com.ibm.esshmc.sfw.install.StorageFacilityInstaller", "--version"));
        assertTrue(out, out.contains("Messages Resource Bundle Version: 2005/08/10"));
        assertTrue(out, out.contains("Number of messages: 167"));
        // An unknown option has to give both the message and exit status 1.
        Process p = start(null, "com.ibm.esshmc.sfw.install.StorageFacilityInstaller", "--quiet");
        out = output(p);
        assertTrue(out, out.contains("Unknown option [--quiet]"));
        assertEquals(1, p.exitValue());
    }

    @Test(timeout = 30000)
    public void rackConfigFileIsReadAndWrittenBack() throws Exception {
        // A fresh temporary directory is the working directory, where the reader reads
        // configFile.sample and writes configFile.save.
        File dir = Files.createTempDirectory("sfm").toFile();
        File rackFile = new File(CONFIG, "configFile.2107-922*75ABC10");
        Files.copy(rackFile.toPath(), new File(dir, "configFile.sample").toPath());
        String out = output(start(dir, "com.ibm.esshmc.sfw.sff.fm.SfmRackConfFileReader"));
        assertTrue(out, out.contains("rack2mtms=2107-92E*75ABC1A, rack2ppsmodules=1"));
        String saved = new String(Files.readAllBytes(new File(dir, "configFile.save").toPath()));
        // The saved file starts with the rack count, then the first rack's keys.
        assertTrue(saved, saved.startsWith("numberofracksinstalled=2\nrack1batteries=2\nrack1mtms=2107-922*75ABC10\n"));

        // a rack MTMS without its '*' is refused
        Files.write(new File(dir, "configFile.sample").toPath(),
                new String(Files.readAllBytes(rackFile.toPath())).replace("2107-92E*75ABC1A", "2107-92E75ABC1AX").getBytes());
        // The same reader is run on the edited sample and must refuse it with exit status 1.
        Process p = start(dir, "com.ibm.esshmc.sfw.sff.fm.SfmRackConfFileReader");
        out = output(p);
        assertTrue(out, out.contains("Un-allowed configuration"));
        assertEquals(1, p.exitValue());
    }

    @Test(timeout = 30000)
    public void ddmCertifyStartsOnEachDaPairAndRecordsItsStart() throws Exception {
        // Deleted first, so finding them later shows that this run created them.
        File start = new File("/opt/esshmc/data/config/Start_of_last_certify.2107-922*75ABC10");
        start.delete();
        File log = new File("/var/esshmc/log/certify.log");
        log.delete();
        // the program then waits for the certify to end, checking every two minutes: stopped once started
        Process p = start(null, "com.ibm.esshmc.sfw.install.StartDDMCertifyProcess", "2107-922*75ABC10", "no", "Contact");
        try {
            // Polls every 200 ms until the start file exists and the log shows the waiting line;
            // if neither comes, the test timeout ends the wait.
            while (!start.exists() || !new String(Files.readAllBytes(log.toPath())).contains("Waiting for DDM Certify Process")) {
                Thread.sleep(200);
            }
            String trace = new String(Files.readAllBytes(log.toPath()));
            // The log reports the two DA pairs of facility 75ABC10.
            assertTrue(trace, trace.contains("DA Pairs: 2"));
        } finally {
            p.destroy();
        }
    }

    /** Runs 2 minutes: the program checks the DDMs' states two minutes after the certify's start. */
    @Test(timeout = 300000)
    public void ddmCertifyEndsWithEveryDdmCertified() throws Exception {
        // Reset so the DDM states start from the machine's initial ones.
        com.ibm.rsct.sim.Machine.reset();
        new File("/var/esshmc/log/certify.log").delete();
        Process p = start(null, "com.ibm.esshmc.sfw.install.StartDDMCertifyProcess", "2107-922*75ABC10", "no", "Contact");
        // Reads the output to the end and waits for exit, which per the doc comment takes about
        // two minutes.
        output(p);
        String trace = new String(Files.readAllBytes(new File("/var/esshmc/log/certify.log").toPath()));
        assertTrue(trace, trace.contains("0 DDM state(s) in 9 or 10") && trace.contains("Success: true"));
        // The trace is the failure message, so a non-zero exit shows the whole certify log.
        assertEquals(trace, 0, p.exitValue());
    }
}
