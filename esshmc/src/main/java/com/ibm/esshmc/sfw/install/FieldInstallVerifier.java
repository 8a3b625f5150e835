/*
 * Checks and prepares a storage facility during field installation, then reports the outcome
 * through service events. verifyHardwareConfigurations checks the discovered racks. Then, for each
 * partition an RMC query returns, it captures the RIO topology, copies it aside and compares it
 * with the original. setTimeZone reads the HMC time zone, maps it through TimeZoneTable to a chtz
 * argument, and runs chtz and then sync on each partition through the runCmdOnPartition RMC
 * action. startDDMCertifyProcess starts a separate JVM and passes it contact details packed by
 * encodeMap, which decodeMap reverses. The static sendCallHomeData methods pick the SRC and text
 * from the success and dataOnly flags, and check failures reach the user through showErrorMessage.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps no instance state: the installer and GUI proxy are passed into every call, so one instance
 * can serve several checks in a row.
 */
public class FieldInstallVerifier
{
	/**
	 * Appears only in the constructor's trace lines.
	 */
	private static final String CMVC = "146949";
	
	private static final String CALLER_ID = "EINSTFI"; // STorage Facility INstallation
	/**
	 * Trace mask for the static helpers when no caller mask is given; it evaluates to CALLER_ID
	 * with "T" appended.
	 */
	private static final String TRACE_MASKT = CALLER_ID + "T";
	/**
	 * Message ids are CALLER_ID plus a three-digit suffix; title and tzTitle go to
	 * showErrorMessage as the panel id, and the others go as the long id with their parameters.
	 */
	private static final String title = CALLER_ID + "000";
	private static final String rackMsgId = CALLER_ID + "001";
	private static final String rioMsgId_v = CALLER_ID + "002";
	private static final String rioMsgId_cp = CALLER_ID + "003";
	private static final String rioMsgId_Anal = CALLER_ID + "004";
	private static final String hwResMsgId_v = CALLER_ID + "005";
	private static final String hwResMsgId_c = CALLER_ID + "006";
	
	private static final String tzTitle = CALLER_ID + "010";
	private static final String timeZoneMsgId = CALLER_ID + "011";	
	
	/**
	 * Constant switches; setting one to false skips that whole check in
	 * verifyHardwareConfigurations, which can then still return true.
	 */
	private static final boolean runVerifyRack = true;
	private static final boolean runRioTopology = true;
	private static final boolean runHardwareResource = false;
	
	/**
	 * On each failure setTimeZone sleeps 20 seconds, so a partition that never succeeds costs
	 * about a minute before false is returned.
	 */
	private final int MAX_CHTZ = 3; // attempts to set the time zone
	/**
	 * Sync runs this many times per partition with a 20 second sleep after each run, which adds at
	 * least 60 seconds per partition.
	 */
	private final int MAX_SYNC = 3; // sync runs after the time zone was set
	
	// wait time for the progress of the reporting activity
	private final int SECONDS_TO_SHOW_LAST_PROGRESS_ENTRY = 3;
	/**
	 * sendCallHomeData picks the PMR pair when dataOnly is false and the DATA pair when it is
	 * true, then picks within each pair by success.
	 */
	public static final String SRC_SUCCESS_SEND_PMR     = "BE9A0003";
	public static final String SRC_FAILURE_SEND_PMR     = "BE9A0004";
	public static final String SRC_SUCCESS_SEND_DATA    = "BEFA0001";
	public static final String SRC_FAILURE_SEND_DATA    = "BEFA0002";
	
	public static final String CallHomeContactNameKey = "ContactName";
	public static final String CallHomeTelephoneKey = "Telephone";
	/**
	 * MessageFormat pattern: {0} takes the contact name and {1} the phone, which composeMessage
	 * reads from the call-home map.
	 */
	public static final String CallHomeTextSuccessfulInstall =
		"Installation of the Storage Facility and DDM certify completed \n" +
		"successfully.  Please inform the customer or the SR that the \n" +
		"installation is now complete.\nThe SR provided the following contact details:\n" + 
		"Contact name: {0}\n" + 
		"Contact phone: {1}";
	/**
	 * This text has no placeholders, so the map values are ignored for a failed install.
	 */
	public static final String CallHomeTextFailedInstall =
		"Installation of the Storage Facility failed because a problem \n" +
		"was found during DDM Certify.\n" +
		"Please review the Open Serviceable Events for this Storage \n" + 
		"Facility to determine the cause of the failure.\n" +
		"This PMR is for information only and can be closed.";
	/**
	 * {0} becomes "Success" or "Failure" and {1} the InstallTrack log path built in
	 * sendCallHomeData.
	 */
	public static final String CallHomeTextDataOny = 
		"Field Install Storage Facility ended with ({0}): \n" +
		"Files {1} and /opt/ccfw/data/actzuict.dat were sent.";

	/**
	 * Only writes trace lines and keeps no reference to the installer.
	 */
	public FieldInstallVerifier(StorageFacilityInstaller sFI)
	{
		sFI.traceEntry("-> FieldInstallVerifier....ctor() CMVC="+CMVC);
		sFI.traceEntry("<- FieldInstallVerifier....ctor() CMVC="+CMVC);
	}
	
	/**
	 * verifyHardwareConfigurations
	 * 
	 * DESCRIPTION:
	 * This method ensures that physical hardware is configured so that RMC queries
	 * may return accurate and dependable information. This method executes several
	 * blocking methods and should be used only by methods running in a separate thread;
	 * otherwise, the GUI will hang.
	 * 
	 * @param rioDir - the directory the RIO configuration files are kept in
	 * @param sfMtms - the fully-qualified target Storage Facility serial number
	 * @param gProxy - the GUI proxy object
	 * @param sfi - the Storage Facility installer
	 * @return boolean - the return code where "true" is successful and "false" is not
	 */
	public boolean verifyHardwareConfigurations (String rioDir, String sfMtms, GUIProxy gProxy, StorageFacilityInstaller sfi)
	{
		sfi.traceEntry("-> FieldInstallVerifier.verifyHardwareConfigurations SF_MTMS="+sfMtms);
		
		try
		{
			int rackResults;
			int rioResults;
			String sfMtmsWithAsterisk;
			String sfLpar;
			String LPAR_CLASS = "IBM.EssStorageFacilityPartition"; 
        
        // A nonzero result from verifyDiscoverRacks counts as failure; the error panel opens
        // before false is returned, so the caller need not show one.
        if (runVerifyRack)
        {
            // verify the racks found by discover racks; an error message is shown on failure
			rackResults = new StorageFacilityManager().verifyDiscoverRacks(StorageFacilityManager
                .findStorageFacility(sfMtms));
			sfi.traceForce("<- FieldInstallVerifier.verifyDiscoverRack " + sfMtms + 
					" (rackResults="+ rackResults + ")");
			if (rackResults != 0)
			{
				showErrorMessage(gProxy, sfi, title, rackMsgId, new String[] { sfMtms }, true);				
				return false;
			}
        }
        
		// Get the Storage Facility
        
        Object attributeResults = null;
    	Object resourceResults = null;
		Vector attributeVector = new Vector();
		String queryString = null;
		
		attributeVector.add("managedSystemMTMS");
		attributeVector.add("lparName");		
		
		// Selects every partition whose storageFacilityMTMS equals sfMtms.
		queryString = "storageFacilityMTMS == '" + sfMtms + "'";			
        
        resourceResults = QueryRMC.queryResourceManager(
            LPAR_CLASS,
            attributeVector,
            queryString,
            true
        );
        
        // Each result element maps attribute names to CtString values. An empty array skips the
        // loop and returns true, while a null result throws on .length and the catch below turns
        // it into false.
        for (int i =0; i<((Map[])resourceResults).length; i++)
		{
			// This value is used verbatim in command lines and file names; setTimeZone shows that
			// it holds an asterisk between its two parts.
			sfMtmsWithAsterisk = ((CtString)((Map[])resourceResults)[i].get("managedSystemMTMS")).getData();
			sfLpar = ((CtString)((Map[])resourceResults)[i].get("lparName")).getData();
			if (runRioTopology)
			{
				// Each of the three steps below stops at its first nonzero exit code, shows its
				// own message id and returns false without touching the remaining partitions.
				String cmd = "/opt/esshmc/bin/getRioTopology "
					+ sfMtmsWithAsterisk + " -v";
				rioResults = sfi.executeCommand(cmd);
				sfi.traceForce("<- FieldInstallVerifier.getRioTopology "
                    + sfMtmsWithAsterisk + " -v (rioRC=" + rioResults + ")");
				if (rioResults != 0)
				{
					showErrorMessage(gProxy, sfi, title,
                        rioMsgId_v, new String[] { sfMtmsWithAsterisk }, true);				
					return false;
				}
			                
        // the file get copied to /opt/hsc/data/currRioCfg.* after running the above command. We need to protect it from being overwrite by the next cycle, so we copy it to another safe place.
				cmd = "cp -f /opt/hsc/data/currRioCfg."
						+ sfMtmsWithAsterisk + " "			
						+ rioDir + "/"
						+ "currRioCfg."
						+ sfMtmsWithAsterisk;
				rioResults = sfi.executeCommand(cmd, false);
				sfi.traceForce("<- FieldInstallVerifier." + cmd + " (rioRC=" + rioResults + ")");
				if (rioResults != 0)
				{
					showErrorMessage(gProxy, sfi, title,
							rioMsgId_cp, new String[] { sfMtmsWithAsterisk }, true);				
						return false;
				}
        
				// compare the original and the current RIO configuration files
				cmd = "/opt/hsc/bin/RioErrorAnalysis "
                + rioDir + "/origRioCfg."
                + sfMtmsWithAsterisk + " "
                + rioDir + "/"
                + "currRioCfg." 
                + sfMtmsWithAsterisk;
				rioResults = sfi.executeCommand(cmd);
				sfi.traceForce("<- " + cmd + " (rioRC=" + rioResults + ")");
				if (rioResults != 0)
				{
					showErrorMessage(gProxy, sfi, title,
							rioMsgId_Anal, new String[] { sfMtmsWithAsterisk }, true);				
						return false;
				}        		
			}
		}
        
        // Reached only when every returned partition passed every enabled step.
        return true;
        
		}
		catch (Exception exception)
		{
			// Any exception, including a failed cast of the query result, is only traced and
			// turned into false, with no error panel shown.
			sfi.traceDebug("<- FieldInstallVerifier.verifyHardwareConfigurations: " +
                sfi.getStackBacktrace(exception));
			return false;
		}
	}
	
	/**
	 * setTimeZone
	 * 
	 * Reads the time zone of the HMC and then runs the command "chtz" on each
	 * partition of the target Storage Facility, followed by "sync".
	 * 
	 * @param sfMtms    - the fully-qualified target Storage Facility serial number
	 * @param gProxy    - the GUI proxy object 
	 * @param sfi       - the Storage Facility installer
	 * @return boolean  - the return code where "true" is successful and "false" is not
	 */
	public boolean setTimeZone( String sfMtms, GUIProxy gProxy, StorageFacilityInstaller sfi )
	{
		sfi.traceEntry( "-> FieldInstallVerifier.setTimeZone for " + sfMtms );
		try 
		{
			// get time zone information from the HMC
			
			String timeInfo="";
			String chtzCmd;
			HashMap timeZones;
			
			// The table maps HMC time zone names to the argument text that follows "chtz ".
			timeZones = (new TimeZoneTable()).getTimeZoneTable();
			String []cmdArgs = new String[3];
            
			// Passed as an argument array, so no shell is involved; grep exits nonzero when no
			// TIMEZONE line matches, which becomes a CommandLineException and a false return.
			cmdArgs[0] = "grep";
			cmdArgs[1] = "^TIMEZONE";
			cmdArgs[2] = "/etc/sysconfig/clock";            

			CommandLineData commandLineData = 
				CommandLineUtilities.executeCmd( cmdArgs );
			if (commandLineData.getReturnCode() != 0)
			{
				throw new CommandLineException(commandLineData.getStderr());
			}
			
			timeInfo = commandLineData.getStdout();
			sfi.traceForce( "Time Zone needs to be set: " + 
					"getTimeZonefromHMC = " + timeInfo );
			
			// pull out the part after the equals sign. 
            // Remove " off the TIMEZONE if present.
            
			timeInfo = (timeInfo.split("="))[1];
			timeInfo = timeInfo.replaceAll("[\"]","");
			int hmcLength = sfMtms.length();
			int tzLength = timeInfo.length();
			// The trim also removes the trailing newline from grep's output; both lengths are used
			// only for tracing.
			timeInfo = timeInfo.trim();
			tzLength = timeInfo.length();
			sfi.traceForce( "Time Zone : timeInfo = " + timeInfo +
							" length = " + tzLength);
								
			// Translate the string into the ch tz command syntax; a zone missing from the table
			// sends no chtz and the install goes on.
			if (timeZones.get( timeInfo ) == null)
			{
				sfi.traceForce( "Time Zone " + timeInfo + " not found in time zone table for SF " + sfMtms );
				return true;
			}
			// The table value is appended as it is, so it must already be valid chtz argument
			// text.
			chtzCmd = "chtz " + (String) timeZones.get( timeInfo );
			sfi.traceForce( "Time Zone to be set: " + chtzCmd );
			
			RMCClassServiceImpl rmcClient = null;
		
			HashMap localScope = null;
			localScope = new HashMap(); 
			// The client gets this environment once and is reused for every partition, retry and
			// sync.
			localScope.put("sessionScope", "LC");                
			rmcClient = new com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl();
			rmcClient.setEnvironment(localScope);
		
			Vector attributeVector = new Vector();
			attributeVector.add("lparId");                        
			attributeVector.add("managedSystemMTMS");                
			String lpar,managedSystem;
			
			// query for the lparId and managedSystemMTMS
			String queryString = "storageFacilityMTMS == '" + sfMtms + "'";
			
			Map[] resultsAttrs = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", 
					attributeVector, queryString, true);
			
			// Unlike verifyHardwareConfigurations, finding no partitions here is an error that
			// opens the time zone panel.
			if (resultsAttrs == null || resultsAttrs.length == 0)
			{
				sfi.traceForce( "No Managed Systems were found for SF " + sfMtms );
				showErrorMessage(gProxy, sfi, tzTitle, timeZoneMsgId, new String[] { sfMtms } , true );
				return false;
			}
			
			for ( int i = 0; i < resultsAttrs.length; i++ )
			{
				
				lpar = ((CtString)resultsAttrs[i].get("lparId")).getData();
				String hMSTM = ((CtString)resultsAttrs[i].get("managedSystemMTMS")).getData();								
				
				String [] parts;
				// Splits on a literal asterisk; a value without one leaves parts[1] out of range,
				// and the outer catch turns that into false.
				parts = hMSTM.split("\\*");
				
				// Slots 1 and 2 carry the two MTMS parts, slot 3 the partition id with "00" in
				// front (lparId "1" becomes "001"), slot 5 the command, slot 6 its output file
				// name and slot 7 the file attributes.
				CtDataType[] parameter = new CtDataType[8];
				
				parameter[0] = new CtInt32( 1 );
				parameter[1] = new CtString( parts[0] );
				parameter[2] = new CtString( parts[1] );
				parameter[3] = new CtString( "00" + lpar );
				parameter[4] = new CtInt32( 0 );
				parameter[5] = new CtString( chtzCmd );
				parameter[6] = new CtString( "timeZone.file" );
				parameter[7] = new CtString( "FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system" );
				
				CtStructuredData cvth = new CtStructuredData( parameter );
				
				boolean successfulCommand = false;
				// Stops at the first attempt where both return codes are zero, or after MAX_CHTZ
				// attempts.
				for (int i1=0; i1<MAX_CHTZ && successfulCommand==false; i1++)
				{
					Map[] actionResults = rmcClient.invokeAction
									( "runCmdOnPartition", 
	                                   "IBM.ServiceEvent", 
	                                   null, 
	                                   0, 
	                                   cvth );
					// A null result aborts the whole method at once, without the retries.
					if (actionResults==null)
					{
						sfi.traceDebug("runCmdOnPartition for chtz action returned null");
						return false;
					}
					Map responseErrorMap = sfi.extractActionResult
					   (actionResults, "[rR]esponseError" );
					// Response errors are only traced; success is decided by Rc and RcCmd alone.
					if (responseErrorMap.size() != 0)
					{
						sfi.traceForce
							( "runCmdOnPartition for chtz of " + sfMtms + " FAILED. " +
										responseErrorMap);
					}
					Map resultsMap = sfi.extractActionResult
					   (actionResults, "Rc(Cmd)?" );
					sfi.traceDebug( "Action result is " + resultsMap );
	                
					// A missing key defaults to -1, so an absent return code counts as a failed
					// attempt.
					int Rc = sfi.getFromRmcMap( resultsMap,"Rc", -1 );
					int RcCmd = sfi.getFromRmcMap( resultsMap, "RcCmd", -1 );
					sfi.traceDebug( "Rc -> " + Rc + "  RcCmd -> " + RcCmd );
					if ( Rc != 0 || RcCmd != 0 )
					{
						sfi.traceForce( "runCmdOnPartition chtz of " + sfMtms + " FAILED." + " i=" + i1 + " " + resultsMap);
						try
						{
							sfi.traceForce("sleep 20 seconds");
							Thread.sleep(1000*20);
						}
						catch (InterruptedException e)
						{
							sfi.traceForce("Exception: "+sfi.getStackBacktrace(e));
							return false;
						}
					}
					else
					{
						successfulCommand = true;
						sfi.traceForce
							( "runCmdOnPartition chtz of " + sfMtms + " SUCCESS. " + resultsMap );
					}	
				}
				// One partition that fails all attempts ends the method with false, and the
				// remaining partitions are not processed.
				if (successfulCommand==false)
				{
					sfi.traceForce("chtz "+sfMtms+" FAILED. ");
					return false;
				}
				
				// Sync results are never checked for success; only a null result or an interrupted
				// sleep ends the method early.
				for (int i1=0; i1<MAX_SYNC; i1++)
				{
				parameter[0] = new CtInt32( 1 );
				parameter[1] = new CtString( parts[0] );
				parameter[2] = new CtString( parts[1] );
				parameter[3] = new CtString( "00" + lpar );
				parameter[4] = new CtInt32( 0 );
				parameter[5] = new CtString( "sync" );
				parameter[6] = new CtString( "sync.file" );
				parameter[7] = new CtString( "FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system" );
				
				Map[] actionResults = rmcClient.invokeAction
								( "runCmdOnPartition", 
                                   "IBM.ServiceEvent", 
                                   null, 
                                   0, 
                                   cvth );
				if (actionResults==null)
				{
					sfi.traceDebug("runCmdOnPartition for sync action returned null");
					return false;
				}
				Map responseErrorMap = sfi.extractActionResult
				   (actionResults, "[rR]esponseError" );
				if (responseErrorMap.size() != 0)
				{
					sfi.traceForce
						( "runCmdOnPartition sync of " + sfMtms + " FAILED. " + "i=" + i1+ " " +
									responseErrorMap);
				}
				Map resultsMap = sfi.extractActionResult
				   (actionResults, "Rc(Cmd)?" );
				sfi.traceDebug( "Action result is " + resultsMap );
                
				// These codes are only traced and do not change the outcome of the sync runs.
				int Rc = sfi.getFromRmcMap( resultsMap,"Rc", -1 );
				int RcCmd = sfi.getFromRmcMap( resultsMap, "RcCmd", -1 );
				sfi.traceDebug( "Rc -> " + Rc + "  RcCmd -> " + RcCmd );
				
				try
				{
					sfi.traceForce("sleep 20 seconds");
					// A fixed pause after every sync run, whatever its result.
					Thread.sleep(1000*20);
				}
				catch (InterruptedException e)
				{
					sfi.traceForce("Exception: "+sfi.getStackBacktrace(e));
					return false;
				}
				sfi.traceForce
					( "runCmdOnPartition for sync of " + sfMtms + " ENDED. " + "i=" + i1 + " " + resultsMap );
				
				}
			}
			
		} 
		catch (Exception e) 
		{
			sfi.traceDebug( "<-! FieldInstallVerifier.setTimeZone " + 
					sfi.getStackBacktrace(e));
			return false;
		}
		sfi.traceEntry( "<- FieldInstallVerifier.setTimeZone complete");

        // wait 5 seconds before returning
		try
		{
			// After all partitions are done, a further pause of 5 seconds before true is returned;
			// an interrupt here still yields false.
			Thread.sleep(1000*5);
		}
		catch (InterruptedException e)
		{
			sfi.traceForce("Exception: "+sfi.getStackBacktrace(e));
			return false;
		}        
		return true;
	}
	
	// Starts the DDM certify process as a separate Java process.
	public boolean startDDMCertifyProcess( String sfMtms, boolean failOnly, 
		Map callHomeInformation, StorageFacilityInstaller sfi )
	{
		sfi.traceEntry( "-> FieldInstallVerifier.startDDMCertifyProcess" );
		try
		{
			// Passed to the child process as the literal "Yes" or "No".
			String flag = (failOnly ? "Yes" : "No");
			
			// Missing keys get "<unspecified>". For example, contact "A B" with no phone encodes
			// as ContactName=A+B&Telephone=%3Cunspecified%3E.
			String parm = encodeMap(callHomeInformation, new String[]
			{
				CallHomeContactNameKey,                
				CallHomeTelephoneKey
			},
			new String[]
			{
				"<unspecified>",
				"<unspecified>"
			});
			
			// The array form passes parm as one argument without shell quoting, and the child
			// reuses this JVM's class path.
			String[] cmd = new String[]
			{
				"/opt/IBMJava/jre/bin/java",
				"-cp",
				System.getProperty("java.class.path"),
				"com.ibm.esshmc.sfw.install.StartDDMCertifyProcess",
				sfMtms,
				flag,
				parm
			};
			
			// The child is not waited for and its output and exit code are not read, so true means
			// only that the process started.
			java.lang.Process process = Runtime.getRuntime().exec( cmd );
			
			sfi.traceDebug("Process " +  process + " created");
		}
		catch (IOException e)
		{
			sfi.traceDebug("<-! FieldInstallVerifier.startDDMCertifyProcess: " + 
					sfi.getStackBacktrace(e));
			return false;
		}
		sfi.traceEntry( "<- FieldInstallVerifier.startDDMCertifyProcess complete");
		return true;
	}
	
	/**
	 * Builds the composite id, ends the progress display after its short wait and hides the busy
	 * dialog before opening the error panel; a panel failure is only traced, so the caller
	 * continues as if the panel had been shown.
	 */
	protected void showErrorMessage(GUIProxy gProxy, StorageFacilityInstaller sfi, 
            String msgId,  String longMsgId,  Object[] parms,  boolean fromLic)
	{
	    	String msgID = getCompositeMessageID(longMsgId, parms);
			sfi.traceEntry("-> "+sfi.getCurrentMethodName()+" ("+longMsgId+") "+msgID);
			sfi.endReportingActivity(SECONDS_TO_SHOW_LAST_PROGRESS_ENTRY);
			sfi.hideBusyActivityDialog();
		    try
			{
		    	gProxy.showErrorMsg( msgId, msgID, CALLER_ID, fromLic);
			}
			catch (PanelDisplayException pde)
			{
				sfi.traceForce("Exception: "+sfi.getStackBacktrace(pde));
			}
	}

    /**
     * Joins id and parameters as id^p0|p1|...; for example EINSTFI002 with {"X*Y"} gives
     * EINSTFI002^X*Y, and null or empty parms return id alone.
     */
    protected String getCompositeMessageID(String id,Object[] parms)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(id);
		if (parms == null || parms.length == 0)
		{
			return sb.toString();
		}
		sb.append("^");
		sb.append(parms[0]);
		for (int i=1; i<parms.length; i++)
		{
			sb.append("|");
			sb.append(parms[i]);
		}
		return sb.toString();
	}
	
	public static void sendCallHomeData( String mtms, boolean success, boolean dataOnly, Map map )
	{
		// Uses this class's own trace mask.
		sendCallHomeData( mtms, success, dataOnly, map, TRACE_MASKT );
	}
	
	public static void sendCallHomeDataAfterFieldInstall( 
			String mtms, boolean success, Map map, String sFTrace )
	{
		// Always sends the data-only event, which attaches the install log instead of opening a
		// PMR.
		sendCallHomeData( mtms, success, true /*dataOnly*/, map, sFTrace );
	}
  
	public static void sendCallHomeData(
		String mtms, boolean success, boolean dataOnly, Map map, String sFTrace )
	{
		Trace.trace( sFTrace, "Call Home for " + mtms );
		
		// For example, success with dataOnly false selects SRC_SUCCESS_SEND_PMR, and failure with
		// dataOnly true selects SRC_FAILURE_SEND_DATA.
		String serviceEventID =
			(success ?
				(dataOnly ? SRC_SUCCESS_SEND_DATA : SRC_SUCCESS_SEND_PMR ) :
				(dataOnly ? SRC_FAILURE_SEND_DATA : SRC_FAILURE_SEND_PMR ));
		
		String svcModel = "Microcode-rs-hmc_sfs";
		
		MMServiceEvent mMServiceEvent = new MMServiceEvent(
				mtms,              	// mtms_p
				svcModel,              	// svcModel_p
				StartDDMCertifyProcess.class.getName(), // callingClass_p
				serviceEventID,    	// SRC_p
				"Yes",             	// CallHome_p
				"No");             	// waitForCompletion_p
		
		if (dataOnly)
		{
		// Asterisks become underscores in the file name, so A*B reads
		// /var/esshmc/log/InstallTrack.A_B.
		String logPath ="/var/esshmc/log/InstallTrack." + mtms.replace('*','_');			
			mMServiceEvent.setEED(logPath);
			mMServiceEvent.setText(composeMessage( 
					CallHomeTextDataOny,
					new String[]{ 
						(success ?  "Success" : "Failure" ),
						logPath }));
		}
		else
		{
			// Missing map entries appear as "<unknown>" in the text.
			mMServiceEvent.setText( composeMessage( 
					(success ? CallHomeTextSuccessfulInstall : CallHomeTextFailedInstall),
					map,
					new String[]
					{
						CallHomeContactNameKey,
						CallHomeTelephoneKey
					},
					new String[]{"<unknown>","<unknown>"} ) );
		}
		// The return code and output are only traced; a failed send does not reach the caller.
		int rc = mMServiceEvent.logError();
		Trace.trace( sFTrace, "logError -> " + rc );
		Trace.trace( sFTrace, "Standard output: " + mMServiceEvent.getStdout() );
		Trace.trace( sFTrace, "Standard error: " + mMServiceEvent.getStderr() );
	}
	
	/**
	 * defaults is indexed in step with keys, so it must be at least as long, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public static String composeMessage( String text, Map map, 
			                             String[] keys, String[] defaults )
	{
		String[] values = new String[keys.length];
		for (int i=0; i<keys.length; i++)
		{
			values[i] = get(map, keys[i], defaults[i]);
		}
		return composeMessage( text, values);
	}
	
	protected static String composeMessage( String text, Object[] values )
	{
		// Each {n} in text is replaced by values[n]; surplus values are ignored.
		String s = new MessageFormat( text ).format( values ) ;
		Trace.trace(TRACE_MASKT, "composed message -> [" + s + "]");
		return s;
	}

	/**
	 * A null map or a value that is not a String throws inside the try and leaves the default; a
	 * null value is replaced by the default explicitly.
	 */
	protected static String get(Map map, String key, String defaultValue)
	{
		String s = defaultValue;
		try
		{
			s = (String)map.get(key);
			if (s==null) s = defaultValue;
		}
		catch (Exception e)
		{
		}
		return s;
	}
	
	/**
	 * Keys and values are URL-encoded as UTF-8 and joined with "&", so "=" and "&" inside values
	 * cannot break the pairing; Java must support UTF-8, so the catch branch only keeps the
	 * signature simple.
	 */
	public static String encodeMap( Map map, String[] key, String[] defaultValue )
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			for (int i=0; i<key.length; i++)
			{                
				String k = key[i];
				String v = get(map, k, defaultValue[i]);
				if (sb.length() != 0) sb.append("&");
				sb.append(URLEncoder.encode(k, "UTF-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(v, "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			sb.append("Exception: ");
			sb.append(e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * Reverses encodeMap: "ContactName=A+B&Telephone=1" splits into four tokens and decodes to
	 * ContactName "A B" and Telephone "1". An odd last key, or "k=", whose trailing empty token
	 * split drops, maps to "<malformed>". A null str throws a NullPointerException, which is not
	 * caught here.
	 */
	public static Map decodeMap( String str )
	{
		Map map = new HashMap();
		try
		{
			String[] kv = str.split("[=&]");
			for (int i=0; i<kv.length; i+=2)
			{
				String key = kv[i];
				String value = (i+1<kv.length ? kv[i+1] : "<malformed>");
				map.put(URLDecoder.decode(key, "UTF-8"),
						URLDecoder.decode(value, "UTF-8"));
			}
			return map;
		} 
		catch (UnsupportedEncodingException e)
		{
			map.put("Exception", e.getMessage());
		}
		return map;
	}
}
