package com.ibm.esshmc.sfw.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandLineUtilitiesTest {

    @Test(timeout = 20000)
    public void outputAndReturnCodeComeBack() throws Exception {
        CommandLineData data = CommandLineUtilities.executeCmd(
            new String[] {"/bin/sh", "-c", "echo out; sleep 0.2; echo err >&2; exit 3"});
        assertEquals("out\n", data.getStdout());
        assertEquals("err\n", data.getStderr());
        assertEquals("out\nerr\n", data.getTotalOut());
        assertEquals(3, data.getReturnCode());
    }

    @Test(timeout = 20000, expected = CommandLineException.class)
    public void commandThatCannotStartThrows() throws Exception {
        CommandLineUtilities.executeCmd(new String[] {"/nonexistent/command"});
    }
}
