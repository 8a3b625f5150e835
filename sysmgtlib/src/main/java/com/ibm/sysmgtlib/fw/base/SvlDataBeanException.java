/*
 * Pairs a message with an optional nested exception and an integer reason code; the reason stays
 * -1 unless the three-argument constructor or setReason changes it.
 */
package com.ibm.sysmgtlib.fw.base;

/**
 * Exceptions thrown by IResourceDataBean API calls
 */
public class SvlDataBeanException extends Exception
{
	/**
	 * Reason codes for the three-argument constructor or setReason; neither equals the -1 default.
	 */
	public static final int EXCEPTION_INVALID_ATTRIBUTE  = -2;
	public static final int EXCEPTION_INVALID_ARGUMENT 	 = -3;	
	
	private Exception mNestedException;
		    
	public SvlDataBeanException(String pMessage, Exception pExcept)
	{
		super(pMessage);		
		mNestedException = pExcept;
	}

	public SvlDataBeanException(String pMessage)
	{
	    this(pMessage, null);
	}
	
	public SvlDataBeanException(String pMessage, Exception pExcept, int pReason)
	{
	    this(pMessage, pExcept);
	    mReason = pReason;
	}	
	
	public void setNestedException(Exception pExcept)
	{
		mNestedException = pExcept;
	}

	public Exception getNestedException()
	{
		return mNestedException;
	}
	
	public int getReason()
	{
	    return mReason;
	}
	
	public void setReason(int pNewReason)
	{
	    mReason = pNewReason;
	}
	
	public String toString()
	{
	    // With reason -3 and no nested exception this yields the base text, a newline, "Reason
	    // code: -3" and a newline.
	    String output = super.toString() + '\n';
	    
	    output += "Reason code: " + mReason + '\n';
	    
	    if (mNestedException != null)
	    {
	        output += mNestedException.toString();
	    }

		return output;
	}
	
    private int mReason = -1;
}
