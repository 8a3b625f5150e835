package com.ibm.esshmc.sfw.cda.lib;

/**
 * Identification and trace mask constants of the CDA file writer.
 */
public class CdaFileWriter
{

  /* Important Make up class variables */
  public static final String CN = "com.ibm.esshmc.sfw.cda.lib.CdaFileWriter";
  /**
   * The three trace masks are this id plus one letter, so "ECDACFW" yields "ECDACFWT", "ECDACFWF"
   * and "ECDACFWD".
   */
  public static final String CALLER_ID = "ECDACFW";
  public static final String TRACE_MASKT = CALLER_ID + "T";
  public static final String TRACE_MASKF = CALLER_ID + "F";
  public static final String TRACE_MASKD = CALLER_ID + "D";

}
