package com.ibm.esshmc.pa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.Console;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import com.ibm.rsct.sim.Machine;
import org.junit.Before;
import org.junit.Test;

/** Error events handed in through the console stand-in's "event refcode system location" command, on the simulated machine. */
public class AnalyseEventTest {

    @Before
    public void freshMachine() {
        Machine.reset();
    }

    /** Runs the script's commands on the console stand-in and returns what it printed. */
    static String console(String script) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            new Console(new BufferedReader(new StringReader(script + "quit\n")), new PrintStream(b, true)).run();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return b.toString();
    }

    @Test(timeout = 120000)
    public void deviceEventOpensProblemForTheSF() {
        String out = console("event BE34C003 9117-570/10C473F U2107.922.75ABC10-P1-D3\n");
        assertTrue(out, out.contains("Problem opened"));
        assertTrue(out, out.contains("refcode BE34C003 SF 2107-922*75ABC10 parts [U2107.922.75ABC10-P1-D3] priority 99"));
    }

    @Test(timeout = 120000)
    public void partitionE302AndCecB303ErrorsOpenNoProblem() {
        String out = console("event E3021234 SF75ABC10ESS01 U2107.922.75ABC10-P1\n"
                + "event B3031100 9117-570/10C473F U2107.922.75ABC10-P1\n");
        assertTrue(out, out.contains("No problem opened for E3021234"));
        assertTrue(out, out.contains("No problem opened for B3031100"));
    }
}
