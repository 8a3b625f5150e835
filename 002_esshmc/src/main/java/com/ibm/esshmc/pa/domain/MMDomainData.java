/*
 * Process-wide flag recording that the one-time CIM wait has already run.
 */
package com.ibm.esshmc.pa.domain;

public class MMDomainData
{
   public static boolean waitedForCIMOM = false ;
}
