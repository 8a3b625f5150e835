package com.ibm.sysmgtlib.fw.utils;

/**
 * Like a progress listener, the Process Listener allows a client interface
 * to receive notification from a process generation object (like ProcessRunner).
 */
public interface IProcessListener
{
	/**
	 * Track output to standard out of the process
	 * @param pOutputLine		full line of data from standard out. Output is
	 *  always terminated by a newline character (standard out content that isn't
	 *  terminated by a newline will be processed by the time the process finishes).
	 */
	public void handleProcessStdout(String pOutputLine);
	
	/**
	 * Track output to standard error of the process
	 * @param pOutputLine		full line of data from standard error. Output is
	 *  always terminated by a newline character (standard error content that isn't
	 *  terminated by a newline will be processed by the time the process finishes).
	 */
	public void handleProcessStderr(String pOutputLine);

	/**
	 * Track commands executed by the process
	 * @param pCommand			the string that was executed as part of creating
	 * 							the process object.
	 */
	public void handleProcessCommand(String pCommand);

	/**
	 * Process has finished
	 * @param pExitCode			exit code of the external process.
	 */
	public void handleProcessExit(int pExitCode);	

}
