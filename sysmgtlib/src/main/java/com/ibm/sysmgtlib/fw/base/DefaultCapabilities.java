package com.ibm.sysmgtlib.fw.base;

import java.util.Hashtable;
import java.util.Map;

/**
 * The Default Capabilities object sets the default capabilities to be true for 
 * creating and deleting resources.
 * 
 * Supporting property contexts is a false capability within this object.
 * The constant names of the predefined capabilities are defined in this class.
 * 
 * Calling setCapability() with a new name and value will add that capability to the defined
 * Capabilities.
 */
public class DefaultCapabilities
  implements ICapabilities
{
  //============================================
  //Constants for each defined capability
  //============================================
  public static final String CREATE_OBJECT = "createObject"; 
  public static final String DELETE_OBJECT = "deleteObject";
  public static final String PROPERTY_BY_CONTEXT = "supportPropertyContext";
  
  /**
   * Constructor for DefaultCapabilities .
   */
  public DefaultCapabilities()
  {
    // Create and delete default to supported and property contexts to unsupported; subclasses turn
    // these off with setCapability.
    mCapabilities.put(CREATE_OBJECT, new Boolean(true));
    mCapabilities.put(DELETE_OBJECT, new Boolean(true));
    mCapabilities.put(PROPERTY_BY_CONTEXT, new Boolean(false));
  }
  
  /**
   * Returns the full map of Defined Capabilities
   */
  public Map getDefinedCapabilities()
  {
	// Returns the live table, so changes made by callers alter the reported capabilities.
	return mCapabilities; 
  }
  
  /**
   * Returns whether or not the service supports the capability with the given name.
   * @return True if the capability is supported, False if not.
   */
  public boolean supportsCapability(String capabilityName)
  {
    Boolean value = (Boolean)mCapabilities.get(capabilityName);
    // Unknown capability names count as unsupported instead of throwing.
    return value != null && value.booleanValue();
  }

  /**
   * Sets the capability effected and the support value into the collection of
   * defined capabilities.  This method allows service projects to add additional functionality 
   * information to the default set. 
   */
  public void setCapability(String pCapability, boolean pValue)
  {
    // Adds new names or overwrites existing ones.
    mCapabilities.put(pCapability, new Boolean(pValue));
  }
  
  /**
   * Hashtable rejects null keys and values, so setCapability with a null name throws
   * NullPointerException.
   */
  public Hashtable mCapabilities = new Hashtable();
}
