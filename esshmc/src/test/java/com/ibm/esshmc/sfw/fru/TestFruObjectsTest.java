/*
 * Runs TestFruObjects.main in this JVM with a scripted standard input and reads its captured
 * standard output. The script picks menu entry 8, gives a location, answers 2 twice and ends with
 * 999. The output must name the FruPPS class, list the panel classes of two steps and end with
 * "Quit!".
 */
package com.ibm.esshmc.sfw.fru;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The FRU test program: a FRU chosen from its menu lists its panel steps, then the program quits. */
public class TestFruObjectsTest {
    @Test(timeout = 30000)
    public void listsThePanelStepsOfTheChosenFruAndQuits() throws Exception {
        // The real streams are kept so the finally block restores them even when main throws, and
        // later tests get the real console back.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("8\nU2107.922.75ABC10-V1\n2\n2\n999\n".getBytes()));
        // Autoflush pushes each println into buf before main returns.
        System.setOut(new PrintStream(buf, true));
        try {
            TestFruObjects.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Removes "@" followed by hex digits, the identity-hash suffix of a default
        // Object.toString, so the expected text does not change from one run to the next.
        String s = buf.toString().replaceAll("@[0-9a-f]+", "");
        assertTrue(s, s.contains("FRU class is :com.ibm.esshmc.sfw.fru.FruPPS"));
        assertTrue(s, s.contains("SspRkPps10\ncom.ibm.esshmc.panel.fru.SspRkPps15\ncom.ibm.esshmc.panel.fru.SspRkPps20\n  null is returned."));
        assertTrue(s, s.contains("RspRkPps10\ncom.ibm.esshmc.panel.fru.RspRkPps20\n  null is returned."));
        assertTrue(s, s.trim().endsWith("Quit!"));
    }
}
