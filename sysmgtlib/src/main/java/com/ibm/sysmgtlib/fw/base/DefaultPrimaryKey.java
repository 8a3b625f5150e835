package com.ibm.sysmgtlib.fw.base;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An SVL Primary key is a combination of a key value and optionally additional
 * named subkeys that together identify a system object uniquely.
 * 
 * This class provides a set of basic functionality for a primary key.  It is invoked as follows:
 * Object primKeyName = "myPrimary-0";
 * DefaultPrimaryKey key = new DefaultPrimaryKey(primKeyName);
 * key.setSubkey( "occurrence", new Integer(0) );
 * key.setSubkey( "linuxInstanceName", "myLinux" );
 * key.setSubkey( "serverName", "serverone" );
 * 
 *
 */
public class DefaultPrimaryKey
  implements ISvlPrimaryKey, Serializable
{
  //============================================
  // Constants
  //============================================
  public static final String SUBKEY_SYSTEM = "sk_system";
  
  //============================================
  // Constructors/Destructors
  //============================================

  /**
   * Constructs a new DefaultPrimaryKey using the provided value as the primary key.
   * 
   * @param pValue The value of the primary key for a system object in the service.
   */
  public DefaultPrimaryKey(Object pValue)
  {
    mKey = pValue;
  }
  
  /**
   * Constructs a new DefaultPrimaryKey using the provided value as the primary key and assigns the
   * provided map as the subkeys.  The map may contain as many keys as needed by the provider to identify the
   * object uniquely.  An empty or null map leaves the key without subkeys.
   * @param pValue
   * @param pSubkeys
   */
  public DefaultPrimaryKey(Object pValue, Map pSubkeys)
  {
    mKey = pValue;
    // The subkeys are copied, so later changes to the caller's map do not affect this key; an
    // empty map is stored as null, matching setSubkeys.
    if (pSubkeys != null && !pSubkeys.isEmpty())
    {
      mSubkeys = new HashMap();
	  mSubkeys.putAll(pSubkeys);
    }
  }
  
  //============================================
  // Attribute Get/Set methods
  //============================================

  /**
   * Returns the primary key
   * @return The primary key assigned to this object
   */
  public Object getKey()
  {
    return mKey;
  }
  
  /**
   * Returns the map of subkeys associated with this object
   * @return A map of subkeys, or null if there are none
   */
  public Map getSubkeys()
  {
    return mSubkeys;
  }
  
  /**
   * Sets the map of subkeys
   * @param pSubkeys The map of subkey objects that uniquely identify an object
   */
  public void setSubkeys(Map pSubkeys)
  {
    // An empty map is normalized to null so equals treats "no subkeys" and "empty subkeys" alike.
    if (pSubkeys != null && !pSubkeys.isEmpty())
    {
      mSubkeys = new HashMap();
	  mSubkeys.putAll(pSubkeys);
    }
    else
    {
	  mSubkeys = null;
	}
  }

  /**
   * Sets one of the subkeys that identify this object
   * @param pSubkeyName The name of the subkey being set
   * @param pSubkeyValue The subkey value
   */
  public void setSubkey(Object pSubkeyName, Object pSubkeyValue)
  {
    if (mSubkeys == null)
    {
      mSubkeys = new HashMap();
    }
    mSubkeys.put(pSubkeyName, pSubkeyValue);
  }
    
  /**
   * Provide a way to print this primary key for display to user in exceptions.
   * @return The String representation of the primary key.
   */
  public String toString()
  {
	String next;
	// A null key value makes this throw NullPointerException; subkey values are appended in
	// HashMap order, for example "myPrimary-0:serverone:0:myLinux", in no fixed sequence.
	String toString = mKey.toString();
	if (mSubkeys != null)
	{
      Collection c = mSubkeys.values();
      for (Iterator i = c.iterator(); i.hasNext();)
      {
	    next = i.next().toString();
	    toString += ":"+next;
	  }
	  return toString;
	}
	return toString;
  }

  public boolean equals(Object pKey)
  {
	// Exact class equality, so subclasses never equal a DefaultPrimaryKey.
	if (pKey != null && this.getClass() == pKey.getClass())
	{
      DefaultPrimaryKey dftKey = (DefaultPrimaryKey)pKey;
      boolean eq = mKey.equals(dftKey.getKey());
      if (eq)
      {
      	// Equal only if both keys lack subkeys or both have equal subkey maps; a key with subkeys
      	// never equals one without.
      	if (mSubkeys == null && dftKey.getSubkeys() == null)
	  	{
          return eq;
	    }
      	if (mSubkeys != null && dftKey.getSubkeys() != null)
		{
		  return mSubkeys.equals(dftKey.getSubkeys());
	    }
	  }
	}
	return false;
  }
  
  public int hashCode()
  {
    int hash = (mKey == null) ? 0 : mKey.hashCode();
    if (mSubkeys != null)
    {
      hash = 31 * hash + mSubkeys.hashCode();
    }
    return hash;
  }

  protected Object mKey = null;
  protected HashMap mSubkeys = null;
}
