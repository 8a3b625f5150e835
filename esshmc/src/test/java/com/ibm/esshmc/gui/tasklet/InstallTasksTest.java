package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hardware install and removal (MES): from the console's menu task through the selection panels to the
 * hand-over to the console's repair-and-verify flow, on the simulated machine.
 */
public class InstallTasksTest {
    private static final String SF = "2107-922*75ABC10";
    private static final String CHOOSE_FIRST = "select ButtonGroup2 RadioButton1\nbutton SubmitButton\n";

    @BeforeClass
    public static void consoleDirectory() {
        System.setProperty("CONSOLE_PATH", new File("src/main").getAbsolutePath());
    }

    @Before
    public void freshMachine() {
        Machine.reset();
    }

    /** Later tests find the machine as it starts (the SF installed). */
    @After
    public void wholeMachine() {
        Machine.reset();
    }

    private static String run(String tasklet, String script) {
        return SfUtilityTasksTest.run("com.ibm.esshmc.gui.tasklet." + tasklet, SF, script);
    }

    @Test(timeout = 1800000)
    public void installHostAdapterInstallsInTheChosenEmptySlot() {
        List locks = new ArrayList();
        String out = ExchangeTasksTest.run("InstallIODrawerComponentsTasklet", CHOOSE_FIRST + CHOOSE_FIRST
                + "set ListMsg0 true\nbutton Button1\nselect EmptyIOSlotsTable 1\nbutton OkButton\nbutton Next\nbutton OK\n", locks);
        // only the empty HA slots of the drawer are offered (C1, C3, C5, C7 hold adapters; C3/C6 are DA slots)
        assertTrue(out, out.contains("0: [00:U7879.001.10C473F-P1-C2"));
        assertTrue(out, out.contains("2: [20:U7879.001.10C473F-P1-C8"));
        assertFalse(out, out.contains("P1-C5 |"));
        assertTrue(out, out.contains("rvType=MES_INSTALL_FRU"));
        assertTrue(out, out.contains("Install the host adapter card at location U7879.001.10C473F-P1-C4."));
        assertTrue("locked while the install panel waits", ((int[]) locks.get(8))[0] > 0);
        assertTrue(out, out.contains("The install service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
        // the new adapter is configured and activated: its service object, its slot no longer empty
        String slot = "U7879.001.10C473F-P1-C4";
        assertEquals(1, Machine.get().find("IBM.EssService", "associatedLocationCode=='" + slot + "'").size());
        assertEquals("Unknown", ((Machine.Resource) Machine.get().find("IBM.EssCECIOResource", "locationCode=='" + slot + "'").get(0))
                .attrs.get("slotDescription").toString());
        assertEquals(0, ExchangeTasksTest.lockedParts());
    }

    @Test(timeout = 1320000)
    public void installBatteryOffersTheFreeSlotsOfTheRackAndRunsTheInstall() {
        String slots = "button Yes\nselect ButtonGroup2 RadioButton3\nbutton SubmitButton\nselect ButtonGroup2 RadioButton2\nbutton SubmitButton\n";
        String out = run("InstallRackPowerComponentTasklet", slots + CHOOSE_FIRST + "button Next\nbutton OK\n");
        assertTrue(out, out.contains("RadioButton1=U2107.92E.75ABC1A-B1, RadioButton2=U2107.92E.75ABC1A-B2}"));
        assertTrue(out, out.contains("RACK_NUMBER=R2, RACK_POWER_INSTALL=true"));
        // the console's repair flow installs the battery at the slot chosen, then activates the rack power at system level
        int install = out.indexOf("frubatterybackupunit_replace");
        assertTrue(out, install > 0 && out.indexOf("BUSY Task in progress: Activating the parts in the system") > install);
        assertTrue(out, out.contains("The install service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
        assertFalse(SfUtilityTasksTest.locked("U2107.922.75ABC10-P1"));
        // the battery fitted is the machine's: at its slot, its service object naming it, the slot no longer offered
        assertEquals(1, Machine.get().find("IBM.EssBattery", "locationCode=='U2107.92E.75ABC1A-B1'").size());
        assertEquals("IBM.EssBattery", FruPowerTasksTest.attr("IBM.EssService", "associatedLocationCode=='U2107.92E.75ABC1A-B1'",
                "associatedResourceClass"));
        out = run("InstallRackPowerComponentTasklet", slots);
        assertTrue(out, out.contains(" RadioButton1=U2107.92E.75ABC1A-B2}"));
    }

    /**
     * A rack power module install (a repair flow, about 9 minutes) on the PPS chosen (rack and PPS choices): the module
     * fitted is recorded on its PPS; when the rack's other PPS holds one too, it joins the rack's power system (both
     * PPSs' modulesInstalled, the SF's rack configuration: the output ends with it when changed, restored after).
     */
    private static String installPowerModule(String option, String choices) throws Exception {
        Path config = Paths.get("/opt/esshmc/data/config/configFile." + SF);
        byte[] racks = Files.readAllBytes(config);
        try {
            String out = run("InstallRackPowerComponentTasklet", "button Yes\nselect ButtonGroup2 " + option + "\nbutton SubmitButton\n"
                    + choices + "button Next\nbutton OK\n");
            assertTrue(out, out.contains("The install service action is complete."));
            String after = HmcTasksTest.read(config.toString());
            return after.equals(new String(racks, "UTF-8")) ? out : out + "\nconfig changed: " + after;
        } finally {
            Files.write(config, racks);
        }
    }

    private static String modules(String pps) {
        return FruPowerTasksTest.attr("IBM.EssPPS", "locationCode=='" + pps + "'", "modulesInstalled");
    }

    @Test(timeout = 2640000)
    public void installBoosterModuleOnEachPpsOfTheExpansionRack() throws Exception {
        String chooseSecond = "select ButtonGroup2 RadioButton2\nbutton SubmitButton\n";
        // the first, on -E2 (which holds the DDM power module): recorded there; the other PPS holds none to join
        String out = installPowerModule("RadioButton4", chooseSecond + chooseSecond);
        assertTrue(out, out.contains(" RadioButton1=U2107.92E.75ABC1A-E1, RadioButton2=U2107.92E.75ABC1A-E2}"));
        assertEquals(out, "6", modules("U2107.92E.75ABC1A-E2"));
        assertEquals("0", modules("U2107.92E.75ABC1A-E1"));
        assertFalse(out, out.contains("config changed"));
        // the second, on -E1, the only one left without: the pair joins the rack's power system
        out = installPowerModule("RadioButton4", chooseSecond + CHOOSE_FIRST);
        assertTrue(out, out.contains(" RadioButton1=U2107.92E.75ABC1A-E1}"));
        assertEquals("4", modules("U2107.92E.75ABC1A-E1"));
        assertEquals("6", modules("U2107.92E.75ABC1A-E2"));
        assertTrue(out, out.contains("rack2ppsmodules=6"));
    }

    @Test(timeout = 1320000)
    public void installDdmPowerModuleOnTheExpansionRacksPpsWithoutOne() throws Exception {
        String out = installPowerModule("RadioButton2", CHOOSE_FIRST + CHOOSE_FIRST);
        assertTrue(out, out.contains("RadioButton1=U2107.92E.75ABC1A-E1}"));
        assertEquals(out, "2", modules("U2107.92E.75ABC1A-E1"));
        assertTrue(out, out.contains("rack2ppsmodules=2"));
    }

    @Test(timeout = 1320000)
    public void removeExpansionBoxOffersOnlyTheExpansionRackAndRemovesIt() {
        String out = run("RemoveExpansionBoxTasklet", "button Yes\n" + CHOOSE_FIRST);
        assertTrue(out, out.contains("RadioButton1=U2107.92E.75ABC1A}"));
        assertTrue(out, out.contains("rvType=MES_REMOVE_ENCLOSURE"));
        // the rack's activation hands the SF's rack configuration to the rack power system
        assertTrue(out, out.contains("featureCodes=numberofracksinstalled=2, rack1=2 batteries, rack1mtms=2107-922*75ABC10"));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("REPAIR ENDED"));
    }

    /**
     * A CEC memory MES through the level flow: the CE changes the CEC's installed memory (lshwres's table)
     * while the instructions panel shows (script line "#CE"). Answers the console's output and the partition
     * table; the CECs run again, their servers online and nothing locked. The tables are restored after.
     */
    private static String memoryMes(String tasklet, String script, final String cec, final int memory) throws Exception {
        final Path mem = Paths.get("/var/lib/simhost/mem");
        Path lpar = Paths.get("/var/lib/simhost/lpar");
        byte[] lpars = Files.exists(lpar) ? Files.readAllBytes(lpar) : null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ConsoleRun.run("com.ibm.esshmc.gui.tasklet." + tasklet, SF, new BufferedReader(new StringReader(script)) {
                public String readLine() throws IOException {
                    String line = super.readLine();
                    if ("#CE".equals(line)) Files.write(mem, new String(Files.readAllBytes(mem), "UTF-8")
                            .replaceFirst("(sys=9117-570\\*" + cec + ",level=sys,installed_sys_mem=)\\d+", "$1" + memory).getBytes("UTF-8"));
                    return line;
                }
            }, new PrintStream(out, true));
            assertEquals("Operating\nOperating\n", cecStates());
            assertTrue(Machine.get().find("IBM.EssServer", "serverStatus!=0").isEmpty());
            assertEquals(0, ExchangeTasksTest.lockedParts());
            return out + HmcTasksTest.read(lpar.toString());
        } finally {
            Files.deleteIfExists(mem);   // lshwres writes it anew
            if (lpars != null) Files.write(lpar, lpars);
        }
    }

    @Test(timeout = 3600000)
    public void installCecMemoryShowsTheMemoryCardOfTheChosenCec() throws Exception {
        String out = memoryMes("InstallCECComponentsTasklet", "button Yes\n" + CHOOSE_FIRST
                + "select ButtonGroup2 RadioButton2\nbutton SubmitButton\n#CE\nbutton Next\nbutton OK\n", "10C4740", 40960);
        assertTrue(out, out.contains("CEC_MTMS=9117-570*10C4740"));
        assertTrue(out, out.contains("Install the memory in CEC 9117-570*10C4740, at location U9117.570.10C4740."));
        assertTrue(out, out.contains("The install service action is complete."));
        // the CEC's partitions run again, the first one's profile updated for the new memory
        assertTrue(out, out.contains("name=SF75ABC10ESS11,lpar_id=1,state=Running,"));
        assertTrue(out, out.contains("name=SF75ABC10ESS12,lpar_id=2,state=Running"));
        assertTrue(out, out.contains("mm_reserve1_max_mem=40960"));
    }

    @Test(timeout = 3600000)
    public void removeCecMemoryShowsTheMemoryCardOfTheChosenCec() throws Exception {
        String out = memoryMes("RemoveCECComponentsTasklet", "button Yes\n" + CHOOSE_FIRST + CHOOSE_FIRST
                + "#CE\nbutton Next\nbutton OK\n", "10C473F", 24576);
        assertTrue(out, out.contains("rvType=MES_REMOVE_FRU"));
        assertTrue(out, out.contains("Remove the memory from CEC 9117-570*10C473F, at location U9117.570.10C473F."));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(out, out.contains("name=SF75ABC10ESS01,lpar_id=1,state=Running,"));
        assertTrue(out, out.contains("name=SF75ABC10ESS02,lpar_id=2,state=Running"));
        assertTrue(out, out.contains("mm_reserve1_max_mem=24576"));
    }

    @Test(timeout = 1320000)
    public void expansionRackMtmsTypedWrongIsAskedAgain() throws Exception {
        File config = new File("/opt/esshmc/data/config/configFile." + SF);
        byte[] racks = Files.readAllBytes(config.toPath());
        try {
            String out = run("InstallExpansionBoxTasklet", "select ButtonGroup2 RadioButton2\nbutton SubmitButton\nbutton Yes\n"
                    + "set UserInput1 2107-92E75ABC1B\nset UserInput2 2\nset UserInput3 1\nbutton SubmitButton\nbutton OK\n"
                    + "set UserInput1 2107-92E*75ABC1B\nset UserInput2 2\nset UserInput3 1\nbutton SubmitButton\nbutton Next\nbutton OK\n");
            assertTrue(out, out.contains("Enter the rack enclosure MTMS as tttt-mmm*sssssss."));
            assertTrue(out, out.contains("rvType=MES_INSTALL_ENCLOSURE"));
            assertTrue(out, out.contains("rack3=2 batteries, rack3mtms=2107-92E*75ABC1B, rack3ppsmodules=1"));
            // the console's repair installs the rack the install names (concurrent: model 2EC)
            assertTrue(out, out.contains("LOCATION=U2107.2EC.1234567"));
            assertTrue(out, out.contains("Install the expansion rack. Follow the install instructions, then press Next."));
            assertTrue(out, out.contains("The install service action is complete."));
            // its activation counts the new rack in the SF's rack configuration
            String after = new String(Files.readAllBytes(config.toPath()));
            assertTrue(after, after.contains("numberofracksinstalled=3") && after.contains("rack3mtms=2107-92E*75ABC1B"));
        } finally {
            Files.write(config.toPath(), racks);
        }
    }

    @Test(timeout = 60000)
    public void nonconcurrentRackInstallIsRefusedWhenTheBaseRackHasAnExpansionRack() {
        String out = run("InstallExpansionBoxTasklet", CHOOSE_FIRST + "button OK\n");
        assertTrue(out, out.contains("A nonconcurrent rack install needs a model 9x2 storage facility with one rack."));
        assertFalse(out, out.contains("REDIRECT"));
    }

    @Test(timeout = 60000)
    public void genesisOfAnInstalledStorageFacilityIsRefused() throws Exception {
        // the console's target data: the SF as discovery finds it (install state 4, installed)
        Object sf = new com.ibm.esshmc.sfw.install.StorageFacilityInstaller().discoverStorageFacility(false).iterator().next();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        com.ibm.hwmca.console.TaskletRunner.run("com.ibm.esshmc.gui.tasklet.StorageFacilityGenesisTasklet",
                new Object[] {new com.ibm.hwmca.fw.target.Target(null, SF, SF, sf)},
                new java.io.BufferedReader(new java.io.StringReader("button OK\n")), new java.io.PrintStream(out, true));
        assertTrue(out.toString(), out.toString().contains("The 'Install state \"4\"' of Storage Facility 2107-922*75ABC10 will not allow"));
    }

    private static void installState(int state) {   // kept in the machine's state file, which chsysstate's chrsrc also writes
        FruPowerTasksTest.set("IBM.EssStorageFacility", null, "storageFacilityInstallState", new com.ibm.rsct.util.CtInt32(state));
    }

    @Test(timeout = 60000)
    public void genesisOfANewStorageFacilityStartsTheFieldInstallThatStopsWhileTheCecsArePoweredOn() throws Exception {
        installState(0);
        // CEC 0 powered on (its state in lssyscfg's table, which other runs may have changed)
        assertEquals(0, new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", "9117-570*10C473F", "-o", "on").start().waitFor());
        File track = new File("/var/esshmc/log/InstallTrack." + SF.replace('*', '_'));
        track.delete();
        String out = run("StorageFacilityGenesisTasklet", "button OK\nbutton OK\n");
        // the field install starts (its tracking trace), then finds the CECs powered on (lssyscfg's state)
        assertTrue(out, out.contains("FWSFI001  Managed System 9117-570*10C473F was found to be in"));
        assertTrue(out, out.contains("FWSFI722"));
        String steps = new String(Files.readAllBytes(track.toPath()));
        assertTrue(steps, steps.contains(" ITVERSION_1.00\n") && steps.endsWith(" SFDISCOVERY\n"));
        assertFalse(SfUtilityTasksTest.locked("U2107.922.75ABC10"));
    }

    @Test(timeout = 60000)
    public void storageFacilityInstallIsRefusedWhileAnotherServiceActionLocksIt() {
        installState(2);
        SfUtilityTasksTest.lock("U2107.922.75ABC10");
        String out = run("InstallStorageFacilityTasklet", "button OK\nbutton OK\n");
        assertTrue(out, out.contains("FWSFI101  Another process or user has set the Service Lock on Storage Facility 2107-922*75ABC10."));
        assertFalse(out, out.contains("Verifying that FSP"));
        assertTrue(SfUtilityTasksTest.locked("U2107.922.75ABC10"));
    }

    private static void cecs(String operation) throws Exception {
        for (String cec : new String[] {"9117-570*10C473F", "9117-570*10C4740"})
            assertEquals(0, new ProcessBuilder("/opt/hsc/bin/chsysstate", "-r", "sys", "-m", cec, "-o", operation).start().waitFor());
    }

    private static String cecStates() throws Exception {
        Process p = new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "sys", "-F", "state").start();
        return new java.util.Scanner(p.getInputStream()).useDelimiter("\\A").next();
    }

    @Test(timeout = 120000)
    public void fieldInstallPowersTheCecsToStandbyAndStopsWhenTheRioLoopLacksADrawer() throws Exception {
        installState(3);
        cecs("off");
        // the I/O drawer of CEC 1 has dropped out of its RIO loop
        Machine.get().undefine((Machine.Resource) Machine.get().find("IBM.EssIODrawer", "locationCode=='U7879.001.10C4740'").get(0));
        File track = new File("/var/esshmc/log/InstallTrack." + SF.replace('*', '_'));
        track.delete();
        try {
            String out = run("StorageFacilityGenesisTasklet", "button No\nbutton Yes\nbutton OK\nbutton OK\nbutton OK\n");
            String steps = new String(Files.readAllBytes(track.toPath()));
            assertTrue(steps, steps.contains(" FSPTIMEOK\n") && steps.endsWith(" VFYWHCONFIGSTART\n"));
            // past the power check and the time of day, the hypervisors were brought to standby
            assertEquals("Standby\nStandby\n", cecStates());
            File config = new File("/opt/esshmc/data/config/currRioCfg.9117-570*10C4740");
            assertEquals("CEC U9117.570.10C4740\n", new String(Files.readAllBytes(config.toPath())));
            assertTrue(new File("/opt/esshmc/data/config/origRioCfg.9117-570*10C4740").exists());
            assertTrue(out, out.contains("The RIO loop of 9117-570*10C4740 does not match its original configuration."));
            assertTrue(out, out.contains("FWSFI712"));
            assertEquals(3, installState());
            assertFalse(SfUtilityTasksTest.locked("U2107.922.75ABC10"));
        } finally {
            cecs("on");
        }
    }

    /** The whole field install (about 12 minutes of its own waits; a flow of .ci/run) with the DDM certify chosen. */
    @Test(timeout = 2400000)
    public void fieldInstallWithCertifyRunsToItsEndAndTheCertifyEndsIt() throws Exception {
        certifyEnds(fieldInstallWithCertify(SF));
    }

    /** The field install of sf with the DDM certify chosen, to its end; the DDMs then certified. Answers its track. */
    static File fieldInstallWithCertify(String sf) throws Exception {
        installState(3);
        cecs("off");
        // the certify lasts until this test ends it below: its own minute can be over before a busy machine looks
        Machine m = Machine.get();
        m.set(m.cls("IBM.EssDA"), null, new McAttribute[] {new McAttribute("certifySeconds", 0, new com.ibm.rsct.util.CtInt32(600))});
        File track = new File("/var/esshmc/log/InstallTrack." + sf.replace('*', '_'));
        track.delete();
        try {
            String out = SfUtilityTasksTest.run("com.ibm.esshmc.gui.tasklet.StorageFacilityGenesisTasklet", sf,
                    "button Yes\nbutton No\nbutton OK\nbutton Yes\nbutton OK\nbutton OK\n");
            assertTrue(out, out.contains("FWSFI721"));
            assertTrue(out, out.contains("FWSFI723  The DDM certify process for " + sf + " has now started."));
            assertEquals(4, installState());
            // the certify, a program of its own, has DA pair 0 certify its DDMs
            for (int i = 0; i < 600 && Machine.get().find("IBM.EssDDM", "state==5").isEmpty(); i++) Thread.sleep(100);
            assertEquals(16, Machine.get().find("IBM.EssDDM", "state==5 && daPair==0").size());
        } finally {
            cecs("on");
            // the DDMs certified, the certify ends the field install (at its next look, two minutes on)
            new ProcessBuilder("/usr/bin/chrsrc", "-s", "state==5", "IBM.EssDDM", "state=0").start().waitFor();
        }
        return track;
    }

    /** Waits for the certify to end the field install whose track is given (up to 5 minutes). */
    static void certifyEnds(File track) throws Exception {
        String steps = "";
        for (int i = 0; i < 300 && track.exists() && (steps = new String(Files.readAllBytes(track.toPath()))).contains(" CERTIFYSTART\n")
                && !steps.endsWith(" FIELDINSTALLEND\n"); i++) Thread.sleep(1000);
        assertTrue(steps, steps.contains(" CERTIFYSTART\n") && steps.contains(" CERTIFYEND\n") && steps.endsWith(" FIELDINSTALLEND\n"));
    }

    private static int installState() {
        return ((com.ibm.rsct.util.CtInt32) ((Machine.Resource) Machine.get().find("IBM.EssStorageFacility", null).get(0))
                .attrs.get("storageFacilityInstallState")).getData();
    }

    private static final File LAB_MODE = new File("/opt/esshmc/data/hmclabmode");

    @Test(timeout = 120000)
    public void labGenesisPowersTheCecsToStandbyAndReadiesTheProfiles() throws Exception {
        installState(0);
        cecs("off");
        LAB_MODE.createNewFile();
        try {
            String out = run("StorageFacilityGenesisTasklet", "button No\nbutton OK\nbutton OK\n");
            assertTrue(out, out.contains("FWSFI401  The SF Genesis for 2107-922*75ABC10 was successful."));
            assertEquals("Standby\nStandby\n", cecStates());
            assertEquals(2, installState());
            assertFalse(SfUtilityTasksTest.locked("U2107.922.75ABC10"));
        } finally {
            LAB_MODE.delete();
            cecs("on");
        }
    }

    @Test(timeout = 60000)
    public void labOsInstallLeavesTheImagesToTheManualProcess() throws Exception {
        installState(2);
        LAB_MODE.createNewFile();
        try {
            String out = run("InstallStorageFacilityTasklet", "button No\nbutton OK\n");
            assertTrue(out, out.contains("FWSFI402  Please follow the manual process to perform the SFI Genesis for SF 2107-922*75ABC10."));
            assertEquals(2, installState());
            assertFalse(SfUtilityTasksTest.locked("U2107.922.75ABC10"));
        } finally {
            LAB_MODE.delete();
        }
    }
}
