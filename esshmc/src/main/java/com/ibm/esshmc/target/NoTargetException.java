package com.ibm.esshmc.target;

/**
 * A checked exception that carries only a message.
 */
public class NoTargetException extends Exception {

	public NoTargetException(String arg0) {
		super(arg0);
	}
}
