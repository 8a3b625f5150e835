package com.ibm.sysmgtlib.unix.rmc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Test helper: runs a class's main and returns what it printed on standard output and error. */
public class MainRunner {
    public static synchronized String run(Class c, String[] args) throws Exception {
        PrintStream old = System.out, oldErr = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        System.setErr(System.out);
        try {
            c.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
        } finally {
            System.setOut(old);
            System.setErr(oldErr);
        }
        return buf.toString().replace("\r", "");
    }
}
