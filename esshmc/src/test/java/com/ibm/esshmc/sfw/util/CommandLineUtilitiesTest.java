/*
 * Runs shell commands through CommandLineUtilities.executeCmd and checks the separate and combined
 * output and the return code it reports, then checks that a ConfigFileEditor save does not
 * overwrite a config file it cannot read.
 */
package com.ibm.esshmc.sfw.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class CommandLineUtilitiesTest {

    @Test(timeout = 20000)
    public void outputAndReturnCodeComeBack() throws Exception {
        // The sleep separates the two writes, so the combined output has a fixed order, stdout
        // first.
        CommandLineData data = CommandLineUtilities.executeCmd(
            new String[] {"/bin/sh", "-c", "echo out; sleep 0.2; echo err >&2; exit 3"});
        assertEquals("out\n", data.getStdout());
        assertEquals("err\n", data.getStderr());
        assertEquals("out\nerr\n", data.getTotalOut());
        assertEquals(3, data.getReturnCode());
    }

    @Test(timeout = 20000, expected = CommandLineException.class)
    public void commandThatCannotStartThrows() throws Exception {
        // A path that cannot be started must surface as CommandLineException.
        CommandLineUtilities.executeCmd(new String[] {"/nonexistent/command"});
    }

    /** A config file that exists but cannot be read is not replaced by a later save. */
    @Test(timeout = 20000)
    public void unreadableConfigFileKeepsItsSettings() throws Exception {
        File conf = new File("/opt/esshmc/data/config/configFile.2107-922*75UNRD1");
        String text = "numberofracksinstalled=1\nrack1mtms=C:\\u1\n";
        Files.write(conf.toPath(), text.getBytes("ISO-8859-1"));
        try {
            ConfigFileEditor cfe = new ConfigFileEditor("2107-922*75UNRD1");
            cfe.setProperty("rack1ppsmodules", "2");
            try {
                // The save may throw IOException; either way the file's text must come back
                // unchanged.
                cfe.saveConfigFile();
            } catch (IOException expected) {
            }
            assertEquals(text, new String(Files.readAllBytes(conf.toPath()), "ISO-8859-1"));
        } finally {
            conf.delete();
        }
    }
}
