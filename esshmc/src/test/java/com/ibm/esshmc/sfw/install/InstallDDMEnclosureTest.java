package com.ibm.esshmc.sfw.install;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.TaskletRunner;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

/** Install DDM enclosure, from the console's menu task to the hand-over to its repair-and-verify flow. */
public class InstallDDMEnclosureTest {
    private static String run(String script) {
        System.setProperty("CONSOLE_PATH", new File("../003_esshmc").getAbsolutePath());
        Machine.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskletRunner.run("com.ibm.esshmc.gui.tasklet.InstallDDMEnclosureTasklet",
                new Object[] {new Target(null, "2107-922*75ABC10", "2107-922*75ABC10")},
                new BufferedReader(new StringReader(script)), new PrintStream(out, true));
        return out.toString();
    }

    @Test(timeout = 60000)
    public void enclosurePairIsInstalledAtTheNextAddressOfThePlugOrder() {
        // image 75ABC11, DA pair 0 (enclosures at addresses 0 and 1), one enclosure pair
        String out = run("button Yes\nselect ButtonGroup2 RadioButton1\nbutton SubmitButton\nselect ButtonGroup2 RadioButton2\n"
                + "button SubmitButton\nselect DaPairsTable 0\nbutton OkButton\nselect ButtonGroup2 RadioButton1\n"
                + "button SubmitButton\nbutton Button1\n");
        // the plug order (odmget rsPlugOrder on the partition) has two free addresses left on pair 0: 2 and 3
        assertTrue(out, out.contains("(captions) = {RadioButton1=1, RadioButton2=2}"));
        assertTrue(out, out.contains("Pair 1:     U2107.D01.75ABC24 ,  U2107.D01.75ABC25"));
        assertTrue(out, out.contains("REDIRECT com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet"));
        assertTrue(out, out.contains("PRIMARY_STORAGE_ENCLOSURE=U2107.D01.75ABC24,"));
        assertTrue(out, out.contains("rvType=MES_INSTALL_ENCLOSURE,"));
        assertTrue(out, out.contains("DA_PAIR_ID_KEY=0"));
    }
}
