package com.ibm.esshmc.sfw.util;

/**
 * Thrown when a command cannot be run, or when a caller finds its result unusable.
 */
public class CommandLineException extends Exception
{
  public CommandLineException(String message)
  {
    super(message);
  }

  public CommandLineException(Throwable cause)
  {
    super(cause);
  }
}
