/*
 * Lets an operator start or stop the dsStorageManagerServer init script and choose whether it is
 * enabled at boot, by running that script or /sbin/chkconfig through the mmhmccmd wrapper and
 * showing the results on the ICATPanel panel. On the first request, handleRequest calls
 * reloadTheData, which reads the script's status exit code and the chkconfig output, may offer a
 * force-stop and start, and displays the panel. On later requests, an Apply click compares the
 * original and new panel values, runs start, stop or force-stop and chkconfig on/off as needed,
 * and reloads the panel after a successful change. Each command helper turns a "not found" read
 * error into an error dialog and a result of -1 or null, and rethrows any other
 * CommandLineException.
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

import java.util.HashMap;

/*******************************************************************************
 * Tasklet to start/stop the Java GUI Server (Java component of ICAT) and to
 * set its boot configuration.
 */
public class ICATServerTasklet extends MMPanelTasklet {

    /**
     * Trace mask for entry, exit and progress messages; failure traces in this class use
     * TRACE_MASKF instead.
     */
    public static final String TRACE_MASKT = "ECASPCTT";

    public static final String TRACE_MASKF = "ECASPCTF";

    public static final String TRACE_MASKD = "ECASPCTD";

    /**
     * Message keys are passed unchanged to gui.showErrorMsg in title and message pairs; the stop
     * pair is chosen when the requested server option is anything other than "start".
     */
    public static final String GUI_SERVER_START_ERROR_TITLE = "ECASHMC017";

    public static final String GUI_SERVER_START_ERROR_MSG = "ECASHMC018";

    public static final String GUI_SERVER_STOP_ERROR_TITLE = "ECASHMC019";

    public static final String GUI_SERVER_STOP_ERROR_MSG = "ECASHMC020";

    public static final String GUI_SERVER_BOOT_OPTION_ERROR_TITLE = "ECASHMC021";

    public static final String GUI_SERVER_BOOT_OPTION_ERROR_MSG = "ECASHMC022";

    public static final String INVALID_STATUS_ERROR_TITLE = "ECASHMC023";

    public static final String INVALID_STATUS_ERROR_MSG = "ECASHMC024";
    
    /**
     * One title is shared by every script access error; the DS message goes with the
     * dsStorageManagerServer script and the CHK message with chkconfig.
     */
    public static final String SCRIPT_ACCESS_ERROR_TITLE = "ECASHMC025";
    
    public static final String SCRIPT_DS_ACCESS_ERROR_MSG = "ECASHMC026";
    
    public static final String SCRIPT_CHK_ACCESS_ERROR_MSG = "ECASHMC027";
    
    /**
     * Title used for the start and stop success notices and for the restart confirmation asked in
     * reloadTheData.
     */
    public static final String GUI_SERVER = "ECASHMC056";

    public static final String GUI_SERVER_START_SUCCESS_MSG = "ECASHMC057";

    public static final String GUI_SERVER_STOP_SUCCESS_MSG = "ECASHMC058";

    public static final String GUI_SERVER_RESTART_CONFIRM_MSG = "ECASHMC059";

    
    // Strings for all scripts
    public static final String SERVER_MANAGER_SCRIPT_NAME = "/etc/init.d/dsStorageManagerServer";

    /**
     * Every command is run with this wrapper as element zero, followed by the real program path
     * and its arguments, e.g. {MMHMCCMD, SERVER_MANAGER_SCRIPT_NAME, "start"}.
     */
    public static final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";
 
    // Strings to check boot configuration status
    public static final String DS_SERVER_ON  = "dsStorageManagerServer  on";
    /**
     * Both strings have two spaces between the script name and on or off; validateCfgStatus and
     * reloadTheData match them as exact substrings of the chkconfig output, so differently spaced
     * output does not match.
     */
    public static final String DS_SERVER_OFF = "dsStorageManagerServer  off";

    /**
     * Set on the initial request from the name of the first selected target.
     */
    private String HMC_MTMS;

    private CommandLineData commandLineOutput;

    /**
     * Replaced on every reloadTheData call; it carries the serverStatus and serverCfgStatus keys
     * to the panel.
     */
    private HashMap _map;

    private boolean isTest = true;

    /**
     * The default constructor .
     */

    public ICATServerTasklet() {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ICATServerTasklet() ");

        // Every busy indicator, dialog and panel display in this class goes through the proxy
        // assigned here.
        gui = new EssniIcatGUIProxy(this);

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ICATServerTasklet() ");

    }

    /**
     * Only traces entry and exit; this class releases no state on error.
     */
    public void cleanupOnError() {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "->cleanupOnError()");
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-cleanupOnError()");
    }

    /**
     * The initial request builds and shows the panel; any later request is a button click on it,
     * and only Apply_button changes anything. Exceptions on either path are turned into a
     * TaskletException carrying the exception text or stack trace.
     */
    public void handleRequest(PanelTaskletRequest request,
            PanelTaskletResponse response) throws TaskletException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-->ICATServerTasklet.handleRequest() ");
        }

        // Follow-up requests carry the panel's values as maps; they are dereferenced without null
        // checks, so the panel must always send all four entries.
        if (!request.isInitialRequest()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT,
                        "<-->ICATServerTasklet.handleRequesusing** not initial request");
            }

            String button = (String) request.getData("button");
            Trace.trace(TRACE_MASKT, "Button clicked is : " + button);
            // the original and new panel data - for comparision purpose.
            HashMap origPanelData = (HashMap) request.getData("origPanelData");
            HashMap newPanelData = (HashMap) request.getData("newPanelData");
            
            HashMap dataMap = (HashMap) request.getData("dataMap");
            
            Trace.trace(TRACE_MASKT, "newPanelData is : "
                    + newPanelData.toString());
            Trace.trace(TRACE_MASKT, "origPanelData is : "
                    + origPanelData.toString());
            Trace.trace(TRACE_MASKT, "dataMap is : "
                    + dataMap.toString());

            try {

                boolean doReload = false;
                // Any button other than Apply_button or Help_button falls through with no action.
                if (button.equals("Apply_button")) {

                    // The busy dialog is ended with the same "ICAT" key before each return below
                    // and before the final reload.
                    gui.startBusyDlg("Busy",
                            "Busy..........Please wait.....", "ICAT");
                    
                    String newBootOption = (String) newPanelData
                            .get("bootOption");
                    String newServerOption = (String) newPanelData
                            .get("serverOption");
                    // server status
                    String serverStatus = (String) dataMap.get("storageServerStatus");
                    
                    String origServerOption = (String) origPanelData
                            .get("serverOption");

                    // The server script runs only when the server option changed, e.g. orig "stop"
                    // and new "start" runs start, while "start" to "start" runs nothing here.
                    if (!origServerOption.equals(newServerOption)) {
                        boolean isStart = true;
                        int returnCode = -1;
                        // Only the exact value "start" starts the server; every other new value
                        // takes the stop path.
                        if (newServerOption.equals("start")) {
                            // From "unknown" a force-stop runs first; its return code is
                            // overwritten, so only the start's exit code decides success.
                            if (origServerOption.equals("unknown")) {
                                returnCode = runIcatScript("force-stop");
                                // start the server after the forced stop
                                returnCode = runIcatScript("start");
                            }
                            else {
                                returnCode = runIcatScript("start");
                                // start the script to start the server
                            }
                            // make sure the server is no longer in the unknown state
                            int status = getServerStatus();
                            // An exit code of 4 from the status command after starting leads to a
                            // force-stop and a second start. For example, start returns 0 and
                            // status returns 4, so force-stop runs (its code is only traced) and
                            // the second start's code becomes returnCode.
                            if(status==4)
                            {
                                Trace.trace(TRACE_MASKT,"Looks like start failed and server still in state=4, attempting force-stop/start now");
                                
                                int returnCodeForceStop = runIcatScript("force-stop");
                                Trace.trace(TRACE_MASKT, "force-stop return Code = "
                                        + returnCodeForceStop);
                                
                                returnCode = runIcatScript("start");
                                Trace.trace(TRACE_MASKT, "start return Code = "
                                        + returnCode);
                     
                            }
                            
                        }
                        else {
                            // call the shell script to stop the server
                            if (origServerOption.equals("unknown")) {
                                // From "unknown" only a force-stop runs, and no status check
                                // follows.
                                returnCode = runIcatScript("force-stop");
                            }
                            else {
                                returnCode = runIcatScript("stop");
                                // After a normal stop the status is read again; exit code 4 makes
                                // a force-stop replace the stop's return code.
                                int status = getServerStatus();
                                
                                if(status==4)
                                {
                                    
                                    Trace.trace(TRACE_MASKT,"Looks like stop failed and server still in state=4, attempting force-stop now");
                                    returnCode = runIcatScript("force-stop");
                                    Trace.trace(TRACE_MASKT, "force-stop return Code = "
                                            + returnCode);
                                }
                                
                                
                            }
                            // Selects the stop messages in the result handling below.
                            isStart = false;
                        }

                        // Any nonzero code fails, including -1 from a script read error, which has
                        // already shown its own dialog.
                        if (returnCode != 0) {
                        	
                            // the operation is unsuccessfull - show an error

                        	gui.endBusyDlg("ICAT");
                            if (isStart) {
                                gui.showErrorMsg(
                                        GUI_SERVER_START_ERROR_TITLE,
                                        GUI_SERVER_START_ERROR_MSG, null,
                                        true);

                                Trace.trace(TRACE_MASKF,
                                        "<-->Starting GUI server unsuccessfull : return code: "
                                                + returnCode);

                            }
                            else {
                                gui.showErrorMsg(GUI_SERVER_STOP_ERROR_TITLE,
                                        GUI_SERVER_STOP_ERROR_MSG, null,
                                        true);
                                Trace.trace(TRACE_MASKF,
                                        "<-->Stopping GUI server unsuccessfull : return code: "
                                                + returnCode);

                            }
                            // Returning here skips the boot option change and the reload, so the
                            // panel keeps its submitted values.
                            return;
                        }
                        else {
                            // operation was successfull.
                            doReload = true;
                            // Success shows a notice; the panel is reloaded only after the boot
                            // option step.
                            if (isStart) {
                                gui.showGeneralMsg(GUI_SERVER,
                                        GUI_SERVER_START_SUCCESS_MSG, null);
                            }
                            else {
                                gui.showGeneralMsg(GUI_SERVER,
                                        GUI_SERVER_STOP_SUCCESS_MSG, null);
                            }
                        }
                    }

                    // boot option change
                    try {
                        String origBootOption = (String) origPanelData
                                .get("bootOption");

                        // The boot option is checked whether or not the server option changed, so
                        // one Apply can do both.
                        if (!origBootOption.equals(newBootOption)) {
                            if (1 <= Trace.LEVEL)
                                Trace.trace(TRACE_MASKT,
                                        "<-->NewBootOptionis "
                                                + newBootOption.toString());
                            
                            int returnCode1 = -1; 
                            // "normal" enables the service at boot with chkconfig on; any other
                            // value disables it with off.
                            if (newBootOption.equals("normal")) {
                                returnCode1 = setNewConfigStatus("on");
                            }
                            else {
                                returnCode1 = setNewConfigStatus("off");
                            }
                            // On failure the server change above may already have run, but the
                            // panel is not reloaded.
                            if(returnCode1!=0)
                            {
                                gui.endBusyDlg("ICAT");
                                gui.showErrorMsg(GUI_SERVER_BOOT_OPTION_ERROR_TITLE,
                                        GUI_SERVER_BOOT_OPTION_ERROR_MSG,
                                        null,
                                        true);
                                Trace.trace(TRACE_MASKF,"<->ICATServerTasklet.handleRequest():Setting new boot configuration: returnCode1:"+returnCode1);
                                return;
                            }

                            doReload = true;

                        }

                    }
                    catch (CommandLineException e) {
                        String exMsg = getStackTraceString(e);
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT,
                                    "<->ICATServerTasklet.handleRequest(): "
                                            + exMsg);

                        // The full stack trace text becomes the TaskletException message.
                        throw new TaskletException(exMsg);
                    }
                    catch (Exception e) {
                        String exMsg = getStackTraceString(e);
                        if (1 <= Trace.LEVEL)
                            Trace.trace(TRACE_MASKT,
                                    "<->ICATServerTasklet.handleRequest(): "
                                            + exMsg);

                        throw new TaskletException(exMsg);
                    }

                    // do-reload

                    if (doReload == true) {
                        // Reload with false so no restart confirmation is offered after an Apply.
                        gui.endBusyDlg("ICAT");
                        reloadTheData(false);
                    }
                    else {
                        // nothing changed: the panel stays as it is
                        gui.endBusyDlg("ICAT");
                    }

                }
                else if(button.equals("Help_button")) {
                    // do nothing.
                }

            }
            catch (PanelDisplayException e) {
                String exMsg = getStackTraceString(e);
                if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT,
                            "<->ICATServerTasklet.handleRequest(): " + exMsg);

                // Only e.toString() is passed on; the stack trace goes to the trace only.
                throw new TaskletException(e.toString());
            }
            catch (Exception e) {
                String exMsg = getStackTraceString(e);
                if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT,
                            "<->ICATServerTasklet.handleRequest(): " + exMsg);

                throw new TaskletException(e.toString());
            }

        }
        else {
            // initial request
            HMC_MTMS = getSelectedTargets()[0].getName().toString();

            // make a call to the script to get the statuses
            try {
                // true lets reloadTheData ask whether to force-stop and start when the status exit
                // code is 4.
                reloadTheData(true /* allow restart */);
            }
            catch (CommandLineException e1) {
                String exMsg = getStackTraceString(e1);
                Trace.trace(TRACE_MASKF,
                        "ICATServerTasklet:Caught CommandLineException when running the script: "
                                + exMsg);
                // The message of the thrown TaskletException holds the full stack trace string.
                throw new TaskletException(exMsg);
            }
            catch (PanelDisplayException e) {
                String exMsg = getStackTraceString(e);
                Trace.trace(TRACE_MASKF,
                        "ICATServerTasklet:Caught PanelDisplayException when running the script: "
                                + exMsg);
                throw new TaskletException(exMsg);

            }
            catch (Exception e) {
                String exMsg = getStackTraceString(e);
                Trace.trace(TRACE_MASKF,
                        "ICATServerTasklet:Caught UnknownException when running the script: "
                                + exMsg);
                throw new TaskletException(exMsg);

            }

        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--ICATServerTasklet.handleRequest() ");
        }
    }

    // run a script with an input
    public int runIcatScript(String param) throws CommandLineException,
            PanelDisplayException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "--> ICATServerTasklet.runIcatScript()- param:" + param);
        }

        // Stays -1 when the read-error path runs, so callers treat it as a failure.
        int returnCode=-1;
        String[] cmd = null;
        try{
            // param is passed as the script's single argument, e.g. "start", "stop" or
            // "force-stop".
            cmd = new String[] { MMHMCCMD,SERVER_MANAGER_SCRIPT_NAME, param };            
            returnCode = CommandLineUtilities.executeCmd(cmd).getReturnCode();
        }catch (CommandLineException cle){
            // A read error is recognised only when the stack trace text names the script path and
            // contains "not found"; any other CommandLineException reaches the caller.
            if(isScriptReadError(cle,SERVER_MANAGER_SCRIPT_NAME)!=true){
                throw cle;
            }
            // Script is there, but read access is not enabled
            gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE,
                    SCRIPT_DS_ACCESS_ERROR_MSG, null, true);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "--> ICATServerTasklet.runIcatScript() -returncode: "
                            + returnCode);
        }
        // This is the script's exit code, not its output.
        return returnCode;

    }

    // get the server status
    public int getServerStatus() throws CommandLineException,
            PanelDisplayException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "--> ICATServerTasklet.getServerStatus() ");
        }

        // The script's exit code is returned, not its stdout; stdout is only traced. Callers
        // compare the code with 0, 2, 3 and 4.
        int returnCode = -1;
        String status = null;
        String[] cmd = null;
        try{
            cmd = new String[] { MMHMCCMD,SERVER_MANAGER_SCRIPT_NAME,"status" };
           
            // The status argument asks the script for its state; a read error leaves the result at
            // -1.
            CommandLineData cldata = CommandLineUtilities.executeCmd(cmd);
            returnCode = cldata.getReturnCode();
            status = cldata.getStdout();
        }catch (CommandLineException cle){
            if(isScriptReadError(cle,SERVER_MANAGER_SCRIPT_NAME)!=true){
                throw cle;
            }
            // Script is there, but read access is not enabled
            gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE,
                    SCRIPT_DS_ACCESS_ERROR_MSG, null, true);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<-- ICATServerTasklet.getServerStatus() - status :" + status
                            + ", ReturnCode=" + returnCode);
        }
        return returnCode;

    }

    // get the boot configuration of the server - enabled at boot time or not.
    public String getConfigStatus() throws CommandLineException,
            PanelDisplayException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "--> ICATServerTasklet.getConfigStatus()");
        }
        // Stays null on a read error, which validateCfgStatus then rejects, so the panel shows the
        // invalid status error.
        String status=null;
        int returnCode=-1;
      
        String[] cmd = null;
        try{
            // chkconfig with only the service name prints its boot settings; that stdout is
            // returned and the exit code is only traced.
            cmd = new String[] { MMHMCCMD, "/sbin/chkconfig", "dsStorageManagerServer" }; 
            CommandLineData cldata = CommandLineUtilities.executeCmd(cmd);
            returnCode = cldata.getReturnCode();
            status = cldata.getStdout();
        }catch (CommandLineException cle){
            // Matches on "chkconfig" rather than the full /sbin path, so any not-found trace
            // naming chkconfig counts.
            if(isScriptReadError(cle,"chkconfig")!=true){
                throw cle;
            }
            // Script is there, but read access is not enabled
            gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE,
                    SCRIPT_CHK_ACCESS_ERROR_MSG, null, true);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<-- ICATServerTasklet.getConfigStatus() - return code :"
                            + returnCode + " Status : " + status);
        }

        // The raw stdout, which may hold several lines or be null.
        return status;
    }

    // set a new boot configuration
    public int setNewConfigStatus(String state) throws CommandLineException,
            PanelDisplayException {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "--> ICATServerTasklet.setNewConfigStatus() -param1:"
                            + state);
        }
        // state must be "on" or "off", the values passed from handleRequest, and is appended as
        // chkconfig's last argument.
        int returnCode=-1;
       
        String[] cmd = null;
        try{
            // The service name here matches the init script name in SERVER_MANAGER_SCRIPT_NAME.
            cmd = new String[] { MMHMCCMD, "/sbin/chkconfig", "dsStorageManagerServer", state }; 
            returnCode = CommandLineUtilities.executeCmd(cmd)
                    .getReturnCode();
        }catch (CommandLineException cle){
            if(isScriptReadError(cle,"chkconfig")!=true){
                throw cle;
            }
            // Script is there, but read access is not enabled
            gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE,
                    SCRIPT_CHK_ACCESS_ERROR_MSG, null, true);
        }
   
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<-- ICATServerTasklet.setNewConfigStatus() - return code :"
                            + returnCode);
        }
        return returnCode;

    }

    /**
     * Accepts text containing either DS_SERVER_ON or DS_SERVER_OFF anywhere, including the two
     * spaces after the name; any other text returns false.
     */
    public boolean validateCfgStatus(String s) {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--> ICATServerTasklet.validateCfgStatus() ");
        }

        // input is
        // dsStorageManagerServer on 0:off 1:off 2:off 3:on 4:off 5:on 6:off
        int arrayLength = 0;
        // Null, returned by getConfigStatus after a read error, is treated as invalid.
        if (s != null) {
            if (s.indexOf(DS_SERVER_OFF) > -1
                    || s.indexOf(DS_SERVER_ON) > -1) {
                return true;
            }
        }
        return false;
    }

    // just reload the data and display the panel again
    public void reloadTheData(boolean checkIfItsServerRestartable)
            throws CommandLineException, PanelDisplayException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "--> ICATServerTasklet.reloadTheData() ");
        }

        // A fresh map each time, so no value from an earlier display carries over.
        _map = new HashMap();

        // The exit code of the status command, or -1 after a read error.
        int serverStatus = getServerStatus();
        // if requested and the server status is unknown, offer a restart
        
        if (checkIfItsServerRestartable && serverStatus==4 && gui.showConfirmMsg(GUI_SERVER, GUI_SERVER_RESTART_CONFIRM_MSG, null)){
            
            // Reached only when the flag is true, the code is 4 and the user confirmed; the &&
            // order asks for confirmation only after the first two hold. The return codes of both
            // scripts are ignored and the status is read again.
            runIcatScript("force-stop");
               runIcatScript("start");
            
            // The new code replaces the old one, so the panel shows the state after the restart
            // attempt.
            serverStatus=getServerStatus();     //get status again, and fall into old logic        
        }
      
        Trace.trace(TRACE_MASKF, "--> ICATServerTasklet.reloadTheData():server status:" + serverStatus);

        String serverSt = null;
        // Both branches give the code's decimal text, e.g. 3 becomes "3" and -1 becomes "-1".
        if ((serverStatus == 0) || (serverStatus == 3) || (serverStatus == 2) || (serverStatus ==4 )) {// "start", stopped or unknown
            serverSt = new StringBuffer().append(serverStatus).append(
                    "").toString();
        }
        else {// not able to fetch or error
            serverSt = new Integer(serverStatus).toString();
        }
        // The panel gets the status as a string.
        _map.put("serverStatus", serverSt);

        // The output of chkconfig with the service name, or null.
        String networkStatus = getConfigStatus(); // "dsStorageManagerServer off"
        // check the status
        if (validateCfgStatus(networkStatus) != true) {
            // On invalid output the error is shown and displayPanel is never called, so the panel
            // is not shown or refreshed for this request.
            Trace.trace(TRACE_MASKF,
                    "--> ICATServerTasklet.reloadTheData():invalid status="
                            + networkStatus + " returned from 'chkconfig dsStorageManagerServer' ");
            gui.showErrorMsg(INVALID_STATUS_ERROR_TITLE,
                            INVALID_STATUS_ERROR_MSG, null, true);
            return;
        }

        // "dsStorageManagerServer   on"/off/on/-/-
        if (networkStatus.indexOf(DS_SERVER_ON) > -1) {
            // Output containing "dsStorageManagerServer  on" stores DS_SERVER_ON; valid output
            // without it must contain the off string, so DS_SERVER_OFF is stored.
            _map.put("serverCfgStatus", DS_SERVER_ON);
        }
        else {
            _map.put("serverCfgStatus", DS_SERVER_OFF);

        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT,
                    "<--> ICATServerTasklet.reloadTheData():amp passed to panel: "
                            + _map.toString());
        }
        // Shows ICATPanel with this map; the panel's later Apply returns its values to
        // handleRequest.
        gui.displayPanel("ICATPanel", _map, null, null);

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<-- ICATServerTasklet.reloadTheData() ");
        }
    }

    /**
     * Builds e.toString() followed by one line per stack frame, each ending in a newline, e.g. "X:
     * msg\n\tframe1\n" style text with as many lines as frames.
     */
    private static String getStackTraceString(Exception e) {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "->ICATServerTasklet.getStackTraceString(Exception)");

        // The first line holds the exception class and message, which is where isScriptReadError
        // finds the script name and "not found".
        String exMsg = e.toString() + "\n";
        StackTraceElement[] stArray = e.getStackTrace();
        for (int i = 0; i < stArray.length; ++i) {
            exMsg += stArray[i].toString() + "\n";

        }
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "<-ICATServerTasklet.getStackTraceString(Exception)");

        return exMsg;

    }
   
    /**
     * Checks whether the exception's stack trace mentions the given string
     * together with "not found".
     * @param cmdEx the exception thrown by the command
     * @param chkstr the string to look for
     * @return true if both strings occur in the stack trace
     */
    public boolean isScriptReadError(CommandLineException cmdEx, String chkstr){
        
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "->ICATServerTasklet.isScriptReadError(CommandLineException cmdEx, String chkstr)");

        boolean ret=false;

       
        // The search covers the message line and every frame line of the trace.
        String exMsg = getStackTraceString(cmdEx);

        // Both substrings only need to appear somewhere in the text, not on the same line; an
        // empty chkstr always matches the first test.
        if(exMsg.indexOf(chkstr)>-1)
        {
            if(exMsg.indexOf("not found")>-1)
            {
                ret=true;
            }
        }

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                    "<-ICATServerTasklet.isScriptReadError(CommandLineException cmdEx, String chkstr); Return code is "+ret);
        
        // true makes each caller show a script access dialog and return its default value instead
        // of throwing.
        return ret;
    }  

}
