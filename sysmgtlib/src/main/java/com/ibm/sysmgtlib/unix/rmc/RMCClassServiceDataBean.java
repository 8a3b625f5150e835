package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.AbstractSvlEntityServiceDataBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/********************************************************************
 *
 *      Data bean for the RMC Class service.
 *
 *******************************************************************/

public class RMCClassServiceDataBean extends AbstractSvlEntityServiceDataBean
{
    /**
     * This is a constructor to create the data bean object.
     *
     * @param pClassKey is the key bean that will identify the object uniquely.
     */
    public RMCClassServiceDataBean(RMCClassPrimaryKeyImpl pClassKey)
    {
        // Make a call to super class constructor which will define the key object.
        super(pClassKey);
    }

    /**
     * Returns subset of the properties from the data container based on the
     * given property names.
     *
     * @param pPropertyNames A Vector containing the names of the properties
     *                       to be read.
     * @return A Map containing the name and value object pairs of the
     * properties stored within the data bean matching to the given name.
     */
    public Map getProperty(Vector pPropertyNames)
    {
        // Every requested name gets an entry, and names not stored map to null, so a missing
        // property and a stored null look the same. Duplicate names collapse to one entry, and
        // pPropertyNames must not be null.
        HashMap prop = new HashMap();

        for (int i = 0; i < pPropertyNames.size(); i++)
        {
            String pName = (String) pPropertyNames.elementAt(i);
            Object pValue = mDataContainer.get(pName);
            prop.put(pName, pValue);
        }

        return prop;
    }

    /**
     * Generates the string form of all parameters contained within the data bean.
     * @return The string representation of this data bean.
     */
    public String toString()
    {
        String output = null;
        // Requires the key to be an RMCClassPrimaryKeyImpl, the type the constructor accepts.
        output = ( (RMCClassPrimaryKeyImpl) getPrimaryKey()).toString();
        Vector contextName = getStoredContextNames();
        if ( contextName != null )
        {
            for ( int v = 0; v < contextName.size() ; v++)
            {
                output += RMCBundle.getSTORED_CONTEXTS( new Object[]{(String) contextName.elementAt(v) } ) + "\n";
            }
        }
        // Requires getProperties to return a HashMap, otherwise this cast throws.
        HashMap prop = (HashMap) getProperties();
        if ( prop != null && prop.size() > 0 )
        {
            // Properties are listed in HashMap key order, not insertion order.
            Set aset = prop.keySet();
            Object[] ob = aset.toArray();
            String props = "\n";
            for ( int j = 0; j < ob.length; j++ )
            {
                props += ob[j].toString() + "  " + prop.get(ob[j]).toString() + "\n";
            }
            output += RMCBundle.getPROPERTIES( new Object[]{props} );
        }
        if ( mRMCErrors != null && mRMCErrors.size() > 0 )
        {
            output += RMCBundle.getRMC_ERROR_HEADING();
            for ( int e = 0; e < mRMCErrors.size(); e++ )
            {
                output += ( (RMCErrorInfo) mRMCErrors.elementAt(e) ).toString();
            }
        }
        return output;
    }

    /**
     * Accessor for mRMCErrors object.
     *
     * @return The mRMCErrors errors stored in this data bean.
     */
    public Vector getErrors()
    {
        return mRMCErrors;
    }

    /**
     * Mutator for mRMCErrors object.
     *
     * @param errors The vector which maintains the rmc errors.
     */
    public void setErrors(Vector errors)
    {
        // Keeps the caller's vector itself, so later addError calls append to it.
        mRMCErrors = errors;
    }

    public void addError(String pErrorMessage, int pErrorId)
    {
        // The vector is created on the first error, so getErrors returns null until an error is
        // added or set.
        if (mRMCErrors == null)
            mRMCErrors = new Vector();
        mRMCErrors.addElement(new RMCErrorInfo(pErrorMessage, pErrorId));
    }

    public void addError(RMCErrorInfo pErrorInfo)
    {
        if (mRMCErrors == null)
            mRMCErrors = new Vector();
        mRMCErrors.addElement(pErrorInfo);
    }

    // A vector to manage the RMC errors
    protected Vector mRMCErrors = null;
}
