/*
 * Runs the console's install and remove tasklets through ConsoleRun against the simulated machine,
 * driving each panel with a text script of select, set and button commands. Checks cover the
 * printed trace, meaning panel captions, the properties handed to the repair flow and its texts,
 * and then the machine state: enclosures, DDMs, adapters and service locks. The machine is reset
 * before and after each test, and CONSOLE_PATH is set first. Two tests skip the tasklets: one
 * calls mmSetServiceLock on an enclosure directly, and one edits a config file under /opt and
 * writes the original bytes back afterwards.
 */
package com.ibm.esshmc.sfw.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esshmc.gui.tasklet.ConsoleRun;
import com.ibm.esshmc.gui.tasklet.SfUtilityTasksTest;
import com.ibm.esshmc.sfw.fru.FruStorageEnclosure;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MES install and remove of DDM enclosures, device adapters and rack power components, from the console's
 * menu task through the selection panels and the hand-over to the console's repair-and-verify flow to its end.
 */
public class InstallDDMEnclosureTest {
    /**
     * Script fragment that picks the first radio button of ButtonGroup2 and submits; it is reused
     * on every selection panel where the first entry is wanted.
     */
    private static final String CHOOSE_FIRST = "select ButtonGroup2 RadioButton1\nbutton SubmitButton\n";
    /**
     * Picks the second entry of the same group, which in these runs is image 75ABC11.
     */
    private static final String IMAGE_11 = "select ButtonGroup2 RadioButton2\nbutton SubmitButton\n";

    @Before
    public void freshMachine() {
        // The absolute path is built from the working directory at test start and gives the
        // tasklets the console files under src/main.
        System.setProperty("CONSOLE_PATH", new File("src/main").getAbsolutePath());
        Machine.reset();
    }

    /** Later tests find the machine as it starts. */
    @After
    public void wholeMachine() {
        Machine.reset();
    }

    /**
     * Adds the package prefix to the tasklet's simple name and runs it for facility
     * 2107-922*75ABC10. Script lines are read one by one, and the text from the autoflushing
     * stream is returned whole.
     */
    private static String run(String tasklet, String script) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConsoleRun.run("com.ibm.esshmc.gui.tasklet." + tasklet, "2107-922*75ABC10",
                new BufferedReader(new StringReader(script)), new PrintStream(out, true));
        return out.toString();
    }

    /** Neither DA of image 75ABC11's DA pair 0 is locked. */
    private static void assertDaPair0Free() {
        assertFalse(SfUtilityTasksTest.locked("U7879.001.10C4740-P1-C2"));
        assertFalse(SfUtilityTasksTest.locked("U7879.001.10C473F-P1-C1"));
    }

    @Test(timeout = 1800000)
    public void enclosurePairIsInstalledAtTheNextAddressOfThePlugOrder() throws Exception {
        // image 75ABC11, DA pair 0 (its enclosure pair at address 0), one enclosure pair
        String out = run("InstallDDMEnclosureTasklet", "button Yes\n" + CHOOSE_FIRST + IMAGE_11
                + "select DaPairsTable 0\nbutton OkButton\n" + CHOOSE_FIRST + "button Button1\nbutton Next\nbutton Next\nclose\nclose\nclose\n");   // the last windows closed
        // the plug order (odmget rsPlugOrder on the partition) has three free addresses left on pair 0
        assertTrue(out, out.contains("(captions) = {RadioButton3=3, RadioButton1=1, RadioButton2=2}"));
        // The new pair is ABC22 and ABC23, the next enclosures after the installed pair ABC20 and
        // ABC21.
        assertTrue(out, out.contains("Pair 1:     U2107.D01.75ABC22 ,  U2107.D01.75ABC23"));
        assertTrue(out, out.contains("PRIMARY_STORAGE_ENCLOSURE=U2107.D01.75ABC22,"));
        assertTrue(out, out.contains("rvType=MES_INSTALL_ENCLOSURE,"));
        // the console's repair takes the enclosures at the locations handed over, behind the placeholder rack
        assertTrue(out, out.contains("LOCATION=U2107.92D.XXXXXXX-U2107.D01.75ABC23"));
        assertTrue(out, out.contains("Install the storage enclosure at location U2107.D01.75ABC22."));
        assertTrue(out, out.contains("Install the storage enclosure at location U2107.D01.75ABC23."));
        // the repair's level flow: the new drives are formatted, the SF takes the new enclosures into image 75ABC11
        assertTrue(out, out.contains("Text = The new drives are being formatted."));
        assertTrue(out, out.contains("The install service action is complete."));
        // Two matches means both new enclosures are now assigned to image 75ABC11.
        assertEquals(2, Machine.get().find("IBM.EssStorageEnclosure", "storageFacilityImageMTMS=='2107-922*75ABC11'"
                + " && physicalId |< {'U2107.D01.75ABC22', 'U2107.D01.75ABC23'}").size());
        // each enclosure locked the DA pair under the action's one token; the locks are free again
        assertDaPair0Free();
    }

    @Test(timeout = 1800000)
    public void ddmsAreInstalledInTheFreeSlotsOfTheHalfFullEnclosurePair() throws Exception {
        // DA pair 0 of image 75ABC11 holds one enclosure pair with 8 DDMs each; the DDMs go into slots 9-16
        String out = run("InstallDDMEnclosureTasklet", "button Yes\nselect ButtonGroup2 RadioButton2\nbutton SubmitButton\n" + IMAGE_11
                + "select DaPairsTable 0\nbutton OkButton\n" + CHOOSE_FIRST + "button Button1\n" + String.join("", Collections.nCopies(18, "button Next\n")));
        assertTrue(out, out.contains("RadioButton1=R1-021  <U2107.D01.75ABC21>  and  R1-011  <U2107.D01.75ABC20> "));
        // D9 is the first of the free slots 9-16 on the primary enclosure.
        assertTrue(out, out.contains("PRIMARY_DDM=U2107.D01.75ABC20-P1-D9,"));
        assertTrue(out, out.contains("Install the DDMs at location U2107.D01.75ABC21-P1-D16."));
        assertTrue(out, out.contains("The install service action is complete."));
        // activated, the new DDMs take their slots on DA pair 0; the lock reset finds them and frees the DA pair
        assertEquals(1, Machine.get().find("IBM.EssDDM", "locationCode=='U2107.D01.75ABC21-P1-D16' && daPair==0").size());
        assertDaPair0Free();
    }

    @Test(timeout = 1800000)
    public void enclosurePairAtTheHighestAddressIsRemoved() throws Exception {
        // Unlike the install runs, there is no leading "button Yes"; the script starts at the
        // first selection panel.
        String out = run("RemoveDDMEnclosureTasklet", CHOOSE_FIRST + IMAGE_11
                + "select DaPairsTable 0\nbutton OkButton\n" + CHOOSE_FIRST + "button Button1\nbutton Next\nbutton Next\n");
        // The pair offered is ABC21 and ABC20, the pair the install test listed as already
        // present.
        assertTrue(out, out.contains("Pair 1:     U2107.D01.75ABC21 ,  U2107.D01.75ABC20"));
        assertTrue(out, out.contains("rvType=MES_REMOVE_ENCLOSURE"));
        assertTrue(out, out.contains("Remove the storage enclosure at location U2107.D01.75ABC20."));
        assertTrue(out, out.contains("Text = The service action is complete."));
        // Empty means both enclosures of the pair are gone from the machine.
        assertTrue(Machine.get().find("IBM.EssStorageEnclosure", "locationCode |< {'U2107.D01.75ABC20', 'U2107.D01.75ABC21'}").isEmpty());
        assertDaPair0Free();
    }

    @Test(timeout = 1800000)
    public void deviceAdapterIsRemovedFromItsSlot() throws Exception {
        // Both list entries are ticked on the first panel, then only ListMsg0 on the second, which
        // leaves the single adapter C3 selected.
        String out = run("RemoveIODrawerComponentsTasklet", "select ButtonGroup2 RadioButton2\nbutton SubmitButton\nbutton Yes\n"
                + IMAGE_11 + "set ListMsg0 true\nset ListMsg1 true\nbutton Button1\nset ListMsg0 true\nbutton Button1\nbutton Next\n");
        assertTrue(out, out.contains("SelectionsList = [ListMsg0:U7879.001.10C473F-P1-C3]"));
        assertTrue(out, out.contains("rvType=MES_REMOVE_FRU"));
        assertTrue(out, out.contains("LOCATION=U7879.001.10C473F-P1-C3,"));
        assertTrue(out, out.contains("Text = The service action is complete."));
        assertTrue(Machine.get().find("IBM.EssDA", "locationCode=='U7879.001.10C473F-P1-C3'").isEmpty());
        // The slot is kept as a CEC I/O resource described as "Empty slot" instead of being
        // dropped.
        assertEquals(1, Machine.get().find("IBM.EssCECIOResource", "locationCode=='U7879.001.10C473F-P1-C3' && slotDescription=='Empty slot'").size());
        // The lock on the removed adapter's location is released at the end of the action.
        assertFalse(SfUtilityTasksTest.locked("U7879.001.10C473F-P1-C3"));
    }

    @Test(timeout = 60000)
    public void anEnclosureWhoseSecondAdapterIsLockedByAnotherConsoleLeavesTheFirstFree() throws Exception {
        // Sets a service lock held under the name "other" on the second adapter's location before
        // the enclosure asks for the pair.
        Machine.get().invoke(Machine.get().cls("IBM.EssService"), Collections.singletonList(null), "setServiceLock",
                new CtStructuredData(new CtDataType[] {new CtInt32(2), new CtString("other"), new CtInt32(1),
                        new CtString("U7879.001.10C4740-P1-C2")}));
        FruStorageEnclosure enclosure = new FruStorageEnclosure();
        Map properties = new HashMap();
        properties.put("LOCATION", "U2107.D01.75ABC22");
        enclosure.setProperties(properties);
        // The user info gives the action type and the locations of both adapters under
        // DA_1_LOC_KEY and DA_2_LOC_KEY.
        Map userInfo = new HashMap();
        userInfo.put("rvType", "MES_INSTALL_ENCLOSURE");
        userInfo.put("DA_1_LOC_KEY", "U7879.001.10C473F-P1-C1");
        userInfo.put("DA_2_LOC_KEY", "U7879.001.10C4740-P1-C2");
        try {
            // Should throw because the second adapter is taken; the catch then checks that the
            // first adapter's lock was not left behind.
            enclosure.mmSetServiceLock(userInfo);
            fail("locked a DA pair whose second adapter another console holds");
        } catch (Exception e) {
            assertFalse(SfUtilityTasksTest.locked("U7879.001.10C473F-P1-C1"));
        }
    }

    @Test(timeout = 60000)
    public void remotePowerControlCardInstallRecordsTheFeatureInTheConfigFile() throws Exception {
        // This absolute file is shared with other tests, so its bytes are saved and written back
        // in finally even if the run fails.
        File config = new File("/opt/esshmc/data/config/configFile.2107-922*75ABC10");
        byte[] shipped = Files.readAllBytes(config.toPath());
        try {
            String out = run("InstallRackPowerComponentTasklet", "button Yes\n" + CHOOSE_FIRST + "button Yes\nbutton OK\n");
            assertTrue(out, out.contains("The zSeries card was installed."));
            // The tasklet adds the line "zseries=1011" to the facility's config file.
            assertTrue(new String(Files.readAllBytes(config.toPath())).contains("zseries=1011\n"));
        } finally {
            Files.write(config.toPath(), shipped);
        }
    }

    @Test(timeout = 300000)
    public void daPairsPanelOffersOnlyTheImagesDaPairs() throws Exception {
        // Cancelling on the DA pair panel is enough to read its row count: image 75ABC11 has two
        // pairs.
        String out = run("InstallDDMEnclosureTasklet", "button Yes\n" + CHOOSE_FIRST + IMAGE_11 + "button CancelButton\n");
        assertTrue(out, out.contains("DaPairsTableRowCount = 2"));
    }
}
