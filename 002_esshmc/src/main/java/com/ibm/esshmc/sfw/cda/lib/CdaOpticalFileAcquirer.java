/*
 * Copies a software image from the optical disc device into a file, verifies it, and provides
 * helpers that mount, unmount and probe the disc through shell commands. writeFile is the main
 * path: it takes the image name from the bundle, creates a temp file, runs dd into it, then checks
 * either an MD5 sum or a certificate before moving the file to its destination, reporting each
 * failure as a numeric result code. The disc size from findCDSize feeds the free-space check made
 * after a failed dd. The other methods run mount, umount, mount -l, df and a volume-ID script and
 * turn their output into a return code, a flag, a size or a string, falling back to -1, false or
 * null when the command fails.
 */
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
    /**
     * Class name passed as the source tag of every trace call.
     */
    public static final String CN = "CdaOpticalFileAcquirer";

    /**
     * Base of the trace masks below, each formed by appending one letter.
     */
    public static final String CALLER_ID = "ECDAOFA";

    /**
     * Mask T is used for begin, exit and most error traces; mask D for detailed steps such as
     * command text and return codes.
     */
    public static final String TRACE_MASKT = CALLER_ID + "T";

    public static final String TRACE_MASKF = CALLER_ID + "F";

    public static final String TRACE_MASKD = CALLER_ID + "D";

    /**
     * Mount point of the disc; the mount and unmount commands target it and isOpticalDriveMounted
     * searches the mount listing for it.
     */
    public static final String OPTICAL_DRIVE_LOCATION = "/media/cdrom";

    public static final String IMAGE_DIR = "images";

    /**
     * Matches names such as SEA.ilf.1.2.3.4: the fixed prefix followed by exactly four
     * dot-separated digit groups.
     */
    public static final String REGEX_RELEASE = "SEA\\.ilf(\\.\\d+){4}";

    /**
     * Same shape as REGEX_RELEASE with the aix.ptf prefix, e.g. aix.ptf.7.1.0.0.
     */
    public static final String REGEX_AIXPTF = "aix\\.ptf(\\.\\d+){4}";

    /**
     * Raw device read by dd in writeFile and located by name in the df output parsed by
     * findCDSize.
     */
    public static final String DEVICE_NAME = "/dev/hdc";

    /**
     * Runs dd through the mmhmccmd script under CdaSD.SCRIPT_PATH; writeFile appends the if, bs,
     * count, conv and of operands.
     */
    public static final String DD_COMMAND = CdaSD.SCRIPT_PATH
            + "mmhmccmd dd";

    /**
     * Matches any name ending in .iso, e.g. release.iso.
     */
    public static final String REGEX_ISOFILE = ".*\\.iso";

    /**
     * The mount options give ownership of the mounted files to user and group ccfw.
     */
    public static final String MOUNT_COMMAND = CdaSD.SCRIPT_PATH
            + "mmhmccmd mount -o uid=ccfw -o gid=ccfw " + OPTICAL_DRIVE_LOCATION;

    public static final String UNMOUNT_COMMAND = CdaSD.SCRIPT_PATH
            + "mmhmccmd umount " + OPTICAL_DRIVE_LOCATION;

    /**
     * Lists current mounts; isOpticalDriveMounted searches this output for OPTICAL_DRIVE_LOCATION.
     */
    public static final String ISMOUNTED_COMMAND = "mount -l";

    /**
     * With -B1 df reports sizes in one-byte blocks, so the second column of the device line is the
     * disc size in bytes.
     */
    public static final String CDSIZE_COMMAND = "df -B1 /dev/hdc";

    /**
     * Script whose trimmed standard output is taken as the disc volume ID.
     */
    public static final String CDVOLUMEID_COMMAND = CdaSD.SCRIPT_PATH
            + "rsFindCDVolumeID";

    private File opticalRootDir;

    /**
     * Listeners added by registerForUpdates; the list holds each listener at most once.
     */
    private ArrayList listeners;

    public CdaOpticalFileAcquirer() {
        String methodName = "CdaOpticalFileAcquirer()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        this.opticalRootDir = new File(OPTICAL_DRIVE_LOCATION);
        this.listeners = new ArrayList();
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * Writes the complete release image to the specified File.
     * 
     * @param destination The File to write the file to.
     * @param bundle ReleaseBundle object.
     * @param type String <code>CdaSD.X</code> value.
     * @param imageNumber Image Number identifier
     * @return int Result code, <code>0</code> on success.
     * @throws PanelDisplayException 
     * @see CdaSD
     */
    public int writeFile(File destination, CdaReleaseBundle bundle, String type, int imageNumber) throws PanelDisplayException {
        String methodName = "writeFile()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "Destination: "
                + destination + " Type: " + type + " imageNumber: "
                + imageNumber);
        // Stays -1 if an exception interrupts the method before dd finishes; otherwise ends as 0,
        // dd's own nonzero exit code, or one of the codes 256 to 260 set below.
        int result = -1;
        File tempFile = null;
        try {
            String bundleFileName = null;
            String bundleVRMF = null;

            String command = null;

            long cdSize = -1;

            // A whole release bundle uses the bundle's own file name and VRMF; any other type
            // looks up the image file name and install version by type and image number.
            if (type.equals(CdaSD.CDA_RELEASE_BUNDLE)) {
                bundleFileName = bundle.getFilename();
                bundleVRMF = bundle.getVRMF();
            } else {
                bundleFileName = bundle.findImageFilename(type, imageNumber);
                bundleVRMF = bundle.findInstallVersion(type);
            }

            // Any earlier destination file is removed first, so a later failure does not leave an
            // older copy there; the delete result is only traced.
            if (destination.exists()) {
                CdaTrace.entry(TRACE_MASKD, CN, methodName, "Deleting file: "
                        + destination.getAbsolutePath() + " Result: "
                        + destination.delete());
            }

            // The temp file sits in CdaSD.TEMP_DIRECTORY under the image name, and any leftover
            // from an earlier run is deleted before reuse.
            tempFile = new File(CdaSD.TEMP_DIRECTORY + "/" + bundleFileName);

            if (tempFile.exists()) {
                CdaTrace.entry(TRACE_MASKD, CN, methodName,
                        "Deleting file: " + tempFile.getAbsolutePath()
                                + " Result: " + tempFile.delete());
            }

            // touch creates the empty temp file with a fixed timestamp; a nonzero exit means the
            // temp location cannot be written, and the method returns 259 at once without running
            // dd.
            ProcessRunner pr = new ProcessRunner("touch -t 197001010000"
                    + " " + tempFile.getAbsolutePath()
                );
            if(pr.run()!=0){
                CdaTrace.error(TRACE_MASKD, CN, methodName,
                        "Touch error: " + pr.getError());
                CdaTrace.error(TRACE_MASKD, CN, methodName,
                        "Touch output: " + pr.getInput());
                result = 259; // temp file error
                CdaTrace.exit(TRACE_MASKT, CN, methodName,
                        "Could not write to temp file:  "
                                + tempFile.getAbsolutePath());
                return result;
            }
            
            String blockSize = null;
            String blockCount = null;

            // Release bundle: dd copies the whole device in 2048-byte blocks; notrunc stops dd
            // from truncating the output file and noerror makes it continue past read errors.
            if (type.equals(CdaSD.CDA_RELEASE_BUNDLE)) {
                command = DD_COMMAND + " if=" + DEVICE_NAME
                        + " bs=2048 conv=\"notrunc,noerror\" of="
                        + tempFile.getAbsolutePath();

            } else {
                // Other types copy only bs times count bytes from the start of the device, both
                // taken from the bundle; e.g. bs=2048 and count=1000 read 2,048,000 bytes.
                blockSize = bundle.findImageBlockSize(type, imageNumber);
                blockCount = bundle.findImageBlockCount(type, imageNumber);
                command = DD_COMMAND + " if=" + DEVICE_NAME
                        + " bs=" + blockSize + " count=" + blockCount
                        + " conv=\"notrunc,noerror\" of="
                        + tempFile.getAbsolutePath();
            }

            // The disc size is read before dd runs, to be compared with free space if dd fails; -1
            // means unknown.
            cdSize = findCDSize();

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Running command: "
                    + command);

            // waitFor blocks until dd exits, and its exit code becomes the result.
            Process process = Runtime.getRuntime().exec(command);
            result = process.waitFor();

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Return Code: "
                    + result);

            // dd failed: the partial temp file is deleted and dd's exit code stays as the result
            // unless lack of space explains the failure.
            if (result != 0) {

                CdaTrace.entry(TRACE_MASKT, CN, methodName,
                        "Temp File Delete Result: " + tempFile.delete());

                String input = "";
                String error = "";
                BufferedReader stdInput = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                // ready() reads only output already buffered, so these loops collect what dd
                // printed without blocking on the stream.
                while (stdInput.ready()) {

                    input = input + stdInput.readLine() + "\n";

                }

                BufferedReader stdError = new BufferedReader(
                        new InputStreamReader(process.getErrorStream()));

                while (stdError.ready()) {

                    error = error + stdError.readLine() + "\n";

                }

                CdaTrace.error(TRACE_MASKT, CN, methodName, "Input: " + input);
                CdaTrace.error(TRACE_MASKT, CN, methodName, "Error: " + error);

                // A free space of -1 means unknown, so the check is skipped; e.g. cdSize 700000000
                // with freeSpace 500000000 turns the result into 258.
                long freeSpace = CdaAcquireRequestMgr.getFreeSpace();

                if (freeSpace < cdSize && freeSpace != -1) {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Not enough space: " + cdSize + " Needed / "
                                    + freeSpace + " Found");
                    result = 258; // not enough space
                }
            } else {

                // Images other than release bundles are checked against the MD5 sum listed in the
                // bundle.
                if (!type.equals(CdaSD.CDA_RELEASE_BUNDLE)) {

                    try {

                        String calcultedCheckSum = ProcessRunner
                                .getMD5Sum(tempFile.getAbsolutePath());

                        String givenCheckSum = null;

                        try {
                            givenCheckSum = bundle.findCheckSum(type,
                                    imageNumber);

                            // An empty checksum or that one fixed literal is handled like a
                            // missing checksum, through the catch just below.
                            if (givenCheckSum.equals("")) {
                                throw new CdaException(
                                        "Bundle contains empty string checksum");
                            } else if (givenCheckSum.equals("123567890")) {
                                throw new CdaException(
                                        "Bundle contains 0123456789 checksum");
                            }

                        } catch (Exception e) {
                            CdaTrace.error(TRACE_MASKT, CN, methodName,
                                    "Exception finding check sum in bundle", e);
                            CdaTrace
                                    .error(
                                            TRACE_MASKT,
                                            CN,
                                            methodName,
                                            "Bypassing Checksum since it was not specified in bundle",
                                            e);
                            // When the bundle gives no usable checksum the calculated sum is
                            // copied over it, so the comparison below passes and the file is
                            // accepted unverified.
                            givenCheckSum = calcultedCheckSum;
                        }

                        /* do the checksums match? */
                        if (calcultedCheckSum.equals(givenCheckSum)) {

                            // mv moves the verified temp file to the destination; a nonzero exit
                            // becomes 257 and the temp file is left for the cleanup at the end of
                            // the method.
                            ProcessRunner pf = new ProcessRunner(
                                    "mv" + " " + tempFile.getAbsolutePath()
                                            + " " + destination.getAbsolutePath());

                            result = pf.run();

                            if (result != 0) {
                                result = 257; // move from temp location failed
                                CdaTrace.error(TRACE_MASKT, CN, methodName,
                                        "Unable to move file from temp location.");
                                CdaTrace.error(TRACE_MASKT, CN, methodName,
                                        "Input: " + pf.getInput());
                                CdaTrace.error(TRACE_MASKT, CN, methodName,
                                        "Error: " + pf.getError());

                            } else {
                                CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                        "File Transfer Complete");
                            }
                        } else {
                            
                            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                    type + " file has invalid checksum");
                            result = 256; // checksum error
                        }

                    } catch (Exception e) {
                        // Any exception while summing, looking up or moving is reported as
                        // checksum error 256, including one thrown by the mv step.
                        result = 256; // checksum error
                        CdaTrace.error(TRACE_MASKD, CN, methodName,
                                "Unable to compare checksums: ", e);

                    }

                } else { // release bundles are verified by certificate

                    try {

                        // Release bundles skip the MD5 check; the temp file is accepted only if
                        // CdaAcquireRequestMgr.verifyCertificate returns true, then moved the same
                        // way, with 257 for a failed move.
                        boolean isVerified = CdaAcquireRequestMgr.verifyCertificate(tempFile);
                        if(isVerified){
                        
                            ProcessRunner pf = new ProcessRunner(
                                "mv" + " " + tempFile.getAbsolutePath()
                                + " " + destination.getAbsolutePath());

                            result = pf.run();

                            if (result != 0) {
                            result = 257; // move from temp location failed
                            CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "Unable to move file from temp location.");
                            CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "Input: " + pf.getInput());
                            CdaTrace.error(TRACE_MASKT, CN, methodName,
                                "Error: " + pf.getError());
                            
                            } else {
                            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                "File Transfer Complete");
                            }
                        
                        }else{
                            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                                    type+" file has invalid certificate");
                            // A false verification result gives 260, the same code used when
                            // verification or the move throws.
                            result = 260; // invalid certificate
                        }

                    } catch (Exception e) {

                        result = 260; // invalid certificate
                        CdaTrace.error(TRACE_MASKD, CN, methodName,
                                "Unable to verify certificate: ", e);

                    }
                }

            }
            // Closes the three streams of the dd process on every path that reaches here without
            // throwing, success or failure.
            process.getInputStream().close();
            process.getOutputStream().close();
            process.getErrorStream().close();
            // Tells the shared image library that this image is closed, keyed by VRMF, type and
            // image number; skipped when an exception jumps to the catch.
            CdaHmcImageLibrary.getCdaImageLibrary().fileClosed(bundleVRMF,
                    type, imageNumber);

        } catch (Exception e) {
            // Other exceptions are traced and swallowed, so the method returns whatever result
            // held at that point, often -1.
            CdaTrace.error(TRACE_MASKT, CN, methodName,
                    "Exception caught trying to get file", e);

            // PanelDisplayException is the only exception passed on; the temp file is removed
            // first because the throw skips the cleanup below.
            if (e instanceof PanelDisplayException) {
                if(tempFile!=null){
                if (tempFile.exists()) {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName,
                            "Temp File Delete Result: " + tempFile.delete());
                }
                }
                CdaTrace.exit(TRACE_MASKD, CN, methodName,
                        "Re-Throwing Panel Display Exception");
                
                throw (PanelDisplayException) e;
            }

        }

        // After a successful move the temp file no longer exists; on every other path that reaches
        // this point a leftover temp file is deleted.
        if(tempFile!=null){
            
        if (tempFile.exists()) {
            CdaTrace.entry(TRACE_MASKT, CN, methodName,
                    "Temp File Delete Result: " + tempFile.delete());
        }
        
        }

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

    /**
     * Registers a listener for progress updates from this FileAcquirer.
     * A listener already registered is not added again.
     * @param listener a class that wishes to be notified
     * when the acquire progress is made.
     */
    public void registerForUpdates(CdaAcquireProgressListener listener) {
        String methodName = "registerForUpdates()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // contains compares with equals, so a listener equal to one already registered is not
        // added.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

    /**
     * Returns true if the source for file acquisition is available 
     * as an optical drive.
     */
    public boolean isSourceAvailable() {
        String methodName = "isSourceAvailable()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // Available means only that the mount point appears in the mount listing; the disc
        // contents are not read.
        boolean result = isOpticalDriveMounted();
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

    /** 
     * Performs the mount command on the source (mount the cd).
     * Returns the mount results. If the return is <code>0</code> then the mount
     * was successful.
     */
    public int prepareSource() {
        String methodName = "prepareSource()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // Returns the mount exit code, or -1 if the command could not be run.
        int result = mountOpticalDrive(MOUNT_COMMAND);
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

    /** 
     * Performs the umount command on the source (unmount the cd).
     * Returns the unmount results. If the return is <code>0</code> then the 
     * unmount was successful.
     */
    public int removeSource() {
        String methodName = "removeSource()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // Uses the same runner as prepareSource, with the umount command.
        int result = mountOpticalDrive(UNMOUNT_COMMAND);
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

    /**
     * Executes the command <code>mount -l</code> to verify that
     * the optical drive has been mounted.
     * @return boolean True if the drive is mounted, otherwise False.
     */
    private boolean isOpticalDriveMounted() {
        String methodName = "isOpticalDriveMounted()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        boolean result = false;
        try {
            
            ProcessRunner pr = new ProcessRunner(ISMOUNTED_COMMAND);
            
            // This is a substring match: any mount line containing the mount point text counts,
            // e.g. "/dev/hdc on /media/cdrom type iso9660"; if mount -l fails the result stays
            // false and its error text is traced.
            if(pr.run()==0){
            if(pr.getInput().indexOf(OPTICAL_DRIVE_LOCATION)>-1){
                result = true;
            }
            }else{
                CdaTrace.error(TRACE_MASKT, CN, methodName,pr.getError());
            }
            
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: ",
                    e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

    // Size in bytes of the disc in the drive, or -1 if it cannot be determined
    public long findCDSize() {
        String methodName = "findCDSize()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // -1 is returned when df fails, no line names the device, or parsing throws before any
        // size is found.
        long result = -1;
        try {
            ProcessRunner pr = new ProcessRunner(CDSIZE_COMMAND);
            
            if(pr.run()==0){
            // The output is split into lines and each line that mentions DEVICE_NAME is parsed; if
            // several lines match, the last one wins.
            String[] lines = pr.getInput().split("[\\n]");
            
            String aLine = null;
            for(int a=0; a < lines.length; a++){
                
                aLine = lines[a];
                
                if(aLine.indexOf(DEVICE_NAME)>-1){
                    
                    CdaTrace.entry(TRACE_MASKD, CN, methodName, "CD Size found at line ["+a+"]: "+aLine);
                    
                    // Splits on runs of whitespace, e.g. "/dev/hdc 681574400 681574400 0 100%
                    // /media/cdrom" gives values[1] = 681574400, the size in bytes.
                    String[] values = aLine.split("[\\s]++");
                    
                    // A non-numeric second field throws NumberFormatException, caught below, and
                    // the result keeps whatever an earlier matching line set, else -1.
                    long value = Long.parseLong(values[1]);
                    
                    result = value;
                }
                
            }
                                                    
            }else{
                CdaTrace.error(TRACE_MASKT, CN, methodName,pr.getError());
            }
            
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: ",
                    e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

    // Volume id of the disc in the drive, or null if it cannot be determined
    public String findCDVolumeID(){
        String methodName = "findCDVolumeID";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        String result = null;
        try {
            // The script's exit code decides success; its standard output, trimmed of surrounding
            // whitespace, is the volume ID.
            ProcessRunner pr = new ProcessRunner(CDVOLUMEID_COMMAND);
            
            if(pr.run()==0){
                
                result = pr.getInput().trim();
                
            }else{
                CdaTrace.error(TRACE_MASKT,CN,methodName,"Unable to find volume id, returning null");
                CdaTrace.smallBanner(TRACE_MASKT,CN,methodName,pr.getError());
            }            
            
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: ",
                    e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }
    
    /**
     * Runs the given mount or unmount command.
     * @return the command's return code, or -1 if it could not be run
     */
    private int mountOpticalDrive(String command) {
        String methodName = "mountOpticalDrive()";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "Command: " + command);
        int result = -1;
        try {
            // Used for both mount and umount; nonzero exit codes are returned as they are, and -1
            // only when running the command throws.
            ProcessRunner pr = new ProcessRunner(command);
            result = pr.run();
            if(result != 0){
                CdaTrace.error(TRACE_MASKT, CN, methodName, pr.getError());                
            }
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: ",
                    e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + result);
        return result;
    }

}
