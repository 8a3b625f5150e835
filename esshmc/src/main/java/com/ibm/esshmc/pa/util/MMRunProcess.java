package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
* Class which will spawn and run a process on the HMC.
*/
public class MMRunProcess {
    // Tracing Fields
    private static final String TRACE_MASKT = "EPAUMRPT";
    private static final String TRACE_MASKF = "EPAUMRPF";
    private static final String TRACE_MASKD = "EPAUMRPD";

    // Attributes
    private String command;
    private Vector commandArray;
    private String stderr;
    private String stdout;
    private int returnCode;

    // Constructors
    /**
      * Construct by passing a command line to be executed
      */
    public MMRunProcess(String command){
        this.command = command;
        commandArray = null;
        returnCode = -1;
        stdout = null;
        stderr = null;
    }
    /**
      * Construct by passing an array (of commands and args)
      * to be executed
      */
    public MMRunProcess(Vector commandArray){
        command = null;
        this.commandArray = commandArray;
        returnCode = -1;
        stdout = null;
        stderr = null;
        return;
    }
    /**
      * Run the command given in the constructor. Return the
      * return code of the process.
      */
    public int run() throws Exception {
        // Results from any earlier run are cleared, so after a failure the getters return -1 and
        // null.
        returnCode = -1;
        stdout = null;
        stderr = null;

        try {
            // Spawn a process
            // Use the Vector version when no command string was given.
            Process process;
            if (command == null) {
                String[] commandWordArray = new String[commandArray.size()];
                Enumeration elementEnum = commandArray.elements();
                int i = 0;
                Object element;
                while (elementEnum.hasMoreElements()) {
                    element = elementEnum.nextElement();
                    // Non-String elements are skipped, but the array keeps its full size, so the
                    // trailing slots stay null.
                    if (element instanceof String) {
                        commandWordArray[i++] = ((String)element).trim();
                    }
                }
                process = Runtime.getRuntime().exec(commandWordArray);
            }
            else { // Use the command string version (not recommended)
                // The single-string form is split on whitespace, so an argument containing spaces
                // cannot be passed this way.
                process = Runtime.getRuntime().exec(command);
            }

            try {
                // stderr is read on its own thread while stdout is read here, so the process
                // never waits on a full pipe.
                InputStream stderrStream = process.getErrorStream();
                InputStreamReader stderrStreamReader = new InputStreamReader(stderrStream);
                final BufferedReader stderrReader = new BufferedReader(stderrStreamReader);
                final StringBuffer stderrBuffer = new StringBuffer();
                final Exception[] stderrException = new Exception[1];
                Thread stderrThread = new Thread() {
                    public void run() {
                        try {
                            String stderrInputText;
                            while ((stderrInputText=stderrReader.readLine()) != null) {
                                stderrBuffer.append(stderrInputText).append("\n");
                            }
                        }
                        catch (Exception ex) {
                            stderrException[0] = ex;
                        }
                    }
                };
                stderrThread.start();

                // Get the stdout, and stderr output
                stdout = "";
                InputStream stdoutStream = process.getInputStream();
                InputStreamReader stdoutStreamReader = new InputStreamReader(stdoutStream);
                BufferedReader stdoutReader = new BufferedReader(stdoutStreamReader);
                String stdoutInputText = new String();
                while ((stdoutInputText=stdoutReader.readLine()) != null) {
                    stdout = stdout + stdoutInputText + "\n";
                }

                stderrThread.join();
                if (stderrException[0] != null) {
                    throw stderrException[0];
                }
                stderr = stderrBuffer.toString();

                // Wait for the process to finish, after its output has been read
                process.waitFor();
                returnCode = process.exitValue();
            }
            finally {
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            }
        }
        catch (Exception e) {
            // Throw the exception up the stack
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "Exception caught running process: ");
                Trace.trace(TRACE_MASKD, e);
            }
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"Throwing Exception-> " + e.getMessage());
            // The exception is traced and then rethrown, so callers must handle it.
            throw e;
        }

        // Print a message if the return code was not 0
        if (returnCode != 0) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "ReturnCode: " + returnCode);
        }

        // Return the status of the process
        return returnCode;
    }

    // Getter Methods
    /**
      * Get the return code from the process
      */
    public int getReturnCode(){
        return returnCode;
    }
    /**
      * Get the stdout from the process
      */
    public String getStdout(){
        return stdout;
    }
    /**
      * Get the stderr from the process
      */
    public String getStderr(){
        return stderr;
    }
}
