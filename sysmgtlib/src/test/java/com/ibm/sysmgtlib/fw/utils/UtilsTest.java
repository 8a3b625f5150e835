/*
 * Exercises the command, parsing, byte-buffer and timing helpers both directly and through their
 * main programs, which MainRunner invokes by reflection while folding standard output and error
 * into one string. The process cases pass shell command lines, so the expected text assumes a
 * shell with echo, exit and stderr redirection. Many assertions compare exact text, so any change
 * to message wording, quoting or line endings in the helpers shows up here. The StopWatch cases
 * depend on the StopWatch.enabled system property, and the second one loads a separate copy of the
 * class so the property's absence is what counts.
 */
package com.ibm.sysmgtlib.fw.utils;

import static org.junit.Assert.*;

import com.ibm.sysmgtlib.unix.rmc.MainRunner;
import java.util.*;
import org.junit.Test;

/** The library's command, parsing and timing helpers, and the programs (main) built on them. */
public class UtilsTest {
    @Test(timeout = 20000)
    public void processRunnerCapturesOutputAndExitCode() throws Exception {
        // One string is run as a shell line, so ";" and ">&2" work; exit status 4 becomes the
        // return code and each stream is captured on its own.
        ProcessResult r = new ProcessRunner("echo out; echo err >&2; exit 4").run();
        assertEquals(4, r.getReturnCode());
        assertEquals("out\n", r.getStdout());
        assertEquals("err\n", r.getStderr());
        // A command that cannot be started gives return code -1, with the exception kept on the
        // result rather than thrown.
        r = new ProcessRunner(new String[] {"/no/such/command"}).run();
        assertEquals(-1, r.getReturnCode());
        assertNotNull(r.getException());
        // The main program takes the command as its first argument and prints the listener's
        // streamed output as well as the final result.
        String out = MainRunner.run(ProcessRunner.class, new String[] {"echo hello; exit 3"});
        // the listener's lines come from the reader and waiter threads, so their order is not fixed
        assertTrue(out, out.indexOf("Dynamic stdout:\n") >= 0 && out.indexOf("\nhello\n") >= 0
                && out.indexOf("Process exit code: 3\n") >= 0
                && out.indexOf("\nStdout: hello") >= 0);
    }

    @Test(timeout = 20000)
    public void distributedCommandsAnswerPerSystem() throws Exception {
        // The test expects one more result than there are nodes: index 0 carries the exit code 3
        // and index 1 the echoed output.
        ProcessResult[] r = new ProcessRunner().runDistributed(new String[] {"node1", "node2"}, "root", "echo hi; exit 3");
        assertEquals(3, r.length);
        assertEquals("hi\n", r[1].getStdout());
        assertEquals(3, r[0].getReturnCode());
        ProcessResult one = new DistProcessRunner().runCommand("node1", "echo there");
        assertEquals("there\n", one.getStdout());
        assertEquals(0, one.getReturnCode());
        // ls of a missing file is expected to report status 2, passed through unchanged.
        assertEquals(2, new DistProcessRunner().runCommand("node1", "ls /no/such/file").getReturnCode());
        // A null host still runs the command and returns its output.
        assertEquals("here\n", new DistProcessRunner().runCommand((String) null, "echo here").getStdout());
    }

    @Test(timeout = 20000)
    public void distributedCommandsRunAsTheGivenUser() throws Exception {
        // The anonymous listener needs a final reference it can append to, so the command text is
        // gathered in this buffer.
        final StringBuffer command = new StringBuffer();
        ProcessRunner runner = new ProcessRunner();
        runner.setProcessListener(new IProcessListener() {
            public void handleProcessStdout(String stdout) { }
            public void handleProcessStderr(String stderr) { }
            public void handleProcessCommand(String cmd) { command.append(cmd); }
            public void handleProcessExit(int exitCode) { }
        });
        runner.runDistributed(new String[] {"node1"}, "hscroot", "echo hi");
        // Every dsh argument is single-quoted, and the user goes with -l ahead of the node given
        // with -n.
        assertTrue(command.toString(), command.toString().startsWith("/opt/csm/bin/dsh '-l' 'hscroot' '-n' 'node1'"));
    }

    @Test(timeout = 20000)
    public void dshOutputIsSplitByHost() throws Exception {
        DshOutputParser p = new DshOutputParser();
        // Lines read "host: text"; "junk" has no host prefix and is dropped, a "Remote_command_rc
        // = N" line sets that host's code instead of adding output, and the non-numeric "x" is
        // expected to come back as 1.
        p.parseOutput("a: one\nb: two\njunk\na: Remote_command_rc = 7\na: three\nb: Remote_command_rc = x\n");
        // Hosts come back in the order they first appear.
        assertEquals(Arrays.asList(new String[] {"a", "b"}), Arrays.asList(p.getHosts()));
        assertEquals("one\nthree\n", p.getOutput("a"));
        assertEquals(new Integer(7), p.getReturnCode("a"));
        assertEquals(new Integer(1), p.getReturnCode("b"));
        // A host never seen gives null, not empty output.
        assertNull(p.getOutput("c"));
        String out = MainRunner.run(DshOutputParser.class, new String[0]);
        assertTrue(out, out.indexOf("Host: host1\nOutput: line 1 from host1\nline 2 from host1\n\nrc: -1") >= 0);
    }

    @Test(timeout = 20000)
    public void parserReadsNameValueAndHeaderRecords() {
        // Arguments are the text, record start, record end, field separator and name/value
        // separator; each record becomes one Map.
        Vector v = Parser.parseOutput("<name=a;size=1><name=b;size=2>", "<", ">", ";", "=");
        assertEquals(2, v.size());
        assertEquals("b", ((Map) v.get(1)).get("name"));
        assertEquals("1", ((Map) v.get(0)).get("size"));
        // With no start marker and no name/value separator, the first record is a header whose
        // fields become the keys of later rows, so three lines give two maps.
        v = Parser.parseOutput("name,size\na,1\nb,2\n", null, "\n", ",", null);
        assertEquals(2, v.size());
        assertEquals("2", ((Map) v.get(1)).get("size"));
        // Null input gives an empty Vector rather than an exception.
        assertEquals(0, Parser.parseOutput(null, "<", ">", ";", "=").size());
    }

    @Test(timeout = 20000)
    public void parserGoesOnPastAnEmptyEntry() {
        // The blank line still counts as an entry at index 0, and parsing carries on so "a,1"
        // lands at index 1.
        Vector v = Parser.parseOutput("name,size\n\na,1\n", null, "\n", ",", null);
        assertEquals(2, v.size());
        assertEquals("1", ((Map) v.get(1)).get("size"));
    }

    @Test(timeout = 20000)
    public void tokenizerAndByteArray() throws Exception {
        ByteTokenizer t = new ByteTokenizer("ab,c,,d", ",");
        List tokens = new ArrayList();
        while (t.locateNextToken()) tokens.add(new String(t.getTokenChars(), 0, t.getTokenLength()));
        // Each token keeps its trailing delimiter, so ",," yields a lone "," token and the final
        // "d" has none.
        assertEquals(Arrays.asList(new String[] {"ab,", "c,", ",", "d"}), tokens);
        assertTrue(MainRunner.run(ByteTokenizer.class, new String[0]).startsWith("-->first line\n<--\n-->second line"));

        // Capacity 2 is smaller than the data appended, so the buffer must grow.
        UtilByteArray b = new UtilByteArray(2);
        b.append("hello ".getBytes());
        // The length 5 takes only "world" from "world!".
        b.append("world!".getBytes(), 5);
        assertEquals("hello world", b.getString());
        b.clear();
        assertEquals(0, b.getBytes().length);
        assertTrue(MainRunner.run(UtilByteArray.class, new String[0]).startsWith("12345678\n12345678\nabcdefg\n"));
    }

    @Test(timeout = 20000)
    public void stopWatchAndMessageProgramsPrint() throws Exception {
        // Set before StopWatch's main runs, so its timing lines are printed.
        System.setProperty("StopWatch.enabled", "true");
        String out = MainRunner.run(StopWatch.class, new String[0]);
        assertTrue(out, out.indexOf(" | tag:1 after 100 )") > 0);
        // Bundle programs print each key, a tab, then the value between bars.
        assertTrue(MainRunner.run(com.ibm.sysmgtlib.fw.base.CommonMessages.class, new String[0]).indexOf("SERVICE_NAME:\t|Default Service|") >= 0);
        assertTrue(MainRunner.run(UtilsBundle.class, new String[0]).indexOf("EXCEPTION_COMMAND_FAILED:\t|Command Failed.") >= 0);
        assertTrue(MainRunner.run(com.ibm.sysmgtlib.unix.rmc.RMCBundle.class, new String[0]).indexOf("MTYPE_GLOBALIZED:\t|mtype_globalized") >= 0);
    }

    @Test(timeout = 20000)
    public void stopWatchStaysOffUnlessEnabled() throws Exception {
        // a class loader of its own, so that this first use runs setup whatever other cases did
        System.clearProperty("StopWatch.enabled");
        // A null parent makes this loader define StopWatch anew from its code location instead of
        // reusing the copy already set up.
        ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] {
                StopWatch.class.getProtectionDomain().getCodeSource().getLocation()}, null);
        Class c = loader.loadClass(StopWatch.class.getName());
        // Called reflectively because the class from the new loader is a different Class from the
        // one compiled against.
        assertEquals(Boolean.FALSE, c.getMethod("enabled", new Class[0]).invoke(null, new Object[0]));
    }
}
