package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SDOManager
{
	private boolean isInit = true;
	private long sdoTimeoutStart = 0L;
	private long CommunicateTimeOutCalStart = 0L;
	private Boolean cecSDOCompleted = null;
	private ArrayList<String> SF_MTMSs = new ArrayList<String>();
	private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();
	private Hashtable<String, String> serverNameForLparLocationCode = new Hashtable<String, String>();
	private Hashtable<String, String> sfiMtmsForSfMtms = new Hashtable<String, String>();
	private Hashtable cecSDOProgress = new Hashtable();
	

	/**
	 * Returns null on success, otherwise a message for the caller; each failure path first records
	 * a FINISHED: FAILED line for this CEC in the progress file, written only if that line is not
	 * already there.
	 */
	private String startCECSDO(String SF_MTMS, String lpar)
	{
		// If the location code has no server name, get returns null and the name becomes
		// "CECnull".
		String cecNameForSDO = "CEC" + serverNameForLparLocationCode.get(lpar);
		
		// make sure the sdo progress file is set, so it can be parsed and displayed to GUI
		String message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO STARTED";
		// The check keeps the progress file from getting duplicate lines when the same LPAR is
		// started again.
		if (!this.checkSDOProgress(message))
			this.updateSDOProgress(message);
		
		// we will use the RMC action 'runCmdOnPartition' of the class 'IBM.ServiceEvent' to start CEC security data overwrite
		// from each lpar.
		
		// get the CEC MT-MS and LPAR ID from the lparLocationCode passed in
		int firstIndex = lpar.indexOf("-");
		// The location code is expected to hold at least one '-' and a '*' after it, with four
		// characters before the first '-'; without them the substring calls throw and the outer
		// catch reports an unexpected error.
		int firstStarIndex = lpar.lastIndexOf("*");
		int secondIndex = lpar.lastIndexOf("-");
		String cecMt = lpar.substring(firstIndex - 4, firstIndex);
		String cecMs = lpar.substring(firstIndex + 1, firstStarIndex);
		// The value sent as the CEC machine type is type and model joined by '-', while the value
		// sent as the serial is the text between the last '*' and the last '-'.
		String cecMtRMC = cecMt + "-" + cecMs;
		String cecMsRMC = lpar.substring(firstStarIndex + 1, secondIndex);
		// lparId is "00" plus everything after the second character past the last '-', so the
		// character right after that dash is dropped before the prefix is added.
		String lparId = "00" + lpar.substring(secondIndex+2);
	
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): serverType = "+cecMt);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): serverModel = "+cecMs);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): lparId = "+lparId);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): cecMt = "+cecMtRMC);
		Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): cecMs = "+cecMsRMC);
		
		RMCClassServiceImpl rmcClassService = null;
		try
		{
			rmcClassService = new RMCClassServiceImpl();
			
			// set lc 
			Hashtable oProice = new Hashtable();
			// The session scope "LC" is set before any action is invoked on the service.
			oProice.put("sessionScope", "LC");
			rmcClassService.setEnvironment(oProice);
			
			// The action takes eight arguments in a fixed order; the script, its output file name
			// and the file ownership string travel as plain strings.
			CtDataType[] rmcArgs = new CtDataType[8];
			rmcArgs[0] = new CtInt32(1);
			rmcArgs[1] = new CtString(cecMtRMC);
			rmcArgs[2] = new CtString(cecMsRMC);
			rmcArgs[3] = new CtString(lparId);
			rmcArgs[4] = new CtInt32(0);
			rmcArgs[5] = new CtString("/usr/lpp/searas/bin/rsCecSdoCmd.sh -s");
			rmcArgs[6] = new CtString("sdoresult.out");
			rmcArgs[7] = new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system");
			
			CtStructuredData rmcArgList = new CtStructuredData(rmcArgs);
			
			// call
			Map result[] = rmcClassService.invokeAction("runCmdOnPartition",
		                                                "IBM.ServiceEvent",
		                                                null,
		                                                0,
		                                                rmcArgList);

			// clean up rmc connection
			CdaUtilities.cleanupRMCClassServiceImpl(rmcClassService);
			
			// A missing or empty result array counts as a failure to start, not as success.
			if ( (result == null) || (result.length <= 0) || (result[0] == null) )
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): failed to get return map when calling IBM.ServiceEvent.runCmdOnPartition()");
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "Failed to get initiate status when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			// get response code, rc and command return code
			Map resultMap = RMCJavaHelper.extractActionResult(result, "ResponseError|Rc|RcCmd");
			
			Object responseError = resultMap.get("ResponseError");
			if (responseError != null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): got response error: "+responseError);
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "RMC encountered error " + responseError + " on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			// Rc is the RMC level return code; RcCmd below is the exit code of the script run on
			// the partition, and only RcCmd 0 means success.
			CtInt32 rc = (CtInt32)resultMap.get("Rc");
			if (rc == null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): failed to get rmc return code.");
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "Failed to get initiate status when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;

			}
			int rcValue = ((Integer)rc.getData()).intValue();
			if (rcValue != 0)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): got error rmc return code: "+rcValue);
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "RMC return error code " + rcValue + " on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			CtInt32 rcCmd = (CtInt32)resultMap.get("RcCmd");
			if (rcCmd == null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): not get command return code.");
				message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				return "Failed to get initiate status when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
			int rcCmdValue = ((Integer)rcCmd.getData()).intValue();
			
			Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): the command return code is: "+rcCmdValue);
			
			if (rcCmdValue == 0)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): SUCCESS");
				return null;
			}
			
			// Any non-zero command code marks this CEC as failed before the code is mapped to a
			// message; codes with no case get the generic message.
			message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
			if (!this.checkSDOProgress(message))
				this.updateSDOProgress(message);
			
			switch(rcCmdValue)
			{
				case 209:
					return "Encounter unexpected error when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 210:
					return "Security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS + " can not be ran.";
				case 215:
					return "Failed to query mirror state when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 216:
					return "Quiesce hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 217:
					return "Config hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 218:
					return "Erase hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 219:
					return "Mirror hdisk0 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 220:
					return "Quiesce hdisk1 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 221:
					return "Config hdisk2 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 222:
					return "Erase hdisk3 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 223:
					return "Mirror hdisk4 failed when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
				case 205:
					return "Start the CEC Drive SDO process on LPAR " + lpar + " for storage faciltiy " + SF_MTMS + " failed";
				case 206:
					return " Check the CEC Drive mirror state on LPAR " + lpar + " for storage faciltiy " + SF_MTMS + " failed";
				case 203:
					return "The CEC Drive SDO process on LPAR " + lpar + " for storage faciltiy " + SF_MTMS + " is terminated unexpectedly";
				default:
					return "Encounter unexpected error when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
			}
			
		}
		catch(Exception e)
		{
			Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): exception.");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			
			message = "<"+SF_MTMS+">: "+cecNameForSDO + " SDO " + " FINISHED: FAILED";
			if (!this.checkSDOProgress(message))
				this.updateSDOProgress(message);
			
			return "Encounter unexpected error when try to start security data overwrite on LPAR " + lpar + " of storage facility " + SF_MTMS;
		}
		
		finally
		{
			// Cleanup errors are only traced, so they never replace the message returned from the
			// try or catch block.
			try
			{
				CdaUtilities.cleanupRMCClassServiceImpl(rmcClassService);
			}
			catch (Exception e)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCECSDO(sfMtms: "+SF_MTMS+", lpar: "+lpar+"): exception.");
				Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			}
		}
	}
	
	
	/**
	 * Tries every storage facility in turn, so one failure does not stop the others; the list
	 * holds only the error messages, and an empty list means all facilities started.
	 */
	private ArrayList<String> startCustomerSDO()
	{
		Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO()============================>>");
		
		Iterator<String> it = SF_MTMSs.iterator();
		ArrayList reList = new ArrayList();
		
		String message = null;
		while ( it.hasNext() )
		{
			String sf_mtms = it.next();
			
			message = this.startCustomerSDO(sf_mtms);
			if (message != null)
			{
				Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO(): get error message: "+message);
				reList.add(message);
			}
		}
		
		Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO()<<==============================");

		return reList;
	}
	

	/**
	 * Returns null on success, otherwise a message; every failure after the STARTED line is
	 * recorded as FINISHED: FAILED.
	 */
	private String startCustomerSDO(String SF_MTMS)
	{
		Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+")============================>>");
		
	   String message = "<"+SF_MTMS+">: CUSTOMER"+" SDO STARTED";
		if (!this.checkSDOProgress(message))
			this.updateSDOProgress(message);
		
		
		try
		{
			// The target is the SFI MTMS with '*' replaced by '.'; a facility missing from
			// sfiMtmsForSfMtms gives a NullPointerException, which the RmcException catch does not
			// handle.
			Map initResult[] = QueryRMC.runClassActionOnRM("initiateSDO", 
                                                  "IBM.EssDDM",
                                                  ((String)sfiMtmsForSfMtms.get(SF_MTMS)).replace("*", "."),
                                                  null,
                                                  false);

			// No result from the action is taken as success, not as failure.
			if ( (initResult == null) || (initResult.length == 0) )
			{
				Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO(): init success. no result.");
				return null;
			}
			else
			{
				String responseError = null;
				String responseErrorId = null;
				CtInt32 returnCodeObj = null;
				int returnCode = -1;
				
				// The pattern accepts returnCode or ReturnCode, but only the key "returnCode" is
				// read below, so a ReturnCode entry is treated as having no return code.
				Map reMap = RMCJavaHelper.extractActionResult(initResult,"ResponseError|ResponseErrorId|[rR]eturnCode");
				
				// get responseError
				responseError = (String) reMap.get("ResponseError");
			
				if ( responseError != null )
				{
					Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"): got response error: "+responseError);
					
					message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
					if (!this.checkSDOProgress(message))
						this.updateSDOProgress(message);
					
					return "got error " + responseError + " when starting customer SDO on storage facility " + SF_MTMS;
				}
			
				// if there is no response error, there still could be --rc problem
				responseErrorId= (String) reMap.get("ResponseErrorId");
				if ( responseErrorId != null )
				{
					// rc problem
					Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"): got error rmc return code: "+responseErrorId);
					message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
					if (!this.checkSDOProgress(message))
						this.updateSDOProgress(message);
					
					return "got RMC error id " + responseErrorId + " when starting customer SDO on storage facility " + SF_MTMS;
				}
			
				// start check return code
				returnCodeObj = (CtInt32)reMap.get("returnCode");
				// A missing return code is treated as success.
				if ( returnCodeObj == null )
				{
					Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"):  no return code. set success.");
					return null;
				}
				
				returnCode = ((Integer)returnCodeObj.getData()).intValue();
				Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO("+SF_MTMS+"): got return code "+returnCode+" for SF "+SF_MTMS);
				
				if (returnCode == 0)
				{
					Trace.trace("ECASSDOT", "SDOManager.startCusomterSDO("+SF_MTMS+"): SUCCESS");
					return null;
				}
				
				message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
				if (!this.checkSDOProgress(message))
					this.updateSDOProgress(message);
				
				switch(returnCode)
				{
					case 801:
						return "LPAR on storage facility "+SF_MTMS+" is not dual operational.";
					case 802:
						return "Some of the DAs on storage facility "+SF_MTMS+" is not available.";
					case 803:
						return "Found incorrect state on storage facility "+SF_MTMS;
					case 804:
						return "Pre-check failed in DA on storage facility "+SF_MTMS;
					case 805:
						return "Failed to start security data overwrite on storage facility "+SF_MTMS;
					default:
						return "Unexpected error when initializing security data overwrite on storage facility "+SF_MTMS;
				}
			}
		}
		catch (RmcException e)
		{
			Trace.trace("ECASSDOT", "SDOManager.startCustomerSDO(): exception");
			Trace.trace("ECASSDOT", SDOManager.getStackTraceString(e));
			
			message = "<"+SF_MTMS+">: CUSTOMER SDO" + " FINISHED: FAILED";
			if (!this.checkSDOProgress(message))
				this.updateSDOProgress(message);
			
			return "unexpected error when starting customer SDO on storage facility "+SF_MTMS;
		}
	}
	


	
	/*
	 * utilities
	 */
	private boolean isInit() throws CommandLineException
	{
		// Initial state means no progress file exists yet; once it exists this is a continuation
		// or retry.
		return ( !SDOManager.isFileExists("/var/esshmc/log/SDOProgress") );
	}

	
	private boolean isDualHMC()
	{
		Collection hmcs = this.findHMCs();
		if (hmcs == null)
		{
			return false;
		}
		// The local HMC is counted among the results, so more than one entry is needed to mean
		// dual HMC.
		if (hmcs.size()>1)
		{
			return true;
		}
		else
		{
			// we only found ourselve, but we need to tell if there is a secondary hmc
			return false;
		}
	}
	
	private boolean isSecondaryHMCOffline()
	{
		try
		{
			// A non-zero exit code, any "Offline" in the output, or an exception all count as
			// offline, so doubt is resolved toward offline.
			CommandLineData cld = SDOManager.runCommand("/usr/bin/lsrpnode", true);
			if (cld.getReturnCode() != 0)
			{
				return true;
			}
			else if (cld.getStdout().contains("Offline"))
			{
				return true;
			}
			
			return false;
		}
		catch(Exception e)
		{
			Trace.trace("ECASSDOT", "exception when running lsrpnode \n" + SDOManager.getStackTraceString(e));
			return true;
		}
	}

	
	private boolean checkCommunicateTimeOut(long currentTime)
	{
		Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut("+currentTime+")==============================>>");
		// Locking on a string literal works because equal literals are interned into one shared
		// object, but any other code in the JVM locking on "commTimeout" shares this lock.
		synchronized("commTimeout")
		{
			// The first call only starts the clock and returns false; the timeout fires only when
			// strictly more than one hour (3,600,000 ms) has passed since that first call, until
			// clearCommunicateTimeOut resets it.
			if (CommunicateTimeOutCalStart == 0)
			{
				Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut(): start to calculate rmc timeout");
				CommunicateTimeOutCalStart = currentTime;
				return false;
			}
			else
			{
				if (currentTime-CommunicateTimeOutCalStart > 60*60*1000)
				{
					Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut(): timeout reached.");
					return true;
				}
			}
			
			Trace.trace("ECASSDOT", "SDOManager.checkCommunicateTimeOut(): timeout not expired.");
			return false;
		}
	}

	
	private boolean checkSDOTimeOut(long timestamp)
	{
		Trace.trace("ECASSDOT", "SDOManager.checkSDOTimeOut("+timestamp+")=========================>>");
		// The start time is read from the progress file once and cached; when a RETRY entry exists
		// the retry time is used instead, so a retry starts a new two day window.
		if (sdoTimeoutStart == 0)
		{
			if (this.checkSDOProgress("RETRY"))
			{
				sdoTimeoutStart = this.getRetryTimestampInSDOProgress();
			}
			else
				sdoTimeoutStart = this.getTimestampInSDOProgress();
		}
		// 172,800,000 ms = 2 × 24 × 3,600,000; reaching exactly two days counts as timed out.
		if ( (timestamp-sdoTimeoutStart) >= 172800000)// check sdo running for more than 2 days
		{
			Trace.trace("ECASSDOT", "SDOManager.checkSDOTimeOut(): timeout reached.");
			return true;
		}
		else
		{
			Trace.trace("ECASSDOT", "SDOManager.checkSDOTimeOut(): not timeout.");
			return false;
		}
	}
	

	private boolean checkSecondaryHMCSDOTimeOut()
	{
		Trace.trace("ECASSDOT", "SDOManager.checkSecondaryHMCSDOTimeOut()=========================>>");
		long current = System.currentTimeMillis();
		// 86,400,000 ms is one day; this always uses the original start time and ignores any retry
		// time.
		if ( (current-this.getTimestampInSDOProgress()) < 86400000)// check sdo running within 1day
		{
			return false;
		}
		
		return true;
	}
	
	
	private void clearCommunicateTimeOut()
	{
		synchronized("commTimeout")
		{
			this.CommunicateTimeOutCalStart = 0;
		}
	}
	
	
	private boolean queryCECSDOProgress()
	{
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress()=============================>>");
		boolean ifOngoing = false;
		
		// go through each cec to check if sdo is still running on them or not
		Iterator<String> it = SF_MTMSs.iterator();
		
		while ( it.hasNext() )
		{
			String sf_mtms = it.next();
			
			// The query is placed before || so that every facility is queried even after one is
			// found still running.
			ifOngoing = this.queryCECSDOProgress(sf_mtms) || ifOngoing;
		}
		
		// cecSDOCompleted is the opposite of ifOngoing, so the traced "complete" value below is
		// the ongoing flag.
		cecSDOCompleted = Boolean.valueOf(!ifOngoing);
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress(): CEC SDO complete: "+ifOngoing);
		
		return ifOngoing;
	}
	
	
	/*
	 * CEC Security Data Overwrite Utilities
	 */
	private boolean queryCECSDOProgress(String SF_MTMS)
	{
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress("+SF_MTMS+")===================>>");
		if (cecSDOProgress == null)
			cecSDOProgress = new Hashtable();
		
		boolean ifOngoing = false;
		
		// get lpar location codes we have for this sf
		ArrayList cecLpars = lparLocationCodeOfSF.get(SF_MTMS);
		
		Iterator<String> it = cecLpars.iterator();
		String lparLocationCode = null;
		
		while ( it.hasNext() )
		{
			lparLocationCode = it.next();
			// The LPAR query is placed first for the same reason: every LPAR is checked and none
			// is skipped.
			ifOngoing = this.queryCECSDOProgress(SF_MTMS, lparLocationCode) || ifOngoing;
		}
		Trace.trace("ECASSDOT", "SDOManager.queryCECSDOProgress("+SF_MTMS+"): CEC SDO complete: "+ifOngoing);
		return ifOngoing;
	}
	
}
