package com.ibm.esshmc.sfw.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;

/**
 * A ServiceableElementException subtype, so callers that catch the base type also catch this one.
 */
public class ManualInterventionTestException extends ServiceableElementException
{

	/**
	 * Constructor for ManualInterventionTestException.
	 */
	public ManualInterventionTestException() {
		// The no-argument form uses the class name as its message.
		super("ManualInterventionTestException");
	}

	/**
	 * Constructor for ManualInterventionTestException.
	 * @param message
	 */
	public ManualInterventionTestException(String message) {
		super(message);
	}

	/**
	 * Constructor for ManualInterventionTestException.
	 * @param e
	 */
	public ManualInterventionTestException(Throwable e) {
		super(e);
	}

}
