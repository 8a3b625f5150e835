package com.ibm.esshmc.sfw.fru;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The FRU test program: a FRU chosen from its menu lists its panel steps, then the program quits. */
public class TestFruObjectsTest {
    /** Typed input: each read gives one line, as a terminal does (the program opens a reader per answer). */
    static class Typed extends InputStream {
        private final String[] lines;
        private int line, pos;

        Typed(String... lines) { this.lines = lines; }

        public int read() {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0];
        }

        public int read(byte[] b, int off, int len) {
            if (line == lines.length) return -1;
            String s = lines[line] + "\n";
            int n = 0;
            while (n < len && pos < s.length()) b[off + n++] = (byte) s.charAt(pos++);
            if (pos == s.length()) { line++; pos = 0; }
            return n;
        }
    }

    @Test(timeout = 30000)
    public void listsThePanelStepsOfTheChosenFruAndQuits() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setIn(new Typed("8", "U2107.922.75ABC10-V1", "2", "2", "999"));
        System.setOut(new PrintStream(buf, true));
        try {
            TestFruObjects.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String s = buf.toString().replaceAll("@[0-9a-f]+", "");
        assertTrue(s, s.contains("FRU class is :com.ibm.esshmc.sfw.fru.FruPPS"));
        assertTrue(s, s.contains("SspRkPps10\ncom.ibm.esshmc.panel.fru.SspRkPps15\ncom.ibm.esshmc.panel.fru.SspRkPps20\n  null is returned."));
        assertTrue(s, s.contains("RspRkPps10\ncom.ibm.esshmc.panel.fru.RspRkPps20\n  null is returned."));
        assertTrue(s, s.trim().endsWith("Quit!"));
    }
}
