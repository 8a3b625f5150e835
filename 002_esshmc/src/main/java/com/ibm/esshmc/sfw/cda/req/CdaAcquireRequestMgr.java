/*
 * Runs one acquire request that copies a release bundle and the image packages it lists into the
 * local image library, either from CDs or from a remote server. startCdaAcquireRequest shows the
 * main panel with the known bundles and a default server, then continueRequest sends the chosen
 * option to startOpticalAcquire or startRemoteAcquire. It reports completion, cancellation or a
 * fatal error, and closes the request through CdaManager. Both acquire paths fetch the bundle
 * first, ask it for its image list, skip images that are unmanaged or already present with a
 * matching checksum, and fetch the rest. A user cancel travels up as the private Throwable
 * CancelRequest, and the chosen server address is kept in a file between requests.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiProxy;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.common.RegexFilter;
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

/**
 * Both file acquirers are registered with this object for updates, and its progress and busy
 * methods pass those updates to the GUI proxy.
 */
public class CdaAcquireRequestMgr extends CdaRequestManager implements Serializable, CdaAcquireProgressListener {

   public static final String CN = "CdaAcquireRequestMgr";

   /**
    * Serves as the message key prefix and as the caller ID for panels, message boxes and busy
    * dialogs; progress dialogs use PROGRESS_CALLER_ID instead.
    */
   public static final String CALLER_ID = "ECDAACQ";
   public static final String TRACE_MASKT = "ECDAACQT";
   public static final String TRACE_MASKF = "ECDAACQF";
   public static final String TRACE_MASKD = "ECDAACQD";

   public static final long UPDATE_INTERVALS = 10;

   public static final int BUFFER_SIZE = 2048;
   public static final String CERTIFICATE_NAME = "cert.pem";
   public static final String EXTRACTSUM_COMMAND = "/opt/esshmc/bin/rsExtractChecksum";

   /**
    * Key under which the main panel receives the default server address, whose value comes from
    * getDefaultServer.
    */
   public static final String DEFAULT_SERVER = "saved_address";
   public static final String GSA_SERVER = "lab-archive.example/%2f/archive/projects/d/ds8000";
   public static final String SDF_SERVER = "downloads.example/storage/ds8000";

   /**
    * Holds the last server address that was reached, written by saveDefaultServer and read back by
    * getDefaultServer.
    */
   public static final String SERVER_SAVEFILE = CdaSD.UPDATE_HOME+"/.default_server";
   /**
    * Only the existence of this file is checked: when no saved server can be read, its presence
    * picks GSA_SERVER over SDF_SERVER.
    */
   public static final String LABMODE_FILE = "/opt/esshmc/data/hmclabmode";

   public static final String CDA_ACQ_SOURCE_OPTICAL = "OPTICAL";
   public static final String CDA_ACQ_SOURCE_REMOTE = "REMOTE";

    /*
     * Panels and fields
     */
   public static final String LIST_PANEL_ID = "action0";

   /**
    * Every progress dialog is started and ended under this ID, so an end call must use the same ID
    * to close the dialog that was opened.
    */
   public static final String PROGRESS_CALLER_ID = "mmprgd";

   /**
    * These keys are built from the list panel ID, so HASHMAP_KEY_TITLE is "action0_title". The
    * same button key also reads back the pressed button from the panel output map.
    */
   public static final String HASHMAP_KEY_TITLE = LIST_PANEL_ID + "_title";
   public static final String HASHMAP_KEY_LIST = LIST_PANEL_ID + "_list";
   public static final String HASHMAP_KEY_BUTTONS = LIST_PANEL_ID + "_button";
   public static final String HASHMAP_KEY_OPTIONS = LIST_PANEL_ID + "_option";

   public static final String SF_RELEASE_LIST="cam_release_sf";
   public static final String HMC_RELEASE_LIST="cam_release_hmc";
   public static final String ACQ_PANEL_ID="CDAAcqMain";

   public static final String INCOMPLETE     = "  Incomplete";
   public static final String LEVEL          = "Level:";

   public static final String TYPE           = "Type: ";
   public static final String VERSION        = "Version: ";
   public static final String CD             = "CD: ";
   public static final String IMAGE          = "Image: ";

   public static final long DEFAULT_TIME = 600;
   /**
    * Divisor for the progress time estimate: a size of 10485760 gives 10485760/2097152 + 1 = 6
    * seconds.
    */
   public static final long CD_TRANSFER_RATE = 2097152;

   public static final String RB_OKAY_BUTTON = "OK";
   public static final String RB_CANCEL_BUTTON = "Cancel";
   public static final String RB_MANUAL_ENTRY = "Engineering Level";
   public static final String RB_REFRESH_BUTTON = "Refresh";
   /**
    * Message keys are CALLER_ID plus a number, so RB_TITLE is "ECDAACQ101".
    */
   public static final String RB_TITLE = CALLER_ID+"101";
   public static final String RB_ERROR_TITLE = CALLER_ID+"102";
   public static final String RB_CONFRIM_CANCEL = CALLER_ID+"111";
   public static final String RB_INSERT_CD = CALLER_ID+"112";
   public static final String RB_CHOOSE_RELEASE = CALLER_ID+"113";
   public static final String RB_ACQUIRING_FILE = CALLER_ID+"114";
   public static final String RB_COMPLETE = CALLER_ID+"115";
   public static final String RB_VERIFYING_FILE = CALLER_ID+"116";
   public static final String RB_VERIFYING_EXISTING_FILE = CALLER_ID+"117";
   public static final String RB_SEARCHING = CALLER_ID+"118";
   public static final String RB_ENDED = CALLER_ID+"119";
   public static final String RB_NO_FILES_NEEDED = CALLER_ID+"120";
   public static final String RB_FATAL_INTERNAL_ERROR = CALLER_ID+"150";
   public static final String RB_CHOOSE_SINGLE_BUNDLE = CALLER_ID+"151";
   public static final String RB_BUNDLE_DOES_NOT_EXIST = CALLER_ID+"152";
   public static final String RB_FILE_WRITE_ERROR = CALLER_ID+"153";
   public static final String RB_FILE_NOT_FOUND = CALLER_ID+"154";
   public static final String RB_UNABLE_TO_VERIFY = CALLER_ID+"155";
   public static final String RB_REMOTE_INVALID_CHECKSUM = CALLER_ID+"156";
   public static final String RB_UNABLE_TO_MOVE = CALLER_ID+"157";
   public static final String RB_INSERT_CD_ERROR = CALLER_ID+"158";
   public static final String RB_PACKAGES_MISSING = CALLER_ID+"159";
   public static final String RB_ALREADY_PENDING_ACQUIRE = CALLER_ID+"160";
   public static final String RB_CONNECT_FAILED = CALLER_ID+"161";
   public static final String RB_CONNECT_TIMEOUT = CALLER_ID+"162";
   public static final String RB_TRANSFER_FAILED = CALLER_ID+"163";
   public static final String RB_TRANSFER_TIMEOUT = CALLER_ID+"164";
   public static final String RB_DIRECTORY_CHANGE_FAILED = CALLER_ID+"165";
   public static final String RB_DIRECTORY_CHANGE_TIMEOUT = CALLER_ID+"166";
   public static final String RB_MALFORMED_URL = CALLER_ID+"167";
   public static final String RB_USAGE_ERROR = CALLER_ID+"168";
   public static final String RB_UNRECOGNIZED_ERROR = CALLER_ID+"169";
   public static final String RB_DISK_SPACE = CALLER_ID+"170";
   public static final String RB_TEMP_ERROR = CALLER_ID+"171";
   public static final String RB_CD_INVALID_ID = CALLER_ID+"172";
   public static final String RB_CD_INVALID_CHECKSUM = CALLER_ID+"173";

   /**
    * The list panel reports the pressed button by its position in the button array it was given,
    * so Button2 is the second label, Cancel, in both list panels.
    */
   public static final String BUTTON1 = "Button1";
   public static final String BUTTON2 = "Button2";
   public static final String BUTTON3 = "Button3";
   public static final String BUTTON4 = "Button4";
   public static final String BUTTON5 = "Button5";

    /**
     *  Main Request Manager
     */

   public CdaAcquireRequestMgr(String guiId, GUIProxy gui) {
      // The plain GUIProxy is wrapped in a CdaGuiProxy, which supplies the dialog helpers that
      // getGuiProxy returns. Status 0 marks a request that has not started yet.
      super(guiId, new CdaGuiProxy(gui));
      setStatus(0);
      requestType = "Acquire";
   }

   /**
    * Starts a progress dialog under the fixed progress ID with a time estimate in seconds;
    * endProgress must follow to close it.
    */
   public void startProgress(String[] message, long time) throws PanelDisplayException{
      String MN = "startProgress";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "seconds: "+time);
      guiProxy.startProgressDlg(RB_TITLE, message, PROGRESS_CALLER_ID, time);
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   public void updateProgress(String[] message, long time) throws PanelDisplayException{
      String MN = "updateProgress";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "seconds: "+time);
      guiProxy.updateProgressDlg(message, PROGRESS_CALLER_ID, time);
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   public void endProgress() throws PanelDisplayException{
      String MN = "endProgress";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      guiProxy.endProgressDlg(PROGRESS_CALLER_ID);
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Busy dialogs are keyed by CALLER_ID, not PROGRESS_CALLER_ID, so endBusy and endProgress close
    * different dialogs.
    */
   public void startBusy(String message) throws PanelDisplayException{
      String MN = "startBusy";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      guiProxy.startBusyDlg(RB_TITLE, message, CALLER_ID);
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   public void endBusy() throws PanelDisplayException{
      String MN = "endBusy";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      guiProxy.endBusyDlg(CALLER_ID);
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Builds the lines that identify a disc or image to the user. Example: type "X", number 2 and
    * isImage false give "Type: X", "Version: v", "CD:  #2" and "Release Bundle: b", where the CD
    * line has two spaces because CD already ends in one.
    */
   public static String[] buildDisplayName(CdaReleaseBundle bundle, String type, int number, boolean isImage){
      String MN = "buildDisplayName";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      String[] displayName = null;
      String name = null;
      String cd = CD;
      // The flag only changes the label on the number line, from "CD: " to "Image: ".
      if(isImage){
	 cd = IMAGE;
      }
      // A release bundle gets three lines with its own VRMF as the version. Any other type gets
      // four, and the fourth names the bundle it belongs to.
      if(CdaSD.CDA_RELEASE_BUNDLE.equals(type)){
	 displayName = new String[3];
	 displayName[0] = TYPE+CdaSD.CDA_RELEASE_BUNDLE;
	 displayName[1] = VERSION + bundle.getVRMF();
	 displayName[2] = cd+" #"+number;
      } else {
	 try {
	    displayName = new String[4];
	    displayName[0] = TYPE+type;
	    displayName[1] = VERSION + bundle.findInstallVersion(type);
	    displayName[2] = cd+" #"+number;
	    displayName[3] = CdaSD.CDA_RELEASE_BUNDLE+": " + bundle.getVRMF();
	 } catch (Exception e) {
	    // If the install version cannot be found, the version line is dropped and the result has
	    // three lines instead of four.
	    CdaTrace.error(TRACE_MASKT, CN, MN, "Could not find version to generate display name: ", e);
	    displayName = new String[3];
	    displayName[0] = TYPE+type;
	    displayName[1] = cd+" #"+number;
	    displayName[2] = CdaSD.CDA_RELEASE_BUNDLE+": " + bundle.getVRMF();
	 }
      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "Result: "+displayName);
      return displayName;
   }

   /**
    * Returns the free space of the image filesystem in bytes, or -1 when df fails or its output
    * cannot be parsed.
    */
   public static long getFreeSpace(){
      String MN = "getFreeSpace()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      long space = -1;
      try {
	 // "-B 1" makes df report sizes in 1-byte blocks, so the parsed field is already a byte count.
	 ProcessRunner run = new ProcessRunner("df -B 1 "+CdaHmcImageLibrary.FILESYSTEM);
	 if(run.run() != 0){
	    CdaTrace.error(TRACE_MASKT, CN, MN, "df command failed: "+run.getError());
	 } else {
	    String buf = run.getInput();
	    // Takes the second output line, the first one after the header, splits it on runs of
	    // whitespace and reads the fourth field, which is df's available-space column.
	    space = Long.parseLong(buf.split("[\\n]")[1].split("[\\s]++")[3]);
	 }
      } catch (Exception e) {
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Exception find file size: ", e);
      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "Result: "+space);
      return space;
   }

   public static boolean verifyCertificate(File cert){
      String MN = "verifyCertificate";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "Dummy Implementation!!!!!!");
      int result = 0;
      CdaTrace.exit(TRACE_MASKT, CN, MN, "Result: "+ (result == 0));
      return (result == 0);
   }

   /**
    * Main method, runs acquire request.
    */

   public void startCdaAcquireRequest() throws PanelDisplayException{
      // Opens the request: status 20 is set, then the main panel is shown. continueRequest carries
      // the request on after the user makes a choice.
      String MN = "startCdaAcquireRequest";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      setStatus(20);
      try {
	 displayMainPanel();
      } catch (Exception e) {
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Exception caught", e);
	 /* Display exception */
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FATAL_INTERNAL_ERROR, CALLER_ID, true);
	 /* Close request */
	 setStatus(50);
	 // A failure to show the panel ends the request at once. Only a PanelDisplayException is
	 // thrown on; other exceptions end here after the error message.
	 CdaManager.getCdaManager().requestClosed();
	 /* Throw exception */
	 if(e instanceof PanelDisplayException){
	    CdaTrace.exit(TRACE_MASKT, CN, MN, "Re-Throwing Panel Display Exception");
	    throw (PanelDisplayException)e;
	 }
      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Fills the main panel with every bundle version in the library, sorted, with incomplete
    * bundles marked, plus the default server address.
    */
   public void displayMainPanel() throws PanelDisplayException, CdaException{
      String MN = "displayMainPanel()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      HashMap list = new HashMap();
      CdaReleaseBundle[] sfversions = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundleList();
      String[] versions = new String[sfversions.length];
      for(int i = 0; i < sfversions.length; i++){
	 versions[i] = sfversions[i].getVRMF();
      }

      // Sort the bundles by order
      versions = CdaHmcImageLibrary.sortVRMFArray(versions);

      // The bundle lookup must use the plain version string, so the INCOMPLETE suffix is added
      // only after the lookup. A version with no bundle is also marked.
      for(int i = 0; i < versions.length; i++){
	 CdaReleaseBundle bundle = CdaHmcImageLibrary.getCdaImageLibrary().getReleaseBundle(versions[i]);
	 if(bundle == null || !bundle.isBundleComplete()){
	    versions[i] += INCOMPLETE;
	 }
      }

      // The HMC release list is always sent empty.
      String[] hmcversions = new String[0];

      list.put(SF_RELEASE_LIST, versions);
      list.put(HMC_RELEASE_LIST, hmcversions);
      list.put(DEFAULT_SERVER, getDefaultServer());
      CdaTrace.entry(TRACE_MASKT, CN, MN, "Setting "+DEFAULT_SERVER+" to "+GSA_SERVER);
      getGuiProxy().displayPanel(ACQ_PANEL_ID, list, null, CALLER_ID);
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Picks the server for the panel: the saved address if the save file exists and can be read,
    * otherwise GSA_SERVER when the lab-mode file exists and SDF_SERVER when it does not.
    */
   public String getDefaultServer(){
      String MN = "getDefaultServer";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      boolean default_server = false;
      String server = SDF_SERVER;
      try {
	 File serverfile = new File(SERVER_SAVEFILE);
	 if(serverfile.exists()){
	    ProcessRunner run = new ProcessRunner("cat "+SERVER_SAVEFILE);
	    // A failed cat counts the same as a missing file and falls back to the lab-mode check. A
	    // successful read is trimmed of surrounding whitespace and the line break.
	    if( run.run() != 0){
	       default_server = true;
	    } else {
	       server = run.getInput().trim();
	    }

	 } else {
	    default_server = true;
	 }
	 if(default_server){
	    File LM = new File(LABMODE_FILE);
	    if(LM.exists()){
	       server = GSA_SERVER;
	    } else {
	       server = SDF_SERVER;
	    }
	 }
      } catch (Exception e) {
	 // An exception leaves whatever value server held when it was thrown, and that value starts as
	 // SDF_SERVER.
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Exception caught", e);
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Using sdf server by default");

      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "Result: "+server);
      return server;
   }

   /**
    * Overwrites the save file with the address alone, with no line break.
    */
   public void saveDefaultServer(String server){
      String MN = "getDefaultServer";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "Server: "+server);
      File file = new File(SERVER_SAVEFILE);
      boolean deleted = false;
      try {
	 BufferedWriter out = new BufferedWriter(new FileWriter(file));
	 try {
	    out.write(server);
	 } finally {
	    out.close();
	 }
      } catch (Exception e) {
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Exception caught trying to write file", e);
	 // After a failed write the file is deleted, so getDefaultServer falls back to its defaults
	 // and does not read a partly written address.
	 try {
	    deleted = file.delete();
	 } catch (Exception f) {
	    CdaTrace.error(TRACE_MASKT, CN, MN, "Exception caught", f);
	 }
	 if(deleted){
	    CdaTrace.entry(TRACE_MASKT, CN, MN, "File deleted sucessfully");
	 } else {
	    CdaTrace.error(TRACE_MASKT, CN, MN, "Unable to delete");
	 }
      }

      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Finishes the request that startCdaAcquireRequest began. "FTP" and "HTTP" both go to the
    * remote path and "CDROM" goes to the optical path; any other option raises a CdaException,
    * which ends as a fatal error message.
    */
   public void continueRequest(String option, RemoteAcqData data) throws PanelDisplayException{
      String MN = "continueRequest()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      try {
	 if(option.equals("FTP") || option.equals("HTTP")){
	    startRemoteAcquire(data);
	 } else if (option.equals("CDROM")){
	    startOpticalAcquire();
	 } else {
	    throw new CdaException("Invalid type option: "+option);
	 }
	 getGuiProxy().showGeneralMsg(RB_TITLE, RB_COMPLETE, CALLER_ID);
      } catch (CancelRequest e){
	 // CancelRequest extends Throwable, not Exception, so it needs its own catch clause. A cancel
	 // ends with the general "ended" message, not an error.
	 CdaTrace.entry(TRACE_MASKT, CN, MN, e.getMessage());
	 getGuiProxy().showGeneralMsg(RB_TITLE, RB_ENDED, CALLER_ID);
      } catch (Error e) {
	 // An Error, such as the one the optical path throws after a second failed bundle copy, is
	 // shown as a fatal internal error.
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Error caught "+e.getMessage());
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FATAL_INTERNAL_ERROR, CALLER_ID, true);
      } catch (Exception f){
	 CdaTrace.error(TRACE_MASKT, CN, MN, "Exception caught", f);
	 // A PanelDisplayException is thrown on, which skips the status update and requestClosed
	 // below. Every other outcome falls through and closes the request.
	 if(f instanceof PanelDisplayException){
	    CdaTrace.exit(TRACE_MASKT, CN, MN, "Re-Throwing Panel Display Exception");
	    throw (PanelDisplayException)f;
	 } else {
	    getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FATAL_INTERNAL_ERROR, CALLER_ID, true);
	 }
      }
      setStatus(50);
      CdaManager.getCdaManager().requestClosed();
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Carries a cancel message from deep inside an acquire up to continueRequest. It is a checked
    * Throwable, so each method it can pass through declares it.
    */
   private static class CancelRequest extends Throwable{

      private final CdaAcquireRequestMgr owner;

      public CancelRequest(CdaAcquireRequestMgr owner, String msg){
	 super(msg);
	 this.owner = owner;
      }
   }

   /**
    * Method called to perform optical acquire
    */
   public void startOpticalAcquire() throws PanelDisplayException, CdaException, CancelRequest{
      // Copies the bundle CD first, then asks for each image CD that is still needed. The acquirer
      // is prepared and cleared with removeSource around each disc.
      String MN = "startOpticalAcquire()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      CdaOpticalFileAcquirer acquirer = new CdaOpticalFileAcquirer();
      // Registering this object lets the acquirer report copy progress to it.
      acquirer.registerForUpdates(this);
      /* Start by getting the RB */
      boolean donebun = false;
      long bunsize = -1;
      String version = null;
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Starting acquire of Bundle from CD");
      // Repeats until a disc holding a release file is found. When no CD is available the user can
      // only retry or cancel.
      while(!donebun){
	 displayInsertCD(new String[]{TYPE+CdaSD.CDA_RELEASE_BUNDLE, CD+" #1"});
	 acquirer.prepareSource();
	 while(!acquirer.isSourceAvailable()){
	    if(!getGuiProxy().showConfirmMsg(RB_ERROR_TITLE, RB_INSERT_CD_ERROR, CALLER_ID)){
	       throw new CancelRequest(this, "User did not insert release bundle CD");
	    }
	    acquirer.prepareSource();
	 }
	 bunsize = acquirer.findCDSize();
	 // Find version;
	 try {
	    // Reads the mounted disc directly and looks for a file named SEA.ilf or BUNDLE.ilf. The
	    // first match supplies the bundle version.
	    File root = new File("/media/cdrom");
	    File[] listing = root.listFiles(new RegexFilter("(SEA|BUNDLE)\\.ilf"));
	    CdaTrace.entry(TRACE_MASKT, CN, MN, "Found "+listing.length+" release files");
	    version = CdaReleaseBundle.findVersion(listing[0].getAbsolutePath());
	    donebun = true;
	 } catch (Exception e) {
	    // A disc with no matching file makes listing[0] throw, which lands here. The disc is
	    // released and the loop asks for the bundle CD again.
	    CdaTrace.error(TRACE_MASKT, CN, MN, "Exception caught trying to find bundle version: ", e);
	    getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_BUNDLE_DOES_NOT_EXIST, CALLER_ID, true);
	    acquirer.removeSource();
	 }
      }
      // Add RB to library.
      String filename = "SEA.ilf.iso";
      // The bundle is added under a fixed file name, with the size measured from the disc so the
      // progress time can be estimated.
      CdaReleaseBundle bundle = CdaHmcImageLibrary.getCdaImageLibrary().addReleaseBundle(filename, version, bunsize);
      String[] display = buildDisplayName(bundle, CdaSD.CDA_RELEASE_BUNDLE, 1, false);
      long time = ((bunsize/CD_TRANSFER_RATE)+1);
      getGuiProxy().startProgressDlg(RB_TITLE, display, PROGRESS_CALLER_ID, time);
      int result = acquirer.writeFile(bundle.getFile(), bundle, CdaSD.CDA_RELEASE_BUNDLE, 1);
      getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
      // The first failed copy is retried once with a fresh library entry, after a new progress
      // dialog opens. A second failure raises an Error, which continueRequest shows as fatal.
      if(result != 0){
	 CdaTrace.error(TRACE_MASKT, CN, MN, "First attempt to acquire bundle failed, trying agian.");

	 time = ((bunsize/CD_TRANSFER_RATE)+1);
	 getGuiProxy().startProgressDlg(RB_TITLE, display, PROGRESS_CALLER_ID, time);
	 bundle = CdaHmcImageLibrary.getCdaImageLibrary().addReleaseBundle(filename, version, bunsize);
	 result = acquirer.writeFile(bundle.getFile(), bundle, CdaSD.CDA_RELEASE_BUNDLE, 1);
	 getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
	 if(result != 0){
	    displayOpticalError(result);
	    acquirer.removeSource();
	    throw new Error("Unable to acquire release even though cd is valid, canceling request");
	 }
      }
      // The bundle disc is released before the image list is read, since the images come from
      // other discs.
      acquirer.removeSource();

      // Get images and check which ones are managed
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Finding images in release");
      // From here on, searched[i] true means image i needs no copy, either because its install is
      // not managed or because a file with a matching checksum already exists.
      LinkedList templist = bundle.findImageList();
      CdaImage[] needed = (CdaImage[])templist.toArray(new CdaImage[templist.size()]);

      // Should images be installed
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Checking to see which files are managed");
      boolean[] searched = new boolean[needed.length];
      for(int x=0; x< searched.length; x++){
	 if(bundle.isInstallManaged(needed[x].getType())){
	    searched[x] = false;
	 } else {
	    searched[x] = true;
	 }
      }

      // Verify existing files
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Verifying existing files by running checksums against each");
      getGuiProxy().startBusyDlg(RB_TITLE, RB_VERIFYING_EXISTING_FILE, CALLER_ID);
      // Existing files are MD5-summed and compared with the bundle's checksum for that type and
      // image number. A failed comparison leaves the image marked as needed.
      for(int i =0; i < needed.length; i++){
	 if(needed[i].doesExist()){
	    try {
	       String newsum = ProcessRunner.getMD5Sum(needed[i].getAbsolutePath());
	       if(newsum.equals(bundle.findCheckSum(needed[i].getType(), needed[i].getImageNumber()))){
		  CdaTrace.entry(TRACE_MASKT, CN, MN, needed[i].getType()+" image already exists");
		  searched[i] = true;
	       }
	    } catch (Exception e) {
	       CdaTrace.error(TRACE_MASKT, CN, MN, "Unable to compare checksums: ", e);
	    }
	 }
      }
      getGuiProxy().endBusyDlg(CALLER_ID);

      // Start image search loop
      if(anyFalseValues(searched)){
	 // Each needed image is asked for until it is copied. A wrong disc or a failed copy asks for
	 // the disc again, and only a user cancel leaves the loop early.
	 for(int i = 0; i < needed.length; i++){
	    long currentsize = -1;
	    CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Starting acquire of CD: "+needed[i].getType()+"  "+needed[i].getVRMF());
	    // Search as many times as necessary as long as it wasnt found
	    // either because a copy was not needed or it was found in a
	    // previous action.
	    while(!searched[i]){
	       // Prompt for CD and check IDs and check transfer time
	       displayInsertCD(buildDisplayName(bundle, needed[i].getType(), needed[i].getImageNumber(), false));
	       // Same retry-or-cancel rule as for the bundle CD.
	       acquirer.prepareSource();
	       while(!acquirer.isSourceAvailable()){
		  if(!getGuiProxy().showConfirmMsg(RB_ERROR_TITLE, RB_INSERT_CD_ERROR, CALLER_ID)){
		     throw new CancelRequest(this, "User did not insert package CD");
		  }
		  acquirer.prepareSource();
	       }

	       // Check CD ID
	       String diskid = acquirer.findCDVolumeID();
	       // If the bundle has no volume ID for the image, the lookup's exception is replaced by
	       // an empty string so the comparison below can still run.
	       String fileid = null;
	       try {
		  fileid = bundle.findImageVolumeID(needed[i].getType(), needed[i].getImageNumber());
	       } catch (Exception e) {
		  CdaTrace.entry(TRACE_MASKT, CN, MN, "No ID found, using empty string");
		  fileid = "";
	       }
	       // A disc whose volume ID differs from the bundle's is rejected before anything is
	       // copied.
	       if(!fileid.equals(diskid)){
		  getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CD_INVALID_ID, CALLER_ID, true);
	       } else {
		  // Find transfer time
		  currentsize = acquirer.findCDSize();
		  // The time estimate uses the size of this disc, not the size of the bundle disc.
		  time = ((currentsize/CD_TRANSFER_RATE)+1);

		  // Find filename to transfer to
		  String otherfilename = bundle.findImageFilename(needed[i].getType(), needed[i].getImageNumber());
		  CdaImage otherimage = CdaHmcImageLibrary.getCdaImageLibrary().addImage(otherfilename, needed[i].getVRMF(), needed[i].getType(), needed[i].getImageNumber(), currentsize);
		  display = buildDisplayName(bundle, otherimage.getType(), otherimage.getImageNumber(), false);
		  getGuiProxy().startProgressDlg(RB_TITLE, display, PROGRESS_CALLER_ID, time);
		  result = acquirer.writeFile(otherimage.getFile(), bundle, otherimage.getType(), otherimage.getImageNumber());
		  getGuiProxy().endProgressDlg(PROGRESS_CALLER_ID);
		  // A failed image copy is not retried here; searched[i] stays false, so the user is asked
		  // for the same disc again.
		  if(result != 0){
		     CdaTrace.error(TRACE_MASKT, CN, MN, "CD copy error");
		     displayOpticalError(result);
		  } else {
		     CdaTrace.entry(TRACE_MASKT, CN, MN, "CD copied successfully");
		     searched[i] = true;
		  }
	       }
	       // Runs after every attempt, good or bad, so each pass of the loop starts by preparing a
	       // new source.
	       acquirer.removeSource();
	    }
	 }
      } else {
	 CdaTrace.entry(TRACE_MASKT, CN, MN, "All packages already exist, no acquire needed");
	 getGuiProxy().showGeneralMsg(RB_TITLE, RB_NO_FILES_NEEDED, CALLER_ID);
      }

      CdaTrace.exit(TRACE_MASKT, CN, MN, "All CD acquired");
   }

   /**
    * Maps an optical copy result to a message. Codes 256 and 260 have their own messages, and
    * every other nonzero code shows the generic write error.
    */
   public void displayOpticalError(int code) throws PanelDisplayException{
      String MN = "displayOpticalError()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "Error Code: "+code);
      if(code == 256){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CD_INVALID_CHECKSUM, CALLER_ID, true);
      } else if(code == 260){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNABLE_TO_VERIFY, CALLER_ID, true);
      }else {
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FILE_WRITE_ERROR, CALLER_ID, true);
      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Shows the insert-disc prompt with the disc's description lines. OK or any button other than
    * Cancel returns at once.
    */
   public void displayInsertCD(String[] diskname) throws PanelDisplayException, CancelRequest{
      CdaTrace.begin(TRACE_MASKT, CN, "displayInsertCD", "");
      HashMap insert = new HashMap();
      insert.put(HASHMAP_KEY_BUTTONS, new String[]{RB_OKAY_BUTTON, RB_CANCEL_BUTTON });
      insert.put(HASHMAP_KEY_TITLE, RB_INSERT_CD);
      insert.put(HASHMAP_KEY_LIST, diskname);
      Map output = getGuiProxy().displayPanel(LIST_PANEL_ID, insert, CALLER_ID);
      String button = (String)output.get(HASHMAP_KEY_BUTTONS);
      // On Cancel the user is asked to confirm. A confirmed cancel throws CancelRequest; a
      // declined one shows the same prompt again through a recursive call.
      if(BUTTON2.equals(button)){
	 boolean confirmcancel = !getGuiProxy().showConfirmMsg(RB_TITLE, RB_CONFRIM_CANCEL, CALLER_ID);
	 if(confirmcancel){
	    displayInsertCD(diskname);
	 } else {
	    throw new CancelRequest(this, "User canceled at insertion of cd.");
	 }
      } else {
	 return;
      }
   }


   /**
    * Method for remote files
    */
   public void startRemoteAcquire(RemoteAcqData data) throws PanelDisplayException, CdaException, CancelRequest{
      // Connects first, then has the user pick a bundle from the server list or enter a level by
      // hand, downloads the bundle and then each needed image. A second failure on any download
      // cancels the whole request.
      String MN = "startRemoteAcquire";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      CdaRemoteFileAcquirer acquirer = new CdaRemoteFileAcquirer(data);
      acquirer.registerForUpdates(this);
      // The result code from prepareSource is kept only to choose the error message when the
      // source turns out to be unavailable.
      int result = acquirer.prepareSource();
      if(!acquirer.isSourceAvailable()){
	 displayRemoteError(result);
	 CdaTrace.exit(TRACE_MASKT, CN, MN, "User canceled selection of engineering level");
	 throw new CancelRequest(this, "Unable to connect to server");
      }

      // The address is saved only after the connection succeeds, so an address that could not be
      // reached is not offered as the default next time.
      saveDefaultServer(data.getAddress());


      boolean overrideSelected = false;
      long filesize = -1;
      String filterName = null;
      // Get release name and file size

      while(filesize < 1){
	 // selectFromList returns null when the user chose manual entry, which leads to the level
	 // input dialog. Cancelling that dialog cancels the request.
	 while(filterName == null){
	    filterName = selectFromList(acquirer);
	    if(filterName == null){
	       //Switch to engineering levels
	       CdaTrace.entry(TRACE_MASKT, CN, MN, "User selected engineering release, showing panel");

	       String[] fields = new String[]{LEVEL};
	       String[] inputs = getGuiProxy().showInputDlg(RB_TITLE, fields, CALLER_ID);
	       if(inputs != null){
		  // overrideSelected marks a typed level, and it is passed to the size and filename
		  // lookups so they treat the name as given.
		  overrideSelected = true;
		  filterName = inputs[0];
	       } else {
		  CdaTrace.exit(TRACE_MASKT, CN, MN, "User canceled selection of engineering level");
		  throw new CancelRequest(this, "User canceled selecting engineering bundle");
	       }
	    }
	 }
	 CdaTrace.entry(TRACE_MASKT, CN, MN, "User selected release: "+filterName);
	 filesize = acquirer.getReleaseFileSize(filterName, overrideSelected);
	 // A size below 1 counts as not found: the selection is cleared and the release list is shown
	 // again.
	 if(filesize < 1){
	    getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FILE_NOT_FOUND, CALLER_ID, true);
	    filterName = null;
	    overrideSelected = false;
	 }
      }
      // Acquire Bundle
      String filename = acquirer.getReleaseFilename(filterName, overrideSelected);
      // The library entry is named after the server's file name but versioned by the chosen
      // release or typed level.
      CdaReleaseBundle bundle = CdaHmcImageLibrary.getCdaImageLibrary().addReleaseBundle(filename, filterName, filesize);
      buildDisplayName(bundle, CdaSD.CDA_RELEASE_BUNDLE, 1, true);

      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Downloading Bundle file "+bundle.getVRMF()+" from "+data.getAddress());
      // Acquire Bundle
      result = acquirer.writeFile(bundle.getFile(), bundle, CdaSD.CDA_RELEASE_BUNDLE, 1, overrideSelected);
      // The bundle is re-added and downloaded a second time. Unlike the optical path, a second
      // failure cancels the request, so the user sees the "ended" message, not a fatal one.
      if(result != 0){
	 CdaTrace.error(TRACE_MASKT, CN, MN, "First attempt to acquire bundle failed, trying agian.");
	 // Second attempt
	 bundle = CdaHmcImageLibrary.getCdaImageLibrary().addReleaseBundle(filename, filterName, filesize);
	 result = acquirer.writeFile(bundle.getFile(), bundle, CdaSD.CDA_RELEASE_BUNDLE, 1, overrideSelected);
	 if(result != 0){
	    displayRemoteError(result);
	    throw new CancelRequest(this, "Error acquiring release bundle file");
	 }
      }
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "END ACQUIRE of : "+bundle.getType());

      // Get images and check which ones are managed
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Finding images in release");
      LinkedList templist = bundle.findImageList();
      CdaImage[] needed = (CdaImage[])templist.toArray(new CdaImage[templist.size()]);

      // Should images be installed
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Checking to see which files are managed");
      // The same unmanaged and checksum checks as on the optical path decide which images still
      // need a download.
      boolean[] searched = new boolean[needed.length];
      for(int x=0; x< searched.length; x++){
	 if(bundle.isInstallManaged(needed[x].getType())){
	    searched[x] = false;
	 } else {
	    searched[x] = true;
	 }
      }

      // Verify existing files
      CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Verifying existing files by running checksums against each");
      getGuiProxy().startBusyDlg(RB_TITLE, RB_VERIFYING_EXISTING_FILE, CALLER_ID);
      for(int i =0; i < needed.length; i++){
	 if(needed[i].doesExist()){
	    try {
	       String newsum = ProcessRunner.getMD5Sum(needed[i].getAbsolutePath());
	       if(newsum.equals(bundle.findCheckSum(needed[i].getType(), needed[i].getImageNumber()))){
		  CdaTrace.entry(TRACE_MASKT, CN, MN, needed[i].getType()+" image already exists");
		  searched[i] = true;
	       }
	    } catch (Exception e) {
	       CdaTrace.error(TRACE_MASKT, CN, MN, "Unable to compare checksums: ", e);
	    }
	 }
      }
      getGuiProxy().endBusyDlg(CALLER_ID);

      // Start image search loop
      if(anyFalseValues(searched)){
	 for(int i = 0; i < needed.length; i++){
	    if(!searched[i]){
	       CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "Downloading package file "+needed[i].getType()+" "+needed[i].getVRMF()+" from "+data.getAddress());
	       // The size comes from the server for each image. A size of 0 or less means the file is
	       // missing and the whole request is cancelled.
	       filesize = acquirer.getFileSize(bundle, needed[i].getType(), needed[i].getImageNumber());
	       if(filesize > 0){
		  String cdfilename = bundle.findImageFilename(needed[i].getType(), needed[i].getImageNumber());
		  CdaImage cdimage = CdaHmcImageLibrary.getCdaImageLibrary().addImage(cdfilename, needed[i].getVRMF(), needed[i].getType(), needed[i].getImageNumber(), filesize);
		  int code = acquirer.writeFile(cdimage.getFile(), bundle, cdimage.getType(), needed[i].getImageNumber(), false);
		  // A failed download is retried once with a fresh library entry, and a second failure
		  // shows the remote error code and cancels.
		  if(code != 0){
		     CdaTrace.error(TRACE_MASKT, CN, MN, "First attempt to acquire package failed, trying agian.");
		     // Second attempt
		     cdimage = CdaHmcImageLibrary.getCdaImageLibrary().addImage(cdfilename, needed[i].getVRMF(), needed[i].getType(), needed[i].getImageNumber(), filesize);
		     code = acquirer.writeFile(cdimage.getFile(), bundle, cdimage.getType(), needed[i].getImageNumber(), false);
		     if(code != 0){
			displayRemoteError(code);
			throw new CancelRequest(this, "Error acquiring image package file");
		     }
		  }
		  searched[i] = true;
		  CdaTrace.largeBanner(TRACE_MASKT, CN, MN, "END ACQUIRE of : "+needed[i].getType());
	       } else {
		  getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_FILE_NOT_FOUND, CALLER_ID, true);
		  throw new CancelRequest(this, "Image package file not found on server");
	       }
	    }
	 }
      } else {
	 CdaTrace.entry(TRACE_MASKT, CN, MN, "All packages already exist, no acquire needed");
	 getGuiProxy().showGeneralMsg(RB_TITLE, RB_NO_FILES_NEEDED, CALLER_ID);
      }

      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Maps a remote result code to a message: codes 1 to 8 and 256 to 260 each have their own key,
    * and any other code shows the unrecognized error.
    */
   public void displayRemoteError(int error) throws PanelDisplayException{
      String MN = "displayRemoteError()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "Error Code: "+error);
      if(error==1){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CONNECT_FAILED, CALLER_ID, true);
      } else if(error==2){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CONNECT_TIMEOUT, CALLER_ID, true);
      } else if(error==3){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_TRANSFER_FAILED, CALLER_ID, true);
      } else if(error==4){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_TRANSFER_TIMEOUT, CALLER_ID, true);
      } else if(error==5){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_DIRECTORY_CHANGE_FAILED, CALLER_ID, true);
      } else if(error==6){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_DIRECTORY_CHANGE_TIMEOUT, CALLER_ID, true);
      } else if(error==7){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_MALFORMED_URL, CALLER_ID, true);
      } else if(error==8){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_USAGE_ERROR, CALLER_ID, true);
      } else if(error==256){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_REMOTE_INVALID_CHECKSUM, CALLER_ID, true);
      } else if(error==257){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNABLE_TO_MOVE, CALLER_ID, true);
      } else if(error==260){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNABLE_TO_VERIFY, CALLER_ID, true);
      } else if(error==259){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_TEMP_ERROR, CALLER_ID, true);
      } else if(error==258){
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_DISK_SPACE, CALLER_ID, true);
      } else {
	 getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_UNRECOGNIZED_ERROR, CALLER_ID, true);
      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "");
   }

   /**
    * Returns the one selected release, or null when the user chose Engineering Level. Cancel
    * throws CancelRequest, and an unknown button throws CdaException.
    */
   public String selectFromList(CdaRemoteFileAcquirer acquirer) throws PanelDisplayException, CdaException, CancelRequest{
      String MN = "selectFromList()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      String chosen = null;
      String[] releases= CdaHmcImageLibrary.sortVRMFArray(acquirer.getReleases());
      HashMap map=new HashMap();

      // The buttons come back as Button1 to Button4, in the order of this array.
      map.put(HASHMAP_KEY_BUTTONS, new String[]{RB_OKAY_BUTTON, RB_CANCEL_BUTTON, RB_REFRESH_BUTTON, RB_MANUAL_ENTRY});
      map.put(HASHMAP_KEY_TITLE, RB_CHOOSE_RELEASE);
      map.put(HASHMAP_KEY_LIST, releases);

      boolean cont = true;
      while(cont){
	 Map output = getGuiProxy().displayPanel(LIST_PANEL_ID, map, CALLER_ID);

	 String button = (String)output.get(HASHMAP_KEY_BUTTONS);
	 if(BUTTON1.equals(button)){
	    // Check to make sure only one item is selected
	    boolean[] selected = (boolean[])output.get(HASHMAP_KEY_LIST);
	    // The panel returns one flag per listed release. Exactly one must be set: with none, or
	    // with more than one, the error is shown and the panel is shown again.
	    boolean error = false;
	    int selectnumber = -1;
	    for(int i = 0; i < selected.length; i++){
	       if(selected[i]){
		  if(selectnumber < 0){
		     selectnumber = i;
		  } else {
		     getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CHOOSE_SINGLE_BUNDLE, CALLER_ID, true);
		     // Setting i past the end stops the scan at the second selected item, so the error is
		     // shown only once.
		     i = selected.length + 1;
		     error = true;
		  }
	       }
	    }
	    if(!error){
	       if(selectnumber < 0){
		  getGuiProxy().showErrorMsg(RB_ERROR_TITLE, RB_CHOOSE_SINGLE_BUNDLE, CALLER_ID, true);
	       } else {
		  cont = false;
		  chosen = releases[selectnumber];
	       }
	    }
	 } else if(BUTTON2.equals(button)){ // Cancel
	    // showConfirmMsg returning true means the user confirmed the cancel, which throws.
	    // Otherwise cont stays true and the list is shown again.
	    cont = !getGuiProxy().showConfirmMsg(RB_TITLE, RB_CONFRIM_CANCEL, CALLER_ID);
	    if(!cont){
	       throw new CancelRequest(this, "User canceled selection of Bundle.");
	    }
	 } else if(BUTTON3.equals(button)){ // Refresh
	    // Refresh fetches and sorts the server list again and replaces it in the panel map, so
	    // later selections index into the new array.
	    releases = CdaHmcImageLibrary.sortVRMFArray(acquirer.getReleases());
	    map.remove(HASHMAP_KEY_LIST);
	    map.put(HASHMAP_KEY_LIST, releases);
	 } else if(BUTTON4.equals(button)){ //Manual Entry.
	    chosen = null;
	    cont = false;
	 } else{
	    CdaTrace.error(TRACE_MASKT, CN, MN, "Invalid button response: "+button);
	    throw new CdaException("Invalid Button Choosen");
	 }
      }

      CdaTrace.exit(TRACE_MASKT, CN, MN, "Result: "+chosen);
      return chosen;
   }

   /**
    * Returns true if at least one image still needs acquiring. An empty array returns false, so a
    * bundle with no images leads to the "no files needed" message.
    */
   private boolean anyFalseValues(boolean[] values){
      String MN = "anyFalseValues()";
      CdaTrace.begin(TRACE_MASKT, CN, MN, "");
      boolean result = false;
      for(int i =0; i < values.length; i++){
	 if(!values[i]){
	    result = true;
	    break;
	 }
      }
      CdaTrace.exit(TRACE_MASKT, CN, MN, "Result: "+result);
      return result;
   }
}
