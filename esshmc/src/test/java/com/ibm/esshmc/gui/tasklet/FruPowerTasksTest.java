package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.Console;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** Manage FRUs, activate/deactivate FRU and system power control, started from the console's menus. */
public class FruPowerTasksTest {
    @Before
    public void freshMachine() {
        Machine.reset();
        new File("/var/lib/simhost/sys").delete();
    }

    static String console(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, "UTF-8")).run();
        return bytes.toString("UTF-8");
    }

    static String serviceMode(String location) {
        return String.valueOf(((Machine.Resource) Machine.get().find("IBM.EssBattery", "locationCode=='" + location + "'")
                .get(0)).attrs.get("serviceMode"));
    }

    @Test(timeout = 60000)
    public void manageFrusListsTheRackFrus() throws Exception {
        String out = console("task utility\nmenu 1\nrun 1 9\nbutton rack_button\nselect RickyTable1 0\n"
                + "button showfru_button\nclose\nquit\n");
        // the rack's batteries (a free battery slot too) and its two rack power control cards
        assertTrue(out, out.contains("PANEL SfRackFru ") && out.contains("Table1RowCount = 5"));
        assertTrue(out, out.contains("[1,0:U2107.922.75ABC10-E1 | 1,1:Battery backup unit]"));
        assertTrue(out, out.contains("[4,0:U2107.922.75ABC10-P2 | 4,1:Rack power control card]"));
    }

    @Test(timeout = 60000)
    public void deactivateThenActivateARackBattery() throws Exception {
        String out = console("task utility\nmenu 1\nrun 1 10\nbutton rack_button\nselect RickyTable1 0\n"
                + "button fru_button\nselect RickyTable1 1\nbutton sd_button\nbutton OK\nclose\nquit\n");
        assertEquals(out, "1", serviceMode("U2107.922.75ABC10-E1"));
        assertTrue(out, out.contains("[1,0:U2107.922.75ABC10-E1 | 1,1:Rack Battery | 1,2:service mode]"));
        out = console("task utility\nmenu 1\nrun 1 10\nbutton rack_button\nselect RickyTable1 0\n"
                + "button fru_button\nselect RickyTable1 1\nbutton sa_button\nbutton OK\nclose\nquit\n");
        assertTrue(out, out.contains("The request completed successfully."));
        assertEquals(out, "0", serviceMode("U2107.922.75ABC10-E1"));
    }

    @Test(timeout = 60000)
    public void systemPowerControlPowersTheServerOnToStandby() throws Exception {
        String out = console("task utility\nmenu 1\nrun 1 2\nrun 1 1\nbutton standby_button\nbutton Yes\nbutton OK\n"
                + "close\nquit\n");
        assertTrue(out, out.contains("The request completed successfully."));
        assertTrue(new String(Files.readAllBytes(new File("/var/lib/simhost/sys").toPath()))
                .contains("serial_num=10C473F,state=Standby"));
        new File("/var/lib/simhost/sys").delete();
    }
}
