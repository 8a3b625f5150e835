package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.IOException;

/**
 * Wrapper class which does Runtime.getRuntime().exec(...) in a synchronized block.
 * Performs additional exception processing and returns the stdout, stderr and
 * interleaved output together with the return code in a CommandLineData object.
 *
 */

public class CommandLineUtilities
{
  private static final String TRACE_MASKT = "EUTLCMDT";
  private static final String TRACE_MASKF = "EUTLCMDF";
  private static final String TRACE_MASKD = "EUTLCMDD";

  

  /**
   * Acts as a wrapper around Runtime.getRuntime().exec(cmdArray).
   *
   * @return a CommandLineData object with the output of the command.
   * @throws CommandLineException if the command could not be run.
   */
  public static synchronized CommandLineData executeCmd(String[] cmdArray) throws CommandLineException
  {
    // Synchronized on the class, so at most one command runs at a time through either overload,
    // and a slow command blocks every other caller.
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> CommandLineUtilities.executeCmd(cmdarray)");
    Process process ;

    int returncode      = 0;
    String stdoutdata    = "";
    String stderrdata    = "";
    String interleaveddata = "" ;

    // Create string buffers to accumulate output from command
    StringBuffer stderrbuf = new StringBuffer() ;
    StringBuffer stdoutbuf = new StringBuffer() ;
    StringBuffer allbuf    = new StringBuffer() ;

    int counter = 0;

    try
    {
      // Execute the command and get the streams to read from.
      try {
        process = Runtime.getRuntime().exec( cmdArray );
      } catch (IOException e) {
        if (2 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKF, "!- CommandLineUtilities.executeCmd Exception caught: ");
          Trace.trace(TRACE_MASKF,e);
        }
        throw new CommandLineException(e);
      }

      // Now start threads to pick up stdout and stderr data as it comes
      StreamReaderThread stdOutThr = new StreamReaderThread(process.getInputStream(), stdoutbuf, allbuf);
      // Both readers append to allbuf, so the interleaved order depends on thread scheduling, not
      // on the exact order the process wrote.
      StreamReaderThread stdErrThr = new StreamReaderThread(process.getErrorStream(), stderrbuf, allbuf);
      // Readers must start before waitFor; a process that fills its output pipe would otherwise
      // block forever.
      stdOutThr.start();
      stdErrThr.start();

      // Wait for the command to complete
      returncode = process.waitFor();

      // Wait for the threads to complete by waiting to rejoin with this thread
      stdOutThr.join();
      // Joining after waitFor makes sure all output left in the pipes is read before the buffers
      // are turned into strings.
      stdErrThr.join();

      // Convert from StringBuffers to Strings
      stdoutdata    = new String( stdoutbuf    ) ;
      stderrdata    = new String( stderrbuf    ) ;
      interleaveddata = new String( allbuf       ) ;
    }
    catch (IllegalThreadStateException e) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "!- CommandLineUtilities.executeCmd Illegal Thread state exception caught: ");
        Trace.trace(TRACE_MASKF,e);
      }
      throw new CommandLineException(e);
    }
    catch (Throwable e)
    {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "!- CommandLineUtilities.executeCmd Exception caught: ");
        Trace.trace(TRACE_MASKF,e);
      }
      throw new CommandLineException(e);

    }
    if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- ExtendedRuntimeUtils.executeCmd()");

    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- CommandLineUtilities.executeCmd()");
    // A non-zero exit code is not an exception; callers must check the return code themselves.
    return new CommandLineData(stdoutdata, stderrdata, interleaveddata, returncode );

  }

  /**
   * Acts as a wrapper around Runtime.getRuntime().exec(cmdArray,envArray).
   *
   * @return a CommandLineData object with the output of the command.
   * @throws CommandLineException if the command could not be run.
   */
  public static synchronized CommandLineData executeCmd(String[] cmdArray, String[] envArray) throws CommandLineException
  {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> CommandLineUtilities.executeCmd(cmdarray, envarray)");
    Process process ;

    int returncode      = 0;
    String stdoutdata    = "";
    String stderrdata    = "";
    String interleaveddata = "" ;

    // Create string buffers to accumulate output from command
    StringBuffer stderrbuf = new StringBuffer() ;
    StringBuffer stdoutbuf = new StringBuffer() ;
    StringBuffer allbuf    = new StringBuffer() ;

    int counter = 0;

    try
    {
      // Execute the command and get the streams to read from.
      try {
        // A null envArray lets the child inherit the environment of this process, as Runtime.exec
        // defines.
        process = Runtime.getRuntime().exec( cmdArray, envArray );
      } catch (IOException e) {
        if (2 <= Trace.LEVEL) {
          Trace.trace(TRACE_MASKF, "!- CommandLineUtilities.executeCmd Exception caught: ");
          Trace.trace(TRACE_MASKF,e);
        }
        throw new CommandLineException(e);
      }

      // Now start threads to pick up stdout and stderr data as it comes
      StreamReaderThread stdOutThr = new StreamReaderThread(process.getInputStream(), stdoutbuf, allbuf);
      // Both readers append to allbuf, so its order depends on thread scheduling; they are started
      // before waitFor so a full pipe cannot block the process.
      StreamReaderThread stdErrThr = new StreamReaderThread(process.getErrorStream(), stderrbuf, allbuf);
      stdOutThr.start();
      stdErrThr.start();

      // Wait for the command to complete
      returncode = process.waitFor();

      // Wait for the threads to complete by waiting to rejoin with this thread
      stdOutThr.join();
      stdErrThr.join();

      // Convert from StringBuffers to Strings
      stdoutdata    = new String( stdoutbuf    ) ;
      stderrdata    = new String( stderrbuf    ) ;
      interleaveddata = new String( allbuf       ) ;

    }
    catch (IllegalThreadStateException e) {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "!- CommandLineUtilities.executeCmd Illegal Thread state exception caught: ");
        Trace.trace(TRACE_MASKF,e);
      }
      throw new CommandLineException(e);
    }
    catch (Throwable e)
    {
      if (2 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKF, "!- CommandLineUtilities.executeCmd Exception caught: ");
        Trace.trace(TRACE_MASKF,e);
      }
      throw new CommandLineException(e);

    }
    if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- ExtendedRuntimeUtils.executeCmd()");

    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- CommandLineUtilities.executeCmd()");
    return new CommandLineData(stdoutdata, stderrdata, interleaveddata, returncode );

  }

}
