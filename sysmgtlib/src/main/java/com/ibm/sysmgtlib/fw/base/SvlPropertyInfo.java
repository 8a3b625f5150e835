package com.ibm.sysmgtlib.fw.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Data object of property info
 */
public class SvlPropertyInfo  
{
	/**
	 * ctor
	 */
	public SvlPropertyInfo(String name)	{
		this(name, null);
	}
	
	/**
	 * ctor
	 */
	public SvlPropertyInfo(String name, Map info)	{
		propertyName = name;
		if (info != null)	{
			if (propertyInfo == null)	{
				propertyInfo = new HashMap();
			}
			propertyInfo.putAll(info);
		}
	}
	
	/**
	 * Adds the given entries to the property info.
	 */
	public void setPropertyInfo(Map info)	{
		if (info != null)	{
			if (propertyInfo == null)	{
				propertyInfo = new HashMap();
			}
			propertyInfo.putAll(info);
		}
	}
	
	/**
	 * Returns the property info of this object.
	 */
	public Map getPropertyInfo()	{
		return propertyInfo;
	}

	/**
	 * clear data
	 */
	public void clear() {
		propertyInfo.clear();	
	}
	
	/**
	 * Holds individual attribute info
	 */
  	public HashMap propertyInfo = new HashMap();
	
	/**
	 * The key for the variable info.
	 */
  	public String propertyName = null;

}
