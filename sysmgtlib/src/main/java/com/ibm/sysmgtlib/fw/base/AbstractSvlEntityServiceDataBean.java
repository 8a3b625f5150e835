package com.ibm.sysmgtlib.fw.base;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Abstract (partial) implementation of a ISvlEntityServiceDataBean.
 * 
 * The data bean contains information about the state of a system object. 
 * The bean contains list of property context names from which the data was acquired, a collection of 
 * properties and their acquired values, and a map of pending property changes.
 * 
 * This implementation provides the generic functionality of a data bean.  It must be extended
 * to add functionality specific to the backing object.
 * 
 */
public abstract class AbstractSvlEntityServiceDataBean
  implements ISvlEntityServiceDataBean, Serializable
{
  /**
   * Constructor for AbstractSvlEntityServiceDataBean 
   * Stores the primary key of the system object this data bean represents.
   * @param pPrimaryKey the key of the system object that this data bean represents.
   */
  public AbstractSvlEntityServiceDataBean(ISvlPrimaryKey pPrimaryKey)
  {
    mPrimaryKey = pPrimaryKey;
  }

  /**
   * Returns the primary key for the object represented by this data bean.
   * @return The primary key for the object represented by this data bean.
   */
  public ISvlPrimaryKey getPrimaryKey()
  {
    return mPrimaryKey;
  }

  /**
   * Returns the type of the data bean, which is its fully qualified class name.
   * @return The fully qualified class name of the data bean.
   */
  public String getType()
  {
    return getClass().getName();
  }

  /**
   * Returns a vector of the names of the contexts stored in the data bean.
   * @return A vector of the stored context names, or null if none were added.
   */
  public Vector getStoredContextNames()
  {
    return mContextNames;
  }
  
  /**
   * Adds a property context value (by name) to the set contexts that have been retrieved.
   * @param pName The name of the property context retrieved and stored in the data bean.
   */
  public void addContextName(String pName)
  {
	// Null and empty names are ignored, and duplicates are skipped, so the vector keeps the
	// first-seen order of unique names.
	if (pName != null && !pName.equals(""))
	{
	  if (mContextNames == null)
	  {
	    mContextNames = new Vector();
	  }
      if (!mContextNames.contains(pName))
      {
        mContextNames.add(pName);
      }
	}
  }


  /**
   * Returns all property values currently stored within the data bean.
   * (Note: This does NOT result in a call to the backing service provider)
   * @return A map containing all the property names and values gathered by this data bean.
   */
  public Map getProperties()
  {
    // Returns the live map rather than a copy, so changes made by callers alter the bean's stored
    // properties.
    return mDataContainer;
  }

  /**
   * Returns the specific property value for the requested propertyName that is stored within the 
   * data bean.
   * (Note: This does NOT result in a call to the backing service provider)
   * @return The property value for the requested property, or null if that property has not been 
   * gathered yet.
   */
  public Object getProperty(String pPropertyKey)
  {
	// The map always exists, so only the key needs a null check.
	if (pPropertyKey != null)
	{
      return mDataContainer.get(pPropertyKey);
	}
	return null;
  }

  /**
   * Stores a map of property name:value pairs into the data bean.
   * @param pProperties The map of property name:value pairs.
   * @throws SvlDataBeanException
   */
  public void setProperties(Map pProperties) 
    throws SvlDataBeanException
  {
    // A null map is rejected with code -3; existing entries whose keys are absent from the
    // argument are kept.
    if (pProperties == null) throw new SvlDataBeanException(CommonMessages.getMessage("INVALID_ARGUMENT"), null, -3); 
    mDataContainer.putAll(pProperties);
  }
  
  /**
   * Adds a single property that has been changed to the pending changes list.  If the data bean contains
   * an un-pending value for the property, and the pending value matches the original, the new pending
   * value is ignored. 
   * @param pPropertyKey
   * @param pPendingValue
   * @throws SvlDataBeanException
   */
  public void storePendingChange(String pPropertyKey, Object pPendingValue)
	throws SvlDataBeanException
  {
    // Key errors use code -3 and a null value uses code -2, so callers can tell the two apart.
    if (pPropertyKey == null || pPropertyKey.equals("")) throw new SvlDataBeanException(CommonMessages.getMessage("INVALID_ARGUMENT"), null, -3); 
    if (pPendingValue == null) throw new SvlDataBeanException(CommonMessages.getMessage("INVALID_ARGUMENT"), null, -2); 

    if (mPendingPropertyValues == null)
    {
      mPendingPropertyValues = new HashMap(); 
    }
    
    //Check to see if there is an original value...
    if (mDataContainer.containsKey(pPropertyKey))
    {
      Object originalValue = mDataContainer.get(pPropertyKey);
      if (pPendingValue.equals(originalValue))
      {
        mPendingPropertyValues.remove(pPropertyKey);
        return;
      }
    }

    // An earlier pending value for the same key is replaced.
    mPendingPropertyValues.put(pPropertyKey, pPendingValue);
  }
  
  /**
   * Adds several property values to the pending values list.
   */
  public void storePendingChanges(Map pPendingValues) 
    throws SvlDataBeanException
  {
    Object key = null;
    Object originalValue = null;
    Object pendingValue = null;
    Set keySet; 
    
    if (pPendingValues == null) throw new SvlDataBeanException(CommonMessages.getMessage("INVALID_ARGUMENT"), null, -3); 
    if (mPendingPropertyValues == null)
    {
      mPendingPropertyValues = new HashMap();
    }

    // Matching keys are collected first and removed afterwards, because removing them while
    // iterating the key set would throw ConcurrentModificationException.
    keySet = pPendingValues.keySet();
    Vector removeKeys = new Vector();
    for (Iterator it = keySet.iterator(); it.hasNext();)
    {
      key = it.next();
      if (mDataContainer.containsKey(key))
      {
	    originalValue = mDataContainer.get(key);
	    pendingValue = pPendingValues.get(key);
	    // A null pending value for a key that is already stored is rejected with code -2.
	    if (pendingValue == null) throw new SvlDataBeanException(CommonMessages.getMessage("INVALID_ARGUMENT"), null, -2);
	    if (pendingValue.equals(originalValue))
	    {
	      removeKeys.add(key);
		}
      }
    }
    
    //Anything to remove from consideration?
    Enumeration e = removeKeys.elements();
    while (e.hasMoreElements())
    {
      key = e.nextElement();
      // Changes the caller's map: entries equal to the stored values are removed from it, and an
      // earlier pending value for the same key is dropped.
      pPendingValues.remove(key);
      mPendingPropertyValues.remove(key);
    }

    mPendingPropertyValues.putAll(pPendingValues);
  }
  
  /*
   * Returns the current list of pending property changes.
   */
  public Map getPendingChanges()
  {
    return mPendingPropertyValues;
  }
  
  /**
   * Clears any stored pending changes for this data bean.  Calling this method
   * will not result in a backing service provider call.
   */
  public void clearPendingChanges()
  {
    // Resets to null rather than emptying the map, so getPendingChanges returns null until a new
    // change is stored.
    mPendingPropertyValues = null;
  }

  public String toString()
  {
	Object key = null;
	String keyStr = null;
	
    // A null primary key makes this throw NullPointerException.
    String result = "Key: "+getPrimaryKey().toString()+"\n";
    String subHash = toStringMap(getProperties());
    if (subHash != null && subHash.length() > 0)
    {
      result += "  Properties:\n"+subHash;
    }

    subHash = toStringMap(getPendingChanges());
    if (subHash != null && subHash.length() > 0)
    {
      result += "  PendingChanges:\n"+subHash;
    }
    
    Vector contexts = getStoredContextNames();
    if (contexts != null)
    {
    	result += "  Contexts:\n";
        Enumeration e = contexts.elements();
        while (e.hasMoreElements())
        {
          key = e.nextElement();
          keyStr = key.toString();
      
	      result += "    -"+keyStr+"\n";
        }
	}
	return result;
  }
  
  protected String toStringMap(Map data)
  {
    String result = "";
	Object key = null;
	String keyStr = null;
   
    // Returns null for a null map but an empty string for an empty one; toString skips both.
    if (data == null) return null;
    Iterator i = data.keySet().iterator();
    while (i.hasNext())
    {
      key = i.next();
      keyStr = key.toString();
	
      // A null value in the map is shown as null.
      result += "    +"+key+" = "+data.get(key)+"\n";
    }
    return result;
  }
  
  //====================================
  //Member variables
  //====================================

  protected ISvlPrimaryKey mPrimaryKey = null;
  /**
   * Created eagerly so property lookups never need a null check; pending changes and context names
   * are created on first use.
   */
  protected HashMap mDataContainer = new HashMap();
  protected HashMap mPendingPropertyValues = null;
  protected Vector mContextNames = null;

}
