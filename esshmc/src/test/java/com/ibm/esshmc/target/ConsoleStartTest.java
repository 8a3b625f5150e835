package com.ibm.esshmc.target;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.Console;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

/** The console stand-in starts the plug-in, lists its targets and menus and follows its "show ..." actions. */
public class ConsoleStartTest {

    static String console(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, "UTF-8")).run();
        return bytes.toString("UTF-8");
    }

    static void assertShows(String out, String... texts) {
        for (String t : texts) assertTrue("missing \"" + t + "\" in:\n" + out, out.contains(t));
    }

    @Test(timeout = 60000)
    public void utilityTaskListsTheMachineAndShowsOwnedTargets() throws Exception {
        String out = console("task utility\nmenu 1\nrun 1 1\nmenu 1\nrun 1 1\nmenu 1\nback\nback\n"
                + "run 1 5\nmenu 1\nquit\n");
        assertShows(out,
                "1. 2107-922*75ABC00 (StorageFacility)",
                "1. Show owned storage facility images [ECASMMC020]",
                "Manage FRUs [ECASMMC330]",
                "1. 2107-922*75ABC01 (StorageFacilityImage)",
                "Manage volumes [ECASMMC370]",
                "2107-922*75ABC00 - 1*9117-570*10ABCDE (StoragePartition)",
                "2107-922*75ABC00 - 1*9117-570*10ABCDF (StoragePartition)",
                "AIX command processing [ECASMMC460]",
                "1. 7310C05*10HMC01 (HMCMachine) Local HMC | 7310C05*10HMC01 | HMC#1",
                "Change user password [ECASMMC600]");
    }
}
