package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.SfmException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tasklet that asks the user to confirm, runs the key generation script, copies the resulting
 * public key file to /var/tmp and logs it as a serviceable event for the storage facility.
 */
public class GeneratePublicKeyTasklet extends MMPanelTasklet
{
	public static final String TRACE_MASKT = "ECASHMCT";
	public static final String TRACE_MASKF = "ECASHMCF";
	public static final String TRACE_MASKD = "ECASHMCD";

	private String _createKeyTitle = "ECASHMC001";
	private String _createKeyMsg = "ECASHMC002";
	private String _createNewKeyMsg = "ECASHMC003";
	private String _setupFailureMsg1 = "ECASHMC004";
	private String _setupFailureMsg2 = "ECASHMC005";
	private String _loggingSuccessMsg = "ECASHMC006";
	private String _loggingFailureMsg = "ECASHMC007";
    private String PROCESSING_REQUEST="ECASHMC045";
    private String COPY_TO_TEMP_DIR_FAILED="ECASHMC046";
    private String NEW_KEY_NOT_FOUND="ECASHMC047";
    /**
     * The key script and the logging script are both run through this wrapper, which is always
     * passed as the first argument.
     */
    final String GENERATE_KEY_SCRIPT_PATH="/opt/esshmc/bin/mmhmccmd";
    final String GENERATE_KEY_SCRIPT_NAME="/opt/esshmc/bin/mmWsmSecConfig";
    final String LOGGING_SCRIPT_NAME="/opt/esshmc/bin/rsMMServiceableEventLogger";
    final String QUALIFIED_CLASS_NAME="com.ibm.esshmc.gui.tasklet.GeneratePublicKeyTasklet.java";
    
	private transient ResourceBundle _resBundle;
	private static final String RESBUNDLENAME = "com/ibm/esshmc/gui/auiml/GPKResourceBundle";
	private static final String rCREATE_KEY_TITLE = "CREATE_KEY_TITLE";
	private static final String rCREATE_KEY_MSG = "CREATE_KEY_MSG";
	private static final String rCREATE_NEW_KEY_MSG = "CREATE_NEW_KEY_MSG";
	private static final String rSETUP_FAILURE_MSG1 = "SETUP_FAILURE_MSG1";
	private static final String rSETUP_FAILURE_MSG2 = "SETUP_FAILURE_MSG1";
	private static final String rLOGGING_SUCCESS_MSG = "LOGGING_SUCCESS_MSG";
	private static final String rLOGGING_FAILURE_MSG = "LOGGING_FAILURE_MSG";
	private String HMC_MTMS;
	private CommandLineData commandLineOutput;

	public GeneratePublicKeyTasklet()
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "--> GeneratePublicKeyTasklet() ");
		}
		gui = new MessageGUIProxy(this);
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "<--GeneratePublicKeyTasklet() ");
		}
	}

	/**
	 * Called if an error occurs; there is nothing to clean up for this tasklet.
	 */
	public void cleanupOnError()
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "->cleanupOnError()");
		}

		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "<-cleanupOnError()");
		}
	}

	/**
	 * Handles a request to this PanelTasklet. On the initial request the user is asked to confirm the creation of a
	 * public key; if confirmed, the key is generated, copied to /var/tmp and a serviceable event is logged with it.
	 * 
	 * @param request
	 *            The request data that is associated with this request. request.isInitialRequest should be called first
	 *            to determine if this is the initial request before retrieving any data from the request. If this is the
	 *            initial request an exception is thrown if data is retrieved. The initial request is typically used to
	 *            initialize this PanelTasklet.
	 * @param response
	 *            Provides access to information the tasklet wants to include as part of the response. such as the data
	 *            for a panel to be displayed. The tasklet should call response.terminate when the flow of control is to
	 *            continue to the next tasklet.
	 */
	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "-->GeneratePublicKeyTasklet.handleRequest() ");
		}

		boolean createKey = false;
		boolean busyDlgNeedsToBeRemoved = false;

		if (request.isInitialRequest())
		{
			// Only the first selected target is used; with no targets selected this throws before
			// any command runs.
			HMC_MTMS = getSelectedTargets()[0].getName().toString();
			try
			{
				// A nonzero return code together with empty output is taken to mean that no public
				// key exists yet; any other result is treated as an existing key that will be
				// replaced.
				commandLineOutput = CommandLineUtilities.executeCmd(new String[] {
						"find", "/usr/websm/wsm_key_repository/", "-name", "*pubkr"
				});
				String FileName = commandLineOutput.getStdout();
				// FileName comes from getStdout() and is dereferenced with no null check.
				if (commandLineOutput.getReturnCode() != 0 && FileName.length() <=0  )
				{
					//This is the case where pub key file does not exist. first time setup.
					String title1 = _createKeyTitle;
					String Message1 = _createKeyMsg;
	                createKey = gui.showConfirmMsg(title1, Message1, null); 
					
				} else
				{
					// This is the case where pub key exists and user wants to generate a new key
					String title1 = _createKeyTitle;
					String  Message1 = _createNewKeyMsg;
	                createKey = gui.showConfirmMsg(title1, Message1, null); 
					
				}
				if (createKey == true)
				{
	                // The busy dialog is opened before the script runs, so every path after this
	                // point must end it using the same "publicKey" id.
	                gui.startBusyDlg( _createKeyTitle,PROCESSING_REQUEST, "publicKey");
					busyDlgNeedsToBeRemoved = true;
					commandLineOutput = CommandLineUtilities.executeCmd(new String[] { GENERATE_KEY_SCRIPT_PATH, GENERATE_KEY_SCRIPT_NAME});	
					int errCode = commandLineOutput.getReturnCode();
					if (errCode != 0 )        
					{
						// The flag is cleared each time the dialog is ended, so later checks never
						// try to end it a second time.
						if( busyDlgNeedsToBeRemoved == true )         
						{        
							gui.endBusyDlg("publicKey");        
						}        
						busyDlgNeedsToBeRemoved= false; 
						String errMsg = commandLineOutput.getStderr();        
						Trace.trace(TRACE_MASKF, "Return code is NonZero: " + errCode +":" +errMsg);        
						// Return code 1 shows the first setup failure message; any other nonzero
						// code shows the second one.
						if (errCode == 1 ) {        
	                        gui.showErrorMsg(_createKeyTitle, _setupFailureMsg1, null, true);
						}        
						else { 
	                        gui.showErrorMsg(_createKeyTitle, _setupFailureMsg2, null, true);
						}        
					} else
							{ 
							//Now log the new key as a serviceable event
							 
							 //Get the MTMS first
							String sfmtms = getSfMTMS();

							//now get the file name
							commandLineOutput = CommandLineUtilities.executeCmd(new String[] { "find", "/usr/websm/wsm_key_repository/", "-name", "*pubkr"});
							String path = null;
							String fileName = null;
							String tmpFile;
							try{
								String strOutff = commandLineOutput.getStdout();
								Trace.trace(TRACE_MASKF,"<->GeneratePublicKeyTasklet.handleRequest():FileName retrieved from wsm dir is : "+strOutff);
								//if FileName returned is blank, stop processing here...
								if (strOutff == null || strOutff.length() <= 0) {
									Trace.trace(TRACE_MASKF,"!<->GeneratePublicKeyTasklet.handleRequest():public key filenot found though script ran successfuly ");
									gui.endBusyDlg("publicKey");
									busyDlgNeedsToBeRemoved= false;
									String title1 = _createKeyTitle;
									String  Message1 = NEW_KEY_NOT_FOUND;
					                gui.showErrorMsg(title1, Message1, null, true);
									response.terminate();
									return;
								} // end of if
								else { 
									// Newlines are stripped so the find output can be used as one
									// path. If find matched several files, their paths are joined
									// into a single string.
									strOutff = strOutff.replaceAll("\n","");
									//copy this file to /var/tmp
									Trace.trace(TRACE_MASKF,"<->GeneratePublicKeyTasklet.handleRequest():copyinng file to /var/tmp: Begin");
									// A failed copy stops here with an error and the event is
									// not logged.
									commandLineOutput = CommandLineUtilities.executeCmd(new String[] { "/bin/cp", strOutff, "/var/tmp/"});
									Trace.trace(TRACE_MASKF,"<->GeneratePublicKeyTasklet.handleRequest():copying file to /var/tmp: end ");
									Trace.trace(TRACE_MASKF,"<->GeneratePublicKeyTasklet.handleRequest():copying file: cmdOutput: "+commandLineOutput.getStdout()+", cmdErr:"+commandLineOutput.getStderr());
									if (commandLineOutput.getReturnCode() != 0) {
										gui.endBusyDlg("publicKey");
										busyDlgNeedsToBeRemoved= false;
										gui.showErrorMsg(_createKeyTitle, COPY_TO_TEMP_DIR_FAILED, null, true);
										response.terminate();
										return;
									}
									// The last path segment becomes the file name. For example,
									// "/usr/websm/wsm_key_repository/a.pubkr" gives 4 tokens, so
									// path is "a.pubkr" and tmpFile is "/var/tmp/a.pubkr".
									StringTokenizer st = new StringTokenizer(strOutff, "/", false);
									int size = st.countTokens();
									// With fewer than 4 segments path stays null, and tmpFile
									// becomes "/var/tmp/null".
									if (size >= 4) { 
										while (st.hasMoreTokens()) {
											path = st.nextToken();
										} // end of while ()
									}// end of if
									else { 
										Trace.trace(TRACE_MASKF,"!<->GeneratePublicKeyTasklet.handleRequest(): StringTokenizer couldnot find public key file");
									} // end of else
									tmpFile = "/var/tmp/"+path;
									Trace.trace(TRACE_MASKF,"<->GeneratePublicKeyTasklet.handleRequest(): temp file ="+tmpFile);
								} // end of else
							} //end of try 
							catch (CommandLineException peCmd) { 
								String title1 = _createKeyTitle;
								String  Message1 = COPY_TO_TEMP_DIR_FAILED;
								gui.endBusyDlg("publicKey");
								busyDlgNeedsToBeRemoved= false;
				                gui.showErrorMsg(title1, Message1, null, true);
								Trace.trace(TRACE_MASKF,"!<->GeneratePublicKeyTasklet.handleRequest():Exception when copying file to /var/tmp");
								Trace.trace(TRACE_MASKF,"!<->GeneratePublicKeyTasklet.handleRequest():Exception : "+peCmd.getMessage());
								response.terminate();
								return;
							} // end of catch 


	    					// When no storage facility MTMS is found, the event is not logged and
	    					// the user sees no message.
	    					if (sfmtms != null) { 
								commandLineOutput = CommandLineUtilities.executeCmd(new String[] { GENERATE_KEY_SCRIPT_PATH, LOGGING_SCRIPT_NAME,  "-f", sfmtms, "-l",  "Microcode-rs-hmc_cas", "-o",  QUALIFIED_CLASS_NAME, "-s",  "BEF00010", "-n",  "0", "-h",  "Yes", "-c",  "Yes", "-X",  "'Certificate for WebSM'", "-E", tmpFile});
								if( busyDlgNeedsToBeRemoved == true )         
								{        
									gui.endBusyDlg("publicKey");        
								}        
								busyDlgNeedsToBeRemoved= false;        
								if (commandLineOutput.getReturnCode() != 0)
								{
									String errMsg = commandLineOutput.getStderr();
									Trace.trace(TRACE_MASKF, "Return code when running loggin script is NonZero: " +errMsg);
	                                gui.showErrorMsg(_createKeyTitle, _loggingFailureMsg, null, true);
								} 
								else { 
	                                gui.showGeneralMsg(_createKeyTitle, _loggingSuccessMsg, null);
								}//end else
							}// end of if
							// This ends the busy dialog when logging was skipped because the MTMS
							// was null.
							if( busyDlgNeedsToBeRemoved == true )
							{
								gui.endBusyDlg("publicKey");
							}
							busyDlgNeedsToBeRemoved= false;
						} //end else
				}// end if createKey == true		
			} catch (SfmException e)
			{
				if (busyDlgNeedsToBeRemoved) endPublicKeyBusyDlg();
				String stackTrace = getStackTraceString(e);
				Trace.trace(TRACE_MASKF, "GeneratePublicKeyTasklet.handleRequest():Caught SfmResourceServiceException Exception while trying to retrieve the SF_MTMS " + stackTrace);
				try {
                    gui.showErrorMsg(_createKeyTitle, _loggingFailureMsg, null, true);
				} catch (PanelDisplayException e1){
					throw new TaskletException("Caught PanelDisplayExceptio " + getStackTraceString(e1));
				}
				
			} catch (CommandLineException e1)
			{
				if (busyDlgNeedsToBeRemoved) endPublicKeyBusyDlg();
				String stackTrace = getStackTraceString(e1);
				Trace.trace(TRACE_MASKF, "GeneratePublicKeyTasklet.handleRequest():Caught CommandLineException when running the script: " + stackTrace);
				
				throw new TaskletException("Caught CommandLineException " + stackTrace);
			}
			catch (PanelDisplayException e)
			{
				if (busyDlgNeedsToBeRemoved) endPublicKeyBusyDlg();
				String stackTrace = getStackTraceString(e);
				Trace.trace(TRACE_MASKF, "GeneratePublicKeyTasklet.handleRequest(): Caught PanelDisplayexception when running the script: " + stackTrace);
				throw new TaskletException("Caught PanelDisplayException " + stackTrace);
			}
			catch (Exception e1)
			{
				if (busyDlgNeedsToBeRemoved) endPublicKeyBusyDlg();
				String stackTrace = getStackTraceString(e1);
				Trace.trace(TRACE_MASKF, "GeneratePublicKeyTasklet.handleRequest(): Caught Unknown Exception when running the script: " + stackTrace);
		
				throw new TaskletException("Caught UnknownException " + stackTrace);
			}		
		}// end of if initial Request 
		
		if (1 <= Trace.LEVEL)
		{
            Trace.trace(TRACE_MASKT, "<--GeneratePublicKeyTasklet.handleRequest() ");
		}
		// This is reached on both initial and later requests. It is skipped by the early returns
		// above.
		response.terminate();
	} // end of handleRequest()

	/**
	 * Queries RMC directly and returns the MTMS of the first storage facility resource, or null
	 * when none is returned.
	 */
	public String getSfMTMS_old() throws RmcException{
		Map[] rsrcMap = null;
		String SFI_MTMS = null;
		Vector attrNames = new Vector();
		attrNames.add("storageFacilityMTMS");
			
		rsrcMap = QueryRMC.queryResourceManager("IBM.EssStorageFacility", false, attrNames);
		if (rsrcMap != null && rsrcMap.length > 0) 
		{
			Map tmpData = rsrcMap[0];
			tmpData = (HashMap) tmpData;
			Object ctMtms = tmpData.get("storageFacilityMTMS");
			ctMtms = (CtString) ctMtms;
			String mtms = ((CtString)ctMtms).getData();
			SFI_MTMS = mtms;
			Trace.trace(TRACE_MASKT, "<-> GeneratePublicKeyTasklet.getSfMTMS: SFI_MTMS:"+"0"+" is "+SFI_MTMS);
		} // end of if
		else	
		{
			Trace.trace(TRACE_MASKF, "<-> GeneratePublicKeyTasklet.getSfMTMS(): queryRM returned 0 StorageFacility resources");
		}
			
		return(SFI_MTMS);
	
		}

	/**
	 * Ends the "publicKey" busy dialog, tracing any exception instead of throwing it.
	 */
	private void endPublicKeyBusyDlg()
	{
		try
		{
			gui.endBusyDlg("publicKey");
		} catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!<->GeneratePublicKeyTasklet.endPublicKeyBusyDlg(): " + e.getMessage());
		}
	}

	/**
	 * Builds a string with the exception and its stack trace, one frame per line.
	 * 
	 * @param e
	 *            the exception to extract the stack trace from
	 * @return String with the exception and its stack trace
	 */
	private static String getStackTraceString(Exception e)
	{
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "->GeneratePublicKeyTasklet.getStackTraceString(Exception)");
		}

		// The output is the exception text, then one stack frame per line, each ending with a
		// newline.
		String errString = e.toString() + "\n";
		StackTraceElement[] stackElements = e.getStackTrace();
		for (int i = 0; i < stackElements.length; i++)
		{
			errString = errString + stackElements[i].toString() + "\n";
		}
		if (1 <= Trace.LEVEL)
		{
			Trace.trace(TRACE_MASKT, "<-GeneratePublicKeyTasklet.getStackTraceString(Exception)");
		}
		return errString;
	}
	
	/**
	 * Returns the storageFacilityMTMS of the first storage facility found, or null if there are
	 * none or the properties map is null.
	 */
	public String getSfMTMS() throws SfmException
	{
    	String SFI_MTMS = null;  
		RMCResourceServiceImpl resourceService = new RMCResourceServiceImpl();
        try
		{
			Collection storageFacilities = StorageFacilityManager.findAllStorageFacilityResources();
			// When several facilities exist, only the first one returned by the iterator is used.
			if (storageFacilities.size() > 0)
			{
				Trace.trace(TRACE_MASKT, "<-> GeneratePublicKeyTasklet.getSfMTMS(4a)");
				RMCResourceServiceDataBean sfRsrc = (RMCResourceServiceDataBean) storageFacilities.iterator().next();
				Trace.trace(TRACE_MASKT, "<-> GeneratePublicKeyTasklet.getSfMTMS 4b)");
				sfRsrc.getPrimaryKey();
				Map resrcData = sfRsrc.getProperties();
				Trace.trace(TRACE_MASKT, "<-> GeneratePublicKeyTasklet.getSfMTMS(4c):Map is "+resrcData);
				if (resrcData != null)
				{
					CtString ctMtms = (CtString) resrcData.get("storageFacilityMTMS");
					// If the attribute is missing from the map, getData() on null throws, and that
					// is rethrown as an SfmException.
					SFI_MTMS = ctMtms.getData();	
					Trace.trace(TRACE_MASKT, "<-> GeneratePublicKeyTasklet.getSfMTMS(4d): MTMS is " + SFI_MTMS );
				}  //end of if (resrcData != null)		
			}
		} //end of try
        catch (SfmException e)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, "!- GeneratePublicKeyTasklet.getSfMTMS() SfmException caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw e;
        }
        catch (Exception e)
        {
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKF, "!- GeneratePublicKeyTasklet.getSfMTMS() Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            // Every exception except SfmException is wrapped, so callers only need to handle
            // SfmException.
            throw new SfmException(e.getMessage());
        }			
		return SFI_MTMS;	
	}
}
