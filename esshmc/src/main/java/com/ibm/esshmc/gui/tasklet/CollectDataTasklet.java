/*
 * Offers to run a data collection script for the first selected target on the initial request;
 * later requests only write trace lines. Once the user confirms, the script runs through the
 * mmhmccmd wrapper with "-m" and the target name. The outcome is reported through a
 * MessageGUIProxy. A CommandLineException whose stack trace names the script file and contains
 * "not found" gets a script-missing message; any other failure is rethrown as a TaskletException
 * carrying the full stack trace text.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class CollectDataTasklet extends MMPanelTasklet {
    
    public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";
    
    /* Script and Command Information */
    final String COLLECT_DATA_SCRIPT_NAME = "/opt/esshmc/bin/rsGenPEPkg";
    /**
     * Goes first in the argument array and is followed by the script path.
     */
    final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";
    
    
    /* Error Information */
    public static final String COMMAND_LINE_ERROR_TITLE = "ECASSFI018";
    /**
     * These constants are passed in title/message pairs to the gui's confirm, error and general
     * message calls.
     */
    public static final String NO_SCRIPT_EXECUTE_MSG = "ECASSFI051";
     
    /* Success Information */
    public static final String COMMAND_LINE_SUCCESS_TITLE = "ECASSFI019";
    public static final String SUCCESS_MSG = "ECASSFI020";
     
    /* Missing Script Information */
    public static final String SCRIPT_ACCESS_ERROR_TITLE = "ECASHMC025";
    public static final String SCRITP_MISS_ERROR_MSG = "ECASHMC041";                 
    
    /* Information */
    public static final String COLLECT_DATA_CONFIRM_TITLE = "ECASHMC042";
    public static final String COLLECT_DATA_CONFIRM_MSG = "ECASHMC043";
    
	private String SFI_MTMS;
	/**
	 * Holds the result of the last script run; it is read only for its return code and stderr.
	 */
	private CommandLineData commandLineOutput;




	//----------------------------------------
	// Constructor
	//----------------------------------------
    public CollectDataTasklet() {
        super();
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> CollectDataTasklet() ");
        // Uses a message proxy, so every panel this task shows is a confirm, error or general
        // message.
        gui = new MessageGUIProxy(this);
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--CollectDataTasklet() ");
    }

    public void cleanupOnError() {
		// Only writes trace lines, since this task keeps nothing that needs to be released.
		if (1 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKT, "->cleanupOnError()");
		if (1 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKT, "<-cleanupOnError()");
	}
	
	/*------------------------------------------------------------------
	* handleRequest()
	*-------------------------------------------------------------------*/
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->CollectDataTasklet.handleRequest() ");
		if (request.isInitialRequest()) { //initial request
			// This line is outside the try, so a failure here is not turned into a
			// TaskletException.
			SFI_MTMS =  getSelectedTargets()[0].getName().toString(); 
			try {
				boolean choice = gui.showConfirmMsg( COLLECT_DATA_CONFIRM_TITLE, COLLECT_DATA_CONFIRM_MSG, null);
				if (choice) {
					// Builds {MMHMCCMD, script path, "-m", target}; the wrapper is what actually
					// runs.
					String cmd[] = {MMHMCCMD, COLLECT_DATA_SCRIPT_NAME, "-m" ,SFI_MTMS};
					commandLineOutput = CommandLineUtilities.executeCmd(cmd);
					int returncode = commandLineOutput.getReturnCode();
    				if(returncode != 0){ 
    					// On a non-zero return code, stderr is only traced; the user sees the
    					// fixed error message.
    					String commandErrOut = commandLineOutput.getStderr();
    					Trace.trace(TRACE_MASKF, "Return code " + returncode + " is NonZero: " + commandErrOut); 
    					gui.showErrorMsg( COMMAND_LINE_ERROR_TITLE, NO_SCRIPT_EXECUTE_MSG, null,true);		
					}
					else {
       					gui.showGeneralMsg(COMMAND_LINE_SUCCESS_TITLE, SUCCESS_MSG,null);
					}
				}
				else {
					// Declining only writes a trace line; no message panel is shown.
					Trace.trace(TRACE_MASKF, "CollectDataTasklet:User choose not to run the script..clicked on NO");
				}
			}catch (CommandLineException cmdEx ) {
				String stacktrace = getStackTraceString(cmdEx);
				Trace.trace(TRACE_MASKF, "CollectDataTasklet:Caught CommandLineException when running the script: " + stacktrace);
				//A missing data collection script gets its own message; any other error goes to the framework.
				if (isScriptReadError(cmdEx,COLLECT_DATA_SCRIPT_NAME.substring(COLLECT_DATA_SCRIPT_NAME.lastIndexOf('/') + 1))){
					try {
						gui.showErrorMsg( SCRIPT_ACCESS_ERROR_TITLE, SCRITP_MISS_ERROR_MSG, null,true);
					} catch ( PanelDisplayException pde) {
						// If even the script-missing message cannot be shown, only its message is
						// carried on.
						throw new TaskletException(pde.getMessage());
					}
				}
				else {
					throw new TaskletException(stacktrace);
				}
					
			}catch (PanelDisplayException pde) {
				String stacktrace = getStackTraceString(pde);
				Trace.trace(TRACE_MASKF, "CollectDataTasklet:Caught PanelDisplayException when displaying error: " + stacktrace);
				throw new TaskletException(stacktrace);
			}catch (Exception e) {
				String stacktrace = getStackTraceString(e);
				Trace.trace(TRACE_MASKF,  "CollectDataTasklet: Caught UnknownException when running the script: " + stacktrace);
				// Any other exception also ends up as a TaskletException that carries the full
				// stack trace text.
				throw new TaskletException(stacktrace);
			}
		}
		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--CollectDataTasklet.handleRequest() ");
	} // end of handlRequest()
	
	
	//-----------------------------
	// Get the stack trace as String
	// for the provided exception
	//-----------------------------
    private static String getStackTraceString(Exception e) {
        if (1 <= Trace.LEVEL)
       		Trace.trace(TRACE_MASKT, "->CollectDataTasklet.getStackTraceString(Exception)");
       	// The result starts with toString(), then adds one line per stack frame, each ending in
       	// "\n". For example, two frames give three lines.
       	String strTemp = e.toString() + "\n";
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i=0; i<stackTrace.length; i++) {
       		strTemp = strTemp + stackTrace[i].toString() + "\n";
       	}
    	if (1 <= Trace.LEVEL)
       		Trace.trace(TRACE_MASKT, "<-CollectDataTasklet.getStackTraceString(Exception)");
        return strTemp;
    }
    
    //-----------------------------
	// isScriptReadError
	// check whether the CommandLineException caused by 
	// unable to read the script file.
	//-----------------------------
	public boolean isScriptReadError(CommandLineException cmdEx, String chkstr) {
		if (1 <= Trace.LEVEL)
       		Trace.trace(TRACE_MASKT, "->CollectDataTasklet.isScriptReadError(CommandLineException cmdEx, String chkstr)");
		// Returns true only when the full text holds both chkstr and "not found". For example,
		// text naming "rsGenPEPkg" without "not found" gives false.
		boolean ret = false;
		
		// The search covers the exception's toString() and every frame, not only its message.
		String stacktrace = getStackTraceString(cmdEx);
		if ((stacktrace.indexOf(chkstr) > -1 ) && (stacktrace.indexOf("not found") > -1 )){
			ret = true;
		}
		if (1 <= Trace.LEVEL)
       		Trace.trace(TRACE_MASKT, "<-CollectDataTasklet.isScriptReadError(CommandLineException cmdEx, String chkstr); Return code is "+ret);
		return ret;
	}
}
