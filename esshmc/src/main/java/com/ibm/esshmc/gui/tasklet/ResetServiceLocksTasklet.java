/*
 * Resets all service locks for the first selected target, but only when the current user id is
 * exactly "PE" and the user confirms. handleRequest acts only on the initial request. It stores
 * the target name in SF_MTMS and passes it to runClassAction. runClassAction invokes the
 * resetAllServiceLocks action through an RMC class service and reduces the result to SUCCESS,
 * FAILED or EXCEPTION. handleRequest then maps that code to a success or error message through the
 * MessageGUIProxy the constructor creates. Panel display failures and any other exception inside
 * the try leave as TaskletException.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a tasklet to reset an SF service lock for a system
 * 
 * 
 */
public class ResetServiceLocksTasklet extends MMPanelTasklet {
	/**
	 * Entry, exit and runClassAction traces use TRACE_MASKT; the exception traces in handleRequest
	 * use TRACE_MASKF.
	 */
	public static final String TRACE_MASKT = "ECASSSFT";
    public static final String TRACE_MASKF = "ECASSSFF";
    public static final String TRACE_MASKD = "ECASSSFD";
    
    // Return Codes
    public static final int SUCCESS 	= 0;
    public static final int FAILED 		= 1;
    public static final int EXCEPTION 	= 2;
    
    /**
     * Message ids handed to gui; CALLER_ID is passed to every showErrorMsg call.
     */
    public static final String CALLER_ID 							= "ECASSFI_RESET";
    public static final String RESET_LOCK_CONFIRM_TITLE 			= "ECASSFI066"; 
    public static final String RESET_LOCK_CONFIRM_MSG 				= "ECASSFI067";
  	public static final String RESET_LOCK_TITLE 					= "ECASSFI068";
  	public static final String RESET_LOCK_SUCCESS_MSG 				= "ECASSFI069";  
  	public static final String RESET_LOCK_FAILED_MSG 				= "ECASSFI070";
  	public static final String RESET_LOCK_EXCEPTION_MSG 			= "ECASSFI071";
  	public static final String UNAUTH_USER_TITLE 					= "ECASSFI072";
	public static final String UNAUTH_USER_MSG 						= "ECASSFI073";

    final String LFNAME="com.ibm.esshmc.gui.tasklet.ResetServiceLockTasklet.java";
    
    /**
     * The only user id allowed to reset locks. The check uses equals, so it is case-sensitive and
     * a null user id fails it.
     */
    final String USER_PE = "PE";
    private String SF_MTMS; 

   /**
    * Class constructor.
    */
    public ResetServiceLocksTasklet() {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "--> ResetServiceLockTasklet() ");
        }
        // gui must exist before handleRequest runs, since every confirm and result message goes
        // through it.
        gui = new MessageGUIProxy(this);
		if (1 <= Trace.LEVEL) {
		    Trace.trace(TRACE_MASKT, "<--ResetServiceLockTasklet() ");
		}
	}

	/**
	 * Provide default implementation to do nothing.
	 */
	public void cleanupOnError() {
		if (1 <= Trace.LEVEL) {
	        Trace.trace(TRACE_MASKT, "-->ResetServiceLockTasklet.destroy()");
	    }
	    if (1 <= Trace.LEVEL) {
	        Trace.trace(TRACE_MASKT, "<--ResetServiceLockTasklet.destroy()");
	    }
	}

	public void handleRequest(final PanelTaskletRequest request,
			final PanelTaskletResponse response) throws TaskletException {
		if (1 <= Trace.LEVEL) {
		    Trace.trace(TRACE_MASKT, "-->ResetServiceLockTasklet.handleRequest() ");
		}

        // processes the initial request with no button action pressed
		if (request.isInitialRequest()) {
			// Only the first selected target is used. This line sits outside the try, so an
			// exception here is not turned into TaskletException.
			SF_MTMS = getSelectedTargets()[0].getName().toString();
			
			try {
				String input = null;
				
				// make sure the user is authorized to run this command
				UserContext userContext = UserContext.getCurrentUserContext();
				String authUser=null;
				// With no user context, authUser stays null and the user gets the unauthorized
				// message.
				if( userContext != null) {
					authUser= userContext.getUserid();
				}
				if(USER_PE.equals(authUser)){
					// Confirm that the user wants to reset the service lock
					// Reset the service lock after confirmation
					if (gui.showConfirmMsg(RESET_LOCK_CONFIRM_TITLE, 
							RESET_LOCK_CONFIRM_MSG, null)) {
						// now run class action
						int returnCode = runClassAction(SF_MTMS);
						// show message for return code
						if (returnCode == SUCCESS) {
							gui.showGeneralMsg(RESET_LOCK_TITLE, RESET_LOCK_SUCCESS_MSG, null);
						} else if (returnCode == FAILED) {
							gui.showErrorMsg(RESET_LOCK_TITLE, RESET_LOCK_FAILED_MSG, CALLER_ID, false);
						}
						else if(returnCode == EXCEPTION){
							gui.showErrorMsg(RESET_LOCK_TITLE, RESET_LOCK_EXCEPTION_MSG, CALLER_ID, false);
						}
					}
				}
				//Log an error if user is not authorized
				else{
		 			gui.showErrorMsg(UNAUTH_USER_TITLE, UNAUTH_USER_MSG, CALLER_ID, false);
		    	}
			}
			catch (final PanelDisplayException e) {
				Trace.trace(TRACE_MASKF, "!<-ResetServiceLockTasklet.handleRequest()-" +
						"Caught PanelDisplayException in tasklet: " + e.getMessage());
				throw new TaskletException(e.getMessage());
			}
			catch(Exception e){
				Trace.trace(TRACE_MASKF, "!<-ResetServiceLockTasklet.handleRequest()- " +
						"Caught UnknownException when running the script: " + e.getMessage());
				throw new TaskletException(e.getMessage());
			}
		}
		if (1 <= Trace.LEVEL) {
		    Trace.trace(TRACE_MASKT, "<-- ResetServiceLockTasklet.handleRequest() ");
		}
	}

	/**
	 * Sends SFMTMS as the single string argument of resetAllServiceLocks. It then marks FAILED if
	 * any key in any output map equals "responseError", ignoring case. For example, if the second
	 * of two maps holds "ResponseError", the result is FAILED.
	 */
	protected int runClassAction(String SFMTMS) {
		 if (1 <= Trace.LEVEL) {
			 Trace.trace(TRACE_MASKT, "--> ResetServiceLockTasklet.handleRequest() ");
		 }
		 
		 int returnCode = SUCCESS;
		 
		 try {
			 String input = null;
			 RMCClassServiceImpl rmc = new RMCClassServiceImpl();
			 HashMap envMap = new HashMap();
             envMap.put("className", "IBM.EssService");
             envMap.put("sessionScope", "SR");  
             rmc.setEnvironment(envMap);
             CtDataType[] args = new CtDataType[1];
             args[0] = new CtString(SFMTMS);
             Map[] outputs = rmc.invokeAction("resetAllServiceLocks", "IBM.EssService", null, 0, new CtStructuredData(args));
             // A null outputs array throws here and is reported as EXCEPTION by the catch below.
             for (int j = 0; j < outputs.length; j++) {
            	 Map out = outputs[j];
            	 Object[] keySet = out.keySet().toArray();
            	 for (int i = 0; i < keySet.length; i++) {
                 	// Once FAILED is set, later keys and maps cannot reset it; the loops still run
                 	// to the end.
                 	if (keySet[i].toString().equalsIgnoreCase("responseError")) {
                        Trace.trace(TRACE_MASKT, "<-> ResetServiceLockTasklet.runClassAction(): invokeClassAction found " +           
                        		keySet[i].toString() + "=" + out.get(keySet[i]).toString());
                 		returnCode = FAILED;
                 	}
            	}
             }
		 } catch (Exception e) {
			 returnCode = EXCEPTION;
			 Trace.trace(TRACE_MASKT, "!<-> ResetServiceLockTasklet.runClassAction(): Exception: " + e.toString());
		}
		 
		 if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-- ResetServiceLockTasklet.runClassAction(): returnCode: " + returnCode);
		 }
		 
		 return returnCode;
	}

}
