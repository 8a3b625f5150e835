package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.rsct.sim.Machine;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * The partition tasks, each run as the console runs a menu action's tasklet on a partition of the
 * simulated machine (target named as the console names it: SF - lparId*CEC).
 */
public class LparTasksTest {
    private static final String LPAR01 = "2107-922*75ABC10 - 1*9117-570*10C473F";

    @Before
    public void freshMachine() {
        Machine.reset();
        new File("/var/lib/simhost/sys").delete();
        new File("/var/lib/simhost/lpar").delete();
        new File("/var/lib/simhost/slots").delete();
    }

    private static final String PKG = "com.ibm.esshmc.gui.tasklet.";

    static String run(String tasklet, String target, String script) {
        return ConsoleRun.run(PKG + tasklet, target, script);
    }

    private static Machine.Resource server(String lparName) {
        return (Machine.Resource) Machine.get().find("IBM.EssServer", "lparName=='" + lparName + "'").get(0);
    }

    @Test(timeout = 60000)
    public void startStopShutsThePartitionDown() throws Exception {
        server("SF75ABC10ESS01").attrs.put("serverStatus", new com.ibm.rsct.util.CtInt32(1));   // quiesced: Shutdown offered
        String out = run("QRServerTasklet", LPAR01, "button ShutdownButton\nbutton Yes\nbutton OK\nbutton CancelButton\n");
        assertTrue(out, out.contains("val_PartitionActivationState:Running") && out.contains("The shutdown of the partition was started."));
        String after = out.substring(out.indexOf("The shutdown of the partition was started."));
        assertTrue(after, after.contains("val_PartitionActivationState:Not Activated"));
        assertTrue(HmcTasksTest.read("/var/lib/simhost/lpar").contains("name=SF75ABC10ESS01,lpar_id=1,state=Not Activated"));
    }

    @Test(timeout = 60000)
    public void startStopQuiescesNoServerWhileARioLoopIsOpen() throws Exception {
        assertEquals(0, new ProcessBuilder("/opt/hsc/bin/lssyscfg", "-r", "sys").start().waitFor());
        java.nio.file.Path sys = java.nio.file.Paths.get("/var/lib/simhost/sys");
        java.nio.file.Files.write(sys, new String(java.nio.file.Files.readAllBytes(sys), "UTF-8")
                .replaceFirst("state=Operating", "state=Operating,rio_loop=open").getBytes("UTF-8"));
        String out = run("QRServerTasklet", LPAR01, "button QuieseButton\nbutton OK\nbutton CancelButton\n");
        assertTrue(out, out.contains("A RIO loop of the managed system is open. The storage server is not quiesced."));
        assertFalse(out, out.contains("Do you want to continue?"));
        assertEquals("0", server("SF75ABC10ESS01").attrs.get("serverStatus").toString());
    }
    @Test(timeout = 480000)
    public void rebuildHardDriveReloadsTheFailingPartitionWithTheCustomizationDvdOfItsPartner() throws Exception {
        // the DVD drive of the partner's managed system belongs to no partition
        assertEquals(0, new ProcessBuilder("/opt/hsc/bin/lshwres", "-r", "io", "-m", "9117-570*10C4740").start().waitFor());
        java.nio.file.Path slots = java.nio.file.Paths.get("/var/lib/simhost/slots");
        java.nio.file.Files.write(slots, HmcTasksTest.read(slots.toString())
                .replace("lpar_name=SF75ABC10ESS11,drc_index=21030015", "lpar_name=null,drc_index=21030015").getBytes("UTF-8"));
        File dvd = new File("/var/lib/simhost/partitions/9117-570*10C4740/1/cfgcd.written");
        dvd.delete();
        // the project's own waits (quiesce 30 s, 180 s after the IML, progress steps) take about 4 minutes
        String out = run("RebuildHardDriveTasklet", LPAR01, "button Yes\nbutton Button1\nbutton Button1\nbutton Button1\nbutton Button1\n"
                + "button Button1\nbutton Yes\nbutton Yes\nbutton Yes\nbutton OK\nbutton OK\n");
        assertTrue(out, out.contains("insert blank DVD-RAM media into the DVD-RAM drive on the working Managed System 9117-570*10C4740")
                && out.contains("The Hard Drive Rebuild process for SF75ABC10ESS01 in 9117-570*10C473F completed successfully."));
        assertTrue(dvd.exists());
        // the failing partition was shut down and activated (its AIX reports ready), its server resumed,
        // and both DVD drives are given back
        assertTrue(HmcTasksTest.read("/var/lib/simhost/lpar").contains("name=SF75ABC10ESS01,lpar_id=1,state=Running"));
        assertEquals("READY", globalData("SF75ABC10ESS01", "lparStatus"));
        assertEquals("0", server("SF75ABC10ESS01").attrs.get("serverStatus").toString());
        assertFalse(HmcTasksTest.read(slots.toString()), HmcTasksTest.read(slots.toString()).contains("phys_loc=T15,lpar_name=SF"));
    }
    @Test(timeout = 60000)
    public void startStopResumesNoServerWhileANorsStartRequestIsPending() {
        // the server is quiesced (Resume offered); its partition is to get the norsStart flag
        server("SF75ABC10ESS01").attrs.put("serverStatus", new com.ibm.rsct.util.CtInt32(1));
        ((Machine.Resource) Machine.get().find("IBM.EssHMCGlobalData", "lparName=='SF75ABC10ESS01'").get(0)).attrs
                .put("requestTouchnorsStart", new com.ibm.rsct.util.CtInt32(1));
        String out = run("QRServerTasklet", LPAR01, "button ResumeButton\nbutton OK\nbutton CancelButton\n");
        assertTrue(out, out.contains("A norsStart flag is set for this partition. The storage server cannot be resumed."));
        assertFalse(out, out.contains("Do you want to continue?"));
        assertEquals("1", server("SF75ABC10ESS01").attrs.get("serverStatus").toString());
    }
    @Test(timeout = 60000)
    public void modelConversionFrom921IsRefusedWhenAnExpansionRackExists() {
        String out = run("ModelConversionTasklet", "2107-922*75ABC10", "select ButtonGroup2 RadioButton1\nbutton SubmitButton\nbutton OK\n");
        assertTrue(out, out.contains("MESSAGE ERROR Model conversion error: An expansion rack exists"));
        assertFalse(out, out.contains("InputPanel") || out.contains("REDIRECT"));
    }
    @Test(timeout = 60000)
    public void lparProfileShowsThePartitionsProfile() {
        String out = run("LparPropertiesTasklet", LPAR01, "close\n");
        assertTrue(out, out.contains("PANEL LparProfilePanel") && out.contains("[30:lparName | 31:SF75ABC10ESS01]")
                && out.contains("[150:ioSlots | 151:21002001/none/1]") && out.contains("[270:osInstalledState | 271:1]"));
    }

    private static String globalData(String lparName, String attr) {
        return ((Machine.Resource) Machine.get().find("IBM.EssHMCGlobalData", "lparName=='" + lparName + "'").get(0)).attrs.get(attr).toString();
    }

    @Test(timeout = 60000)
    public void setAndResetNorsStartStoreTheRequestsForThePartition() {
        String out = run("SetNorsStartTasklet", LPAR01, "button OK\n");
        assertTrue(out, out.contains("The request to create the norsStart flag of the partition was stored."));
        assertEquals("1", globalData("SF75ABC10ESS01", "requestTouchnorsStart"));
        assertEquals("0", globalData("SF75ABC10ESS01", "requestDeletenorsStart"));
        assertEquals("0", globalData("SF75ABC10ESS02", "requestTouchnorsStart"));
        out = run("ResetNorsStartTasklet", LPAR01, "button OK\n");
        assertTrue(out, out.contains("The request to delete the norsStart flag of the partition was stored."));
        assertEquals("0", globalData("SF75ABC10ESS01", "requestTouchnorsStart"));
        assertEquals("1", globalData("SF75ABC10ESS01", "requestDeletenorsStart"));
    }

    @Test(timeout = 60000)
    public void aixCommandShowsAFileOfThePartition() throws Exception {
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/aix-file.txt"), "first line\nsecond line\n".getBytes("UTF-8"));
        String out = run("AixCommandProcessingTasklet", LPAR01, "select MenuGroup FileRadioButton\nbutton submit_button\n"
                + "set UserChoiceTextField /tmp/aix-file.txt\nbutton submit_button\nclose\n");
        assertTrue(out, out.contains("PANEL DisplayInformationPanel") && out.contains("{DisplayInformationPanel=File contents}")
                && out.contains("InformationString = first line\nsecond line"));
    }
    @Test(timeout = 60000)
    public void aixErrorLogFiltersBecomeErrptOptionsAndAreKeptOnBack() throws Exception {
        java.nio.file.Files.write(java.nio.file.Paths.get("/var/lib/simhost/errlog"), ("1|A924A5FC|1201101026|P|S|SYSPROC|none|none|SOFTWARE_ABEND|SOFTWARE PROGRAM ABNORMALLY TERMINATED\n"
                + "2|B6267342|1205093026|P|H|hdisk0|disk|scsd|DISK_ERR2|DISK OPERATION ERROR\n").getBytes("UTF-8"));
        String out = run("AixCommandProcessingTasklet", LPAR01, "select MenuGroup LogsRadioButton\nbutton submit_button\n"
                + "set value1 Detailed\nset value2 H\nbutton submit_button\nbutton back_button\n"
                + "set value1 Summary\nset value2\nset value4 SOFTWARE_ABEND\nbutton submit_button\nclose\n");
        String[] shown = out.split("PANEL ");
        assertEquals(out, 6, shown.length);
        assertTrue(shown[3], shown[3].contains("LABEL:              DISK_ERR2") && !shown[3].contains("SOFTWARE_ABEND"));
        assertTrue(shown[4], shown[4].startsWith("AixErrorLogsPanel") && shown[4].contains("value1 = Detailed") && shown[4].contains("value2 = H"));
        assertTrue(shown[5], shown[5].contains("A924A5FC   1201101026 P S SYSPROC") && !shown[5].contains("hdisk0"));
    }
    /** A model conversion run from the install task through the repair; the user changes the CECs' machine VPD
     *  (on their service processors' menus, in lssyscfg's table) when the repair asks for it; disk is a blank DVD-RAM
     *  in the console's drive for the config CD. */
    private static String convert(File disk, String sf, String choice, String toModel, String answers) throws Exception {
        System.setProperty("CONSOLE_PATH", new File("src/main").getAbsolutePath());   // the repair's rules
        final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        File fstab = new File("/etc/fstab");
        byte[] before = fstab.exists() ? java.nio.file.Files.readAllBytes(fstab.toPath()) : new byte[0];
        java.nio.file.Files.write(fstab.toPath(), (new String(before) + disk + " /media/cdrom none bind,noauto 0 0\n").getBytes());
        try {
        ConsoleRun.run(PKG + "ModelConversionTasklet", sf, new java.io.BufferedReader(new java.io.StringReader(
                "select ButtonGroup2 " + choice + "\nbutton SubmitButton\n" + answers)) {
            public String readLine() throws java.io.IOException {
                if (out.toString().contains("Change System VPD")) try {
                    java.nio.file.Files.write(java.nio.file.Paths.get("/var/lib/simhost/sys"), HmcTasksTest.read("/var/lib/simhost/sys")
                            .replaceAll("mm_type_model=[^,]*", "mm_type_model=" + toModel).getBytes("UTF-8"));
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
                return super.readLine();
            }
        }, new java.io.PrintStream(out, true));
        } finally {
            java.nio.file.Files.write(fstab.toPath(), before);
        }
        return out.toString();
    }
    /** Whether the task wrote the whole config CD of facility sf (its config files, the CECs' original hardware
     *  resources and RIO configuration, the facility's rack power firmware) on disk and said so. */
    private static boolean configCd(String out, File disk, String sf) {
        String[] files = {"opt/esshmc/data/config/configFile." + sf, "opt/esshmc/data/config/partitionFile." + sf,
            "opt/esshmc/data/config/origHardwareResource.9117-570_10C473F", "opt/esshmc/data/config/origHardwareResource.9117-570_10C4740",
            "opt/hsc/data/origRioCfg.9117-570_10C473F", "opt/hsc/data/origRioCfg.9117-570_10C4740"};
        for (String f : files) if (!new File(disk, f).exists()) return false;
        for (String f : new String[] {"pps.ascii", "ppsboot1.ascii", "rpc.exo"})
            if (!new File(disk, "etc/firmware/U" + sf.replaceAll("[-_]", ".") + "/" + f).exists()) return false;
        return out.contains("Create Config CD Successful") && !out.contains("Create Config CD Failed");
    }
    /** Whether the conversion's panel lists the two storage enclosures of the base rack as installed. */
    private static boolean enclosuresInstalled(String out) {
        String list = out.substring(out.indexOf("storage enclosures have been installed:"));
        list = list.substring(0, list.indexOf("</p>"));
        return list.contains("<br>Physical Id: R1-011,  Location code: U2107.D01.75ABC20") && list.contains("<br>Physical Id: R1-021,  Location code: U2107.D01.75ABC21");
    }
    /** Whether there are DDMs and each names the facility sf. */
    private static boolean ddmsName(String sf) {
        java.util.List ddms = Machine.get().find("IBM.EssDDM", null);
        for (Object d : ddms) if (!sf.equals(String.valueOf(((Machine.Resource) d).attrs.get("storageFacilityMTMS")))) return false;
        return !ddms.isEmpty();
    }
    @Test(timeout = 4800000)
    public void modelConversionFrom922To9A2AndBackChangesTheModelOfTheStorageFacility() throws Exception {
        // the project's own waits (status dialogs, the systems' power-off and -on, 180 s after the VPD change) take about 14 minutes
        // a conversion; panels: the install instructions, the VPD change, the config CD and its end, the OS CD for each image's
        // partitions, the field install, the storage enclosures installed, the end
        File disk = java.nio.file.Files.createTempDirectory("dvdram").toFile();   // a blank DVD-RAM in the console's drive
        String out = convert(disk, "2107-922*75ABC10", "RadioButton3", "2107-9A2", "set UserInput1 2\nset UserInput2 2107-9A2*75ABC10,2107-92E*75ABC1A\n"
                + "set UserInput3 2,1\nset UserInput4 2,1\nset UserInput5 no\nset UserInput6 no\nset UserInput7 no\nbutton SubmitButton\n"
                + "select ButtonGroup2 RadioButton1\nbutton SubmitButton\nbutton OK\nbutton OK\n" + new String(new char[9]).replace("\0", "button Next\n"));
        assertTrue(out, out.contains("REPAIR ENDED"));
        assertTrue(out, configCd(out, disk, "2107-9A2_75ABC10"));
        assertTrue(out, enclosuresInstalled(out));   // the facility's enclosures, now the new facility's
        java.util.List sf = Machine.get().find("IBM.EssStorageFacility", null);
        assertEquals(1, sf.size());
        assertEquals("2107-9A2*75ABC10", ((Machine.Resource) sf.get(0)).attrs.get("storageFacilityMTMS").toString());
        assertEquals("3", ((Machine.Resource) sf.get(0)).attrs.get("storageFacilityInstallState").toString());
        java.util.List lpars = Machine.get().find("IBM.EssStorageFacilityPartition", "storageFacilityMTMS=='2107-9A2*75ABC10'");
        assertEquals(4, lpars.size());
        for (Object p : lpars)   // the memory split chosen (50/50) is kept on each partition
            assertEquals("50-50", String.valueOf(((Machine.Resource) p).attrs.get("memory_ratio")));
        assertTrue(ddmsName("2107-9A2*75ABC10"));   // the DDMs, now the new facility's (its install's DDM certify selects them by it)
        String list = FruPowerTasksTest.console("task install\n");   // the install task offers the new model's field install
        assertTrue(list, list.contains("1. 2107-9A2*75ABC10 "));
        // its field install (the racks entered above are its order) runs to its end, its DDM certify started
        File track = InstallTasksTest.fieldInstallWithCertify("2107-9A2*75ABC10");
        // back to 922 once installed (the certify ends the field install meanwhile): the conversion script runs on the
        // partitions that took the DVD drives when activated
        out = convert(disk, "2107-9A2*75ABC10", "RadioButton4", "2107-922", "set UserInput1 0\nset UserInput5 no\nset UserInput6 no\nset UserInput7 no\nbutton SubmitButton\n"
                + "button OK\nbutton OK\n" + new String(new char[8]).replace("\0", "button Next\n"));
        assertTrue(out, out.contains("REPAIR ENDED") && !out.contains("did not run on both") && enclosuresInstalled(out));
        assertTrue(out, configCd(out, disk, "2107-922_75ABC10"));
        sf = Machine.get().find("IBM.EssStorageFacility", null);
        assertEquals(1, sf.size());
        assertEquals("2107-922*75ABC10", ((Machine.Resource) sf.get(0)).attrs.get("storageFacilityMTMS").toString());
        assertEquals(2, Machine.get().find("IBM.EssStorageFacilityPartition", null).size());
        assertTrue(ddmsName("2107-922*75ABC10"));
        InstallTasksTest.certifyEnds(track);
    }
    @Test(timeout = 60000)
    public void modelConversionRunsTheScriptOnTheDvdPartitionsAndGoesOnToRepairAndVerify() {
        File[] marks = {new File("/var/lib/simhost/partitions/9117-570*10C473F/1/modelConversion.requested"),
                new File("/var/lib/simhost/partitions/9117-570*10C4740/1/modelConversion.requested")};
        for (File f : marks) f.delete();
        String out = run("ModelConversionTasklet", "2107-922*75ABC10", "select ButtonGroup2 RadioButton3\nbutton SubmitButton\n"
                + "set UserInput1 0\nset UserInput5 no\nset UserInput6 no\nset UserInput7 no\nbutton SubmitButton\n"
                + "select ButtonGroup2 RadioButton1\nbutton SubmitButton\nbutton OK\nbutton OK\n");
        assertTrue(out, out.contains("Insert the model conversion DVD") && out.contains("REDIRECT com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet"));
        assertTrue(out, out.contains("CONVERSION_SOURCE_MODEL=922") && out.contains("CONVERSION_TARGET_MODEL=9A2"));
        for (File f : marks) assertTrue(f.getPath(), f.exists());
    }

    @Test(timeout = 60000)
    public void startStopShowsOneRowForEachAttributeOfThePartition() {
        String out = run("QRServerTasklet", LPAR01, "button CancelButton\n");
        assertTrue(out, out.contains("LparTableRowCount = 6") && !out.contains("null"));
    }

    @Test(timeout = 60000)
    public void startStopQuiesceEndsItsBusyDialogBeforeItAsks() {
        String out = run("QRServerTasklet", LPAR01, "button QuieseButton\nbutton No\nbutton CancelButton\n");
        String asked = out.substring(0, out.indexOf("Do you want to continue?"));
        assertTrue(out, asked.lastIndexOf("BUSY END") > asked.lastIndexOf("Reading the partition information."));
    }
}
