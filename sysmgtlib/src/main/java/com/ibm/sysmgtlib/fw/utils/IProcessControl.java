package com.ibm.sysmgtlib.fw.utils;

/**
 * This interface provides an external handle on a locally executing process.
 * Notably, though the local process can supply local input to the process via
 * standard in, this external interface provide ways for remote entities to
 * perform the same function.
 */
public interface IProcessControl
{

	/**
	 * Cause the process to stop. This method is safe to call from multiple
	 * threads in a process.
	 */
	public void stopProcess();
	
	/**
	 * Simulate typing into the standard input of the process.
	 * @param input				the text data to send to the process. No newline is 
	 *	appended - refer to the process to determine if a newline is needed.
	 */
	public void sendInput(String input);

}
