/*
 * Pairs an RMC error message with its numeric id; the constructor sets both protected fields and
 * no setters are provided, and toString formats the pair through the message bundle.
 */
package com.ibm.sysmgtlib.unix.rmc;

import java.io.Serializable;

/********************************************************************
 *
 *      Data class for the associating rmc errors in data beans
 *
 *******************************************************************/
public class RMCErrorInfo implements Serializable
{
    public RMCErrorInfo(String pErrorMessage, int pErrorId)
    {
        mErrorMessage = pErrorMessage;
        mErrorId = pErrorId;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    public int getErrorId()
    {
        return mErrorId;
    }

    public String toString()
    {
        // The id is boxed so the bundle receives it first and the message second.
        String err_info = RMCBundle.getRMC_ERROR_INFO(new Object[]{new Integer(mErrorId), mErrorMessage});
        return err_info;
    }

    protected String mErrorMessage;
    protected int mErrorId;
}
