package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.lib.CdaAcquireProgressListener;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaImage;
import com.ibm.esshmc.sfw.cda.lib.CdaOpticalFileAcquirer;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.lib.CdaRemoteFileAcquirer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/** <p>Acquisition of CDA images from the external sources to the HMC.
 *  Specifically this will be used in the following cases:
 *  <ul>
 *  <li>From an optical source
 *  <li>From an FTP server sources
 *  <li>From an HTTP server
 *  </ul></p>
 * 
 *  <p>Images that already exist on the HMC are compared against the checksum
 *  of the bundle file and are skipped if the checksums match.</p>
 * 
 *  <p>Static methods are provided to allow for the generation of display
 *  strings and for verification of certificates.</p>
 */
public class CdaAcquireRequestMgr extends CdaRequestManager implements
        Serializable, CdaAcquireProgressListener
{
    public static final String CN = "CdaAcquireRequestMgr";

    /** Identifier used to include in all trace calls. */
    public static final String CALLER_ID = "ECDAACQ";

    /** Mask of trace to view entry/exit and other significant data. */
    public static final String TRACE_MASKT = "ECDAACQT";

    /** Mask of trace to view file copy progress updates. */
    public static final String TRACE_MASKF = "ECDAACQF";

    /** Mask of trace to view data transfer progress updates. */
    public static final String TRACE_MASKD = "ECDAACQD";

    public static final long UPDATE_INTERVALS = 10;
    
    public static final int BUFFER_SIZE = 2048;

    /**
     * Name of the file that contains the certificate that the download file is
     * official signed with.
     */
    public static final String CERTIFICATE_NAME = "cert.pem";

    public static final String EXTRACTSUM_COMMAND = "/opt/esshmc/bin/rsExtractChecksum";

    /** Key to be used in look up of last server used */
    public static final String DEFAULT_SERVER = "saved_address";
    
    /** The first default server if in lab mode. */
    public static final String GSA_SERVER = "labserver.example/%2f/projects/d/ds8000";
    
    /** The second default server to use if not in lab mode. */
    public static final String SDF_SERVER = "ftp.software.ibm.com/storage/ds8000";

    /**
     * Name of the file that contains the last value that was input into the
     * server text entry field
     */
    public static final String SERVER_SAVEFILE = new StringBuffer().append(
            CdaSD.UPDATE_HOME).append("/.default_server").toString();
    
    /** Name of the file which acts as a toggle between the two default servers */
    public static final String LABMODE_FILE = "/opt/esshmc/data/hmclabmode";

    public static final String CDA_ACQ_SOURCE_OPTICAL = "OPTICAL";
    public static final String CDA_ACQ_SOURCE_REMOTE = "REMOTE";

    public static final String SRC_GUI_ERROR = CdaProblem.generateCdaSrc("0","2",true,true, "00");
    public static final String MSG_GUI_ERROR = "A CDA Acquire process was terminated due to a lost WebSM connection.";
    public static final String SRC_INTERNAL_ERROR = CdaProblem.generateCdaSrc("0","2",true,true, "01");
    public static final String MSG_INTERNAL_ERROR = "A CDA Acquire process was terminated due to an internal error.";
    
    
    /**
     * Name of id used in responses from the calls to displayMultiList for this
     * panel.
     */
    public static final String LIST_PANEL_ID = "action0";
    
    public static final String PROGRESS_CALLER_ID = "mmprgd";

    /**
     * Key to be used in the HashMap that gives the title to be showed to the
     * user in front of the MultiList containing the vrmf's for the release.
     */
    public static final String HASHMAP_KEY_TITLE = LIST_PANEL_ID + "_title";

    /** Key to be used in the HashMap that gives the list to be displayed. */
    public static final String HASHMAP_KEY_LIST = LIST_PANEL_ID + "_list";

    /** Key to be used in the HashMap that gives the buttons to be displayed. */
    public static final String HASHMAP_KEY_BUTTONS = LIST_PANEL_ID + "_button";

    /** Key to be used in the HashMap that gives the option data. */
    public static final String HASHMAP_KEY_OPTIONS = LIST_PANEL_ID + "_option";
    
    /** Key to be used in the HashMap that gives the list of strings. */
    public static final String SF_RELEASE_LIST = "cam_release_sf";
    public static final String HMC_RELEASE_LIST = "cam_release_hmc";

    public static final String ACQ_PANEL_ID = "CDAAcqMain";

    /** Text display in front of those releases that are not complete. */
    public static final String INCOMPLETE = "  Incomplete";

    public static final String LEVEL = "Level:";
    public static final String TYPE = "Type: ";
    public static final String VERSION = "Version: ";
    public static final String IMAGE = "Image: ";

    public static final long DEFAULT_TIME = 600;
    
    /** Estimated cd transfer rate in bytes per second, used to estimate how
      * long it will take to copy a file from cd. */
    public static final long CD_TRANSFER_RATE = 2 * 1024 * 1024;

    /** Button label. */
    public static final String RB_OKAY_BUTTON = "OK";
    /** Button label. */
    public static final String RB_CANCEL_BUTTON = "Cancel";
    /** Button label. */
    public static final String RB_MANUAL_ENTRY = "Engineering Level";
    /** Button label. */
    public static final String RB_REFRESH_BUTTON = "Refresh";

    public static final String RB_TITLE = "ECDAACQ101";
    public static final String RB_ERROR_TITLE = "ECDAACQ102";
    public static final String RB_CONFRIM_CANCEL = "ECDAACQ111";
    public static final String RB_INSERT_CD = "ECDAACQ112";
    public static final String RB_CHOOSE_RELEASE = "ECDAACQ113";
    public static final String RB_ACQUIRING_FILE = "ECDAACQ114";
    public static final String RB_COMPLETE = "ECDAACQ115";
    public static final String RB_VERIFYING_FILE = "ECDAACQ116";
    public static final String RB_VERIFYING_EXISTING_FILE = "ECDAACQ117";
    public static final String RB_SEARCHING = "ECDAACQ118";
    public static final String RB_ENDED = "ECDAACQ119";
    public static final String RB_NO_FILES_NEEDED = "ECDAACQ120";

    public static final String RB_FATAL_INTERNAL_ERROR = "ECDAACQ150";
    public static final String RB_CHOOSE_SINGLE_BUNDLE = "ECDAACQ151";
    public static final String RB_BUNDLE_DOES_NOT_EXIST = "ECDAACQ152";
    public static final String RB_FILE_WRITE_ERROR = "ECDAACQ153";
    public static final String RB_FILE_NOT_FOUND = "ECDAACQ154";
    public static final String RB_UNABLE_TO_VERIFY = "ECDAACQ155";
    public static final String RB_REMOTE_INVALID_CHECKSUM = "ECDAACQ156";
    public static final String RB_UNABLE_TO_MOVE = "ECDAACQ157";
    public static final String RB_INSERT_CD_ERROR = "ECDAACQ158";
    public static final String RB_PACKAGES_MISSING = "ECDAACQ159";

    public static final String RB_ALREADY_PENDING_ACQUIRE = "ECDAACQ160";

    public static final String RB_CONNECT_FAILED = "ECDAACQ161";
    public static final String RB_CONNECT_TIMEOUT = "ECDAACQ162";
    public static final String RB_TRANSFER_FAILED = "ECDAACQ163";
    public static final String RB_TRANSFER_TIMEOUT = "ECDAACQ164";
    public static final String RB_DIRECTORY_CHANGE_FAILED = "ECDAACQ165";
    public static final String RB_DIRECTORY_CHANGE_TIMEOUT = "ECDAACQ166";
    public static final String RB_MALFORMED_URL = "ECDAACQ167";
    public static final String RB_USAGE_ERROR = "ECDAACQ168";
    public static final String RB_UNRECOGNIZED_ERROR = "ECDAACQ169";
    public static final String RB_DISK_SPACE = "ECDAACQ170";
    public static final String RB_TEMP_ERROR = "ECDAACQ171";
    public static final String RB_CD_INVALID_ID = "ECDAACQ172";
    public static final String RB_CD_INVALID_CHECKSUM = "ECDAACQ173";
    public static final String RB_UNABLE_TO_FIND_BUNDLES = "ECDAACQ174";
    
    /** Possible button responses: Row 1 */
    public static final String BUTTON1 = "Button1";
    /** Possible button responses: Row 1 */
    public static final String BUTTON2 = "Button2";
    /** Possible button responses: Row 2 */
    public static final String BUTTON3 = "Button3";
    /** Possible button responses: Row 2 */
    public static final String BUTTON4 = "Button4";
    /** Possible button responses: Row 3 */
    public static final String BUTTON5 = "Button5";

    /////////////////////////////////////////////////////////////////////////
    //  Constructor(s)
    ////////////////////////////////////////////////////////////////////////
    
    /** Standard Constructor for a CdaAcquireRequest Manager. 
     * @param request the CDARequest that this object will manage.
     * @param gp the GUIProxy that this object will use to communicate with the GUI.
     */
    public CdaAcquireRequestMgr(CdaRequest request,GUIProxy gp)
    {
        super(request, gp);
        //Status of a new request
        setStatus(0);
    }
    
    /////////////////////////////////////////////////////////////////////////
    //  Public Methods: Implements interface Progress Listener.
    ////////////////////////////////////////////////////////////////////////
    
    /** Displays the progress data using the GUI proxy.
     * @param text the data to be displayed.
     * @param timeRemaining estimated number of seconds until completion, -1 if not available. 
     * @throws PanelDisplayException
     */
    public void startProgress(String[] text, long timeRemaining) throws PanelDisplayException
    {
		String METHOD_NAME = "startProgress";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer()
		        .append("seconds: ").append(timeRemaining).toString());
        
        getGuiProxy().startProgressDlg(RB_TITLE, text, PROGRESS_CALLER_ID, timeRemaining);
        
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /** Updates the progress data using the GUI proxy.
     * @param text the data to be displayed.
     * @param timeRemaining estimated number of seconds until completion, -1 if not available. 
     * @throws PanelDisplayException
     */
    public void updateProgress(String[]text, long timeRemaining) throws PanelDisplayException
    {
		String METHOD_NAME = "updateProgress";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer()
		        .append("seconds: ").append(timeRemaining).toString());
        
        getGuiProxy().updateProgressDlg(text, PROGRESS_CALLER_ID, timeRemaining);
        
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /** Ends the display of the progress data using the GUI proxy. 
     * @throws PanelDisplayException
     */
    public void endProgress()throws PanelDisplayException
    {
		String METHOD_NAME = "endProgress";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
        
        getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
        
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /** Starts the display of the busy dialog using the GUI proxy. 
     * @param text the data to be displayed.
     * @throws PanelDisplayException
     */
    public void startBusy(String text)throws PanelDisplayException
    {
		String METHOD_NAME = "startBusy";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
        
        getGuiProxy().startBusyDlg(RB_TITLE, text, CALLER_ID);
        
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /** Ends the display of the busy dialog using the GUI proxy. 
     * @throws PanelDisplayException
     */
    public void endBusy()throws PanelDisplayException
    {
		String METHOD_NAME = "endBusy";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
        
        getGuiProxy().endBusyDlg(CALLER_ID);
        
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /////////////////////////////////////////////////////////////////////////
    //  Public static Methods
    ////////////////////////////////////////////////////////////////////////
    
    /** Generates the list to be displayed on the GUI panel for the specified 
     * CDA Image.
     * 
     * @param bundle the bundle used to determine the CDA Image information.
     * @param type the type of image to be found version information for
     * (or <code>BUNDLE</code> if bundle information is wanted).
     * @param num the image number.
     * @param verbose not used.
     * @return an array of strings that can be displayed in a list box.
     */
    public static String[] buildDisplayName(CdaReleaseBundle bundle,
            String type, int num, boolean verbose)
    {
		String METHOD_NAME = "buildDisplayName";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");

        String[] anArray = null;

        String image = IMAGE;
        if (CdaSD.CDA_RELEASE_BUNDLE.equals(type))
        {
            anArray = new String[3];
            anArray[0] = new StringBuffer().append(TYPE).append(CdaSD.CDA_RELEASE_BUNDLE)
                    .toString();
            anArray[1] = new StringBuffer().append(VERSION).append(bundle.getVRMF())
                    .toString();
            anArray[2] = new StringBuffer().append(image).append(" #").append(num)
                    .toString();

        } else
        {
            try
            {
                anArray = new String[4];
                anArray[0] = new StringBuffer().append(TYPE).append(type).toString();
                anArray[1] = new StringBuffer().append(VERSION).append(
                        bundle.findInstallVersion(type)).toString();
                anArray[2] = new StringBuffer().append(image).append(" #").append(num)
                        .toString();
                anArray[3] = new StringBuffer().append(CdaSD.CDA_RELEASE_BUNDLE).append(": ")
                        .append(bundle.getVRMF()).toString();
            } catch (Exception ioe)
            {
                CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
                        "Could not find version to generate display name: ",
                        ioe);
                anArray = new String[3];
                anArray[0] = new StringBuffer().append(TYPE).append(type).toString();
                anArray[1] = new StringBuffer().append(image).append(" #").append(num)
                        .toString();
                anArray[2] = new StringBuffer().append(CdaSD.CDA_RELEASE_BUNDLE).append(": ")
                        .append(bundle.getVRMF()).toString();
            }
        }
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer().append("Result: ")
                .append(anArray).toString());
        return anArray;
    }

    /** Gets the amount of free space on the hmc.
     * @return the number of free bytes available, -1 if an error occurs.
     */
    public static long getFreeSpace()
    {
		String METHOD_NAME = "getFreeSpace()";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
        
        long rval = -1;
        
        try
        {
            ProcessRunner bgr = new ProcessRunner(new StringBuffer().append("df -B 1 ")
                    .append(CdaHmcImageLibrary.FILESYSTEM)
                    .toString());
            
            if (bgr.run() != 0)
            {
                CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer()
                        .append("df command failed: ").append(bgr.getError()).toString());
            }else{
                String output = bgr.getInput();
                //Converting and assuming that the df command returns bytes
                rval = Long.parseLong(output.split("[\\n]")[1].split("[\\s]++")[3]);
            }

        } catch (Exception ioe)
        {
			CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME, "Exception find file size: ", ioe);
        }

        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer().append("Result: ")
	                .append(rval).toString());
        return rval;
    }

    /**
     * Placeholder for verifying that the file that is passed in has been
     * cryptographically signed. No verification is done.
     * 
     * @param f the file to be verified.
     * @return always true.
     */
    public static boolean verifyCertificate(File f)
    {
        String METHOD_NAME = "verifyCertificate";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "Dummy Implementation!!!!!!");

        int rc = 0;
        boolean rval = true;

        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,
                new StringBuffer().append("Result: ").append(rval).toString());
        return rval;
    }
    
    /////////////////////////////////////////////////////////////////////////
    //  Public Methods: request processing
    ////////////////////////////////////////////////////////////////////////
    
    /** Executes the request. This simply calls displayMainPanel() and does
	 * root error handling.
	 */ 
    public void run() throws PanelDisplayException
    {
		String METHOD_NAME = "run";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		setStatus(20);
		try
		{   
       		displayMainPanel();
			
		} catch (Exception e) { // Catches Runtime Exceptions as well

			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught", e);
			
			setStatus(50);
            //Must Notify the CDA manager so it can queue more requests
            CdaManager.getCdaManager().requestClosed();
            
			//Try to open a problem report.
			if (e instanceof PanelDisplayException
            || e instanceof RuntimeException)
	        {
                try
                {
                CdaException cde = new CdaException(e);
                cde.setSrc(SRC_GUI_ERROR);
                CdaProblem.openProblem(getRequest().getTargetMtms(), cde, MSG_GUI_ERROR);
                } catch(Exception e1){
                    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                            "Exception caught trying to open problem: ", e1);
                }
                CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Throwing Panel Display Exception");
	            throw new PanelDisplayException(e.getMessage());
	        } else {
	            try
                {
	            CdaException cde = new CdaException(e);
	            cde.setSrc(SRC_INTERNAL_ERROR);
	            CdaProblem.openProblem(getRequest().getTargetMtms(), cde, MSG_INTERNAL_ERROR);
                } catch(Exception e1){
                    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                            "Exception caught trying to open problem: ", e1);
                }
	            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FATAL_INTERNAL_ERROR,
	                    CALLER_ID, true);
			}
		}
		
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
		return;
    }
	
    /////////////////////////////////////////////////////////////////////////
    //  Public Methods: the overall processing flow.
    ////////////////////////////////////////////////////////////////////////

    /**Initializes the panels data and starts it up.
     * @throws PanelDisplayException
     * @throws CdaException
     */
    public void displayMainPanel() throws PanelDisplayException, CdaException
    {
		String METHOD_NAME = "displayMainPanel()";
		CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");

        setStatus(10);
        
		//Set up MultiList display area with Two Lists
		HashMap vrmfs = new HashMap();
		
		//get a list from the image list of Bundles
		CdaReleaseBundle bundles[] = CdaHmcImageLibrary.getCdaImageLibrary()
		        .getReleaseBundleList();
		String bundleList[] = new String[bundles.length];
		for (int i=0; i< bundles.length; i++)
		{
		    bundleList[i] = bundles[i].getVRMF();
		}
		bundleList = CdaHmcImageLibrary.sortVRMFArray(bundleList);
		
		//Mark the incomplete bundles in the sorted list
		for (int i=0; i< bundleList.length; i++)
		{
		    CdaReleaseBundle currBundle = CdaHmcImageLibrary.getCdaImageLibrary()
		            .getReleaseBundle(bundleList[i]);
		    if(currBundle==null || !currBundle.isBundleComplete())
		    {
		        bundleList[i] = new StringBuffer().append(bundleList[i]).append(INCOMPLETE)
		                .toString();
		    }
		}
		
		vrmfs.put(SF_RELEASE_LIST, bundleList);
		vrmfs.put(HMC_RELEASE_LIST, new String[0]);
		
		//Set up the saved server address
		vrmfs.put(DEFAULT_SERVER, getDefaultServer());
		
		CdaTrace
		        .entry(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer().append("Setting ")
		                .append(DEFAULT_SERVER).append(" to ").append(GSA_SERVER).toString());
		
		getGuiProxy().displayPanel(ACQ_PANEL_ID, vrmfs, null, CALLER_ID);
        
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME, "");
    }
    
    /** Gets the default server from the save file. This file should contain only
     * the server information. If it cannot be read, the lab or the sdf server is used.
     * @return the name of the most recently use server, or default if one cannot be
     * found.
     */
    public String getDefaultServer()
    {
		String METHOD_NAME = "getDefaultServer";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
        
        String rval = SDF_SERVER;
        try
        {
            //Read the previous setting to find the server
            boolean readSaveFileFailed = true;
            File saveFile = new File(SERVER_SAVEFILE);
            if (saveFile.exists())
            {
                ProcessRunner bgr = new ProcessRunner(new StringBuffer().append(
                        "cat ").append(SERVER_SAVEFILE).toString());  
                if (bgr.run() == 0)
                {
                    readSaveFileFailed = false;
                    rval = bgr.getInput().trim();
                    if (rval.equals(""))
                    {
                        readSaveFileFailed = true;
                    }
                }
            }

            //If we can't read the save file set the value to the default.
            if (readSaveFileFailed)
            {
                //Find out if running on a lab machine
                File labFile = new File(LABMODE_FILE);
                if (labFile.exists())
                {
                    rval = GSA_SERVER;
                }else{
                    rval = SDF_SERVER;
                }
            }
        } catch(Exception e)
        {
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught", e);
            CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME, "Using sdf server by default");
        }
        
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer()
	           .append("Result: ").append(rval).toString());
        return rval;
    }
    
    /** Saves the server to the save file so it can be used as the default.
     * @param server the server to be saved.
     */
    public void saveDefaultServer(String server)
    {
		String METHOD_NAME = "saveDefaultServer";
		CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME,new StringBuffer()
                .append("Server: ").append(server).toString());
        
        File f = new File(SERVER_SAVEFILE);
        try
        {
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            try
            {
                out.write(server);
            } finally
            {
                out.close();
            }
        }catch(Exception e)
        {
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught trying to write file", e);
            boolean deleted = false;
            try
            {
                deleted = f.delete();
            } catch(Exception e2)
            {
			    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Exception caught", e2);
            }
            if (deleted)
            {
                CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME,
                        "File deleted sucessfully");
            }else{
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                        "Unable to delete");
            }
        }
        
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /** Continues the requested processing with the chosen source.
     * <p>This method is responsible for displaying the required panels
     * to acquire the data.</p>
     * <p>Optical Option: the release bundle is copied from the cd, then each
     * needed image is copied unless an existing file matches the checksum
     * in the bundle.</p>
     * <p>Remote Option: the user selects a release from the server or enters
     * an engineering level, then the bundle and each needed image are
     * downloaded.</p>
     * 
     * @param type either "CDROM","HTTP", or "FTP".
     * @param remote the data to be used to connect to the remote server.
     * May be null if optical source is desired.
     * @throws PanelDisplayException
     */
    public void continueRequest(String type, RemoteAcqData remote) throws PanelDisplayException
    {
		String METHOD_NAME = "continueRequest()";
		CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
		
		setStatus(20);
		try
		{
            retryOnError = false;
		    if (type.equals("FTP") || type.equals("HTTP"))
		    {
		        startRemoteAcquire(remote);
		    } else if (type.equals("CDROM"))
		    {
		        startOpticalAcquire();
		    } else {
	            throw new CdaException(new StringBuffer().append(
	                    "Invalid type option: ").append(type).toString());
		    }
            
            if(!retryOnError)
            {
                getGuiProxy().showGeneralMsg(RB_TITLE, RB_COMPLETE, CALLER_ID);
		    }
		    
		} catch (CancelRequest c)
        {
            CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, c.getMessage());
            getGuiProxy().showGeneralMsg(RB_TITLE, RB_ENDED, CALLER_ID);
        } catch (Error e)
		{
		    CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
		            new StringBuffer().append("Error caught ").append(e.getMessage()).toString());
		    getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FATAL_INTERNAL_ERROR,
		            CALLER_ID, true);
		} catch (Exception e) { //Catches CdaExceptions
		    CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME, "Exception caught", e);
		    
			if (e instanceof PanelDisplayException
            	|| e instanceof RuntimeException)
	        {
				try {
				CdaException cde = new CdaException(e);
				cde.setSrc(SRC_GUI_ERROR);
				CdaProblem.openProblem(getRequest().getTargetMtms(), cde, MSG_GUI_ERROR);
				} catch(Exception e1){
				    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
				            "Exception caught trying to open problem: ", e1);
	            }
				CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "Throwing Panel Display Exception");
	            throw new PanelDisplayException(e.getMessage());
	        } else {
	            try {
				CdaException cde = new CdaException(e);
				cde.setSrc(SRC_INTERNAL_ERROR);
				CdaProblem.openProblem(getRequest().getTargetMtms(), cde, MSG_INTERNAL_ERROR);
	            } catch(Exception e1){
                    CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                            "Exception caught trying to open problem: ", e1);
                }

	            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FATAL_INTERNAL_ERROR,
	                    CALLER_ID, true);
			}
		} finally {
            if (!retryOnError)
            {
                setStatus(50);
                //Must Notify the CDA manager so it can queue more requests
                CdaManager.getCdaManager().requestClosed();
            }
		}
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");

	}
	
    /**
     * Starts the request for getMedia with the optical source. This requires
     * acquiring a bundle, then acquiring the image files within it.
     * @throws PanelDisplayException
     */
    public void startOpticalAcquire() throws PanelDisplayException, CdaException,
            CancelRequest
    {
		String METHOD_NAME = "startOpticalAcquire()";
		CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
    		
		
		CdaOpticalFileAcquirer opticalDrive = new CdaOpticalFileAcquirer(); 
		
		//Add this as listener before we write our files.
	    opticalDrive.registerForUpdates(this);
		
		boolean cdExist = false; //true if the image files are on the cd in the drive
	    String bundleFilename = null;
	    long bundleSize = -1;
	    long estSecs = -1;
	    String[] displayName = null;
	    String bundleVRMF = null;
		
	    int rc = 0;
	  	    
		//Disable any DMA capabilities on the optical device.
        try
        {
            ProcessRunner bgr = new ProcessRunner(
                    CdaOpticalFileAcquirer.DISABLE_DMA_COMMAND);
            rc = bgr.run();
            if (rc !=0)
            {
                CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
                        new StringBuffer().append("Disable DMA failed! ")
                        .append(bgr.getError()).toString());
                throw new CdaException("Disable DMA failed!");
            }
        } catch(Exception e)
        {
            CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
                    "Exception during disable DMA!", e);
            if (e instanceof CdaException)
            {
                throw (CdaException)e; 
            } else {
                throw new CdaException(e);
            }
        }

	    /* Process is: Get the release bundle copied. See what the VRMF for the
	     * release is. Determine which packages need to be acquired, then
	     * acquire them in order. */
	    
        CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,"Starting acquire of Bundle from CD");

        // First copy the release bundle to a destination file
        
            boolean bundleVerified = false;
    	    while(!bundleVerified)
            {
    				String[] display = new String[2];
                    display[0] = new StringBuffer().append(TYPE).append(CdaSD.CDA_RELEASE_BUNDLE).toString();
                    display[1] = new StringBuffer().append(IMAGE).append(" #1").toString();
                    
                    displayInsertCD(display);
    				opticalDrive.prepareSource();
                    while (opticalDrive.isSourceAvailable() == false) {
                        if (!getGuiProxy().showConfirmMsg(RB_ERROR_TITLE,
                                RB_INSERT_CD_ERROR, CALLER_ID))
                        {
                            throw new CancelRequest(
                                    "User did not insert release bundle CD");
                        }
                        opticalDrive.prepareSource();
                    }
    				
                    try
    				{
    	                File f = new File("/media/cdrom/BUNDLE.ilf");
                        CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, 
                                new StringBuffer().append("Does ")
                                .append(f.getAbsolutePath()).append(" exist? ")
                                .append(f.exists()).toString());
                        bundleVRMF = CdaReleaseBundle.findVersion(f.getAbsolutePath());               
	                    f = new File("/media/cdrom/BUNDLE.ilf.iso");
	                    if(f.exists())
	                    {
	                        cdExist = true;
	                        bundleSize = f.length();
	                        bundleVerified = true;
	                    }else{
	                        bundleSize = opticalDrive.findCDSize();
	                        bundleVerified = true;
	                        
	                    }
    				}catch(Exception e)
    				{
    					CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
    					        "Exception caught trying to find bundle version: ",
    					        e);
	                    getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
	                            RB_BUNDLE_DOES_NOT_EXIST, CALLER_ID, true);
    	                opticalDrive.removeSource();
    				}
            } //end while loop

    	    bundleFilename = "BUNDLE.ilf.iso";
    	    setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary()
                    .addReleaseBundle(bundleFilename, bundleVRMF, bundleSize));
    	    
            //Copy the bundle file
    		displayName = buildDisplayName(getReleaseBundle(), 
    		        CdaSD.CDA_RELEASE_BUNDLE, 1, false);
    		estSecs = (bundleSize / CD_TRANSFER_RATE) + 1;
            getGuiProxy().startProgressDlg(RB_TITLE, displayName,
                    PROGRESS_CALLER_ID, estSecs);
            
            int fileToCd = opticalDrive.writeFile(getReleaseBundle().getFile(),
                    getReleaseBundle(), CdaSD.CDA_RELEASE_BUNDLE, 1);
            
            //End the progress dialog before any error dialog is shown so they
            //are not on top of one another.
            getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
            
            if (fileToCd != 0)
            {
                CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
                "First attempt to acquire bundle failed, trying agian.");
                
                getGuiProxy().startProgressDlg(RB_TITLE, displayName,
                        PROGRESS_CALLER_ID, estSecs);
                setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary()
                        .addReleaseBundle(bundleFilename,
                                bundleVRMF, bundleSize));
                fileToCd = opticalDrive.writeFile(getReleaseBundle().getFile(),
                        getReleaseBundle(), CdaSD.CDA_RELEASE_BUNDLE, 1);
                
                getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
                
                if (fileToCd!=0)
                {
                    displayOpticalError(fileToCd);
                    opticalDrive.removeSource();
                    throw new CancelRequest("Unable to acquire release "
                            + "even though cd is valid, canceling request");
                }
            }//end fileToCd
            
    		opticalDrive.removeSource();
    		
    		//Find what images the cd contains
    		CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,"Finding images in release");

    		LinkedList files = getReleaseBundle().findImageList();
			CdaImage avail[] = (CdaImage[])files.toArray(new CdaImage[files.size()]);
    		
    		//Check to see which files are managed
			CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
			        "Checking to see which files are managed");

			boolean[] acq = new boolean[avail.length];
			for (int i=0; i<acq.length; i++)
    	    {
    	        CdaImage currImage = avail[i];
    	        if (getReleaseBundle().isInstallManaged(currImage.getType()))
    	        {
    	            acq[i] = false;
    	        } else {
                    acq[i] = true;
    	        }
			}
    		
			//If any of the needed packages already exist verify their md5sums
			//skipping files if they already match
			CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
			    "Verifying existing files by running checksums against each");
    		
            getGuiProxy().startBusyDlg(RB_TITLE, RB_VERIFYING_EXISTING_FILE, CALLER_ID);
			for (int i=0; i<avail.length; i++)
    	    {
				if (avail[i].doesExist())
                {
    	              try
    	              {
							//Compare the sum of the existing file with that of
							//that contained by the bundle
					    	String md5sum = ProcessRunner.getMD5Sum(avail[i].getAbsolutePath());
							String bundleMD5 = getReleaseBundle().findCheckSum(avail[i].getType(),
                                    avail[i].getImageNumber());
                              if (md5sum.equals(bundleMD5))
	                          {
    	              		CdaTrace.entry(TRACE_MASKT,CN, METHOD_NAME,
                            new StringBuffer().append(avail[i].getType())
                                    .append(" image already exists")
                                    .toString());
                              acq[i] = true;
	                          }
    	              } catch (Exception e)
    	              {
                            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                    "Unable to compare checksums: ", e);
                        }
                }
    	    }
            getGuiProxy().endBusyDlg(CALLER_ID);
            
    		if (anyFalseValues(acq))
    		{
    		    for (int i=0; i<avail.length; i++)
    		    {
    	            CdaTrace.smallBanner(TRACE_MASKT,CN, METHOD_NAME,
    	                    new StringBuffer().append("Starting acquire of ")
    	                            .append(avail[i].getType())
                                    .append("  ").append(avail[i].getVRMF())
                                    .toString());
    	            //If the entry in acq is false ask for the cd.
    	            while (acq[i] == false)
    	            {
                        if (!cdExist)
                        {
                            displayInsertCD(buildDisplayName(getReleaseBundle(), 
                                    avail[i].getType(), avail[i].getImageNumber(), false));
                        } else {
                            //The cd in the drive holds the image files, so no prompt is shown
                            try
                            {
                                Thread.sleep(1000);
                            } catch (Exception e)
                            {
                                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                                        "Sleep failed!", e);
                            }
                        }
        				opticalDrive.prepareSource();
                        while (opticalDrive.isSourceAvailable() == false) {
                            if (!getGuiProxy().showConfirmMsg(RB_ERROR_TITLE,
                                    RB_INSERT_CD_ERROR, CALLER_ID))
                            {
                                throw new CancelRequest("User did not insert package CD");
                            }
                            opticalDrive.prepareSource();
    		            }

                        //First check to see if the package exists 
                        //under the image name for this release.
                        File f = new File(new StringBuffer().append("/media/cdrom/")
                                .append(avail[i].getFilename()).toString());
                        
                        boolean proceed = true;
                        
                        if(f.exists())
                        {
                            cdExist = true;
                            bundleSize = f.length();
                            proceed = true;
                        }else if (cdExist)
                        {
                            //File is not on this cd, ask for the image cd next time
                            cdExist = false;
                            proceed = false;
                        }else{
                            cdExist = false;
                            String deviceID = opticalDrive.findCDVolumeID();
                            String actualID;
                            try
                            { 
                                actualID = getReleaseBundle().findImageVolumeID(
                                        avail[i].getType(), 
                                        avail[i].getImageNumber());
                            } catch(Exception e)
                            {
                                CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME,
                                        "No ID found, using empty string");
                                actualID = "";
                            }
                            
                            if (!actualID.equals(deviceID))
                            {
                                getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
                                        RB_CD_INVALID_ID, CALLER_ID, true);
                                proceed = false;
                            }else{
                                bundleSize = opticalDrive.findCDSize();
                            }
                        }

                        if(proceed) {
							String avType = avail[i].getType();
							int avsize = getReleaseBundle().findImageCount(avType);
							int avnumber = avail[i].getImageNumber();
							String avFilename = getReleaseBundle().findImageFilename(
							        avType, avnumber);
							
							CdaImage currImage = CdaHmcImageLibrary.getCdaImageLibrary().
							        addImage(avFilename, avail[i].getVRMF(), avType, 
							                avsize, avnumber, bundleSize);
		                
		                    // Now copy the image to new place.
                            displayName = buildDisplayName(getReleaseBundle(), 
                                    currImage.getType(), currImage.getImageNumber(), false);
                    		estSecs = (bundleSize / CD_TRANSFER_RATE) + 1;
    		                getGuiProxy().startProgressDlg(RB_TITLE, displayName,
                                    PROGRESS_CALLER_ID, estSecs);

    		                int rc2 = opticalDrive.writeFile(currImage.getFile(), 
    		                        getReleaseBundle(), currImage.getType(), 
										currImage.getImageNumber());
                            getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
							if (rc2 != 0)
		                    {
                                CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
	                                "Image copy error");
                                cdExist = false;
                                displayOpticalError(rc2);
	                        }else {
		                        CdaTrace.entry(TRACE_MASKT,CN, METHOD_NAME,
		                                "Image copied successfully");
		                        //Set these flags only if no error takes place
		                        acq[i] = true;
	                        }
		                }
		                opticalDrive.removeSource();
    	            }//end while loop
    		    }//end for loop
    		}else{
                CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME,
                        "All packages already exist, no acquire needed");
                getGuiProxy().showGeneralMsg(RB_TITLE, RB_NO_FILES_NEEDED, CALLER_ID);
    		}

        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME, "All images acquired");
	}
    
    /** Displays the error for the optical acquire based on the rc.
     * @param rc the return code associated with the failure.
     * @throws PanelDisplayException
     */
    public void displayOpticalError(int rc)throws PanelDisplayException
    {
        String METHOD_NAME = "displayOpticalError()";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer().append("Error Code: ")
                .append(rc).toString());
        
        if (rc == 256)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CD_INVALID_CHECKSUM,
                    CALLER_ID, true);
        } else if (rc == 260)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNABLE_TO_VERIFY,
                    CALLER_ID, true);
        } else {   
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FILE_WRITE_ERROR,
                    CALLER_ID, true);
        }
        
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
    
    /** Method used to simplify the interaction with the user when a new cd
     * needs to be inserted. If the user cancels and confirms, the request
     * is canceled; otherwise the prompt is shown again.
     * @param needed the description of the cd that is being asked for.
     * @throws PanelDisplayException
     * @throws CancelRequest 
     */
    public void displayInsertCD(String [] needed)throws PanelDisplayException,
            CancelRequest
    {
        CdaTrace.begin(TRACE_MASKT, CN, "displayInsertCD", "");
        
        boolean rval = true;
        
        HashMap insertCDPanel = new HashMap();
        String[] buttons = new String[2];
        buttons[0] = RB_OKAY_BUTTON;
        buttons[1] = RB_CANCEL_BUTTON;
        
        insertCDPanel.put(HASHMAP_KEY_BUTTONS, buttons);
        insertCDPanel.put(HASHMAP_KEY_TITLE, RB_INSERT_CD);
        insertCDPanel.put(HASHMAP_KEY_LIST, needed);
        
        Map result = getGuiProxy().displayPanel(LIST_PANEL_ID, insertCDPanel,
                CALLER_ID);
        
        String bResult = (String)result.get(HASHMAP_KEY_BUTTONS);
        if (BUTTON2.equals(bResult))
        {
            rval = !(getGuiProxy().showConfirmMsg(RB_TITLE, RB_CONFRIM_CANCEL,
    						CALLER_ID));
			if (rval == true)
        	{
				displayInsertCD(needed);
			} else {
                throw new CancelRequest("User canceled at insertion of cd.");
            }
        }
    }

    /** Continues the remote acquire of images based on the file system at a remote
     * location.
     * 
     * @param data information used to connected to the remote server. Cannot be
     * null.
     * @throws PanelDisplayException
     * @throws CdaException
     * @throws CancelRequest
     */
    public void startRemoteAcquire(RemoteAcqData data) throws PanelDisplayException,
            CdaException, CancelRequest
    {
		String METHOD_NAME = "startRemoteAcquire";
		CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME,"");
		
		String releaseFilename = null;
		String releaseVrmf = null;
		
	    //indicates if each type needs to be acquired
		boolean[] acq;
		long bundleSize = -1;
		
		//Setup access to remote server, and open connection.
		CdaRemoteFileAcquirer fileAcquirer = new CdaRemoteFileAcquirer(data);
        
        //Add this as listener before we write our files.
        fileAcquirer.registerForUpdates(this);

        int rcOpen = fileAcquirer.prepareSource();
        if (fileAcquirer.isSourceAvailable())
        {	    
            saveDefaultServer(data.getAddress());
        	    boolean manual = false;
        	    while (bundleSize < 1)
        	    {
            	    while(releaseVrmf == null)
            	    {
            	        releaseVrmf = selectFromList(fileAcquirer);
            	        if (releaseVrmf == null)
            	        {
            	            CdaTrace.entry(TRACE_MASKT,CN, METHOD_NAME,
            	                    "User selected engineering release, showing panel");
            	            
                            String[]msg = new String[1];
                            msg[0] = LEVEL;
                	        String[] result = getGuiProxy().showInputDlg(RB_TITLE, msg, CALLER_ID);
                	        if (result != null)
                	        {
                	            manual = true;
                	            releaseVrmf = result[0];
                	        } else {    
                	            CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,
                	                    "User canceled selection of engineering level");
                            	throw new CancelRequest(
                            	        "User canceled selecting engineering bundle");
                	        }
            	        }
            	    }
               	    CdaTrace.entry(TRACE_MASKT,CN, METHOD_NAME, 
               	            new StringBuffer().append("User selected release: ")
               	            .append(releaseVrmf).toString());
            	    bundleSize = fileAcquirer.getReleaseFileSize(releaseVrmf,
                            manual);
            	    if (bundleSize < 1)
            	    {
	                    getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
	                            RB_FILE_NOT_FOUND, CALLER_ID, true);
            	        manual = false;
            	        releaseVrmf = null;
            	    }
        	    }

        	    releaseFilename = fileAcquirer.getReleaseFilename(releaseVrmf,
                        manual);
                    
                setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary()
                        .addReleaseBundle(releaseFilename, releaseVrmf, 
                                bundleSize));    
                
	                //Copy the bundle file
	    		buildDisplayName(getReleaseBundle(), 
	    		        CdaSD.CDA_RELEASE_BUNDLE, 1, true);

	    		CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
	    		        new StringBuffer().append("Downloading Bundle file ")
	    		        .append(getReleaseBundle().getVRMF()).append(" from ")
		                        .append(data.getAddress()).toString());

	                int fileToCd = fileAcquirer.writeFile(getReleaseBundle().getFile(),
	                        getReleaseBundle(), CdaSD.CDA_RELEASE_BUNDLE, 1, 
	                        manual);
                    
                    if (fileToCd != 0)
                    {
                        CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
                        "First attempt to acquire bundle failed, trying agian.");
                        
                        setReleaseBundle(CdaHmcImageLibrary.getCdaImageLibrary()
                                .addReleaseBundle(releaseFilename,
                                        releaseVrmf, bundleSize));

                        fileToCd = fileAcquirer.writeFile(getReleaseBundle().getFile(),
                                getReleaseBundle(), CdaSD.CDA_RELEASE_BUNDLE, 1, 
                                manual);
                        if (fileToCd!=0)
                        {
                            displayRemoteError(fileToCd);
                            throw new CancelRequest("Error acquiring release bundle file");
                        }
                    }

	    		CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
	    		        new StringBuffer().append("END ACQUIRE of : ")
	    		        .append(getReleaseBundle().getType()).toString());
	    		
	    		//Find what images the release contains
	    		CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
	    		        "Finding images in release");

	    		LinkedList files = getReleaseBundle().findImageList();
				CdaImage avail[] = (CdaImage[])files.toArray(new CdaImage[files.size()]);
	    		
	    		//Check to see which files are managed
				CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
						"Checking to see which files are managed");
				
				acq = new boolean[avail.length];
				for (int i=0; i<acq.length; i++)
	    	    {
	    	        CdaImage currImage = avail[i];
	    	        if (getReleaseBundle().isInstallManaged(currImage.getType()))
	    	        {
	    	            acq[i] = false;
	    	        } else {
                        acq[i] = true;
	    	        }
				}
                
    			//If any of the needed packages already exist verify their md5sums
				//skipping files if they already match
				CdaTrace.largeBanner(TRACE_MASKT,CN, METHOD_NAME,
					"Verifying existing files by running checksums against each");
				
				getGuiProxy().startBusyDlg(RB_TITLE, RB_VERIFYING_EXISTING_FILE, CALLER_ID);
                for (int i=0; i<avail.length; i++)
	    	    {
	    	        if (avail[i].doesExist())
	                {
	                    try
	                    {
	        				//Compare the sum of the existing file with that of
	        				//that contained by the bundle
							String md5sum = ProcessRunner.getMD5Sum(avail[i].getAbsolutePath());
	        				String bundleMD5 = getReleaseBundle().findCheckSum(avail[i].getType(),
	                                avail[i].getImageNumber());
	                        if (md5sum.equals(bundleMD5))
	                        {
	                            CdaTrace.entry(TRACE_MASKT,CN, METHOD_NAME,
		                            new StringBuffer().append(avail[i].getType())
		                                    .append(" image already exists")
		                                    .toString());
		                        acq[i] = true;
	            	              }	
	    	              } catch (Exception e)
	    	              {
	                            CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
	                                    "Unable to compare checksums: ", e);
	                    }
   	                }
	    	    }
                getGuiProxy().endBusyDlg(CALLER_ID);
                
	    		if (anyFalseValues(acq))
	    		{
                    for (int i=0; i<avail.length; i++)
		    	    {
		                //Skip if not needed.
		                if (acq[i] == false)
		                {
                            CdaTrace.largeBanner(TRACE_MASKT, CN, METHOD_NAME,
                                    new StringBuffer().append(
                                        "Downloading package file ").append(
                                        avail[i].getType()).append(" ").append(
                                        avail[i].getVRMF()).append(" from ")
                                        .append(data.getAddress()).toString());
		    	               
		                    long fileSize = fileAcquirer.getFileSize(getReleaseBundle(), 
	    		                   		avail[i].getType(),
										avail[i].getImageNumber());
		                 	if (fileSize <= 0)
    		               	{
                                CdaTrace.smallBanner(TRACE_MASKT, CN,
                                        METHOD_NAME,
                                        new StringBuffer().append(
                                            "Unable to find file for  ").append(
                                            avail[i].getType()).toString());
    	                        getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
    	                                RB_FILE_NOT_FOUND, CALLER_ID, true);
								throw new CancelRequest("Unable to " +
								        "find image file");
		                    }
							String avType = avail[i].getType();
							int avsize = getReleaseBundle().findImageCount(avType);
							int avnumber = avail[i].getImageNumber();
							String avFilename = getReleaseBundle().findImageFilename(
							        avType, avnumber);
                            
		                    CdaImage currImage = CdaHmcImageLibrary
                                    .getCdaImageLibrary().addImage(avFilename, 
                                            avail[i].getVRMF(), avType, 
                                        avsize, avnumber, fileSize);
		                    
			        	    int rc = fileAcquirer.writeFile(currImage.getFile(), getReleaseBundle(),
							        currImage.getType(), avail[i].getImageNumber(), 
                                    false);
                            
	                        if (rc != 0)
	    	                    {
                                CdaTrace.error(TRACE_MASKT,CN, METHOD_NAME,
                            "First attempt to acquire package failed, trying agian.");
    	                        
                        	    currImage = CdaHmcImageLibrary.getCdaImageLibrary()
                                    .addImage(avFilename,
                                            avail[i].getVRMF(), avType, avsize,
    		                            		avnumber, fileSize);

                        	    rc = fileAcquirer.writeFile(currImage.getFile(), getReleaseBundle(),
								        currImage.getType(), avail[i].getImageNumber(),
                                		false);
                            if (rc != 0)
		            	   	    {
	            	                displayRemoteError(rc);
									throw new CancelRequest("Error acquiring " +
									        "image package file");
	                        	}
	    		            }
		                    acq[i] = true;
    		                CdaTrace.smallBanner(TRACE_MASKT,CN, METHOD_NAME,
	    		            new StringBuffer().append("END ACQUIRE of : ")
								.append(avail[i].getType())
	    		            	.toString());
		                }
			    	    }
			    	}else{
                        CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME,
                                "All packages already exist, no acquire needed");
                        getGuiProxy().showGeneralMsg(RB_TITLE, RB_NO_FILES_NEEDED, 
	                        CALLER_ID);
	    		}	
		} else {
            displayRemoteError(rcOpen);
            CdaTrace.entry(TRACE_MASKT,CN, METHOD_NAME,
                    "Unable to connect to server, redisplaying panel");
            displayMainPanel();
            retryOnError = true;
		}
		
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME, "");
	}
	
    /**
     * Responsible for putting up an error in the case of a CdaFileAcquireProblem.
     * 
     * @param rc the return code of the action that triggered the display of this error.
     * 
     */
    public void displayRemoteError(int rc) throws PanelDisplayException
    {
		String METHOD_NAME = "displayRemoteError()";
		CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, new StringBuffer()
                .append("Error Code: ").append(rc).toString());
        
        
        if (rc == 1)
		{
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CONNECT_FAILED,
                    CALLER_ID, true);
        } else if (rc == 2)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CONNECT_TIMEOUT,
                    CALLER_ID, true);
        } else if (rc == 3)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_TRANSFER_FAILED,
                    CALLER_ID, true);
        } else if (rc == 4)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_TRANSFER_TIMEOUT,
                    CALLER_ID, true);
        } else if (rc == 5)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_DIRECTORY_CHANGE_FAILED,
                    CALLER_ID, true);
        } else if (rc == 6)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_DIRECTORY_CHANGE_TIMEOUT,
                    CALLER_ID, true);
        } else if (rc == 7)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_MALFORMED_URL,
                    CALLER_ID, true);
        } else if (rc == 8)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_USAGE_ERROR,
                    CALLER_ID, true);
        } else if (rc == 256)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_REMOTE_INVALID_CHECKSUM,
                    CALLER_ID, true);
        } else if (rc == 257)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNABLE_TO_MOVE,
                    CALLER_ID, true);
        } else if (rc == 260)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNABLE_TO_VERIFY,
                    CALLER_ID, true);
        } else if (rc == 259)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_TEMP_ERROR,
                    CALLER_ID, true);
        } else if (rc == 258)
        {
            getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_DISK_SPACE,
                    CALLER_ID, true);
		} else {
	        getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNRECOGNIZED_ERROR,
	                CALLER_ID, true);
		}
		
		CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,"");
    }
	
    /** Method used to simplify interaction with the user when choosing an 
     * available release from the current list.
	 * 
	 * @param fileAcquirer the object to query for the list to find what is
     * available.
     * @return the vrmf of the level to acquire, or null if a manual entry is
     * desired.
     * @throws PanelDisplayException
     * @throws CdaException
     * @throws CancelRequest
	 */
    public String selectFromList(CdaRemoteFileAcquirer fileAcquirer)
            throws PanelDisplayException, CdaException, CancelRequest
    {
        String METHOD_NAME = "selectFromList()";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
        
        String rval = null;
        String[] availVrmfs = null;
        
        HashMap vrmfs = new HashMap();
        
        String[] buttons = new String[4];
        buttons[0] = RB_OKAY_BUTTON;
        buttons[1] = RB_CANCEL_BUTTON;
        buttons[2] = RB_REFRESH_BUTTON;
        buttons[3] = RB_MANUAL_ENTRY;
        
        vrmfs.put(HASHMAP_KEY_BUTTONS, buttons);
        vrmfs.put(HASHMAP_KEY_TITLE, RB_CHOOSE_RELEASE);
        
        boolean done = false;
        while (!done)
        {
            
            availVrmfs = fileAcquirer.getReleases();
            if (availVrmfs == null || availVrmfs.length ==0)
            {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Unable to find releases");
                getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
                        RB_UNABLE_TO_FIND_BUNDLES, CALLER_ID, true);
                throw new CancelRequest("Unable to find releases");
            }
            availVrmfs = CdaHmcImageLibrary.sortVRMFArray(availVrmfs);
            vrmfs.put(HASHMAP_KEY_LIST, availVrmfs);
            
            Map result = getGuiProxy().displayPanel(LIST_PANEL_ID, vrmfs, CALLER_ID);
            
            String bResult = (String)result.get(HASHMAP_KEY_BUTTONS);
            
            if (BUTTON1.equals(bResult))
    		{
				//Must only accept one vrmf as value so check for this here
				boolean[] vrmfsBool = (boolean[])result.get(
				        HASHMAP_KEY_LIST);
				boolean singleSelect = false;
				int index = -1;
				for(int i=0; i<vrmfsBool.length; i++)
				{
					if(vrmfsBool[i])
					{
						//If index already set to a value more than
						//one release is selected
						if(index >=0 )
						{
                            getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
                                    RB_CHOOSE_SINGLE_BUNDLE, CALLER_ID, true);
							singleSelect = true;
							break;
						}
						index = i;
					}
				}

				//only accept if not singleSelect and true values was found
				if (!singleSelect)	
				{
					if (index < 0)
					{
	                    getGuiProxy().showErrorMsg(RB_ERROR_TITLE,
	                            RB_CHOOSE_SINGLE_BUNDLE, CALLER_ID, true);
					} else {
            	        done = true;
            	        rval = availVrmfs[index];
					}
				}
            } else if (BUTTON2.equals(bResult))
            {
                done = getGuiProxy().showConfirmMsg(RB_TITLE, RB_CONFRIM_CANCEL,
                						CALLER_ID);
				if (done == true)
            	{
                    throw new CancelRequest("User canceled selection of Bundle.");
				}
            } else if (BUTTON3.equals(bResult))
            {
                // Refresh: the release list is read again
            } else if (BUTTON4.equals(bResult))
            {
                rval = null;
                done = true;
            } else {
                CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME,
                        new StringBuffer().append("Invalid button response: ")
                                .append(bResult).toString());
                throw new CdaException("Invalid Button Choosen");
            }
        }
        
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,new StringBuffer()
                .append("Result: ").append(rval).toString());

        return rval;
    }
    
    /** Helper method that checks if the array contains any false values. */
    private boolean anyFalseValues(boolean[] a)
    {
        String METHOD_NAME = "anyFalseValues()";
        CdaTrace.begin(TRACE_MASKT,CN, METHOD_NAME, "");
        boolean rval = false;

        for (int i=0; i<a.length; i++)
        {
            if (a[i] == false)
            {
                rval = true;
                break;
            }            
        }
        
        CdaTrace.exit(TRACE_MASKT,CN, METHOD_NAME,new StringBuffer()
                .append("Result: ").append(rval).toString());
        return rval;
    }
    
    /////////////////////////////////////////////////////////////////////////
    //  Data Fields 
    /////////////////////////////////////////////////////////////////////////

    /** <b>True</b> if the remote server could not be reached and the main
     * panel was displayed again so the user can retry.
     */
    boolean retryOnError = false;
}
