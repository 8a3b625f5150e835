/*
 * Drives the single-file offload panel for one selected target. The initial request takes the name
 * of the first selected target, creates a SingleFileOffloadManager for it with the GUI proxy, and
 * starts its process. Later requests are dispatched on the "button" value from the panel, so
 * Offload, Refresh, target changes and directory viewing all go through the same manager kept in a
 * field. Offload and Refresh need the user's confirmation first, and the result of a successful
 * offload or a directory listing goes back to the panel as a refresh map. Exceptions are traced
 * and turned into a generic error dialog.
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

public class SingleFileOffloadTasklet extends MMPanelTasklet{	
	public static final String TRACE_MASKT = "ECASSFLT"; // Trace on entry/exit of methods
	public static final String TRACE_MASKF = "ECASSFLF"; // Trace on failures
	public static final String TRACE_MASKD = "ECASSFLD";
	private String SFI_MTMS;
	private HashMap _map;
	/**
	 * Set once by the initial request and used by every later button request; those requests
	 * assume it already exists.
	 */
	private SingleFileOffloadManager manager = null;
	
	
	/**
	* This constructor doesn't need any arguments. The GUI proxy is instantiated
	* here and passed this tasklet instance as a parameter in its constructor.
	*/
	public SingleFileOffloadTasklet() {
	    if (Trace.LEVEL >= 1) 
	        Trace.trace(TRACE_MASKT, "--> SingleFileOffloadTasklet() ");
	    // The proxy receives this tasklet so its dialogs and panel refreshes are tied to this
	    // instance.
	    gui = new SingleFileOffloadGUIProxy(this);
	    if (Trace.LEVEL >= 1)
	        Trace.trace(TRACE_MASKT, "<--SingleFileOffloadTasklet() ");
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
		  Trace.trace(TRACE_MASKT, "-->SingleFileOffloadTasklet.handleRequest() ");
	    if (irq.isInitialRequest()) {
	    	try {
				// Only the first selected target is used; an empty selection array throws here and
				// ends in the error path below.
				SFI_MTMS = getSelectedTargets()[0].getName().toString();
				if (manager == null) {
			      	// The manager is built only once, so a repeated initial request updates
			      	// SFI_MTMS while the manager keeps the name it got first.
			      	manager = new SingleFileOffloadManager (gui, false, SFI_MTMS);
				}
	    		manager.startProcess();
	   
	    		}catch (Exception e1) {
	    			// The full stack trace goes to the failure trace; the user sees only the
	    			// generic error message.
	    			String myException = CmdLineHelper.getStackTraceString(e1);
					Trace.trace(TRACE_MASKF,
							"SingleFileOffloadTasklet:Caught UnknownException when running the script: " + myException);
					try {
						gui.showErrorMsg(ERROR_TITLE, ERROR_MSG,null,true);
					} catch (Exception e) {
						// If the error dialog itself fails, the framework gets the exception
						// wrapped in a TaskletException.
						throw new TaskletException(e);
					}
	    		}	 
	    	
	    }else	
	    {
	    	if (Trace.LEVEL >= 1) 
				Trace.trace(TRACE_MASKT, "<-->SingleFileOffloadTasklet.handleRequesusing** not initial request"); 
	    	try { 
	    		// With no button value, equals throws and the catch below shows the generic error.
	    		String buttonCode = (String) irq.getData("button");
	    		Trace.trace(TRACE_MASKT, "Button clicked is : "+buttonCode);	    	  			  
	    		// List edits need no manager call, so these codes only fall through to the exit
	    		// trace.
	    		if (buttonCode.equals("AddToOffLoadList_Left_Button") || buttonCode.equals("AddToOffLoadList_Right_Button"))
	    		{
	    			// nothing to do here
	    		}
	    		else if (buttonCode.equals("Offload_Button")) {
	    			Vector offloadlist = (Vector) irq.getData("offloadlist");	    	
	    			// The offload runs only after confirmation, and the list is cleared on the
	    			// panel only when offload returns true.
	    			if (gui.showConfirmMsg(OFFLOAD_CONFIRMATION_TITLE, OFFLOAD_CONFIRMATION_MSG, null)){
	    				if (manager.offload(offloadlist)){
	    					//clear the list 
	    					HashMap _hm = new HashMap();
	    					_hm.put("type", "clear_offloadlist");
	    					// The proxy treats this panel ID as an update of the current response
	    					// with the "clear_offloadlist" map.
	    					gui.displayPanel("SingleFileOffLoadPanel_Refresh",_hm,null,"SingleFile");
	    				}
	    			}
	    			// Returning here, as after Refresh, skips the exit trace below.
	    			return;
	    		}
	    		else if (buttonCode.equals("Refresh_Button"))
	    		{
	    			if (gui.showConfirmMsg(REFRESH_TITLE, REFRESH_WARNING_MSG, null)){
	    				// Confirming repeats the startProcess call from the initial request.
	    				manager.startProcess();
	    			}
	    			return;
	    		}
	    		else if (buttonCode.equals("target_changed"))
	    		{
	    			String targetName = (String) irq.getData("target");
	    			// The target name comes from the panel, not from SFI_MTMS, so the manager is
	    			// asked about whichever target the user has now chosen.
	    			manager.getTargetData(targetName);
	    		}
	    		else if (buttonCode.equals("ViewDirContents_Button"))
	    		{
	    			String directory = (String) irq.getData("selectedDir");
	    			String part = (String) irq.getData("target");
	    			Trace.trace(TRACE_MASKT, "<->SingleFileOffloadTasklet.handlerequest():dir= " + directory + ", target=" + part);
	    			// A LinkedHashMap keeps the manager's insertion order of files for the panel.
	    			LinkedHashMap fileDatamap = manager.findFilesAndSizes(directory, part);
	    			
	    			HashMap panelData = new HashMap();	    			
		    			
	    			// The "dirfiles" type tells the panel that the map and the selected directory
	    			// describe a directory listing.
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
	    		  // Only toString is traced here, unlike the full stack trace on the initial path.
	    		  Trace.trace(TRACE_MASKF,"SingleFileOffloadTasklet:Caught Exception handleRequest(notInitial: "+nie.toString());
	    		  try {
	    			  gui.showErrorMsg(ERROR_TITLE, ERROR_MSG,null, true);
	    		  }catch (Exception e1) {
	    			  throw new TaskletException(e1);
	    		  }
	    	  }
		}// end - notInitial
	    if ( Trace.LEVEL >=1 ) 
	      Trace.trace(TRACE_MASKT, "<--SingleFileOffloadTasklet.handleRequest() ");	    
	  }
	  /**
	   * Identifiers passed as the title and message arguments of the confirm and error dialogs
	   * above.
	   */
	  public static final String REFRESH_TITLE = "ECASIFOU18"; 
	public static final String REFRESH_WARNING_MSG = "ECASIFOU19";
	public static final String OFFLOAD_CONFIRMATION_TITLE = "ECASIFOU20";
	public static final String OFFLOAD_CONFIRMATION_MSG = "ECASIFOU21";
	
	public static final String ERROR_TITLE = "ECASIFOU01";
	public static final String ERROR_MSG = "ECASIFOU22";
}
