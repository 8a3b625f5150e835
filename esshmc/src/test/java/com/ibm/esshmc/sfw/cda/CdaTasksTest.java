package com.ibm.esshmc.sfw.cda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esshmc.gui.tasklet.ConsoleRun;

import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * The CDA tasks, each chosen from the target's menu in the console, each in its
 * own JVM (the CDA manager and its threads stay with the task).
 */
public class CdaTasksTest {
    /** Runs tasklet args[0] from the menu of target args[1] in the console, the user's answers read from standard input. */
    public static void main(String[] args) {
        ConsoleRun.run(args[0], args[1], new BufferedReader(new InputStreamReader(System.in)), System.out);
        System.exit(0);
    }

    @Test(timeout = 90000)
    public void displayCodeLevelsShowsTheLevelsOfTheSimulatedMachine() throws Exception {
        Object[] r = CdaProgramsTest.runWithInput("button OK\n", CdaTasksTest.class.getName(),
                "com.ibm.esshmc.gui.tasklet.DisplayCodeLevelTasklet", "2107-922*75ABC10");
        String shown = (String) r[1];
        assertEquals(0, r[0]);
        assertTrue(shown, shown.contains("PANEL Action0Panel"));
        assertTrue(shown, shown.contains("firmwareLevel: 31280600  locationCode: U7879.001.10C473F-P1-C5"));
        assertTrue(shown, shown.contains("firmwareLevel: 31280600  locationCode: U7879.001.10C473F-P1-C3"));
    }

    /** HMC library management: a stored release bundle is deleted from the image library. */
    @Test(timeout = 90000)
    public void libraryManagementDeletesAReleaseBundle() throws Exception {
        File bundle = new File("/extra/updates/BUNDLE/9.9.9.9/1/BUNDLE.ilf");
        bundle.getParentFile().mkdirs();
        FileWriter w = new FileWriter(bundle);
        w.write("VRMF = 9.9.9.9\nPACKAGES =\n");
        w.close();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                CdaTasksTest.class.getName(), "com.ibm.esshmc.gui.tasklet.HMCLibraryMgtTasklet", "7310CR3*10ABCDE")
                .redirectErrorStream(true).start();
        java.io.Writer in = new java.io.OutputStreamWriter(p.getOutputStream());
        in.write("select ListMsg3 1\nbutton Button1\n");
        in.flush();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder shown = new StringBuilder();
        String item = null;
        for (String line; (line = out.readLine()) != null;) {
            shown.append(line).append('\n');
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(ListMsg\\d+):9\\.9\\.9\\.9\\b").matcher(line);
            if (item == null && line.contains("SelectionsList = [") && m.find()) {
                item = m.group(1);
                in.write("select " + item + " 1\nbutton Button1\nbutton OK\n");
                in.close();
            }
        }
        assertEquals(0, p.waitFor());
        assertTrue(shown.toString(), item != null);
        assertTrue(shown.toString(), shown.toString().contains("MESSAGE INFORMATION Delete a Release Bundle: Successful completion"));
        assertFalse(bundle.exists());
    }
}
