package com.ibm.esshmc.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The trace job, with the trace configuration installed in /opt/esshmc/data (its paths are fixed in
 * TraceConfig, so the trace files land in the directory that configuration names).
 */
public class TraceTest {
    private static final String MASK = "ETSTTRCT";
    private static final String DAILY_MASK = "ETSTDAYT";
    private static final File CONFIG = new File("/opt/esshmc/data/trace_config.xml");
    private static byte[] installed;

    /** A daily trace group beside the installed one, there when the trace configuration loads. */
    @BeforeClass
    public static void dailyGroup() throws IOException {
        installed = Files.readAllBytes(CONFIG.toPath());
        Files.write(CONFIG.toPath(), new String(installed, "UTF-8").replace("</trace_config>", "  <trace_group>\n"
                + "    <mask>ETSTDAY.</mask>\n    <filename>daily-test.trace</filename>\n    <manage>daily</manage>\n"
                + "  </trace_group>\n</trace_config>").getBytes("UTF-8"));
    }

    @AfterClass
    public static void installedGroups() throws IOException {
        Files.write(CONFIG.toPath(), installed);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The file's text, empty when it is not there (a trace file is renamed away as it rotates). */
    public static String read(File f) throws IOException {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (NoSuchFileException e) {
            return "";
        }
    }

    /**
     * Whether the text is in the trace file or in one of its backups in the trace subdirectory last written
     * at or after since (0 for any): other threads' tracing can rotate a line away before it is looked for.
     */
    public static boolean traced(File file, String text, long since) throws IOException {
        return read(file).contains(text) || inBackups(file, text, since);
    }

    private static String gunzip(File f) throws IOException {
        InputStream in = new GZIPInputStream(new FileInputStream(f));
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0;) sb.append(new String(buf, 0, n, "UTF-8"));
        in.close();
        return sb.toString();
    }

    private static void waitFor(File f, String text, long since) throws Exception {
        while (!traced(f, text, since)) Thread.sleep(20);
    }

    @Test(timeout = 30000)
    public void traceLandsInConfiguredFileAndRotatesPastItsSize() throws Exception {
        TraceConfig config = TraceConfig.getInstance();
        assertTrue("trace configuration not installed", config.isLoaded());
        File file = new File(config.getTraceFile(MASK));
        long max = config.getTraceFileMaxSize(MASK);

        String first = "first-" + System.nanoTime();
        char[] fill = new char[(int) max];
        Arrays.fill(fill, 'x');
        Trace.trace(MASK, first + new String(fill));
        // other tests' threads trace into the same file, so it may already have rotated past the line
        waitFor(file, first, 0);

        String second = "second-" + System.nanoTime();
        Trace.trace(MASK, second);
        waitFor(file, second, 0);
        String now = read(file);
        assertFalse(now.contains(first));
        assertTrue(now.startsWith(TraceConfig.DAILY_STAMP_DIVIDING));

        assertTrue("rotated file not kept in " + config.getTraceSubDirectory(), inBackups(file, first, 0));
    }

    private static boolean inBackups(File file, String text, long since) throws IOException {
        File[] backups = new File(file.getParentFile(), TraceConfig.getInstance().getTraceSubDirectory()).listFiles();
        for (int i = 0; backups != null && i < backups.length; i++) {
            try {
                if (backups[i].lastModified() >= since && gunzip(backups[i]).contains(text)) return true;
            } catch (EOFException | FileNotFoundException e) {
                // a backup the writer is still compressing, or one removed as the oldest
            }
        }
        return false;
    }

    @Test(timeout = 30000)
    public void deadWriterIsReplacedAndTracingGoesOn() throws Exception {
        TraceConfig config = TraceConfig.getInstance();
        File file = new File(config.getTraceFile(MASK));
        // an object whose text cannot be made ends the writer thread while it holds the file lock
        Trace.trace(MASK, new Object() {
            public String toString() {
                throw new IllegalStateException("no text");
            }
        });
        String mark = "after-" + System.nanoTime();
        for (int i = 0; !traced(file, mark, 0); i++) {
            Trace.trace(MASK, mark);
            Thread.sleep(50);
        }
    }

    /** A program that traces, works a moment, traces its last line and ends. */
    public static void main(String[] args) throws Exception {
        Trace.trace(MASK, "start");
        Thread.sleep(500);
        Trace.trace(MASK, args[0]);
    }

    @Test(timeout = 30000)
    public void programThatTracesEndsAndItsTraceIsWritten() throws Exception {
        String mark = "main-" + System.nanoTime();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), TraceTest.class.getName(), mark).start();
        boolean ended = p.waitFor(20, TimeUnit.SECONDS);
        p.destroyForcibly();
        assertTrue("the program did not end", ended);
        assertTrue(traced(new File(TraceConfig.getInstance().getTraceFile(MASK)), mark, 0));
    }

    /** Runs main above in a program of its own; true when it ended by itself and without error. */
    private static boolean programRuns(String mark) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), TraceTest.class.getName(), mark).inheritIO().start();
        boolean ended = p.waitFor(20, TimeUnit.SECONDS);
        p.destroyForcibly();
        return ended && p.exitValue() == 0;
    }

    @Test(timeout = 30000)
    public void objectThatCannotBeTracedLeavesTheTraceFilesToOtherPrograms() throws Exception {
        TraceChannel channel = TraceChannel.getInstance();
        Trace.trace(MASK, new Object() {
            public String toString() {
                throw new IllegalStateException("no text");
            }
        });
        channel.drain(); // the writer has taken that batch
        String mark = "other-" + System.nanoTime();
        assertTrue("the other program did not end", programRuns(mark));
        assertTrue(traced(new File(TraceConfig.getInstance().getTraceFile(MASK)), mark, 0));
    }

    @Test(timeout = 30000)
    public void programStillRunsWhenTheDailyTimeIsMalformed() throws Exception {
        File daemon = new File(TraceConfig.DAEMON_CONFIG_FILE);
        byte[] kept = Files.readAllBytes(daemon.toPath());
        try {
            Files.write(daemon.toPath(), new String(kept, "UTF-8").replaceAll("<daily_task>[^<]*</daily_task>",
                "<daily_task>0:00</daily_task>").getBytes("UTF-8"));
            assertTrue(programRuns("hour-" + System.nanoTime()));
        } finally {
            Files.write(daemon.toPath(), kept);
        }
    }

    @Test(timeout = 30000)
    public void programLocksTheLockFileOfTheConfiguredDirectory() throws Exception {
        File daemon = new File(TraceConfig.DAEMON_CONFIG_FILE);
        byte[] kept = Files.readAllBytes(daemon.toPath());
        try {
            Files.write(daemon.toPath(), new String(kept, "UTF-8").replaceAll("<directory>[^<]*</directory>",
                "<directory>" + tmp.getRoot() + "/</directory>").getBytes("UTF-8"));
            assertTrue(programRuns("dir-" + System.nanoTime()));
            assertTrue(new File(tmp.getRoot(), "lock").exists());
        } finally {
            Files.write(daemon.toPath(), kept);
        }
    }

    @Test(timeout = 30000)
    public void dailyTaskRotatesTheDailyGroupOnceADay() throws Exception {
        TraceConfig config = TraceConfig.getInstance();
        File file = new File(config.getTraceFile(DAILY_MASK));
        long began = System.currentTimeMillis();
        String mark = "yesterday-" + System.nanoTime();
        Trace.trace(DAILY_MASK, mark);
        waitFor(file, mark, 0);
        // the daily log's mark is of an earlier day: the day's work is due when the daily timer runs it
        Files.write(new File(config.getDailyLogFile()).toPath(), "------------------ 2000-01-01(UTC, +0000) ------------------\n".getBytes("UTF-8"));
        new DailyTask(null, config).work();
        assertFalse(file.exists());
        assertTrue("rotated file not kept in " + config.getTraceSubDirectory(), inBackups(file, mark, 0));
        // the same day again: the group's new file stays
        Trace.trace(DAILY_MASK, "today");
        waitFor(file, "today", began);
        new DailyTask(null, config).work();
        assertTrue(read(file).contains("today"));
    }

    @Test
    public void rotationKeepsOnlyTheNewestBackups() throws Exception {
        File file = new File(tmp.getRoot(), "t.log");
        for (int i = 1; i <= 3; i++) {
            FileWriter w = new FileWriter(file);
            w.write("content " + i);
            w.close();
            new FileManager(file.getPath()).exec(2, "zip");
        }
        assertFalse(file.exists());
        String[] names = new File(tmp.getRoot(), "zip").list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertEquals("content 2", gunzip(new File(tmp.getRoot(), "zip/" + names[0])));
        assertEquals("content 3", gunzip(new File(tmp.getRoot(), "zip/" + names[1])));
    }
}
