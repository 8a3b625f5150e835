package com.ibm.esshmc.pa;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.EventIn;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/** Events handed in as the console's "event" command does (through EventIn), on the simulated machine. */
public class AnalyseEventTest {

    private static String event(String refcode, String system, String location) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        EventIn.handEvent(refcode, system, location, new PrintStream(b, true));
        return b.toString();
    }

    @Test(timeout = 120000)
    public void deviceEventOpensProblemForTheSF() {
        String out = event("BE340025", "9117-570/10C473F", "U2107.922.75ABC10-P1-D3");
        assertTrue(out, out.contains("Problem opened"));
        assertTrue(out, out.contains("refcode BE340025"));
        assertTrue(out, out.contains("2107-922*75ABC10"));
        assertTrue(out, out.contains("[U2107.922.75ABC10-P1-D3]"));
        assertTrue(out, out.contains("priority 99"));
    }

    @Test(timeout = 120000)
    public void overallFilteringDropsEAndB303Refcodes() {
        assertTrue(event("E3021234", "SF75ABC10ESS01", "").contains("No problem opened"));
        assertTrue(event("B3031100", "9117-570/10C473F", "").contains("No problem opened"));
    }
}
