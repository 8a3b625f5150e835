package com.ibm.esshmc.sfw.cda.common;

import com.ibm.hwmca.fw.service.statetransition.EffectorException;

/** 
 * <strong>Class Name:</strong> CdaException<br>    
 *  
 * <hr>                                         
 *  
 * <p><strong>Description:</strong><br>
 * This class provides a generic Exception class for use in CDA, a subclass of EffectorException.
 * 
 * The following constructors and methods are supported.<br>
 * <p>CdaException()<br>
 * -- Create a basic CdaException with default values for source code and no detail message.
 * CdaException(String detailMessage)<br>
 * -- Create a basic CdaException with default values for source code and a detail message.
 * CdaException(Throwable cause)<br>
 * -- Indicates that a cause exception was caught and provides a valid code path.
 * CdaException(byte[] byteSrc)<br>
 * -- Create a basic CdaException with the given byte[] source code and no detail message.
 * CdaException(String detailMessage, byte[] byteSrc)<br>
 * -- Create a basic CdaException with the given byte[] source code and a detail message.
 * CdaException(String packageNibble, String effectorNibble, boolean concurrent, boolean maskable, String specifics)<br>
 * -- Create a basic CdaException with specific values for source code without a detail message.
 * CdaException(String detailMessage, String packageNibble, String effectorNibble, boolean concurrent, boolean maskable, String specifics)<br>
 * -- Create a basic CdaException with specific values for source code and a detail message
 * CdaException(Throwable cause, String packageNibble, String effectorNibble, boolean concurrent, boolean maskable, String specifics)<br>
 * -- Indicates that a cause exception was caught and provides a valid code path with additional data
 * 
 * <p>The constructors and methods below are described in their header block. The following is a summary:
 * setSrc()<br>
 * -- used to set the source code for the exception.
 * setSrcMaskable()<br>
 * -- sets the Maskable field in the exception.
 * isSrcMaskable()<br>
 * -- returns the Maskable value from the exception.
 * setSrcEffector()<br>
 * -- sets the Effector field in the exception.
 * setSrcPackage()<br>
 * -- sets the Package field in the exception.
 * setSrcConcurrent()<br>
 * -- sets the Concurrent field in the exception.
 * setSrcSpecifics()<br>
 * -- sets the Specifics field in the exception.
 * getSrcByte()<br>
 * -- Returns the Cda source code as a byte[].
 * getSrcString()<br>
 * -- Returns the Cda source code as a String.
 * getSrcPackageNibble()<br>
 * -- Returns the PackageNibble string from the Cda source code.
 * getSrcEffectorNibble()<br>
 * -- Returns the EffectorNibble string from the Cda source code.
 * getSrcSpecNibble()<br>
 * -- Returns the SpecificNibble string from the Cda source code.
 * rethrowException()<br>
 * -- static utility method that rethrows an exception as a CdaException.<p>
 * 
 * <p>The SRC itself is held and built by the CdaProblem class.
 *
 ************************************************************************************/
public class CdaException extends EffectorException
{
	private static final String TRACE_MASKT = "ECDACEXT";
	private static final String TRACE_MASKF = "ECDACEXF";
	private static final String TRACE_MASKD = "ECDACEXD";
	
	public static final String CN = "CdaException";
	public static final String MN = "Constructor";
	
	/** Exception Eye Catcher constant.  Used when initially creating the exception  */
	public static final String EXCEPTION_EYE_CATCHER1 =
					"\no\n" +
					" \\_/\\o\n" +
					"( Oo)                    \\|/\n" +
					"(_=-)  .===O-  ~~Z~A~P~~ -O-\n" +
					"/   \\_/U'                /|\\\n" +
					"||  |_/\n" +
					"\\\\  |\n" +
					"{K ||\n" +
					" | PP\n" +
					" | ||\n" +
					" (__\\\\\n";
	/** Exception Eye Catcher constant.  Used when initially creating the exception for output  */
	public static final String EXCEPTION_EYE_CATCHER2 =
					"@@@@@@@@@@ CdaException Created @@@@@@@@@@";
					
	/** SRC code for this Exception. */
	protected CdaProblem.Src srcCode;
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaException with a default SRC value of 'BE 9C FFFF' and
	 * no detail message describing the error.  Generally, this is incomplete information and should be fixed up or an additional exception should be created.
	 *
	 ************************************************************************************/
	public CdaException ()
	{ 
		super(); 
		/** Creates default SRC with code BE9CFFFF */
		srcCode = new CdaProblem.Src("BE9CFFFF");
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
							
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaException with a default SRC value of 'BE 9C FFFF' and
	 * a detail message describing the error.
	 * @param detailMessage  :  The detail message
	 *
	 ************************************************************************************/
	public CdaException (String detailMessage)
	{ 
		super(detailMessage); 
		/** Creates default SRC with code BE9CFFFF */
		srcCode = new CdaProblem.Src("BE9CFFFF");
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>    
	 * Public Constructor.  Indicates that a cause exception was caught and provides a valid code path.<br>            
	 * 
	 * Creates a basic CdaException with a default SRC value of 'BE 9C FFFF' and
	 * no detail message describing the error.  Generally, this is incomplete information and should be fixed up or an additional exception should be created.
	 * @param cause  :  The Throwable that caused this exception.
	 *
	 ************************************************************************************/
	public CdaException (Throwable cause)
	{ 
		super(cause); 
		/** Creates default SRC with code BE9CFFFF */
		srcCode = new CdaProblem.Src("BE9CFFFF");
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
							
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaException with the given byte[] representation for the SRC and no detail
	 * message describing the error.  It is recommended that some value be provided with this exception (ie, Detail Message), but not required.
	 * @param byteSrc :  The byte[] source code info to use in the exception.
	 *
	 ************************************************************************************/
	public CdaException (byte[] byteSrc)
	{ 
		srcCode = new CdaProblem.Src(byteSrc);
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
							
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaException with the given byte[] representation for the SRC and a detail
	 * message describing the error.
	 * @param detailMessage  :  The detail message
	 * @param byteSrc :  The byte[] source code info to use in the exception.
	 *
	 ************************************************************************************/
	public CdaException (String detailMessage, byte[] byteSrc)
	{ 
		super(detailMessage); 
		srcCode = new CdaProblem.Src(byteSrc);
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaException with the values for the SRC and no detail
	 * message describing the error.  It is recommended that some value be provided with this exception (ie, Detail Message), but not required.
	 * @param packageNibble  :  The String that represents the Package of the failing module.
	 * @param effectorNibble  :  The String representing one of the defined effectors (or other routines) in this Package.
	 * @param isConcurrent  :  A boolean value indicating if this SRC is for concurrent maintenance.
	 * @param isMaskable  :  A boolean value indicating if this SRC is maskable.
	 * @param specificNibble  :  The string normally used for additional specific values about the failure.
	 *
	 ************************************************************************************/
	public CdaException (String packageNibble, String effectorNibble, boolean isConcurrent, boolean isMaskable, String specificNibble)
	{ 
	
		srcCode = new CdaProblem.Src(CdaProblem.generateByteCdaSrc(packageNibble, effectorNibble, isConcurrent, isMaskable, specificNibble));
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
							
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaException with the values for the SRC and a detail
	 * message describing the error.
	 * @param detailMessage  :  The detail message
	 * @param packageNibble  :  The String that represents the Package of the failing module.
	 * @param effectorNibble  :  The String representing one of the defined effectors (or other routines) in this Package.
	 * @param isConcurrent  :  A boolean value indicating if this SRC is for concurrent maintenance.
	 * @param isMaskable  :  A boolean value indicating if this SRC is maskable.
	 * @param specificNibble  :  The string normally used for additional specific values about the failure.
	 *
	 ************************************************************************************/
	 public CdaException (String detailMessage, String packageNibble, String effectorNibble, boolean isConcurrent, boolean isMaskable, String specificNibble)
	{ 
		super(detailMessage); 
		
		srcCode = new CdaProblem.Src(CdaProblem.generateByteCdaSrc(packageNibble, effectorNibble, isConcurrent, isMaskable, specificNibble));
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaException()
	 * <br>                
	 * Public Constructor.  Indicates that a cause exception was caught and provides a valid code path.<br>            
	 * 
	 * Creates a basic CdaException with the values for the SRC and no detail
	 * message describing the error.  It is recommended that some value be provided with this exception (ie, Detail Message), but not required.
	 * @param cause  :  The Throwable that caused this exception.
	 * @param packageNibble  :  The String that represents the Package of the failing module.
	 * @param effectorNibble  :  The String representing one of the defined effectors (or other routines) in this Package.
	 * @param isConcurrent  :  A boolean value indicating if this SRC is for concurrent maintenance.
	 * @param isMaskable  :  A boolean value indicating if this SRC is maskable.
	 * @param specificNibble  :  The string normally used for additional specific values about the failure.
	 *
	 ************************************************************************************/
	public CdaException (Throwable cause, String packageNibble, String effectorNibble, boolean isConcurrent, boolean isMaskable, String specificNibble)
	{ 
		super(cause); 
		
		srcCode = new CdaProblem.Src(CdaProblem.generateByteCdaSrc(packageNibble, effectorNibble, isConcurrent, isMaskable, specificNibble));
		CdaTrace.entry(TRACE_MASKT, CN, MN, EXCEPTION_EYE_CATCHER1 + EXCEPTION_EYE_CATCHER2);
	}
	
/*-----------------------------------------------------------------------------------------------------------------*/
/* The code below is to provide access to the SRC data													   */
/*-----------------------------------------------------------------------------------------------------------------*/


	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrc()
	 * <br>                
	 * Sets the SRC of this CdaException from the given String representation.
	 * @param hexSrcCode  :  String representation of the SRC to use.
	 *
	 ************************************************************************************/
	public void setSrc(String hexSrcCode)
	{ 
		srcCode.setSrc(hexSrcCode); 
		
	}
	
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrc()
	 * <br>                
	 * Sets the SRC of this CdaException from the given byte[] representation.
	 * @param byteSrc :  The byte[] source code info to use in the exception.
	 *
	 ************************************************************************************/
	public void setSrc(byte[] byteSrc)
	{ 
		srcCode.setSrc(byteSrc); 
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrcPackage()
	 * <br>                
	 * Sets the Package Nibble in this instance of the CdaException class.
	 * @param packageNibble String   :  The package nibble to be used.
	 *
	 ************************************************************************************/
	public void setSrcPackage(String packageNibble)
	{ 
		srcCode.setPackageNibble(packageNibble); 
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrcEffector()
	 * <br>                
	 * Sets the Effector Routine Nibble in this instance of the CdaException class.
	 * @param effectorNibble String   :  The Effector Routine nibble to be used.
	 *
	 ************************************************************************************/
	public void setSrcEffector(String effectorNibble)
	{ 
		srcCode.setEffectorNibble(effectorNibble); 
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrcConcurrent()
	 * <br>                
	 * Sets the Concurrent Nibble in this instance of the CdaException class.
	 * @param isConcurrent  :  A boolean value indicating if this SRC is for concurrent maintenance.
	 *
	 ************************************************************************************/
	public void setSrcConcurrent(boolean isConcurrent)
	{ 
		srcCode.setConcurrentNibble(isConcurrent); 
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrcMaskable()
	 * <br>                
	 * Sets the Maskable Nibble in this instance of the CdaException class.
	 * @param isMaskable  :  A boolean value indicating if this SRC is maskable.
	 *
	 ************************************************************************************/
	public void setSrcMaskable (boolean isMaskable)
	{
		srcCode.setMaskableNibble(isMaskable);
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> isSrcMaskable()
	 * <br>                
	 * Retrieves the value of the Maskable field in the Src structure from this exception.
	 * @return boolean   :  true if the SRC is maskable
	 *
	 ************************************************************************************/
	public boolean isSrcMaskable()
	{
		return srcCode.isSrcMaskable();
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setSrcSpecifics()
	 * <br>                
	 * Sets the Specific Nibbles in this instance of the CdaException class.
	 * @param specifics  :  A String representing the hex nibbles to set as the specifics for the SRC
	 *
	 ************************************************************************************/
	public void setSrcSpecifics(String specifics)
	{ 
		srcCode.setSpecificNibbles(specifics); 
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> getSrcByte()
	 * <br>                
	 * Returns the SRC value for this instance of the CdaException class as a byte[].
	 *
	 * @return byte[]   :  The byte[] representing the SRC
	 *
	 ************************************************************************************/
	public byte[] getSrcByte()
	{ 
		return srcCode.getByteSrcValue();
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> getSrcString()
	 * <br>                
	 * Returns the SRC value for this instance of the CdaException class as a hex String.
	 *
	 * @return String   :  The String representing the SRC
	 *
	 ************************************************************************************/
	public String getSrcString()
	{ 
		return srcCode.getSrcValue();
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> getSrcPackageNibble()
	 * <br>                
	 * Returns the Package Nibble for this instance of the CdaException class as a hex String.
	 *
	 * @return String   :  The String representing the Package Nibble
	 *
	 ************************************************************************************/
	public String getSrcPackageNibble()
	{ 
		return srcCode.getPackageNibble();
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> getSrcEffectorNibble()
	 * <br>                
	 * Returns the Effector Nibble for this instance of the CdaException class as a hex String.
	 *
	 * @return String   :  The String representing the Effector Nibble
	 *
	 ************************************************************************************/
	public String getSrcEffectorNibble()
	{ 
		return srcCode.getEffectorNibble();
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> getSrcSpecNibble()
	 * <br>                
	 * Returns the Specifics Nibble for this instance of the CdaException class as a hex String.
	 *
	 * @return String   :  The String representing the Specifics Nibble
	 *
	 ************************************************************************************/
	public String getSrcSpecNibble()
	{ 
		return srcCode.getSpecificNibbles();
	}
	
	
/*-----------------------------------------------------------------------------------------------------------------*/
/* Utility methods below                                                   										   */
/*-----------------------------------------------------------------------------------------------------------------*/

	public static void rethrowException(Exception e)
		throws CdaException
	{
		CdaException newException;
		if (e instanceof CdaException)
			{
				newException = (CdaException)e;
			}
		else
			{
				newException = new CdaException(e);
			}
		throw newException;
	}



	public static void rethrowException(Exception e, String packageNibble, String effectorNibble, boolean isConcurrent, boolean isMaskable, String additionalDebug)
		throws CdaException
	{
		CdaException newException;
		if (e instanceof CdaException)
			{
				newException = (CdaException)e;
				newException.setSrcPackage(packageNibble);
				newException.setSrcEffector(effectorNibble);
				newException.setSrcConcurrent(isConcurrent);
				newException.setSrcMaskable(isMaskable);
				newException.setSrcSpecifics(additionalDebug);
			}
		else
			{
				newException = new CdaException(e, packageNibble, effectorNibble, isConcurrent, isMaskable, additionalDebug);
			}
		throw newException;
	}
	
	public static void rethrowException(Exception e, String packageNibble, String effectorNibble, boolean isConcurrent, String additionalDebug)
		throws CdaException
	{
		CdaException newException;
		if (e instanceof CdaException)
			{
				newException = (CdaException)e;
				newException.setSrcPackage(packageNibble);
				newException.setSrcEffector(effectorNibble);
				newException.setSrcConcurrent(isConcurrent);
				newException.setSrcSpecifics(additionalDebug);
			}
		else
			{
				newException = new CdaException(e, packageNibble, effectorNibble, isConcurrent, false, additionalDebug);
			}
		throw newException;
	}
	
	public static void rethrowExceptionMaskable(Exception e, String packageNibble, String effectorNibble, boolean isConcurrent, String additionalDebug)
		throws CdaException
	{
		CdaException newException;
		if (e instanceof CdaException)
			{
				newException = (CdaException)e;
				newException.setSrcPackage(packageNibble);
				newException.setSrcEffector(effectorNibble);
				newException.setSrcConcurrent(isConcurrent);
				newException.setSrcMaskable(true);
				newException.setSrcSpecifics(additionalDebug);
			}
		else
			{
				newException = new CdaException(e, packageNibble, effectorNibble, isConcurrent, true, additionalDebug);
			}
		throw newException;
	}

}
