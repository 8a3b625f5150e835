package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.pa.util.MMServiceEvent;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StorageFacilityInstaller
{
	public static final int IML_TIMEOUT_MINUTES = 15 + 30;
	/**
	 * One tick per second across the whole timeout: 45 minutes * 60 = 2700 ticks.
	 */
	public static final int IML_MAX_TICK_COUNT = IML_TIMEOUT_MINUTES * 60;

	/**
	 * The interface to an action to be performed on the Power partition
	 * which will host an Storage Facility instance.
	 */
	protected interface ActionOnStorageFacilityPartition
	{
		/**
		 *  Perform the action on the partition
		 * @param  partition  A {@code RMCResourceServiceDataBean} instance
		 *                    that represents the partition containing the Storage Facility.
		 *
		 * @return {@code true} if the action was successful, {@code false}
		 * otherwise.
		 *
		 * @throws Exception
		 *      Any of the fatal error conditions raised by the action.
		 */
		public boolean performOn(RMCResourceServiceDataBean partition) throws Exception;
	}

	// The reference to the StorageFacilityManager that has instantiated this class for the Storage Facility to be installed
	private StorageFacilityManager _sfm;
	// The reference to the parent GUIProxy class
	private GUIProxy _guiProxy;
	private String _storageFacilityMtms;

	private Map _callHomeInformation;

	private FieldInstallVerifier _fieldInstallVerifier;

        private BufferedReader _problemsMonitorReader;
        protected List _problemsReported;

        private long _timeAtStartMonitorProblems;
        private long _timeAtReceiveListenerReady;
        private long _timeAtStopMonitorProblems;
        private long _timeAtReceiveListenerStopped;

	/**
	 * Wait until the functional code is ready in every partition, one partition at a time.
	 */
	protected boolean waitForFunctionalCodeReadyInAllPartitions(final boolean duringFieldInstall) throws Exception
	{
		traceEntry("-> " + getCurrentMethodName());
		// Partitions are handled one at a time. A false result from any partition makes this
		// method return false.
		if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
			public boolean performOn(RMCResourceServiceDataBean partition) throws Exception
			{
				// A false result from checkFunctionalCodeReady is treated as the IML timeout. The
				// error panel is shown only during field install; otherwise the failure is silent
				// apart from the trace.
				if (!checkFunctionalCodeReady(partition, _guiProxy, IML_MAX_TICK_COUNT))
				{
					// Timed out waiting for the functional code
					if (duringFieldInstall)
					{
						String lparName = _sfm.getLparName(partition);
						String minutes = Integer.toString(IML_TIMEOUT_MINUTES);
						showErrorMessage("IML Timeout Field Install", new String [] { lparName, minutes }, true);
					}
					return false;
				}
				// The OS installed state is updated only after the functional code is confirmed
				// ready in this partition.
				updateOsInstalledState(partition, 3);
				return true;
			}
		}))
		{
			traceEntry("<- " + getCurrentMethodName() + " returned True (Success)");
			return true;
		}
		else
		{
			traceEntry("<- " + getCurrentMethodName() + " returned False (Failure)");
			return false;
		}
	}

	/**
	 * Initiate DDM Certify process
	 */
	protected boolean startDdmCertifyProcess()
	{
		traceEntry("-> " + getCurrentMethodName());
		// Call home is requested only when call home information exists. A null map means the flag
		// is false and null is passed along.
		return _fieldInstallVerifier.startDDMCertifyProcess(_storageFacilityMtms,_callHomeInformation != null , _callHomeInformation,  this );

	}


        protected void addInstallTrackingTrace(String traceString) {

            traceEntry("-> " + getCurrentMethodName() + "  " + traceString);
		try
                {
			// The trace text is appended unquoted to a shell command line, so spaces split it into
			// several arguments. A failure is only traced and never reaches the caller.
			executeCommand("/opt/esshmc/bin/installTrackTrace.sh " + _storageFacilityMtms + " " + traceString , false);
		}
                catch (Exception e)
		{
			traceForce("Exception: " + getStackBacktrace(e));
                }

        }


        /**
         * Recreate the install problems log file for the partition, open it
         * for reading and inject a pseudo problem that starts the monitoring.
         */
	protected boolean startMonitorProblems(String partitionId)
	{
		traceEntry("-> " + getCurrentMethodName() + " on " + partitionId);

                String monitorName= "/var/esshmc/log/InstallProblems." + partitionId;
		try
                {
			// The log file is removed and recreated empty so that records from an earlier run are
			// never read as new problems. Mode 666 lets other processes write records into it.
			executeCommand("/bin/rm -f " + monitorName, false);
			executeCommand("/bin/touch " + monitorName, false);
			executeCommand("/bin/chmod 666 " + monitorName, false);
		}
                catch (Exception e)
		{
			traceForce("Exception: " + getStackBacktrace(e));
                        return false;
                }

                // Open the reader for the install problems log file
                _problemsMonitorReader = openBufferedReader(monitorName, 3, 1);
		// A null reader aborts monitoring. The problem list is not cleared and no start event is
		// injected.
		if(_problemsMonitorReader==null)
		{
			traceForce("Failed to open a BufferedReader for monitoring problems: "+monitorName);
			showErrorMessage("Monitoring problems failed to open file", new String [] { monitorName, partitionId }, true);
			return false;
		}

                // Always start with an empty set of problems
                _problemsReported.clear();

                // Inject a pseudo problem to start the monitoring
                _timeAtStartMonitorProblems = new Date().getTime();
                // The ready time is reset to 0 so a stale value from an earlier run is not
                // mistaken for this run's "R" record.
                _timeAtReceiveListenerReady = 0L;

                final String sfsComponentId = "BE9A0001";

		// A failure to inject the start event is only traced. The method still returns true
		// because the reader is open.
		if(!injectPseudoProblem(_storageFacilityMtms, sfsComponentId, "Start Monitoring"))
		{
			traceForce("Failed to start monitoring problems for "+_storageFacilityMtms);
		}
		return true;
	}

        /**
         * Inject a pseudo problem that stops the listener looking for install problems,
         * drain the remaining records and close the file.
         */
        protected void stopMonitorProblems(String partitionId)
        {
		traceEntry("-> " + getCurrentMethodName() + " on " + partitionId);

                final String terminationSRC = "BE9A0002";
                // Inject a pseudo problem to stop the monitoring
                _timeAtStopMonitorProblems = new Date().getTime();
                _timeAtReceiveListenerStopped = 0L;
		// The stop event must be logged before draining, because the listener writes the "M"
		// record only after it receives this event.
		if(!injectPseudoProblem(_storageFacilityMtms, terminationSRC, "Stop Monitoring"))
		{
			traceForce("Failed to start monitoring problems for "+_storageFacilityMtms);
		}

                // Wait for the Listener to exit
                if(!readProblems(_problemsMonitorReader,_problemsReported,5))
                {
                    traceForce("<End of File> record not found");
                }
                // The reader is cleared to null so later calls to haveProblemsBeenReported skip
                // reading and report only what was already collected.
                if(_problemsMonitorReader != null)
                {
                    closeBufferedReader(_problemsMonitorReader);
                    _problemsMonitorReader = null;
                }
            
        }

        /**
         * Check to see is any Install Problems have been reported so far.
         * Do an opportunistic read but don't wait.
         */
	protected boolean haveProblemsBeenReported(String partitionId)
	{
		traceEntry("-> " + getCurrentMethodName() + " on " + partitionId);

                // Read what is there and return
                if(_problemsMonitorReader!=null)
                {
                    // With maxRetry 0 this never sleeps. It adds whatever records are currently
                    // available.
                    readProblems(_problemsMonitorReader,_problemsReported,0);
                }

                // The result reflects every "P" record collected since startMonitorProblems
                // cleared the list, not just those from this read.
                return !_problemsReported.isEmpty();
        }

        /**
         * Internal Monitor Problems routine used to drain the input stream
         * and load up a list of discrete problems as they are reported.
         */
	protected boolean readProblems(BufferedReader reader, List problemList, int maxRetry)
	{
		traceEntry("-> " + getCurrentMethodName() + " retryCount: "+maxRetry);
                boolean keepGoing = true;
                int retryCount = 0;
                String line = null;

                while(keepGoing)
                {
                    line = readLine(reader);
                    if (line != null)
                    {
                        // Each record read restarts the retry count; unrecognized records are skipped
                        retryCount = 0;
                        // Records are classified by their first letter. "P" records are problems,
                        // "R" marks listener ready, and "M" marks listener stopped. Any other line
                        // is ignored but still resets the retry count.
                        if(line.startsWith("P"))
                        {
                            problemList.add(line);
                        }
                        else if(line.startsWith("R"))
                        {
                            traceForce(line);
                            // Get time from the Receive Listener Ready message
                            String[] words = line.split(" ");
                            // The third space-separated word must be all digits before it is
                            // parsed. A malformed "R" record is traced and does not throw. In that
                            // case _timeAtReceiveListenerReady stays at the 0 set in
                            // startMonitorProblems.
                            if ( (words.length >= 3) && (words[2].matches("\\d+")) )
                            {
                                _timeAtReceiveListenerReady = Long.parseLong(words[2]);
                                // The delta is the listener's timestamp minus the local start
                                // time, both in milliseconds. For example, 1000500 - 1000000 gives
                                // 500.
                                String delta = Long.toString( _timeAtReceiveListenerReady - _timeAtStartMonitorProblems);
                                traceDebug("Elapsed time for Listener becoming Ready: "+delta+" milli-seconds");
                            } else {
                                traceForce("Malformed Listener Ready record ["+line+"]");
                            }
                        }
                        else if(line.startsWith("M"))
                        {
                            // M[essage] record. Terminate Loop
                            traceForce(line);
                            // Get time from the Receive Listener Stopped message
                            String[] words = line.split(" ");
                            if ( (words.length >= 3) && (words[2].matches("\\d+")) )
                            {
                                _timeAtReceiveListenerStopped = Long.parseLong(words[2]);
                                String delta = Long.toString( _timeAtReceiveListenerStopped - _timeAtStopMonitorProblems);
                                traceDebug("Elapsed time for Listener to Stop: "+delta+" milli-seconds");
                            } else {
                                traceForce("Malformed <End of File> record ["+line+"]");                                    
                            }
                            // The "M" record ends the read even when its timestamp is malformed.
                            // Stop detection does not depend on the timestamp parsing.
                            return true;
                        }
                    }
                    else if(retryCount < maxRetry)
                    {
                        // No data available; pause and try again
                        sleep(5);
			retryCount++;
                    }
                    else
                    {
                        // Exhausted the retry attempts
                        keepGoing = false;
                        // No retry trace is written for the non-blocking case, so the
                        // opportunistic poll in haveProblemsBeenReported stays quiet.
                        if (maxRetry > 0)
                        {
                            traceDebug("Maximum Retry Count is reached: " + retryCount);
                        }
                    }
                } // end of while loop

                // Reached the maximum retry count
		return false;
	}

        /**
         * Inject an artificial install problem used to signal the problems monitor.
         */
	protected boolean injectPseudoProblem(final String Mtms, final String sfsComponentId, final String text)
        {
		traceEntry("-> " + getCurrentMethodName() + " on "+ Mtms  + " SRC: " + sfsComponentId + " Text: "+text);

                        MMServiceEvent mmSE = new MMServiceEvent(Mtms,
                                "Microcode-rs-hmc_sfs",
                                this.getClass().getName(),
                                sfsComponentId,
                                "Yes", "No");

                        mmSE.setText(text);
			int returnCode = mmSE.logError();
			traceDebug("logError -> "+returnCode);
			traceDebug("Standard output: "+ mmSE.getStdout());
			traceDebug("Standard error: "+ mmSE.getStderr());
                        // Only a return code of 0 from logError counts as success. Stdout and
                        // stderr are traced in both cases.
                        return (returnCode == 0);
        }

	protected boolean injectServiceableEvent(final String mtms, final String sfsComponentId, final String text, final boolean isSFSProblem, final boolean isErrorCode)
	{
		traceEntry("-> " + getCurrentMethodName() + " on "+ mtms  + " SRC: " + sfsComponentId + " Text: "+text );

			MMServiceEvent mmSE = new MMServiceEvent(mtms,
					 "Microcode-rs-hmc_sfs",
					this.getClass().getName(),
					sfsComponentId,
					isSFSProblem ?  "Yes" :  "No" , isErrorCode?"Yes":"No");
                        mmSE.setText(text);
			int returnCode = mmSE.logError();
			traceDebug("logError -> "+returnCode);
			traceDebug("Standard output: "+ mmSE.getStdout());
			traceDebug("Standard error: "+ mmSE.getStderr());
                       return (returnCode == 0);
	}

        public void  sendCallHomeDataAfterFieldInstall(final String mtms, final boolean isInstallSuccess, Map callHome )
        {
		traceEntry("-> " + getCurrentMethodName() + " on "+ mtms  + "  success: " + isInstallSuccess + "  Call Home: " + callHome);
                // The call home data is sent through the static FieldInstallVerifier method rather
                // than _fieldInstallVerifier.
                FieldInstallVerifier.sendCallHomeDataAfterFieldInstall( mtms, isInstallSuccess, callHome, "ESFWSFIT" );
        }

	public int rebuildHardDrive(final String lparName, final GUIProxy guiProxy) throws PanelDisplayException
	{
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName + " [overloaded]");
		setMessageDefaultTitleID("ESFWSFI.title.Rebuild");
		// An LPAR name with no matching partition returns -1 after the error panel. Otherwise the
		// result comes from the partition-based overload.
		RMCResourceServiceDataBean partition = getPartitionByLparName(lparName);
		if (partition == null)
		{
			traceForce("Storage Facility Partition not found for " + lparName);
			showErrorMessage("Rebuild No LPAR Found", new String [] { lparName }, true);
			return -1;
		}
		return rebuildHardDrive(partition, guiProxy);
	}

}
