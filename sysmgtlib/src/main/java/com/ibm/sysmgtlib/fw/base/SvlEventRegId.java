package com.ibm.sysmgtlib.fw.base;

/**
 * The event registration identifier.
 */
public class SvlEventRegId
{
	/**
	 * Constructor to create a registration object.
	 * 
	 * @param id      The registration id.
	 */
	public SvlEventRegId(Object id)
	{
		this.mRegId = id;
	}

	/**
	 * registration id.
	 */
	public Object getRegId()
	{
		return mRegId;
	}

	/**
	 * registration id.
	 */
	public void setRegId(Object id)
	{
		this.mRegId = id;
	}

	/**
	 * registration id.
	 */
	protected Object mRegId = null;

}
