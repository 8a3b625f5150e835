package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.QRSFIServerManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Tasklet for the QR SFI server panel; the first request builds the manager and shows the panel,
 * and later requests dispatch on the pressed button.
 */
public class QRSFIServerTasklet extends MMPanelTasklet  {    
    private static final String TRACE_MASKT = "ESUQSFIT";
    private static final String TRACE_MASKF = "ESUQSFIF";
    private static final String TRACE_MASKD = "ESUQSFID";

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

    // return codes of the manager actions
    private static final int NOERROR_EXIT = 0; 
    private static final int NOERROR_DONTEXIT = 1;
    private static final int ERROR_QUIESE = 2;
    private static final int ERROR_RESUME = 3;
    private static final int ERROR_SHUTDOWN = 4;
    private static final int ERROR_ACTIVATE = 5;
    private static final int DONT_REFRESH = 6;
    private static final int ERROR_EXIT = 7;

    private static final int EXIT = -100;

    /**
     * Created lazily on the first request and dropped by cleanupOnError, so later requests rely on
     * the first one having run.
     */
    private QRSFIServerManager manager_;

    private String sf_mtms_;
    private String userid_;

    public QRSFIServerTasklet() { 
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, ">> QRSFIServerTasklet() constructor super() called- enter");
        }
        // the following setting gui to be the QRSFIServerGUIProxy.class instance
        gui = new QRSFIServerGUIProxy(this);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<< QRSFIServerTasklet() constructor super() called - exit");
        }
    }

    /**
     * cleanupOnError performs error clean up logic that is run when there's an 
     * error such that the tasklet will perform its 'cleanup' logic.
     */
    public void cleanupOnError() { 
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, ">> QRSFIServerTasklet.cleanupOnError");
        }
        // The null check lets cleanup run safely before the first request or a second time, and
        // clearing the field makes the next initial request build a new manager.
        if (manager_ != null ) {
            manager_.cleanup();
            manager_ = null;
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<< QRSFIServerTasklet.cleanupOnError");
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
            Trace.trace(TRACE_MASKT, "->QRSFIServerTasklet.handleRequest() ");
        }

        if ( request.isInitialRequest() ) {
            // name of the selected target
            boolean needToEndInitBusyDlg = false;

            try {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "<->QRSFIServerTasklet.handleRequest: ** initial request");
                }
                // Only the first selected target is used; an empty selection throws and ends in
                // the generic handler, which terminates the response.
                String oiName =  getSelectedTargets()[0].getName().toString();
                // Set before the busy dialog opens so the close below matches exactly one open,
                // also when the manager fails.
                needToEndInitBusyDlg = true;
                gui.startBusyDlg(LOADING_SERVER_DATA_TITLE,
                		 LOADING_SERVER_DATA_INFO, "loading");
                // need to set the Username    
                UserContext userContext = UserContext.getCurrentUserContext();
                String serverUserID = null;
                // The user ID is only traced, and it stays null when no user context exists.
                if (userContext != null) {
                    serverUserID = userContext.getUserid();
                }
                Trace.trace(TRACE_MASKT,
                            "<->QRSFIServerTasklet.handleRequest: user selection = " + oiName +
                            " : user ID is : " + serverUserID );
                try {
                // check if we just start out
                if (manager_ == null ) {
                    manager_ = new QRSFIServerManager(false);
                }

		// This variant passes true as the third argument, unlike the QRServer tasklet, which calls
		// the two-argument form.
		manager_.showLparControl(gui, 
                                         oiName.trim(),
                                         true);

                } finally {
    		if (needToEndInitBusyDlg ) {
        		needToEndInitBusyDlg = false;
        		 gui.endBusyDlg("loading");
    		}
                }
	    } catch ( PanelDisplayException pde ) {
                Trace.trace(TRACE_MASKF, "!<-QRSFIServerTasklet.handleRequest: caught "+
                        "PanelDisplayException from Processmanager: " + pde.getMessage());
                // Panel display failures are rethrown to the framework, while every other
                // exception just ends the task.
                throw new TaskletException(pde.getMessage());
            } catch ( Exception e ) {
                Trace.trace(TRACE_MASKF, "!<-QRSFIServerTasklet.handleRequest: caught "+
                        "Exception from Processmanager: " + e.getMessage());
                response.terminate();
                return;
            }

        } else {
            // not initial request, based on which action is selected
            // gets passed from UserPanel to the button name 
	
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<->QRSFIServerTasklet.handleRequest: ** not initial request");
            }
            try {
                int rc = -1;
		boolean doManagerRefresh = true;
		
		//get Button Name since we want this to be passed back to UserPanel from tasklet
                String BUTTONpressed = (String) request.getData(REQATTR_BUTTON);

                if (1 <= Trace.LEVEL) {
                    Trace.trace((TRACE_MASKT), "<->QRSFIServerTasklet.handleRequest: button is :" + BUTTONpressed);
                }

                //get the user name
		UserContext userContext = UserContext.getCurrentUserContext();
                if (userContext != null) {
                	userContext.getUserid();
                }

		// The button value comes from the submitted form; a missing value makes equals throw, and
		// the generic handler then terminates the response.
		if ( BUTTONpressed.equals(BUTTON_QUIESE) ) {
		    //process Quiese 
                    
                    if (manager_.quiesce() == ERROR_EXIT) {
                        doManagerRefresh = false;
                        response.terminate();
                    }                     
                    
		} else if ( BUTTONpressed.equals(BUTTON_RESUME) ) { 
		   //process resume 
                        doManagerRefresh = true;
		} else if ( BUTTONpressed.equals(BUTTON_SHUTDOWN) ) {
		    //process shutdown                   
                    
		    rc=manager_.shutdown(true);
                   
		    // Only DONT_REFRESH suppresses the panel refresh; every other shutdown result still
		    // refreshes.
		    if ( rc == DONT_REFRESH) {
			doManagerRefresh = false;    
		    }
		} else if ( BUTTONpressed.equals(BUTTON_ACTIVATE) ) {   
                   // for linux image, no install in resume task 
                   manager_.activate();
		} else if ( BUTTONpressed.equals(BUTTON_REFRESH) ) {
		    // process refresh
		    //default value doManagerRefresh = true;
			
            manager_.refresh();
		    // no need to do a doManagerRefresh, already done in refresh
            doManagerRefresh = false; 
            
		} else if ( BUTTONpressed.equals(BUTTON_HELP) ) {
                    // Help neither refreshes nor ends the task, so the current panel stays as it
                    // is.
                    doManagerRefresh = false;
                    rc = NOERROR_DONTEXIT;
                } else if ( BUTTONpressed.equals(BUTTON_CANCEL) ) {
                    rc = EXIT;
                    doManagerRefresh = false;
                    // Cancel ends the task without refreshing; rc is set but not read afterwards.
                    response.terminate();
                }

                // A button that matches no constant still leaves this true, so an unknown button
                // only refreshes the panel.
                if (doManagerRefresh) {                
                    manager_.refresh();
                }

            } catch ( PanelDisplayException pde ) {
                Trace.trace(TRACE_MASKF, "!<-QRSFIServerTasklet.handleRequest: caught "+
                        "PanelDisplayException from Processmanager: " + pde.getMessage());
                throw new TaskletException(pde.getMessage());
            } catch ( Exception e ) {
                Trace.trace(TRACE_MASKF, "!<-QRSFIServerTasklet.handleRequest: caught "+
                        "Exception from Processmanager: " + e.getMessage());
                response.terminate();
                return;
	        }
        
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-QRSFIServerTasklet.handleRequest");
        }
    }


}
