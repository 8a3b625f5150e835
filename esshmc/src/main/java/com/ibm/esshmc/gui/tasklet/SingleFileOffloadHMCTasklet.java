/*
 * Drives the single-file offload panel for a manager built without a selected target. The initial
 * request creates one SingleFileOffloadManager, hands it the GUI proxy and starts its process.
 * Every later request is dispatched on the "button" value the panel sends. Offload and Refresh
 * first ask the user to confirm through the proxy and then call the manager, while directory
 * viewing asks the manager for file sizes and pushes them back as a panel refresh. The manager
 * field is shared across requests, so later buttons depend on the initial request having created
 * it, and failures are traced and shown as a generic error dialog.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.svcutl.SingleFileOffloadManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class SingleFileOffloadHMCTasklet extends MMPanelTasklet{	
	public static final String TRACE_MASKT = "ECASSFLT"; // Trace on entry/exit of methods
	public static final String TRACE_MASKF = "ECASSFLF"; // Trace on failures
	public static final String TRACE_MASKD = "ECASSFLD";
	private String SFI_MTMS;
	private HashMap _map;
	
	/**
	 * Created on the initial request and reused by every button request after it; the null check
	 * there keeps a repeated initial request from replacing it.
	 */
	private SingleFileOffloadManager manager = null;
	
	
	/**
	* This constructor doesn't need any arguments. The GUI proxy is instantiated
	* here and passed this tasklet instance as a parameter in its constructor.
	*/
	public SingleFileOffloadHMCTasklet() {
	    if (Trace.LEVEL >= 1) 
	        Trace.trace(TRACE_MASKT, "--> SingleFileOffloadHMCTasklet() ");
	    // The proxy is given this tasklet so its dialogs and panel updates belong to this
	    // instance; handleRequest reaches it through the inherited gui field.
	    gui = new SingleFileOffloadGUIProxy(this);
	    if (Trace.LEVEL >= 1)
	        Trace.trace(TRACE_MASKT, "<--SingleFileOffloadHMCTasklet() ");
	}
	  
	/**
	   * This method is called by the master before it disposes of this instance.
	   */
	public void cleanupOnError() {
	    if (manager != null) {
	    }
	}
	 
	/**
	   * The handleRequest method is called by the master whenever it wants the
	   * Tasklet to do some (non-GUI) work. In other words, whenever the Tasklet
	   * has to interact with the CIMOM.
	 * @throws TaskletException 
	   */
	  public void handleRequest(PanelTaskletRequest irq, PanelTaskletResponse irs) throws TaskletException {
	    if ( Trace.LEVEL >=1 ) 
		  Trace.trace(TRACE_MASKT, "-->SingleFileOffloadHMCTasklet.handleRequest() ");
	    if (irq.isInitialRequest()) {
	    	try {
	    		// Passing true and no target name is what sets this setup apart from
	    		// SingleFileOffloadTasklet, which passes false and the selected target's name.
	    		if (manager == null) {
				      	manager = new SingleFileOffloadManager (gui, true, null);
				}
	    		manager.startProcess();
	   
	    		}catch (Exception e1) {
	    			// Any failure while creating or starting the manager goes to the failure trace
	    			// as a full stack trace, while the user only sees the generic error message.
	    			String myException = CmdLineHelper.getStackTraceString(e1);
					Trace.trace(TRACE_MASKF,
							"SingleFileOffloadHMCTasklet:Caught UnknownException when running the script: " + myException);
					try {
						gui.showErrorMsg(ERROR_TITLE, ERROR_MSG,null,true);
					} catch (Exception e) {
						// If even the error dialog cannot be shown, the exception reaches the
						// framework wrapped in a TaskletException.
						throw new TaskletException(e);
					}
	    		}	 
	    	
	    }else	
	    {
	    	if (Trace.LEVEL >= 1) 
				Trace.trace(TRACE_MASKT, "<-->SingleFileOffloadHMCTasklet.handleRequesusing** not initial request"); 
	    	try { 
	    		// A request without a button value makes equals throw, which lands in the catch
	    		// below and shows the generic error dialog.
	    		String buttonCode = (String) irq.getData("button");
	    		Trace.trace(TRACE_MASKT, "Button clicked is : "+buttonCode);	    	  			  
	    		// Adding to the offload list needs no manager call, so these codes go straight on
	    		// to the exit trace.
	    		if (buttonCode.equals("AddToOffLoadList_Left_Button") || buttonCode.equals("AddToOffLoadList_Right_Button"))
	    		{
	    			// nothing to do here
	    		}
	    		else if (buttonCode.equals("Offload_Button")) {
	    			Vector offloadlist = (Vector) irq.getData("offloadlist");	    	
	    			// Nothing is offloaded unless the user confirms; a false result from offload
	    			// leaves the panel's list as it is, and true sends a refresh whose type tells
	    			// the panel to clear it.
	    			if (gui.showConfirmMsg(OFFLOAD_CONFIRMATION_TITLE, OFFLOAD_CONFIRMATION_MSG, null)){
	    				if (manager.offload(offloadlist)){
	    					//clear the list 
	    					HashMap _hm = new HashMap();
	    					_hm.put("type", "clear_offloadlist");
	    					// In SingleFileOffloadGUIProxy this panel ID makes the current
	    					// response update with the map instead of replacing the panel.
	    					gui.displayPanel("SingleFileOffLoadPanel_Refresh",_hm,null,"SingleFile");
	    				}
	    			}
	    			// This return, like the one after Refresh, skips the exit trace at the end of
	    			// the method.
	    			return;
	    		}
	    		else if (buttonCode.equals("Refresh_Button"))
	    		{
	    			if (gui.showConfirmMsg(REFRESH_TITLE, REFRESH_WARNING_MSG, null)){
	    				// Confirming reruns the same startProcess the initial request used.
	    				manager.startProcess();
	    			}
	    			return;
	    		}
	    		else if (buttonCode.equals("target_changed"))
	    		{
	    			String targetName = (String) irq.getData("target");
	    			manager.getTargetData(targetName);
	    		}
	    		else if (buttonCode.equals("ViewDirContents_Button"))
	    		{
	    			String directory = (String) irq.getData("selectedDir");
	    			String part = (String) irq.getData("target");
	    			Trace.trace(TRACE_MASKT, "<->SingleFileOffloadHMCTasklet.handlerequest():dir= " + directory + ", target=" + part);
	    			// The LinkedHashMap keeps the order in which the manager added the files, so
	    			// that order reaches the panel unchanged.
	    			LinkedHashMap fileDatamap = manager.findFilesAndSizes(directory, part);
	    			
	    			HashMap panelData = new HashMap();	    			
		    			
	    			// The "dirfiles" type, the file map and the directory it came from are what
	    			// this refresh carries to the panel.
	    			panelData.put("type", "dirfiles");	    					    					    					    		
	    			panelData.put("dirFilesList", fileDatamap);
	    			panelData.put("selectedDir", directory);	    			
	    			gui.displayPanel("SingleFileOffLoadPanel_Refresh",panelData,null,"offload");
	    			
	    		}
	    		else if (buttonCode.equals("Remove_Button"))
	    		{
	    			// nothing to do here
	    		}	    		    			
	    	  }
	    	  catch(Exception nie) {
	    		  // Only the exception's toString is traced here, not the full stack trace the
	    		  // initial path records.
	    		  Trace.trace(TRACE_MASKF,"SingleFileOffloadHMCTasklet:Caught Exception handleRequest(notInitial: "+nie.toString());
	    		  try {
	    			  gui.showErrorMsg(ERROR_TITLE, ERROR_MSG,null, true);
	    		  }catch (Exception e1) {
	    			  throw new TaskletException(e1);
	    		  }
	    	  }
		}// end - notInitial
	    if ( Trace.LEVEL >=1 ) 
	      Trace.trace(TRACE_MASKT, "<--SingleFileOffloadHMCTasklet.handleRequest() ");	    
	  }
	  /**
	   * Identifiers passed as the title and message arguments of showConfirmMsg and showErrorMsg
	   * above.
	   */
	  public static final String REFRESH_TITLE = "ECASIFOU18"; 
	public static final String REFRESH_WARNING_MSG = "ECASIFOU19";
	public static final String OFFLOAD_CONFIRMATION_TITLE = "ECASIFOU20";
	public static final String OFFLOAD_CONFIRMATION_MSG = "ECASIFOU21";
	
	public static final String ERROR_TITLE = "ECASIFOU01";
	public static final String ERROR_MSG = "ECASIFOU22";
}
