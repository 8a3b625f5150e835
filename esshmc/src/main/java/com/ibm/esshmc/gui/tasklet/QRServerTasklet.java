package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.QRServerManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.io.File;

/**
 * Tasklet for the QR server panel; unlike the SFI variant, quiesce first runs a RIO loop check
 * unless a skip flag file exists.
 */
public class QRServerTasklet extends MMPanelTasklet  {    
    private static final String TRACE_MASKT = "ESULPART";
    private static final String TRACE_MASKF = "ESULPARF";
    private static final String TRACE_MASKD = "ESULPARD";

    private static final String REQATTR_BUTTON = "button";
    
    // Valid button
    private static final String BUTTON_QUIESE = "QuieseButton";
    private static final String BUTTON_RESUME = "ResumeButton";
    private static final String BUTTON_SHUTDOWN = "ShutdownButton";
    private static final String BUTTON_ACTIVATE = "ActivateButton";
    private static final String BUTTON_REFRESH = "RefreshButton";
    private static final String BUTTON_CANCEL = "CancelButton";
    private static final String BUTTON_HELP = "HelpButton";

    private static final String LOADING_SERVER_DATA_TITLE = "ECASQRM031";
    private static final String LOADING_SERVER_DATA_INFO = "ECASQRM032"; 
    private static final String RIO_LOOP_CHECK_TITLE = "ECASQRM051";
    private static final String RIO_LOOP_EXISTS_MSG = "ECASQRM052";
    private static final String RIO_LOOP_CHECK_EXCEPTION_MSG = "ECASQRM053";
    private static final String RIO_LOOP_SYSTEM_NONOPERATING_MSG = "ECASQRM054";
    private static final String RIO_LOOP_UNKNOWN_RETURNCODE_MSG = "ECASQRM055";
    private static final String RIO_LOOP_ERROR_CHECK_MTMS_MSG = "ECASQRM056";
    private static final String RIO_LOOP_SCRIPT_DOES_NOT_EXIST_MSG = "ECASQRM057";

    // return codes of the manager actions
    private static final int NOERROR_EXIT = 0; 
    private static final int NOERROR_DONTEXIT = 1;
    private static final int ERROR_QUIESE = 2;
    private static final int ERROR_RESUME = 3;
    private static final int ERROR_SHUTDOWN = 4;
    private static final int ERROR_ACTIVATE = 5;
    private static final int DONT_REFRESH = 6;
    
    private static final int EXIT = -100;
    
    /**
     * Created only by the initial request; a later request reaching this tasklet with a null
     * manager throws and the response is terminated.
     */
    private QRServerManager manager_;

    private String sf_mtms_;
    private String userid_;

    public QRServerTasklet() { 
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, ">> QRServerTasklet() constructor super() called- enter");
        }
        // the following setting gui to be the QRServerGUIProxy.class instance
        gui = new QRServerGUIProxy(this);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<< QRServerTasklet() constructor super() called - exit");
        }
    }

    /**
     * cleanupOnError performs error clean up logic that is run when there's an 
     * error such that the tasklet will perform its 'cleanup' logic.
     */
    public void cleanupOnError() { 
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, ">> QRServerTasklet.cleanupOnError");
        }
        if (manager_ != null ) {
            manager_.cleanup();
            manager_ = null;
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<< QRServerTasklet.cleanupOnError");
        }
    }

    
    /**
     * handleRequest must be implemented since it is part of the abstract class.
     * This method will be invoked by the framework to let the instance handle
     * the panel to be shown.  The panel currently rendered is submitted to us
     * from the webbrowser.
     * 
     * @param PanelTaskletRequest contains the request form when we'll get our 
     * information from
     * @param PanelTaskletResponse used to forward to next tasklet to be executed
     */
    public void handleRequest (PanelTaskletRequest request, PanelTaskletResponse response) 
    throws com.ibm.hwmca.fw.tasklet.TaskletException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "->QRServerTasklet.handleRequest() ");
        }

        if ( ! request.isInitialRequest() ) {
            // not initial request, based on which action is selected
            // gets passed from UserPanel to the button name 
	
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<->QRServerTasklet.handleRequest: ** not initial request");
            }
            try {
                int rc = -1;
		boolean doManagerRefresh = true;
		
		//get Button Name since we want this to be passed back to UserPanel from tasklet
                String BUTTONpressed = (String) request.getData(REQATTR_BUTTON);


                if (1 <= Trace.LEVEL) {
                    Trace.trace((TRACE_MASKT), "<->QRServerTasklet.handleRequest: button is :" + BUTTONpressed);
                }

                //get the user name
		UserContext userContext = UserContext.getCurrentUserContext();

                if (userContext != null) {
            	    userContext.getUserid();
                }

		// A null button value throws here and ends in the generic handler, which terminates the
		// response.
		if ( BUTTONpressed.equals(BUTTON_QUIESE) ) {
		    //process Quiese 
		    
		    //the rio loop check is only run when the skip flag file is not found
                    
                    if (!skipRioCheckFlag()) {
                        boolean msgFlag = true;
	                String errorKey = null;

                        // This busy dialog is closed immediately after the check; if checkRIOLoop
                        // throws, it stays open and the generic handler terminates the response.
                        gui.startBusyDlg("RIO loop check", "Checking the status of RIO loop ..please wait", "RIOLOOP");
                    	rc = manager_.checkRIOLoop();
                        gui.endBusyDlg("RIOLOOP");

			// Zero is the only code that quiesces without asking; every other code either shows an
			// error or, for 127, asks first.
			if ( rc == 0 ) {
			    // We have checked it, no loops, quiesce
			    msgFlag = false;
		            manager_.quiesce();
			} else {
		            // Codes from checkRIOLoop: 1 loop exists, 2 MTMS check failed, 127 script
		            // missing, -1 exception during the check, -2 or -3 system not operating;
		            // anything else is reported as unknown.
		            if (rc == 1 ){
                                // a RIO loop exists
		                errorKey = RIO_LOOP_EXISTS_MSG;
                    	    } else if ( rc == 2 ) {
		                // the mtms check failed
                                errorKey = RIO_LOOP_ERROR_CHECK_MTMS_MSG;
                    	    } else if ( rc == 127 ) { 
                                // script does not exist
	                        errorKey = RIO_LOOP_SCRIPT_DOES_NOT_EXIST_MSG;  
		                // Script does not exist, so ask to continue or not
		                msgFlag = false;
                                // A missing script does not block quiesce; the user is asked
                                // whether to go on, and that question replaces the error message.
                                boolean yesnoret = gui.showConfirmMsg(RIO_LOOP_CHECK_TITLE, errorKey, null);
		                if ( yesnoret == false) {
		                    // Declining returns at once, so no refresh happens and the exit trace
		                    // is skipped.
		                    return;
      			        }
		            	//quiesce
		           	manager_.quiesce();
                    	    } else if ( rc == -1 ) {
			    // the managed system is not operating
		            errorKey =  RIO_LOOP_SYSTEM_NONOPERATING_MSG;
                    	    } else if ( (rc == -2) 
			        || ( rc == -3 )){
			        // lssyscfg failed, or the exception handler inside managers check rio
		                errorKey =  RIO_LOOP_CHECK_EXCEPTION_MSG;
                    	    } else { //unknown return code
		                errorKey =  RIO_LOOP_UNKNOWN_RETURNCODE_MSG;
                    	    } 
                            // Cleared when quiesce ran or the confirm dialog was shown, so only
                            // unhandled codes reach the error dialog.
                            if (msgFlag) {
			        gui.showErrorMsg(RIO_LOOP_CHECK_TITLE, errorKey, null, true); 
                            }
		        }
                    } else {
		        //dont_check_rio_flag set, skip the rioLoop check
                        Trace.trace(TRACE_MASKT, 
                            "<->QRServerTasklet.handleRequest:skipping rioLoopcheck : found dont check RIO flag");
		        //then just call quiese
		        manager_.quiesce();
                    }
                    
		} else if ( BUTTONpressed.equals(BUTTON_RESUME) ) { 
		   //process resume 
                    rc=manager_.resume();
		    // Only DONT_REFRESH suppresses the panel refresh after resume.
		    if ( rc == DONT_REFRESH) {
			doManagerRefresh = false;    
		    }
		} else if ( BUTTONpressed.equals(BUTTON_SHUTDOWN) ) {
		    //process shutdown
                    
		    rc=manager_.shutdown();
                    if ( rc == DONT_REFRESH) {
			doManagerRefresh = false;    
		    }
		} else if ( BUTTONpressed.equals(BUTTON_ACTIVATE) ) {
                    manager_.activate();
                } else if ( BUTTONpressed.equals(BUTTON_REFRESH) ) {
		    // process refresh
		    //default value doManagerRefresh = true;
			
                    manager_.refresh();
		    // no need to do a doManagerRefresh, already done in refresh
                    doManagerRefresh = false;
                    
		} else if ( BUTTONpressed.equals(BUTTON_HELP) ) {
                    doManagerRefresh = false;
                    rc = NOERROR_DONTEXIT;
                } else if ( BUTTONpressed.equals(BUTTON_CANCEL) ) {
                    rc = EXIT;
                    doManagerRefresh = false;
                    response.terminate();
                }
                // A button that matches no constant still leaves this true, so an unknown button
                // only refreshes the panel.
                if (doManagerRefresh) {                
                    manager_.refresh();
                }

            } catch ( PanelDisplayException pde ) {
                Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught "+
                        "PanelDisplayException from Processmanager: " + pde.getMessage());
                throw new TaskletException(pde.getMessage());
            } catch ( Exception e ) {
                Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught "+
                        "Exception from Processmanager: " + e.getMessage());
                response.terminate();
                return;
	        }
        } else {
            // name of the selected target
            boolean needToEndInitBusyDlg = false; 

            try {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "<->QRServerTasklet.handleRequest: ** initial request");
                }
                String oiName =  getSelectedTargets()[0].getName().toString();
                needToEndInitBusyDlg = true;
                gui.startBusyDlg(LOADING_SERVER_DATA_TITLE,
                                 LOADING_SERVER_DATA_INFO, "loading");
                // need to set the Username    
                UserContext userContext = UserContext.getCurrentUserContext();
                String serverUserID = null;
                if (userContext != null) {
                    serverUserID = userContext.getUserid();
                }
                Trace.trace(TRACE_MASKT,
                            "<->QRServerTasklet.handleRequest: user selection = " + oiName +
                            " : user ID is : " + serverUserID );
                try {
                // check if we just start out
                if (manager_ == null ) {
                    manager_ = new QRServerManager(false);
                }

		// This two-argument call is the only manager call in the initial request; the SFI tasklet
		// passes an extra flag.
		manager_.showLparControl(gui, 
                                         oiName.trim()
                                        );

                } finally {
                if (needToEndInitBusyDlg ) {
                    needToEndInitBusyDlg = false;
                    gui.endBusyDlg("loading");
                }
                }
            } catch ( PanelDisplayException pde ) {
                Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught "+
                        "PanelDisplayException from Processmanager: " + pde.getMessage());
                throw new TaskletException(pde.getMessage());
            } catch ( Exception e ) {
                Trace.trace(TRACE_MASKF, "!<-QRServerTasklet.handleRequest: caught "+
                        "Exception from Processmanager: " + e.getMessage());
                response.terminate();
                return;
            }
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-QRServerTasklet.handleRequest");
        }
    }
    
    /**
     * this method checks for the existence of a file called "/opt/esshmc/data/skipRioVerify"
     * it determines if the rio loop check should be done or not
     * return true IF  the file  does exist
     * return false if the file does not exist
     *
     */
    public boolean skipRioCheckFlag() {

        // Checked on every quiesce press, so creating or deleting the flag file takes effect
        // without a restart.
        Trace.trace(TRACE_MASKT, "->QRServerTasklet.skipRioCheckflag()");
        
        File rioVerifyFlagFile;
        
        try {
            // Fixed absolute path; the check is skipped whenever the file exists, whatever its
            // content.
            rioVerifyFlagFile = new File("/opt/esshmc/data/skipRioVerify");
            if ( rioVerifyFlagFile.exists() )  { //flag file does exist
                Trace.trace(TRACE_MASKT, "<-QRServerTasklet.skipRioCheckflag():Found the flag");
                return(true);
            } else { //flag file does not exist
                 Trace.trace(TRACE_MASKT, "<-QRServerTasklet.skipRioCheckflag():Found no flag");
                return(false);
            }
        } catch ( Exception e ) {
            // Any failure is treated as "no flag", so the RIO loop check still runs.
            Trace.trace(TRACE_MASKT, "!<-QRServerTasklet.skipRioCheckflag():EXCEPTION:" + e.toString()  );
            return(false);
        }
    }


}
