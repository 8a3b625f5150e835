package com.ibm.sysmgtlib.fw.base;

import java.util.Map;

/**
 * Communicates the set of capabilities that a service supports.
 * 
 */
public interface ICapabilities
{
  /**
   * Queries an object to see if it supports a particular capability.
   * 
   * @param capabilityName the name of the capability.
   * @return true if the object supports the named capability.
   * @return false if the object does not support the named capability.
   */
  boolean supportsCapability(String capabilityName);
  
  /**
   * Allows a service to define new capabilities specific to its backing implementation.
   */
  void setCapability(String pCapability, boolean pValue);
  
  /**
   * Queries an object to collect the map of defined capabilities. 
   */
  Map getDefinedCapabilities();

}
