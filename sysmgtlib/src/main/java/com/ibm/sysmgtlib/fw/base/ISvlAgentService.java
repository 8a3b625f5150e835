package com.ibm.sysmgtlib.fw.base;

/**
 * The SvlAgentService is a special type of service. It does not manage any specific data object and is not typed.
 */

public interface ISvlAgentService
  extends ISvlService
{
}
