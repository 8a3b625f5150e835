package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** 
 * Description:  MMInitPmh runs the PMH setup script as root and
 * writes the HMC machine type to a file.
 *
 */
public class MMInitPmh implements Runnable {
	private static final String TRACE_MASKT = "EPAMAART"; //entry/exit trace
	private static final String TRACE_MASKF = "EPAMAARF"; //functional trace
	private static final String TRACE_MASKD = "EPAMAARD"; //debug trace

	private boolean tf = false;
	

/**
 * This is our thread method for this class.
 */
public void run() {
	if (1 <= Trace.LEVEL) {
		Trace.trace( TRACE_MASKD, "--> MMInitPmh.run(" + ")");
	}
	
		
	try {
		boolean success = false;
				
		//create file objects.
		File f = new File("/opt/ccfw/native/runAsRoot/pmh.sh");
		
		if (f != null) {
			//-- Validate all the files are there and are accessible.
			success = (f.exists() && f.isFile() && ( f.canRead() && (f.length() > 0L))) ;
		} else {
			success  = false;
		}		
		
		// Like the listener, a failed check only traces; the script is still executed.
		if (success == false) {
			//-- File was not found.
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD, "MMInitPmh.run() -- File " + f 
					+ " not found.");
			}
		}
		int rc = 0;
		//-- Run the native program.
		try{
			// If this throws, rc is set to -1 so that it is not reported as a successful run.
			rc = RootProcess.executeProgram("pmh.sh");
		} catch (Exception e) {   
			rc = -1;
			Trace.trace(TRACE_MASKD, "exception caught");
			Trace.trace(TRACE_MASKD, e);
		}
		
		
		// Both branches trace the same message, so rc is logged at every trace level.
		if (3 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD, "MMInitPmh.run() pmh.sh --- rc = " + rc);
		} else {
			Trace.trace(TRACE_MASKD, "MMInitPmh.run() pmh.sh --- rc = " + rc);
		}
	} catch (Exception ex) {
		if (tf) {			
			Trace.trace(TRACE_MASKD, "MMInitPmh.run() -- Got an exception ");
			Trace.trace(TRACE_MASKD, ex);
		}
	}
	
	//Write machine type to file.
	String hmcType = null;
	hmcType = HMC.getHMC().getMachineType();
	File mtmsFile = null;
	
	// Nothing is written when the machine type is null or empty, leaving any earlier file content
	// in place.
	if (hmcType != null && hmcType.length() > 0) {
		try {
			//-- Create needed files.
			mtmsFile = new File("/tmp/loggerhmcmtms");
			// FileWriter truncates the file, so it holds only the latest machine type plus a line
			// separator.
			PrintWriter pw = new PrintWriter(new FileWriter(mtmsFile));
			
			// Write HMC Machine Type data.
			pw.println(hmcType);
			
			// Close the file.
			pw.close();
			
			Trace.trace(TRACE_MASKD, "MMInitPmh -- Writing " + hmcType + " to file done. ");
			
			// Re-reads the file after closing to confirm it exists and is non-empty; an empty body
			// means success.
			File f = new File("/tmp/loggerhmcmtms");
	
			if (	f != null && f.exists() && f.canRead() && (f.length() > 0L)) {
			} else {
				Trace.trace(TRACE_MASKD, "MMInitPmh -- Writing hmc type value to file failed.");
			}
		}catch (IOException ex) {
			Trace.trace(TRACE_MASKD, "MMInitPmh -- Caught exception while writing hmc type value to file.");
			Trace.trace(TRACE_MASKD, ex);
		}
	}

	if (1 <= Trace.LEVEL) {
		Trace.trace( TRACE_MASKT, "<-- MMInitPmh.run() ");
	}
}

/**
 * Returns the exit status of the native program.
 */
private static int getExitStatus(NativeProcess proc) {
	boolean keepTrying = true;
	int status = -1;
	while (keepTrying == true) {
		try {
			status = proc.waitFor();
			keepTrying = false;
		} catch (InterruptedException ex) {
		}
	}
	if (2 <= Trace.LEVEL) {
		Trace.trace(TRACE_MASKF, "Exit status from root program = "
			+ status);
	}

	return status;
}
}
