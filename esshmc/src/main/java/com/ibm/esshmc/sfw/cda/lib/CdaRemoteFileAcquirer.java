package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.NcFtpClient;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.req.CdaAcquireRequestMgr;
import com.ibm.esshmc.sfw.cda.req.RemoteAcqData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Acquires release bundles and images from a remote server through an NcFtpClient
 * and reports the progress to the registered listeners.
 */
public class CdaRemoteFileAcquirer  {

	public static final String CN = "CdaRemoteFileAcquirer";
	/** Trace */
	public static final String TRACE_MASKT = "ECDARFAT";
	/** Finer */
	public static final String TRACE_MASKF = "ECDARFAF";
	/** Debug */
	public static final String TRACE_MASKD = "ECDARFAD";
	// How many seconds the estimate must change by to cause an update to progress on the ui
	public static int SIGNIFICANT_SECONDS = 10;
	
	public static final float TIME_SHORT = 2.0f;
	public static final float TIME_LONG = 15.0f;
	
	public static final float SIZE_SMALL = 1024.0f * 100.0f;
	public static final float SIZE_LARGE = 1024.0f * 1024.0f * 100.0f;
	
	// Time equation is y=mx+b
	public static final float M = 1.2409885e-07f;
	public static final float B = 1.987292321904221f;
	public static final long MAX_TIME = (long)TIME_LONG * 1000L;
	
	public static final int INVALID_CHECKSUM = 256;
	public static final int INVALID_MOVE = 257;
	public static final int NO_SPACE = 258;
	public static final int TEMP_ERROR = 259;
	public static final int INVALID_CERTIFICATE = 260;
	
	public static final String TOUCH_COMMAND = "touch -t 197001010000 ";
	public static final String COPY_FILE = "cp ";
	public static final String MOVE_FILE = "mv ";
	
	public static final String WHITE_SPACE_REGEX = "[\\s]++";
	public static final String NEWLINE_REGEX = "[\\n]";
	
	public static final String SLASH = "/";
	public static final String UPDATE_DIR = "~/updates";
	public static final String HOME_DIR = "~";
	
	public static final int COLUMN_PERMISSIONS = 0;
	public static final int COLUMN_OWNER = 2;
	public static final int COLUMN_GROUP = 3;
	public static final int COLUMN_SIZE = 4;
	public static final int COLUMN_MONTH = 5;
	public static final int COLUMN_DAY = 6;
	public static final int COLUMN_TIME = 7;
	public static final int COLUMN_FILENAME = 8;
	public static final int COLUMN_ARROW = 9;
	public static final int COLUMN_LINK = 10;
	
	private RemoteAcqData remoteData;
	private NcFtpClient client;
	private ArrayList listeners;
	
	public CdaRemoteFileAcquirer(RemoteAcqData remoteData){
		final String methodName = "Constructor()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		
		this.remoteData = remoteData;
		listeners = new ArrayList();
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"");
	}
	/**
	 * Get all remote Releases
	 * Lists the release bundle directory on the server and collects the name of
	 * every entry in the listing
	 * 
	 * @return A String Array containing the release listing
	 */
	public String[] getReleases(){
		final String methodName = "getReleases()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		
		String[] result = null;
		
		try {

			String updateRootDirectory = UPDATE_DIR + SLASH + CdaSD.CDA_RELEASE_BUNDLE;
			// Collect the filename column of each entry in this directory
			client.cd(updateRootDirectory);
			String[] temp = client.list().split(NEWLINE_REGEX);
			LinkedList validDirs = new LinkedList();
			for (int i=0;i<temp.length;i++){
				String[] breakdown = temp[i].split(WHITE_SPACE_REGEX);
				if (breakdown.length > COLUMN_FILENAME){
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "Adding version: " + breakdown[COLUMN_FILENAME]);
					validDirs.add(breakdown[COLUMN_FILENAME]);
				}
			}
			
			// Build an array from the valid Dirs list
			result = (String[])validDirs.toArray(new String[validDirs.size()]);
		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to list releases", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}
	/**
	 * Works the same as getReleases but instead looks to see what kind of file is in the
	 * sub version
	 * 
	 * @param vrmf The vrmf to lookup the release file for
	 * @param engineering Whether to look in engineering or in non engineering
	 * @return The name of the file that is in the vrmf
	 */
	public String getReleaseFilename(String vrmf, boolean engineering){
		final String methodName = "getReleaseFilename()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"VRMF: " + vrmf + " Engineering: " + engineering);
		
		String result = null;
		
		try {

			String updateRootDirectory = null;
			if (engineering) updateRootDirectory = UPDATE_DIR + SLASH + CdaSD.CDA_ENGINEERING_BUNDLE + SLASH + vrmf;
			else updateRootDirectory = UPDATE_DIR + SLASH + CdaSD.CDA_RELEASE_BUNDLE + SLASH + vrmf;
			
			// For each item in this directory, see if it "looks" like a release image
			client.cd(updateRootDirectory);
			String[] temp = client.list().split(NEWLINE_REGEX);
			for (int i=0;i<temp.length;i++){
				String[] breakdown = temp[i].split(WHITE_SPACE_REGEX);
				CdaTrace.entry(TRACE_MASKT, CN, methodName, temp[i]);
				if (breakdown.length > COLUMN_FILENAME){
					// Found it
					if (breakdown[COLUMN_FILENAME].matches("(SEA|BUNDLE)\\.ilf\\.iso")){
						if (result == null) result = breakdown[COLUMN_FILENAME];
						else CdaTrace.error(TRACE_MASKT, CN, methodName, "Found another token(" + breakdown[COLUMN_FILENAME] + ") that could be a release, ignoring");
					}
				}
			}

		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to list releases", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}
	/**
	 * Works the same as getReleases but instead looks to see what the file size of the file is in
	 * a given release
	 * 
	 * @param vrmf The vrmf to lookup the release file for
	 * @param engineering Whether to look in engineering or in non engineering
	 * @return The size of the file that is in the vrmf
	 */
	public long getReleaseFileSize(String vrmf, boolean engineering){
		final String methodName = "getReleaseFileSize()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"VRMF: " + vrmf + " Engineering: " + engineering);
		
		long result = -1;
		
		try {

			String updateRootDirectory = null;
			if (engineering) updateRootDirectory = UPDATE_DIR + SLASH + CdaSD.CDA_ENGINEERING_BUNDLE + SLASH + vrmf;
			else updateRootDirectory = UPDATE_DIR + SLASH + CdaSD.CDA_RELEASE_BUNDLE + SLASH + vrmf;
			
			// For each item in this directory, see if it "looks" like a release image
			client.cd(updateRootDirectory);
			String[] temp = client.list().split(NEWLINE_REGEX);
			for (int i=0;i<temp.length;i++){
				String[] breakdown = temp[i].split(WHITE_SPACE_REGEX);
				if (breakdown.length > COLUMN_FILENAME){
					// Found it
					if (breakdown[COLUMN_FILENAME].matches("(SEA|BUNDLE)\\.ilf\\.iso")){
						if (result == -1) result = Long.parseLong(breakdown[COLUMN_SIZE]);
						else CdaTrace.error(TRACE_MASKT, CN, methodName, "Found another token(" + breakdown[COLUMN_FILENAME] + ") that could be a release, ignoring");
					}
				}
			}

		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to find release size", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}
	
	
	/**
	 * Get the actual file size of the given file
	 * 
	 * @return The actual file size in bytes
	 */
	public long getFileSize(CdaReleaseBundle releaseBundle, String assemblyId, int index){
		final String methodName = "getFileSize()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		
		long result = -1;
		
		try {	

			// Tokenize the remote repository and use it when creating the path to download files
			String remoteImage = releaseBundle.findImageRepository(assemblyId, index);
			int lastSlash = remoteImage.lastIndexOf(SLASH);
			String remoteDir = remoteImage.substring(0, lastSlash);
			
			if (remoteDir.startsWith(SLASH)) remoteDir = remoteDir.substring(SLASH.length());

			// Move to the directory on the server containing the desired file
			// The repositoryLocation assumes a slash at the beginning that needs to be removed or the "~" will not parse properly
			client.cd(HOME_DIR + SLASH + remoteDir);
			
			String fileToAcquire = releaseBundle.findImageFilename(assemblyId, index);
			String[] temp = client.list().split(NEWLINE_REGEX);
			for (int i=0;i<temp.length;i++){
				String[] breakdown = temp[i].split(WHITE_SPACE_REGEX);
				if (breakdown.length > COLUMN_FILENAME){
					if (breakdown[COLUMN_FILENAME].equals(fileToAcquire)){
						// We have the right one
						result = Long.parseLong(breakdown[COLUMN_SIZE]);
					}
				}
			}
		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to find file size", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}
	
	/** 
	 * Write the given file to disk. Must return an integer with the following values
	 * 0 - Acquire Successful
	 * Anything other than 0 is failure
	 * 
	 * 
	 * @param destination The file that needs to be written to disk
	 * @param releaseBundle The bundle that is being used for the download
	 * @param imageType The type of image that is being downloaded. The image can be looked up to find the proper filename on the remote repository and the desired syntax
	 * @param imageNumber The number of the image within the given type
	 * @param engineering True means this is an engineering package
	 * @return An integer value indicating success or failure possibilities are listed below:
	 * 0
	 * 
	 * 256 INVALID_CHECKSUM
	 * 257 INVALID_MOVE
	 * 258 NO_SPACE
	 * 259 TEMP_ERROR
	 * 260 INVALID_CERTIFICATE
	 * 
	 * @throws PanelDisplayException Re-thrown when raised while acquiring the file
	 */
	public int writeFile(File destination, CdaReleaseBundle releaseBundle, String imageType, int imageNumber, boolean engineering) throws PanelDisplayException{
		final String methodName = "writeFile()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"Destination: " + destination + " Type: " + imageType + " imageNumber: " + imageNumber + " Engineering: " + engineering);
		
		int result = -1;
		File temp = null;
		
		boolean isBusy = false;
		boolean isProgress = false;
		try {
			
			// Tokenize the remote repository and use it when creating the path to download files
			String remoteDir = null;
			String fileToAcquire = null;
			String installVersion = null;
			
			// Send out initial status
			String[] title = CdaAcquireRequestMgr.buildDisplayName(releaseBundle, imageType, imageNumber, true);
			String status = "";
			for (int i=0;i<title.length - 1;i++) status = status + title[i] + "   ";
			
			for (int i=0;i<listeners.size();i++){
				((CdaAcquireProgressListener)listeners.get(i)).startBusy(status);
			}
			
			isBusy = true;
			
			if (imageType.equals(CdaSD.CDA_RELEASE_BUNDLE)){
				fileToAcquire = releaseBundle.getFilename();
				installVersion = releaseBundle.getVRMF();
				
				if (engineering) remoteDir = CdaSD.CDA_ENGINEERING_BUNDLE + SLASH + installVersion;
				else remoteDir = CdaSD.CDA_RELEASE_BUNDLE + SLASH + installVersion;
				
				// Move to the directory on the server containing the desired file
				client.cd(UPDATE_DIR + SLASH + remoteDir);
			}
			else {
				fileToAcquire = releaseBundle.findImageFilename(imageType, imageNumber);
				installVersion = releaseBundle.findInstallVersion(imageType);
				
				String remoteImage = releaseBundle.findImageRepository(imageType, imageNumber);
				int lastSlash = remoteImage.lastIndexOf(SLASH);
				remoteDir = remoteImage.substring(0, lastSlash);
				
				if (remoteDir.startsWith(SLASH)) remoteDir = remoteDir.substring(SLASH.length());
				
				// Move to the directory on the server containing the desired file
				// The repositoryLocation assumes a slash at the beginning that needs to be removed or the "~" will not parse properly
				client.cd(HOME_DIR + SLASH + remoteDir);
			}
			
			CdaTrace.largeBanner(TRACE_MASKT, CN, methodName, new String[]{
				"BEGIN ACQUIRE of : " + imageType,
				"    ISO Filename : " + fileToAcquire,
				"         Version : " + installVersion,
				"      Repository : " + remoteDir
			});
			
			long fileSize = -1;
			
			
			String[] temps = client.list().split(NEWLINE_REGEX);
			for (int i=0;i<temps.length;i++){
				String[] breakdown = temps[i].split(WHITE_SPACE_REGEX);
				if (breakdown.length > COLUMN_FILENAME){
					if (breakdown[COLUMN_FILENAME].equals(fileToAcquire)){
						// We have the right one
						fileSize = Long.parseLong(breakdown[COLUMN_SIZE]);
						temp = new File(CdaSD.TEMP_DIRECTORY + SLASH + fileToAcquire);
						
						// Make sure no file exists
						if (destination.exists()) CdaTrace.entry(TRACE_MASKT, CN, methodName,"Deleting file: " + destination.getAbsolutePath() + " Result: " + destination.delete());
						if (temp.exists()) CdaTrace.entry(TRACE_MASKT, CN, methodName,"Deleting file: " + temp.getAbsolutePath() + " Result: " + temp.delete());
						
						// Create the temp file before downloading into it
						ProcessRunner touchFileRunner = new ProcessRunner(TOUCH_COMMAND + temp.getAbsolutePath());
						int touchResult = touchFileRunner.run();
						if (touchResult != 0){
							CdaTrace.error(TRACE_MASKD, CN, methodName, "Touch error: " + touchFileRunner.getError());
							CdaTrace.error(TRACE_MASKD, CN, methodName, "Touch output: " + touchFileRunner.getInput());
							
							result = TEMP_ERROR;
							CdaTrace.exit(TRACE_MASKT, CN, methodName,"Could not write to temp file:  " + temp.getAbsolutePath());
							return result;
						}
						
						// Move to the directory that should own this file and download it
						File parentDirectory = temp.getParentFile();
						CdaTrace.entry(TRACE_MASKT, CN, methodName,"Writing file to directory: " + parentDirectory.getAbsolutePath());
						client.lcd(parentDirectory);
						client.binary();
						Process file = client.get(fileToAcquire);
						
						boolean done = false;
						long update = 0;
						long currentValue = 0;
						
						long startTime = System.currentTimeMillis();
						
						long lastValue = -1;
						long lastUpdate = -1;
						long lastDiff = -1;
						
						long interval = MAX_TIME;
						CdaTrace.entry(TRACE_MASKD, CN, methodName,"Update Interval Set to: " + interval);
						
						// Update the user on the current progress until the process completes
						while(!done){

							currentValue = temp.length();
							if (lastValue > 0){
								// Determine how many bytes were transferred in the time since last update
								long bytesReadSinceUpdate = currentValue - lastValue;
						
								// Estimate the remaining time in milliseconds
								long LoopsLeft = ((fileSize - currentValue) / (100L + (bytesReadSinceUpdate / interval)));
								
								// Determine how many seconds left
								update = LoopsLeft / 1000L;
								
								long timeDiff = System.currentTimeMillis() - startTime;
								long total = (timeDiff + LoopsLeft) / 1000L;
								
								CdaTrace.entry(TRACE_MASKT, CN, methodName,"Current size: " + currentValue);
								CdaTrace.entry(TRACE_MASKT, CN, methodName,"Last size: " + lastValue);
								CdaTrace.entry(TRACE_MASKT, CN, methodName,"Seconds Left: " + update);
								CdaTrace.entry(TRACE_MASKT, CN, methodName,"Total seconds: " + total);
								
								// Decide whether or not to update the status
								if (isBusy){
									// Switch from busy to progress once enough time is left
									if (update > SIGNIFICANT_SECONDS){
										
										for (int j=0;j<listeners.size();j++){
											((CdaAcquireProgressListener)listeners.get(j)).endBusy();
											((CdaAcquireProgressListener)listeners.get(j)).startProgress(title, total);
										}
										
										lastDiff = total;
										
										isBusy = false;
										isProgress = true;
									}
								}
								else if (isProgress){
									
									if (Math.abs((lastDiff - total)) > SIGNIFICANT_SECONDS){
										lastDiff = total;
										for (int j=0;j<listeners.size();j++){
											((CdaAcquireProgressListener)listeners.get(j)).updateProgress(title, total);
										}
									}
								}
							}
							else {
								// Set the start to now if this is the 1st pass
								startTime = System.currentTimeMillis();
							}

							
							lastValue = currentValue;
							
							// See if the process is done
							try {
								result = file.exitValue();
								done = true;
								CdaTrace.entry(TRACE_MASKD, CN, methodName,"Return Code: " + result);
								// It is but it may not have sent an update yet
								if (isBusy){
									for (int j=0;j<listeners.size();j++){
										((CdaAcquireProgressListener)listeners.get(j)).endBusy();
									}
									isBusy = false;
								}
								
								if (isProgress){
									for (int j=0;j<listeners.size();j++){
										((CdaAcquireProgressListener)listeners.get(j)).endProgress();
									}
									isProgress = false;
								}
							} catch (IllegalThreadStateException its) {
								CdaTrace.entry(TRACE_MASKD, CN, methodName,"Process Not finished");
								// Process not finished yet
								try {
									Thread.sleep(interval);
								} catch (Exception exc2) {
									CdaTrace.error(TRACE_MASKD, CN, methodName,"Exception Caught sleeping at timed interval: ",exc2);
								}
							}
						}

						// See if the file completed successfully
						if (result != 0){
							
							// Clean up
							CdaTrace.entry(TRACE_MASKT, CN, methodName,"Temp File Delete Result: " + temp.delete());
							
							String input = "";
							String error = "";
							BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()));
							while(reader.ready()){
								input = input + reader.readLine() + "\n";
							}
							
							BufferedReader eReader = new BufferedReader(new InputStreamReader(file.getErrorStream()));
							while(eReader.ready()){
								error = error + eReader.readLine() + "\n";
							}
							
							CdaTrace.error(TRACE_MASKT, CN, methodName,"Input: " + input);
							CdaTrace.error(TRACE_MASKT, CN, methodName,"Error: " + error);

							long space = CdaAcquireRequestMgr.getFreeSpace();
							
							if (space < fileSize && space != -1){
								// No space
								CdaTrace.error(TRACE_MASKT, CN, methodName,"Not enough space: " + fileSize + " Needed / " + space + " Found");
								
								result = NO_SPACE;
							}
						}
						else {
							for (int j=0;j<listeners.size();j++){
								((CdaAcquireProgressListener)listeners.get(j)).startBusy("ECDAACQ116");
							}
							isBusy = true;
							
							// Make sure the checksum is right if this is not the release
							if (!imageType.equals(CdaSD.CDA_RELEASE_BUNDLE)){
								
								// Compare the checksums
								try {
									String actualCheckSum = ProcessRunner.getMD5Sum(temp.getAbsolutePath());
									String textSum = null;
									
									try {
										textSum = releaseBundle.findCheckSum(imageType, imageNumber);
										if (textSum.equals("")) throw new CdaException("Bundle contains empty string checksum");
										else if (textSum.equals("123567890")) throw new CdaException("Bundle contains 0123456789 checksum");
									}
									catch (Exception exc){
										CdaTrace.error(TRACE_MASKT, CN, methodName,"Exception finding check sum in bundle", exc);
										// Bypass the checksum for this image when the bundle does not specify one
										CdaTrace.error(TRACE_MASKT, CN, methodName,"Bypassing Checksum since it was not specified in bundle", exc);
										textSum = actualCheckSum;
									}
									
									if (actualCheckSum.equals(textSum)){
										// Move the file
										ProcessRunner mover = new ProcessRunner(MOVE_FILE + temp.getAbsolutePath() + " " + destination.getAbsolutePath());
										int error = mover.run();
										if (error != 0){
											result = INVALID_MOVE;
											CdaTrace.error(TRACE_MASKT, CN, methodName,"Unable to move file from temp location.");
											CdaTrace.error(TRACE_MASKT, CN, methodName,"Input: " + mover.getInput());
											CdaTrace.error(TRACE_MASKT, CN, methodName,"Error: " + mover.getError());
										}
										else CdaTrace.entry(TRACE_MASKT, CN, methodName,"File Transfer Complete");
									}
									else {
										CdaTrace.entry(TRACE_MASKT, CN, methodName,imageType + " file has invalid checksum");
										result = INVALID_CHECKSUM;
									}
								}
								catch (Exception exc){
									result = INVALID_CHECKSUM;
									CdaTrace.error(TRACE_MASKD, CN, methodName,"Unable to compare checksums: ", exc);
								}
							}
							else {
								// This is the release bundle
								// Make sure the certificate is valid and then move the file to its destination
								try {
									boolean cert = CdaAcquireRequestMgr.verifyCertificate(temp);
									if (cert){
										// Move the file
										ProcessRunner mover = new ProcessRunner(MOVE_FILE + temp.getAbsolutePath() + " " + destination.getAbsolutePath());
										int error = mover.run();
										if (error != 0){
											result = INVALID_MOVE;
											CdaTrace.error(TRACE_MASKT, CN, methodName,"Unable to move file from temp location.");
											CdaTrace.error(TRACE_MASKT, CN, methodName,"Input: " + mover.getInput());
											CdaTrace.error(TRACE_MASKT, CN, methodName,"Error: " + mover.getError());
										}
										else CdaTrace.entry(TRACE_MASKT, CN, methodName,"File Transfer Complete");
									}
									else {
										CdaTrace.entry(TRACE_MASKT, CN, methodName,imageType + " file has invalid certificate");
										result = INVALID_CERTIFICATE;
									}
								}
								catch (Exception exc){
									result = INVALID_CERTIFICATE;
									CdaTrace.error(TRACE_MASKD, CN, methodName,"Unable to verify certificate: ", exc);
								}
							}
						}

						closeStreams(file);
						
						// Update the file closed
						CdaHmcImageLibrary.getCdaImageLibrary().fileClosed(installVersion, imageType, imageNumber);
						
						for (int x=0;x<listeners.size();x++){
							((CdaAcquireProgressListener)listeners.get(x)).endBusy();
						}
						isBusy = false;
					}
				}
			}
		}
		
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName,"Exception caught trying to get file", exc);
			if (exc instanceof PanelDisplayException){
				// Re-throw after cleaning up
				if (temp != null && temp.exists()) CdaTrace.entry(TRACE_MASKT, CN, methodName,"Temp File Delete Result: " + temp.delete());
				if (isBusy){
					for (int j=0;j<listeners.size();j++){
						((CdaAcquireProgressListener)listeners.get(j)).endBusy();
					}
				}
				if (isProgress){
					for (int j=0;j<listeners.size();j++){
						((CdaAcquireProgressListener)listeners.get(j)).endProgress();
					}
				}
				CdaTrace.exit(TRACE_MASKD, CN, methodName,"Re-Throwing Panel Display Exception");
				throw (PanelDisplayException)exc;
			}
		}
		
		if (temp != null && temp.exists()) CdaTrace.entry(TRACE_MASKT, CN, methodName,"Temp File Delete Result: " + temp.delete());
		
		if (isBusy){
			for (int j=0;j<listeners.size();j++){
				((CdaAcquireProgressListener)listeners.get(j)).endBusy();
			}
			isBusy = false;
		}
		
		if (isProgress){
			for (int j=0;j<listeners.size();j++){
				((CdaAcquireProgressListener)listeners.get(j)).endProgress();
			}
			isProgress = false;
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}

	private static void closeStreams(Process process){
		try { process.getInputStream().close(); } catch (Exception exc) { }
		try { process.getErrorStream().close(); } catch (Exception exc) { }
		try { process.getOutputStream().close(); } catch (Exception exc) { }
	}

	/**
	 * Allow other classes to register for progress updates
	 * 
	 * @param listener The object to receive progress messages for
	 */
	public void registerForUpdates(CdaAcquireProgressListener listener){
		final String methodName = "registerForUpdates()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		
		if (!listeners.contains(listener)) listeners.add(listener);
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"");
	}
	/**
	 * Returns true if the connection to the remote server is open
	 * 
	 * @return True if the source is available
	 */
	public boolean isSourceAvailable(){
		final String methodName = "isSourceAvailable()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		
		boolean result = false;
		
		try{
			result = client.serverIsOpen();
		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName,"Exception checking server state.", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}
	/**
	 * Create the client and open the connection to the remote server
	 * 
	 * @return The result of opening the server, -1 if the connection could not be attempted
	 */
	public int prepareSource(){
		final String methodName = "prepareSource()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,remoteData.getUser() + "@" + remoteData.getAddress());
		
		// Assume failure
		int result = -1;

		try {
			client = new NcFtpClient(remoteData.getUser(), remoteData.getCred());
			result = client.openServer(remoteData.getAddress());
		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName,"Unable to connect to server.", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}
	/**
	 * Close the source
	 * 
	 * @return 0 If the close succeeds, -1 otherwise
	 */
	public int removeSource(){
		final String methodName = "removeSource()";
		CdaTrace.begin(TRACE_MASKT, CN, methodName,"");
		
		// Assume failure
		int result = -1;

		try {
			client.closeServer();
			result = 0;
		}
		catch (Exception exc){
			CdaTrace.error(TRACE_MASKT, CN, methodName,"Unable to close server.", exc);
		}
		
		CdaTrace.exit(TRACE_MASKT, CN, methodName,"Result: " + result);
		
		return result;
	}

}
