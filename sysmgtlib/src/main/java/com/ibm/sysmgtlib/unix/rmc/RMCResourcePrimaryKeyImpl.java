/*
 * Wraps a map of resource attributes as a primary key, pulling out the resource handle, class
 * name, session scope and contact list under the four public key constants so callers can read
 * them through typed getters. The same map is also handed to the parent key, and toString renders
 * the four values through localized RMCBundle formats.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.rsct.util.CtRsrcHandle;
import com.ibm.sysmgtlib.fw.base.DefaultPrimaryKey;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;

import java.util.HashMap;
import java.util.Vector;

public class RMCResourcePrimaryKeyImpl extends DefaultPrimaryKey implements ISvlPrimaryKey
{
	/*
	 * Constructor.
	 */
	public RMCResourcePrimaryKeyImpl(HashMap pValue)
	{
		super(pValue);
        // Each lookup yields null when the map lacks that key, and a value of the wrong type makes
        // the cast throw ClassCastException out of the constructor.
        mHandle = (CtRsrcHandle) pValue.get(RESOURCE_KEY_RESOURCE_HANDLE);
        mClassName = (String) pValue.get(RESOURCE_CLASS_NAME);
        mSessionScope = (String) pValue.get(RESOURCE_SESSION_SCOPE);
        mContactArray = (Vector) pValue.get(KEY_CONTACT_ARRAY);
	}

	/*
	 * Get the resource handle.
	 */
	public CtRsrcHandle getResourceHandle()
	{
		return mHandle;
	}

	/*
	 * Get the class name.
	 */
	public String getClassName()
	{
		return mClassName;
	}

	public String getSessionScope(){
		return mSessionScope;
	}

	public Vector getContactArray()
	{
		return mContactArray;
	}

	/*
	 * Returns a string representation.
	 */
	public String toString()
	{
    	String output = null;

    	output = "\n\n" + RMCBundle.getCLASS_NAME(new Object[] {mClassName}) + "\n";
    	output = output + RMCBundle.getSESSION_SCOPE(new Object[] {mSessionScope}) + "\n";
    	output = output + RMCBundle.getRESOURCE_HANDLE(new Object[] {mHandle}) + "\n";
    	output = output + RMCBundle.getCONTACT_ARRAY(new Object[] {mContactArray}) + "\n";

    	return output;
	}

	protected CtRsrcHandle mHandle = null;
	protected String	   mClassName = null;
	protected String	   mSessionScope = null;
	protected Vector       mContactArray = null;

	/**
	 * These strings are the map keys the constructor reads; other classes in this package build
	 * maps with them, so renaming one breaks those lookups.
	 */
	public static final String RESOURCE_KEY_RESOURCE_HANDLE	= "resourceHandle";
	public static final String RESOURCE_CLASS_NAME 			= "className";
	public static final String RESOURCE_SESSION_SCOPE 		= "sessionScope";
	public static final String KEY_CONTACT_ARRAY            = "contactArray";
}
