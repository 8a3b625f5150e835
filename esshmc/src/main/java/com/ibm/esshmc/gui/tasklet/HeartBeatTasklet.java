/*
 * Runs a panel task that shows and changes a heartbeat schedule through a GUI proxy and a
 * HeartBeatManager. The first request records the first selected target's name, creates the
 * manager if needed, and fills the panel behind a busy dialog. Each later request is routed on its
 * "button" value to scheduling a new interval, sending a heartbeat at once, disabling, or ending
 * the task. The manager and target name are kept in fields across requests, so button requests
 * depend on an earlier initial request. Any exception is traced and rethrown as a
 * TaskletException.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.sfw.svcutl.HeartBeatManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class HeartBeatTasklet extends MMPanelTasklet {
    public static final String TRACE_MASKT = "ECASHBMT";
    public static final String TRACE_MASKF = "ECASHBMF";
    public static final String TRACE_MASKD = "ECASHBMD";

    /**
     * Message IDs for the GUI proxy; where a message takes an argument, it is appended after a "^"
     * separator, as in SCHEDULE_HEARTBEAT_CONFIRM_MSG+"^"+"3 days".
     */
    public static final String SCHEDULE_HEARTBEAT_CONFIRM_MSG = "ECASHBM001";
    public static final String SUCCESSFUL_TITLE               = "ECASHBM002"; 
    public static final String ERROR_TITLE                    = "ECASHBM003"; 
    public static final String SCHEDULE_HEARTBEAT_SUCCESS_MSG = "ECASHBM004"; 
    public static final String SCHEDULE_HEARTBEAT_FAILED_MSG  = "ECASHBM005";
    public static final String SEND_HEARTBEAT_CONFIRM_MSG     = "ECASHBM006";
    public static final String SEND_HEARTBEAT_SUCCESS_MSG     = "ECASHBM007";
    public static final String SEND_HEARTBEAT_FAILED_MSG      = "ECASHBM008";
    public static final String DISABLE_HEARTBEAT_SUCCESS_MSG  = "ECASHBM009";
    public static final String DISABLE_HEARTBEAT_FAILED_MSG   = "ECASHBM010";
    public static final String DISABLE_HEARTBEAT_CONFIRM_MSG  = "ECASHBM011";
    public static final String SCHEDULE_HEARTBEAT_TITLE       = "ECASHBM012";
    public static final String SEND_HEARTBEAT_TITLE           = "ECASHBM013";

    /**
     * Set from the first selected target on each initial request.
     */
    private String HMC_MTMS;
    /**
     * Created on the first initial request and reused by later button requests; if a button
     * request came first, the resulting NullPointerException would be caught and wrapped like any
     * other failure.
     */
    private HeartBeatManager manager=null;
    private HashMap _map;


    public HeartBeatTasklet()  {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "--> HeartBeatTasklet() ");
        }
        // Every later dialog and panel refresh in handleRequest goes through this proxy.
        gui=new HeartBeatGUIProxy(this);
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<--HeartBeatTasklet() ");
        }
          
    }//end of Constructor HeartBeatTasklet        
  
    public void cleanupOnError(){
        if(manager!=null){
        }
    }  
    public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException    {
    	if (1 <= Trace.LEVEL) {
    	    Trace.trace(TRACE_MASKT, "-->HeartBeatTasklet.handleRequest() ");
        }

        if (request.isInitialRequest()){
        	// only the first selected target is used
        	HMC_MTMS=getSelectedTargets()[0].getName().toString();
        	
        	if(manager==null){
        		manager=new HeartBeatManager();
        	}
        	 try {
                 // The "hbm" key ties this busy dialog to the endBusyDlg call that closes it.
                 gui.startBusyDlg("Heartbeat","Retrieving heartbeat configuration..please wait..","hbm");
                 // The panel is refreshed after every schedule or disable request, whether or not
                 // it was confirmed, so the shown values match the manager's current state.
                 // The dialog is closed also when startHeartBeatGui throws.
                 try{
                     manager.startHeartBeatGui(null,gui);
                 }finally{
                     gui.endBusyDlg("hbm");
                 }
             } catch (Exception e) {
                 // The full stack trace text becomes both the trace entry and the TaskletException
                 // message.
                 String exceptionMsg=CmdLineHelper.getStackTraceString(e);
                 Trace.trace(TRACE_MASKF,"HeartBeatTasklet:Caught UnknownException when running the script: "+exceptionMsg);
                 throw new TaskletException(exceptionMsg);
             }

        }else{
        	Trace.trace(TRACE_MASKT,
		    "<-->HeartBeatTasklet.handleRequesusing** not initial request");
        	 try{
                // A missing button value makes equals throw, which is wrapped below; a value
                // matching none of the four names does nothing.
                String buttonClicked=(String)request.getData("button");
                Trace.trace(TRACE_MASKT,"Button clicked is : "+buttonClicked);
                if(buttonClicked.equals("ScheduleHeartBeat_Button")){
           
                    // The interval is whole days and is pluralised for the prompt, e.g. 1 gives "1
                    // day" and 3 gives "3 days".
                    int intervalDay=((Integer)request.getData("newInterval")).intValue();
                    String newInterval = null;
                    if (intervalDay == 1){
                        newInterval = ""+intervalDay+" day";
                    } else{
                        newInterval = ""+intervalDay+" days";
                    }
                    boolean isConfirmed=gui.showConfirmMsg(SCHEDULE_HEARTBEAT_TITLE,SCHEDULE_HEARTBEAT_CONFIRM_MSG+"^"+newInterval,null);
                   
                    if(isConfirmed==true){
                        manager.setNewBeatInterval(intervalDay);
                        //now check setting is done properly by retrieve
                        if(intervalDay==manager.retrieveCurrentBeatInterval()){
                            gui.showGeneralMsg(SUCCESSFUL_TITLE,SCHEDULE_HEARTBEAT_SUCCESS_MSG,null);
                        }else{
                            gui.showErrorMsg(ERROR_TITLE,SCHEDULE_HEARTBEAT_FAILED_MSG,null,true);
                        }
                        //else no operation when it is not confirmed
                    }
                    //refresh the heartbeat setting panel
                    manager.startHeartBeatGui(null,gui);
                    
                }else if(buttonClicked.equals("SendHeartBeatNow_Button")){
                    boolean isConfirmed=gui.showConfirmMsg(SEND_HEARTBEAT_TITLE,SEND_HEARTBEAT_CONFIRM_MSG,null);
                    if(isConfirmed==true){
                        // The busy dialog covers only the heartbeat generation, and the finally
                        // block closes it even if generation throws.
                        gui.startBusyDlg("Heartbeat","Generating heartbeat...please wait..","hbm");
                        int rc;
                        try{
                            rc=manager.generateInstantHeartBeat();
                        }finally{
                            gui.endBusyDlg("hbm");
                        }
                        // A return code of 0 means success; any other code is appended to the
                        // failure message, e.g. code 4 gives SEND_HEARTBEAT_FAILED_MSG+"^4".
                        if(rc==0){
                            gui.showGeneralMsg(SUCCESSFUL_TITLE,SEND_HEARTBEAT_SUCCESS_MSG,null);
                        }else{
                            gui.showErrorMsg(ERROR_TITLE,SEND_HEARTBEAT_FAILED_MSG+"^"+rc,null,true);
                        }
                        //else no operation when it is not confirmed
                    }
                    //no operation needed to refresh the heartbeat setting panel
                    
                }else if(buttonClicked.equals("DisableHeartBeat_Button")){
                    
                    // Disabling runs at once, with no confirmation dialog, unlike scheduling and
                    // sending.
                    int result=manager.disableHeartBeat();
                    if(result==0){
                        gui.showGeneralMsg(SUCCESSFUL_TITLE,DISABLE_HEARTBEAT_SUCCESS_MSG,null);
                    }else{
                        gui.showErrorMsg(ERROR_TITLE,DISABLE_HEARTBEAT_FAILED_MSG,null,true);
                    }
                    
                    //refresh the heartbeat setting panel
                    manager.startHeartBeatGui(null,gui);
                    
                }else if(buttonClicked.equals("Cancel_Button")){
                	// Cancel ends the task without refreshing the panel.
                	response.terminate();
                }
            } catch (Exception ex){
            	 String exceptionMsg=CmdLineHelper.getStackTraceString(ex);
            	 Trace.trace(TRACE_MASKF,"HeartBeatTasklet:Caught Exception handleRequest(notInitial: "+exceptionMsg);
            	 // Unlike the initial branch, the original exception is passed as the cause rather
            	 // than only its text.
            	 throw new TaskletException(ex);
            }
        }
        
        // This exit trace is reached only when no exception was thrown.
        if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<--HeartBeatTasklet.handleRequest() ");
    }//End of handleRequest()

}
