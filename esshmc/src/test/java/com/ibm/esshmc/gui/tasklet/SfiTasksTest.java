/*
 * Drives the storage facility image tasklets end to end on the simulated machine. Each test resets
 * the machine, then runs one tasklet of this package through ConsoleRun against an image MTMS,
 * using a newline-separated script of select, set, button and close commands, and checks the
 * printed transcript. Effects are then checked in resource attributes through attr, or in files
 * the tasklet wrote, through read. Several tests delete their output files first, so that
 * leftovers from an earlier run cannot satisfy the assertions.
 */
package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The storage facility image tasks (state saves, repair rank, reset service intent, reset metadata),
 * each run as the console runs a menu action's tasklet on the selected image, on the simulated machine.
 */
public class SfiTasksTest {
    /**
     * MTMS of the image that most tests target; attr selectors also compare
     * storageFacilityImageMTMS against it, so one image's resources can be told from another's.
     */
    private static final String SFI = "2107-922*75ABC11";
    /**
     * The trailing dot lets a simple class name be appended directly, e.g. "RepairRankTasklet"
     * becomes "com.ibm.esshmc.gui.tasklet.RepairRankTasklet".
     */
    private static final String PKG = "com.ibm.esshmc.gui.tasklet.";

    /**
     * Runs before each test, so attribute changes such as dataState, fenced or globalMetadataState
     * made by one test are not seen by the next.
     */
    @Before
    public void freshMachine() {
        Machine.reset();
    }

    /**
     * Returns the whole transcript; later commands are echoed in it after "> ", which several
     * tests use to cut the output at a given step.
     */
    private static String run(String tasklet, String target, String script) {
        return ConsoleRun.run(PKG + tasklet, target, script);
    }

    /**
     * Takes the first resource matching the selector; when nothing matches, get(0) throws and
     * fails the test. String.valueOf turns a missing attribute into "null" instead of throwing, so
     * assertEquals reports it.
     */
    private static String attr(String cls, String select, String name) {
        return String.valueOf(((Machine.Resource) Machine.get().find(cls, select).get(0)).attrs.get(name));
    }

    private static String read(String file) throws IOException {
        File f = new File(file);
        // A missing file yields "" rather than an exception, so the calling contains check fails
        // and prints the empty content.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    @Test(timeout = 60000)
    public void offloadedStateSavesLandOnTheHmcAndAreReported() throws IOException {
        // Both the expected offload file and the event log are deleted, so only this run can
        // produce the text the test checks.
        File lpar0 = new File("/var/adm/mm/SF75ABC10ESS01.20261130080000.0.tar.gz");
        lpar0.delete();
        new File("/var/esshmc/log/serviceable_events.log").delete();
        // "0,1" selects the first two list entries at once; the expected file names show one save
        // per partition.
        String out = run("GenerateStateSaveDumpTasklet", SFI, "select StateSavesListBox 0,1\nbutton OffLoad\nbutton OK\nclose\n");
        assertTrue(out, out.contains("The state saves were offloaded to the HMC and reported in a serviceable event."));
        assertTrue(read(lpar0.getPath()), read(lpar0.getPath()).contains("/var/adm/searas/statesave/SF75ABC10ESS01.20261130080000.0.tar.gz of partition SF75ABC10ESS01"));
        String events = read("/var/esshmc/log/serviceable_events.log");
        // Both conditions must hold, so the event must carry the image's system and refcode and
        // also name the second partition's offloaded file.
        assertTrue(events, events.contains("system=2107-922*75ABC11 refcode=BEF00015")
                && events.contains("file=/var/adm/mm/SF75ABC10ESS11.20261130080000.1.tar.gz text=LPAR State Saves"));
    }

    @Test(timeout = 60000)
    public void generatedStateSaveIsListedForBothPartitions() {
        String out = run("GenerateStateSaveDumpTasklet", SFI, "button Generate\nbutton Yes\nbutton OK\nclose\n");
        // (?s) lets . cross newlines; \d{14} stands in for the timestamp of a save generated
        // during the run, which the test cannot know. The two new saves must be listed before the
        // existing SF75ABC10ESS01 entry.
        assertTrue(out, out.matches("(?s).*Item0:statesave\\.\\d{14}\\.0\\.tar\\.gz \\| Item1:statesave\\.\\d{14}\\.1\\.tar\\.gz \\| Item2:SF75ABC10ESS01.*"));
    }

    @Test(timeout = 60000)
    public void daStateSavesAreGeneratedAndOffloadedAndPhypDumpsOffloaded() throws IOException {
        // The first run only offloads the existing save at index 0; the second run at 69 generates
        // new ones.
        String out = run("GenerateDAStateSavesTasklet", SFI, "select stateSavesListBox 0\nbutton OffLoad_button\nbutton OK\nclose\n");
        assertTrue(out, out.contains("The device adapter state saves were offloaded"));
        assertTrue(new File("/var/adm/mm/DA0.20261130080000.0.dmp").exists());
        out = run("GenerateDAStateSavesTasklet", SFI, "button Generate_button\nselect daListBox 0\nbutton GenerateDA_button\nbutton Yes\nbutton OK\nclose\n");
        // After generation the list holds the old save followed by two new entries, whose
        // timestamps are matched loosely.
        assertTrue(out, out.matches("(?s).*stateSavesListBoxList = \\[Item0:DA0\\.20261130080000\\.0\\.dmp \\| Item1:DA2\\.\\d{14}\\.0\\.dmp \\| Item2:DA2\\.\\d{14}\\.1\\.dmp\\].*"));
        // Clearing the log here means the read at 75 sees only the event written by the
        // partition-firmware offload.
        new File("/var/esshmc/log/serviceable_events.log").delete();
        out = run("GeneratePhypStateSavesTasklet", SFI, "select StateSavesListBox 0\nbutton OffLoad\nbutton OK\nclose\n");
        assertTrue(out, out.contains("PANEL ViewPhypStateSavesPanel") && out.contains("StateSavesListBoxList = [Item0:0:phyp.20261130080000]"));
        assertTrue(new File("/var/adm/mm/phyp.20261130080000").exists());
        String events = read("/var/esshmc/log/serviceable_events.log");
        assertTrue(events, events.contains("refcode=BEF00025 ") && events.contains("file=/var/adm/mm/phyp.20261130080000 text=PHYP State Saves"));
    }

    @Test(timeout = 60000)
    public void ddmAndEnclosureStateSavesAreTakenOfTheSelectedOne() {
        // Index 15 of the DDM list is chosen; the check looks only for a prefix inside
        // pdiskStateSaves, not the full value.
        run("GenerateDDMStateSavesTasklet", SFI, "select ddmListBox 15\nbutton Generate_button\nbutton Yes\nbutton OK\nclose\n");
        assertTrue(attr("IBM.EssStorageFacilityImage", "Name == 'SFI75ABC11'", "pdiskStateSaves").contains("3KT00000."));
        String out = run("GenerateSEStateSavesTasklet", SFI, "select seListBox 1\nbutton GenerateSE_button\nbutton Yes\nbutton OK\nclose\n");
        assertTrue(out, out.contains("The state save of the selected storage enclosure was generated."));
        assertTrue(attr("IBM.EssStorageFacilityImage", "Name == 'SFI75ABC11'", "encStateSaves").contains("75ABC20."));
    }

    @Test(timeout = 60000)
    public void repairRankRepairsTheInaccessibleRankOnly() {
        // The button is pressed even though it is disabled; the assertion at 92 confirms dataState
        // stays 0, so the press did nothing.
        String out = run("RepairRankTasklet", SFI, "select RankTree Rank0\nbutton RepairButton\nclose\n");
        assertTrue(out, out.contains("DISABLED RepairButton"));   // a normal rank: the console offers no repair
        assertEquals("0", attr("IBM.EssRank", "rank == 0", "dataState"));
        out = run("RepairRankTasklet", SFI, "select RankTree Rank1\nbutton RepairButton\nbutton OK\nclose\n");
        // The tree label and the dataState attribute of rank 1 must both change, showing the
        // repair reached the machine and not only the panel.
        assertTrue(out, out.contains("The repair of the rank was started.") && out.contains("Rank1 (Repairing)"));
        assertEquals("4", attr("IBM.EssRank", "rank == 1", "dataState"));
    }

    @Test(timeout = 60000)
    public void resetServiceIntentFreesTheHmcSlotsOfTheImage() {
        // No selection is needed; the tasklet acts on the whole image passed as target.
        String out = run("ResetServiceIntentTasklet", SFI, "button OK\n");
        assertTrue(out, out.contains("The service intents of the storage facility image were reset."));
        assertEquals("0", attr("IBM.EssConfigurationMap", "daPair == 0", "hmc1"));
        // The second image has no service intent set, so the same script must produce the
        // informational message instead.
        out = run("ResetServiceIntentTasklet", "2107-922*75ABC12", "button OK\n");
        assertTrue(out, out.contains("No service intent is set on the storage facility image."));
    }

    @Test(timeout = 60000)
    public void resetMetadataOnlyWhenConfirmed() {
        // Declining must leave globalMetadataState at 1; only the Yes path at 111 changes it to 0.
        run("ResetMetaDataTasklet", SFI, "button No\n");
        assertEquals("1", attr("IBM.EssStorageFacilityImage", "Name == 'SFI75ABC11'", "globalMetadataState"));
        String out = run("ResetMetaDataTasklet", SFI, "button Yes\nbutton OK\n");
        assertTrue(out, out.contains("The global metadata was reset."));
        assertEquals("0", attr("IBM.EssStorageFacilityImage", "Name == 'SFI75ABC11'", "globalMetadataState"));
    }

    @Test(timeout = 60000)
    public void resetMetadataThatCannotRunSaysSo() {
        // The image is not in its peer domain, so no image is found to reset.
        ((Machine.Resource) Machine.get().find("IBM.EssStorageFacilityImage", "Name == 'SFI75ABC11'").get(0))
                .attrs.put("ActivePeerDomain", new com.ibm.rsct.util.CtString(""));
        String out = run("ResetMetaDataTasklet", SFI, "button Yes\nbutton OK\n");
        assertTrue(out, out.contains("The global metadata could not be reset."));
        // The failure message alone is not enough; the state must also remain 1.
        assertEquals("1", attr("IBM.EssStorageFacilityImage", "Name == 'SFI75ABC11'", "globalMetadataState"));
    }

    /** A flow (.ci/run): the quiesce and the activation wait about 1.5 and 1 minutes. */
    @Test(timeout = 600000)
    public void quiescedSfiIsShutDownAndActivatedBackOnline() {
        new File("/var/lib/simhost/lpar").delete();   // the partitions' states as lssyscfg starts them
        // The script walks quiesce, shutdown, activate and resume, confirming each step with Yes
        // and acknowledging with OK where the tasklet shows a message.
        String out = run("QRSFIServerTasklet", SFI, "button QuieseButton\nbutton Yes\nbutton OK\nbutton ShutdownButton\nbutton Yes\n"
                + "button ActivateButton\nbutton Yes\nbutton OK\nbutton ResumeButton\nclose\n");
        // Text before the first panel marker becomes element 0, so six elements mean five
        // renderings of the panel, checked in order at 134 to 138.
        String[] panels = out.split("PANEL QRSFIServerPanel");
        assertEquals(out, 6, panels.length);
        assertTrue(out, panels[1].contains("val_lparState3:Operational]") && panels[1].contains("Both LPAR's are online, valid action is Quiesce"));
        assertTrue(out, panels[2].contains("val_partnerLparState8:Quiesced]") && panels[2].contains("Valid action is Shutdown SFI"));
        assertTrue(out, panels[3].contains("val_PartitionActivationState2:Not Activated]") && panels[3].contains("Valid action is Resume SFI"));
        // The last two renderings must both show both partitions running and operational, with
        // quiesce offered again.
        for (int i = 4; i < 6; i++) {
            assertTrue(out, panels[i].contains("val_PartitionActivationState2:Running]") && panels[i].contains("val_partnerLparState8:Operational]")
                    && panels[i].contains("Both LPAR's are online, valid action is Quiesce"));
        }
        // The selector pairs the server number with this image's MTMS, so a server of another
        // image cannot match.
        assertEquals("0", attr("IBM.EssServer", "server == 1 && storageFacilityImageMTMS == '" + SFI + "'", "serverStatus"));
    }

    @Test(timeout = 60000)
    public void peackageIsGeneratedAndOffloadedOnceAtATime() throws IOException {
        File lock = new File("/var/esshmc/log/rsGenPEPkg.lock");
        // A lock file that already exists makes the tasklet report a collection in progress and do
        // nothing.
        lock.createNewFile();
        try {
            String out = run("PEPackageTasklet", SFI, "set OffloadCheckBox true\nbutton OK_button\nbutton OK\n");
            assertTrue(out, out.contains("A PE package collection is already running."));
        } finally {
            lock.delete();
        }
        String out = run("PEPackageTasklet", SFI, "set OffloadCheckBox true\nbutton OK_button\nbutton OK\n");
        assertTrue(out, out.contains("The PE package was generated and offloaded"));
        String events = read("/var/esshmc/log/serviceable_events.log");
        assertTrue(events, events.matches("(?s).*refcode=BEB00010 .*file=/extra/pepkg/PEPkg\\.75ABC11\\.\\d{14}\\.tar\\.gz text=On-Demand Data Collection.*"));
        // Clearing the log makes the check at 164 depend only on the manual offload from the dumps
        // panel.
        new File("/var/esshmc/log/serviceable_events.log").delete();
        // With the checkbox off, the package is generated without offload, then offloaded from the
        // dumps list.
        out = run("PEPackageTasklet", SFI, "set OffloadCheckBox false\nbutton OK_button\nselect DumpsListBox 0\nbutton Offload_button\n"
                + "button OK\nbutton Close_button\n");
        assertTrue(out, out.matches("(?s).*PANEL OffloadPEPackagePanel .*DumpsListBoxList = \\[Item0:< 1 MB - PEPkg\\.75ABC11\\.\\d{14}\\.tar\\.gz\\].*")
                && out.contains("The PE package was offloaded; a serviceable event reports it."));
        events = read("/var/esshmc/log/serviceable_events.log");
        assertTrue(events, events.matches("(?s).*refcode=BEB00010 .*file=/extra/pepkg/PEPkg\\.75ABC11\\.\\d{14}\\.tar\\.gz text=On-Demand Data Collection.*"));
    }

    @Test(timeout = 60000)
    public void hmcFileIsOffloadedInAnArchive() throws IOException {
        File archive = new File("/tmp/singleFileOffload/Hmca.unzipthis");
        // The archive is deleted first, so the ZipFile opened at 174 can only be the one this run
        // wrote.
        archive.delete();
        String out = run("SingleFileOffloadHMCTasklet", "2107-922*75ABC10", "select FileListBox 0\nbutton AddToOffLoadList_Left_Button\n"
                + "button Offload_Button\nbutton Yes\nbutton Yes\nbutton OK\nclose\n");
        assertTrue(out, out.contains("The files were offloaded; a serviceable event reports them."));
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(archive);
        try {
            // nextElement throws on an empty archive, which also fails the test.
            assertTrue(zip.entries().nextElement().getName().contains("serviceable_events.log"));
        } finally {
            zip.close();
        }
    }

    @Test(timeout = 60000)
    public void unfencedVolumeAndResetLssClearTheirRelationships() {
        // The volume list is ordered 0001 then 0000, as 186 checks, so index 1 picks volume 0000.
        String out = run("ManageVolumesTasklet", SFI, "select LssListBox 0\nbutton ViewVolumes_button\nselect VolumesListBox 1\n"
                + "button Unfence_button\nbutton Yes\nbutton OK\nclose\n");
        assertTrue(out, out.contains("VolumesListBoxList = [Item0:0001 | Item1:0000]"));
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "fenced"));
        // Unfencing clears fenced but must leave the volume's two PPRC relationships in place; the
        // LSS reset at 189 is what clears them.
        assertEquals("2", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "pprcRelationships"));
        run("ManageLssTasklet", SFI, "select LssListBox 0\nbutton Reset_button\nbutton Yes\nbutton OK\nclose\n");
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "pprcRelationships"));
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "flashCopyRelationships"));
    }

    @Test(timeout = 60000)
    public void sfiResourcesLeadFromASegmentPoolToTheDdmsOfItsRank() {
        String out = run("ManageSFIResourcesTasklet", SFI, "button ViewSegmentPools1_button\nselect SegmentPoolsListBox 0\n"
                + "button ViewRanks_button\nselect RanksListBox 0\nbutton ViewArrays_button\nselect ArraysListBox 0\n"
                + "button ViewArraySites_button\nselect ArraySitesListBox 0\nbutton ViewDdm_button\nclose\n");
        // The DDM pattern needs eight consecutive items right after the bracket, each named d8 to
        // d15 and followed by a separator or the closing bracket.
        assertTrue(out, out.contains("[1,0:Name | 1,1:SFI75ABC11]") && out.contains("SegmentPoolsListBoxList = [Item0:1]")
                && out.contains("RanksListBoxList = [Item0:1]") && out.contains("ArraysListBoxList = [Item0:1]")
                && out.contains("ArraySitesListBoxList = [Item0:2]")
                && out.matches("(?s).*DDMListBoxList = \\[(Item\\d:d(8|9|1[0-5])( \\| |\\]\n)){8}.*"));
    }

    @Test(timeout = 60000)
    public void sfiResourcesListTheArraySitesAndTheVolumesOfAnLss() {
        // Index 1 of the array site list picks site 1, whose eight DDMs must be d0 to d7.
        String out = run("ManageSFIResourcesTasklet", SFI, "button ViewArraySites_button\nselect ArraySitesListBox 1\nbutton ViewDdm_button\nclose\n");
        assertTrue(out, out.contains("ArraySitesListBoxList = [Item0:2 | Item1:1]")
                && out.matches("(?s).*DDMListBoxList = \\[(Item\\d:d[0-7]( \\| |\\]\n)){8}.*"));
        out = run("ManageSFIResourcesTasklet", SFI, "button ViewLssGroup0_button\nselect LssListBox 0\nbutton ViewVolumes_button\n"
                + "select VolumesListBox 1\nbutton ViewProperties_button\nclose\n");
        assertTrue(out, out.contains("LssListBoxList = [Item0:00]") && out.contains("VolumesListBoxList = [Item0:0001 | Item1:0000]")
                && out.contains("Properties of Volume : <b>0000</b>"));
    }

    @Test(timeout = 60000)
    public void lssOptionsDoTheirWorkOnTheChosenLsss() {
        // Before any LSS is chosen, the script tries the path reset, then views properties, goes
        // back, chooses LSS 00 and runs the path reset, XRC clear and PPRC clear in turn.
        String out = run("ManageLssTasklet", SFI, "select ResetOptionsRadioGroup ResetPPRCPaths_button\nbutton Reset_button\n"
                + "select LssListBox 0\nbutton ViewProperties_button\nbutton Previous_button\n"
                + "select LssListBox 0\nselect ResetOptionsRadioGroup ResetPPRCPaths_button\nbutton Reset_button\n"
                + "button Yes\nbutton OK\nselect ClearOptionsRadioGroup ClearXRCSessions_button\nbutton Clear_button\nbutton Yes\n"
                + "button OK\nselect ClearOptionsRadioGroup ClearPPRCSessions_button\nbutton Clear_button\nbutton Yes\nbutton OK\nclose\n");
        // no LSS chosen: the option and Reset are not offered, the task goes on and the LSS keeps its paths
        String noLss = out.split("> select LssListBox 0")[0];
        // Splitting at the first "> select LssListBox 0" keeps only the part of the transcript
        // before an LSS was chosen. No ERROR or END may appear there, INVALID must not appear
        // anywhere, and the properties view must show the pprcPaths entry.
        assertTrue(out, noLss.contains("DISABLED ResetPPRCPaths_button") && noLss.contains("DISABLED Reset_button")
                && !noLss.contains("ERROR") && !noLss.contains("END ") && !out.contains("INVALID") && out.contains("[00:pprcPaths | 01:2]"));
        assertEquals("0", attr("IBM.EssLogicalSubsystem", "logicalSubsystem == '00'", "pprcPaths"));
        assertEquals("0", attr("IBM.EssLogicalSubsystem", "logicalSubsystem == '00'", "xrcSessions"));
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "pprcRelationships"));
        // None of the three options used touches FlashCopy, so its count stays 1 until the
        // even-LSS reset at 231 clears it.
        assertEquals("1", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "flashCopyRelationships"));
        run("ManageLssTasklet", SFI, "select ResetOptionsRadioGroup ResetEvenLss_button\nbutton Reset_button\nbutton Yes\nbutton OK\nclose\n");
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "flashCopyRelationships"));
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "fenced"));
    }

    @Test(timeout = 60000)
    public void partitionFileIsCollectedAndOffloaded() throws IOException {
        // Deleting the archive first ensures the stream opened at 243 reads this run's output.
        File archive = new File("/tmp/singleFileOffload/Lpar0.tar.gz");
        archive.delete();
        String out = run("SingleFileOffloadTasklet", SFI, "set TargetComboBox LPAR0\nselect FileListBox 0\n"
                + "button AddToOffLoadList_Left_Button\nbutton Offload_Button\nbutton Yes\nbutton Yes\nbutton OK\nclose\n");
        assertTrue(out, out.contains("FileListBoxList = [file0:/tmp/seatrace/rsTrace.log") && out.contains("a serviceable event reports them"));
        java.util.zip.GZIPInputStream tar = new java.util.zip.GZIPInputStream(new java.io.FileInputStream(archive));
        byte[] b = new byte[4096];
        // One read returns the first decompressed bytes; the first tar header, which holds the
        // entry name as plain bytes, is expected among them.
        int n = tar.read(b);
        tar.close();
        // ISO-8859-1 maps each byte to one character, so the binary header can be searched for the
        // file name.
        String head = new String(b, 0, n, "ISO-8859-1");
        assertTrue(head, head.contains("rsTrace.log"));
    }

    @Test(timeout = 60000)
    public void unfenceActsOnTheVolumeOfTheSelectedImage() {
        // the other image has a volume 0000 too
        Machine m = Machine.get();
        // Attributes of the existing volume 0000 are copied, and an MTMS of the other image is
        // appended, to define a second volume 0000.
        Machine.Resource own = (Machine.Resource) m.find("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'").get(0);
        java.util.List attrs = new java.util.ArrayList();
        for (Object k : own.attrs.keySet()) attrs.add(new McAttribute((String) k, 0, (CtDataType) own.attrs.get(k)));
        attrs.add(new McAttribute("storageFacilityImageMTMS", 0, new CtString("2107-922*75ABC12")));
        m.define(m.cls("IBM.EssLogicalVolume"), (McAttribute[]) attrs.toArray(new McAttribute[0]));
        String out = run("ManageVolumesTasklet", SFI, "select LssListBox 0\nbutton ViewVolumes_button\nselect VolumesListBox 1\n"
                + "button Unfence_button\nbutton Yes\nbutton OK\nclose\n");
        assertTrue(out, out.contains("VolumesListBoxList = [Item0:0001 | Item1:0000]"));
        // Selecting by both number and MTMS separates the two copies: only the target image's
        // volume is unfenced, and the copy stays fenced at 1.
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000' && storageFacilityImageMTMS == '" + SFI + "'", "fenced"));
        assertEquals("1", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000' && storageFacilityImageMTMS == '2107-922*75ABC12'", "fenced"));
    }

    @Test(timeout = 60000)
    public void lssEvenOptionResetsAfterTheChosenLssIsDeselected() {
        // "select LssListBox ," clears the selection after the even-LSS option was chosen; the
        // reset must still clear FlashCopy.
        run("ManageLssTasklet", SFI, "select LssListBox 0\nselect ResetOptionsRadioGroup ResetEvenLss_button\nselect LssListBox ,\n"
                + "button Reset_button\nbutton Yes\nbutton OK\nclose\n");
        assertEquals("0", attr("IBM.EssLogicalVolume", "logicalVolumeNumber == '0000'", "flashCopyRelationships"));
    }

    @Test(timeout = 60000)
    public void offloadListTakesNoFilesOfTheFormerTargetAndKeepsTheEntriesNotRemoved() {
        // LPAR0's directory is viewed before switching to LPAR1, so a stale LPAR0 file list could
        // leak into LPAR1's offload list.
        String out = run("SingleFileOffloadTasklet", SFI, "set TargetComboBox LPAR0\nbutton ViewDirContents_Button\nset TargetComboBox LPAR1\n"
                + "button AddToOffLoadList_Right_Button\nselect FileListBox 0\nbutton AddToOffLoadList_Left_Button\n"
                + "button AddToOffLoadList_Left_Button\nselect FileListBox ,\nbutton AddToOffLoadList_Left_Button\n"
                + "select OffLoadListBox 0\nbutton Remove_Button\nclose\n");
        // No entry may pair LPAR1 with the statesave directory.
        assertTrue(out, !out.contains("LPAR1  :  /var/adm/searas/statesave/"));
        // Only the transcript after the remove is checked; the one trace file entry must survive.
        assertTrue(out, out.substring(out.indexOf("> button Remove_Button"))
                .contains("OffLoadListBoxList = [Offload 0:LPAR1  :  /tmp/seatrace/rsTrace.log  :  0 KB ]"));
    }

    @Test(timeout = 60000)
    public void secondOffloadOfOnePartitionsStateSaveReadsItsOwnResult() {
        String out = run("GenerateStateSaveDumpTasklet", SFI, "select StateSavesListBox 0,1\nbutton OffLoad\nbutton OK\n"
                + "select StateSavesListBox 0\nbutton OffLoad\nbutton OK\nclose\n");
        // lastIndexOf skips the earlier "0,1" selection, which shares this prefix, and starts at
        // the second offload, so only its result message is checked.
        String second = out.substring(out.lastIndexOf("> select StateSavesListBox 0"));
        assertTrue(out, second.contains("The state saves were offloaded to the HMC and reported in a serviceable event."));
    }
}
