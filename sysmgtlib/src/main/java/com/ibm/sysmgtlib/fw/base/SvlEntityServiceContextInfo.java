package com.ibm.sysmgtlib.fw.base;

import java.util.Vector;

/**
 * Represents information about a particular context.
 */
public  class SvlEntityServiceContextInfo
{
	
	public SvlEntityServiceContextInfo(String name, String desc, Vector propertyKeys)	{
		mContextName = name;
		mContextDescription = desc;
		mPropertyKeys = propertyKeys;
	}	
	/**
	 * @return Gets the context name.
	 */
	public String getName()	{
		return mContextName;
	}
	
	/**
	 * @return Gets the context description.
	 */
	public String getDescription()	{
		return mContextDescription;
	}
	
	/**
	 * @return Gets the property keys (as a string vector)
	 */
	public Vector getPropertyKeys()	{
		return mPropertyKeys;
	}
	
	private String mContextName;
	private String mContextDescription;
	private Vector mPropertyKeys = null;
	
}
