package com.ibm.esshmc.sfw.util;

/**
 * What a command run by CommandLineUtilities gave back: its standard output, its error output,
 * both as they came in (interleaved), and its return code.
 */
public class CommandLineData
{
  private final String stdout;
  private final String stderr;
  private final String totalOut;
  private final int returnCode;

  public CommandLineData(String stdout, String stderr, String totalOut, int returnCode)
  {
    this.stdout = stdout;
    this.stderr = stderr;
    this.totalOut = totalOut;
    this.returnCode = returnCode;
  }

  public String getStdout()
  {
    return stdout;
  }

  public String getStderr()
  {
    return stderr;
  }

  public String getTotalOut()
  {
    return totalOut;
  }

  public int getReturnCode()
  {
    return returnCode;
  }
}
