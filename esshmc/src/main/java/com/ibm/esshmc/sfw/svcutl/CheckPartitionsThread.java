/*
 * Checks partition data for two managed systems on a background thread. run calls
 * verifyLargeFileTransfer, which converts each machtyp*serial value to machtyp_serial and runs
 * lspartition -c <system> -i for both. SFStateRetriever.validateLspartitionData then inspects each
 * successful output. The outputs, any stderr text and any failure message are gathered into one
 * text. A non-zero exit, a validation error or an exception gives state FAILED instead of PASSED.
 * The resulting Details, tagged with the caller's key, is left in the public details field for the
 * thread's creator to read after the thread ends.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.Details;

import java.util.StringTokenizer;

public class CheckPartitionsThread extends Thread {

	/**
	 * Trace masks passed to Trace.trace: the T mask tags entry, exit and command output, and the F
	 * mask tags the stack trace of a failure.
	 */
	public static final String TRACE_MASKT = "EHMCEOCT";
	public static final String TRACE_MASKF = "EHMCEOCF";
	public static final String TRACE_MASKD = "EHMCEOCD";
	
	public boolean TESTER =false;
	/**
	 * Verdict of the last run; it is null until run has set it, so a reader has to wait for the
	 * thread to end, for example with join.
	 */
	public Details details = null;
	
	/**
	 * Managed system MTMS values in machtyp*serial form as given to the constructor; key_ is
	 * copied unchanged into each Details built here.
	 */
	private String ms_mtms0_ = null;
	private String ms_mtms1_ = null;
	private String key_ = null;
	
	public CheckPartitionsThread (String ms_mtms0,
									String ms_mtms1,
									String key)
	{
		ms_mtms0_ = ms_mtms0;
		ms_mtms1_ = ms_mtms1;
		key_         = key;
	}
		
	public void run()
	{
		try {
			
			// The result is computed and stored while holding this thread object's monitor, so
			// code synchronizing on the same object sees either no result or the finished one.
			synchronized(this) {
				
				details = verifyLargeFileTransfer();
			}
		
		} catch (Exception e) {
			
			// Reached only for failures outside verifyLargeFileTransfer's own try, such as
			// building SFStateRetriever or the returned Details; the result is then marked as a
			// problem with state FAILED.
			details = new Details (true,
									"FAILED",
									"EXCEPTION:lspartition command filed:"+e.toString(),
									key_);
		}
		
	}
	
	/**
	 * Runs the CLI command
	 * lspartition -c <MS_MTMS> -i
	 * for both managed systems and validates the returned partition data.
	 */	
	public Details verifyLargeFileTransfer ()
	{
		
	    // Becomes true when either command exits non-zero, when validation reports errors, or when
	    // any step in the try throws.
	    boolean problems = false;

	    int    returnCode = 0;
	    String stdout = null;
	    String stderr = null;

	    // MS_MTMS arrives in "machtyp*serial" syntax; lspartition
	    // expects "machtyp_serial", so it is translated once here.
	    
	    StringBuffer result = new StringBuffer ();
	    SFStateRetriever sRetr = new SFStateRetriever();
	    Trace.trace(TRACE_MASKT, "-> CheckPartitionsThread.VerifyLargeFileTransfer() ");
		
	    try {

	    	String[] command_0 = null;
	    	String[] command_1 = null;
		
	    	// Do what lspartition wants!!
	    	StringTokenizer st0 = new StringTokenizer (ms_mtms0_,"*",false);
		String ms_mtms0 = null;
		// Only the first two '*'-separated tokens are used, so 2107-922*1300370 becomes
		// 2107-922_1300370. A value with no '*' makes the second nextToken throw
		// NoSuchElementException, which the catch below turns into FAILED.
		ms_mtms0 = st0.nextToken() + "_" + st0.nextToken();

	    	StringTokenizer st1 = new StringTokenizer (ms_mtms1_,"*",false);
		String ms_mtms1 = null;
		ms_mtms1 = st1.nextToken() + "_" + st1.nextToken();
			
	    	// Both commands are identical except for the system argument at index 2.
	    	command_0 = new String[4];
	    	command_0[0] = "/opt/hsc/bin/lspartition";
	    	command_0[1] = "-c";

	    	command_1 = new String[4];
	    	command_1[0] = "/opt/hsc/bin/lspartition";
	    	command_1[1] = "-c";

	    	command_0[2] =  ms_mtms0;   //  Format is MACHINE_SERIAL
	    	command_1[2] =  ms_mtms1;   //  Format is MACHINE_SERIAL
	    	command_0[3] =  "-i";
	    	command_1[3] =  "-i";

	    	// The commands run one after the other; the second starts only after runCommand
	    	// returns for the first.
	    	CommandLineData cmdResult_0 = CmdLineHelper.runCommand(command_0);
	    	CommandLineData cmdResult_1 = CmdLineHelper.runCommand(command_1);

	    	int returnCode_0 = cmdResult_0.getReturnCode();
	    	int returnCode_1 = cmdResult_1.getReturnCode();

	    	String stdout_0  = cmdResult_0.getStdout();
	    	String stdout_1  = cmdResult_1.getStdout();

	    	String stderr_0  = cmdResult_0.getStderr();
	    	String stderr_1  = cmdResult_1.getStderr();

	    	StringBuffer sb0 = new StringBuffer ();
	    	StringBuffer sb1 = new StringBuffer ();

	    	// The headings show the caller's star form, not the underscore form the command
	    	// received.
	    	sb0.append("lspartition -c ")
	    		.append(ms_mtms0_)
	    		.append(" -i returned.....\n")
	    		.append(stdout_0)
	    		.append("\n\n");

	    	sb1.append("lspartition -c ")
	    		.append(ms_mtms1_)
	    		.append(" -i returned.....\n")
	    		.append(stdout_1)
	    		.append("\n\n");

	    	Trace.trace (TRACE_MASKT, "<--> CheckPartitionsThread.VerifyLargeFileTransfer()  " + sb0.toString());
	    	Trace.trace (TRACE_MASKT, "<--> CheckPartitionsThread.VerifyLargeFileTransfer()  " + sb1.toString());


	    	// result is built in the order heading 0, stderr 0 on failure, heading 1, stderr 1 on
	    	// failure, so each error text follows its own output.
	    	result.append(sb0.toString()); 
	    	
	    	boolean  errors_0 = false;
	    	boolean  errors_1 = false;

	    	// A zero exit with null stdout skips validation and leaves errors_0 false; otherwise
	    	// the validator's return value is taken as the error flag.
	    	if (0 == returnCode_0)
	    	{
	    		if (stdout_0 != null)	
	    		{
	    			errors_0 = sRetr.validateLspartitionData (stdout_0);
	    		}
	    	} else {

	    		errors_0 = true;
	    		result.append(stderr_0+"\n\n");
	    	}

	    	result.append(sb1.toString()); 
	    	
	    	if (0 == returnCode_1)
	    	{
	    		if (stdout_1 != null)	
	    		{	
	    			errors_1 = sRetr.validateLspartitionData (stdout_1);
	    		}
	    	} else {

	    		errors_1 = true;
	    		result.append(stderr_1+"\n\n");
	    	}
	    	
	    	problems = (errors_0 || errors_1);

	    	// The exit trace is written only when Trace.LEVEL is at least 1.
	    	if (1 <= Trace.LEVEL) 
	    		Trace.trace (TRACE_MASKT, "<-- CheckPartitionsThread.VerifyLargeFileTransfer() ");
			
		} catch (Exception e) {
		
			String exception = CmdLineHelper.getStackTraceString(e);
			Trace.trace (TRACE_MASKF, "!<- CheckPartitionsThread.VerifyLargeFileTransfer():Exception: "
					+ exception);
			
		    // Only traced output records the exception; the returned Details carries whatever
		    // result held before the failure, followed by this message.
		    String message = "Failed to run the command 'lspartition -c <MS_MTMS> -i' to retrieve partitions information.";
		    result.append(message);
		    problems = true;				
		}
		
		String state = null;
		
		// problems alone decides the state string, and the same flag is also passed as the first
		// Details argument.
		if ( !problems ) 
		{
			state = "PASSED";
			
	    } else { 
				state = "FAILED";

	    }
	    
	    StringBuffer resultBuf = new StringBuffer(result.toString());
	    
	    if (1 <= Trace.LEVEL) 
	    	Trace.trace (TRACE_MASKT, "<-- CheckPartitionsThread.VerifyLargeFileTransfer() ");
		    
	    return (new Details(problems, state, resultBuf.toString(), key_));			


	}
}
