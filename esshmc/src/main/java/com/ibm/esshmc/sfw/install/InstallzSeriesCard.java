/*
 * Installs the Remote Power Control feature for one storage facility. startInstall asks for
 * confirmation, shows a busy dialog while postInstallConfiguration runs, then ends the busy dialog
 * and reports success, a non-zero return code or an exception message. postInstallConfiguration
 * invokes the systemLevelActivate class action on IBM.EssRPC with the facility and a fixed
 * feature-code string; on success it sets the zseries key in that facility's configuration file
 * and saves it. The target facility and GUI proxy are fixed at construction, so one instance
 * serves one facility.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.ConfigFileEditor;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to contain the code necessary to install a Remote Power Control card.
 */
public class InstallzSeriesCard	{

	// Levels for trace
	public static final String CN = "InstallzSeriesCard";
	public static final String CALLER_ID = "EINSZSC";
	private static final String TRACE_MASKT = "EISTZSCT";
	private static final String TRACE_MASKF = "EISTZSCF";
	private static final String TRACE_MASKD = "EISTZSCD";
	
	//Private Fields
	private static final String PANEL_TITLE	= CALLER_ID + "010";
	private static final String INSTALL_MESSAGE	= CALLER_ID + "011";
	private static final String INSTALL_CONFIRM_MESSAGE = CALLER_ID + "012";
	private static final String CONFIGURE_BUSY_MESSAGE = CALLER_ID + "013";
	private static final String INSTALL_SUCCESSFUL_MESSAGE = CALLER_ID + "014";
	private static final String NON_ZERO_RETURN_CODE_MESSAGE = CALLER_ID + "015";
	private static final String ERROR_RESPONSE_MESSAGE = CALLER_ID + "016";
	/**
	 * These keys are read from the first response map; an error string under ResponseError takes
	 * precedence over the integer under ReturnValue.
	 */
	private static final String RESPONSE_ERROR_KEY = "ResponseError";
	private static final String RETURN_CODE_KEY = "ReturnValue";
	private static final String SYSTEM_LEVEL_ACTIVATE_NO_RESPONSES_MESSAGE = 
	    "Nothing returned from systemLevelActivate resource action";

	
	
	// feature codes passed to the EssRPC systemLevelActivate action
	//
	private static final String FEATURE_CODES = "zseries=1000";
	
	// the acceptable value of this key to indicate a Remote Power Control feature code
	// is installed
	private static final String ZSERIES_PROPERTY_KEY = "zseries";
	/**
	 * This value is written under the zseries key after activation succeeds, whether success comes
	 * from an empty response or a zero return code. It is a separate literal from the value in
	 * FEATURE_CODES.
	 */
	private static final String ZSERIES_PROPERTY_VALUE = "1011";
	
	// instance variables
	private String targetSF;
	
	private GUIProxy guiProxy;




	/**
	 * Constructor
	 */
	public InstallzSeriesCard(String targetSF, GUIProxy guiProxy) {
		Trace.trace(TRACE_MASKT,"<-> " + CN + ".Constructor");
		this.guiProxy = guiProxy;
		this.targetSF = targetSF;
	}

	
	/**
	 * Opens confirmation dialog and installs Remote Power Control card (by calling 
	 * resource action from RMC)
	 * 
	 * @throws PanelDisplayException 
	 */
	public void startInstall() throws PanelDisplayException {
		String METHOD = "startInstall";
		Trace.trace(TRACE_MASKT,"-> " + CN + "." + METHOD);
		try {

			// Display confirmation dialog.
			//
			
			boolean confirmed = guiProxy.showConfirmMsg(PANEL_TITLE, INSTALL_CONFIRM_MESSAGE, CALLER_ID);

			// A No answer returns before the busy dialog starts, so there is nothing to end.
			if (!confirmed) {

				// user clicked No
				//
				Trace.trace(TRACE_MASKT, "User clicked No; cancelling install");
				Trace.trace(TRACE_MASKT, "<- " + CN + "." + METHOD);
				return;
			} else {
				Trace.trace(TRACE_MASKT, "User clicked Yes; continuing with install");
				
				
				// Display busy dialog
				//

				guiProxy.startBusyDlg(PANEL_TITLE, CONFIGURE_BUSY_MESSAGE, CALLER_ID);
				
				// call postInstallConfiguration
				//
				
				try {
				
					// The busy dialog stays up for the whole RMC call and config file update; each
					// path out of this try ends it with CALLER_ID before showing another message.
					int returnCode = postInstallConfiguration();
					Trace.trace(TRACE_MASKT, "Received return code: " + returnCode);
					
					// remove busy dialog
					//
					
					guiProxy.endBusyDlg(CALLER_ID);
					
					if (returnCode == 0) {
						guiProxy.showGeneralMsg(PANEL_TITLE, INSTALL_SUCCESSFUL_MESSAGE, CALLER_ID);
						
						Trace.trace(TRACE_MASKT, "<- " + CN + "." + METHOD + "Installation successful - exiting");
						return;
					} else {
						// The return code is appended to the message ID after a ^ as one string,
						// e.g. code 4 gives EINSZSC015^4.
						guiProxy.showErrorMsg(PANEL_TITLE,  NON_ZERO_RETURN_CODE_MESSAGE + "^" + Integer.toString(returnCode), CALLER_ID, true);
						
						Trace.trace(TRACE_MASKT, "<-! " + CN + "." + METHOD + "Installation failed - exiting");
						return;
					}
				} catch (Exception e) {
					// This also covers an error response that postInstallConfiguration turns into
					// an exception. A null message is concatenated as the text null.
					String message = e.getMessage();
					Trace.trace("EISTZSCT", "Caught an exception during post installation configuration: " + e);
					guiProxy.endBusyDlg(CALLER_ID);
					guiProxy.showErrorMsg(PANEL_TITLE,  ERROR_RESPONSE_MESSAGE +
							"^" + message, CALLER_ID, true);
					return;
				}
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception caught: " + e);
			Trace.trace(TRACE_MASKT, "<-! " + CN + "." + METHOD + " - rethrowing exception");

			// Callers only see PanelDisplayException: other exceptions, such as one from the inner
			// catch's dialogs, are wrapped keeping only their message.
			if (e instanceof PanelDisplayException) {
				throw (PanelDisplayException) e;
			} else {
				throw new PanelDisplayException(e.getMessage());
			}
		}
			
	}
	
	/**
	 * Modifies the configuration file for the specified storage facility to 
	 * add/modify the zSeries property
	 */
	private int postInstallConfiguration() throws Exception {
		String METHOD = "postInstallConfiguration";
		Trace.trace(TRACE_MASKT, "-> " + CN + "." + METHOD);

		try {
			RMCClassServiceImpl ras = new RMCClassServiceImpl();
			
			HashMap hashMap = new HashMap();
			hashMap.put("sessionScope", "SR");
			ras.setEnvironment(hashMap);
			
			CtString ss0, ss1;
			ss0 = new CtString(targetSF);
			ss1 = new CtString(FEATURE_CODES);
			CtString[] ssArray = {ss0, ss1};
			// The action receives two string arguments in this order: the target facility, then
			// the feature codes.
			CtStructuredData actionArgs = new CtStructuredData(ssArray);
			
			Trace.trace(TRACE_MASKT, "Invoking EssRPC systemLevelActivate RA on SF " + targetSF +
					" with featureCodes " + FEATURE_CODES);
			
			Map[] ret = ras.invokeAction("systemLevelActivate", "IBM.EssRPC", null, 0, actionArgs);

			int returnCode = -100;
			// A null or empty response is counted as success and updates the config file exactly
			// as a zero return code does below.
			if (ret == null || ret.length == 0) {
				Trace.trace(TRACE_MASKT, "Nothing returned from resource action" +
											" - assuming class action completed successfully");
				
				// get the old value (only traced)
				//
				ConfigFileEditor configFileEditor = new ConfigFileEditor(targetSF);
				// The old value is read only for the trace below.
				String oldValue = configFileEditor.getProperty(ZSERIES_PROPERTY_KEY);
				
				// change the value of the zSeries key to ZSERIES_PROPERTY_VALUE
				//
				
				Trace.trace(TRACE_MASKT, "Old value for zSeries property: " + oldValue);
				configFileEditor.setProperty(ZSERIES_PROPERTY_KEY, ZSERIES_PROPERTY_VALUE);
				
				// write the config file to disk
				//
				
				
				configFileEditor.saveConfigFile();
				Trace.trace(TRACE_MASKT, "<- " + CN + "." + METHOD);
				
				return 0;
			}
			else {
				
				
				// Only the first response map is examined. An error string there is thrown so that
				// startInstall shows it. Otherwise ReturnValue must be present as a CtInt32, or
				// the cast or getData fails with an exception.
				if (ret[0].containsKey(RESPONSE_ERROR_KEY)) {
					String errorResponseMessage = (String)ret[0].get(RESPONSE_ERROR_KEY);
					Trace.trace(TRACE_MASKT, "Map contains an error response: " + errorResponseMessage);
					throw new Exception(errorResponseMessage);
				}
				else {
					CtInt32 returnValue = (CtInt32)ret[0].get(RETURN_CODE_KEY);
					returnCode = returnValue.getData();
				}
			}
			
			Trace.trace(TRACE_MASKT, "returnCode from resource action: " + returnCode);
			
			// Only a zero code edits the config file; a non-zero code is returned as received and
			// the file is left unchanged.
			if (returnCode == 0) {
				ConfigFileEditor configFileEditor = new ConfigFileEditor(targetSF);
				String oldValue = configFileEditor.getProperty(ZSERIES_PROPERTY_KEY);
				
				// change the value of the zSeries key to ZSERIES_PROPERTY_VALUE
				//
				
				Trace.trace(TRACE_MASKT, "Old value for zSeries property: " + oldValue);
				configFileEditor.setProperty(ZSERIES_PROPERTY_KEY, ZSERIES_PROPERTY_VALUE);
				
				configFileEditor.saveConfigFile();
				Trace.trace(TRACE_MASKT, "<- " + CN + "." + METHOD);
				
				return 0;
			}
			
			Trace.trace(TRACE_MASKT, "<-! " + CN + "." + METHOD + 
					": non-zero return code - returning " + returnCode);
			return returnCode;
			
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Caught exception: " + e);
			Trace.trace(TRACE_MASKT, "<-! " + CN + "." + METHOD + " - rethrowing exception");

			// The exception is rethrown as is, so startInstall's inner catch ends the busy dialog
			// and shows its message.
			throw e;
		}		
	}
		
}
