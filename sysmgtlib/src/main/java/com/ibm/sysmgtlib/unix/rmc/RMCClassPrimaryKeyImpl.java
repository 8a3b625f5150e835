package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.DefaultPrimaryKey;
import com.ibm.sysmgtlib.fw.base.ISvlPrimaryKey;

import java.util.HashMap;
import java.util.Vector;

/********************************************************************
 *
 *      Primary Key for RMC Class.
 *
 *******************************************************************/

public class RMCClassPrimaryKeyImpl extends DefaultPrimaryKey implements ISvlPrimaryKey
{
    /**
     * This is a constructor to create the primary key object.
     *
     * @param pValue The map object which will contain the value required to
     * uniquely identify the primary key.
     */
    public RMCClassPrimaryKeyImpl(HashMap pValue)
    {
        // pValue must not be null. Missing entries leave the matching field null. Values must be
        // String, or Vector for the contact array, or the casts throw ClassCastException.
        super(pValue);
        mClassName = (String) pValue.get(KEY_CLASS_NAME);
        mSessionScope = (String) pValue.get(KEY_SESSION_SCOPE);
        // The vector is the same object held in pValue. Changes made through either reference show
        // in both.
        mContactArray = (Vector) pValue.get(KEY_CONTACT_ARRAY);
        mPeerDomainName = (String) pValue.get(KEY_PEER_DOMAIN_NAME);
    }

    /**
     * Accessor for <tt>class name</tt>.
     *
     * @return The <tt>class name</tt> field value stored in this primary key.
     */
    public String getClassName()
    {
        return mClassName;
    }

    /**
     * Accessor for <tt>session scope</tt>.
     *
     * @return The <tt>session scope</tt> field value stored in this primary key.
     */
    public String getSessionScope()
    {
        return mSessionScope;
    }

    /**
     * Accessor for <tt>contact vector</tt>.
     *
     * @return The <tt>contact vector</tt> field value stored in this primary key.
     */
    public Vector getContactArray()
    {
        return mContactArray;
    }

    /**
     * Accessor for <tt>Peer Domain Name</tt>.
     *
     * @return The <tt>Peer Domain Name</tt> field value stored in this primary key.
     */
    public String getPeerDomainName()
    {
        return mPeerDomainName;
    }

    /**
     * Generates the string form representing this object.
     * @return The string representation of this primary key.
     */
    public String toString()
    {
        String output = null;
        // Starts with two newlines, then one labelled line per field. Null fields are passed to
        // the bundle unchanged.
        output = "\n\n" + RMCBundle.getCLASS_NAME( new Object[]{ mClassName } ) + "\n";
        output += RMCBundle.getSESSION_SCOPE( new Object[]{ mSessionScope } ) + "\n";
        output += RMCBundle.getCONTACT_ARRAY( new Object[]{ mContactArray } ) + "\n";
        output += RMCBundle.getPEER_DOMAIN_NAME( new Object[]{ mPeerDomainName } ) + "\n";
        return output;
    }

    // Class name
    protected String mClassName = null;

    // Session Scope
    protected String mSessionScope = null;

    // Contact Array
    protected Vector mContactArray = null;

    // Peer Domain Name
    protected String mPeerDomainName = null;

    // The following constants define the names of the appropriate obejct references.

    /**
     * This constant defines the name of the object reference to the <tt>class name</tt>.
     */
    public static final String KEY_CLASS_NAME = "className";

    /**
     * This constant defines the name of the object reference to the <tt>Session scope value</tt>.
     */
    public static final String KEY_SESSION_SCOPE = "sessionScope";

    /**
     * This constant defines the name of the object reference to the <tt>Contact Array value</tt>.
     */
    public static final String KEY_CONTACT_ARRAY = "contactArray";

    /**
     * This constant defines the name of the object reference to the <tt>Peer Domain Name value</tt>.
     */
    public static final String KEY_PEER_DOMAIN_NAME = "peerDomain";
}
