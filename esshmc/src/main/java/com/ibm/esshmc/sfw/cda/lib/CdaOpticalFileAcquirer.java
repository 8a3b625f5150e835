package com.ibm.esshmc.sfw.cda.lib;

import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.req.CdaAcquireRequestMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CdaOpticalFileAcquirer {
	public static final String CN = "CdaOpticalFileAcquirer";
	public static final String CALLER_ID = "ECDAOFA";
	public static final String TRACE_MASKT = CALLER_ID+"T";
	public static final String TRACE_MASKF = CALLER_ID+"F";
	public static final String TRACE_MASKD = CALLER_ID+"D";
	
	public static final String OPTICAL_DRIVE_LOCATION = "/media/cdrom";
	public static final String IMAGE_DIR = "images";
	public static final String REGEX_RELEASE = "SEA\\.ilf(\\.\\d+){4}";
	public static final String REGEX_AIXPTF  = "aix\\.ptf(\\.\\d+){4}";
	public static final String DEVICE_NAME = "/dev/cdrom";
	public static final String DD_COMMAND = CdaSD.SCRIPT_PATH+"mmhmccmd "+"dd";
	public static final String REGEX_ISOFILE =".*\\.iso";

	public static final String MOUNT_COMMAND = CdaSD.SCRIPT_PATH+"mmhmccmd mount -o uid=ccfw -o gid=ccfw "+OPTICAL_DRIVE_LOCATION;
	public static final String UNMOUNT_COMMAND = CdaSD.SCRIPT_PATH+"mmhmccmd umount "+ OPTICAL_DRIVE_LOCATION;
	public static final String ISMOUNTED_COMMAND = "mount -l";
	public static final String CDSIZE_COMMAND = "df -B1 "+OPTICAL_DRIVE_LOCATION;
	public static final String CDVOLUMEID_COMMAND = CdaSD.SCRIPT_PATH+"rsFindCDVolumeID";
	public static final String COPY_COMMAND = "cp";
	public static final String DISABLE_DMA_COMMAND = CdaSD.SCRIPT_PATH + "mmhmccmd " + " /sbin/hdparm -d0 "+ DEVICE_NAME;

	
	private File opticalRootDir;
	private ArrayList listeners;
	
	/**
	 * Constructor Method
	 */
	public CdaOpticalFileAcquirer(){
		final String MN = "CdaOpticalFileAcquirer()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		opticalRootDir = new File(OPTICAL_DRIVE_LOCATION);
		listeners = new ArrayList();
		CdaTrace.exit(TRACE_MASKT,CN,MN,"");
	}
	
	/**
	 * Execute the Acquire Command
	 * @param destination File the acquired image is moved to
	 * @param bundle Release bundle describing the image
	 * @param fileType Type of the file to acquire
	 * @param fileNum Image number
	 * @return Result code, 0 on success
	 * @throws PanelDisplayException
	 */
	public int writeFile(File destination,CdaReleaseBundle bundle,String fileType,int fileNum ) throws PanelDisplayException {
		final String MN = "writeFile()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"Destination: "+destination+" Type: " + fileType + " imageNumber: " + fileNum );

		int result = -1;
		File temp = null;
		try {
			String filename;
			String releaseVersion;
			if ( fileType.equals(CdaSD.CDA_RELEASE_BUNDLE) ){
				filename = bundle.getFilename();
				releaseVersion = bundle.getVRMF();
			} else {
				filename = bundle.findImageFilename(fileType, fileNum);
				releaseVersion = bundle.findInstallVersion(fileType);
			}
			
			//-- Delete the file if it exists.
			if (destination.exists()){
				CdaTrace.entry(TRACE_MASKD,CN,MN,"Deleting file: "+destination.getAbsolutePath()+" Result: "+destination.delete());
			}
			
			//-- First touch the temp file to ensure space is available
			temp = new File(new StringBuffer().append(CdaSD.TEMP_DIRECTORY).append("/").append(filename).toString());
			if (temp.exists()){
				CdaTrace.entry(TRACE_MASKD,CN,MN,"Deleting file: "+temp.getAbsolutePath()+" Result: "+temp.delete());
			}
			
			ProcessRunner runner = new ProcessRunner("touch -t 197001010000 "+temp.getAbsolutePath());
			if (runner.run() != 0){
				CdaTrace.error(TRACE_MASKD,CN,MN,"Touch error: "+runner.getError());
				CdaTrace.error(TRACE_MASKD,CN,MN,"Touch output: "+runner.getInput());
				result = 259;
				CdaTrace.exit(TRACE_MASKT,CN,MN,"Could not write to temp file:  "+temp.getAbsolutePath());
				return result;
			}
			
			//-- Now find out if we are mounted or not mounted and handle accordingly
			Process ddProc;
			File f;
			String command;
			String bs;
			String count;
			
			//getting information or from PTF.ISO or release.ISO mounted on CD
			if (fileType.equals(CdaSD.CDA_RELEASE_BUNDLE)){
				f = new File("/media/cdrom/BUNDLE.ilf.iso");
			} else {
				f = new File(new StringBuffer().append("/media/cdrom/").append(bundle.findImageFilename(fileType, fileNum)).toString());
			}
			
			long size;
			if (f.exists()){
				command = new StringBuffer().append(COPY_COMMAND).append(" ").append(f.getAbsolutePath()).append(" ").append(temp.getAbsolutePath()).toString();
				size = f.length();
			} else {
				if (fileType.equals(CdaSD.CDA_RELEASE_BUNDLE)){
					command = new StringBuffer().append(DD_COMMAND).append(" if=").append(DEVICE_NAME).append(" bs=2048 conv=\"notrunc,noerror\" of=").append(temp.getAbsolutePath()).toString();
				} else {
					bs = bundle.findImageBlockSize(fileType, fileNum);
					count = bundle.findImageBlockCount(fileType, fileNum);
					command = new StringBuffer().append(DD_COMMAND).append(" if=").append(DEVICE_NAME).append(" bs=").append(bs).append(" count=").append(count).append(" conv=\"notrunc,noerror\" of=").append(temp.getAbsolutePath()).toString();
				}
				size = findCDSize();
			}

			CdaTrace.entry(TRACE_MASKD,CN,MN,"Running command: "+command);

			ddProc = Runtime.getRuntime().exec(command);
			result = ddProc.waitFor();
			CdaTrace.entry(TRACE_MASKD,CN,MN,"Return Code: "+result);
			if (result != 0){
				CdaTrace.entry(TRACE_MASKT,CN,MN,"Temp File Delete Result: "+temp.delete());
				
				String input="";
				BufferedReader inReader = new BufferedReader(new InputStreamReader(ddProc.getInputStream()));
				while(inReader.ready()){
					input += inReader.readLine() + "\n";
				}
				
				String error="";
				BufferedReader errorReader = new BufferedReader(new InputStreamReader(ddProc.getErrorStream()));
				while(errorReader.ready()){
					error += errorReader.readLine() + "\n";
				}
				CdaTrace.error(TRACE_MASKT,CN,MN,"Input: "+input);
				CdaTrace.error(TRACE_MASKT,CN,MN,"Error: "+error);
				
				//- Determine if it was a space issue or not.
				long space = CdaAcquireRequestMgr.getFreeSpace();
				if (space < size && space != -1L){
					CdaTrace.error(TRACE_MASKT,CN,MN,"Not enough space: "+size+" Needed / "+space +" Found");
					result = 258;
				}
			} else if ( fileType.equals(CdaSD.CDA_RELEASE_BUNDLE) ){
				try {
					//-- See if this is a valid release
					if ( CdaAcquireRequestMgr.verifyCertificate(temp) ){
						ProcessRunner runner2Mv = new ProcessRunner("mv "+temp.getAbsolutePath()+" "+destination.getAbsolutePath());
						if (runner2Mv.run() == 0){
							CdaTrace.entry(TRACE_MASKT,CN,MN,"File Transfer Complete");
						} else {
							result = 257;
							CdaTrace.error(TRACE_MASKT,CN,MN,"Unable to move file from temp location.");
							CdaTrace.error(TRACE_MASKT,CN,MN,"Input: "+runner2Mv.getInput());
							CdaTrace.error(TRACE_MASKT,CN,MN,"Error: "+runner2Mv.getError());
						}
					} else {
						CdaTrace.entry(TRACE_MASKT,CN,MN,fileType+" file has invalid certificate");
						result = 260;
					}
					
				} catch (Exception err ){
					result = 260;
					CdaTrace.error(TRACE_MASKD,CN,MN,"Unable to verify certificate: ",err);
				}
			} else {
				try{
					//-- See if this is a valid PTF
					String checksum = ProcessRunner.getMD5Sum(temp.getAbsolutePath());
					String expectedChecksum = null;
					try{
						expectedChecksum = bundle.findCheckSum(fileType, fileNum);
						if (expectedChecksum.equals(""))
							throw new CdaException("Bundle contains empty string checksum");
						if (expectedChecksum.equals("123567890"))
							throw new CdaException("Bundle contains 0123456789 checksum");
					}catch (Exception e){
						CdaTrace.error(TRACE_MASKT,CN,MN,"Exception finding check sum in bundle",e);
						CdaTrace.error(TRACE_MASKT,CN,MN,"Bypassing Checksum since it was not specified in bundle",e);
						expectedChecksum = checksum;
					}

					if ( checksum.equals(expectedChecksum) ){
						ProcessRunner runner2Mv = new ProcessRunner("mv "+temp.getAbsolutePath()+" "+destination.getAbsolutePath());
						if (runner2Mv.run() == 0){
							CdaTrace.entry(TRACE_MASKT,CN,MN,"File Transfer Complete");
						} else {
							result = 257;
							CdaTrace.error(TRACE_MASKT,CN,MN,"Unable to move file from temp location.");
							CdaTrace.error(TRACE_MASKT,CN,MN,"Input: "+runner2Mv.getInput());
							CdaTrace.error(TRACE_MASKT,CN,MN,"Error: "+runner2Mv.getError());
						}
					} else {
						CdaTrace.entry(TRACE_MASKT,CN,MN,fileType+" file has invalid checksum");
						result = 256;
					}
				}catch(Exception exc){
					result = 256;
					CdaTrace.error(TRACE_MASKD,CN,MN,"Unable to compare checksums: ",exc);
				}
			}
			
			ddProc.getInputStream().close();
			ddProc.getOutputStream().close();
			ddProc.getErrorStream().close();
			//-- Notify other classes that we have received a file
			CdaHmcImageLibrary.getCdaImageLibrary().fileClosed(releaseVersion, fileType, fileNum);

		} catch ( Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,MN,"Exception caught trying to get file",e);
			
			//-- If there was a PanelDisplayException, then re-throw it.
			if ( e instanceof PanelDisplayException ){
				
				//-- If we have a temp file hanging around, delete it
				if (temp != null && temp.exists()){
					CdaTrace.entry(TRACE_MASKT,CN,MN,"Temp File Delete Result: "+temp.delete());
				}
				
				CdaTrace.exit(TRACE_MASKD,CN,MN,"Re-Throwing Panel Display Exception");
				throw (PanelDisplayException) e;
			}
		}
		
		//-- If we have a temp file hanging around, delete it
		if (temp != null && temp.exists()){
			CdaTrace.entry(TRACE_MASKT,CN,MN,"Temp File Delete Result: "+temp.delete());
		}

		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+result);
		return result;
	}
	
	/**
	 * Subscribe to(listen for) changes to the progress of the copy
	 * @param listener Class that implements the CdaAcquireProgressListener interface
	 */
	public void registerForUpdates(CdaAcquireProgressListener listener){
		final String MN = "registerForUpdates()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
		CdaTrace.exit(TRACE_MASKT,CN,MN,"");
	}

	/**
	 * Determines if the source device is available
	 * @return Source available or not
	 */
	public boolean isSourceAvailable(){
		final String MN = "isSourceAvailable()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		boolean isAvailable = isOpticalDriveMounted();
		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+isAvailable);
		return isAvailable;
	}
	
	public int prepareSource(){
		final String MN = "prepareSource()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		
		int result = mountOpticalDrive(MOUNT_COMMAND);

		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+result);
		return result;
	}
	
	public int removeSource(){
		final String MN = "removeSource()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		
		int result = mountOpticalDrive(UNMOUNT_COMMAND);

		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+result);
		return result;
	}
	
	//----------------------------------------------------------------
	// M E T H O D___ S E C T I O N
	//----------------------------------------------------------------
	/**
	 * Determines if the optical drive is mounted or not
	 * @return Mounted or not
	 */
	private boolean isOpticalDriveMounted(){
		final String MN = "isOpticalDriveMounted()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		
		boolean isMounted = false;
		
		try{
			ProcessRunner mountProc = new ProcessRunner(ISMOUNTED_COMMAND);
			int result = mountProc.run();
			if (result == 0){
				if (mountProc.getInput().indexOf(OPTICAL_DRIVE_LOCATION) > -1){
					isMounted = true;
				}
			} else {
				CdaTrace.error(TRACE_MASKT,CN,MN,mountProc.getError());
			}
		}catch (Exception e){
			CdaTrace.error(TRACE_MASKT,CN,MN,"Exception caught: ",e);
		}

		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+isMounted);
		return isMounted;
	}
	
	/**
	 * Finds the size of the CD if it is mounted
	 * @return Size in bytes, or -1 if it could not be determined
	 */
	public long findCDSize(){
		final String MN = "findCDSize()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		
		long size = -1;
		try{
			ProcessRunner cdSizeProc = new ProcessRunner(CDSIZE_COMMAND);
			int result = cdSizeProc.run();
			if (result == 0){
				String[] lines= cdSizeProc.getInput().split("[\\n]");
				for (int i=0;i<lines.length;i++){
					String line = lines[i];
					if (line.indexOf(OPTICAL_DRIVE_LOCATION) > -1) {
						CdaTrace.entry(TRACE_MASKD,CN,MN,"CD Size found at line ["+i+"]: "+line);
						size = Long.parseLong(line.split("[\\s]++")[1]);
					}
				}
			} else {
				CdaTrace.error(TRACE_MASKT,CN,MN,cdSizeProc.getError());
			}
		}catch (Exception e){
			CdaTrace.error(TRACE_MASKT,CN,MN,"Exception caught: ",e);
		}
		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+size);
		return size;
	}
	

	/**
	 * Finds the volume id of the CD if it is mounted
	 * @return Volume id, or null if it could not be determined
	 */
	public String findCDVolumeID(){
		final String MN = "findCDVolumeID";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"");
		
		String volumeID = null;
		try {
			ProcessRunner runner = new ProcessRunner(CDVOLUMEID_COMMAND);
			if (runner.run() == 0){
				volumeID = runner.getInput().trim();
			} else {
				CdaTrace.error(TRACE_MASKT,CN,MN,"Unable to find volume id, returning null");
				CdaTrace.smallBanner(TRACE_MASKT,CN,MN,runner.getError());
			}
		}catch (Exception e){
			CdaTrace.error(TRACE_MASKT,CN,MN,"Exception caught: ",e);
		}
		
		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+volumeID);
		return volumeID;
	}
	
	/**
	 * Mount or un-mount the optical drive
	 * @param mountCommand Mount or unmount command to run
	 * @return Return code of the command, or -1 on exception
	 */
	private int mountOpticalDrive(String mountCommand){
		final String MN = "mountOpticalDrive()";
		CdaTrace.begin(TRACE_MASKT,CN,MN,"Command: "+mountCommand);
		
		int result = -1;
		try{
			ProcessRunner mountProc = new ProcessRunner(mountCommand);
			result = mountProc.run();
			
			if (result != 0){
				CdaTrace.error(TRACE_MASKT,CN,MN,mountProc.getError());
			}
		}catch (Exception e){
			CdaTrace.error(TRACE_MASKT,CN,MN,"Exception caught: ",e);
		}
		CdaTrace.exit(TRACE_MASKT,CN,MN,"Result: "+result);
		return result;
	}
}
