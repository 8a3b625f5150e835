package com.ibm.esshmc.gui.tasklet;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.console.TaskletRunner;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.rsct.sim.Machine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Before;
import org.junit.Test;

public class EndOfCallTest {
    private static final String SF = "2107-922*75ABC10";

    @Before
    public void freshMachine() {
        Machine.reset();
        sh("rm -f /var/esshmc/log/serviceable_events.log; /etc/init.d/nin start; /etc/init.d/dsStorageManagerServer start");
    }

    static void sh(String cmd) {
        try {
            new ProcessBuilder("/bin/sh", "-c", cmd).start().waitFor();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String run(String tasklet, String target, String script) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskletRunner.run(tasklet, new Object[] {new Target(null, target, target)},
                new BufferedReader(new StringReader(script)), new PrintStream(out, true));
        return out.toString();
    }

    @Test(timeout = 120000)
    public void endOfCall() {
        String out = run("com.ibm.esshmc.gui.tasklet.EndOfCallTasklet", SF, "select EOCOverViewTable 13\nbutton Button1\nbutton OK\nselect EOCOverViewTable 14\nbutton Button1\nbutton OK\nselect EOCOverViewTable 17\nbutton Button1\nbutton OK\nselect EOCOverViewTable 20\nbutton Button1\nbutton OK\nselect EOCOverViewTable 22\nbutton Button1\nbutton OK\nselect EOCOverViewTable 23\nbutton Button1\nbutton OK\nbutton Button2\n");
        System.err.println("OUT>>" + out);
    }
}
