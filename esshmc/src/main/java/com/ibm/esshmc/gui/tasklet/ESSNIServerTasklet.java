/*
 * Drives an administration panel for two services that are run through the init scripts nin and
 * nie, plus a security recovery utility with sync and reset actions. The first request for the
 * panel reads each script's run status and chkconfig setting, builds a map from them and displays
 * "ESSNIPanel". Later requests carry the pressed button and the original and edited panel values.
 * From the difference between these, the code decides which scripts to stop or start and which
 * boot settings to write, and then rebuilds the panel. Every command runs through
 * CommandLineUtilities.executeCmd with MMHMCCMD as the first array element. handleRequest must run
 * first, because it stores the response that getServerStatus later terminates.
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

/**
 * Inherits the gui field and getSelectedTargets from MMPanelTasklet; every dialog and panel in
 * this class is shown through that gui object.
 */
public class ESSNIServerTasklet extends MMPanelTasklet {

    /**
     * TRACE_MASKT tags entry, exit and flow traces, while TRACE_MASKF tags script actions and
     * failures.
     */
    public static final String TRACE_MASKT = "ECASHMCT";
    public static final String TRACE_MASKF = "ECASHMCF";
    public static final String TRACE_MASKD = "ECASHMCD";

    /**
     * These four strings are searched for as substrings of chkconfig output, and the matched one
     * is stored in the panel map. Each holds two spaces between the service name and the state, so
     * output such as "nin on" with a single space matches none of them.
     */
    public static final String NIE_ON =
            "nie  on";
    public static final String NIN_ON =
            "nin  on";
    public static final String NIN_OFF =
            "nin  off";
    public static final String NIE_OFF =
            "nie  off";

    /**
     * The title and message arguments passed to gui's showErrorMsg, showConfirmMsg and
     * showGeneralMsg calls are taken from these keys.
     */
    public static final String COMMAND_LINE_ERROR_TITLE =
            "ECASHMC008";
    public static final String COMMAND_LINE_SUCCESS_TITLE =
            "ECASHMC009";
    public static final String SUCCESS_MSG =
            "ECASHMC010";
    public static final String INVALID_STATUS_ERROR_TITLE=
            "ECASHMC023";

    public static final String SCRIPT_ACCESS_ERROR_TITLE=
            "ECASHMC025";

    public static final String SCRIPT_CHK_ACCESS_ERROR_MSG=
            "ECASHMC027";

    public static final String SCRIPT_NIN_NIE_ACCESS_ERROR_MSG=
            "ECASHMC028";

    public static final String BOOT_OPTION_ERROR_TITLE =  "ECASHMC029";

    public static final String REBOOT_OPTION_ERROR_MSG =  "ECASHMC030";

    public static final String BOOT_OPTION_ERROR_TITLE1 =  "ECASHMC031";

    public static final String REBOOT_CONFIRM_TITLE =  "ECASHMC032";
    public static final String REBOOT_CONFIRM_MSG =  "ECASHMC033";

    public static final String SERVER_STOP_ERROR_TITLE =  "ECASHMC034";
    public static final String SERVER_STOP_ERROR_MSG =  "ECASHMC035";
    public static final String BOOT_OPTION_ERROR_MSG =  "ECASHMC036";
    public static final String INVALID_STATUS_ERROR_MSG =  "ECASHMC037";
    public static final String UNEXPECTED_INVALID_STATUS_ERROR_MSG =  "ECASHMC038";
    public static final String UNEXPECTED_STATUS_ERROR_MSG =  "ECASHMC039";
    public static final String INVALID_ESSNI_STATUS_MSG =  "ECASHMC040";

  public static final String ESSNI_SECURITY_UTIL_ERROR_TITLE = "ECASHMC051";
  public static final String ESSNI_SECURITY_UTIL_SYNC_GOOD = "ECASHMC052";
  public static final String ESSNI_SECURITY_UTIL_RESET_GOOD = "ECASHMC053";
  public static final String ESSNI_SECURITY_UTIL_SYNC_ERROR = "ECASHMC054";
  public static final String ESSNI_SECURITY_UTIL_RESET_ERROR = "ECASHMC055";

    final String CHK_CONFIG_SCRIPT_NAME = "/etc/init.d/chkconfig";
    /**
     * Each command array starts with this program, followed by the script or program to run and
     * its arguments.
     */
    final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";

    /**
     * Passed as the script argument to runEssniScript and getServerStatus, so the commands become,
     * for example, MMHMCCMD /etc/init.d/nin stop.
     */
    final String NIN_SCRIPT_NAME = "/etc/init.d/nin";
    final String NIE_SCRIPT_NAME = "/etc/init.d/nie";

    /**
     * Null until handleRequest stores the current response. getServerStatus calls terminate on it,
     * so calling that method before handleRequest would dereference null.
     */
    public PanelTaskletResponse res=null;

	/**
	 * On the initial request this is set from the name of the first selected target. That lookup
	 * happens before the try block, so an empty target array throws without being wrapped in a
	 * TaskletException.
	 */
	private String HMC_MTMS;
    /**
     * runEssniScript and getServerStatus declare locals with this same name, so neither of them
     * assigns this field.
     */
    private CommandLineData commandLineOutput;
    /**
     * Replaced with a new map on each reloadTheData call. The map holds the keys ninStatus,
     * nieStatus, ninCfgStatus and nieCfgStatus, which are handed to the panel; the panel sends
     * them back under "dataMap".
     */
    private HashMap _map;

	/**
	 * Installs the GUI proxy before any request arrives, because both handleRequest and the status
	 * helpers call gui.
	 */
	public ESSNIServerTasklet() {
		super();
    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet() ");

	    gui = new EssniIcatGUIProxy(this);
    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ESSNIServerTasklet() ");
	}

	/**
	 * The cleanup for this Tasklet when an error occurs.
	 */
        public void cleanupOnError() {

		// Only traces entry and exit; no state is reset here.
		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "->cleanupOnError()");

		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-cleanupOnError()");
	}



    /**
     * The main method to call the Tasklet
     *
     * @param request The PanelTaskletRequest being passed to the Tasklet that will
     *                be handled.  This object will already contain target object data
     *
     * @exception TaskletException will be thrown if an error occurs.
     */
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse res) throws TaskletException {
        // Stored first so that getServerStatus, reached through reloadTheData, can terminate this
        // same response.
        this.res=res;

    	if (1 <= Trace.LEVEL)
        		Trace.trace(TRACE_MASKT, "-->ESSNIServerTasklet.handleRequest() ");

        // if it is an inital request we have to fill the dialog
        // with the data
        if (!request.isInitialRequest()) {

        // Requests after the first identify the action by the "button" data value. A null button
        // makes the equals calls below throw, and the catch of Exception wraps that in a
        // TaskletException.
        if (1 <= Trace.LEVEL)
        		            Trace.trace(TRACE_MASKT, "<-->ESSNIServerTasklet.handleRequesusing** not initial request");

        String button;



            //get the data fromEssniGUIProxy
            button = (String)request.getData("button");
            Trace.trace(TRACE_MASKT, "Button clicked is : "+ button);

            try {
                // Any successful script or chkconfig step sets this to 1. It is checked once, at
                // the end of the Apply branch, so a single reload covers all of the steps that
                // ran.
                int reloadFlag = 0;
                // Apply works in two stages. First the server stage: it toggles the enabled
                // service if the server option is unchanged, or starts or stops the server if it
                // changed. Then the boot stage applies any change to the boot option.
                if (button.equals("Apply_button"))
                {
                    //Check if its normal operation
                    HashMap origPanelData = (HashMap)request.getData("origPanelData");
                    HashMap newPanelData = (HashMap)request.getData("newPanelData");
                    HashMap statusDataMap = (HashMap)request.getData("dataMap");
                    // If any of the three maps is absent, these toString calls throw, and the
                    // outer catch converts that into a TaskletException.
                    Trace.trace(TRACE_MASKT, "newPanelData is : " + newPanelData.toString());
                    Trace.trace(TRACE_MASKT, "origPanelData is : " + origPanelData.toString());
                    Trace.trace(TRACE_MASKT, "dataMap is : " + statusDataMap.toString());


                    Trace.trace(TRACE_MASKT, "1");

                    // The values compared below are enableOption "true" or another value,
                    // serverOption "start" or another value, and bootOption "normal", "extended"
                    // or another value.
                    String enableOption = (String)newPanelData.get("enableOption");
                    String serverOption = (String)newPanelData.get("serverOption");
                    String bootOption = (String)newPanelData.get("bootOption");

                    // reloadTheData stored these as the decimal exit codes of the status commands.
                    // A ninStatus of "0" later selects the nin script when stopping the server.
                    String nieStatus = (String)statusDataMap.get("nieStatus");
                    String ninStatus = (String)statusDataMap.get("ninStatus");

                    Trace.trace(TRACE_MASKT,"All Options:"+enableOption+":"+serverOption+":"+bootOption+":"+nieStatus+":"+ninStatus);

                    // Compares the original server option with the edited one. Equal values mean
                    // only the enable setting can cause a service swap in this stage.
                    if (((String)origPanelData.get("serverOption")).equals(serverOption))
                    {
                        // A changed enable option first asks the user to confirm. If the user
                        // declines, the method returns at once, so the boot option stage and the
                        // reload are skipped as well.
                        Trace.trace(TRACE_MASKT, "2");
                        // Server running state has not changed
                        // If ESS NI enable state has changed
                        if (!((String)origPanelData.get("enableOption")).equals(enableOption))
                        {
                            //check with user if he wants to reboot
                            if (!gui.showConfirmMsg(REBOOT_CONFIRM_TITLE, REBOOT_CONFIRM_MSG, null))
                                return;

                            Trace.trace(TRACE_MASKT, "2");
                            // Enable "true" swaps nin for nie: nin is stopped first, and nie is
                            // started only if that stop returned 0. Either failure shows the boot
                            // option error and terminates the response. Execution then still
                            // continues to the boot option stage below.
                            if (enableOption.equals("true"))
                            {
                                Trace.trace(TRACE_MASKF, "Trying to Stop nin and start nie ");
                                int returnCode = this.runEssniScript(NIN_SCRIPT_NAME, "stop");
                                if (returnCode == 0)
                                {
                                    int returnCode1 =  this.runEssniScript(NIE_SCRIPT_NAME, "start");
                                    if (returnCode1 == 0)
                                    {
                                        reloadFlag = 1; //This means returnCode was good
                                    }
                                    else
                                    {
                                        gui.showErrorMsg(BOOT_OPTION_ERROR_TITLE,REBOOT_OPTION_ERROR_MSG , null, true);
                                        Trace.trace(TRACE_MASKF, "<-->Starting nie unsuccessfull : return code: " + returnCode1);
                                        res.terminate();
                                    }
                                }
                                else
                                {
                                    gui.showErrorMsg(BOOT_OPTION_ERROR_TITLE,REBOOT_OPTION_ERROR_MSG , null, true);
                                    Trace.trace(TRACE_MASKF, "<-->Stopping nin unsuccessfull : return code: " + returnCode);
                                    res.terminate();
                                }
                            }
                            else
                            {
                                // This is the mirror image of the branch above: nie is stopped
                                // and, only on exit code 0, nin is started.
                                Trace.trace(TRACE_MASKF, "Trying to Stop nie and start nin ");
                                //Stop nie and start nin
                                int returnCode = this.runEssniScript(NIE_SCRIPT_NAME,"stop");
                                if (returnCode == 0)
                                {
                                    int returnCode1 = this.runEssniScript(NIN_SCRIPT_NAME,"start");
                                    if (returnCode1 == 0)
                                    {
                                        reloadFlag = 1;
                                    }
                                    else
                                    {
                                        gui.showErrorMsg(BOOT_OPTION_ERROR_TITLE,REBOOT_OPTION_ERROR_MSG , null, true);
                                        Trace.trace(TRACE_MASKF, "<-->Starting nin unsuccessfull : return code: " + returnCode1);
                                        res.terminate();
                                    }
                                }
                                else
                                {
                                    gui.showErrorMsg(BOOT_OPTION_ERROR_TITLE,REBOOT_OPTION_ERROR_MSG , null, true);
                                    Trace.trace(TRACE_MASKF, "<-->Stopping nie unsuccessfull : return code: " + returnCode);
                                    res.terminate();
                                }
                            }
                        }
                    }
                    else
                    {
                        // Server running state has changed
                        Trace.trace(TRACE_MASKT, "3");
                        // A changed server option of "start" picks the script from the enable
                        // option. For example, enableOption "true" runs MMHMCCMD /etc/init.d/nie
                        // start, and any other value runs the nin script.
                        if (serverOption.equals("start"))
                        {
                            Trace.trace(TRACE_MASKT, "4");

                            int returnCode;
                            if (enableOption.equals("true"))
                            {
                                Trace.trace(TRACE_MASKT, "<-->Starting Server : using script nie ");
                                returnCode =  this.runEssniScript(NIE_SCRIPT_NAME,"start");
                            } 
                            else
                            {
                                Trace.trace(TRACE_MASKT, "<-->Starting Server : using script nin ");
                                returnCode =  this.runEssniScript(NIN_SCRIPT_NAME,"start");
                            }

                            // Only exit code 0 counts as success. Any other code, including -1,
                            // shows the start error and terminates the response.
                            if (returnCode == 0) {
                                reloadFlag = 1; //This means returnCode was good
                            }
                            else
                            {
                                gui.showErrorMsg(BOOT_OPTION_ERROR_TITLE1,REBOOT_OPTION_ERROR_MSG , null, true);
                                Trace.trace(TRACE_MASKF, "<-->Starting unsuccessfull : return code: " + returnCode);
                                res.terminate();
                            }
                        }
                        else
                        {
                            // Any server option other than "start" means a stop.
                            Trace.trace(TRACE_MASKF, "Trying to Stop server");
                            // we need to stop the server

                            int returnCode;
                            // Chooses the stop script from the stored status rather than from the
                            // panel. ninStatus "0" stops nin, and any other value, including null,
                            // stops nie.
                            if ("0".equals(ninStatus)) //ningood option
                            {
                            		if (1 <= Trace.LEVEL)
                                                                	                    Trace.trace(TRACE_MASKT, "<-->Stopping Server : using script nin ");
                                returnCode = this.runEssniScript(NIN_SCRIPT_NAME,"stop");


                            } else
                            {
                            	if (1 <= Trace.LEVEL)
                                                                    	                                                  	                    Trace.trace(TRACE_MASKT, "<-->Stopping Server : using script nie ");
                                 returnCode =  this.runEssniScript(NIE_SCRIPT_NAME,"stop");

                            }

                            // A nonzero stop result shows the stop error and terminates the
                            // response; reloadFlag is left unchanged.
                            if (returnCode == 0) {
                                reloadFlag = 1; //This means returnCode was good
                            } else
                            {
                                gui.showErrorMsg(SERVER_STOP_ERROR_TITLE,SERVER_STOP_ERROR_MSG , null, true);
                                Trace.trace(TRACE_MASKF, "<-->Stopping unsuccessfull : return code: " + returnCode);
                                res.terminate();
                            }
                        }

                    }

                    // The boot option stage runs after either server stage. Any exception raised
                    // in it, including a PanelDisplayException, is wrapped here into a
                    // TaskletException carrying the stack text.
                    try
                    {
                            // The chkconfig settings are written only when the boot option differs
                            // from its original value. "normal" gives nin on and nie off,
                            // "extended" gives nin off and nie on, and any other value turns both
                            // off.
                            if (!((String)origPanelData.get("bootOption")).equals(bootOption))
                            {
                                //There is a change in boot option
                                //Get the case first
                                if (1 <= Trace.LEVEL)
                                	                                	                    Trace.trace(TRACE_MASKT, "<-->NewBootOptionis "+ bootOption.toString());
                                int returnCode1,returnCode2;


                                if (bootOption.equals("normal"))
                                {
                                    //nin=on and nie=off
                                    returnCode1 = setNewConfigStatus("nin","on");
                                    returnCode2 = setNewConfigStatus("nie","off");

                                } else
                                {
                                    if(bootOption.equals("extended"))
                                    {
                                        //nin=off and nie=on
                                        returnCode1 = setNewConfigStatus("nin","off");
                                        returnCode2 = setNewConfigStatus("nie","on");

                                    } else
                                    {
                                        //nin = off and nie = off
                                        returnCode1 = setNewConfigStatus("nin","off");
                                        returnCode2 = setNewConfigStatus("nie","off");
                                    }
                                }

                                // Both writes must return 0. setNewConfigStatus returns -1 when it
                                // caught a chkconfig read error, so that case also lands on this
                                // error path.
                                if (returnCode1 == 0 && returnCode2 == 0)
                                {
                                    reloadFlag = 1;
                                } else
                                {
                                    gui.showErrorMsg(BOOT_OPTION_ERROR_TITLE, BOOT_OPTION_ERROR_MSG, null, true);
                                    Trace.trace(TRACE_MASKF,"<->ESSNIServerTasklet.handleRequest():Setting new boot configuration: returnCode1:"+returnCode1+" returnCode2:"+returnCode2);
                                    res.terminate();
                                }
                            }
                    } catch (Exception ex)
                    {
                        String trace = getStackTraceString(ex);
                        if (1 <= Trace.LEVEL)
                        		                            Trace.trace(TRACE_MASKT, "<->ESSNIServerTasklet.handleRequest(): " + trace);
                        throw new TaskletException(trace);
                    }

                        // Rebuilds and redisplays the panel from fresh status reads whenever at
                        // least one step above succeeded.
                        if (reloadFlag == 1) {
                            reloadTheData();
                        }

                }
                else if (button.equals("Sync_Button") ||
                    button.equals("Reset_Button") )
                {
                  // Keeps -1 until the utility runs. Both actions report success only on exit code
                  // 0, and both use the same title key.
                  int resultCode = -1;
                  if(button.equals("Reset_Button"))
                  {
                    // The whole command, including its flag, is passed as the script argument with
                    // an empty parameter. The resulting array is MMHMCCMD, this string and "".
                    String cmd = "/opt/essni/bin/securityRecoveryUtility.sh -r";
                    Trace.trace(TRACE_MASKF, "<-->securityRecoveryUtility Reset button request");
                    resultCode = this.runEssniScript(cmd,"");
                    if(0 == resultCode)
                    {
                      gui.showGeneralMsg(
                        ESSNI_SECURITY_UTIL_ERROR_TITLE,
                        ESSNI_SECURITY_UTIL_RESET_GOOD,
                        null);
                    } else
                    {
                      gui.showErrorMsg(
                        ESSNI_SECURITY_UTIL_ERROR_TITLE,
                        ESSNI_SECURITY_UTIL_RESET_ERROR,
                        null,
                        true);
                    }
                  } else  // Button must be SYNC
                  {
                    String cmd = "/opt/essni/bin/securityRecoveryUtility.sh -s";
                    Trace.trace(TRACE_MASKF, "<-->securityRecoveryUtility Sync button request");
                    resultCode = this.runEssniScript(cmd,"");
                    if(0 == resultCode)
                    {
                      gui.showGeneralMsg(
                        ESSNI_SECURITY_UTIL_ERROR_TITLE,
                        ESSNI_SECURITY_UTIL_SYNC_GOOD,
                        null);
                    } else
                    {
                      gui.showErrorMsg(
                        ESSNI_SECURITY_UTIL_ERROR_TITLE,
                        ESSNI_SECURITY_UTIL_SYNC_ERROR,
                        null,
                        true);
                    }
                  }
                }
                else if (button.equals("Help_button"))
                {
                    //Do nothing
                }

            } catch (PanelDisplayException ex) {
                // Each of these catches puts the exception's full stack text into the message of a
                // new TaskletException, so the original exception type survives only as text.
                String trace =  getStackTraceString(ex);
                if (1 <= Trace.LEVEL)
                		                    Trace.trace(TRACE_MASKT, "<->ESSNIServerTasklet.handleRequest(): " + trace);
                throw new TaskletException(trace);
            } catch (CommandLineException ex) {
                String trace =  getStackTraceString(ex);
                if (1 <= Trace.LEVEL)
                		                    Trace.trace(TRACE_MASKT, "<->ESSNIServerTasklet.handleRequest(): " + trace);
                throw new TaskletException(trace);
            }
            catch (Exception ex) {
                String trace =  getStackTraceString(ex);
              if (1 <= Trace.LEVEL)
              		                Trace.trace(TRACE_MASKT, "<->ESSNIServerTasklet.handleRequest(): " + trace);
                throw new TaskletException(trace);
            }

        } else {
            //This is the initial call that happens first when we click on ESSNIServer

            HMC_MTMS = this.getSelectedTargets()[0].getName().toString();


            // The initial request only reads the current state and displays the panel. Every
            // failure in that read is converted into a TaskletException.
            try {

                this.reloadTheData();


            } catch (CommandLineException ex) {
                String trace =  getStackTraceString(ex);
                Trace.trace(TRACE_MASKF, "ESSNIServerTasklet:Caught CommandLineException when running the script: " + trace);
                throw new TaskletException(trace);
            } catch (PanelDisplayException ex) {
                String trace =  getStackTraceString(ex);
                Trace.trace(TRACE_MASKF, "ESSNIServerTasklet:Caught PanelDisplayException when running the script: " + trace);
                throw new TaskletException(trace);
               }
            catch (Exception ex) {
                String trace =  getStackTraceString(ex);
                Trace.trace(TRACE_MASKF, "ESSNIServerTasklet:Caught UnknownException when running the script: " + trace);
                throw new TaskletException(trace);
            }

        } //if.. else of NOT_INITIAL_REQUEST


        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ESSNIServerTasklet.handleRequest() ");

    }

    /**
     * Runs MMHMCCMD with the given script and parameter and returns the exit code, for example
     * runEssniScript("/etc/init.d/nin", "stop"). A CommandLineException is traced and rethrown
     * unchanged, so callers must handle launch failures themselves.
     */
    public int runEssniScript(String script, String param) throws CommandLineException {


    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.runEssniScript()-Command:new "+script+" param:"+param);



                 int returnCode = -1;
                 String errorString = null;

        try {

                CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(
                   new String[]{MMHMCCMD, script, param});

               returnCode = commandLineOutput.getReturnCode();
            if (1 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.runEssniScript() -returncode: " + returnCode );

                // The combined output is fetched only when tracing is on and the exit code is
                // nonzero, and it is used only for the trace line.
                if (1 <= Trace.LEVEL && 0!=returnCode)
                {
            		errorString = commandLineOutput.getTotalOut();
                    Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.runEssniScript() -error msg: " + errorString );
                }

                   return returnCode;

        } catch (CommandLineException ex)
        { //error on execute command
            Trace.trace(TRACE_MASKT, "<--! ESSNIServerTasklet.runEssniScript() error on executeCmd");
            throw ex;
        }


    }

    /**
     * Runs the script's status action and returns its exit code. If the launch fails because
     * something under /etc/init.d was not found, it shows the access error, terminates the
     * response and returns -1. Any other launch failure is rethrown.
     */
    public int getServerStatus(String server) throws
    	    CommandLineException, PanelDisplayException {

    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.getServerStatus() - server : " +server);


            int returnCode = -1;

            try
            {

              CommandLineData commandLineOutput = CommandLineUtilities
                .executeCmd(new String[]
              { MMHMCCMD, server, "status"});
                  returnCode = commandLineOutput.getReturnCode();
              // The standard output is read but discarded; only the exit code decides the status.
              commandLineOutput.getStdout();
              if (1 <= Trace.LEVEL)
            	                       Trace.trace(TRACE_MASKT,"--> ESSNIServerTasklet.getServerStatus() -returncode: "+ returnCode   );
            } catch (CommandLineException ex)
            { //error on execute command
                // The check needs both the path prefix and "not found" to appear in the
                // exception's stack text; see isScriptReadError.
                if(isScriptReadError(ex, "/etc/init.d"))
                {
                    gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE, SCRIPT_NIN_NIE_ACCESS_ERROR_MSG, null, true);
                    res.terminate();
                }
                else {
                    throw ex;
                }

            }

            if (1 <= Trace.LEVEL)
        		     		    		
            Trace.trace(TRACE_MASKT, "<-- ESSNIServerTasklet.getServerStatus() - return code :" + returnCode);

            return returnCode;

    }


    /**
     * Runs MMHMCCMD /sbin/chkconfig with the given service and returns its standard output for the
     * substring checks in reloadTheData. If the launch fails with a chkconfig "not found" error,
     * it shows the access error and returns null, which validateCfgStatus then rejects.
     */
    public String getConfigStatus(String server) throws
            CommandLineException, PanelDisplayException {


    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.getConfigStatus() - Server :"+server);


        String[] command1 = {MMHMCCMD, "/sbin/chkconfig", server};
        String status = null;
        CommandLineData cld;
        int returnCode = -1;

        try
        {
              cld = CommandLineUtilities
                .executeCmd(command1);

              returnCode = cld.getReturnCode();
              status = cld.getStdout();
              if (1 <= Trace.LEVEL)
            	                       Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.getConfigStatus() - Returncode:"+returnCode+" Status:"+status);

     }catch (CommandLineException ex)
     {
         // The search text includes a trailing comma, so only stack text containing "chkconfig,"
         // followed later by "not found" takes this branch.
         if(isScriptReadError( ex, "chkconfig,"))
         {

             gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE, SCRIPT_CHK_ACCESS_ERROR_MSG, null, true);
             
         }
         else {
             throw ex;
         }
        
     }

            
    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-- ESSNIServerTasklet.getConfigStatus() - return code :"+returnCode+" Status : "+status);

            return status;
    }




    /**
     * Runs MMHMCCMD /sbin/chkconfig with the given service and state, for example nin on, and
     * returns the exit code. On a chkconfig "not found" launch error it shows a message and
     * returns -1 without terminating the response.
     */
    public int setNewConfigStatus(String service, String state) throws CommandLineException, PanelDisplayException {

    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.setNewConfigStatus() -param1:"+service+" param2:"+ state);


            CommandLineData commandLineOutput;

            int returnCode = -1;


            try
            {
                commandLineOutput = CommandLineUtilities
                    .executeCmd(new String[] { MMHMCCMD,
                        "/sbin/chkconfig", service, state});

                returnCode = commandLineOutput.getReturnCode();

            } catch (CommandLineException ex)
            { //error on execute command
                if(isScriptReadError( ex, "chkconfig,"))
                {

                    gui.showErrorMsg(SCRIPT_ACCESS_ERROR_TITLE, SCRIPT_CHK_ACCESS_ERROR_MSG, null, true);

                }
                else {
                    throw ex;
                }

            }


    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-- ESSNIServerTasklet.setNewConfigStatus() - return code :"+returnCode);


            return returnCode;
       }

    /**
     * Returns true when the text is non-null and contains any one of the four on or off strings.
     * For example, "nie  off" passes, while null or empty text fails.
     */
    public boolean validateCfgStatus(String cfgStatus) {

    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT,
                "--> ESSNIServerTasklet.validateCfgStatus() ");

        int count = 0;

	if (cfgStatus != null && //if cfgStatus is null do not do the indexStrings etc.

	     (cfgStatus.indexOf(NIN_ON) > -1
	      ||
	      cfgStatus.indexOf(NIE_ON) > -1
              ||
	      cfgStatus.indexOf(NIE_OFF) > -1
	      ||
	      cfgStatus.indexOf(NIN_OFF) > -1) )
	    {
		return true;
	    } else
	    {
		return false;
	    }
    }

    /**
     * Reads both run statuses, then both chkconfig settings, and only then displays the panel.
     * Each consistency check that fails shows an error and returns before displayPanel, so the
     * panel is not refreshed.
     */
    public void reloadTheData() throws CommandLineException, PanelDisplayException {

    		if (1 <= Trace.LEVEL)
        Trace.trace(TRACE_MASKT, "--> ESSNIServerTasklet.reloadTheData() ");


        _map = new HashMap();
        String configstatus;
        int returnCode;
        // Both status reads happen before the check. For example, exit codes 0 for nin and 3 for
        // nie are stored as "0" and "3".
        returnCode = getServerStatus(NIN_SCRIPT_NAME);
        int returnCode1 = getServerStatus(NIE_SCRIPT_NAME);

        // Exit code 0 from both status commands is treated as an impossible state, and the panel
        // is not shown.
        if ((returnCode == 0) && returnCode1 == 0) {
            // both nin and nie status are 0 so its impossible
   					Trace.trace(TRACE_MASKF, "--> ESSNIServerTasklet.reloadTheData():invalid status: Boht nin and Niw scripts returned 0 which is impossible ");
		       gui.showErrorMsg(INVALID_STATUS_ERROR_TITLE,INVALID_ESSNI_STATUS_MSG , null, true);
		       return;
		   	}

		    _map.put("ninStatus", (new Integer(returnCode)).toString());
		    _map.put("nieStatus", (new Integer(returnCode1)).toString());


                    // get correct configuration
                    configstatus = getConfigStatus("nin");

                    // The null returned after a chkconfig read error also fails this check and
                    // ends the reload with the unexpected status message.
                    if (!validateCfgStatus(configstatus))
                    {
			Trace.trace(TRACE_MASKF, "--> ESSNIServerTasklet.reloadTheData():invalid status="+configstatus +" returned from 'chkconfig nin status' " );
			gui.showErrorMsg(INVALID_STATUS_ERROR_TITLE,UNEXPECTED_STATUS_ERROR_MSG , null, true);
		   	return;
		    }

                    // Reduces the raw chkconfig output to exactly NIN_ON or NIN_OFF before storing
                    // it. Output that contains only an off string is stored as NIN_OFF.
                    if (configstatus.indexOf(NIN_ON)>-1) {
		    _map.put("ninCfgStatus", NIN_ON);
	   	    } else {
		    _map.put("ninCfgStatus", NIN_OFF);
	   	    }


                    // get correct configuration for NIE, note whenever the status of nie gets on,
		    // status of NIN has to be off.

                    String nieConfigstatus =
                        getConfigStatus("nie");

                    if (!validateCfgStatus(nieConfigstatus))
                    {
			Trace.trace(TRACE_MASKF, "--> ESSNIServerTasklet.reloadTheData():invalid status="+nieConfigstatus +" returned from 'chkconfig nie status' " );
			gui.showErrorMsg(INVALID_STATUS_ERROR_TITLE,UNEXPECTED_STATUS_ERROR_MSG , null, true);
		   	return;
		    }

                    if (nieConfigstatus.indexOf(NIE_ON)>-1) {
		    _map.put("nieCfgStatus", NIE_ON);
	   	    } else {
		    _map.put("nieCfgStatus", NIE_OFF);
	   	    }

		// The comparison uses the raw outputs with equals, not the reduced map values. It is true
		// only when the outputs are exactly "nie  on" and "nin  on", and then the panel is
		// refused.
		if ( (nieConfigstatus.equals(NIE_ON)) && configstatus.equals(NIN_ON)  ) {
		    Trace.trace(TRACE_MASKF, "--> ESSNIServerTasklet.reloadTheData():invalid status: Both chkconfig nin and nie scripts returned ON which is impossible : NIE="+nieConfigstatus +" NIN:"+configstatus);
		    gui.showErrorMsg(INVALID_STATUS_ERROR_TITLE,UNEXPECTED_INVALID_STATUS_ERROR_MSG , null, true);
	   	    return;
	   	}




                // The map passed here carries all four status keys that the later Apply request
                // reads back.
                gui.displayPanel("ESSNIPanel", _map, null, null);





    		if (1 <= Trace.LEVEL)
             Trace.trace(TRACE_MASKT, "<-- ESSNIServerTasklet.reloadTheData() ");
	}

    /**
     * returns A string representation of the stack trace on the given
     * exception. Format: <p>
     * Exception.toString() + "\n" + StackTraceElements.toString() + "\n"
     * @param e The Exception containing the stack trace
     * @return A Concatenated string of the exception + all stack elements
     */
    private static String getStackTraceString(Exception e) {
        // Builds the text from the exception's toString followed by each stack frame, each ending
        // in a newline. An exception with two frames gives three lines.
        if (1 <= Trace.LEVEL)
        		        Trace.trace(TRACE_MASKT, "->ESSNIServerTasklet.getStackTraceString(Exception)");

        // get trace elements
        String trace = e.toString() + "\n";
        StackTraceElement[] elems = e.getStackTrace();

        // concatenate element trace messages
        for (int i = 0; i < elems.length; i++) {
            trace += elems[i].toString() + "\n";
        }

        if (1 <= Trace.LEVEL)
        		        Trace.trace(TRACE_MASKT, "<-ESSNIServerTasklet.getStackTraceString(Exception)");

        return trace;
    }

    /**
     * Returns true only when the stack text of the exception contains both chkstr and "not found".
     * For example, with chkstr "/etc/init.d", a message naming /etc/init.d/nin as not found yields
     * true, while one that names the path without "not found" yields false.
     */
    public boolean isScriptReadError(CommandLineException cmdEx, String chkstr) {
    	    	if (1 <= Trace.LEVEL)
    	        Trace.trace(TRACE_MASKT, "->ESSNIServerTasklet.isScriptReadError(CommandLineException cmdEx, String chkstr)");

        boolean Retcode = false;

        String trace = getStackTraceString(cmdEx);

        if(trace.indexOf(chkstr) > -1 )
        {
            if (trace.indexOf("not found") > -1 )
            {
                Retcode = true;
            }
        }


    		if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-ESSNIServerTasklet.isScriptReadError(CommandLineException cmdEx, String chkstr); Return code is "+Retcode);

        return Retcode;
    }
}
