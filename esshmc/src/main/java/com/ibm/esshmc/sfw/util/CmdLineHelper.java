/*
 * Runs a command through CommandLineUtilities.executeCmd with entry and exit tracing. On a
 * CommandLineException it traces the exception with its whole stack, then rethrows the same
 * exception unchanged. getStackTraceString supplies that text.
 */
package com.ibm.esshmc.sfw.util;

import com.ibm.esshmc.common.util.Trace;

public class CmdLineHelper
{
  private static final String TRACE_MASKT = "EHMCEOCT";
  private static final String TRACE_MASKF = "EHMCEOCF";
  private static final String TRACE_MASKD = "EHMCEOCD";

  public static CommandLineData runCommand(String[] cmdLineArgs) throws CommandLineException
  {
    Trace.trace(TRACE_MASKT, "--> CommandLineHelper.runCommand()");
    CommandLineData output;
    try {
      output = CommandLineUtilities.executeCmd(cmdLineArgs);
    }
    catch (CommandLineException cle)
    {
      // The stack is turned into one string so the failure lands in a single failure-mask trace
      // entry.
      String exceptionStackTrace = getStackTraceString(cle);
      Trace.trace(TRACE_MASKF, "!<-CommandLineHelper.runCommand:" +
                                 "Caught CommandLineException when running the script: " +
                                 exceptionStackTrace);
      throw cle;
    }

    Trace.trace(TRACE_MASKT, "<-- CommandLineHelper.runCommand()");
    return output;
  }

/**
 * Utility method to display the contents of an exception's stack trace in
 * a String.
 */
  public static String getStackTraceString(Exception e)
  {
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> CommandLineHelper.getStackTraceString(Exception)");
    // The text starts with the exception's toString line, then one newline-ended line per stack
    // frame, so a stackless exception yields just the first line.
    String tempout = e.toString()+"\n";
    StackTraceElement[] stack = e.getStackTrace();
    for (int i = 0; i < stack.length; i++)
    {
      tempout += (stack[i]).toString() + "\n";
    }
    if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- CommandLineHelper.getStackTraceString(Exception)");
    return tempout;
  }

}
