/*
 * Runs health checks on the HMC by launching shell commands and RMC queries, parsing their text or
 * attribute output, and packing each verdict into a Details built from a failed flag, an outcome
 * string, a message and a key. The constructor fills the static required resource manager map and
 * the display-key map that getKey reads, so instance checks need a constructed object while static
 * checks use raw check names. verifyStorageFacilityObjects fills a caller-supplied list of
 * StorageFacilityWrapper objects that verifySystemLPARObjects then walks, so it must run first.
 * verifyHMCPeerNode drives verifyHMCPeerNode1 through the shared pending counter.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CmdLineHelper;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.Details;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.sfw.util.ResourcesStatesMap;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.StorageFacilityWrapper;
import com.ibm.esshmc.target.LocalHMCGetter;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds per-instance state: the display-key map read by getKey and the pending counter.
 * requiredHMCRMMap is static and is replaced by every constructor call, so all instances share the
 * most recently built copy.
 */
public class HMCStateRetriever {
    /**
     * Trace mask passed for most entry and exit traces; the literal "EHMCEOCT" used in several
     * calls is the same value.
     */
    public static final String TRACE_MASKT = "EHMCEOCT";

    /**
     * Trace mask used for failure details such as captured stdout, stderr and stack traces; the
     * "EHMCEOCF" literals match it.
     */
    public static final String TRACE_MASKF = "EHMCEOCF";

    /**
     * Trace mask for verbose dumps: raw command output at trace level 3 and each RMC attribute
     * written by traceMap.
     */
    public static final String TRACE_MASKD = "EHMCEOCD";

    //updated by verifyHMCPeerNode1()
    public int pending;

    /**
     * Names that lssrc -a must report as active. Only the keys matter, because validateActiveRMs
     * tests get(name) != null and the caller compares the count against size(), which is 11 after
     * buildConstantMaps.
     */
    static HashMap requiredHMCRMMap = null;

    /**
     * Maps a check name to its display key; read only by getKey and null until the constructor has
     * run.
     */
    private HashMap keyDisplayValueMap = null;

    /**
     * Command wrapper placed in front of the server status scripts, lssvcevents and lssrc; df,
     * lspartition, lsrpdomain and lsrpnode are run without it.
     */
    final String MMHMCCMD = "/opt/esshmc/bin/mmhmccmd";

    /**
     * Init scripts queried with the status argument by ESSNIServerStateCheck; one of the two
     * reporting success is enough for a pass.
     */
    final String NIN_SCRIPT_NAME = "/etc/init.d/nin";

    final String NIE_SCRIPT_NAME = "/etc/init.d/nie";

    /**
     * Init script whose status exit code DS8000SMServerStateCheck maps to PASSED, FAILED or
     * Unknown.
     */
    final String SERVER_MANAGER_SCRIPT_NAME = "/etc/init.d/dsStorageManagerServer";

    String[][] sf_list_ = null;

    /**
     * Order matters: pending starts at zero, the static required-RM map is rebuilt, and the
     * display-key map is loaded so getKey works for the instance checks.
     */
    public HMCStateRetriever() {
        pending = 0;//initialize to 0
        buildConstantMaps();
        keyDisplayValueMap = ResourcesStatesMap.displayKeyMap();
    }

    /**
     * Assigns a fresh map on each call, so a constructor running later replaces the map every
     * other instance reads; the "active" values are stored but never read back by
     * validateActiveRMs.
     */
    private void buildConstantMaps() {
        requiredHMCRMMap = new HashMap();
        requiredHMCRMMap.put("IBM.ConfigRM", "active");
        requiredHMCRMMap.put("ctrmc", "active");
        requiredHMCRMMap.put("IBM.ServiceRM", "active");
        requiredHMCRMMap.put("IBM.DMSRM", "active");
        requiredHMCRMMap.put("IBM.EssDrawerRM", "active");
        requiredHMCRMMap.put("IBM.EssHMCRM", "active");
        requiredHMCRMMap.put("IBM.EssStoragePlexRM", "active");
        requiredHMCRMMap.put("IBM.EssSystemRM", "active");
        requiredHMCRMMap.put("IBM.EssRackRM", "active");
        requiredHMCRMMap.put("IBM.essServiceObjectRM", "active");
        requiredHMCRMMap.put("IBM.LparCmdRM", "active");
    }

	/**
     * Summary: Determines if the file systems on the HMC are not full. The
     Details: maximum size allowed for file system is %90 full. The return
     state is failed if the partition is over %90.
    
     @return
     "PASSED"- file system not full
     "Fail"- file system full
     otherwise, failed Details object
     */
	 public static Details HMCFileSystemSizeCheck() {
	        // Static, so detailKey stays the raw check name instead of going through getKey.
	        Trace.trace("EHMCEOCT", "->HMCStateRetriever.HMCFileSystemSizeCheck()");
	        boolean failed = false;
	        Details details = null;
	        Details tempDetails = null;
	        String detailKey = "HMCFileSystemSizeCheck";
	        try {
	            String[] cmd_list = new String[] {"df", "-h"};
	            String errStr = null;
	            CommandLineData returnData = null;
	            try {
	                // A failure to launch df returns at once with an Exception outcome, skipping
	                // the exit trace at the end of the method.
	                returnData = CmdLineHelper.runCommand(cmd_list);
	            } catch (Exception ex) {
	                return new Details(true, "Exception",
	                    "Failed to run command df -h .", detailKey);
	            }
	            int rtnCode = returnData.getReturnCode();
	            String stdOut = returnData.getStdout();
	            // A nonzero exit and an empty stdout each return an ERROR Details before any
	            // parsing starts.
	            if (rtnCode != 0) {
	                errStr = returnData.getStderr();
	                Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():"
	                    + "Return code =" + rtnCode + " and errStr is : " + errStr);
	                return new Details(true, "ERROR",
	                    "Failed to run command df -h ", detailKey);
	            }
	            if ((stdOut == null) || (stdOut.length() == 0)) {
	                Trace.trace("EHMCEOCF", "Return code =" + rtnCode);
	                return new Details(true, "ERROR",
	                    "df -h command returned no output. ", detailKey);
	            }
	            String lineStr = new String(stdOut);
	            String formatStr = ":";
	            String lineToken = null;
	            // Newlines become colons so one StringTokenizer yields one df line per token;
	            // blank lines vanish because empty tokens are not returned when returnDelims is
	            // false.
	            lineStr = lineStr.replaceAll("\n", formatStr);
	            StringTokenizer tokenizer = null;
	            tokenizer = new StringTokenizer(lineStr, formatStr, false);
	            boolean header = true;
	            String tokenToBeProcessed = null;
	            while (tokenizer.hasMoreTokens()) {
	                lineToken = tokenizer.nextToken();
	                Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():lineToken:" + lineToken);
	                // Skip the header line.
	                if (lineToken != null && lineToken.indexOf("%") > -1) {
	                    // Only lines containing a percent sign are examined; the first such line
	                    // is the header with its Use% column, and every later one is treated as a
	                    // filesystem row.
	                    if (header) {
	                        header = false;
	                        continue;
	                    }
	                    // Skip the cdrom filesystem.
	                    if (lineToken.indexOf("cdrom") > -1) {
	                        Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():Skipping Token:" + lineToken);
	                        continue;
	                    }
	                    // The row is split on whitespace; its first field is the device, and rows
	                    // whose device does not start with /dev are skipped.
	                    tokenToBeProcessed = lineToken.trim();
	                    StringTokenizer tokenizerInner = null;
	                    tokenizerInner = new StringTokenizer(tokenToBeProcessed);
	                    if (tokenizerInner.hasMoreTokens()) {
	                        String innerToken = tokenizerInner.nextToken();
	                        Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():Token:" + innerToken);
	                        // Skip filesystems that are not on a /dev device.
	                        if (!innerToken.startsWith("/dev")) {
	                            Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():Skipping Token:" + tokenToBeProcessed);
	                            continue;
	                        } else {
	                            Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():Token starts with /dev");
	                        }
	                        // the fifth column holds the used percentage
	                        tokenizerInner.nextToken();
	                        // Together with the discarded call just before it, three fields (size,
	                        // used, available) are skipped so the next token is the Use% field.
	                        tokenizerInner.nextToken();
	                        tokenizerInner.nextToken();
	                        innerToken = tokenizerInner.nextToken();
	                        // Strips the trailing percent sign: for the row /dev/sda1 20G 15G 4.0G
	                        // 79% / the token is 79% and occupiedSpace is 79.
	                        int occupiedSpace = Integer.parseInt(innerToken.substring(0,innerToken.length()-1));
	                        // Strictly above 90 fails: a 91% row returns Fail at once with the
	                        // whole df output as the message, while exactly 90% passes and parsing
	                        // moves to the next row.
	                        if (occupiedSpace > 90) {
	                            failed = true;
	                            tempDetails = new Details(failed, "Fail", "One of the file systems free space is less then 10% \n" + stdOut, detailKey);
	                            return tempDetails;
	                        } else {
	                            Trace.trace("EHMCEOCF", "<->HMCStateRetriever.HMCFileSystemSizeCheck():occupiedSpace = " + occupiedSpace);
	                        }
	                    }
	                }
	            }
	            // Reached only when no /dev row exceeded 90 percent; the message is the full df
	            // output.
	            String status = "PASSED";
	            String statusFinal = stdOut;
	            if (failed)
	                status = "FAILED";
	            tempDetails = new Details(failed, status, statusFinal, detailKey);
	            details = tempDetails;
	        } catch (Exception e) {
	            failed = true;
	            String trace_message = CmdLineHelper.getStackTraceString(e);
	            Trace.trace("EHMCEOCF",
	                "!<- HMCStateRetriever.HMCFileSystemSizeCheck()" + ":Exception: "
	                    + trace_message);
	            details = new Details(failed, "ERROR",
	                "Exception occured when checking file system." + e.toString(),
	                detailKey);
	        }
	        Trace.trace("EHMCEOCT", "<-HMCStateRetriever.HMCFileSystemSizeCheck()");
	        return details;
	    }
    
    
    /**
     * Summary: Determines if the nin or nie server is running.
     * 
     * @return 
     *      "PASSED"- server is running
     *      "FAILED" - server is not running
     *      otherwise, failed Details object
     */
    public Details ESSNIServerStateCheck() {
        String tempOut = "";
        String trace_message;
        boolean failed = false;
        String outcome = "None";
        String detailsMessage = "None";
        Details details = null;
        String checkName = "ESSNIServerStateCheck";
        String detailKey = checkName;
        detailKey = getKey(checkName);
        try {
			String[] cmd_list_nin = new String[] {MMHMCCMD, NIN_SCRIPT_NAME, "status"};
			String[] cmd_list_nie = new String[] {MMHMCCMD, NIE_SCRIPT_NAME, "status"};
			// The nie status command runs even when nin already reported running; an exception
			// from either launch goes to the catch with an ERROR outcome.
			CommandLineData dataNin = CmdLineHelper.runCommand(cmd_list_nin);
			CommandLineData dataNie = CmdLineHelper.runCommand(cmd_list_nie);
			int rtn_code_nin = dataNin.getReturnCode();
			int rtn_code_nie = dataNie.getReturnCode();
			
			// Fails only when both scripts return nonzero: nin returning 0 while nie returns 3
			// still passes, since one running server is enough.
			if ((rtn_code_nin != 0) && (rtn_code_nie != 0)) {
				failed = true;
				outcome = "FAILED";
				detailsMessage = "ESSNI Server is  not running." 
					+ " Please follow instructions in manual to start Essni Server.";
				// On failure the stdout and stderr of both commands go to the failure trace; the
				// returned message does not include them.
				tempOut = dataNin.getStdout();
				Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.ESSNIServerStateCheck() -nin stdout  "
		                + tempOut);
				tempOut = dataNie.getStdout();
				Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.ESSNIServerStateCheck() -nie stdout  "
		                + tempOut);
				tempOut = dataNin.getStderr();
				Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.ESSNIServerStateCheck() -nin stderr  "
		                + tempOut);
				tempOut = dataNie.getStderr();
				Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.ESSNIServerStateCheck() -nie stderr  "
		                + tempOut);
			}
			else {
            	failed = false;
            	outcome = "PASSED";
            	detailsMessage = "ESSNI Server is " + "running.";
            }
			// The two return codes are traced at level 1 or above whichever branch was taken.
			if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,
                    "--> HMCStateRetriever.ESSNIServerStateCheck() -nin, nie returncode: "
                        + rtn_code_nin + ", " + rtn_code_nie);
            }
        } catch (Exception e) {
            trace_message = CmdLineHelper.getStackTraceString(e);
            Trace.trace(TRACE_MASKF,
                "!<- HMCStateRetriever.ESSNIServerStateCheck():Exception: "
                    + trace_message);
            failed = true;
            outcome = "ERROR";
            detailsMessage = "Exception caught when exce command to retrieve ESSNI"
                + " server state.";
        }
        // One Details is built for every path, including the exception path, from the variables
        // set above.
        details = new Details(failed, outcome, detailsMessage, detailKey);
        return details;
    }
    
    /**
     * Summary: Determines if the DS8000SM server is running.
     * 
     * @return 
     *      "PASSED"- server is running
     *      "FAILED" - server is not running
     *      "Unknown" - server is in an unknown state
     *      "ERROR" - cant check server state
     */
    public Details DS8000SMServerStateCheck() {
    	if (Trace.LEVEL >= 1) {
    		Trace.trace("EHMCEOCT", "--> HMCStateRetriever.DS8000SMServerStateCheck()");
		}
    	String tempOut = "";
        String trace_message;
        boolean failed = false;
        String outcome = "None";
        String detailsMessage = "None";
        Details details = null;
        String checkName = "DS8000SMServerStateCheck";
        String detailKey = checkName;
        detailKey = getKey(checkName);
        try {
			String[] cmd_list = new String[] {MMHMCCMD, SERVER_MANAGER_SCRIPT_NAME, "status"};
			CommandLineData data = CmdLineHelper.runCommand(cmd_list);
			int rtn_code = data.getReturnCode();
			
			// Exit codes follow the LSB init-script status convention: 0 means running and 3 means
			// not running; any other code, such as 1 or 4, gives Unknown with failed set and both
			// output streams traced.
			if (rtn_code == 0) {
            	failed = false;
            	outcome = "PASSED";
            	detailsMessage = "DS8000 Storage Manager Server is " + "running.";
            }
			else if (rtn_code == 3)  {
				failed = true;
				outcome = "FAILED";
				detailsMessage = "DS8000 Storage Manager Server is not running.";
			}
			else {
				failed = true;
				outcome = "Unknown";
				detailsMessage = "DS8000 Storage manager server state is unknown.";
				tempOut = data.getStdout();
				Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.DS8000SMServerStateCheck() -nin stdout  "
		                + tempOut);
				tempOut = data.getStderr();
				Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.DS8000SMServerStateCheck() -nin stderr  "
		                + tempOut);
			}
			if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,
                    "--> HMCStateRetriever.DS8000SMServerStateCheck() -DS8000 SM server returncode: "
                        + rtn_code);
            }
        } catch (Exception e) {
            trace_message = CmdLineHelper.getStackTraceString(e);
            Trace.trace(TRACE_MASKF,
                "!<- HMCStateRetriever.DS8000ServerStateCheck():Exception: "
                    + trace_message);
            failed = true;
            outcome = "ERROR";
            detailsMessage = "Command to retrieve DS8000 SM" + " Server state failed.";
        }
        if (Trace.LEVEL >= 1) {
        	Trace.trace("EHMCEOCT", "<-- HMCStateRetriever.DS8000SMServerStateCheck()");
    	}
        details = new Details(failed, outcome, detailsMessage, detailKey);
        return details;
    }

    /**
     * Summary: Determines whether there are open hardware serviceable events
     * 		on the HMC for the given storage facility.
     * 
     * @param sf_mtms storage facility MTMS, '*' separated
     * @return
     *      "PASSED" - no matching open serviceable events
     *      "FAILED" - matching open serviceable events were found
     *      otherwise, failed Details object
     */	
    public static Details OpenServiceableEventsCheck(String sf_mtms) {
        Trace.trace("EHMCEOCT", "--> HMCStateRetriever.OpenserviceableEventsCheck(sf_mtms)");
    	String trace_message;
        boolean failed = false;
        String outcome = "None";
        String detailsMessage = "None";
        Details details = null;
        String checkName = "OpenServiceableEventsCheck";
        String detailKey = checkName;
        try {
          // process mtms for 'open'
          String mtms_token = null;
          if(sf_mtms != null)
          {
                  // Converts the caller's star-separated MTMS into slash form for matching against
                  // lssvcevents output; for example TYPE*SERIAL becomes TYPE/SERIAL.
                  mtms_token = sf_mtms.replace('*','/');
          }
          Trace.trace("EHMCEOCT", "<-> HMCStateRetriever.OpenserviceableEventsCheck()"
                + "Processing mtms: " + mtms_token);
          // Lists open hardware serviceable events with -F choosing the fields of each line; this
          // variant adds failing_mtms, so a line can match the facility on either sys_mtms or
          // failing_mtms.
          String[] cmd_list = new String[] {"/opt/esshmc/bin/mmhmccmd", "/opt/hsc/bin/lssvcevents", "-t", 
          "hardware", "--filter", "status=Open", "-F", "problem_num-refcode-sys_name-sys_mtms-status-created_time-text-failing_mtms"};
          CommandLineData data = CmdLineHelper.runCommand(cmd_list);
          int rtn_code = data.getReturnCode();
          // Exit code 0 with null output, or with output containing No results were found., counts
          // as no open events.
          if (rtn_code == 0) {
             String stdout  = data.getStdout();
             if (stdout == null){
               outcome = "PASSED";
               detailsMessage = "There are no open serviceable events.";
             }
             else {
               if (stdout.indexOf("No results were found.") > -1) {
                  outcome = "PASSED";
                  detailsMessage = "There are no open serviceable events.";
               }             
               else {
                  StringBuffer sf_events = new StringBuffer();
                  // Each output line is one event; a line is kept when the converted MTMS appears
                  // anywhere in it, and kept lines are joined with newlines into the message.
                  StringTokenizer st = new StringTokenizer(stdout, "\n");
                  while (st.hasMoreTokens()) {
                      String next_event = st.nextToken();
                      //add events which match processed mtms 
                      int sf_index = next_event.indexOf(mtms_token);
                      if (sf_index > -1) { sf_events.append(next_event+ "\n");} 
                 }
                 // Matching events give the FAILED outcome with those lines as the message; no
                 // matching line gives PASSED even when other systems have open events.
                 if (sf_events.length() > 0) {
                       outcome = "FAILED";
                       detailsMessage = sf_events.toString();
                 }
                 else {
                       outcome = "PASSED";
                       detailsMessage = "There are no open serviceable events.";
                 }
              }    
            }  
			}
			else{          
              // A nonzero exit from lssvcevents sets failed and reports stdout and stderr,
              // separated by a newline, as the message.
              failed = true;
              outcome = "FAILED";
              String tempOut = data.getStdout();
              String tempErr = data.getStderr();
              detailsMessage  =  tempOut + "\n" + tempErr;
              Trace.trace("EHMCEOCT", "<--> HMCStateRetriever.OpenServiceableEventsCheck()"
                + "  stdout  " + tempOut);
              Trace.trace("EHMCEOCT", "<--> HMCStateRetriever.OpenServiceableEventsCheck()"
                + "  stderr  " + tempErr);
            }
            Trace.trace("EHMCEOCT", "--> HMCStateRetriever.OpenserviceableEventsCheck() "
                    + "lssrvcevents returncode: " + rtn_code);
        } catch (Exception e) {
            trace_message = CmdLineHelper.getStackTraceString(e);
            Trace.trace("EHMCEOCT",
                "!<- HMCStateRetriever.OpenServiceableEventsCheck():Exception: "
                    + trace_message);
            failed = true;
            outcome = "ERROR";
            detailsMessage = "Failed to run the command to retrieve"
                + " open serviceable events.";
        }
        Trace.trace("EHMCEOCT", "<-- HMCStateRetriever.OpenserviceableEventsCheck()");
        details = new Details(failed, outcome, detailsMessage, detailKey);
        return details;
    }
    
    
    /**
     * Instance variant that reports every open hardware event without filtering by facility and
     * uses the display key from getKey; its field list omits failing_mtms.
     */
    public Details OpenServiceableEventsCheck() {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "--> HMCStateRetriever.OpenserviceableEventsCheck()");
        }
        String trace_message;
        boolean failed = false;
        String outcome = "None";
        String detailsMessage = "None";
        Details details = null;
        String checkName = "OpenServiceableEventsCheck";
        String detailKey = checkName;
        detailKey = getKey(checkName);
        try {
            String[] cmd_list = new String[] {MMHMCCMD, "/opt/hsc/bin/lssvcevents",
                "-t", "hardware", "--filter", "status=Open", "-F",
                "problem_num-refcode-sys_name-sys_mtms-status-created_time-text"};
            CommandLineData data = CmdLineHelper.runCommand(cmd_list);
            int rtn_code = data.getReturnCode();
            if (rtn_code == 0) {
            	String stdout  = data.getStdout();
                if (stdout == null){
                	outcome = "PASSED";
                    detailsMessage = "There are no open serviceable events.";
                }
                else {
                	if (stdout.indexOf("No results were found.") > -1) {
                			outcome = "PASSED";
                			detailsMessage = "There are no open serviceable events.";
                	}             
                	else {
                		// Any reported event gives the outcome YES - check details with the raw
                		// listing as the message while failed stays false, so callers must read
                		// the outcome string to notice events.
                		outcome = "YES - check details";
                		detailsMessage = stdout;
                	}    
                }
			}
			else{          
              // Only a nonzero exit code sets failed, with stdout and stderr joined as the
              // message.
              failed = true;
              outcome = "FAILED";
              String tempOut = data.getStdout();
              String tempErr = data.getStderr();
              detailsMessage  =  tempOut + "\n" + tempErr;
              Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.OpenServiceableEventsCheck()  stdout  " + tempOut);
              Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.OpenServiceableEventsCheck()  stderr  " + tempErr);
            }
            if (Trace.LEVEL >= 1) {
            	Trace.trace(TRACE_MASKT, "--> HMCStateRetriever.OpenserviceableEventsCheck() " + "lssrvcevents returncode: " + rtn_code);
            } 
        } catch (Exception e) {
            trace_message = CmdLineHelper.getStackTraceString(e);
            Trace.trace("EHMCEOCF", "!<- HMCStateRetriever.OpenServiceableEventsCheck():Exception: " + trace_message);
            failed = true;
            outcome = "ERROR";
            detailsMessage = "Failed to run the command to retrieve open serviceable events.";
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<-- HMCStateRetriever.OpenserviceableEventsCheck()");
        }
        details = new Details(failed, outcome, detailsMessage, detailKey);
        return details;
    }

    /**
     * Summary: Checks the partitions reported by 'lspartition -all'.
     * Details: Every active partition must be followed by the value "<3>".
     * 
     * @return
     *  "PASSED" - when all active partitions report "<3>"
     *  otherwise, failed Details object
     */
    public Details verifyLargeFileTransfer() {
        boolean failed = false;
        String outcome = "None";
        String detailsMessage = "None";
        Details details = null;
        String checkName = "VerifyLargeFileTransfer";
        String detailKey = checkName;
        detailKey = getKey(checkName);
        Trace.trace("EHMCEOCT", "-> HMCStateRetriever.VerifyLargeFileTransfer() ");
        try {
            // Runs lspartition -all directly, without the mmhmccmd wrapper.
            String[] cmd_list = new String[] {"/opt/hsc/bin/lspartition", "-all"};
            CommandLineData data = CmdLineHelper.runCommand(cmd_list);
            int rtn_code = data.getReturnCode();
            
            if (rtn_code == 0) {
                String stdout = data.getStdout();
                if (stdout != null) {
                	String lineStr = new String(stdout);
					String formatStr = ",";
                	// Newlines become commas and the tokenizer splits on both colon and comma, so
                	// every field of every line is a separate token.
                	lineStr = lineStr.replaceAll("\n",formatStr);
                	Trace.trace("EHMCEOCD", "<--> HMCStateRetriever.VerifyLargeFileTransfer()  3 ");
                	StringTokenizer tokenizer = new StringTokenizer(lineStr,":"+formatStr,false);
                	
	                String token = null;
	                int cnt_active = 0;
	                Trace.trace("EHMCEOCD", "<--> HMCStateRetriever.VerifyLargeFileTransfer()  4  token count "
	                	+ tokenizer.countTokens());
	                while(tokenizer.hasMoreTokens()){
	                	Trace.trace("EHMCEOCD", "<--> HMCStateRetriever.VerifyLargeFileTransfer()  5 ");
	                    token = tokenizer.nextToken();
	                    // A token containing Active is counted and the very next token must be
	                    // exactly <3>: Active followed by <3> keeps going, while Active followed
	                    // by <2> sets failed and stops the loop. If Active is the last token,
	                    // nextToken throws and the catch reports ERROR.
	                    if ((token != null) && (token.indexOf("Active") > -1)) {
	                    	Trace.trace("EHMCEOCD", "<--> HMCStateRetriever.VerifyLargeFileTransfer()  6 ");
	                        cnt_active ++;
	                        token = tokenizer.nextToken();
	                        if (!token.equals("<3>")) {
	                        	Trace.trace("EHMCEOCD", "<--> HMCStateRetriever.VerifyLargeFileTransfer()  7 ");
	                            failed = true;
	                            break;
	                        }
	                    } 
	                    // Each loop pass consumes one token, and two when "Active" is seen, so
	                    // every field is examined.
	                }
	                
                    // No Active token at all is treated like a bad value; both give ERROR with the
                    // listing appended, so PASSED needs at least one Active token and each one
                    // followed by <3>.
                    if (failed || cnt_active == 0) {
                        outcome = "ERROR";
                        detailsMessage = "lspartition -all " + "returns bad" + " result\n" + stdout;
                    } else {
                        outcome = "PASSED";
                        detailsMessage = stdout;
                    }
                } else {
                	failed = true;
                    outcome = "ERROR";
                    detailsMessage="lspartiton -all command returns null";
                	
                }
            } else {
                // A nonzero exit asks for lspartition to be checked and appends both output
                // streams to the message.
                failed = true;
                String tempOut = data.getStdout();
                String tempErr = data.getStderr();
                outcome = "ERROR";
                detailsMessage =  "Please make sure the command" + " 'lspartiton -all' is working on"
                    + " hmc."
                    + "\n\n " + tempOut + "\n\n" + tempErr;
                Trace.trace(TRACE_MASKT,"<--> HMCStateRetriever.VerifyLargeFileTransfer()  stdout  "
                    + tempOut);
                Trace.trace(TRACE_MASKT,"<--> HMCStateRetriever.VerifyLargeFileTransfer()  stderr  "
                    + tempErr);
            }
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT,
                    "<-- HMCStateRetriever.VerifyLargeFileTransfer() "
                        + "lspartition -all returncode: " + rtn_code);
            }
        } catch (Exception e) {
            String trace_message = CmdLineHelper.getStackTraceString(e);
            Trace.trace(TRACE_MASKF,
                "!<- HMCStateRetriever.VerifyLargeFileTransfer():Exception: "
                    + trace_message);
            outcome = "ERROR";
            detailsMessage =  "Failed to run the" + " command 'lspartition -all'"
                + " to retrieve partitions.";
            failed = true;
        }
        details = new Details(failed, outcome, detailsMessage, detailKey);
        return details;
    }



    /**
     * Summary: Runs lsrpdomain on the HMC and checks the peer domain state.
     * 
     * @return
     *  "PASSED" - when lsrpdomain reports an Online domain
     *  otherwise, failed details object
     */
    public Details verifyHMCPeerDomain () {
        String trace_message;
        String detailKey = "None";
        detailKey = getKey("VerifyHMCPeerDomain");
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.VerifyHMCPeerDomain()->");
        
        try {
            String strToken = "";
            String strToken1 = "Online";
            // lsrpdomain runs without the mmhmccmd wrapper; a nonzero exit returns ERROR with
            // stderr before any parsing.
            CommandLineData data = CmdLineHelper.runCommand(new String[] { "lsrpdomain" });
            int rtn_code = data.getReturnCode();
            boolean triggerError = true;
            String outcome = null;
            String finalStatus = null;
            
            if (rtn_code != 0) {
                outcome = "ERROR";
                finalStatus = "lsrpdomain command execution failure. " + data.getStderr();
                return new Details(triggerError, outcome, finalStatus, detailKey);
            }   
            // validate stdout
            String outputText = data.getStdout();
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"VerifyHMCPeerDomain():"+ outputText);
            // parsing output text
            StringTokenizer st = new StringTokenizer(outputText);
            while ( st != null && st.hasMoreTokens() ) {
            	strToken = st.nextToken();
            	if ((strToken != null) && strToken.equals(strToken1) ) {
                    outcome = "PASSED";
                    finalStatus = outputText;
                    triggerError = false;
                    break;
                }
            }
           
            // No Online token leaves outcome null, which selects the peer domain problem result
            // with the raw output as the message.
            if (outcome == null) {
                outcome = "HMC peer domain problem";
                finalStatus = outputText;
                triggerError = true;
            }
           
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- HMCStateRetriever.VerifyHMCPeerDomain()  returncode1"+ rtn_code);
            return new Details(triggerError, outcome, finalStatus, detailKey);
        }
        catch ( Exception e ) {
            trace_message = CmdLineHelper.getStackTraceString( e );
            Trace.trace(TRACE_MASKF,"!<- HMCStateRetriever.VerifyHMCPeerDomain():Exception: "+ trace_message);
            String outcome = "ERROR";
            String finalStatus = "exception caught executing lsrpdomain command.\n"+ e.getMessage();
            return new Details(true, outcome, finalStatus, detailKey);
        }
    }//eof verifyHMCPeerDomain

    
    /**
     * Summary: Runs lsrpnode on the HMC and checks the peer node states.
     * Details: When nodes are pending online, the check is repeated once
     * 		after 30 seconds.
     * 
     * @return
     *  "PASSED" - when the nodes reported by lsrpnode are in the expected states
     *  otherwise, failed details object
     */
    public Details verifyHMCPeerNode() {
    	Trace.trace(TRACE_MASKT, "->HMCStateRetriever.verifyHMCPeerNode()");
    	// Clearing pending first keeps a count left by an earlier call from forcing a retry;
    	// verifyHMCPeerNode1 also clears it on entry.
    	pending = 0;
    	Details ret = verifyHMCPeerNode1();
    	// Pending Online nodes trigger exactly one retry after a 30 second pause, and the second
    	// result replaces the first even if nodes are still pending.
    	if(pending > 0) {
    		Trace.trace(TRACE_MASKT, "<->HMCStateRetriever.verifyHMCPeerNode():Pending Online nodes found: retrying in 30 sec");
    		// An interrupted sleep is only traced; the retry still runs.
    		try {
    			Thread.sleep(30000L);
    		} catch(Exception ie) {
    			Trace.trace(TRACE_MASKT, "!<-HMCStateRetriever.verifyHMCPeerNode():Exception:" + ie.toString());
    		}
    		ret = verifyHMCPeerNode1();
    	} else {
    		Trace.trace(TRACE_MASKT, "<->HMCStateRetriever.verifyHMCPeerNode():No PendingOnlineNodes found");
    	}
    	Trace.trace(TRACE_MASKT, "<-HMCStateRetriever.verifyHMCPeerNode()");
    	return ret;
    }
    

    /**
     * Parses lsrpnode line by line, counting Online, Pending Online and other nodes, and leaves
     * the pending count in the pending field for verifyHMCPeerNode. It uses the raw
     * VerifyHMCPeerNode key rather than getKey.
     */
    public Details verifyHMCPeerNode1() {
    	pending = 0;
    			
        String trace_message;
        String detailKey = "VerifyHMCPeerNode";
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.VerifyHMCPeerNode()->");
        
        boolean triggerError = true;
        String outcome = null;
        String finalStatus = null;
        try {
            String strToken = "";
            String strToken1 = "Online";
            // the HMC list is still queried, but two HMCs are always assumed
    		Vector hmcsVect = new LocalHMCGetter().getAllHMCs();
    		int hmcCnt = 2;
            CommandLineData data = CmdLineHelper.runCommand(new String[] { "lsrpnode" });
            int rtn_code = data.getReturnCode();
            if (rtn_code != 0) {
                outcome = "ERROR";
                finalStatus = "lsrpnode command execution failure. " + data.getStderr();
                return new Details(true, outcome, finalStatus, detailKey);
            }
            
            // validate stdout
            String outputText = data.getStdout();
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKT,"VerifyHMCPeerNode():"+ outputText);
            // parsing output text, one line per token
            int cntPend = 0;
            int cntOff = 0;
            int cntOn = 0;
            // Newlines become @ so the tokenizer yields one output line per token; blank lines
            // disappear because empty tokens are not returned.
            String linesText = outputText.replaceAll("\n","@");
            StringTokenizer st = new StringTokenizer(linesText,"@",false);
            
            int tokenCnt = 0;
            // Fewer than two lines means no node line follows the header, and the check fails with
            // the raw output as the message.
            if(st == null || (st != null && st.countTokens() < 2)) {
            	Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():lsrpnode command ouput in unknown format");
                return new Details(true, "FAILED", outputText, detailKey);
            }
            tokenCnt = st.countTokens();
            for(int i=0; i < tokenCnt; i++) {
            	strToken = st.nextToken();
            	if(i == 0) //skip header
            		continue;
        		// Each node line is split on whitespace. With exactly three fields the second is
        		// read as the state: Online adds to cntOn and anything else to cntOff, so a line A
        		// Online x counts as on.
        		StringTokenizer partTok = new StringTokenizer(strToken);
        		int partCnt = partTok.countTokens();
        		if(partCnt == 3) {
        			Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():token count in each o/p line=3");
        			strToken = partTok.nextToken();
        			strToken = partTok.nextToken();
        			if (strToken.equals(strToken1)) {//online
        				cntOn++;
        			} else {
        				cntOff++;
        			}
        		} else {
        			// Lines with any other field count have their second and third fields read;
        			// Pending followed by Online raises both cntPend and the pending field, and
        			// any other pair counts as off. A line with fewer than three fields throws
        			// here and ends in ERROR.
        			Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():token count in each o/p line="+ partCnt);
        			strToken = partTok.nextToken();
        			String strToken5 = partTok.nextToken();
        			String strToken6 = partTok.nextToken();
        			if (strToken5.equals("Pending") && strToken6.equals("Online")) {
        				cntPend++;
        				pending++;
        			} else {//Offline and other states
        				cntOff++;
        			}
        		}
            }
           
            // Decision order: no pending node and at least one online passes; otherwise any
            // pending or off node decides the result. Example: lines A Online x and B Offline x
            // give cntOn 1 and cntOff 1, which reaches the next branch.
            if(cntPend == 0 && cntOn > 0) {
            	//no pending nodes and atleast one node is online
            	Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():no pending nodes:atleast one node is online");
            	outcome = "PASSED";
            	finalStatus = outputText;
            	triggerError = false;
            } else if(cntPend > 0 || cntOff > 0) {
            	// hmcCnt is 2, so this branch is the one taken whenever a pending or off node
            	// exists, giving HMC PeerNode Offline with failed set.
            	if(hmcCnt > 1 || hmcCnt == 0) { //more the 1 hmcs attached to ess
            		Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():Offline or pending nodes found");
        			outcome = "HMC PeerNode Offline";
        			finalStatus = outputText;
        			triggerError = true;
            	} else if(hmcCnt <= 1) {//one hmcs attached to ess
            		if(cntOn > 0)  {
            			outcome = "PASSED";
            			finalStatus = outputText;
            			triggerError = false;
            		} else {
            			Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():None of the nodes online");
            	    	outcome = "FAILED";
                		finalStatus = outputText;
            	    	triggerError = true;
            		}
            	}				
            } else if(cntOn > 0) {
            	outcome = "PASSED";
            	finalStatus = outputText;
            	triggerError = false;
            } else {
            	Trace.trace(TRACE_MASKT,"<-> HMCStateRetriever.VerifyHMCPeerNode():None of the nodes online");
            	outcome = "FAILED";
        		finalStatus = outputText;
            	triggerError = true;
            }
            
            Trace.trace(TRACE_MASKT,"<- HMCStateRetriever.VerifyHMCPeerNode()  returncode1: "
                                     + rtn_code);
        }
        catch ( Exception e ) {
            trace_message = CmdLineHelper.getStackTraceString( e );
            Trace.trace(TRACE_MASKT,"!<- HMCStateRetriever.VerifyHMCPeerNode():Exception: "
                                          + trace_message);
            outcome = "ERROR";
            finalStatus = "exception caught" + " executing lsrpnode command.\n"
                                  + e.getMessage();
            triggerError = true;
        }
        Trace.trace(TRACE_MASKT, "<- HMCStateRetriever.VerifyHMCPeerNode()");
        // Every path that does not return early ends here, including the exception path, using the
        // outcome chosen above.
        return new Details(triggerError, outcome, finalStatus, detailKey);
    }//eof verifyHMCPeerNode
   
    
    /**
     * Alternative lsrpnode check that scores substring occurrences of Online and Offline in the
     * raw text instead of parsing lines; it does not touch the pending field.
     */
    public Details verifyHMCPeerNode_temp() {
        String trace_message;
        String detailKey = "None";
        detailKey = getKey("VerifyHMCPeerNode");
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.VerifyHMCPeerNode()->");
        
        try {
            CommandLineData data = CmdLineHelper.runCommand(new String[] { "lsrpnode" });
            int rtn_code = data.getReturnCode();
            boolean triggerError = true;
            String outcome = null;
            String finalStatus = null;
            
            if (rtn_code != 0) {
                outcome = "ERROR";
                finalStatus = "lsrpnode command execution failure. " + data.getStderr();
                return new Details(true, outcome, finalStatus, detailKey);
            }
            
            
            // validate stdout
            String outputText = data.getStdout();
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"VerifyHMCPeerNode():"+ outputText);
            // online nodes add two, offline nodes subtract one
            int cntOn = 0;
            int pos = 0;
            
            // pos > 0 ignores a match at index 0. The last Online adds 2 and an earlier second
            // Online adds 2 more, so at most 4 is added however many nodes are online.
            pos = outputText.lastIndexOf("Online");
            if(pos > 0) {
            	//atleast one node is online
            	cntOn = cntOn + 2;
            	String tmpStr = outputText.substring(0,pos);
            	pos = tmpStr.lastIndexOf("Online");
            	if(pos > 0) {
            		//two nodes are online
            		cntOn = cntOn + 2;
            	}
            }
            
            // Offline occurrences subtract 1 each, at most 2. Example: one Online and one Offline
            // give 2 - 1 = 1; two Online and one Offline give 4 - 1 = 3; two Offline alone give
            // -2.
            pos = outputText.lastIndexOf("Offline");
            if(pos > 0) {
            	//atleast one node is Offline
            	cntOn = cntOn - 1;
            	String tmpStr = outputText.substring(0,pos);
            	pos = tmpStr.lastIndexOf("Offline");
            	if(pos > 0) {
            		//two nodes are Offline
            		cntOn = cntOn - 1;
            	}
            }
            
            // A score of 2 or more passes: one Online node alone is enough, one Online with any
            // Offline is not, and two Online with two Offline give exactly 2 and pass.
            if(cntOn >= 2) {
            	outcome = "PASSED";
            	finalStatus = outputText;
            	triggerError = false;
            } else {
            	outcome = "HMC PeerNode Offline";
            	finalStatus = outputText;
            	triggerError = true;
           }
           
            
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,"<- HMCStateRetriever.VerifyHMCPeerNode()  returncode1: "
                                     + rtn_code);
            return new Details(triggerError, outcome, finalStatus, detailKey);
        }
        catch ( Exception e ) {
            trace_message = CmdLineHelper.getStackTraceString( e );
            Trace.trace(TRACE_MASKF,"!<- HMCStateRetriever.VerifyHMCPeerNode():Exception: "
                                          + trace_message);
            String outcome = "ERROR";
            String finalStatus = "exception caught" + " executing lsrpnode command.\n"
                                  + e.getMessage();
            return new Details(true, outcome, finalStatus, detailKey);
        }
    }//eof verifyHMCPeerNode_temp()

    
    /**
     * Reads six attributes of every IBM.EssStorageFacility resource in the SR scope and checks the
     * install state of the selected facilities, all of them or the one whose MTMS equals
     * targetSFMTMS. Each selected facility is appended to sfList as a StorageFacilityWrapper, the
     * input verifySystemLPARObjects expects. The outcome slot of the returned Details carries a
     * per-facility PASSED or FAILED table instead of one word.
     */
    public Details verifyStorageFacilityObjects(List sfList, boolean allSF, String targetSFMTMS) {
    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.VerifyStoageFacilityObjects()->");
        boolean failed = false;
        Details details = null;
        String detailsString = "";
        String detailsMessage = "";
        String detailKey = "None";
        int sfi_state = -1;
        detailKey = getKey("Verify_Storage_Facility_Object");
        String[] sf_obj_io = new String[] {
             "Name",
            "storageFacilityMTMS",
            "managedSystem0MTMS",
            "managedSystem1MTMS",
             "storageFacilityInstallState",
             "storageFacilityNumber"};
        Map[] rtn_list = null;

        int i = 0;
        
        Vector attrs = new Vector();
        for (i = 0; i < sf_obj_io.length; i++) {
            attrs.add(sf_obj_io[i]);
        }
        String domain = "SR";
        String resClass = "IBM.EssStorageFacility";
        rtn_list = getAllAttributeMaps(resClass, attrs, domain);
        
        // A null from getAllAttributeMaps, meaning no resources or an RMC read error, fails the
        // check; an empty array leaves failed false with a table holding only a newline.
        if (rtn_list == null ) { failed = true;
                                 detailsString = "FAILED";
                                 detailsMessage = "Nothing returned from RMC"; }
        else {
                for (int ii = 0; ii < rtn_list.length; ii++) {

                        traceMap(rtn_list[ii]);
                        
                         // The MTMS comparison uses equals, so targetSFMTMS must match the RMC
                         // string exactly; a null target matches nothing unless allSF is true.
                         String wwnn_string = ((CtString)rtn_list[ii].get("storageFacilityMTMS")).toString();
                         
                         if(allSF == true || wwnn_string.equals(targetSFMTMS)) {
                        	 sfi_state = ((CtInt32)rtn_list[ii].get("storageFacilityInstallState")).getData();
                        	 int sfi = ((CtInt32)rtn_list[ii].get("storageFacilityNumber")).getData();
                        	 
                        	 String cec0_mtms = ((CtString)rtn_list[ii].get("managedSystem0MTMS")).toString();
                        	 String cec1_mtms = ((CtString)rtn_list[ii].get("managedSystem1MTMS")).toString();
                                                  
                             // Install state 4 is the only passing value; any other value fails
                             // the whole check, but the loop goes on so every selected facility is
                             // reported and added to sfList.
                             if (sfi_state != 4) { failed = true;
                                            		detailsString = detailsString + "\n\tFAILED "
                                            			+ "\tSF#" + sfi + " " + wwnn_string;
                             }
                             else { detailsString = detailsString + "\n\tPASSED "
                            		 					+ "\tSF#" + sfi + " " + wwnn_string; 
                             	}
                            // The message lists every selected facility with its raw install
                            // state, whatever the verdict.
                            detailsMessage = detailsMessage + "SF#" + sfi + " " + wwnn_string
                            						+ " storageFacilityInstallState=" + sfi_state +"\n";
                            
                            // The wrapper is added even for a failed facility, so the later
                            // partition check still sees it.
                            StorageFacilityWrapper sfw = new StorageFacilityWrapper();
                            sfw.setSfNumber(sfi);
                            sfw.setSfState(sfi_state);
                            sfw.setSfMtms(wwnn_string);
                            sfw.setCec0Mtms(cec0_mtms);
                            sfw.setCec1Mtms(cec1_mtms);
                            sfList.add(sfw);
                        }
                }
                detailsString = detailsString + "\n";
        }
        details = new Details(failed, detailsString, detailsMessage, detailKey);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.VerifyStoageFacilityObjects()<-");
        return details;
    } 


    /**
     * Finds all resources of resClass in the given scope with no selection expression and reads
     * the requested attributes from each. Null comes back both when no resources are found and
     * when getAttributeData throws RmcException, because the exception is swallowed and attribMaps
     * stays null.
     */
    @SuppressWarnings("unchecked")
    public Map[] getAllAttributeMaps(String resClass, Vector attrs, String scope) {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.getAllAttributeMaps()->");
        Vector managedResources = (Vector)RMCJavaHelper.findResource(resClass,
                null, true, false, scope);
        if (managedResources == null) { return null; }

        HashMap[] attribMaps = null;
        try { attribMaps = RMCJavaHelper.getAttributeData(managedResources, attrs); }
        catch (RmcException e) { }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.getAllAttributeMaps()<-");
        return (Map[])attribMaps;
    }



    /**
     * Walks the wrappers from verifyStorageFacilityObjects and, per facility, cross-checks its two
     * CEC MTMS values against IBM.EssStorageFacilitySystem resources, then loads its
     * IBM.EssStorageFacilityPartition resources into the wrapper. Missing, miscounted or
     * mismatching RMC data returns at once with the table and message built so far, so later
     * facilities are not examined. An empty list returns a non-failed Details with empty strings.
     */
    public Details verifySystemLPARObjects(List sfListIn) {
    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.verifySystemLPARObjects()->");
         boolean failed = false;
         Details details = null;
         String detailsString = "";
         String detailsMessage = "";
         String detailKey = "None";

         detailKey = getKey("Verify_System_and_Partition_Objects");
         String[] sys_obj_io = new String[] {"managedSystemMTMS",
             "storageFacilityServerNumber"};
         
         String[] lpar_obj_io = new String[] { "lparName", "lparId",
             "managedSystemMTMS", "locationCode",
             "osInstalledState",};

         // holds the system results and then the partition results
         Map[] rtn_list = null;
         // attribute names are appended again for every storage facility
         Vector attrs = new Vector();
         Vector attrs_def = new Vector();
         String locCode = "";
         String partId = "";
         int partState = -1;
         String partName = "";
         int j = 0, k = 0;
         String cecMTMS = "";
         String expression = null;
         String domain = "SR";
         StorageFacilityWrapper sfw = null;
         for (k = 0; k < sfListIn.size(); k++) {
        	  sfw = (StorageFacilityWrapper)sfListIn.get(k);
        	  String sfMtms = sfw.getSfMtms();
        	  int sfiNum = sfw.getSfNumber();
        	  //for each SF, find both CECs and check the CEC MTMS
        	  String resClass = "IBM.EssStorageFacilitySystem";
        	  // One selection expression, with the MTMS in single quotes, filters both the system
        	  // and partition queries; a wrapper MTMS of TYPE*SERIAL gives
        	  // storageFacilityMTMS=='TYPE*SERIAL'.
        	  expression = "storageFacilityMTMS=='" + sfMtms + "'";
              Vector managedResources = (Vector)RMCJavaHelper.findResource(resClass,
                      expression, true, false, domain);
              if(managedResources == null) {
            	  failed = true;
                  detailsMessage = detailsMessage + "No IBM.EssStorageFacilitySystem object returned for this SF\n";
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  details = new Details(failed, detailsString, detailsMessage, detailKey);
                  return details;
              } else if(managedResources.size() != 2) {
            	  failed = true;
                  detailsMessage = detailsMessage + "Number of IBM.EssStorageFacilitySystem" 
                  							+ " object returned for this SF is" + managedResources.size() 
                  							+ ".  Two objects are required\n";
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  details = new Details(failed, detailsString, detailsMessage, detailKey);
                  return details;
              }
              
              //this will verify cec MTMS  
              for (j = 0; j < sys_obj_io.length; j++) {
                  attrs.add(sys_obj_io[j]);
              }
              // An RmcException fails this facility and returns the details gathered so far.
              try {
                  rtn_list = RMCJavaHelper.getAttributeData(managedResources,
                      attrs);}
              catch (RmcException e) {
                  failed = true;
                  detailsMessage = detailsMessage + "Failed to read IBM.EssStorageFacilitySystem"
                		  + " attributes for this SF: " + e.toString() + "\n";
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  details = new Details(failed, detailsString, detailsMessage, detailKey);
                  return details;
              }
              
              for (j = 0; j < rtn_list.length; j++) {
            	  String tmpMtms =  ((CtString)rtn_list[j].get("managedSystemMTMS")).toString();
            	  CtUint32 ctstring_serverNumber = (CtUint32)rtn_list[j].get("storageFacilityServerNumber");
                  // The server number picks which wrapper MTMS is compared: 0 against cec0, 1
                  // against cec1, and any other value fails.
                  int tmpNumber = ctstring_serverNumber.getJniData();
                  switch(tmpNumber) {
                  case 0: { if(tmpMtms.equals(sfw.getCec0Mtms())) {
                	  				detailsString = detailsString + "\n\tPASSED " + "\tSF#" + sfiNum 
                	  					+ " CEC0 " + tmpMtms;
                	  			} else {
                	  				failed = true;
                	  				detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum 
                	  					+ " CEC0 " + tmpMtms;
                	  				detailsMessage = detailsMessage + "CEC0 MTMS mismatch between "
                	  					+ "IBM.EssStorageFacility object and IBM.EssStorageFacilitySystem"
                	  					+ " object\n";
                	  			}
                          } 
                          break;
                  case 1: { if(tmpMtms.equals(sfw.getCec1Mtms())) {
                	  				detailsString = detailsString + "\n\tPASSED " + "\tSF#" + sfiNum 
                	  					+ " CEC1 " + tmpMtms;
          	  					} else {
          	  						failed = true;
          	  						detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum 
          	  							+ " CEC1 " + tmpMtms;
          	  						detailsMessage = detailsMessage + "CEC1 MTMS mismatch between "
          	  							+ "IBM.EssStorageFacility object and IBM.EssStorageFacilitySystem"
          	  							+ " object\n";
          	  					}
                          } 
                          break;
                  default: 
                          failed = true;
                          detailsString = detailsString + "\n\tFAILED " 
                    	  				+ "\tSF#" + sfiNum + " " + sfMtms;
                          detailsMessage = detailsMessage +
            	  				"Incorrect CEC number discovered\n";
                          break;
                }
                // failed is tested after every record, so a mismatch on the first CEC record ends
                // the method before the second record is read.
                if(failed == true) {
                	details = new Details(failed, detailsString, detailsMessage, detailKey);
                	return details;
                }
              }
               
              //this will validate the partitions for each LPAR   
              
        	  resClass = "IBM.EssStorageFacilityPartition";
              Vector managedResourcesLPAR = (Vector)RMCJavaHelper.findResource(resClass,
                      expression, true, false, domain);
              
              if(managedResourcesLPAR == null) {
            	  failed = true;
                  detailsMessage = detailsMessage + "No IBM.EssStorageFacilityPartition"
                		  + " object returned for this SF\n";
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  details = new Details(failed, detailsString, detailsMessage, detailKey);
                  return details;
              }
              // The facility count is stored as half the partition count before validation, so it
              // is set even on the failing path; 4 partitions give 2, while 3 give 1 by integer
              // division and then fail as odd.
              sfw.setSfiCount(managedResourcesLPAR.size()/2);
              // Zero or an odd number of partitions fails at once, since the later count check
              // expects partitions in pairs.
              if(managedResourcesLPAR.size() == 0 || managedResourcesLPAR.size() % 2 != 0) {
            	  failed = true;
                  detailsMessage = detailsMessage + "Incorrect number (" + managedResourcesLPAR.size() 
					   						+ ") of IBM.EssStorageFacilityPartition"
				  							+ " object returned for this SF\n";
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  details = new Details(failed, detailsString, detailsMessage, detailKey);
                  return details;
              }
              for (j = 0; j < lpar_obj_io.length; j++) {
                  attrs_def.add(lpar_obj_io[j]);
              }
              try {
                   rtn_list = RMCJavaHelper.getAttributeData(managedResourcesLPAR,
                      attrs_def);}
              catch (RmcException e) {
                  failed = true;
                  detailsMessage = detailsMessage + "Failed to read IBM.EssStorageFacilityPartition"
                		  + " attributes for this SF: " + e.toString() + "\n";
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  details = new Details(failed, detailsString, detailsMessage, detailKey);
                  return details;
              }
              // Every partition record is stored in the wrapper and listed as PASSED; its install
              // state is passed along as text and is not checked here.
              for(j = 0; j < rtn_list.length; j++) {
                     locCode = ((CtString)rtn_list[j].get("locationCode")).toString();
                     partId = ((CtString)rtn_list[j].get("lparId")).toString();
                     partState = ((CtInt32)rtn_list[j].get("osInstalledState")).getData();
                     partName = ((CtString)rtn_list[j].get("lparName")).toString();
                     cecMTMS = ((CtString)rtn_list[j].get("managedSystemMTMS")).toString();
                     
                     sfw.addSfLpar(partName, partId, cecMTMS, locCode, String.valueOf(partState));
                     detailsString = detailsString + "\n\tPASSED " 
                     	+ "\tSF#" + sfiNum + " LPAR " + partId + "*" + cecMTMS;
              }
              // setSFIs runs after every partition is added and before getExpectedSfiCount is
              // compared with the stored half-count; a mismatch sets failed but does not return,
              // so the next facility is still processed.
              sfw.setSFIs();
              if(sfw.getSfiCount() != sfw.getExpectedSfiCount()) {
            	  failed = true;
                  detailsString = detailsString + "\n\tFAILED " + "\tSF#" + sfiNum + " " + sfMtms;
                  detailsMessage = detailsMessage + "\n\tSF#" + sfiNum + " IBM.EssStorageFacilityPartition" 
                  		+ " object not in pairs" + "\n";
              }
              // Each facility's wrapper content is appended.
              detailsMessage = detailsMessage + sfw.printContent();
         }
         details = new Details(failed, detailsString, detailsMessage, detailKey);
         if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.verifySystemLPARObjects()<-");
         return details;
    }

    
    /**
     * Summary: Determine the state of the rmc resource managers on the HMC.
     * Details: Runs 'lssrc -a' and makes sure all the required resource
     *  managers are active.
     * 
     * @return
     *  "PASSED" - when all required resource managers are active.
     *  otherwise, "ERROR" Details object
     */
	    public Details verifyRMCResourceMgrsOnHMC() {
	    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.verifyRMCResourceMgrsOnHMC()->");
	        boolean failed = false;
	        
	        String outcome = "None";
	        String detailsMessage = "None";
	        Details details = null;
	        String checkName = "VerifyRMCResourceMgrsOnHMC";
	        String detailKey = checkName;
	        detailKey = getKey(checkName);
	        try {
	        	
	        	// lssrc -a runs through the mmhmccmd wrapper.
	        	String[] lssrvcevents_cmd = new String[] {MMHMCCMD, "/usr/bin/lssrc","-a"};
	        	CommandLineData data = CmdLineHelper.runCommand(lssrvcevents_cmd);
	            int rtn_code1 = data.getReturnCode();
	            
	            if (rtn_code1 == 0){
	                String outputText = data.getStdout();
	                if ( outputText != null) {
	                	detailsMessage=outputText;
	                	// Newlines become spaces so validateActiveRMs sees one token stream and
	                	// can look back across line ends by token position.
	                	String tmpString = outputText.replaceAll("\n"," ");
	                	// verify required rmc resource mangers are active
	                    int cntActive = 
	                    	validateActiveRMs(tmpString,requiredHMCRMMap);
		                    // Passes only when the active count reaches the map size of 11; if
		                    // IBM.LparCmdRM is reported inoperative the count is 10 and the check
		                    // fails with the advice placed above the lssrc listing.
		                    if (cntActive < requiredHMCRMMap.size())
		                    {
		                        failed = true;
		                        detailsMessage="Please make sure all" + " the required RM's are active.\n\n" + detailsMessage;
		                    }
		                }
	                else {
	                    // A successful exit with null stdout also fails, with a short message
	                    // instead of the listing.
	                    failed = true;
	                    detailsMessage="lssrc -a command returned no output.";
	                }
	            }
	            else{
	                failed = true;
	                String tempOut = data.getStdout();
	                String tempErr = data.getStderr();
	                detailsMessage="lssrc command failed to retrieve RM's status.\n" +
	                				tempOut + "\n\n" + tempErr;
	                Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.verifyRMCResourceMgrsOnHMC()"+ " stdout  " + tempOut);
	                Trace.trace("EHMCEOCF", "<--> HMCStateRetriever.verifyRMCResourceMgrsOnHMC()"+ " stderr  " + tempErr);
	            }
	           if (Trace.LEVEL >= 1) {
	                Trace.trace(TRACE_MASKT,
	                    "<-- HMCStateRetriever.verifyRMCResourceMgrsOnHMC() " + "lssrvcevents returncode: " + rtn_code1);
	            }
	        } catch (Exception e) {
	            String trace_message = CmdLineHelper.getStackTraceString(e);
	            Trace.trace(TRACE_MASKF, "!<- HMCStateRetriever.verifyRMCResourceMgrsOnHMC():Exception: " + trace_message);
	            detailsMessage =  "Exception occured when running command lssrc -a.\n\n"
	                + e.toString();
	            failed = true;
	        }
	        
	        // The outcome comes from failed alone: every failure path, including an exception,
	        // reports ERROR and never FAILED.
	        if (failed)
	        	outcome = "ERROR";
	        else
	        	outcome = "PASSED";	 
	        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "HMCStateRetriever.verifyRMCResourceMgrsOnHMC()<-");
	        details = new Details(failed, outcome, detailsMessage, detailKey);
	        return details;
	    }


	    /**
	     * Counts the required RMC resource managers which are active
	     * 	in the 'lssrc -a' output. A manager counts when "active"
	     * 	appears three tokens after its name.
	     * @param rmList the 'lssrc -a' output as one line
	     * @param reqRMList the required resource managers
	     * @see	requiredHMCRMMap
	     * @return number of required RM's which are active
	     */
	    public static int validateActiveRMs(String rmList, HashMap reqRMList) {
	        int rtnCode = 0;
	        try
	        {
	            StringTokenizer tokenizer = null;
	            tokenizer = new StringTokenizer(rmList);
	            String orig = null;
	            String previous = null;
	            String previous1 = null;
	            String previous2 = null;

	            while (tokenizer.hasMoreTokens())
	            {
	                // The four variables form a sliding window; after the shift orig holds the
	                // token three places before the newest. For the tokens ctrmc rsct 21345
	                // active, when active arrives orig is ctrmc, so ctrmc is counted.
	                orig = previous2;
	                previous2 = previous1;
	                previous1 = previous;
	                previous = tokenizer.nextToken();
	                // Matching ignores case, and a status such as inoperative does not match; a
	                // required name reported active twice is counted twice, and orig is null for
	                // the first three tokens, which HashMap.get accepts and reports as absent.
	                if(previous.equalsIgnoreCase("active"))
	                {
	                    if(reqRMList.get(orig)!= null) rtnCode ++;
	                }
	            }
	        } catch (Exception ex)
	        {
	            Trace.trace(TRACE_MASKT,
	                    "HMCStateRetriever.validateActiveRMs(): Exception : "
	                        + CmdLineHelper.getStackTraceString(ex));
	        }
	        return rtnCode;
	    }


	    /**
	     * Reads a file under /var/adm/mm/.
	     * @return the file content, or null when it cannot be read
	     */
	    public static String readfile(String title, String fname) {
	        File file = new File(fname);
	        String fStr = new String();
	        String tempBuffer = null;

	        try {
	            Trace.trace(TRACE_MASKT, "->HMCStateRetriever.readFile.."
	                + "open file: " + fname + " title:" + title);
	            // The path opened is /var/adm/mm/ followed by fname; title appears only in the
	            // trace.
	            FileReader reader = new FileReader("/var/adm/mm/" + fname);
	            BufferedReader buf = new BufferedReader(reader);
	            tempBuffer = buf.readLine();
	            Trace.trace(TRACE_MASKT, "...tempBuffer: " + tempBuffer);
	            // Every line, including the last, gets a trailing newline, so an empty file
	            // returns an empty string and a one-line file returns that line plus a newline.
	            while (tempBuffer != null) {
	                fStr = fStr + tempBuffer + "\n";
	                tempBuffer = buf.readLine();
	            }
	            buf.close();
	            reader.close();
	        } catch (Exception e) {
	            String trace_message = CmdLineHelper.getStackTraceString(e);
	            Trace.trace(TRACE_MASKT,
	                "!<-HMCStateRetriever.readFile(): Exception in reaing file = "
	                    + trace_message);
	            // Any read failure, such as a missing file, returns null instead of partial
	            // content.
	            return null;
	        }
	        Trace.trace(TRACE_MASKT, "<-HMCStateRetriever.readFile");
	        
	        return fStr;

	    }
	    
	    
	    /**
	     * Writes one detail-trace line per map entry, printing String and CtDataType values with
	     * their text and a placeholder for other types. Keys are cast to String, so the map must
	     * be keyed by strings.
	     */
	    public static final void traceMap(Map m) {
	        String obj = null;
	        Object value = null;
	        Set st = m.keySet();
	        String key = null;
	        for (Iterator iterator = st.iterator(); iterator.hasNext();) {
	            key = (String)iterator.next();
	            value = m.get(key);
	            if (value instanceof String) {
	                obj = "key=" + key + " value=" + (String)value;
	            } else if (value instanceof CtDataType) {
	                obj = "key=" + key + " value=" + value.toString();
	            } else
	                obj = "key=" + key
	                    + "unknown data object returned in the Map by RMC";
	            Trace.trace(TRACE_MASKD, obj);
	        }
	    }

	    
	    /**
	     * Query all the available storage facilities from IBM.EssStorageFacility
	     * @return: 
	     *     -- If successes, return an String[][] with each array in
	     *        the format of:
	     *               strArray[0] -- sf_mtms in the format of
	     *                             "machine type*sequence number",
	     *               strArray[1] -- sf_install_state value
	     *               strArray[2] -- sf_number
	     *      -- If falied to find any storage facility, return null.
	     */
	    private String[][] queryAllStorageFacilities() {
	        String[][] rtnVal = null;
	        Vector resources = null;
	        try
	        {
	            resources = (Vector)StorageFacilityManager.findAllStorageFacilityResources();
	            // No resources returns null without reading any attributes.
	            if (resources == null || resources.size() == 0)
	            {
	                rtnVal = null;
	            }
	            else
	            {
	                Vector command = new Vector();
	                command.add("storageFacilityInstallState");
	                command.add("storageFacilityMTMS");
	                command.add("storageFacilityNumber");
	                HashMap[] hmap = RMCJavaHelper.getAttributeData(resources,
	                    command);
	                // Only the first map is checked for null; an empty array or a null first entry
	                // gives null.
	                if (hmap == null || hmap.length == 0 || hmap[0] == null)
	                {
	                    rtnVal = null;
	                }
	                else
	                {
	                    // Rows follow the order of the attribute maps, and the two integer
	                    // attributes are turned into decimal text by string concatenation.
	                    rtnVal = new String[hmap.length][3];
	                    String mtms_string = null;
	                    String wwnn_string = null;
	                    String install_state_string = null;
	                    for (int i = 0; i < hmap.length; i++)
	                    {
	                        mtms_string = ((CtString)hmap[i]
	                            .get("storageFacilityMTMS")).getData();
	                        install_state_string = (""
	                            + ((CtInt32)hmap[i]
	                                .get("storageFacilityInstallState"))
	                                .getData());
	                        wwnn_string = (""
	                            + ((CtInt32)hmap[i]
	                                .get("storageFacilityNumber"))
	                                .getData());
	                        rtnVal[i][0] = mtms_string;
	                        rtnVal[i][1] = install_state_string;
	                        rtnVal[i][2] = wwnn_string;
	                    }
	                }
	            }
	        }
	        catch (Exception ex)
	        {
	            // Any exception, including a ClassCastException from an unexpected attribute type,
	            // yields null for the whole query.
	            String trace_message = CmdLineHelper.getStackTraceString(ex);
	            Trace.trace(TRACE_MASKT,
	                "!<-SFStateRetriever.findAllStorageFacilities():Exception "
	                    + trace_message);
	             rtnVal = null;
	        }
	        return rtnVal;
	    }
	    
	    
	    /**
	     * Looks the check name up in keyDisplayValueMap and falls back to the name itself, so a
	     * check without an entry keeps its raw name as its key. It relies on the constructor
	     * having loaded the map; the static checks cannot call it and use raw names.
	     */
	    private String getKey(String checkName) {
	    	String str = (String) (keyDisplayValueMap.get(checkName));
	    	if(str == null)
	    		str = checkName;
	    	return str;
	    }
}
