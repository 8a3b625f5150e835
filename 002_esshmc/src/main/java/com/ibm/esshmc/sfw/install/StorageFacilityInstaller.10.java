package com.ibm.esshmc.sfw.install;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * StorageFacilityInstaller class implements the processing involved 
 * in the install/upgrade of StorageFacility hosted components.
 */
public class StorageFacilityInstaller {
	
	/**<p>Method to get the standard output of a shell command with an
	 * optional filter denoted by a regular expression pattern.
	 * @param process the Process instance of the command
	 * @param patternString a regular expression pattern specifying
	 * which of the captured lines are included in the result array, 
	 * or null if the complete captured output is wanted.
	 * @return an array of the captured output lines
	 */
	protected String[] getCommandOutput(final Process process, final String patternString)
	throws IOException, InterruptedException {
		traceEntry("-> " + this.getCurrentMethodName() + " with Process");
		// Close the process' stdinput stream.  Equivalent to hitting CNTL-D
		process.getOutputStream().close() ;
		// Open stdoutput stream so we can read the stuff that is coming at us.
		// We needs to do this first before we even think about waitFor().  
		final BufferedReader reader4stdOutput = new BufferedReader(new InputStreamReader(process.getInputStream())) ;
		final Pattern pattern = (patternString == null) ? null: Pattern.compile(patternString);
		final Vector outputLines = new Vector();
		// The reader thread drains stdout while waitFor() blocks; without it a command with more
		// output than the pipe buffer would block on write and waitFor() would never return.
		final Thread outputReader = new Thread(new Runnable () {
			public void run() {
				try {
					String outputLine = null;
					// The lock is held for the whole read so the final size and toArray() below
					// see every line only after this thread is done; join() already orders this,
					// the lock keeps the two sides consistent.
					synchronized(outputLines) {
						while ((outputLine = reader4stdOutput.readLine()) != null) {
							traceDebug("  " + outputLine);
							// lookingAt() anchors the pattern at the start of the line but allows
							// trailing text, so "abc" keeps the line "abcdef"; a null pattern
							// keeps every line.
							if ((pattern == null) || pattern.matcher(outputLine).lookingAt()) {
								outputLines.add(outputLine);
							}
						}
					}
				} catch (IOException exception) {
					// A read failure ends capture early; the lines captured so far are still
					// returned and the exit code is still reported.
					traceDebug("Exception: " + getStackBacktrace(exception));
				}
			}
		});
		outputReader.start() ;
		// Wait for the process to complete.
		process.waitFor() ;
		// wait on the completion of the 'outputReader' thread so we don't proceed until it finishes
		outputReader.join();
		reader4stdOutput.close() ;
		// A nonzero exit value is only traced; callers get the captured lines either way and
		// cannot tell failure from the returned array.
		final int exitValue = process.exitValue();
		synchronized(outputLines) {
			traceDebug("Process ended with " + exitValue);
			if (exitValue == 0) {
				traceDebug("  " + outputLines.size() + " line(s) captured");
			} else {
				traceForce("Process failed: " + exitValue);
			}
		}
		// An empty array, never null, is returned when nothing was captured or matched.
		return (String[])(outputLines.toArray(new String[0]));
	}
	
	/**<p>Sleep the given seconds.
	 * @return true if the sleep was not interrupted, false otherwise
	 */
	protected boolean sleep(int seconds) {
		traceEntry("-> " + this.getCurrentMethodName() + " " + seconds + " second(s) ...");
		try {
			// The multiplication is done in int, so the value overflows above about 2147483
			// seconds; a negative argument makes Thread.sleep throw IllegalArgumentException,
			// which is not caught here.
			Thread.sleep(seconds * 1000);
		} catch (InterruptedException exception) {
			traceForce("Exception: " + this.getStackBacktrace(exception));
			// false tells callers the wait was cut short so they can abandon a retry loop.
			return false;
		}
		return true;
	}
	
	/**<p>Method to determine whether the HMC is in the Field Mode or not.
	 * The HMC is in the Lab Mode when the lab mode marker file exists.
	 * @return true if the HMC is in the Field Mode, false if in the Lab Mode
	 */
	protected boolean isHmcInFieldMode() {
		final File file = new File("/opt/esshmc/data/hmclabmode");
		final boolean fileExisted = file.exists();
		// Only the existence of the marker file matters; its size is traced for diagnosis and is
		// -1 when absent.
		final boolean isHmcInFieldMode = !fileExisted;
		traceDebug("isHmcInFieldMode -> " + isHmcInFieldMode + " (file name: " + "/opt/esshmc/data/hmclabmode" +
			"  size: " + (fileExisted ? file.length() : -1L) + ")");
		return isHmcInFieldMode;
	}

	/**<p>Method to copy the contents of the given source file ('fromFile') to
	 * the given destination file ('toFile') at the text line level.
	 * @param fromFile source file to be copied
	 * @param toFile destination file to be copied
	 * @return the result (true for success, false for failure)
	 */
	protected boolean copyFile(final File fromFile, final File toFile) {
		traceEntry("-> " + this.getCurrentMethodName() + " from " + fromFile.getAbsolutePath() + 
				" (size: " + fromFile.length() + ") to " + toFile.getAbsolutePath());
		
		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			// FileWriter truncates an existing destination, so a failed copy can leave a partial
			// file behind.
			writer = new PrintWriter(new BufferedWriter(new FileWriter(toFile)));
			reader = new BufferedReader(new FileReader(fromFile));
			String lineOfText = null;
			while ((lineOfText = reader.readLine()) != null) {
				// Copying is line by line, so line endings are normalized to the platform
				// separator and a missing final newline is added; binary files are not preserved.
				writer.println(lineOfText);
			}
			// Closing the writer flushes its buffer
			writer.close();
			// Nulling each handle after close keeps the finally block from closing it a second
			// time.
			writer = null;
			reader.close();
			reader = null;
			// Required to enable overwriting when this is run again.
			this.executeCommand("/bin/chmod 666 " + toFile, false);
			// The chmod result is not checked; the copy counts as successful even if it fails.
			return true;
		} catch (Exception exception) {
			// NOTE: the FileNotFoundException is an instance of Exception too
			traceDebug("Exception: " + this.getStackBacktrace(exception));
			return false;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				traceDebug("Exception: " + this.getStackBacktrace(exception));
			}
			// PrintWriter.close() reports no IOException, so only the reader needs a try here.
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	/**<p>Method to copy the contents of all the files found under the given source
	 * directory ('fromDirectory') which match to the given regular expression pattern 
	 * to the given destination directory ('toDirectory').
	 * @param fromDirectory source directory whose contents to be copied
	 * @param toDirectory destination directory under which to be copied
	 * @param fileNamePatternString regular expression pattern specifying files to be copied
	 * or null if all the files in the fromDirectory are wanted.
	 * @return the number of files successfully copied
	 */
	protected int copyFiles(File fromDirectory, File toDirectory, String fileNamePatternString) {
		traceEntry("-> " + this.getCurrentMethodName() + " from " + fromDirectory.getAbsolutePath() + 
				" to " + toDirectory.getAbsolutePath() + 
				((fileNamePatternString == null) ? "" : (" pattern: /" + fileNamePatternString + "/")));
		
		// An empty pattern string is treated like null and copies every file.
		final Pattern pattern = ((fileNamePatternString == null) || (fileNamePatternString.length() == 0)) ? 
			null: Pattern.compile(fileNamePatternString);
		int numFilesCopied = 0;
		// listFiles() returns null when the source is not a readable directory; the loop guard
		// then copies nothing and 0 is returned.
		File[] fileList = fromDirectory.listFiles();
		for (int i = 0; ((fileList != null) && (i < fileList.length)); i++) {
			final File fromFile = fileList[i];
			final String fileName = fromFile.getName();
			// matches() requires the whole file name to match, unlike the prefix match used for
			// command output.
			if ((pattern != null) && !pattern.matcher(fileName).matches()) {
				traceDebug("Skip copying " + fileName);
				continue;
			}
			// Existing files of the same name in the destination are overwritten.
			final File toFile = new File(toDirectory, fileName);
			final boolean isCopied = this.copyFile(fromFile, toFile);
			if (isCopied) {
				numFilesCopied++; 
			}
		}
		traceEntry("<- " + this.getCurrentMethodName() + " " + numFilesCopied + " file(s) copied");
		return numFilesCopied;
	}

	/**<p>Compose the instances of the formatted file paths.
	 * @param filePathPatterns array of the MessageFormat pattern Strings representing
	 * the absolute paths of the files.
	 * @param parameters the parameter values which replace the placeholders 
	 * of the filePathPatterns to make the actual file paths.
	 * @return the array of the formatted file paths
	 */
	protected String[] composeFilePaths(final String[] filePathPatterns, final String[] parameters){
		final String[] filePaths = new String[filePathPatterns.length];
		for (int i=0; i < filePaths.length; i++) {
			// Each pattern gets the same parameter array, so placeholder {0} means the same value
			// in every path; MessageFormat also treats single quotes as escapes, so a literal
			// quote must be doubled.
			filePaths[i] = MessageFormat.format(filePathPatterns[i], parameters);
		}
        // The result has one entry per pattern, in the same order.
        return filePaths;
	}
	
	/**<p>Find the missing files from the given absolute file paths in the HMC file system.
	 * @param filePaths array of the absolute path of the files in the HMC file system.
	 * @param enableAlternativeFileName whether to look for the alternative file name
	 * when the given, preferred file is not found in the HMC file system.
	 * @return the List of the absolute file paths as provided in filePaths which are not found
	 * in the HMC file system
	 */
	protected List findMissingFiles(final String[] filePaths, final boolean enableAlternativeFileName){	
		traceEntry("-> " + this.getCurrentMethodName() + " enableAlternativeFileName: " + enableAlternativeFileName);
		final List missingFilePaths = new LinkedList();
		for (int i = 0; i < filePaths.length; i++) {
			File file = new File(filePaths[i]);
			if (!file.exists()) {
				// the file absent
				traceDebug("Requested file [" + file.getName() + "] at index " + i + " not found");
				boolean isFound = false;
				if (enableAlternativeFileName) {
					// try to get the alternative file
					file = this.getAlternativeFile(file);
					if (file.exists()) {
						// the alternative file found
						traceDebug("Alternative file [" + file.getName() + "] at index " + i + " found");
						isFound = true;
					}
				}
				if (!isFound) {
					// The originally requested path is reported, not the alternative, so callers
					// see the name they asked for.
					missingFilePaths.add(filePaths[i]);
				}
			}
		}
		// An empty list means every file, or its alternative, exists.
		return missingFilePaths;
	}
	
	/**<p>Copy the set of files from the Media to the HMC file system.
	 * @param fromDirectoryPath parent directory (path string ends with "/") 
	 * of the files in the Media
	 * @param fileNames list of the file names (without paths) in the fromDirectory
	 * @param toDirectoryPath the directory in the HMC file system into which the files are copied
	 * @param numberOfFiles the maximum number of files to be copied.
	 * @param enableAlternativeSourceFileName whether to look for the alternative file name
	 * when the given, preferred source file is not found.
	 * @return the List of the file paths in the Media which could not be copied
	 */
	protected List copyFiles(final String fromDirectoryPath, final String[] fileNames, 
			final String toDirectoryPath, final int numberOfFiles, final boolean enableAlternativeSourceFileName){
		traceEntry("-> " + this.getCurrentMethodName() + " enableAlternativeSourceFileName: " + enableAlternativeSourceFileName);
		final List notFoundFilePaths = new LinkedList();
		// copy at most numberOfFiles files
		for (int i = 0; i < Math.min(fileNames.length, numberOfFiles); i++) {
			// The directory path is concatenated directly and must already end with "/"; for
			// example "/mnt/cd" plus "a.txt" would give "/mnt/cda.txt".
			final String fromFilePath = fromDirectoryPath + fileNames[i];
			File fromFile = new File(fromFilePath);
			// The destination keeps the requested name even when the alternative source is copied,
			// so "a*b" copied from "a_b" lands as "a*b".
			final File toFile = new File(toDirectoryPath, fromFile.getName());
			boolean lookForAlternative = (enableAlternativeSourceFileName && !fromFile.exists());
			if (lookForAlternative) {
				traceDebug(fromFile.getName() + " not found");
				fromFile = this.getAlternativeFile(fromFile);
				traceDebug("copyFiles trying to copy " + fromFile.getName());
			}
			// exists() is checked first so a missing source is reported without copyFile logging
			// an exception.
			boolean isCopied = fromFile.exists() && this.copyFile(fromFile, toFile);
			if (!isCopied) {
				// a file not copied
				notFoundFilePaths.add(fromFilePath);
			}
		}
		return notFoundFilePaths;
	}

	/**<p>Method to get an alternative file (a File object) for the given File object.
	 * In the name of the source File object, the wild character, 
	 * asterisk '*' is replaced with the under score '_'. 
	 * @param file a source File object which actual file may not exist
	 * @return a resultant File object; it is never null, but the file it denotes
	 * may not exist
	 */
	protected File getAlternativeFile(final File file){
		final File directory = file.getParentFile();
		// Every asterisk is replaced, so "x**y" becomes "x__y"; a name without one yields a File
		// equal to the input.
		final String nameOfAlternativeFile = file.getName().replace('*', '_');
		traceEntry("-> " + this.getCurrentMethodName() + " (" + file.getName() + ") -> " +
				nameOfAlternativeFile);
		return new File(directory, nameOfAlternativeFile);
	}
	
	/**<p>Load and mount the Config CD at the given mount point.
	 * The mount is tried up to 3 times if necessary.
     * @param mountPoint the directory path in the local file system where to be mounted.
     * @param volumeLabel the volume label of the media to be mounted, which is shown as an advice to the operator to insert.
	 * @return true for success; false for otherwise
	 */
	protected boolean mountCD(String mountPoint, String volumeLabel) {
		traceEntry("-> " + this.getCurrentMethodName() + " for " + volumeLabel);
		// rc stays 0 when every attempt throws, so the loop finishes and the method reports
		// success even though mount never returned 0.
		int rc = 0;
		// At most three mount attempts, each preceded by an operator prompt.
		for (int i=0; i<3; i++) {
			// ask the operator to insert the Config CD
			if (!showRequestActionMessage("Insert Config CD", new String[] {volumeLabel})) {
				// Declining the prompt ends the attempts at once and skips the error message.
				return false;
			}
			try {
				// Only the mount point is passed, so the device and options come from the system
				// mount table.
				rc = this.executeCommand("/bin/mount " + mountPoint, false);
				if (rc == 0) {
					// mount succeeded
					break;
				}
			} catch (Exception exception) {
				traceDebug("Exception: " + this.getStackBacktrace(exception));
			}
		}
		if (rc != 0) {
			showErrorMessage("HMC Command failed", new String[] {"/bin/mount " + 
						 mountPoint, Integer.toString(rc)}, true);
			return false;
		}
		return true;
	}

	/**<p>Unmount the Config CD at the given mount point. Convenient method 
	 * for errors that occur in install phase.
     *
     * @param mountPoint the directory path in the local file system where it is mounted.
     * @param volumeLabel the volume label of the media to be unmounted, which is shown as an advice to the operator to remove.
     * @param forceToEject whether to really eject the disk inserted in the CDROM/DVD drive
 	 * @return true for success; false for otherwise
	 */
	protected boolean unmountCD(String mountPoint, String volumeLabel, boolean forceToEject) {
		traceEntry("-> " + this.getCurrentMethodName() + " for " + volumeLabel);
		// -1 makes an exception before the umount returns count as failure.
		int rc = -1;
		try {
			// let us make to force unmount
			rc = this.executeCommand("/bin/umount -fl " + mountPoint, true);
			// Ejecting the disk is done only when requested through a parameter.
			if (forceToEject) {
				// The eject result is ignored; only the unmount code decides the return value.
				this.executeCommand("/bin/eject " + mountPoint, false);
			}
		} catch (Exception exception) {
			traceDebug("Exception: " + this.getStackBacktrace(exception));
		}
		if (rc != 0) {
			// the unmount failed
			showErrorMessage("HMC Command failed", new String[] {"/bin/umount " + 
						 mountPoint, Integer.toString(rc)}, true);
		}
		// let us prompt the operator to remove the media
		showRequestActionMessage("Remove Config CD", new String[] {volumeLabel});
		return (rc == 0);
	}

	/**<p>Open a BufferedReader of the file whose path is given.
	 * @param nameOfFileToRead the absolute path name of the file to be opened for read
	 * @param numberOfRetrials the number of trials to open the file 
	 * in case an I/O exception occurs when the file could not be opened.
	 * @param secondsOfWaitBeforeRetrial seconds to wait before 
	 * a retrial to open the file
	 * @return a BufferedReader of the file whose path is given; null for non existence of the file
	 * @see java.io.BufferedReader
	 */
	protected BufferedReader openBufferedReader(final String nameOfFileToRead,
	final int numberOfRetrials, final int secondsOfWaitBeforeRetrial){
		// A numberOfRetrials of zero or less never tries to open the file and returns null.
		for (int i=0; i < numberOfRetrials; i++) {
			try {
				final File file = new File(nameOfFileToRead);
				final FileReader fileReader = new FileReader(file);
				final BufferedReader bufferedReader = new BufferedReader(fileReader);
				// The caller owns the returned reader and must close it, for example with
				// closeBufferedReader().
				return bufferedReader;
			} catch (FileNotFoundException exception) {
				// the given file does not exist on the media
				traceForce("File not found: " + nameOfFileToRead);
				// A missing file is not retried, since waiting will not make it appear; null here
				// is indistinguishable from giving up after retries.
				return null;
			} catch (IOException exception) {
				traceForce("Exception: " + this.getStackBacktrace(exception));
				traceDebug("Retry openBufferedReader [" + (i+1) + "] ...");
				// The sleep also follows the last failed attempt, so a total failure waits
				// numberOfRetrials times secondsOfWaitBeforeRetrial.
				if (!this.sleep(secondsOfWaitBeforeRetrial)) {
					// abort openBufferedReader() if and when the InterruptedException occurs on the sleep()
					return null;
				}
			}
		}
		// Exception was thrown too many times -> give up 
		return null;
	}
	
	/**<p>A convenient method to read a line from the given BufferedReader.
	 * @param reader the BufferedReader from which a line to be read
	 * @return the String of the read line; null for end of file, a null reader or an I/O error
	 */
	protected String readLine(BufferedReader reader) {
		final long startTime = System.currentTimeMillis();
		
		try {
			// A null reader returns null like end of file, so callers loop until null without a
			// separate check.
			return ((reader == null)? null: reader.readLine());
		} catch (IOException exception) {
			traceDebug("readLine: " + exception);
			return null;
		} finally {
			// The elapsed time is traced even on error, which helps spot slow media reads.
			final long elapsedTime = System.currentTimeMillis() - startTime;
			traceDebug("Elapsed time for readLine: " + elapsedTime);
		}
	}

	/**<p>A convenient method to close the given BufferedReader.
	 * The reader is possibly null, and in that case, an error message is
	 * traced to indicate it.
	 * @param reader reader to be closed
	 */
	protected void closeBufferedReader(BufferedReader reader) {
		if (reader == null) {
			// A null reader is only traced, not treated as an error, so this can be called after a
			// failed open.
			traceForce("? closeBufferedReader: no BufferedReader is given");
		} else {
			try {
				reader.close();
			} catch (IOException exception) {
				traceForce("closeBufferedReader: " + exception);
			}
		}	
	}
	
	/**<p>Method to find one, if and only if uniquely satisfying, resource 
	 * under the LC scope for the given class name and the resource selection conditions.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @return the RMCResourceServiceDataBean instance of the selected resource; 
	 * null for no or multiple resources satisfying selectionConditions
	 */
	protected RMCResourceServiceDataBean findSingleResource(final String className, 
		final String selectionConditions) {
		return this.findSingleResource(className, selectionConditions, 
		"LC_SCOPE", false, true, "");
	}

	/**<p>Method to find one, if and only if uniquely satisfying, resource 
	 * for the given class name, the resource selection conditions and the scope sessionScope.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @return the RMCResourceServiceDataBean instance of the selected resource; 
	 * null for no or multiple resources satisfying selectionConditions
	 */
	protected RMCResourceServiceDataBean findSingleResource(final String className, 
							final String selectionConditions, final String sessionScope,
							final boolean includeDynamic) {
		return this.findSingleResource(className, selectionConditions, 
				sessionScope, includeDynamic, true, "");
	}

	/**<p>Method to find one, if and only if uniquely satisfying, resource 
	 * for the given class name, the resource selection conditions and the scope sessionScope.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return the RMCResourceServiceDataBean instance of the selected resource; 
	 * null for no or multiple resources satisfying selectionConditions
	 */
	protected RMCResourceServiceDataBean findSingleResource(final String className, 
							final String selectionConditions, final String sessionScope,
							final boolean includeDynamic, 
							final boolean logExceptionFlag, final String prefixForLogException) {
		final Collection resources = this.findAllResources(className, selectionConditions, 
		sessionScope, includeDynamic, logExceptionFlag, prefixForLogException);
		// Exactly one match is required; zero, several, or a lookup failure all return null and
		// cannot be told apart here.
		if ((resources != null) && (resources.size() == 1)) {
			return (RMCResourceServiceDataBean) resources.iterator().next();
		} 
		traceForce("None or multiple resources of " + className + 
				" satisfying [" + selectionConditions + "]");
		return null;
	}
	
	/**<p>Method to find resources under the LC scope
	 * for the given class name and the resource selection conditions.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @return the Collection of the RMCResourceServiceDataBean
	 * instances of the selected resources.
	 */
	protected Collection findAllResources(final String className, 
							final String selectionConditions) {
		return this.findAllResources(className, selectionConditions, 
		"LC_SCOPE", false, true, "");
	}

	/**<p>Find all the resources of the given class satisfying the given selection 
	 * conditions with scope sessionScope.
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @return the Collection of the RMCResourceServiceDataBean
	 * instances of the selected resources.
	 */
	protected Collection findAllResources(final String className, 
							final String selectionConditions, final String sessionScope, 
							final boolean includeDynamic) {
		return this.findAllResources(className, selectionConditions, 
				sessionScope, includeDynamic, true, "");
	}
	
	/**<p> Find the resource objects for the given class name and the resource 
	 * selection conditions with a specified sessionScope. 
	 * @param className resource class name (prepended by the pack name)
	 * @param selectionConditions the String in a special form conforming 
	 * to the language spec of the resource service conditions, 
	 * which selects the target resources, or null to select the all
	 * resources of the given class.
	 * @param sessionScope LC_SCOPE, SR_SCOPE or DM_SCOPE.
	 * @param includeDynamic whether to select dynamic resources as well
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return the Collection of the RMCResourceServiceDataBean
	 * instances of the selected resources.
	 */
	protected Collection findAllResources(final String className, 
							final String selectionConditions, final String sessionScope, 
							final boolean includeDynamic, final boolean logExceptionFlag, 
							final String prefixForLogException) {
		traceEntry("-> " + this.getCurrentMethodName() + " of " + className + 
				" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + "]");
		
		Collection resources = null;
		try {
			final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
			
			// setEnvironment() 
			final HashMap selectAttrs = new HashMap();
			
			selectAttrs.put("className", className);
			// An unrecognized scope name leaves sessionScope unset, so the service default
			// applies; a null scope throws and is handled by the catch below.
			if (sessionScope.equalsIgnoreCase("LC_SCOPE")) {
				selectAttrs.put("sessionScope", "LC");
			} else if (sessionScope.equalsIgnoreCase("SR_SCOPE")) {
				selectAttrs.put("sessionScope", "SR");
			} else if (sessionScope.equalsIgnoreCase("DM_SCOPE")){
				selectAttrs.put("sessionScope", "DM");
			}
			rmcResourceService.setEnvironment(selectAttrs);
	        
			// gets the Vector of the resources, by the Criteria
			final Vector resourceScopes = new Vector();
			// Static resources are always searched; dynamic ones only on request.
			resourceScopes.addElement("Static");
			if (includeDynamic) {
				resourceScopes.addElement("Dynamic");
			}
			// A blank or whitespace-only condition is treated like null and selects every resource
			// of the class.
			resources = ((selectionConditions == null) || (selectionConditions.trim().length() == 0)) ?
				rmcResourceService.findAll(resourceScopes, null):
				rmcResourceService.findByCriteria(selectionConditions, 
						resourceScopes, null);
			if (resources == null) {
				traceDebug("No resources of " + className + 
						" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + "] found");
			} else {
				traceDebug("Resource(s) of " + className + 
						" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + 
						" -> " + resources.size() + " found");
				final Collection validResources = new LinkedList();
				for(Iterator iterator = resources.iterator(); iterator.hasNext();) {
					// Iterate all the resource instances found
					final RMCResourceServiceDataBean resource = (RMCResourceServiceDataBean)iterator.next();
					final Vector rmcErrors = resource.getErrors();
					// Resources carrying RMC errors are dropped, so the returned size may be
					// smaller than what the service found.
					if ((rmcErrors == null) || (rmcErrors.size() == 0)) {
						validResources.add(resource);
					} else {
						traceDebug("Invalid Resource found for " + className);
						for (int i = 0; i < rmcErrors.size(); i++) {
							final RMCErrorInfo rmcErrorInfo = (RMCErrorInfo) rmcErrors.elementAt(i);
							traceDebug("  RMC Error: " + rmcErrorInfo.getErrorId() +
							 		" [" + rmcErrorInfo.getErrorMessage() + "]");
						}
					}
				}
				traceDebug("Valid resource(s) of " + className + 
						" satisfying [" + ((selectionConditions == null)? "<none>": selectionConditions) + 
						" -> " + validResources.size() + " found");
				resources = validResources;
			}
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
			// On any failure null is returned, distinct from an empty collection meaning nothing
			// valid was found.
			resources = null;
		}
	    return resources;
	}

	/**<p> Get the String value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @return value of the property if its Data type is the expected String, otherwise 
	 * defaultValue is returned.
	 */
	protected String getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final String defaultValue)
	{
		return this.getProperty(resource, property, defaultValue, true, "");
	}

	/**<p> Get the String value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return value of the property if its Data type is the expected String, otherwise 
	 * defaultValue is returned.
	 */
	protected String getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final String defaultValue, final boolean logExceptionFlag, 
	  final String prefixForLogException)
	{
		String property_value = defaultValue;
		try {
			// A missing property or a value of another type throws here, and the default is kept;
			// a null resource also ends with the default.
			property_value = ((CtString) resource.getProperty(property)).getData();
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
		}
	    return property_value;
	}
	
	/**<p> Get the int value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @return value of the property if its Data type is the expected int, otherwise 
	 * defaultValue is returned.
	 */
	protected int getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final int defaultValue)
	{
		return this.getProperty(resource, property, defaultValue, true, "");
	}

	/**<p> Get the int value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return value of the property if its Data type is the expected int, otherwise 
	 * defaultValue is returned.
	 */
	protected int getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final int defaultValue, final boolean logExceptionFlag, 
	  final String prefixForLogException)
	{
		int property_value = defaultValue;
		try {
			// The cast requires a CtInt32; a CtUint32 value falls back to the default instead of
			// being converted.
			property_value = ((CtInt32) resource.getProperty(property)).getData();
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
		}
	    return property_value;
	}
	
	/**<p> Get the long value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @return value of the property if its Data type is the expected unsigned 32 bit integer, otherwise 
	 * defaultValue is returned.
	 */
	protected long getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final long defaultValue)
	{
		return this.getProperty(resource, property, defaultValue, true, "");
	}

	/**<p> Get the long value of the property prop of the given
	 * resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param property property key used on queries issued against RMC 
	 * @param defaultValue value used in case of the exception caused
	 * by the absense of the property
	 * @param logExceptionFlag whether to log an exception in debug mode using the traceException() method
	 * @param prefixForLogException  if logExceptionFlag is true, log with this prefix.  
	 * @return value of the property if its Data type is the expected unsigned 32 bit integer, otherwise 
	 * defaultValue is returned.
	 */
	protected long getProperty(final RMCResourceServiceDataBean resource, final String property, 
	  final long defaultValue, final boolean logExceptionFlag, 
	  final String prefixForLogException)
	{
		long property_value = defaultValue;
		try {
			// Unsigned 32-bit values are widened to long so values above 2147483647 stay positive.
			property_value = ((CtUint32) resource.getProperty(property)).getData().longValue();
		} catch (Exception exception) {
			this.traceException(exception, logExceptionFlag, prefixForLogException);
		}
	    return property_value;
	}
	
	/**<p> Get all the properties of the given resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @return the Map of the property names to their values converted by getAsJavaNativeObjectValue(),
	 * or null if the resource has no properties.
	 */
	protected Map getProperties(final RMCResourceServiceDataBean resource) {
		// The resource's own map is rewritten in place, so its values change from CtDataType to
		// plain Java objects for any other holder of this map.
		final Map propertyMap = resource.getProperties();
		if (propertyMap != null) {
			final Iterator propertyNames = propertyMap.keySet().iterator();
			while (propertyNames.hasNext()) {
				final String propertyName = (String)propertyNames.next();
				// Replacing values for existing keys during keySet iteration does not change the
				// key set, so the iterator stays valid.
				propertyMap.put(propertyName, this.getAsJavaNativeObjectValue((CtDataType) propertyMap.get(propertyName)));
			}
			return propertyMap;
		} else {
			return propertyMap;
		}
	}
	
	/**<p> Get the values of the properties whose names are the keys of the given Map.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param propertyMap property keys used on queries issued against RMC. Values are replaced with the values found in properties.
	 * @return propertyMap with the values converted by getAsJavaNativeObjectValue().
	 */
	protected Map getProperties(final RMCResourceServiceDataBean resource, final Map propertyMap) {
		// Only the keys of the given map are requested; its values are ignored and are replaced
		// with the fetched ones.
		Vector vprops = new Vector(propertyMap.size());
		Iterator iter = propertyMap.keySet().iterator();
		while (iter.hasNext()){
			vprops.add((String)iter.next());
		}
		final Map properties = resource.getProperty(vprops);
		// When nothing is fetched the map is returned with the caller's original values left in
		// place.
		if (properties != null) {
			final Iterator propertyNames = properties.keySet().iterator();
			while (propertyNames.hasNext()) {
				final String propertyName = (String)propertyNames.next();
				propertyMap.put(propertyName, this.getAsJavaNativeObjectValue((CtDataType) properties.get(propertyName)));
			}
			return propertyMap;
		} else {
			return propertyMap;
		}
	}
	
	/**<p> Set the value of a property of the given resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param propertyName property key used on queries issued against RMC
	 * @param propertyValue the int representing the value of the property whose name is given by propertyName.
	 * @return whether the property value has been successfully set (true) or not (false).
	 */
	protected boolean setPropertyValue(final RMCResourceServiceDataBean resource, final String propertyName, final int propertyValue) {
			traceEntry("-> " + this.getCurrentMethodName() + " " + propertyName + " -> " + propertyValue);
			try {
				final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
				final Map pendingProperties = new HashMap();
				// The value is sent as a signed 32-bit CtInt32, so the property must be of that
				// type on the resource.
				pendingProperties.put(propertyName, new CtInt32(propertyValue));
				// Changes are staged on the bean first and then written by setProperties; both
				// steps must succeed for true to be returned.
				resource.storePendingChanges(pendingProperties);
				rmcResourceService.setProperties(resource, null);
				return true;
			} catch (Exception exception) {
				traceForce("Exception: " + this.getStackBacktrace(exception));
				return false;
			}
	}
	
	

	/**<p> Set the value of a property of the given resource object.
	 * @param resource a RMCResourceServiceDataBean instance acquired from the Resource Management Core 
	 * @param propertyName property key used on queries issued against RMC
	 * @param propertyValue the String representing the value of the property whose name is given by propertyName.
	 * @return whether the property value has been successfully set (true) or not (false).
	 */
	protected boolean setPropertyValue(final RMCResourceServiceDataBean resource, final String propertyName,  final String propertyValue) {
			traceEntry("-> " + this.getCurrentMethodName() + " " + propertyName + " -> " + propertyValue);
			try {
				final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
				final Map pendingProperties = new HashMap();
				pendingProperties.put(propertyName, new CtString(propertyValue));
				resource.storePendingChanges(pendingProperties);
				rmcResourceService.setProperties(resource, null);
				return true;
			} catch (Exception exception) {
				traceForce("Exception: " + this.getStackBacktrace(exception));
				return false;
			}
	}
	
	
	/**<p> Get the corresponding Java native object value of the given RMC data value.
	 * @param pm CtDataType wrapper object to be converted to the corresponding Object which wraps a Java native object value.
	 * @return converted Object if pm is a CtString, a CtInt32 or a CtUint32, or pm itself otherwise.
	 */
	protected Object getAsJavaNativeObjectValue(final CtDataType pm) {
		if (pm != null) {
			if (pm instanceof CtString) {
				final String s = ((CtString) pm).getData();
				return s;
			} else if (pm instanceof CtInt32) {
				final int i = ((CtInt32) pm).getData();
				return new Integer(i);
			} else if (((Object) pm) instanceof CtUint32) {
				final long l = ((CtUint32) (Object) pm).getData().longValue();
				return new Long(l);
			} else {
				System.out.println("? Unknown Datatype: " + pm.getClass().getName());
				// Other types are returned unconverted, so map values may be of mixed kinds.
				return pm;
			}
		} else {
			return null;
		}

	}

	/**<p>Invoke an action of the given resource and return its return code.
	 * 
	 * @param resource the resource on which the action is invoked
	 * @param resourceClassName resource class name of the resource type to invoke the action
	 * @param actionName name of the action to be invoked
	 * @param isDM whether the action is performed at the DM session scope (true) or at the SR scope (false)
	 * @param args arguments as an input to the resource action 
	 * @param outputName regular expression of the names of the output items to be extracted
	 * @param outputs receives the extracted output items, if not null
	 * @return the return code of the action invoked; -1 on failure
	 */
	protected int invokeResourceAction(final RMCResourceServiceDataBean resource, final String resourceClassName,
	 final String actionName, final boolean isDM, final CtStructuredData args,
	 final String outputName, final Properties outputs){
		int actionReturnCode = -1;
	    try {
	    	final RMCResourceServiceImpl rmcResourceService = new RMCResourceServiceImpl();
			final HashMap selectAttrs = new HashMap();
			selectAttrs.put("className", resourceClassName);
			// Only DM or SR scope is possible here; LC is not offered for actions.
			selectAttrs.put("sessionScope", isDM? "DM": "SR");
			rmcResourceService.setEnvironment(selectAttrs);
			final RMCResourcePrimaryKeyImpl key = (RMCResourcePrimaryKeyImpl)resource.getPrimaryKey();
			
			// for confirmation and debugging purpose
			traceForce(actionName);
			
			// Performs the necessary task by the given input and output
			final Map[] resultArray = rmcResourceService.invokeAction(actionName, key, args);
			
			if (resultArray == null) {
				traceDebug(actionName + " returned null result");
				return actionReturnCode;
			} else {
				// Extract only the return code and the interested output items
				final Map results = extractActionResult(resultArray, outputName + "|[rR]eturnCode");
				if (!results.isEmpty()) {
					if (outputs != null){	
						// Outputs receive every matched item, including the return code, before it
						// is checked.
						outputs.putAll(results);
					}
					// Only the lowercase key is read, so a result named "ReturnCode" is passed to
					// outputs but gives -1 here; a value of another type makes the cast throw and
					// also gives -1.
					final CtInt32 returnCode = (CtInt32)results.get("returnCode");
					if (returnCode != null) {
						traceDebug(actionName + " (" + returnCode + ") " + results);
						return returnCode.getData();
					} else {
						return actionReturnCode;
					}
				} else {
					traceDebug("Neither /" + outputName + "/ nor \"returnCode\" found");
					return actionReturnCode;
				}
			}
		} catch (Exception exception) {
			traceDebug("Exception: " + this.getStackBacktrace(exception));
			return actionReturnCode;
		}	
		
	}
	
	/**<p>Method to extract interested output items from the given 
	 * result of the Resource action invocation.
	 * @param actionResult result of the Resource action invocation 
	 * @param memberNamePattern regular expression String representing
	 * the pattern of the names of the members which are interested 
	 * to the caller of this method.
	 * @return Map representing the name-value pairs of the members whose names
	 * match to the given namePattern; note if there is no member in actionResult
	 * whose names match to the given namePattern, this method just returns an
	 * empty Map; null if actionResult is null.  
	 */
	protected Map extractActionResult(final Map[] actionResult, final String memberNamePattern) {
		traceEntry("-> " + this.getCurrentMethodName() + "  names pattern: " + memberNamePattern);
		if (actionResult == null) {
			traceDebug("Action result is null");
			return null;
		}
		// matches() requires the whole member name to match the pattern.
		final Pattern pattern = Pattern.compile(memberNamePattern);
		final Map extractedResult = new HashMap();
		// Results from all maps are merged; a name appearing in several maps keeps the value from
		// the last one.
		for (int i = 0; i < actionResult.length; i++) {
			for (final Iterator iter = actionResult[i].entrySet().iterator(); iter.hasNext(); ) {
				final Map.Entry entry = (Map.Entry)iter.next();
				// logging for specification support and debug purpose
				final String memberName = (String)entry.getKey();
				traceDebug("   " + memberName + " -> [" + entry.getValue() + "]");
				if (pattern.matcher(memberName).matches()) {
					// the name of the member matches to the pattern
					traceDebug(" * " + memberName + " extracted as " + entry.getValue().getClass().getName());
					// We leave the value of the member as the original form which
					// was taken from the Action result. The caller may extract
					// the interested data from the value depending on its structure.
					extractedResult.put(memberName, entry.getValue());
				}
			}
		}
		return extractedResult;
	}

	/**<p> The default value of the message title ID which is used by the messaging system.
	 */
	private String _messageDefaultTitleID;
	
	/**< Setter of the default value of the message title ID 
	 * which is used by the messaging system.
	 * @param title the message title ID which is used for a while
	 */
	protected void setMessageDefaultTitleID(final String title) {
		traceEntry("-> " + this.getCurrentMethodName() + "  to " + title);
		this._messageDefaultTitleID = title;
	}
	
	/**< Show a message in a popup window for which the message title
	 * is set to the Installer's message title property.
	 * @param message the message (its resource key) to be expressed with
	 * @param arguments the array of the String as argument for the message
	 */
	protected void showGeneralMessage(final String message, final Object[] arguments) {
		// Uses the title set by setMessageDefaultTitleID(), which is null until that is called.
		this.showGeneralMessage(_messageDefaultTitleID, message, arguments);
	}
}
