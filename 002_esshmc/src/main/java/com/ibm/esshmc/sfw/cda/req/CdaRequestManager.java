package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaServiceLock;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the abstract base class for all CDA requests.
 *
 * The subclass of this abstract class implements requests for different device types.
 *
 */
public abstract class CdaRequestManager implements Serializable {

    //----- Trace Mask -----
    private final static String TRACE_MASKT = "ECDAREQT";
    private final static String TRACE_MASKF = "ECDAREQF";
    private final static String TRACE_MASKD = "ECDAREQD";
    
    public static final String CN = "CdaRequestManager";
    
    protected GUIProxy guiProxy;			// GUI proxy used for GRO requests.
    protected String targetMtms;			// Target MTMS on which the request is being executed.
    protected String targetImageMtms;		// Target Image MTMS on which the request is being executed.
    protected String lockToken = null;		// This is the liblck lock token acquired if a lock is needed.
    private boolean suspendRequest = false;			// This indicates if the current request needs to be suspended.
    private boolean terminateRequest = false;		// This indicates if the current request needs to be terminated.
    protected String title = null;				// This is the title of the progress dialog window.
    protected String[] fullMessage;				// This is the full message of the progress dialog window.
	protected String callerId = null;			// This it the callerId of the progress dialog window.
	protected long estTime = 0;					// This is the estimated time of the progress dialog window.

	public int status = 0;

	//these values are used for any request ...
    public static final int CDA_REQ_STATUS_CREATED            = 0;	// request created 
    public static final int CDA_REQ_STATUS_PENDING            = 10;	// waiting for request thread to start
    public static final int CDA_REQ_STATUS_RUNNING            = 20;	// request thread is running (request is running)
    public static final int CDA_REQ_STATUS_SUSPENDING         = 29;	// the request is being suspended
    public static final int CDA_REQ_STATUS_SUSPENDED          = 30;	// request is suspended
    public static final int CDA_REQ_STATUS_TERMINATING        = 39;	// request is being terminated via user or system exception.
    public static final int CDA_REQ_STATUS_TERMINATED         = 40;	// request terminated via user or system exception.
    public static final int CDA_REQ_STATUS_COMPLETE           = 50;	// request is complete.
    public static final int CDA_REQ_STATUS_DISTRIBUTED        = 60;	// request distribution to all LPARs complete
    
    //these values are used only for update requests ...
    public static final int CDA_REQ_STATUS_LPAR_UNKNOWN                 = 100;	// LPAR status unknown, not yet checked.
    public static final int CDA_REQ_STATUS_LPAR_INITIATED               = 110;	// LPAR is initialized
    public static final int CDA_REQ_STATUS_LPAR_TRANSFER_IN_PROGRESS    = 120;	// LPAR code distribution in progress
    public static final int CDA_REQ_STATUS_LPAR_TRANSFER_COMPLETE       = 130;	// LPAR code distribution complete
    public static final int CDA_REQ_STATUS_LPAR_ACTIVATE_IN_PROGRESS    = 140;	// LPAR code activation is in progress
    public static final int CDA_REQ_STATUS_LPAR_ACTIVATE_COMPLETE       = 150;	// LPAR code activation is complete
    public static final int CDA_REQ_STATUS_LPAR_RECOVERY_IN_PROGRESS    = 160;	// LPAR recovery is in progress
    public static final int CDA_REQ_STATUS_LPAR_RECOVERY_COMPLETE       = 170;	// LPAR recovery is complete
    public static final int CDA_REQ_STATUS_LPAR_SUSPENDED               = 180;	// LPAR has been suspended.
    public static final int CDA_REQ_STATUS_LPAR_RESUME                  = 190;	// LPAR is being resumed.
    public static final int CDA_REQ_STATUS_LPAR_TERMINATED              = 200;	// LPAR has been terminated.
    
    // Request Types
    public String requestType = null;
    public final static String CDA_ACQUIRE_REQUEST = "Acquire";
    public final static String CDA_DISPLAY_REQUEST = "Display";
    public final static String CDA_UPDATE_REQUEST =  "Update ";
    public final static String CDA_UTILITY_REQUEST = "Utility ";
    
    // Common CDA Update request preference constants
    protected final static String CDAUPD_SINGLE_STEP_MODE = "Single Step  mode";
    protected final static String CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML = "Automatic SE update on IML";
    protected final static String CDAUPD_MANUAL_PACKAGE_SELECTION = "Manual package selection";
    protected final static String CDAUPD_FORCE_UPDATE = "Force package update";
    protected final static String CDAUPD_ASK_CONTINUE_ON_OPEN_PROBLEM = "Optional continuation on open problems";
    
    // Common CDA Update request GUI related constants
    protected final static String CDAUPD_PREFERENCE_TITLE = "Preferences";
    protected final static String CDAUPD_PREFERENCE_ENABLED = "Options currently active: ";
    protected final static String CDAUPD_PREFERENCE_NOT_SAVED = "Error saving the preferences. The is not modified.";
    protected final static String CDAUPD_BUTTON_LABEL_OK = "OK";
    protected final static String CDAUPD_BUTTON_LABEL_CANCEL = "CANCEL";

    // Configuration file for CDA manager.
    public static final String CDA_MANAGER_CONFIG_FILE = "/var/esshmc/log/cda.conf";
    
    
    
    /**
     * Constructor for CdaRequestManager, takes targetMtms and guiProxy as 
     * parameters.
     *
     * @param mtms		This is the targetMtms.
     * @param guiProxy	This is the guiProxy.
     */
    public CdaRequestManager(String mtms, GUIProxy guiProxy) {

    	targetMtms = mtms;
    	targetImageMtms = null;
    	this.guiProxy = guiProxy;
    	
		setStatus(CDA_REQ_STATUS_CREATED);	
		
    }
    
    
	public boolean doesMtmsLockExist(String mtms) {

		return false;
	}


	public GUIProxy getGuiProxy() {
		return guiProxy;
	}
	
    public int getStatus() {
    	
    	return status;
    	
    }
    
    public void setStatus(int s) {

		String m = "setStatus";
		
		CdaTrace.begin(TRACE_MASKT, CN, m, "");
		
		int oldStatus = status;
    	
		// While a suspend or terminate is in progress, only a final suspended or terminated state
		// is accepted; any other update is dropped, so a running step cannot overwrite a pending
		// stop.
		if ((status == CDA_REQ_STATUS_SUSPENDING) || (status == CDA_REQ_STATUS_TERMINATING)) {
    		if ((s == CDA_REQ_STATUS_SUSPENDED) || (s == CDA_REQ_STATUS_LPAR_SUSPENDED) ||
    			(s == CDA_REQ_STATUS_TERMINATED) || (s == CDA_REQ_STATUS_LPAR_TERMINATED)) {
    			status = s;
    		}
    	} else {
    		status = s;
    	}

    	// This check uses the requested value, not the stored one, so a terminated request
    	// releases its lock and closes with the manager even when the status was not changed.
    	if ((s == CDA_REQ_STATUS_TERMINATED) || (s == CDA_REQ_STATUS_LPAR_TERMINATED)) {
    		terminateRequest();
    	}
    	
    	// For LPAR control...
    	// Writing request status..
    	if ((s > 110) && (targetImageMtms != null)) {
    		// Once the status was at or above LPAR suspended (180), a move back to 180 or lower is
    		// not written. For example, going from 190 (resume) to 140 is not recorded remotely.
    		if (!((oldStatus >= CDA_REQ_STATUS_LPAR_SUSPENDED) && (s <= CDA_REQ_STATUS_LPAR_SUSPENDED))){
		    	// A failed remote write is only traced, so a status change never fails because of
		    	// the LPAR status file.
		    	try{
		    		// Using the utility method it writes the status to the remote LPAR target file.
		    		CdaUtilities.setCdaStatusOnLpar(targetImageMtms, "cdaUpdateStatus", getStatusString(s));
		    	}catch(Exception e){
					CdaTrace.error(TRACE_MASKT, CN, m, e.getMessage(), e);
		    	}
    		}
    	}
    	CdaTrace.exit(TRACE_MASKT, CN, m, "");
    }
    
    public void setStatusComplete() {
    	
    	status = CDA_REQ_STATUS_COMPLETE;
    	
    }

    // This method transforms the LPAR status into a String.
    public String getStatusString(int i){
    	
    	 String statusString = null;
    	    
    	// Verifying the LPAR status..
    	switch(i){
	
    		case CDA_REQ_STATUS_LPAR_INITIATED:
    			statusString = CdaSD.INITIAL;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_TRANSFER_COMPLETE:
    			statusString = CdaSD.TRANSFER_COMPLETE;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_TRANSFER_IN_PROGRESS:
    			statusString = CdaSD.TRANSFER_IN_PROGRESS;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_ACTIVATE_COMPLETE:
    			statusString = CdaSD.ACTIVATE_COMPLETE;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_ACTIVATE_IN_PROGRESS:
    			statusString = CdaSD.ACTIVATE_IN_PROGRESS;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_RECOVERY_COMPLETE:
    			statusString = CdaSD.RECOVERY_COMPLETE;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_RECOVERY_IN_PROGRESS:
    			statusString = CdaSD.RECOVERY_IN_PROGRESS;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_SUSPENDED:
    			statusString = CdaSD.SUSPENDED;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_RESUME:
    			statusString = CdaSD.RESUME;
    			break;
			
    		case CDA_REQ_STATUS_LPAR_TERMINATED:
    			statusString = CdaSD.TERMINATED;
    			break;
			
    		case CDA_REQ_STATUS_CREATED:
    			statusString = "CREATED";
    			break;
				
    		case CDA_REQ_STATUS_PENDING:
    			statusString = "PENDING";
    			break;
				
    		case CDA_REQ_STATUS_RUNNING:
    			statusString = "RUNNING";
    			break;
    		
    		case CDA_REQ_STATUS_SUSPENDING:
    			statusString = "SUSPENDING";
    			break;
				
    		case CDA_REQ_STATUS_SUSPENDED:
    			statusString = "SUSPENDED";
    			break;
    			
    		case CDA_REQ_STATUS_TERMINATING:
    			statusString = "TERMINATING";
    			break;
				
    		case CDA_REQ_STATUS_TERMINATED:
    			statusString = "TERMINATED";
    			break;
				
    		case CDA_REQ_STATUS_COMPLETE:
    			statusString = "COMPLETE";
    			break;

    		default:
    			statusString = "UNKNOWN";
    			break;

    	}
    	
	    return statusString;
    }
    
    
    /**
     * A suspended request is not counted as done, and neither is an LPAR terminated one (200).
     */
    public boolean isDone() {
    	
    	return ((status == CDA_REQ_STATUS_COMPLETE) || (status == CDA_REQ_STATUS_TERMINATED));
    	
    }
    
    public String getTargetMtms() {
    	return targetMtms;
    }
    
    public String getTargetImageMtms() {
    	return targetImageMtms;
    }
    
    //
    // For LPAR control.
    //
    
    public void setTargetImageMtms(String imageMtms) {
    
    	String m = "setTargetImageMtms";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m,"");
    	
    	targetImageMtms = imageMtms;
    	
    	CdaTrace.exit(TRACE_MASKT, CN, m, targetImageMtms);
    }
    
    /**
     * Check if suspend is requested for this mgr. 
     * 
     * @return true indicates suspend requested.
     */
    public synchronized boolean getSuspendRequest() {
    	return suspendRequest;
    }

    /**
     * Set suspend for this mgr.
     */
    public synchronized void setSuspendRequest() {
    	suspendRequest = true;
    	setStatus(CDA_REQ_STATUS_SUSPENDING);
    }

    
    /**
     * Check if terminate is requested for this mgr.
     * @return true indicates terminate requested.
     */
    public synchronized boolean getTerminateRequest() {
    	return terminateRequest;
    }
  
    /**
     * Set terminate for this mgr.
     */
    public synchronized void setTerminateRequest() {
    	terminateRequest = true;
    	setStatus(CDA_REQ_STATUS_TERMINATING);
    }
    
  
    /**
     * Resets the service lock using the stored lock token and tells the manager that the request
     * has closed. Any failure to reset the lock is ignored, so the close still takes place.
     */
    public void terminateRequest() {
    	
		String m = "terminateRequest";
		
		CdaTrace.begin(TRACE_MASKT, CN, m, "");
		
		//must remove request from manager, also must remove lock!
    	try{ CdaServiceLock.setResetLock(targetMtms, "IBM.EssStorageFacility", 
    			"reset", lockToken);} catch(Exception e){}
			
		CdaManager.getCdaManager().requestClosed();
		
		CdaTrace.exit(TRACE_MASKT, CN, m, "");
    }

    /**
     * This method brings up the Progress Dialog Window using the GUIProxy.
     *
     * @param title			This is the title of the window.
     * @param fullMessage	This is the full message to display on the window.
     * @param callerId		This is the callerID
     * @param estTime		This is the estimated task time in seconds.
     *
     * @exception PanelDisplayException
	 */
    public void startProgressWindow(String title, String[] fullMessage, String callerId, long estTime) throws PanelDisplayException {
    	this.fullMessage = fullMessage;
    	
    	guiProxy.startProgressDlg(title, this.fullMessage, callerId, estTime);
    }

    /**
     * This method updates the Progress Dialog Window using the GUIProxy.
     *
     * @param fullMessage	This is the full message to display on the window.
     * @param callerId		This is the callerID
     * @param estTime		This is the estimated task time in seconds.
     *
     * @exception PanelDisplayException
	 */
    public void updateProgressWindow(String[] fullMessage, String callerId, long estTime) throws PanelDisplayException {
    	this.fullMessage = fullMessage;

    	guiProxy.updateProgressDlg(this.fullMessage, callerId, estTime);

    }
    
    /**
     * This ends the Progress Dialog Window using the GUIProxy.
     *
     * @param msg			This is the message to display on the window.
     *
     * @exception PanelDisplayException
	 */
    public void endProgressWindow(String msg) throws PanelDisplayException {
    	guiProxy.endProgressDlg(msg);
    }
    
    /**
	 * This method reads a single line Result from the commandLine.
	 * 
	 * @return - The output line
	 */
    public static String runCommandLine(String commandLine) throws IOException {

    	Runtime runtime = Runtime.getRuntime();
    	Process process = runtime.exec(commandLine);
    	InputStream is = process.getInputStream();
    	InputStreamReader isr = new InputStreamReader(is);
    	BufferedReader br = new BufferedReader(isr);
    	String line;

    	try {
    		line = br.readLine();
    	} finally {
    		br.close();
    		process.getOutputStream().close();
    		process.getErrorStream().close();
    		try {
    			process.waitFor();
    		} catch (InterruptedException e) {
    			Thread.currentThread().interrupt();
    		}
    	}
    	
    	return line;

    }
    
    /**
     * This will obtain the complete list of ESS images served by the MC or ESS Frame.
     *
     * @return String[], this will contain the list of ESS images that have CDA data.
     *
     */
    public String[] getAllSfiMtms() {

    	String m = "getAllSfiMtms";
    	
		CdaTrace.begin(TRACE_MASKT, CN, m, "");
		
		// Intialize content.
		String[] searchResult = null;
    	try {
			// Setting up environment for search
    		// * Header
	        RMCResourceServiceImpl rmcSvc = new RMCResourceServiceImpl();
	        // * Search range
	        HashMap scopeEnv = new HashMap();
	        // *** Search the directory IBM.EssStorageFacilityImage
	        scopeEnv.put("className","IBM.EssStorageFacilityImage");
	        // *** Search scope
	        scopeEnv.put("sessionScope","DM");
	        // *** Set the scope in RMC Resource Service
	        rmcSvc.setEnvironment(scopeEnv);
	        CdaTrace.entry(TRACE_MASKT, CN, m, "Environment Set");
	        // *** Search criteria
	        HashMap scopeAttrType = new HashMap();
	        Vector scopeStaticAttrList = new Vector();
	        // *** Attribute to be included in the search result
	        scopeStaticAttrList.addElement("storageFacilityMTMS");
	        scopeStaticAttrList.addElement("storageFacilityImageMTMS");
	        // *** Put the list into the HashMap
	        scopeAttrType.put("Static", scopeStaticAttrList);
	        // *** Build up the expression
	        String selectionStr = "storageFacilityMTMS='" + targetMtms + "'";
	        Collection sfiMtmsList = rmcSvc.findByCriteria(selectionStr, scopeAttrType, null);
	        CdaTrace.entry(TRACE_MASKT, CN, m, "Search Criteria Finished");
	        if (sfiMtmsList == null || sfiMtmsList.size() == 0) {
	    		CdaTrace.error(TRACE_MASKT, CN, m, "No resources found in IBM.EssStorageFacilityImage.");
	    		return searchResult;
	        }

	        searchResult = new String[sfiMtmsList.size()];
	        int counter=0;
	        
	        for (Iterator i = sfiMtmsList.iterator(); i.hasNext(); ) {
                RMCResourceServiceDataBean row = (RMCResourceServiceDataBean) i.next();
    			CtString tmpCtString = (CtString) row.getProperty("storageFacilityImageMTMS");
    			searchResult[counter] = tmpCtString.getData();
    			counter++;
			}
    	} catch (Exception e) {
    		CdaTrace.error(TRACE_MASKT, CN, m, "Caught Exception", e);
    		return searchResult;
    	} finally {
    		CdaTrace.exit(TRACE_MASKT, CN, m, "");
    	}
    	return searchResult;
    }
          

    /**
     * This will check the previous state of the update request.
     *
     * @return int, the previous status.
     *
     */
    public int checkPreviousCDA() {

    	String m = "checkPreviousCDA";

    	int rc = CDA_REQ_STATUS_LPAR_UNKNOWN;

    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
    	
    	// Looking for the LPAR status...
    	if (targetImageMtms != null){
	        try {
	        	HashMap staticAttr = CdaUtilities.getCdaStatusOnLpar(targetImageMtms);
	        	CtString cdaUpdateStatus = (CtString)staticAttr.get("cdaUpdateStatus");
	        	if (cdaUpdateStatus != null){
		        	String cdaStatus = cdaUpdateStatus.getData();
		        	if(cdaStatus.equalsIgnoreCase(CdaSD.ACTIVATE_COMPLETE)){
		        		rc = CDA_REQ_STATUS_LPAR_ACTIVATE_COMPLETE;
		        	}else if(cdaStatus.equalsIgnoreCase(CdaSD.ACTIVATE_IN_PROGRESS)){
		        		rc = CDA_REQ_STATUS_LPAR_ACTIVATE_IN_PROGRESS;
		        	}else if(cdaStatus.equalsIgnoreCase(CdaSD.TRANSFER_COMPLETE)){
		        		rc = CDA_REQ_STATUS_LPAR_TRANSFER_COMPLETE;
		        	}else if(cdaStatus.equalsIgnoreCase(CdaSD.TRANSFER_IN_PROGRESS)){
		        		rc = CDA_REQ_STATUS_LPAR_TRANSFER_IN_PROGRESS;
		        	}else if(cdaStatus.equalsIgnoreCase(CdaSD.RECOVERY_COMPLETE)){
		        		rc = CDA_REQ_STATUS_LPAR_RECOVERY_COMPLETE;
		        	}else if(cdaStatus.equalsIgnoreCase(CdaSD.RECOVERY_IN_PROGRESS)){
		        		rc = CDA_REQ_STATUS_LPAR_RECOVERY_IN_PROGRESS;
		        	}else if(cdaStatus.equalsIgnoreCase(CdaSD.INITIAL)){
		        		rc = CDA_REQ_STATUS_LPAR_INITIATED;
					}else if(cdaStatus.equalsIgnoreCase(CdaSD.RESUME)){
						rc = CDA_REQ_STATUS_LPAR_RESUME;
					}else if(cdaStatus.equalsIgnoreCase(CdaSD.SUSPENDED)){
						rc = CDA_REQ_STATUS_LPAR_SUSPENDED;
					}else if(cdaStatus.equalsIgnoreCase(CdaSD.TERMINATED)){
						rc = CDA_REQ_STATUS_LPAR_TERMINATED;
		        	}
	        	}
	    	} catch(Exception e) {
	    		CdaTrace.error(TRACE_MASKT, CN, m, e.getMessage(), e);
	    	}
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, m, (String.valueOf(rc)));
    	
    	return rc;
    }


    /**
     * This method displays the configuration panel for CDA
     * 
     * @param proxyObj
     */
    public static void displayPreferences(GUIProxy proxyObj) {
    	
        String m = "displayPreferences";

        Properties props = null;
        StringBuffer optionEnabled = new StringBuffer(CDAUPD_PREFERENCE_ENABLED);
        boolean[] optEnabled;
        CdaTrace.begin(TRACE_MASKT, CN, m, "");

        // Magic parameters required for displaying the panel

	    String ACTION_TITLE = "action0_title";
        String ACTION_MESSAGE = "action0_title";
        String ACTION_LIST = "action0_list";
        String ACTION_BUTTON = "action0_button";
        String ACTION_PANEL_NAME = "action0";
        String[] itemList = {CDAUPD_SINGLE_STEP_MODE,
							 CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML,
                             CDAUPD_MANUAL_PACKAGE_SELECTION,
                             CDAUPD_FORCE_UPDATE};
            String[] buttonList = {CDAUPD_BUTTON_LABEL_OK,
                               CDAUPD_BUTTON_LABEL_CANCEL};            

        try
		{
			props = getPreferences();
			// Create a message showing the enabled preferences
			for (int a = 0; a < itemList.length; a ++) {
				if ((new Boolean(props.getProperty(itemList[a]))).booleanValue() == true) {
					optionEnabled.append(itemList[a] + " "); 
				}
			}

		}catch(Exception e)
		{
			CdaTrace.entry(TRACE_MASKD, CN, m, "Configuration file does not exist... set Preferences to default");

			props = new Properties();

			try
			{
				setPreferences(props); //creates both the config file, and sets the GUI items to their default values

			}catch (Exception eFile)
			{
        		CdaTrace.error(TRACE_MASKT, CN, m, "Error creating default configuration file : " + eFile.getMessage(),eFile);
			}
		}            

        HashMap actionPanel = new HashMap();
        actionPanel.put(ACTION_TITLE, CDAUPD_PREFERENCE_TITLE);
        actionPanel.put(ACTION_MESSAGE, optionEnabled.toString());
        actionPanel.put(ACTION_LIST, itemList);
        actionPanel.put(ACTION_BUTTON, buttonList);
        try {
            HashMap actionReturn = (HashMap)proxyObj.displayPanel(ACTION_PANEL_NAME, actionPanel, "cda");
            String buttonReturn = (String)actionReturn.get(ACTION_BUTTON);
            if (buttonReturn != null && buttonReturn.equalsIgnoreCase("Button1")) {
                optEnabled = (boolean[])actionReturn.get(ACTION_LIST);
                // Values are applied by position, so the returned array must have one entry per
                // item in itemList.
                if (optEnabled != null && optEnabled.length == itemList.length) {
                   	for (int a=0; a<optEnabled.length; a++) {
	                        props.setProperty(itemList[a], String.valueOf(optEnabled[a]));
	                }
                    try
	                {
	                    setPreferences(props);
	                }catch(Exception e1)
	                {
                        CdaTrace.error(TRACE_MASKT, CN, m, "Error saving the properties, changes will be ignored");
                        try {
                        	proxyObj.showErrorMsg(CDAUPD_PREFERENCE_TITLE, CDAUPD_PREFERENCE_NOT_SAVED,
                                                       "CDA",
                                                       true); 
                       	}catch(Exception e2){
                	        CdaTrace.error(TRACE_MASKT, CN, m, "Could not warn user of error ( ignoring it ):" + e1.getMessage(), e1);
                        }
	                }
                } else {
                    CdaTrace.error(TRACE_MASKT, CN, m, "Invalid " + ACTION_LIST + " returned by the GUI proxy");
                }    

            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, m, "Error displaying preference panel (ignoring):" + e.getMessage(),e);
        }

    	CdaTrace.exit(TRACE_MASKT, CN, m, "");
    }
    
    /**
     * This method returns the property configuration used by the CDA manager.
     */
    public static Properties getPreferences()
    throws CdaException
    {
    	String m = "getPreferences";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
		
		Properties props = new Properties();
		FileInputStream fis = null;
    	
    	try
		{
			fis = new FileInputStream(CDA_MANAGER_CONFIG_FILE);
			props.load(fis);
			File pkgDistribute = new File(CdaSD.UPDATE_HOME + "/.PKG_DISTRIBUTE");
	        if (pkgDistribute.exists()) {
	            props.setProperty(CDAUPD_SINGLE_STEP_MODE, String.valueOf(true));
	        } else {
		    	props.setProperty(CDAUPD_SINGLE_STEP_MODE, String.valueOf(false));
	        }
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, m, "Configuration file does not exist... or can not be opened :" + e.getMessage(),e);
			throw new CdaException(e);
		}finally
		{
			if (fis != null) {
				try { fis.close(); } catch (IOException eClose) {}
			}
			CdaTrace.exit(TRACE_MASKT, CN, m, "");
		}
		
		return props;
    }
    
    /**
     * This method sets the property configuration. Some of the properties are picked
     * up dynamically by this manager. 
     * 
     * @throws CdaException
     */
    public static void setPreferences(Properties props)
    throws CdaException
    {
    	String m = "setPreference";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
		
		FileOutputStream fos = null;
		
		// write props out to config file
		try
    	{
			fos = new FileOutputStream(CDA_MANAGER_CONFIG_FILE);
			props.store(fos, "CDA configuration file");
        	// if single step is disabled or enabled call the CDA procedure to enable or disable it.
        	try
			{
	            boolean singleStep = (new Boolean(props.getProperty(CDAUPD_SINGLE_STEP_MODE))).booleanValue();
				int rc = CdaUtilities.enableCdaFrameworkStepByStepMode(singleStep);
	            if (rc != 0)
	            {
	            	String msg = "";
	            	if (singleStep)
	            	{
	            		msg = "Error occured while enabling the Single Step mode";
	            	}else
	            	{
	            		msg = "Error occured while disabling the Single Step mode";
	            	}
	            	CdaTrace.error(TRACE_MASKT, CN, m, msg);
	            	throw new CdaException(msg);
	            }
        	}catch (Exception e1)
        	{
        		CdaTrace.error(TRACE_MASKT, CN, m, "Error occured while enabling the Single Step mode : " + e1.getMessage(),e1);
        		if (e1 instanceof CdaException)
        		{
        			throw ((CdaException)e1);
        		}

        		throw new CdaException(e1);
        	}
    	}catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, m, "Could not save the preferences to the configuration file", e);
    		if (fos != null)
    		{
    			try { fos.close(); } catch (IOException eClose) {}
    		}
    		if (e instanceof CdaException)
    		{
    			throw ((CdaException)e);
    		}
    		throw new CdaException(e);
    	}
		
		try
		{
			fos.close();
			
		}catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, m, "Error occured while closing the configuration file : " + e.getMessage(),e);
    		throw new CdaException(e);
		}finally
		{
			CdaTrace.exit(TRACE_MASKT, CN, m, "");
		}
    }

    /**
     * This method gets the Single Step setting...
     */
    public static boolean isSingleStepEnabled()
    {
    	String m = "isSingleStepEnabled";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
		boolean var = false;
		
		// read props from config file
		try
    	{
			Properties props = getPreferences();
			var = (new Boolean(props.getProperty(CDAUPD_SINGLE_STEP_MODE))).booleanValue();
    	}catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, m, "Could not read the preferences - setting to default disabled");
    		var = false;
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, m, (String.valueOf(var)));
		return var;
    }

    /**
     * This method gets the Auto SE update setting...
     */
    public static boolean isAutomaticSeUpdateOnImlEnabled()
    {
    	String m = "isAutomaticSeUpdateOnImlEnabled";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
		boolean var = false;
		
		// read props from config file
		try
    	{
			Properties props = getPreferences();
			var = (new Boolean(props.getProperty(CDAUPD_AUTOMATIC_SE_UPDATE_ON_IML))).booleanValue();
    	}catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, m, "Could not read the preferences - setting to default disabled");
    		var = false;
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, m, (String.valueOf(var)));
		return var;
    }

    /**
     * This method gets the Package Selection setting...
     */
    public static boolean isManualPackageSelectionEnabled()
    {
    	String m = "isPackageSelectionEnabled";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
		boolean var = false;
		
		// read props from config file
		try
    	{
			Properties props = getPreferences();
			var = (new Boolean(props.getProperty(CDAUPD_MANUAL_PACKAGE_SELECTION))).booleanValue();
    	}catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, m, "Could not read the preferences - setting to default disabled");
    		var = false;
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, m, (String.valueOf(var)));
		return var;
    }

    /**
     * This method gets the Force Update setting...
     */
    public static boolean isForceUpdateEnabled()
    {
    	String m = "isPackageSelectionEnabled";
    	
    	CdaTrace.begin(TRACE_MASKT, CN, m, "");
		boolean var = false;
		
		// read props from config file
		try
    	{
			Properties props = getPreferences();
			var = (new Boolean(props.getProperty(CDAUPD_FORCE_UPDATE))).booleanValue();
    	}catch(Exception e)
    	{
    		CdaTrace.error(TRACE_MASKT, CN, m, "Could not read the preferences - setting to default disabled");
    		var = false;
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, m, (String.valueOf(var)));
		return var;
    }

	
	/**
     * Common method to check the final status of an update request.
	 * The use of this method is for deciding if the status is a 
	 * valid one so the control or the Display requests can be started.
	 * 
	 * @param status - the current status.
	 *
	 */
	public static boolean isFinalLparStatusUpdateGood(String status)
	{
		String m = "isFinalLparStatusUpdateGood";
		
		CdaTrace.begin(TRACE_MASKT, CN, m, "");
		
		boolean statusIsGood = status.equalsIgnoreCase(CdaSD.ACTIVATE_COMPLETE) ||
							   status.equalsIgnoreCase(CdaSD.TRANSFER_COMPLETE) ||
							   status.equalsIgnoreCase(CdaSD.RECOVERY_COMPLETE) ||
							   status.equalsIgnoreCase(CdaSD.TERMINATED);
		
		CdaTrace.exit(TRACE_MASKT, CN, m, (String.valueOf(statusIsGood)));
		
		return statusIsGood;
	}
}
