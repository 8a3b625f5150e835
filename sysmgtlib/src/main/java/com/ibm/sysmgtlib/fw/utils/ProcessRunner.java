/*
 * Runs an external command and returns its exit code, standard output and standard error as a
 * ProcessResult, or runs commands on several systems through dsh. run(String[]) starts the child
 * with Runtime.exec, and two ProcessPipeReader threads copy each pipe into the instance's byte
 * buffers through addOutput while the calling thread waits for the exit code. An optional
 * IProcessListener hears the command, output chunks as they arrive and the exit code, and any
 * exception it throws is swallowed. The buffers and the child live on the instance and init clears
 * the buffers at each run, so one instance must not run two commands at once.
 */
package com.ibm.sysmgtlib.fw.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessRunner implements IProcessControl {

    /**
     * Tags passed to each reader and back to addOutput; addOutput treats any tag other than STDOUT
     * as standard error.
     */
    private int STDOUT = 1;
    private int STDERR = 2;

    private String mDescription = null;
    private int mCommandTimeout = -1;
    private IProcessListener mProcessListener = null;
    private String[] mCommandArray = null;
    /**
     * How long cleanupReader joins a reader per round; join returns early if the reader ends, and
     * another round follows only if the reader read something during this one.
     */
    private int READER_JOIN_MS = 1000;

    /**
     * Shell used by the String forms; getDisplayableCommand compares against this same object, so
     * arrays built by this class show just their script.
     */
    private static String KSH = "/usr/bin/ksh";

    /**
     * Leaves the command null, so run() with no argument returns null; run(String) or
     * run(String[]) must be used instead.
     */
    public ProcessRunner() {
    }

    /**
     * Wraps the line as /usr/bin/ksh -c line, so pipes, quoting and variables in it are handled by
     * the shell.
     */
    public ProcessRunner(String command) {
        mCommandArray = new String[3];
        mCommandArray[0] = KSH;
        mCommandArray[1] = "-c";
        mCommandArray[2] = command;
    }

    /**
     * The array is stored as given, first element the program, and later passed to exec with no
     * shell.
     */
    public ProcessRunner(String[] command) {
        this.mCommandArray = command;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setCommandTimeout(int timeoutSeconds) {
        mCommandTimeout = timeoutSeconds;
    }

    public void setProcessListener(IProcessListener listener) {
        mProcessListener = listener;
    }

    public ProcessResult run() {
        return run(mCommandArray);
    }

    private void sendCommandToListener(String[] command) {
        if (mProcessListener == null) {
            return;
        }

        String displayCommand = getDisplayableCommand(command);

        try {
            // Just in case. Never crash the thread because of this.
            mProcessListener.handleProcessCommand(displayCommand);
        } catch (Throwable t) {
        }
    }

    /**
     * Builds a one-line form of the command for the listener only: each argument after the first
     * is wrapped in single quotes and an embedded quote becomes '"'"' (close, quoted quote,
     * reopen), so {"echo", "it's"} shows as echo 'it'"'"'s'.
     */
    private String getDisplayableCommand(String[] command) {
        if (command == null || command.length == 0) {
            return "";
        }

        if (command.length == 1) {
            return command[0];
        }

        // Identity comparison: it matches the arrays built by the String constructor and
        // run(String), which store KSH itself.
        if (command[0] == KSH && command.length == 3) {
            return command[2];
        }

        StringBuffer displayCommand = new StringBuffer(1024);
        displayCommand.append(command[0]);

        for (int index = 1; index < command.length; index++) {
            displayCommand.append(" '");
            String param = command[index];
            int length = param.length();

            for (int charIndex = 0; charIndex < length; charIndex++) {
                char value = param.charAt(charIndex);

                if (value == '\'') {
                    displayCommand.append("'\"'\"'");
                } else {
                    displayCommand.append(value);
                }
            }

            displayCommand.append("'");
        }

        return displayCommand.toString();
    }

    /**
     * Runs on a reader thread, one per stream, so listener calls for stdout and stderr can come
     * from different threads; the buffer gets every byte, the listener only decoded text.
     */
    private void addOutput(int type, byte[] byteBuffer, int size) {
        UtilByteArray outputBuffer = null;

        if (type == STDOUT) {
            outputBuffer = mStdoutBytes;
        } else {
            outputBuffer = mStderrBytes;
        }

        outputBuffer.append(byteBuffer, size);

        if (mProcessListener != null) {
            String outputString = null;

            // Decodes with the platform charset; if that throws it retries with one byte fewer,
            // and if size reaches 0 the listener misses this chunk although the buffer already
            // holds it.
            while (size > 0 && outputString == null) {
                try {
                    outputString = new String(byteBuffer, 0, size);
                } catch (Throwable t) {
                    size--;
                }
            }

            if (outputString != null) {
                try {
                    // Just in case. Never crash the thread because of this.
                    if (type == STDOUT) {
                        mProcessListener.handleProcessStdout(outputString);
                    } else {
                        mProcessListener.handleProcessStderr(outputString);
                    }
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Drains a reader after the child ends or fails: each round clears the read flag and joins for
     * up to READER_JOIN_MS, repeating while the reader still got data, then asks it to stop.
     */
    private void cleanupReader(ProcessPipeReader processReader) {
        // Wait for the reader to finish. Every time it gets data during
        // the wait, wait again until it no longer gets data.

        do {
            processReader.resetReadFlag();

            try {
                processReader.join(READER_JOIN_MS);
            } catch (Throwable e) {
            }
        } while (processReader.getReadFlag());

        // Tell the reader, as it probably won't stop on it's own.
        processReader.haltProcessing();
    }

    /**
     * Runs the line through /usr/bin/ksh -c, independent of the command given to the constructor.
     */
    public ProcessResult run(String command) {
        String[] commandArray = new String[3];
        commandArray[0] = KSH;
        commandArray[1] = "-c";
        commandArray[2] = command;

        return run(commandArray);
    }


    /**
     * Wraps the string as a one-element array; on the local path run(String[]) executes it with no
     * shell, the whole string as the program.
     */
    public ProcessResult[] runDistributed(String[] systems, String user, String command) {
        String[] commandArray = new String[1];
        commandArray[0] = command;

        return runDistributed(systems, user, commandArray);
    }

    /**
     * runDistributed      executes the given commands on the given systems.
     *
     * @param systems       the name of the systems to run against.
     *
     * @param user          the name of the user to run the command against.
     *
     * @param commands      an array, one entry per command to run.
     *              caution: if analyzing the results, it is up to the caller to
     *              determine from the results if a command failed.
     *
     * @return ProcessResult[]
     *
     * 1) return.length = systems.length + 1, and [systems.length] has the
     *              full results of the distributed command. the remaining results
     *              are the results for each system.
     *
     * 2) return.length = 1 and it is the result of running the commands locally,
     *              if the passed in system array is null or zero length.
     *
     * 3) a return value of null indicates commands was null or zero length.
     */
    public ProcessResult[] runDistributed(String[] systems,
                                          String user,
                                          String[] commands) {

        if (commands == null || commands.length == 0) {
            return null;
        }

        // The local path ignores user and runs commands as one argument vector, first element the
        // program.
        if (systems == null || systems.length == 0) {
            ProcessResult result = run(commands); // run locally
            ProcessResult[] results = new ProcessResult[1];
            results[0] = result;

            return results;
        }

        // Six fixed options precede the commands; for systems {"a","b"}, a null user and commands
        // {"date"} this gives /opt/csm/bin/dsh -l root -n a,b -z date.
        String[] distCommandArray = new String[6 + commands.length];
        distCommandArray[0] = "/opt/csm/bin/dsh";
        distCommandArray[1] = "-l";
        distCommandArray[2] = getRemoteUser(user);
        distCommandArray[3] = "-n";
        distCommandArray[4] = getSystemList(systems);
        distCommandArray[5] = "-z";

        System.arraycopy(commands, 0, distCommandArray, 6, commands.length);

        ProcessResult distResult = run(distCommandArray);

        // The full dsh result goes in the last slot, after one result per system in the order of
        // systems.
        return splitDistResults(distResult, systems);
    }

    /**
     * Returns null only for a null array; a failure to start, wait or read goes into the result's
     * exception, and the return code stays -1 if waitFor never returned.
     */
    public ProcessResult run(String[] commandArray) {
        ProcessPipeReader stdoutReader = null;
        ProcessPipeReader stderrReader = null;
        Throwable processException = null;
        int returnCode = -1;

        if (commandArray == null) {
            return null;
        }

        try {
            // Clears the output left in the buffers by any earlier run on this instance.
            init();

            // The listener hears the command before exec, even if exec then fails.
            sendCommandToListener(commandArray);

            mChildProcess = Runtime.getRuntime().exec(commandArray);

            // Both pipes are read on their own threads from the start, so the child does not stall
            // on a full pipe while this thread waits.
            stdoutReader = new ProcessPipeReader(this,
                                                 STDOUT,
                                                 mChildProcess.getInputStream());

            stdoutReader.start();

            stderrReader = new ProcessPipeReader(this,
                                                 STDERR,
                                                 mChildProcess.getErrorStream());

            stderrReader.start();

            // The body runs once unless waitFor is interrupted, in which case it waits again; the
            // break ends it after both readers are drained.
            while (true) {
                try {
                    returnCode = mChildProcess.waitFor();
                } catch (InterruptedException e) {
                    // try again to get the exit code
                    continue;
                }

                // The exit is reported before the readers are drained, so output chunks can still
                // reach the listener after handleProcessExit.
                if (mProcessListener != null) {
                    try {
                        mProcessListener.handleProcessExit(returnCode);
                    } catch (Throwable t) {
                    }
                }

                cleanupReader(stdoutReader);
                cleanupReader(stderrReader);

                break;
            }
        } catch (Throwable t) {
            // The failure is returned in the result instead of being thrown.
            processException = t;

            if (mChildProcess != null) {
                try {
                    mChildProcess.destroy();
                } catch (Throwable tt) {
                }
            }

            // If exec failed the readers are still null and cleanupReader throws on them; this
            // catch swallows that.
            try {
                cleanupReader(stdoutReader);
                cleanupReader(stderrReader);
            } catch (Throwable tr) {
            }
        } finally {
            // Closes all three pipes whether the run succeeded or failed.
            if (mChildProcess != null) {
                try { mChildProcess.getInputStream().close(); } catch (Throwable tc) { }
                try { mChildProcess.getErrorStream().close(); } catch (Throwable tc) { }
                try { mChildProcess.getOutputStream().close(); } catch (Throwable tc) { }
            }
        }

        // The text is taken from the buffers only after both readers were drained or halted.
        ProcessResult result = new ProcessResult(
                mStdoutBytes.getString(),
                mStderrBytes.getString(),
                returnCode,
                processException);


        return result;
    }

    private void init() {
        mStdoutBytes.clear();
        mStderrBytes.clear();
        mProcessStopped = false;
        mProcessTimedOut = false;
    }

    public void stopProcess() {
        // not implemented
    }

    public void sendInput(String text) {
        // not implemented
    }

    /**
     * A null user runs the remote commands as root.
     */
    private String getRemoteUser(String user) {
        return user != null ? user : "root";
    }

    /**
     * Joins names with commas and no blanks, so {"a","b"} gives a,b; null or empty gives an empty
     * string.
     */
    private static String getSystemList(String[] systems) {
        if (systems== null || systems.length == 0) {
            return "";
        }

        StringBuffer systemList = new StringBuffer();

        for (int index = 0; index < systems.length; index++) {
            if (index > 0) {
                systemList.append (",");
            }

            systemList.append (systems[index]);
        }

        return systemList.toString();
    }


    private static ProcessResult[] splitDistResults(ProcessResult fullResult, String[] systems) {
        ProcessResult[] splitResults = new ProcessResult[systems.length + 1];

        splitResults[systems.length] = fullResult;

        // A nonzero dsh exit code gives every system the full result, with no parsing.
        if (fullResult.getReturnCode() != 0) {
            // total failure, all systems have the same results
            for (int systemIndex = 0; systemIndex < systems.length; systemIndex++) {
                splitResults[systemIndex] = fullResult;
            }

            return splitResults;
        }

        // Standard output and standard error are parsed separately and looked up by the exact
        // system names passed in.
        DshOutputParser stdoutParser = new DshOutputParser();
        stdoutParser.parseOutput(fullResult.getStdout());

        DshOutputParser stderrParser = new DshOutputParser();
        stderrParser.parseOutput(fullResult.getStderr());

        // A system missing from the output gets empty text and return code -1; these per-system
        // results never carry an exception.
        for (int systemIndex = 0; systemIndex < systems.length; systemIndex++) {
            int rc = -1;
            String stdout = stdoutParser.getOutput(systems[systemIndex]);
            if (stdout == null) {
                stdout = "";
            }

            String stderr = stderrParser.getOutput(systems[systemIndex]);
            if (stderr == null) {
                stderr = "";
            }

            // Per-system return codes come only from the parsed standard output.
            Integer rcInt = stdoutParser.getReturnCode(systems[systemIndex]);
            if (rcInt != null) {
                rc = rcInt.intValue();
            }

            splitResults[systemIndex] = new ProcessResult(stdout, stderr, rc, null);
        }

        return splitResults;
    }

    /**
     * Copies one pipe of the child into the runner through addOutput in 8 KiB reads; mDidRead lets
     * cleanupReader see whether it is still getting data.
     */
    private static class ProcessPipeReader extends Thread {

        private int mOutputType;
        private InputStream mInputStream;
        private int READ_BUFFER_SIZE;
        private boolean mHaltProcessing;
        private boolean mDidRead;

        //////////////////////////////////////////////////
        //
        // Custom process reader for standard pipes
        //
        /////////////////////////////////////////////////
        private final ProcessRunner processRunner;

        private ProcessPipeReader(ProcessRunner processRunner,
                                  int type,
                                  InputStream inputStream) {
            this.processRunner = processRunner;
            this.READ_BUFFER_SIZE = 8 * 1024;
            this.mHaltProcessing = false;
            this.mDidRead = false;

            mOutputType = type;
            mInputStream = inputStream;
        }

        public void run() {
            byte[] readBuffer = new byte[READ_BUFFER_SIZE];
            int size = -1;

            while (!mHaltProcessing) {
                // Any exception from read is swallowed and the loop reads again, so only end of
                // stream or a halt ends it.
                try {
                    size = mInputStream.read(readBuffer);

                    if (size < 0) {
                        break;
                    }

                    // A halt that arrived during a read drops that chunk.
                    if (mHaltProcessing) {
                        break;
                    }

                    // Set on every read that did not reach end of stream, including one of zero
                    // bytes.
                    mDidRead = true;

                    if (size > 0) {
                        processRunner.addOutput(mOutputType, readBuffer, size);
                    }
                } catch (Throwable t) {
                    if (t instanceof InterruptedException) {
                    }
                }
            }
        }

        protected void resetReadFlag() {
            mDidRead = false;
        }

        protected boolean getReadFlag() {
            return mDidRead;
        }

        /**
         * Sets the flag that run checks before and after each read, and interrupts the thread if
         * it is still running.
         */
        protected void haltProcessing() {
            mHaltProcessing = true;

            if (isAlive()) {
                interrupt();
            }
        }
    }

    /**
     * Reads a classpath resource as text in the platform charset, ending every line, the last one
     * included, with a single LF, so CRLF endings come back as LF; a missing resource throws
     * IOException.
     */
    public static String loadScript(String pathname, ClassLoader loader) throws IOException {
        StringBuffer script = new StringBuffer();
        String newLineChar = "\n";
        InputStream is = loader.getResourceAsStream(pathname);
        if (is == null) { throw new IOException("failed to load: " + pathname); }
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader bf = new BufferedReader(isr);
        String line = null;
        while ((line = bf.readLine()) != null) {
            script.append(line);
            script.append(newLineChar);
        }
        return script.toString();
    }

    /**
     * Per-run output buffers, filled by the reader threads through addOutput and emptied by init.
     */
    UtilByteArray mStdoutBytes = new UtilByteArray(4096);
    UtilByteArray mStderrBytes = new UtilByteArray(4096);
    int mStderrBytesLength = 0;
    boolean mProcessStopped = false;
    boolean mProcessTimedOut = false;
    /**
     * The child started by the latest run, which run waits on, destroys on failure and whose pipes
     * it closes.
     */
    Process mChildProcess = null;

    /**
     * Test entry point: one argument is run as a ksh line, any other count is used as the argument
     * vector, and every listener callback is printed.
     */
    public static void main(String[] args) {
        // //////////////////////////////////////////////////////////////////////////////
        //
        // ProcessRunner Test Modules
        //
        //
        // //////////////////////////////////////////////////////////////////////////////
        {
            ProcessRunner pr = null;

            if (args.length == 1) {
                pr = new ProcessRunner(args[0]);
            } else {
                pr = new ProcessRunner(args);
            }

            IProcessListener listener = new IProcessListener() {
                public void handleProcessStdout(String stdout) {
                    System.out.println("Dynamic stdout:");
                    System.out.println(stdout);
                }

                public void handleProcessStderr(String stderr) {
                    System.out.println("Dynamic Stderr:");
                    System.out.println(stderr);
                }

                public void handleProcessCommand(String command) {
                    System.out.println("Command:");
                    System.out.println(command);
                }

                public void handleProcessExit(int exitCode) {
                    System.out.println("Process exit code: " + exitCode);
                }
            };

            pr.setProcessListener(listener);
            ProcessResult result = pr.run();

            System.out.println("" + result.getReturnCode());
            System.out.println("Stdout: " + result.getStdout());
            System.out.println("Stderr: " + result.getStderr());
        }
    }
}
