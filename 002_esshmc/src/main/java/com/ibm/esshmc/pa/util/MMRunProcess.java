package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

	/**
	 * Class which runs external processes from mm programs
	 */
	public class MMRunProcess
	{
		// Trace constants
		private static final String
		TRACE_MASKT = "EPAUMRPT",
		TRACE_MASKF = "EPAUMRPF",
		TRACE_MASKD = "EPAUMRPD";

		// Member Variables
		private String command; // command to run
		/**
		 * Strings and parameters to run, one element per argument. Only read when command is null.
		 */
		private Vector commandArray; // commands & parms to run, each on a separate line
		private String stderr; // process stderr
		private String stdout; // process stdout
		private int returnCode; // process return code

		/**
		 * Class Constructor 
		 *
		 *@param command - command to run
		 */
		public MMRunProcess
		(String command)
		{
			// Log the input args
			if (Trace.LEVEL >= 3) { Trace.trace
					(TRACE_MASKD, "ctr MMRunProcess"); }

			// Initialize the object
			this.command = command;
			// Which constructor ran decides the run mode: a non-null command selects the
			// single-string form.
			commandArray = null;
			returnCode = -1;
			stdout = null;
			stderr = null;
		}
		/**
		 * Class Constructor 
		 *
		 *@param commandArray - command & parms to run, each on a separate line
		 */
		public MMRunProcess
		(Vector commandArray)
		{
			// Log the input args
			if (Trace.LEVEL >= 3) { Trace.trace
					(TRACE_MASKD, "ctr MMRunProcess"); }

			// Initialize the object
			this.command = null;
			this.commandArray = commandArray;
			returnCode = -1;
			stdout = null;
			stderr = null;
		}		
		/**
		 * Method to execute the command and collect its output
		 *
		 *@return - Process exit code
		 *
		 */
		public int run ()
		throws Exception
		{
			// Log entry
			if (Trace.LEVEL >= 3) { Trace.trace
					(TRACE_MASKD, "ctr MMRunProcess"); }

			// Run the command
			returnCode = -1;
			// Reset before each run, so a run that throws leaves the getters returning -1 and null
			// rather than results from an earlier run.
			stdout = null;
			stderr = null;
			
			try
			{
				Process p;			
				
				// Get the Process object
				if (command == null) // Run based on members of the commandArray 
				{
					// Sized from the whole Vector. Only String elements are copied in, trimmed of
					// surrounding whitespace.
					String[] cmdArr = new String[commandArray.size()];
					String cmd;
					int i = 0;
					Object obj;
					
					// Convert the Vector to a String Array
					Enumeration e = commandArray.elements();
					while (e.hasMoreElements())
					{
						obj = e.nextElement(); // Skip non-String elements
						if (obj instanceof java.lang.String)
						{
							cmd = (String) obj;
							cmd = cmd.trim();
							cmdArr[i] = cmd;
							i++;
						} 
					}
					// The array form passes each element to the process as one argument, so spaces
					// inside an element are not split.
					p = Runtime.getRuntime().exec(cmdArr); // Run the command
				}
				else
				{
					// The single-string form is split into arguments on whitespace by
					// Runtime.exec.
					p = Runtime.getRuntime().exec(command); // Run the command
				}	

				try
				{
					// stderr is read on its own thread while stdout is read here, so the
					// process never waits on a full pipe.
					InputStream pErr = p.getErrorStream();
					InputStreamReader isre =
					new InputStreamReader(pErr);
					final BufferedReader ber =
					new BufferedReader(isre);
					final StringBuffer errBuf = new StringBuffer();
					final Exception[] errEx = new Exception[1];
					Thread errThread = new Thread()
					{
						public void run()
						{
							try
							{
								String line;
								while ((line=ber.readLine()) != null)
								{
									errBuf.append(line).append("\n");
								}
							}
							catch (Exception ex)
							{
								errEx[0] = ex;
							}
						}
					};
					errThread.start();

					// Each line read gets "\n" appended, so a process with no output leaves "" here,
					// not null.
					stdout = ""; // Get stdout from process
					InputStream pIn = p.getInputStream();
					InputStreamReader isr =
					new InputStreamReader(pIn);
					BufferedReader br =
					new BufferedReader(isr);
					String str = new String();
					while ((str=br.readLine()) != null)
					{
						stdout = stdout+str+"\n";
					}

					errThread.join();
					if (errEx[0] != null)
					{
						throw errEx[0];
					}
					stderr = errBuf.toString(); // Get stderr from process

					// Blocks until the process ends, after its output has been read.
					p.waitFor();
					returnCode = p.exitValue();
				}
				finally
				{
					p.getOutputStream().close();
					p.getInputStream().close();
					p.getErrorStream().close();
				}
			}
			catch (Exception e)
			{
				if (Trace.LEVEL >= 3) { Trace.trace
						(TRACE_MASKD,
						"Exception caught running process: "+e.toString()); }
				if (Trace.LEVEL >= 3) { Trace.trace
						(TRACE_MASKD,
						"Throwing Exception-> "+e.getMessage()); }
				// Throw the exception
				throw e;
				
			}
			if (Trace.LEVEL >= 3) { Trace.trace
					(TRACE_MASKD, "ReturnCode: "+returnCode); }
			// Same value that getReturnCode reports afterwards.
			return returnCode;
		}
		/**
		 * Method to retrieve the process return code
		 *
		 *@return - Process return code
		 *
		 */
		public int getReturnCode ()
		{
			// Return the return code
			return returnCode;
		}
		/**
		 * Method to retrieve the process stdout
		 *
		 *@return - Process stdout
		 *
		 */
		public String getStdout ()
		{
			// Return the stdout
			return stdout;
		}
		/**
		 * Method to retrieve the process stderr
		 *
		 *@return - Process stderr
		 *
		 */
		public String getStderr ()
		{
			// Return the stderr
			return stderr;
		}		

	}
