package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

/**
 * This tasklet is responsible for handling requests from the ICAT panel.
 * This tasklet is responsible for handling interface between the panel
 * and the scripts handling the ICAT server configuration on the
 *  mgmt server. 
 */

public class ICATServerTasklet extends MMPanelTasklet {
    /**
     * Trace level at which entry/exit messages are written.
     */
    private static final int TRACE_INTERESTING = 1;

    /**
     * Trace mask for TRACE INTERESTING will trace the names of the
     *  entry/exit of this tasklet.
     */
    public static final String TRACE_MASKT = "ECASPCTT";

    /**
     * Trace mask for TRACE FORCED will trace all the exceptions thrown from
     * this class. Messages from the Catch clauses are traced here.
     */
    public static final String TRACE_MASKF = "ECASPCTF";

    /**
     * Trace mask for TRACE DATA messages for this class. This will be used
     * to trace informational messages.
     */
    public static final String TRACE_MASKD = "ECASPCTD";

    /**
     * Message Catalogue for the message on start server function. */
    public static final String GUI_SERVER_START_ERROR_TITLE =
        "ECASHMC017";

    /**
     * Message Catalogue for the message on start server function. */
    public static final String GUI_SERVER_START_ERROR_MSG =
        "ECASHMC018";

    /**
     * Message Catalogue for the message on stoping server function. */
    public static final String GUI_SERVER_STOP_ERROR_TITLE =
        "ECASHMC019";

    /**
     * Message Catalogue for the message on stoping server function. */
    public static final String GUI_SERVER_STOP_ERROR_MSG =
        "ECASHMC020";

    /**
     * Message Catalogue for the message on Setting new boot configuration.
     */
    public static final String GUI_SERVER_BOOT_OPTION_ERROR_TITLE =
        "ECASHMC021";

    /**
     * Message Catalogue for the message on Setting new boot configuration. */
    public static final String GUI_SERVER_BOOT_OPTION_ERROR_MSG =
        "ECASHMC022";

    /**
     * Message Catalogue for the message on Server Manager
     * returning invalid status to 'chkconfig dsStorageManagerServer'. */
    public static final String INVALID_STATUS_ERROR_TITLE =
        "ECASHMC023";

    /**
     * Message Catalogue for the message on Server Manager
     * returning invalid status to 'chkconfig dsStorageManagerServer'. */
    public static final String INVALID_STATUS_ERROR_MSG =
        "ECASHMC024";

    /**
     * Message Catalogue for the title of a script access error. */
    public static final String SCRIPT_ACCESS_ERROR_TITLE =
        "ECASHMC025";

    /**
     * Message Catalogue for the message on failing to access the
     * server manager script. */
    public static final String SCRIPT_DS_ACCESS_ERROR_MSG =
        "ECASHMC026";

    /**
     * Message Catalogue for the message on failing to access
     * chkconfig. */
    public static final String SCRIPT_CHK_ACCESS_ERROR_MSG =
        "ECASHMC027";

    /**
     * Path of the server manager script. */
    public static final String SERVER_MANAGER_SCRIPT_NAME =
        "/etc/init.d/dsStorageManagerServer";

    /**
     * Path of the command wrapper used to run the scripts. */
    public final static String MMHMCCMD       =
        "/opt/esshmc/bin/mmhmccmd";

    /* Strings used for setting the operation results in actual panel.*/
    public static final String DS_SERVER_ON = "dsStorageManagerServer  on"; 
    /**
     * Both constants carry two spaces before on/off; validateCfgStatus and reloadTheData match
     * chkconfig output by substring, so the spacing must agree with that output exactly.
     */
    public static final String DS_SERVER_OFF = "dsStorageManagerServer  off";

    /** Instance data **/

    /**
     * This represents a mgmt server MTMS name.
     */
    private String HMC_MTMS;


    /**
     * This represents the data returned from the command line.
     */
    private CommandLineData commandLineOutput;    

    /** 
     * This hashmap holds data response from the commandline 
     */
    private HashMap _map;


    /**
     * Public constructor -- this creates the instance.
     */
    public ICATServerTasklet() {
        // Every trace in this class is guarded by comparing TRACE_INTERESTING with Trace.LEVEL, so
        // entry and exit messages appear only when the trace level is 1 or higher.
        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet() ");
        }

        // The gui proxy is set before any request arrives, because reloadTheData and the error
        // paths call gui without checking it for null.
        this.gui = new EssniIcatGUIProxy(this);

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<--ICATServerTasklet() ");
        }

    } // end constructor



    /**
     * This is called by the framework when problems are encountered by 
     * the framework, usually as a result of an exception being thrown while
     * processing a request.  No cleanup processing is done here.
     */
    public void cleanupOnError() {
        if ( TRACE_INTERESTING  <= Trace.LEVEL ) {
            Trace.trace( TRACE_MASKT, "->cleanupOnError()" );
        }
        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<-cleanupOnError()");
        }
    }  



    /**
     *  This is called everytime the tasklet is called 
     * from the web controller when the client presses a button on
     * the browser etc.
     *
     * @param request This contains the request from the panel
     * @param response  This contains request from a tasklet intended 
     *                          the web controller
     * @exception TaskletException if a problem occurs
     */
    public void handleRequest(PanelTaskletRequest request,
                               PanelTaskletResponse response)
        throws TaskletException {

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"-->ICATServerTasklet.handleRequest() ");
        }

        if (request.isInitialRequest()) {
            // Only the first selected target is used; an empty selection would fail here with an
            // index error before any script is run.
            HMC_MTMS = getSelectedTargets()[0].getName().toString();

            // Every failure on the initial request is traced under the forced mask with its full
            // stack trace and turned into a TaskletException.
            try {
                // call reloadData() to display the status of the server 
                reloadTheData();
            } catch (CommandLineException cmdEx) {
                String message = getStackTraceString(cmdEx);

                Trace.trace( TRACE_MASKF, "ICATServerTasklet:" +
                             "Caught CommandLineException when running " + 
                             "the script: " + message);
                throw new TaskletException( message );
            } catch (PanelDisplayException panelEx) {
                String message = getStackTraceString(panelEx);

                Trace.trace( TRACE_MASKF, "ICATServerTasklet:" +
                             "Caught PanelDisplayException when running " + 
                             "the script: " + message);
                throw new TaskletException( message );
            } catch (Exception otherEx) {
                String message = getStackTraceString(otherEx);

                Trace.trace( TRACE_MASKF, "ICATServerTasklet:" +
                             "Caught UnknownException when running " + 
                             "the script: " + message);
                throw new TaskletException( message );
            }
            
        } else {
            if (TRACE_INTERESTING  <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,"<-->" +
                            "ICATServerTasklet.handleRequesusing** not initial request");
            }

            // Initiate variables."
            HashMap datamap = null;
            HashMap origPanelData =null;
            HashMap newPanelData = null;

            // The button, both panel maps and the data map are read without null checks; a missing
            // entry fails at the toString traces below and becomes a TaskletException.
            String button = (String) request.getData("button");
            Trace.trace( TRACE_MASKT, "Button clicked is : " + button);

            origPanelData = (HashMap)request.getData("origPanelData");      
            newPanelData = (HashMap)request.getData("newPanelData");      
            datamap = (HashMap)request.getData("dataMap");
      
            Trace.trace(TRACE_MASKT, "newPanelData is : "+ newPanelData.toString());
            Trace.trace(TRACE_MASKT, "origPanelData is : "+ origPanelData.toString());
            Trace.trace(TRACE_MASKT, "dataMap is : "+ datamap.toString());


            try {
                // set to 1 when the panel data must be reloaded
                int reloadData = 0; 
                // If Apply button clicked
                if (button.equals("Apply_button")) {

                    String newBootOption = (String) newPanelData.get("bootOption");
                              
                    String newServerOption = (String)  newPanelData.get("serverOption");
                    // requiredStatus is read from the data map but does not affect what this
                    // branch does.
                    String requiredStatus = (String) datamap.get("storageServerStatus");                              
                    String oldServerStatus = (String) origPanelData.get("serverOption");

                    int scriptReturnCode = -1;
                          
                    // if the server option changes then start or stop the server
                    if (!oldServerStatus.equals(newServerOption)) {
                        boolean gotValue = true;
                        if (newServerOption.equals("start")){
                            scriptReturnCode=runIcatScript("start");
                        } else { 
                            scriptReturnCode=runIcatScript("stop");
                            // gotValue records which action ran so that the matching start or stop
                            // error message is chosen.
                            gotValue = false;
                        }
                              
                        // A return code of -1 also lands in the error branch; it means the script
                        // could not be accessed and an access error has already been shown.
                        if (scriptReturnCode ==0){
                            reloadData =1;
                        } else {
                            if (gotValue){
                                gui.showErrorMsg (GUI_SERVER_START_ERROR_TITLE
                                                  , GUI_SERVER_START_ERROR_MSG
                                                  , null, true);

                                Trace.trace(TRACE_MASKF, "<-->Starting GUI server " +
                                            "unsuccessfull : return code: "+
                                            scriptReturnCode);


                            } else {
                                gui.showErrorMsg (GUI_SERVER_STOP_ERROR_TITLE
                                                  , GUI_SERVER_STOP_ERROR_MSG
                                                  , null, true);


                                Trace.trace(TRACE_MASKF, "<-->Stopping GUI server " +
                                            "unsuccessfull : return code: "+
                                            scriptReturnCode);
                            }
                            // After terminate the code still goes on to the boot option step and
                            // may reload the panel.
                            response.terminate();
                        }
                    } 
                    // Now set the new boot option on server start
                    try {         
                        // The boot option is compared separately from the server option, so a
                        // single Apply can both start or stop the server and change its boot
                        // setting.
                        if (!((String) origPanelData.get("bootOption")).equals(newBootOption)) {
                            if (TRACE_INTERESTING  <= Trace.LEVEL) {
                                Trace.trace(TRACE_MASKT,"<-->NewBootOption"+
                                            "is "+newBootOption.toString());
                            }
                                  
                            int returnCode1 =-1;
                            // "normal" maps to chkconfig on; every other boot option value maps to
                            // off.
                            if (newBootOption.equals("normal")){
                                returnCode1=setNewConfigStatus("on");
                            } else {
                                returnCode1=setNewConfigStatus("off");  
                            }
                            if (returnCode1 == 0){
                                reloadData = 1;
                            } else {
                                gui.showErrorMsg (GUI_SERVER_BOOT_OPTION_ERROR_TITLE
                                                  , GUI_SERVER_BOOT_OPTION_ERROR_MSG
                                                  , null, true);
                                Trace.trace(TRACE_MASKF, "<->" +
                                            "ICATServerTasklet.handleRequest():" +
                                            "Setting new boot configuration: "+
                                            "returnCode1:"+returnCode1);
                                response.terminate();
                            }
                        }
                              
                    } catch (CommandLineException cmdEx) {
                        // convert to a string and rethow the exception.
                        String message = getStackTraceString(cmdEx);

                        if (TRACE_INTERESTING  <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,"<->" +
                                        "ICATServerTasklet.handleRequest(): "+
                                        message);
                        }
                        // This inner catch also catches PanelDisplayException from showErrorMsg
                        // and rewraps it with its stack trace, before the outer handlers can see
                        // it.
                        throw new TaskletException(message );
                    } catch (Exception otherEx) {
                        // convert to a string and rethow the exception.
                        String message = getStackTraceString(otherEx);

                        if (TRACE_INTERESTING  <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,"<->" +
                                        "ICATServerTasklet.handleRequest(): "+
                                        message);
                        }
                        throw new TaskletException(message );
                    }

                    // The reload happens after both steps, so the panel shows the state after
                    // every requested change, not just the first.
                    if (reloadData ==1){
                        reloadTheData();
                    }              

                    // If Help button clicked
                } else if(button.equals("Help_button")) {                            
                }

            } catch ( com.ibm.esshmc.gui.PanelDisplayException panelEx ) {
                // convert to a string and rethow the exception.
                String message = getStackTraceString(panelEx);

                if (TRACE_INTERESTING  <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,"<->" +
                                "ICATServerTasklet.handleRequest(): "+
                                message);
                }
                // Unlike the initial-request path, the outer handlers pass only the exception's
                // toString to the TaskletException; the full stack trace goes only to the trace.
                throw new TaskletException( panelEx.toString() );
            } catch ( Exception otherEx ) {
                // convert to a string and rethow the exception.
                String message = getStackTraceString(otherEx);

                if (TRACE_INTERESTING  <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,"<->" +
                                "ICATServerTasklet.handleRequest(): "+
                                message);
                }
                throw new TaskletException( otherEx.toString() );
            } 
        }

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<--ICATServerTasklet.handleRequest() ");
        }

    }  // end handleRequest 


    /**
     * Method that run icat script on the mgmt server
     * @param paramCmd This parameter contains the command to be run
     *                 by the server manager script
     * @returns  code from running serverManager script, or -1 if the
     *           script could not be accessed
     * @throws <code>CommandLineException</code> 
     *         if there is an exception from the CommandLineTool
     */
    public int runIcatScript(String paramCmd) 
        throws CommandLineException, PanelDisplayException {

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet.runIcatScript()"
                        +"- param:"+paramCmd);
        }
      
        // Stays at -1 when the script is not found, so callers see the failure after the access
        // error has already been shown.
        int returnCode =-1;

        try {
            returnCode = CommandLineUtilities.executeCmd(
                                                         new String[] { MMHMCCMD, 
                                                                        SERVER_MANAGER_SCRIPT_NAME,
                                                                        paramCmd }).getReturnCode();
        } catch (CommandLineException cmdEx) {
            // A CommandLineException is swallowed only when it looks like the script is missing;
            // any other failure propagates to the caller.
            if (isScriptReadError(cmdEx, SERVER_MANAGER_SCRIPT_NAME)) {
                gui.showErrorMsg( 
                                 SCRIPT_ACCESS_ERROR_TITLE, 
                                 SCRIPT_DS_ACCESS_ERROR_MSG,
                                 null, true);
            } else {
                throw cmdEx;
            }
        }

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet.runIcatScript() "+
                        "-returncode: "+returnCode);
        }
      
        return returnCode;
    }


    /**
     *  To get the status of the server manager 
     *  through serverManager script after executing it on the mgmt server
     * @returns  Status code from the serverManager script, or -1 if the
     *           script could not be accessed
     * @throws <code>CommandLineException</code> 
     *         if there is an exception from the CommandLineTool
     */
    public int getServerStatus() 
        throws CommandLineException, PanelDisplayException{
      
        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet.getServerStatus() ");
        }

        // Only the return code is returned; stdout is captured just for the trace.
        int retCode = -1;
        String status=null;
        // running the command on the HMC
        try {
            CommandLineData commandLineOuput =
                CommandLineUtilities.executeCmd( new String[] {
                        MMHMCCMD, 
                        SERVER_MANAGER_SCRIPT_NAME,
                        "status" } );
            retCode = commandLineOuput.getReturnCode() ;

            status = commandLineOuput.getStdout();
        } catch (CommandLineException cmdEx) {
            if (isScriptReadError(cmdEx, SERVER_MANAGER_SCRIPT_NAME)) {
                gui.showErrorMsg( 
                                 SCRIPT_ACCESS_ERROR_TITLE, SCRIPT_DS_ACCESS_ERROR_MSG,
                                 null, true);
            } else {
                throw cmdEx;
            }
        }

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<-- ICATServerTasklet.getServerStatus()"
                        +" - status :"+status); 
        }
      
        return retCode;  
    }


    /**
     * Executes call to determine if the  GUI server is set to be
     * started during boot time.
     *
     * @returns <code>String</code> the status which indicates
     * whether boot option is set to  on or off
     * @throws <code>CommandLineException</code>
     * @throws <code>PanelDisplayException</code>
     */
    public String getConfigStatus() 
        throws CommandLineException, PanelDisplayException {

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet.getConfigStatus()");
        }
      
        // null is returned when chkconfig cannot be accessed, and validateCfgStatus then treats
        // that as an invalid status.
        String status=null;
        int retCode = -1;

        try {
            CommandLineData commandLineOuput =
                CommandLineUtilities.executeCmd( new String[] {
                        MMHMCCMD, 
                        "/sbin/chkconfig", 
                        "dsStorageManagerServer" } );
            retCode = commandLineOuput.getReturnCode() ;
            status = commandLineOuput.getStdout();
               
        } catch (CommandLineException cmdEx) {
            // The check looks for "chkconfig" rather than the full path, so any not-found text
            // naming chkconfig counts as an access error.
            if (isScriptReadError(cmdEx, "chkconfig")) {
                gui.showErrorMsg( 
                                 SCRIPT_ACCESS_ERROR_TITLE, SCRIPT_CHK_ACCESS_ERROR_MSG,
                                 null, true);
            } else {
                throw cmdEx;
            }
        }

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<-- ICATServerTasklet.getConfigStatus()"
                        +" - return code :"+retCode+" Status : "+status);
        }
      
        return status;    

    }

    
    /**
     * Sets whether the GUI server is started during boot time.
     *
     * @param paramCmd "on" or "off"
     * @returns the return code of chkconfig, or -1 if chkconfig
     * could not be accessed
     * @throws <code>CommandLineException</code>
     * @throws <code>PanelDisplayException</code>
     */
    public int setNewConfigStatus( String paramCmd) 
        throws CommandLineException, PanelDisplayException {

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet.setNewConfigStatus() "
                        +"-param1:"+paramCmd);
        }
      

        int retCode = -1;
        try {
            // running the command on the mgmt server
            CommandLineData commandLineOuput =
                CommandLineUtilities.executeCmd( new String[] {
                        MMHMCCMD, 
                        "/sbin/chkconfig",
                        "dsStorageManagerServer",paramCmd } );
            // Only the return code is kept; a return of 0 is what handleRequest reads as success.
            retCode = commandLineOuput.getReturnCode() ;
        } catch (CommandLineException cmdEx) {
            if (isScriptReadError(cmdEx, "chkconfig")) {
                gui.showErrorMsg( 
                                 SCRIPT_ACCESS_ERROR_TITLE,SCRIPT_CHK_ACCESS_ERROR_MSG,
                                 null,true);
            } else {
                throw cmdEx;
            }
        }

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<-- ICATServerTasklet.setNewConfigStatus()"
                        +" - return code :"+retCode); 
        }
      
        return retCode;
    }



    /**
     * This method validates the data retruned from the script. It checks the
     * data with the known keywords to see if there any problems with the
     * script. Returns false if the data is null or doesn't contain any of
     * the known key_words.
     */
    public boolean validateCfgStatus(String original) {

        if (TRACE_INTERESTING <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--> ICATServerTasklet.validateCfgStatus() ");
        }

        int found = -1;

        // The check is a substring test, so any output that contains either the on or the off
        // string passes, whatever else it holds.
        if ((original != null) 
            && ((original.indexOf(DS_SERVER_OFF) > -1)
                ||(original.indexOf(DS_SERVER_ON) > -1))) {
            found = 1;
        } 

        if (found > -1) {
            return true;
        } else {
            return false;
        }
    } // end validateCfgStatus


      /**
       * Get  the status of server and  boot_status  For these status
       * call to storage server manager, to obtain an up to date status
       * String will be returned when the commands get executed.
       * Then we will obtain the information from the returned objects.
       * Finally the hashmap is sent to the panel for further display 
       * of the facility page.
       *
       * @returns none
       * @throws <code>CommandLineException</code>
       *         if there is an exception from the CommandLineTool
       * @throws <code>PanelDisplayException</code> if the panel
       *         cannot be displayed
       */
    public void reloadTheData() 
        throws CommandLineException, PanelDisplayException{
      
        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"--> ICATServerTasklet.reloadTheData()"
                        +" ");
        }
      
        // A new map is created on each reload so no values from an earlier display carry over.
        _map = new HashMap();
        int status = getServerStatus();
        Trace.trace( TRACE_MASKF,"--> ICATServerTasklet.reloadTheData():"
                     +"server status:"+status);
        
        String st= null;


        // Both branches produce the decimal text of the code, for example 0 gives "0" and -1 gives
        // "-1".
        if (status==0) {
            st="0";
        }else{
            st=(new Integer(status)).toString();
        }
        _map.put("serverStatus",st);

        String configStatus = getConfigStatus();
        boolean isStatusVerified = validateCfgStatus(configStatus);
        if (!isStatusVerified) {
            Trace.trace( TRACE_MASKF,"--> ICATServerTasklet.reloadTheData():"
                         +"invalid status="+configStatus
                         +" returned from 'chkconfig dsStorageManagerServer' ");

            gui.showErrorMsg (INVALID_STATUS_ERROR_TITLE
                              , INVALID_STATUS_ERROR_MSG
                              , null, true);
            // On an invalid boot status the panel is not displayed at all; only the error message
            // is shown.
            return;

        } else {
            // The on string is checked first; if the output holds both strings, on wins.
            if (configStatus.indexOf(DS_SERVER_ON)>-1){
                _map.put("serverCfgStatus", DS_SERVER_ON);
            } else{
                _map.put("serverCfgStatus", DS_SERVER_OFF);
            }
        }

        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<--> ICATServerTasklet.reloadTheData():"
                        +"amp passed to panel: "+_map.toString());
        }

        gui.displayPanel("ICATPanel", _map,null,null);

      
        if (TRACE_INTERESTING  <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,"<-- ICATServerTasklet.reloadTheData() ");
        }
    }
    
    

    /**
     *  Returns a String that contains the stack trace for this exception.
     */
    private static String getStackTraceString( Exception exception ) {
        if ( TRACE_INTERESTING  <= Trace.LEVEL ) {
            Trace.trace( TRACE_MASKT, 
                         "->ICATServerTasklet."
                         + "getStackTraceString(Exception)" );
        }
        // The result holds toString of the exception followed by one line per stack frame, each
        // ending in a newline.
        String stackTraceStr = exception.toString()+"\n";
        StackTraceElement[] stackTraceElemArr = exception.getStackTrace();
        for (int i=0;i<stackTraceElemArr.length;i++) {
            stackTraceStr += stackTraceElemArr[i].toString()+"\n";
        }
        if ( TRACE_INTERESTING  <= Trace.LEVEL ) {
            Trace.trace( TRACE_MASKT, 
                         "<-ICATServerTasklet."
                         +"getStackTraceString(Exception)" );
        }
        return stackTraceStr;
    } // End getStackTraceString( Exception exception )



    /**
     *  Determines whether this tasklet may have had an error accessing
     * a script or file. Basically checks to see if stackTrace string
     * contains the given script string and "not found".
     */
    public boolean isScriptReadError( CommandLineException cmdEx,
                                      String scriptStr ) {

        if ( TRACE_INTERESTING  <= Trace.LEVEL ) {
            Trace.trace(TRACE_MASKT,
                        "->ICATServerTasklet."
                        + "isScriptReadError(CommandLineException cmdEx, String chkstr)");
        }

        boolean retCode = false;

        String stackTrace = getStackTraceString(cmdEx);

        // The whole stack trace text, messages included, is searched, so both the script name and
        // "not found" must appear somewhere in it.
        if (((stackTrace.indexOf(scriptStr)>-1) && (stackTrace.indexOf("not found")>-1))){
            retCode = true; 
        }
        if ( TRACE_INTERESTING  <= Trace.LEVEL ) {
            Trace.trace(TRACE_MASKT,
                        "<-ICATServerTasklet."
                        + "isScriptReadError(CommandLineException cmdEx, String chkstr)"
                        +"; Return code is "+retCode);
        }
        return retCode;
    }// End isScriptReadError(CommandLineException cmdEx)
} // end class ICATServerTasklet
