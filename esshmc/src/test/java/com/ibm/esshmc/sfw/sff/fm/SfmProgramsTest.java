/*
 * Runs each program of this package as a separate java process against a per-test machine state
 * file, then checks its exit code, its merged output (kept in out) and the class sections of that
 * state file. setUp saves the system and partition tables into a fresh temporary directory,
 * deletes the originals, turns both systems on and removes the multihub file; tearDown copies the
 * saved tables back over whatever the test left. Tests change the simulated machine through
 * command, systems and partitionsDown before calling run, and then read results through resources,
 * read and profile. JUnit creates a new instance for each test, so dir, state, cwd and out never
 * carry over between tests.
 */
package com.ibm.esshmc.sfw.sff.fm;

import static org.junit.Assert.assertArrayEquals;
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
    /**
     * SF is the facility the programs are given; partitionsDown pairs partitions ESS01 and ESS02
     * with CEC and ESS11 and ESS12 with CEC1.
     */
    private static final String SF = "2107-922*75ABC10", CEC = "9117-570*10C473F", CEC1 = "9117-570*10C4740";
    /**
     * Index matters: TABLES[1] is the partition table the tests read for sys=, name= and state=
     * entries, and each table is saved as dir/t0 or dir/t1 by its index.
     */
    private static final String[] TABLES = {"/var/lib/simhost/sys", "/var/lib/simhost/lpar"};
    /**
     * Deleted before and after each test, so the genesis test can check both that a refused
     * genesis leaves it absent and what a successful one writes.
     */
    private static final File MULTIHUB = new File("/var/lib/simhost/multihub");
    /**
     * state is only a path given to the children as RMC_MACHINE_STATE; cwd stays null except in
     * one test, and a null directory makes the child inherit this JVM's working directory.
     */
    private File dir, state, cwd;
    /**
     * Every line the last child printed, stdout and stderr interleaved, each followed by '\n'.
     */
    private String out;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("sfm").toFile();
        state = new File(dir, "machine");
        new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "lpar").start().waitFor();
        for (int i = 0; i < TABLES.length; i++) {
            // Copy without REPLACE_EXISTING throws if the target exists, which cannot happen
            // because dir was created empty just above.
            Files.copy(Paths.get(TABLES[i]), new File(dir, "t" + i).toPath());
            new File(TABLES[i]).delete();   // each test starts from the machine's systems and partitions as shipped
        }
        new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "lpar").start().waitFor();
        // Asserts exit code 0 for both systems, so each test starts with the systems operating;
        // tests that need standby call systems("onstandby") themselves.
        systems("on");
        MULTIHUB.delete();
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < TABLES.length; i++)
            Files.copy(new File(dir, "t" + i).toPath(), Paths.get(TABLES[i]), StandardCopyOption.REPLACE_EXISTING);
        MULTIHUB.delete();
    }

    private int run(String mainClass, String... args) throws Exception {
        // Empty input means stdin is closed at once, so a program that asks for anything reads end
        // of input.
        return runWithInput("", mainClass, args);
    }

    private int runWithInput(String input, String mainClass, String... args) throws Exception {
        // Untyped: the whole input is written at start, before any prompt appears.
        return run(input, false, mainClass, args);
    }

    /**
     * Input typed line by line as the program's console dialogs (FakeGUIProxy) ask: at each "> Input" prompt
     * and at the end of a selection's list.
     */
    private int run(String input, boolean typed, String mainClass, String... args) throws Exception {
        // The child uses the same java binary and classpath as the test, and the class name is
        // qualified with this package.
        List cmd = new ArrayList(Arrays.asList(new String[] {System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "com.ibm.esshmc.sfw.sff.fm." + mainClass}));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr keeps error text in out, in order with ordinary output.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).directory(cwd);
        pb.environment().put("RMC_MACHINE_STATE", state.getPath());
        Process p = pb.start();
        java.io.OutputStream in = p.getOutputStream();
        // The lookbehind split keeps each line's '\n', so "1\n1\n" becomes ["1\n", "1\n"]; in
        // untyped mode the list starts empty.
        java.util.LinkedList lines = new java.util.LinkedList(typed ? Arrays.asList(input.split("(?<=\n)")) : new ArrayList());
        if (!typed) {
            // Closing right after the write lets the program read end of input once it has used up
            // the given lines.
            in.write(input.getBytes());
            in.close();
        }
        StringBuffer b = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        boolean selection = false;
        // Reads until the child closes its output; last is the line before the current one.
        for (String line, last = ""; (line = r.readLine()) != null; last = line) {
            b.append(line).append('\n');
            // Only lines starting with "[" change the mode: "[SELECTION]" turns it on, any other
            // [UPPERCASE] tag such as "[ERROR]" turns it off, and item lines such as "[1] : x"
            // leave it on.
            if (line.startsWith("[")) selection = line.startsWith("[SELECTION]") || selection && !line.matches("\\[[A-Z]+\\].*");
            // The next line is sent at an "> Input" prompt, or in a selection when a "---" line
            // directly follows an item line; flush makes the child see it at once.
            if (typed && !lines.isEmpty() && (line.startsWith("> Input") || selection && line.startsWith("---") && last.matches("\\[\\d+\\] : .*"))) {
                in.write(((String) lines.removeFirst()).getBytes());
                in.flush();
            }
            // Once every queued line is sent, stdin is closed so a further read ends the dialog;
            // in untyped mode the list is always empty.
            if (lines.isEmpty()) in.close();
        }
        out = b.toString();
        // Waited for only after the output is drained, so a child blocked on a full pipe cannot
        // hang the test.
        return p.waitFor();
    }

    /** The resources of one RMC class in the saved machine state. */
    private String resources(String className) throws Exception {
        // Sections start with a line "@@ <class name>" and run until the next such line.
        String s = new String(Files.readAllBytes(state.toPath()));
        // Matching the trailing "\n" keeps "IBM.EssStorageFacility" from matching the header "@@
        // IBM.EssStorageFacilityPartition".
        int i = s.indexOf("@@ " + className + "\n");
        // An absent class yields "", so the assertFalse checks on a removed class still pass.
        if (i < 0) return "";
        // The section ends just before the newline of the next header; the last section runs to
        // the end of the file.
        int j = s.indexOf("\n@@ ", i + 1);
        return j < 0 ? s.substring(i) : s.substring(i, j);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    /** Runs a stand-in command (chrsrc, chsysstate ...) on the test's machine. */
    private void command(String... cmd) throws Exception {
        // Same state variable as run, so its changes are seen by the programs; the exit code must
        // be 0 or the test fails here.
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("RMC_MACHINE_STATE", state.getPath());
        assertEquals(0, pb.start().waitFor());
    }

    private void partitionsDown() throws Exception {
        // Pairs of partition name and system, walked two at a time.
        String[] lpars = {"SF75ABC10ESS01", CEC, "SF75ABC10ESS02", CEC, "SF75ABC10ESS11", CEC1, "SF75ABC10ESS12", CEC1};
        for (int i = 0; i < lpars.length; i += 2)
            command("/opt/hsc/bin/chsysstate", "-r", "lpar", "-m", lpars[i + 1], "-n", lpars[i], "-o", "shutdown");
    }

    /**
     * Unlike command, no RMC_MACHINE_STATE is set, so the child gets this JVM's environment
     * unchanged.
     */
    private static void systems(String operation) throws Exception {
        String[] cecs = {CEC, "9117-570*10C4740"};
        for (int i = 0; i < cecs.length; i++)
            assertEquals(0, new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cecs[i], "-o", operation).start().waitFor());
    }

    @Test(timeout = 60000)
    public void createPartitionMakesThePartitionResource() throws Exception {
        // Describes one new partition, ESS03, on CEC; the program takes the file's path as its
        // only argument.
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
        // Kept to check that the restore brings the table back to its original length.
        String before = read(TABLES[1]);
        File backups = new File("/var/hsc/profiles/10C473F");
        // Old backups are deleted so the single file left after the backup is the one to restore.
        File[] old = backups.listFiles();
        if (old != null) for (int i = 0; i < old.length; i++) old[i].delete();
        assertEquals(0, run("SfmProfileUtils", "backup", CEC));
        String[] saved = backups.list();
        assertEquals(1, saved.length);
        // init drops every partition of CEC from the table, so no "sys=CEC," entry is left.
        assertEquals(0, run("SfmProfileUtils", "init", CEC));
        assertFalse(read(TABLES[1]).contains("sys=" + CEC + ","));
        assertEquals(0, run("SfmProfileUtils", "restore", CEC, saved[0]));
        assertTrue(out, out.endsWith("Done\n"));
        String after = read(TABLES[1]);
        // Equal length together with the ESS01 entry shows the restore rebuilt the table in full.
        assertEquals(before.length(), after.length());
        assertTrue(after, after.contains("sys=" + CEC + ",name=SF75ABC10ESS01,"));
    }

    @Test(timeout = 60000)
    public void cleanupSFGenesisNeedsStandbySystemsThenRemovesTheFacility() throws Exception {
        // a system still operating stops the cleanup before anything is changed
        assertEquals(1, run("SfmHmcCommand", "cleanupSFGenesis", SF));
        assertTrue(out, out.contains("Run cleanupSFGenesis operation failed on " + SF));
        // The table still holds a running partition, showing the failed run changed nothing.
        assertTrue(read(TABLES[1]).contains("state=Running"));

        systems("onstandby");
        assertEquals(0, run("SfmHmcCommand", "cleanupSFGenesis", SF));
        // Once both systems are in standby the run succeeds, and neither the table nor any of the
        // three resource classes mention SF.
        assertFalse(read(TABLES[1]).contains("state=Running"));
        assertFalse(resources("IBM.EssStorageFacility").contains(SF));
        assertFalse(resources("IBM.EssRack").contains(SF));
        assertFalse(resources("IBM.EssStorageFacilityPartition").contains(SF));
    }

    @Test(timeout = 60000)
    public void updateMemorySubCommands() throws Exception {
        assertEquals(0, run("SfmUpdateMemory", "showActiveMemoryAllocated", CEC, "SF75ABC10ESS01"));
        // crtHmcGlobal stores the partition name, quoted, in the global data resource.
        assertEquals(0, run("SfmUpdateMemory", "crtHmcGlobal", "SF75ABC10ESS03"));
        assertTrue(resources("IBM.EssHMCGlobalData").contains("\"SF75ABC10ESS03\""));
        // the partitions are removed only from systems in standby
        assertEquals(255, run("SfmUpdateMemory", "removeAllPartitions", SF));
        systems("onstandby");
        // and only when their partitions are not activated
        assertEquals(255, run("SfmUpdateMemory", "removeAllPartitions", SF));
        partitionsDown();
        // After partitionsDown the third try succeeds and also drops ESS01 from the global data.
        assertEquals(0, run("SfmUpdateMemory", "removeAllPartitions", SF));
        assertFalse(resources("IBM.EssStorageFacilityPartition").contains(SF));
        assertFalse(resources("IBM.EssHMCGlobalData").contains("SF75ABC10ESS01"));
        // a new model: the facility harvested and its partitions made again from the config file
        assertEquals(0, run("SfmUpdateMemory", "createNewModel", SF));
        String partitions = resources("IBM.EssStorageFacilityPartition");
        assertTrue(partitions, partitions.contains("lparName = \"SF75ABC10ESS12\"\n"));
        // The printed rack config names a second rack, so the facility's config file holds two
        // racks.
        assertEquals(0, run("SfmUpdateMemory", "readRackConfig", SF));
        assertTrue(out, out.contains("rack2mtms=2107-92E*75ABC1A"));
        // a sub-command the program does not know
        assertEquals(255, run("SfmUpdateMemory", "updateAll"));
        assertTrue(out, out.startsWith("Invalid command updateAll"));
    }

    @Test(timeout = 60000)
    public void genesisSetsMultihubRestartsAndReadiesTheProfiles() throws Exception {
        // a facility already installed is refused before anything is changed
        assertEquals(255, run("SfmMfgGenesis", SF));
        assertTrue(out, out.endsWith("SF Genesis Failed.\n"));
        assertFalse(MULTIHUB.exists());

        // Install state 0 in this test's state file makes the same facility eligible for genesis.
        command("chrsrc", "IBM.EssStorageFacility", "storageFacilityInstallState=0");
        assertEquals(0, run("SfmMfgGenesis", SF));
        assertTrue(out, out.endsWith("SF Genesis Successed.\n"));
        // Both systems are written, one per line, CEC first.
        assertEquals(CEC + "\n" + CEC1 + "\n", read(MULTIHUB.getPath()));
        assertTrue(read("/home/hscroot/origRioCfg" + CEC1).contains("IO U7879.001.10C4740\n"));
        // the partitions stood: their profiles are ready, the facility powered off and on again
        String sf = resources("IBM.EssStorageFacility");
        assertTrue(sf, sf.contains("storageFacilityInstallState = 2\n"));
        assertTrue(sf, sf.contains("powerState = 0\n"));
    }

    @Test(timeout = 60000)
    public void testSfmCreatesThePartitionsOfAFacilityWithoutThem() throws Exception {
        // A facility with install state 0, systems in standby and no partitions: the state that
        // TestSfm works on.
        command("chrsrc", "IBM.EssStorageFacility", "storageFacilityInstallState=0");
        systems("onstandby");
        partitionsDown();
        assertEquals(0, run("SfmUpdateMemory", "removeAllPartitions", SF));
        // The single untyped "1" picks the first item of the listing, which shows SF.
        assertEquals(0, runWithInput("1\n", "TestSfm"));
        assertTrue(out, out.contains("[1] " + SF + "\n"));
        String partitions = resources("IBM.EssStorageFacilityPartition");
        // two partitions a server: the internal slots of the partition's half, an SMC adapter on its RIO bus
        assertTrue(partitions, partitions.contains("lparName = \"SF75ABC10ESS02\"\n"));
        assertTrue(partitions, partitions.contains(
                "ioSlots = {\"21010001/65535/0\", \"21030012/65535/0\", \"21030006/65535/0\", \"21030015/65535/0\"}"));
        assertTrue(partitions, partitions.contains("virtualSmcAdapters = {\"6/4/1676/6/2\"}"));
        // ESS12 appears too, so the partitions of both systems were made.
        assertTrue(resources("IBM.EssHMCGlobalData").contains("\"SF75ABC10ESS12\""));
        assertTrue(resources("IBM.EssStorageFacility").contains("storageFacilityInstallState = 2\n"));
    }

    @Test(timeout = 60000)
    public void updateMemorySetsTheProfilesMemoryAndSlots() throws Exception {
        assertEquals(0, run("SfmUpdateMemory", "updateTable", SF));
        // profile returns lssyscfg's line: the requested fields comma separated with a trailing
        // newline.
        assertEquals("2048,4\n", profile(CEC1, "SF75ABC10ESS11", "desired_mem,desired_procs"));
        assertTrue(resources("IBM.EssStorageFacilityPartition").contains("desiredMem = \"2048\""));

        // updSlotProf rewrites the io_slots of CEC's profiles only; the next check reads ESS01's.
        assertEquals(0, run("SfmUpdateMemory", "updSlotProf", SF, CEC));
        assertEquals("21010001/65535/0,21030012/65535/0,21030014/65535/0,21030006/65535/0,21030015/65535/0\n",
                profile(CEC, "SF75ABC10ESS01", "io_slots"));
        // a server the facility does not have
        assertEquals(255, run("SfmUpdateMemory", "updSlotProf", SF, "9117-570*10C4799"));
    }

    @Test(timeout = 60000)
    public void partitionsAreRemovedForDegradeAndCreatedAgain() throws Exception {
        // running partitions are not removed
        assertEquals(255, run("SfmUpdateMemory", "rmParForDegrade", SF));
        // The refused run left the table's ESS01 entry in place.
        assertTrue(read(TABLES[1]).contains("name=SF75ABC10ESS01,"));
        partitionsDown();
        assertEquals(0, run("SfmUpdateMemory", "rmParForDegrade", SF));
        assertFalse(resources("IBM.EssStorageFacilityPartition").contains(SF));
        // With all partitions removed the partition table is empty.
        assertEquals("", read(TABLES[1]));

        assertEquals(0, run("SfmUpdateMemory", "createPar", SF, CEC));
        String partitions = resources("IBM.EssStorageFacilityPartition");
        assertTrue(partitions, partitions.contains("lparName = \"SF75ABC10ESS02\"\n"));
        // "SF75ABC10ESS1" matches both ESS11 and ESS12, so createPar made only CEC's partitions.
        assertFalse(partitions, partitions.contains("SF75ABC10ESS1"));
        assertEquals(0, run("SfmUpdateMemory", "createIOandPar", SF, CEC1));
        assertTrue(resources("IBM.EssStorageFacilityPartition").contains("lparName = \"SF75ABC10ESS11\"\n"));
    }

    @Test(timeout = 60000)
    public void partitionFileReaderTakesOnlyTheKnownRatios() throws Exception {
        // The program is started in dir, where the sample file is written just below.
        cwd = dir;
        File sample = new File(dir, "partitionFile.sample");
        Files.write(sample.toPath(), "NumberOfPartitionsCreated=2\nRatio=75\n".getBytes());
        // Ratio=75 is accepted and printed as split ratio 2; Ratio=60 is rejected with exit code
        // 1.
        assertEquals(0, run("SfmPartitionConfFileReader"));
        assertTrue(out, out.endsWith("number of partitions = 2\nsplit ratio          = 2\n"));
        Files.write(sample.toPath(), "NumberOfPartitionsCreated=2\nRatio=60\n".getBytes());
        assertEquals(1, run("SfmPartitionConfFileReader"));
        assertTrue(out, out.contains("Ratio is not correct"));
    }

    @Test(timeout = 60000)
    public void rackConfigInputAsksAgainForAWrongEntryAndTracesTheRackConfig() throws Exception {
        File log = new File("/var/esshmc/log/sfg.log");
        // Deleted so the log holds only this run's entries.
        log.delete();
        // Typed input: a first round with a rack count of 2 but one MTMS and blank answers, then a
        // second full round with two MTMS and each rack's answers.
        assertEquals(0, run("2\n2107-922*75ABC10\n\n\n\n\n\n"
                + "2\n2107-922*75ABC10,2107-92E*75ABC1A\n2,1\n2,1\nno\nno\nyes\n", true, "SfmRackConfigInput"));
        // two racks need two MTMS
        assertTrue(out, out.contains("[ERROR]"));
        // The log entry records the accepted second round's answers, in this order.
        assertTrue(read(log.getPath()), read(log.getPath()).endsWith(" : numberofracksinstalled=2, rack1=2 batteries, "
                + "rack1mtms=2107-922*75ABC10, rack1ppsmodules=2, rack2=1 batteries, rack2mtms=2107-92E*75ABC1A, "
                + "rack2ppsmodules=1, zseries=no, manufacturingppsupdate=no, verify=yes\n"));
    }

    @Test(timeout = 60000)
    public void partitionConfigInputSplitsOnlyA9A2() throws Exception {
        // Two typed answers of 1: the first to the 921 model question, the second choosing the
        // first split.
        assertEquals(0, run("1\n1\n", true, "SfmPartitionConfigInput"));
        assertTrue(out, out.contains("********* MODEL_921 *********\n"));
        // a 921 keeps one partition; a 9A2 with 8 processors splits in two, the first split chosen
        int at = out.indexOf("MODEL_9A2");
        assertTrue(out, out.indexOf("pci.conf.splitRatio = 0\n") < at && out.indexOf("pci.conf.splitRatio = 1\n") > at);
    }

    @Test(timeout = 60000)
    public void inputRackConfigSavesTheAnswersGivenAhead() throws Exception {
        // The program writes this shared file, so its prior content is restored, or the file
        // deleted, in the finally block.
        File conf = new File("/opt/esshmc/data/config/configFile." + SF);
        byte[] before = conf.exists() ? Files.readAllBytes(conf.toPath()) : null;
        try {
            // Untyped: every answer is written before the program starts asking.
            assertEquals(0, runWithInput("1\n" + SF + "\n2\n2\nno\nno\nyes\n", "SfmUpdateMemory", "inputRackConfig", SF));
            assertEquals("numberofracksinstalled=1\nrack1batteries=2\nrack1mtms=" + SF + "\nrack1ppsmodules=2\n"
                    + "zseries=no\nverify=yes\nmanufacturingppsupdate=no\n", read(conf.getPath()));
        } finally {
            if (before != null) Files.write(conf.toPath(), before); else conf.delete();
        }
    }

    @Test(timeout = 60000)
    public void inputPartitionConfigEndsAsCancelledWhenTheInputEnds() throws Exception {
        String sf = "2107-9A2*75ABC10";
        // A facility id other than SF's, so its file is separate from the other tests.
        File conf = new File("/opt/esshmc/data/config/partitionFile." + sf);
        byte[] before = conf.exists() ? Files.readAllBytes(conf.toPath()) : null;
        // No input: stdin closes at once, the dialog cannot finish and the program exits with 255.
        assertEquals(255, run("SfmUpdateMemory", "inputPartitionConfig", sf));
        assertTrue(out, out.endsWith("Failed to input Partition Config\n"));
        // The file is left as it was, or never created.
        if (before == null) assertFalse(conf.exists());
        else assertArrayEquals(before, Files.readAllBytes(conf.toPath()));
    }

    @Test(timeout = 60000)
    public void getSFSStatePrintsTheStateOfTheSystem() throws Exception {
        assertEquals(0, run("SfmHmcCommand", "getSFSState", CEC));
        assertTrue(out, out.endsWith("Operating\n"));
    }

    @Test(timeout = 60000)
    public void rackConfigInputAsksAgainForARackCountOfSpaces() throws Exception {
        File log = new File("/var/esshmc/log/sfg.log");
        log.delete();
        // The first answer is only spaces; after blank answers a valid one-rack round follows.
        assertEquals(0, run("  \n\n\n\n\n\n\n1\n" + SF + "\n2\n2\nno\nno\nyes\n", true, "SfmRackConfigInput"));
        assertTrue(out, out.contains("[ERROR]"));
        assertTrue(read(log.getPath()), read(log.getPath()).endsWith(" : numberofracksinstalled=1, rack1=2 batteries, "
                + "rack1mtms=" + SF + ", rack1ppsmodules=2, zseries=no, manufacturingppsupdate=no, verify=yes\n"));
    }

    /** Fields of a partition's profile as lssyscfg lists them. */
    private static String profile(String system, String lpar, String fields) throws Exception {
        Process p = new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "prof", "-m", system, "--filter", "lpar_names=" + lpar,
                "-F", fields).start();
        // The delimiter "\A" makes the whole stream one token; with no output hasNext is false and
        // "" is returned.
        java.util.Scanner s = new java.util.Scanner(p.getInputStream()).useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        // Waited for after reading, so the output pipe is drained first.
        p.waitFor();
        return text;
    }
}
