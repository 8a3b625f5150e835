package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.PEPackageManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class PEPackageTasklet extends MMPanelTasklet 
{
	
	/** The class name used in trace output **/
	private final static String CLASSNAME = "PEPackageTasklet";
	
	/**
     * Trace String Constants.
     */
    public final static String TRACE_MASKT = "ECASSFIT";       // General Flow.
    public final static String TRACE_MASKF = "ECASSFIF";        // Failure.
    public final static String TRACE_MASKD = "ECASSFID";  
		
    /**
     * String Constants for panel resource
     */
	public static final String GENERATE_OFFLOAD_PEPKG_TITLE = "ECASPKG001";
	public static final String GENERATE_OFFLOAD_SUCCESS_MSG = "ECASPKG002";
	public static final String GENERATE_OFFLOAD_NOFILES_ERROR_MSG = "ECASPKG003";
	public static final String GENERATE_PEPKG_ERROR_TITLE = "ECASPKG004";
	public static final String PEPKG_ALREADY_RUNNING_ERROR_MSG = "ECASPKG005";
	public static final String GENERATE_PEPKG_UNKNOWN_ERROR_MSG = "ECASPKG006";
	public static final String OFFLOAD_SUCCESS_TITLE = "ECASPKG007";
	public static final String OFFLOAD_SUCCESS_MSG = "ECASPKG008";
	public static final String EXIT_CONFIRM_TITLE = "ECASPKG009";
	public static final String EXIT_CONFIRM_MSG = "ECASPKG023";
	public static final String ERROR_TITLE = "ECASPKG021";
	public static final String WARNING_TITLE = "ECASPKG022";
	
	
	private String SFI_MTMS;
    PEPackageManager manager;
    private HashMap _hm;
	
    public   PEPackageTasklet() {
    	if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"-> PEPackageTasklet() ");
    	
    	_hm = new HashMap();
         gui = new PEPackageGUIProxy(this);
         if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT,"<- PEPackageTasklet() ");       
    }
    
	 public void cleanupOnError() {
	    	final String METHOD = "cleanupOnError()";
	    	if (Trace.LEVEL >= 1)
	    		 Trace.trace(TRACE_MASKT,  "<-->" + CLASSNAME + "." + METHOD +": called" );	    	
	    
	    	// Lets the manager undo partial package work when the framework reports an error or
	    	// cancel.
	    	if (manager != null) 
			 manager.resetOnError();
	    	
		}
	
	 
	 public void handleRequest(PanelTaskletRequest req, PanelTaskletResponse resp) throws TaskletException {
	    	final String METHOD = "handleRequest()";
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT,"->" + CLASSNAME + "." + METHOD + " ");  
			/**
			 *  check if this is the first invocation of Tasket
			 */
			if (req.isInitialRequest())
		       {
		    	if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT,"->Offload" + CLASSNAME + "." + METHOD + "** initial request");
		    		
		    	   //Retrieve selected SFI;
		    	   SFI_MTMS = getSelectedTargets()[0].getName().toString();
		    	   if(manager == null)
				    manager = new PEPackageManager(gui,SFI_MTMS);
		    	  
				try 
				{
		    	 //checks if SFI is accessible 
				boolean sfiAccess = manager.isSFIAccessible();

				// The confirm panel is shown whether or not the SFI is reachable; the flag lets it
				// reflect that.
				manager.displayPEPkgConfirmPanel(sfiAccess);
				}catch (PanelDisplayException pde)
			      {
			         //use the response object to throw a TaskletException
			         throw new TaskletException(pde.getMessage());
			      }
			      catch (Exception e) {
					//take care of other exceptions like pmt vault exception etc						
			      	
					Trace.trace(TRACE_MASKF, "!<- "+ CLASSNAME + ":" + METHOD +
								":" +"caught Exception from Processmanager: " + getStackTraceString(e));
		 			resp.terminate();
		 			return;
			      }
		       }else{
			    	   
		    	   	Trace.trace(TRACE_MASKT,"->" + CLASSNAME + "." + METHOD + "** not initial request ");   
			    	   
			    	   String sId = (String)req.getData("button");
			    	   Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD +": button is = " +sId );
		    		  
			    /*
				 * OK/Cancel button on the GeneratePE. If yes.. generate it now and then offload if needed!
				 * a) Generate auto offload pepkg
				 * b) Offload
			     */
			    if (sId.equals("OK_button")) {
			    	Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD +": OK button " );
			    	// Unboxing throws NullPointerException when "autoOffload" is missing; that is
			    	// caught below and terminates the tasklet.
			    	boolean autoOffload = (Boolean) req.getData("autoOffload");
			    	try {
			    		//generate pepkg.
			    		int status;
			    		
			    			status = manager.generatePEPkg(autoOffload);
			    		
		    		Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD +": generated pepkg: result is : " +status );
		    		boolean offloadPanel = false;
		    		//IF generated .. check flag for auto offload and do the needful!
		    		if(status == 0) {
		    			if(autoOffload) {
		    				Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": autooffload true " );
		    				// call offload
		    				status = manager.offLoad();
		    				// Offload status 0 and -222 (no files) end the tasklet after a
		    				// message; any other status falls back to the manual offload panel.
		    				if(status == 0){
		    				//offload /success
		    					gui.showGeneralMsg(GENERATE_OFFLOAD_PEPKG_TITLE, GENERATE_OFFLOAD_SUCCESS_MSG, null );
		    				} else {
		    					// -222: no files to offload
		    					if (status == -222){
		    						gui.showErrorMsg(ERROR_TITLE, GENERATE_OFFLOAD_NOFILES_ERROR_MSG, null, true );
		    					}else{
		    						//display offload panel
		    						offloadPanel = true;
		    					}
		    				}
		    			} else {
		    				Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD +":autooffload false " );
		    				// if auto offload is not requested display offload panel.
		    				offloadPanel = true;
		    			}
		    		} else {
		    			//Error Panel.
		    			// 22: a PE package collection is already running
		    			if(status == 22){
		    				gui.showErrorMsg(GENERATE_PEPKG_ERROR_TITLE, PEPKG_ALREADY_RUNNING_ERROR_MSG, null, true );
		    			}else{
		    				//Display Error For: Unknown Error Occured. Refer to log for details.
		    				gui.showErrorMsg(GENERATE_PEPKG_ERROR_TITLE, GENERATE_PEPKG_UNKNOWN_ERROR_MSG, null, true );
		    			}
		    		}
		    		//check if we need to display offload...
		    		if(offloadPanel){
		    			Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": display panel II " );
		    			manager.displayOffloadPanel();
		    		}else{
		    			//we have reached the end.. terminate.
		    			resp.terminate();
		    			Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": terminating response " );
		    		}
		        } 
	    		catch (PanelDisplayException pde)
				      {
				         //use the response object to throw a TaskletException
				         throw new TaskletException(pde.getMessage());
				      }
		    		catch (Exception e) {
		    			Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " + e.getMessage());
		    			resp.terminate();
		    			return;
		    		}
			    }//end if(ok)
				 /**
				  * Offload button on the Offload panel 
				  * Does offload and refreshes panel
				  * 
				  */
				 else if(sId.equals("Offload_button")){
					Trace.trace(TRACE_MASKT, "->" + CLASSNAME + "." + METHOD + ": Off load button " );
					_hm = (HashMap)req.getData("panelData");
			    	try {
			    		long fileChkSm = 0;
						String[] selDumps = (String[])_hm.get("selectedDumps");
						// The checksum must be present as a Long; a missing value throws
						// NullPointerException and terminates the tasklet.
						fileChkSm = ((Long)_hm.get("fileCheckSum")).longValue();
						Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": check sum is: " +fileChkSm );
						// File sizes are refreshed before offloading so the transfer uses the
						// current file list.
						manager.retrieveFilesAndSizes();
						int status  = manager.offLoad(selDumps, fileChkSm, false);
						Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD +":result of offload: " +status );
						
						boolean offloadPanel;
						// Every status redisplays the panel; only success also shows a message
						// first.
						if(status == 0 ) { //all files transfered/success
							// display success panel and refresh panel
							gui.showGeneralMsg(OFFLOAD_SUCCESS_TITLE, OFFLOAD_SUCCESS_MSG, null );
							offloadPanel = true;
						} else {
							offloadPanel = true;	
						}
						//Refresh panel.
						if ( offloadPanel )
							manager.displayOffloadPanel();	
					    } 
			    		catch (PanelDisplayException pde)
						      {
						         //use the response object to throw a TaskletException
						         throw new TaskletException(pde.getMessage());
						      }
			    		catch (Exception e) {
							Trace.trace(TRACE_MASKF,"caught Exception from Processmanager: " + e.getMessage());
							resp.terminate();
							return;
			    		}
			    	
				}
				
				/**
				 * Close/Cancel button in the offload panel 
				 * closes the Tasklet!
				 * 
				 */
				 else if(sId.equals("Close_button")){
					Trace.trace(TRACE_MASKT, "->" + CLASSNAME + "." + METHOD + ": Close button " );
					try {
						// The proxy and manager are rebuilt when absent, so Close still works
						// without a live session, using whatever SFI_MTMS holds.
						if (gui == null )
						{
							gui = new PEPackageGUIProxy(this);
							Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": initializing guiproxy " );
						}else
							Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": guiproxy  not null");
						
						if(manager == null){
							manager = new PEPackageManager(gui,SFI_MTMS);
							Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": initializing manager " );
						}else
							Trace.trace(TRACE_MASKT, "<->" + CLASSNAME + "." + METHOD + ": manager  not null");
						//Display Exit Panel/Info Panel
						boolean userConfirm = gui.showConfirmMsg(EXIT_CONFIRM_TITLE, EXIT_CONFIRM_MSG, null);
						if (userConfirm){
							// Data not yet offloaded is backed up before the tasklet ends;
							// declining keeps the user on a refreshed offload panel.
							manager.backUpUnOffloadedData();
							// then terminate.
							resp.terminate();
						}else{
						//display latest offloadPanel.
							manager.displayOffloadPanel();
						}
					} catch (PanelDisplayException pde)
				      {
						Trace.trace(TRACE_MASKT, "!<-" + CLASSNAME + "." + METHOD + ":PD EXCEPTION:  " + getStackTraceString(pde) );
				         //use the response object to throw a TaskletException
				         throw new TaskletException(pde.getMessage());
				      }
			    		catch (Exception e) {
						// As in the other branches, this failure is traced and the tasklet is
						// terminated.
						Trace.trace(TRACE_MASKT, "!<-" + CLASSNAME + "." + METHOD + ":EXCEPTION:  " + getStackTraceString(e) );
						resp.terminate();
						return;
			    		}
					
				}
				/**
				 * Exit button terminates the tasklet
				 */
				 else if(sId.equals("Exit_button")){
							
						// then terminate
							resp.terminate();
					}
				 /**
				  * Refresh button on the Offload panel 
				  * refreshes panel
				  */
				 else if(sId.equals("Refresh_button")){
					try {
						// Assumes the manager exists; a Refresh before the initial request throws
						// NullPointerException, which is not caught here.
						manager.displayOffloadPanel();
					} catch (PanelDisplayException pde)
				      {
				         //use the response object to throw a TaskletException
				         throw new TaskletException(pde.getMessage());
				      }
					}
			}
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT,"<--" + CLASSNAME + "." + METHOD + " ");   
		
		     
		}
	 /**
	  * Builds a multi-line trace string: the exception text followed by one line per stack frame,
	  * innermost frame first.
	  */
	 private static String getStackTraceString (Exception e) {
		 final String METHOD = "getStackTraceString(Exception)";
			
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "--> "+CLASSNAME + "." + METHOD ); 
			
			String eStack = e.toString() + "\n";
			StackTraceElement[] stackTrace = e.getStackTrace();
			
			for (int i = 0; i < stackTrace.length; i++) {
				eStack += stackTrace[i].toString() + "\n";
			}
			
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<-- "+CLASSNAME + "." + METHOD ); 
			return eStack;
		}

}
