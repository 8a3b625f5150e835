/*
 * Pairs a service-call message with an optional nested exception and an integer reason code, kept
 * in its own field rather than the standard cause; toString joins all three.
 */
package com.ibm.sysmgtlib.fw.base;

/**
 * Exceptions thrown by ISvlResourceManagerService API calls
 */
public class SvlServiceException extends Exception
{
	/**
	 * Reason codes run from -2 to -9, one per failure kind; the unset default is -1.
	 */
	public static final int EXCEPTION_NOT_FOUND          	= -2;
	public static final int EXCEPTION_INVALID_ARGUMENT      = -3;
	public static final int EXCEPTION_INVALID_ATTRIBUTE     = -4;
	public static final int EXCEPTION_IMMUTABLE_ATTRIBUTE	= -5;
	public static final int EXCEPTION_MODIFY              	= -6;
	public static final int EXCEPTION_CREATE              	= -7;
	public static final int EXCEPTION_DELETE              	= -8;
	public static final int EXCEPTION_UNSUPPORTED_CONTEXT	= -9;
	
	private Exception mNestedException;
		    
	public SvlServiceException(String pMessage, Exception pExcept)
	{
		super(pMessage);		
		mNestedException = pExcept;
	}

	public SvlServiceException(String pMessage)
	{
	    this(pMessage, null);
	}
	
	/**
	 * The delegated constructor leaves mReason at -1; the assignment after it replaces that value.
	 */
	public SvlServiceException(String pMessage, Exception pExcept, int pReason)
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
	
	public void setReason(int newReason)
	{
	    mReason = newReason;
	}
	
	public String toString()
	{
	    String output = super.toString() + '\n';
	    
	    output += "Reason code: " + mReason + '\n';
	    
	    // The nested exception's text follows with no newline added after it, so the output ends
	    // however that text ends.
	    if (mNestedException != null)
	    {
	        output += mNestedException.toString();
	    }
	    
		return output;
	}
	
    private int mReason = -1;
}
