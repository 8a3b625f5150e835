/*
 * Runs the rsMMServiceableEventLogger script once, through mmhmccmd, for the first selected target
 * after the user confirms, and reports the outcome in a message panel. The initial request shows
 * the confirmation through the MessageGUIProxy. On yes, it runs a fixed argument list through
 * CommandLineUtilities, and the command's return code chooses between the success message and the
 * failure message. Any command, panel or other exception is traced with its full stack trace and
 * rethrown as a TaskletException whose message is that trace. A request that completes without an
 * exception, initial or not, ends by terminating the response.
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

/**
 * Tasklet for Generating test PMH
 * It executes the test script in Foundation and posts
 * the results to GUI
 */
public class GenerateTestPMHTasklet extends MMPanelTasklet
  {

    /**
     * Entry and exit traces use TRACE_MASKT; command results, a declined confirmation and caught
     * exceptions use TRACE_MASKF.
     */
    public static final String TRACE_MASKT = "ECASSSFT";
    public static final String TRACE_MASKF = "ECASSSFF";
    public static final String TRACE_MASKD = "ECASSSFD";

    /**
     * Message keys for the three panels: the confirmation before running, the general message on
     * return code 0, and the error message on any other code.
     */
    public static final String PMR_TEST_SUCCESS_MSG = "ESFWPMR001";
    public static final String PMR_TEST_SUCCESS_TITLE = "ESFWPMR002";
    public static final String PMR_TEST_FAILURE_MSG = "ESFWPMR003";
    public static final String PMR_TEST_FAILURE_TITLE = "ESFWPMR004";
    public static final String PMR_TEST_CONFIRM_TITLE = "ESFWPMR005";
    public static final String PMR_TEST_CONFIRM_MSG = "ESFWPMR006";
    final String PMR_TEST_SCRIPT_NAME = "/opt/esshmc/bin/rsMMServiceableEventLogger"; 
    /**
     * Passed to the command as the value that follows -o.
     */
    final String LFNAME = "com.ibm.esshmc.gui.tasklet.TestPMRTasklet.java";
     
    
    /**
     * Name of the first selected target, set on each initial request and passed as the value after
     * -f.
     */
    private String SF_MTMS;
   
    /**
     * Result of the latest command run; it is read only within handleRequest.
     */
    private CommandLineData commandLineOutput; 
    

    /**
     * Constructor
     */
    public GenerateTestPMHTasklet()
      {

        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "--> GenerateTestPMHTasklet() ");
          }       
        
        // The confirmation and both result messages all go through this proxy.
        this.gui = new MessageGUIProxy(this); 

        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "<--GenerateTestPMHTasklet() ");
          }

      }

    /**
     * Method to clean up the resources allocated by tasklet
     */
    public void cleanupOnError()
      {
        // Only traces entry and exit.
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "->cleanupOnError()");
          }


        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "<-cleanupOnError()");
          }
      }

    /**
     * Tasklet main entry point
     */
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
      {
        boolean panelSuccess = false;
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "-->GenerateTestPMHTasklet.handleRequest() ");
          }

       // Non-initial requests skip straight to the terminate call at the end.
       if(request.isInitialRequest())
         {
           // Expects at least one selected target; only the first one is used.
           SF_MTMS = getSelectedTargets()[0].getName().toString();
           String commandOutput = null;
           String commandErrOutput=null;
           // Placeholder only; returnCode is assigned from the command output before it is read.
           int returnCode=-1;
           
           try
           {
             // False means the user declined; the command is then not run, and only a trace is
             // written.
             panelSuccess = gui.showConfirmMsg(PMR_TEST_CONFIRM_TITLE,PMR_TEST_CONFIRM_MSG,null);              
             if (panelSuccess)  
               {
                    // Each flag is followed by its value; the first element is the program that is
                    // run and the second is the script path, and only the value after -f changes
                    // between runs.
                    String []cmd = {
                                       "/opt/esshmc/bin/mmhmccmd",
                                       "/opt/esshmc/bin/rsMMServiceableEventLogger",
                                       "-f",
                                       SF_MTMS,
                                       "-l",
                                       "Microcode-rs-hmc_cas",
                                       "-o",
                                       LFNAME,
                                       "-s",
                                       "BEB20010",
                                       "-n",
                                       "0",
                                       "-h",
                                       "Yes",
                                       "-c",
                                       "Yes"};


                   // The return code, stdout and stderr all come from the returned
                   // CommandLineData.
                   commandLineOutput = CommandLineUtilities.executeCmd(cmd);
                 returnCode = commandLineOutput.getReturnCode();
                 // Any non-zero code counts as failure: stderr goes only to the trace, and the
                 // user sees the fixed failure message.
                 if(returnCode!= 0)
                   {
                     commandErrOutput = commandLineOutput.getStderr();
                     Trace.trace(TRACE_MASKF, new StringBuffer().append(
                   "<->GenerateTestPMHTasklet.handleRequest(): Return code is NonZero:Test failed: Error is  ").append(commandErrOutput).toString());
                     gui.showErrorMsg(PMR_TEST_FAILURE_TITLE, PMR_TEST_FAILURE_MSG,null,true);                     
                   }
                 else
                   {                                       
                     commandOutput = commandLineOutput.getStdout();
                     // The success panel is shown before stdout is traced, so a
                     // PanelDisplayException here skips the success trace.
                     gui.showGeneralMsg(PMR_TEST_SUCCESS_TITLE, PMR_TEST_SUCCESS_MSG, null);
                    Trace.trace(TRACE_MASKF, new StringBuffer().append(
                    "<->GenerateTestPMHTasklet.handleRequest(): Test Successfull : return code is :").
                    append(commandLineOutput.getReturnCode()).append(" :").append(commandOutput).toString());
                   }
               }
             else
               {                        
                 Trace.trace(TRACE_MASKF, 
                   "<->GenerateTestPMHTasklet.handleRequest(): User clicked on NO button and choose not to continue ");
               }
         }
          catch(CommandLineException e)
          {
             // Trace the stack trace
             String errorStack = getStackTraceString(e);
             // The specific catches must come before catch(Exception), because Java rejects a
             // catch for a subclass placed after its superclass; each one rethrows with the whole
             // stack trace string as the message.
             Trace.trace(TRACE_MASKF, new StringBuffer().append(
              "<->GenerateTestPMHTasklet.handleRequest()-Caught CommandLineException when running the script: ").append(errorStack).toString());
             throw new TaskletException(errorStack);
          }
          catch(PanelDisplayException e)
           {
             // Trace the stack trace
             String errorStack = getStackTraceString(e);
             Trace.trace(TRACE_MASKF, new StringBuffer().append(
             "<->GenerateTestPMHTasklet.handleRequest()-Caught PanelDisplayException in tasklet: ").append(errorStack).toString());
             throw new TaskletException(errorStack);
           }
          catch(Exception e)
          {
             // Trace the stack trace
             String errorStack = getStackTraceString(e);
             Trace.trace(TRACE_MASKF, new StringBuffer().append(
             "<->GenerateTestPMHTasklet.handleRequest():Caught UnknownException when running the script: ").append(errorStack).toString());
             throw new TaskletException(errorStack);
          }       
          
          
         }
       
       if (Trace.LEVEL >= 1)
         {
           Trace.trace(TRACE_MASKT, "<--GenerateTestPMHTasklet.handleRequest() ");
         }
       
       // Reached only when no exception was thrown; it ends the tasklet after the result panel or
       // a decline, and at once for non-initial requests.
       response.terminate();
      }
    
    /**
     * Helper method to convert the stackTrace into String
     */
    private static String getStackTraceString(Exception e) {

        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT, "->GenerateTestPMHTasklet.getStackTraceString(Exception)");
          }
        String eol = "\n";
        // Example: a CommandLineException with three frames gives four newline-terminated lines,
        // its toString line and then one line per frame.
        String stackTraceStr = e.toString() + eol;
        StackTraceElement[] stackTrace = e.getStackTrace();
        for(int i=0; i<stackTrace.length; i++)
          {
            stackTraceStr = stackTraceStr + stackTrace[i].toString() + eol;
          }
        
        if (Trace.LEVEL >= 1)
          {
            Trace.trace(TRACE_MASKT,
                    "<-GenerateTestPMHTasklet.getStackTraceString(Exception)");
          }
        return stackTraceStr;
    }


  }
