/*
 * Checked exception that carries only a message string.
 */
package com.ibm.esshmc.target;

public class NoTargetException extends Exception {

	public NoTargetException(String message) {
		super(message);
	}
}
