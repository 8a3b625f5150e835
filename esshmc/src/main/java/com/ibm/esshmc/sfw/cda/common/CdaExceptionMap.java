package com.ibm.esshmc.sfw.cda.common;

import java.util.HashMap;
import java.util.Map;

/** 
 * <strong>Class Name:</strong> CdaExceptionMap<br>    
 *  
 * <hr>                                         
 *  
 * <p><strong>Description:</strong><br>
 * This class provides additional support to CdaException for the Map field (a HashMap) used by
 * the Validation Processor in CDA.  This supplies a way to handle the data stored in the ErrorMap.
 * 
 * The following constructors and methods are supported.<br>
 * <p>CdaExceptionMap()<br>
 * -- Create a basic CdaExceptionMap with an empty Map.
 * CdaExceptionMap(String detailMessage)<br>
 * -- Create a basic CdaExceptionMap with an empty Map and a detail message.
 * CdaExceptionMap(Throwable cause)<br>
 * -- Indicates that a cause exception was caught and provides a valid code path.
 * CdaExceptionMap(Map errorMap)<br>
 * -- Create a basic CdaExceptionMap with the supplied Map.
 * CdaExceptionMap(String detailMessage, Map errorMap)<br>
 * -- Create a basic CdaExceptionMap with the supplied Map and a detail message.
 * CdaExceptionMap(byte[] byteSrc)<br>
 * -- Creates a basic CdaExceptionMap with the given byte[] representation for the SRC and no detail message.
 * CdaExceptionMap(String detailMessage, byte[] byteSrc)<br>
 * -- Creates a basic CdaExceptionMap with the given byte[] representation for the SRC and a detail message.
 * 
 * <p>The constructors and methods below are described in their header block. The following is a summary:
 * getErrorMap()<br>
 * -- gets the full Map from this Exception.
 * getErrorMapValue()<br>
 * -- gets a selected value from the Map in this Exception.
 * setErrorMapValue()<br>
 * -- sets a selected value in the Map for this Exception.
 *
 ************************************************************************************/
public class CdaExceptionMap extends CdaException
{
	/** Resource Being Updated (when this error occurred) key.  The name of the resource being updated at this time. */
	public static String RESOURCE_BEING_UPDATED = "RESOURCE_BEING_UPDATED";
	/** Location Code (normally the FRU) key for the failing hardware (or resource). */
	public static String LOCATION_CODE = "LOCATION_CODE";
	/** Effector Name key.  The name of the Effector where this error occurred. */
	public static String EFFECTOR_NAME = "EFFECTOR_NAME";
	/** Failing command key.  The command string for the command that failed. */
	public static String FAILING_COMMAND = "FAILING_COMMAND";
	/** Return Code key.  The return code for the failing command. */
	public static String RETURN_CODE = "RETURN_CODE";

	/** Diagnostic storage for the error Map used.  A Map containing data associated with this error.  */
	protected Map errorDataMap;
				
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaExceptionMap with a default SRC value of 'BE 9C FFFF' and
	 * no detail message describing the error.  Generally, this is incomplete information and should be fixed up or an additional exception should be created.
	 *
	 ************************************************************************************/
	public CdaExceptionMap ()
	{ 
		super(); 
		errorDataMap = new java.util.HashMap();
	}
	
							
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaExceptionMap with a default SRC value of 'BE 9C FFFF' and
	 * a detail message describing the error.
	 * @param detailMessage  :  The detail message
	 *
	 ************************************************************************************/
	public CdaExceptionMap (String detailMessage)
	{ 
		super(detailMessage); 
		errorDataMap = new java.util.HashMap();
	}
	
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>    
	 * Public Constructor.  Indicates that a cause exception was caught and provides a valid code path.<br>            
	 * 
	 * Creates a basic CdaExceptionMap with a default SRC value of 'BE 9C FFFF' and
	 * no detail message describing the error.  Generally, this is incomplete information and should be fixed up or an additional exception should be created.
	 * @param cause  :  The Throwable that caused this exception.
	 *
	 ************************************************************************************/
	public CdaExceptionMap (Throwable cause)
	{ 
		super(cause); 
		errorDataMap = new java.util.HashMap();
	}
	
					
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaExceptionMap with the supplied Map.  Still retains
	 * the default SRC and no detailed String.
	 *
	 ************************************************************************************/
	public CdaExceptionMap (Map errorMap)
	{ 
		errorDataMap = errorMap;
	}

	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaExceptionMap with the supplied Map and detailed description String.  Still retains
	 * the default SRC.
	 *
	 ************************************************************************************/
	public CdaExceptionMap (String detailMessage, Map errorMap)
	{ 
		super(detailMessage); 
		errorDataMap = errorMap;
	}

	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaExceptionMap with the given byte[] representation for the SRC and no detail
	 * message describing the error.
	 * @param byteSrc :  The byte[] source code info to use in the exception.
	 *
	 ************************************************************************************/
	public CdaExceptionMap (byte[] byteSrc)
	{ 
		super(byteSrc);  // Creates the CdaException.
		errorDataMap = new java.util.HashMap();
	}
	
							
	/*************************************************************************************
	 * <strong>Method Name:</strong> CdaExceptionMap()
	 * <br>                
	 * Public Constructor.  Creates a basic CdaExceptionMap with the given byte[] representation for the SRC and a detail
	 * message describing the error.
	 * @param detailMessage  :  The detail message
	 * @param byteSrc :  The byte[] source code info to use in the exception.
	 *
	 ************************************************************************************/
	public CdaExceptionMap (String detailMessage, byte[] byteSrc)
	{ 
		super(detailMessage, byteSrc);  // Create the CdaException
		errorDataMap = new java.util.HashMap();
	}
	
	
/*-----------------------------------------------------------------------------------------------------------------*/
/* The code below is to provide access to the Map data													           */
/*-----------------------------------------------------------------------------------------------------------------*/

	/*************************************************************************************
	 * <strong>Method Name:</strong> getErrorMap()
	 * <br>                
	 * Returns the Map for this instance of the CdaExceptionMap class.
	 *
	 * @return Map    : The Map associated with this exception.
	 *
	 ************************************************************************************/
	public Map getErrorMap()
	{
		return errorDataMap;
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> getErrorMapValue()
	 * <br>                
	 * Returns a value from the Map for this instance of the CdaExceptionMap class.<br>
	 * 
	 * Keys such as RESOURCE_BEING_UPDATED, LOCATION_CODE, EFFECTOR_NAME, FAILING_COMMAND and
	 * RETURN_CODE can be used to get specified data (some require typecasting on output).
	 * 
	 * @param key Object    : The key used to return value from Map.
	 *
	 * @return Object    : The Map value associated with this key.
	 *
	 ************************************************************************************/
	public Object getErrorMapValue (Object key)
	{
		return errorDataMap.get(key);
	}
	
	/*************************************************************************************
	 * <strong>Method Name:</strong> setErrorMapValue()
	 * <br>                
	 * Sets a value in the Map for this instance of the CdaExceptionMap class.<br>
	 * 
	 * @param key Object    : The key the value is stored under in the Map.
	 * @param value Object    : The value to be held in associated with this key.
	 *
	 ************************************************************************************/
	public void setErrorMapValue (Object key, Object value)
	{
		errorDataMap.put(key, value);
	}

}
