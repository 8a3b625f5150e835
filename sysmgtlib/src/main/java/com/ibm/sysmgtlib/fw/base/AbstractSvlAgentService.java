package com.ibm.sysmgtlib.fw.base;

import java.util.Hashtable;
import java.util.Map;

/**
 * The SvlAgentService is a special type of service. It does not manage any specific data object and is not typed.
 * This base class provides the default name, description, environment and version handling.
 */

public abstract class AbstractSvlAgentService
  implements ISvlAgentService
{

  public String getName()
  {
    return CommonMessages.getMessage("SERVICE_NAME");
  }
  
  public String getDescription()
  {
    return CommonMessages.getMessage("SERVICE_DESCRIPTION");
  }

  public void setEnvironment(Map pEnv)
    throws SvlServiceException
  {
    // The environment map is created on first use and later calls merge into it, so keys from
    // earlier calls stay unless overwritten.
    if (mEnvironment == null)
    {
      mEnvironment = new Hashtable();
    }
    mEnvironment.putAll(pEnv);
  }

  public Map getEnvironment()
    throws SvlServiceException
  {
    return mEnvironment;
  }
  
  public String getVersion()
  {
    return "1.0";
  }
  /**
   * Only the exact string "1.0" is compatible; a null argument throws NullPointerException.
   */
  public boolean isVersionCompatibleWith(String pVersion)
  {
    if (pVersion.equals("1.0"))
    { 
      return true;
    }
    return false;
  }
  /**
   * Stays null until setEnvironment is called, so getEnvironment can return null.
   */
  protected Hashtable mEnvironment = null;
}
