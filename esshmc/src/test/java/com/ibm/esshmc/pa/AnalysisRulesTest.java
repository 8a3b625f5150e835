package com.ibm.esshmc.pa;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The drop and link rules of the routines and the duplicate filter, on events handed in as the console does. */
public class AnalysisRulesTest {

    @Test(timeout = 120000)
    public void deviceRoutineDropsBE340025WhosePartIsInAnOpenProblem() {
        String first = AnalyseEventTest.console("event BE340025 9117-570/10C473F U2107.922.75ABC10-P3-D7\n");
        assertTrue(first, first.contains("Problem opened"));
        String again = AnalyseEventTest.console("event BE340025 9117-570/10C4740 U2107.922.75ABC10-P3-D7\n");
        assertTrue(again, again.contains("No problem opened for BE340025"));
    }

    @Test(timeout = 120000)
    public void sameErrorAgainIsADuplicateOfTheOpenProblem() {
        String first = AnalyseEventTest.console("event BE34B002 9117-570/10C473F U2107.922.75ABC10-P4-D1\n");
        assertTrue(first, first.contains("Problem opened"));
        String again = AnalyseEventTest.console("event BE34B002 9117-570/10C473F U2107.922.75ABC10-P4-D1\n");
        assertTrue(again, again.contains("Problem duplicate"));
    }

    @Test(timeout = 120000)
    public void overallFilteringDropsBE1E2F00AfterNotifying() {
        String out = AnalyseEventTest.console("event BE1E2F00 SF75ABC10ESS01 U2107.922.75ABC10-P1\n");
        assertTrue(out, out.contains("No problem opened for BE1E2F00"));
    }
}
