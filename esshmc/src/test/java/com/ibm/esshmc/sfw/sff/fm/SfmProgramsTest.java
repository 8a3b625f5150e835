package com.ibm.esshmc.sfw.sff.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sfw/sff/fm programs, each started through its main in a JVM of its own on one simulated machine
 * (RMC state in a file of the test; the console's system and partition tables put back after each test).
 */
public class SfmProgramsTest {
    private static final String SF = "2107-922*75ABC10", CEC = "9117-570*10C473F";
    private static final String[] TABLES = {"/var/lib/simhost/sys", "/var/lib/simhost/lpar"};
    private File dir, state;
    private String out;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("sfm").toFile();
        state = new File(dir, "machine");
        new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "lpar").start().waitFor();
        for (int i = 0; i < TABLES.length; i++) Files.copy(Paths.get(TABLES[i]), new File(dir, "t" + i).toPath());
        systems("on");
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < TABLES.length; i++)
            Files.copy(new File(dir, "t" + i).toPath(), Paths.get(TABLES[i]), StandardCopyOption.REPLACE_EXISTING);
    }

    private int run(String mainClass, String... args) throws Exception {
        List cmd = new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "com.ibm.esshmc.sfw.sff.fm." + mainClass}));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("RMC_MACHINE_STATE", state.getPath());
        Process p = pb.start();
        StringBuffer b = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null;) b.append(line).append('\n');
        out = b.toString();
        return p.waitFor();
    }

    /** The resources of one RMC class in the saved machine state. */
    private String resources(String className) throws Exception {
        String s = new String(Files.readAllBytes(state.toPath()));
        int i = s.indexOf("@@ " + className + "\n");
        if (i < 0) return "";
        int j = s.indexOf("\n@@ ", i + 1);
        return j < 0 ? s.substring(i) : s.substring(i, j);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    private static void systems(String operation) throws Exception {
        String[] cecs = {CEC, "9117-570*10C4740"};
        for (int i = 0; i < cecs.length; i++)
            assertEquals(0, new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cecs[i], "-o", operation).start().waitFor());
    }

    @Test(timeout = 60000)
    public void createPartitionMakesThePartitionResource() throws Exception {
        File props = new File(dir, "partition.properties");
        Files.write(props.toPath(), ("storageFacilityMTMS=" + SF + "\nmanagedSystemMTMS=" + CEC
                + "\nlparName=SF75ABC10ESS03\nminProcs=1\nmaxProcs=2\ndesiredProcs=2\nminMem=1024\nmaxMem=4096\n"
                + "desiredMem=2048\nmmReserve1DesiredMem=0\nmmReserve1MinMem=0\nmmReserve1MaxMem=0\n"
                + "mmReserve2DesiredMem=0\nmmReserve2MinMem=0\nmmReserve2MaxMem=0\nioSlots={21001003/none/1}\n"
                + "virtualSmcAdapters={1/server/any}\n").getBytes());
        assertEquals(0, run("TestCreatePartition", props.getPath()));
        String partitions = resources("IBM.EssStorageFacilityPartition");
        assertTrue(partitions, partitions.contains("lparName = \"SF75ABC10ESS03\"\n"));
        assertTrue(partitions, partitions.contains("ioSlots = {\"21001003/none/1\"}"));
    }

    @Test(timeout = 60000)
    public void profilesAreBackedUpDroppedAndRestored() throws Exception {
        String before = read(TABLES[1]);
        File backups = new File("/var/hsc/profiles/10C473F");
        File[] old = backups.listFiles();
        if (old != null) for (int i = 0; i < old.length; i++) old[i].delete();
        assertEquals(0, run("SfmProfileUtils", "backup", CEC));
        String[] saved = backups.list();
        assertEquals(1, saved.length);
        assertEquals(0, run("SfmProfileUtils", "init", CEC));
        assertFalse(read(TABLES[1]).contains("sys=" + CEC + ","));
        assertEquals(0, run("SfmProfileUtils", "restore", CEC, saved[0]));
        assertTrue(out, out.endsWith("Done\n"));
        String after = read(TABLES[1]);
        assertEquals(before.length(), after.length());
        assertTrue(after, after.contains("sys=" + CEC + ",name=SF75ABC10ESS01,"));
    }

    @Test(timeout = 60000)
    public void cleanupSFGenesisNeedsStandbySystemsThenRemovesTheFacility() throws Exception {
        // a system still operating stops the cleanup before anything is changed
        assertEquals(1, run("SfmHmcCommand", "cleanupSFGenesis", SF));
        assertTrue(out, out.contains("Run cleanupSFGenesis operation failed on " + SF));
        assertTrue(read(TABLES[1]).contains("state=Running"));

        systems("onstandby");
        assertEquals(0, run("SfmHmcCommand", "cleanupSFGenesis", SF));
        assertFalse(read(TABLES[1]).contains("state=Running"));
        assertFalse(resources("IBM.EssStorageFacility").contains(SF));
        assertFalse(resources("IBM.EssRack").contains(SF));
        assertFalse(resources("IBM.EssStorageFacilityPartition").contains(SF));
    }

    @Test(timeout = 60000)
    public void updateMemorySubCommands() throws Exception {
        assertEquals(0, run("SfmUpdateMemory", "showActiveMemoryAllocated", CEC, "SF75ABC10ESS01"));
        assertEquals(0, run("SfmUpdateMemory", "crtHmcGlobal", "SF75ABC10ESS03"));
        assertTrue(resources("IBM.EssHMCGlobalData").contains("\"SF75ABC10ESS03\""));
        // the partitions are removed only from systems in standby
        assertEquals(255, run("SfmUpdateMemory", "removeAllPartitions", SF));
        systems("onstandby");
        assertEquals(0, run("SfmUpdateMemory", "removeAllPartitions", SF));
        assertFalse(resources("IBM.EssStorageFacilityPartition").contains(SF));
        assertFalse(resources("IBM.EssHMCGlobalData").contains("SF75ABC10ESS01"));
        assertEquals(0, run("SfmUpdateMemory", "readRackConfig", SF));
        assertTrue(out, out.contains("rack2mtms=2107-92E*75ABC1A"));
        // a sub-command the program does not know
        assertEquals(255, run("SfmUpdateMemory", "updateAll"));
        assertTrue(out, out.startsWith("Invalid command updateAll"));
    }
}
