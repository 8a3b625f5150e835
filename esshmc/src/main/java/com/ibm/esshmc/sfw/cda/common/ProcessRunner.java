package com.ibm.esshmc.sfw.cda.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs one external command and keeps its exit code and the text it wrote to stdout and stderr, so
 * callers can read them after run() returns.
 */
public class ProcessRunner
{
	// traces constants
	public static final String CN = ProcessRunner.class.getName();
	public static final String CALLER_ID = "ECDAOFA";
	public static final String TRACE_MASKT = CALLER_ID + "T";
	public static final String TRACE_MASKF = CALLER_ID + "F";
	public static final String TRACE_MASKD = CALLER_ID + "D";

	public final static String NEWLINE = "\n";
    
	public final static String WHITE_SPACE_REGEX = "[\\s]++";
    
	public final static String GENERIC_MOUNT_DIR_NAME = "mount";

	private String command;
	private int returnCode;
	private String input;
	private String error;
	private boolean trace;
	private boolean fullTrace;

	public ProcessRunner(String command)
	{
		String methodName = "Constructor()";
		CdaTrace.inout(TRACE_MASKT, CN, methodName, "Command: "
						+ command);

		this.command = command;
		this.returnCode = -1;
		this.input = null;
		this.error = null;
		this.fullTrace = true;
	}

	public ProcessRunner(String command, boolean trace)
	{
		this.trace = trace;

		String methodName = "Constructor()";
        
		if(trace)
			CdaTrace.inout(TRACE_MASKT, CN, methodName, "Command: "
							+ command + " Trace: " + trace);
		else
			CdaTrace.inout(TRACE_MASKT, CN, methodName, "");

		this.command = command;

		this.returnCode = -1;
		this.input = null;
		this.error = null;
		this.fullTrace = true;
	}

	public ProcessRunner(String command, boolean trace, boolean fullTrace)
	{
		this.trace = trace;
		this.fullTrace = fullTrace;

		String methodName = "Constructor()";
        
		if(trace && fullTrace)
			CdaTrace.inout(TRACE_MASKT, CN, methodName, "Command: "
							+ command + " Trace: " + trace);
		else if(fullTrace)
			CdaTrace.inout(TRACE_MASKT, CN, methodName, "");

		this.command = command;

		this.returnCode = -1;
		this.input = null;
		this.error = null;
	}

	public int run()
		throws Exception
	{
		String methodName = "run()";
		if(trace && fullTrace)
			CdaTrace.begin(TRACE_MASKT, CN, methodName,
						   "Running Command: "+ command);
		else if(fullTrace)
			CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		// Results are cleared first so a runner reused after a failed run never returns stale
		// output from the previous command.
		returnCode = -1;
		input = null;
		error = null;
		Process exec = null;

		try
		{
			// The command string is split on whitespace by Runtime.exec, not by a shell, so paths
			// with spaces or shell syntax such as pipes are not handled.
			exec = Runtime.getRuntime().exec(command);
			// stderr is drained on a separate thread while stdout is read, and the process is
			// waited on only after both streams reach their end.
			final StringBuffer errorBuffer = new StringBuffer();
			errorBuffer.append("");
			final BufferedReader errReader = new BufferedReader(
				new InputStreamReader(exec.getErrorStream()));
			final IOException[] errFailure = new IOException[1];
			Thread errThread = new Thread()
			{
				public void run()
				{
					try
					{
						String line;
						while((line = errReader.readLine()) != null)
						{
							errorBuffer.append(line + NEWLINE);
						}
					}
					catch(IOException e)
					{
						errFailure[0] = e;
					}
				}
			};
			errThread.start();

			StringBuffer inputBuffer = new StringBuffer();
			inputBuffer.append("");
			BufferedReader inReader = new BufferedReader(
                                                         new InputStreamReader(exec.getInputStream()));
            
			// Lines are read until the end of the stream.
			String line;
			while((line = inReader.readLine()) != null)
			{
				// Each line gets a newline appended, including the last, so two lines "a" and "b"
				// become "a\nb\n".
				inputBuffer.append(line + NEWLINE);
			}
			// When the process wrote nothing, input is the empty string, not null.
			input = inputBuffer.toString();

			errThread.join();
            
			if(errFailure[0] != null)
			{
				throw errFailure[0];
			}
			exec.waitFor();
			returnCode = exec.exitValue();
			error = errorBuffer.toString();

		}
		catch(Exception e)
		{
			if(fullTrace)
				CdaTrace.error(TRACE_MASKT, CN, methodName,
							   "Exception caught running process: ", e);
			if(fullTrace)
				CdaTrace.exit(TRACE_MASKT, CN, methodName,
							  "Throwing Exception-> "+ e.getMessage());
			// The exception is rethrown after tracing, so returnCode stays -1 and input and error
			// stay null for a failed start.
			throw e;
		}
		finally
		{
			if(exec != null)
			{
				exec.getInputStream().close();
				exec.getErrorStream().close();
				exec.getOutputStream().close();
			}
		}
        
		if(fullTrace)
			CdaTrace.exit(TRACE_MASKT, CN, methodName,
						  "ReturnCode: "+ returnCode);
        
		return returnCode;
	}
    
	public int getReturnCode()
	{
		String methodName = "getReturnCode()";
		// Accessors trace only when fullTrace is set, matching the constructors and run().
		if(fullTrace)
			CdaTrace.inout(TRACE_MASKT, CN, methodName,
						   "ReturnCode: "+ returnCode);

		return returnCode;
	}
    
	public String getInput()
	{
		String methodName = "getInput()";
		if(fullTrace)
			CdaTrace.inout(TRACE_MASKT, CN, methodName,
						   "Input: "+ input);

		return input;
	}

	public String getError()
	{
		String methodName = "getError()";
		if(fullTrace)
			CdaTrace.inout(TRACE_MASKT, CN, methodName,
						   "Error: "+ error);

		return error;
	}

	/**
	 * Creates the mount location if it does not exist and returns a
	 * ProcessRunner for the command that mounts the given image on that
	 * location. The command is not run here.
	 *
	 * @param imageAndPath the path of the image to be mounted
	 * @param location the filesystem path to mount the image on
	 *
	 * @return a <code>ProcessRunner</code>
	 */
	public static ProcessRunner mountImage(String imageAndPath, String location)
	{
		String methodName = "mountImage()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,
					   "File: " + imageAndPath +
					   " Location: " + location);
		// create the mount dir
		File mountLocation = new File(location);
		if(!mountLocation.exists())
		{
			mountLocation.mkdirs();
		}
		// Arguments are joined with single spaces, so an image path or location containing a space
		// is split into separate arguments.
		ProcessRunner pr = new ProcessRunner(CdaSD.IMAGE_MOUNT_COMMAND + " " +
											 imageAndPath + " " + location);
        
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

		return pr;
	}

	/**
	 * Returns a ProcessRunner for the command that unmounts the given
	 * filesystem path. The command is not run here.
	 *
	 * @param location the <code>String</code>
	 * containing the filesystem path to be unmounted
	 *
	 * @return a <code>ProcessRunner</code>
	 */
	public static ProcessRunner unmountImage(String location)
	{
		String methodName = "unmountImage()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,
					   "Location: " + location);
        
		ProcessRunner pr = new ProcessRunner(CdaSD.IMAGE_UNMOUNT_COMMAND +
											 " " + location);
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

		return pr;
	}

	/**
	 * Returns a String obtained by executing the command to find the md5sum of
	 * the given file.
	 *
	 * @param imageAndPath the <code>String</code>
	 * containing the path of the file to be checksummed
	 *
	 * @return a <code>String</code> containing the checksum
	 *
	 * @throws Exception if the command fails or does not return a
	 * 32 character checksum
	 */
	public static String getMD5Sum(String imageAndPath)
		throws Exception
	{
		String methodName = "getMD5Sum()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,
					   "File: " + imageAndPath);

		String checksum = null;

		ProcessRunner pr = new ProcessRunner("md5sum " + imageAndPath);
		if(pr.run() == 0)
		{
			// md5sum prints the hash followed by whitespace and the file name, so the first
			// whitespace-separated token is the hash.
			checksum = pr.getInput().split(WHITE_SPACE_REGEX)[0];

			// make sure that this is a valid checksum
			if(checksum.length() == 32)
			{
				CdaTrace.exit(TRACE_MASKT, CN, methodName,
							  "Result: " + checksum);
                
				return checksum;
			}
			else
			{
				CdaTrace.exit(TRACE_MASKT, CN, methodName,
							  "Throwing Exception-> " +
							  "Checksum does not have 32 chars: " +
							  checksum);
                
				throw new CdaException("Throwing Exception-> " +
									   "Checksum does not have 32 chars: " + checksum);
			}
		}
		else
		{
			String errorMsg = pr.getError();
			CdaTrace.exit(TRACE_MASKT, CN, methodName,
						  "Throwing Exception-> " +
						  "Unable to get checksum: " + errorMsg);
            
			throw new CdaException("Unable to get checksum: " + errorMsg);
		}        
	}


}
