package com.ibm.esshmc.sfw.sff.fm;

/**
 * class to capture general exceptions
 */
public class SfmException extends Exception
{
  /**
   * The message is passed unchanged to Exception.
   */
  public SfmException(String msg)
  {
    super(msg);
  }
}
