/*
 * Holds the fetched state of one RMC resource, keyed by an RMC primary key, and adds a list of RMC
 * errors to the inherited property storage. getProperty picks named values out of the inherited
 * data container, and toString joins the key, the stored context names, the properties and the
 * errors into one localized report.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.AbstractSvlEntityServiceDataBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class RMCResourceServiceDataBean extends AbstractSvlEntityServiceDataBean 
{
	/*
	 * Constructor.
	 */
	public RMCResourceServiceDataBean(RMCResourcePrimaryKeyImpl pResourceKey)
	{
		super(pResourceKey);
	}
	
	/*
	 * Gets all the property values requested.
	 */
	public Map getProperty( Vector pPropertyNames )
	{
		// Each requested name gets an entry holding whatever mDataContainer returns for it, and a
		// name listed twice yields a single entry.
		HashMap prop = new HashMap();
		
		for (int i=0; i<pPropertyNames.size(); i++) 
		{
			String pName = (String)pPropertyNames.elementAt(i);
			Object pValue = mDataContainer.get(pName);
				
			prop.put(pName, pValue);
		}
		
		return prop;
	}
    
    /*
     * Gets string describing the datbean.
	 */
    public String toString()
    {
    	String output = null;
    	
    	output = ((RMCResourcePrimaryKeyImpl)getPrimaryKey()).toString();

	Vector contextName = getStoredContextNames();

	if (contextName != null)
	{
		for (int v = 0; v < contextName.size(); v++)
		{
    			output = output + RMCBundle.getSTORED_CONTEXTS(new Object[] {(String) contextName.elementAt(v)}) + "\n";
		}
	}

	HashMap prop = (HashMap)getProperties();    	
    	
    	
    	if(prop != null && prop.size()>0)
    	{
    		// Properties appear in HashMap key order, which is not the order they were stored in.
    		Set aset = prop.keySet();
    		Object[] ob = aset.toArray();
    		String props = "\n";
    		
    		for(int j=0; j<ob.length; j++)
    		{
    			props = props + ob[j].toString() + "  " + prop.get(ob[j]).toString() + "\n";
    		}
    		output = output + RMCBundle.getPROPERTIES(new Object[] {props});
    	}
    	
    	if(mRMCErrors != null && mRMCErrors.size()>0)
    	{
    		output = output + RMCBundle.getRMC_ERROR_HEADING();
    		for (int e=0; e<mRMCErrors.size(); e++)
    		{
    			output = output + ((RMCErrorInfo)mRMCErrors.elementAt(e)).toString();
    		}
    	}
    	
    	return output;
    	
    }    

    /*
     * Get all RMC errors that have been accumulated.
     */
    public Vector getErrors()
    {
    	// Returns the field itself, not a copy, so changes the caller makes show up in this bean.
    	// It is null until an error is added or a vector is set.
    	return mRMCErrors;
    }
    
    /*
     * Sets the mErrors field.
     */
    public void setErrors(Vector errors)
    {
    	mRMCErrors = errors;
    }
    
    /*
     * Adds error to mErrors vector.
     */
    public void addError( String pErrorMessage, int pErrorId )
    {
    	// The vector is created on first use, so a call to setErrors(null) followed by addError
    	// starts a new list.
    	if(mRMCErrors == null)
    		mRMCErrors = new Vector();
    		
    	mRMCErrors.addElement(new RMCErrorInfo( pErrorMessage, pErrorId ));
    }
    
    /*
     * Adds error to the mErrors vector.
     */
    public void addError( RMCErrorInfo pErrorInfo )
    {
    	if(mRMCErrors == null)
    		mRMCErrors = new Vector();
    		
    	mRMCErrors.addElement(pErrorInfo);
    }
    
    protected Vector mRMCErrors = null;

}
