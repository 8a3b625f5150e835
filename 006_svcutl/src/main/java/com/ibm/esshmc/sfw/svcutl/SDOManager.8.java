package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SDOManager
{
	private Hashtable<String, Boolean> rebootSFISuccess = new Hashtable<String, Boolean>();

	private int secondaryHMCStatus = 2;

	private String failDDMFileName = "/var/esshmc/log/customerfailedddm.";
	private String completeDDMFileName = "/var/esshmc/log/customercompletedddm.";

	// the following are arrays of MTMSs
	private ArrayList<String> SF_MTMSs = new ArrayList<String>();
	private Hashtable<String, ArrayList<String>> lparLocationCodeOfSF = new Hashtable<String, ArrayList<String>>();
	private Hashtable<String, String> sfiMtmsForSfMtms = new Hashtable<String, String>();
	private Hashtable<String, ArrayList<Integer>> daPairForSF = new Hashtable<String, ArrayList<Integer>>();
	private Hashtable<Integer, Integer> ddmNumForDapairs = new Hashtable<Integer, Integer>();
	private Hashtable cecSDOProgress = new Hashtable();
	private Hashtable customerSDOProgress = new Hashtable();

	private boolean fillCustomerCompleteProgress(String SF_MTMS)
	{
		// A suspended run gets a single row with every field set to "Unknown" and counts as found,
		// so dataHandling does not return null for it.
		if (checkSDOProgress(SF_MTMS + "|" + "SUSPENDED"))
	{ 	Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): suspended. fill.");
		ArrayList<Hashtable> customerSDOList =	new ArrayList<Hashtable>();

			Hashtable ht =	new Hashtable();
			ht.put("status", "Unknown");
			ht.put("daStatus", "Unknown");
			ht.put("ddmNumber", "Unknown");
			ht.put("daPair", "Unknown");
			ht.put("nInProgressDrives", "Unknown");
			ht.put("nFailedDrives", "Unknown");
			ht.put("nCompleteDrives", "Unknown");
			customerSDOList.add(ht);

			customerSDOProgress.put(SF_MTMS, customerSDOList);
			return true;
		}

		// Only a finished customer run is filled from the DDM files and RMC; any other state
		// returns false, which makes dataHandling return null.
		if (checkSDOProgress(SF_MTMS + "|CUSTOMER" + "|FINISH"))
		{
			Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" +  SF_MTMS + "):" + "finished. fill.");

			Hashtable failedDDMTable = new Hashtable();
			Hashtable completeDDMTable = new Hashtable();
		try {
			//fill the two DDM table
			if (isFileExists(failDDMFileName + SF_MTMS))
			{
				BufferedReader inFile = new BufferedReader(new FileReader(failDDMFileName +  SF_MTMS));
				String inputString = null;
				while ((inputString = inFile.readLine()) != null) {
					// Each line must read "daPair:count"; a line without ':' throws, and the whole
					// fill returns false.
					String[] two = inputString.split(":");
					failedDDMTable.put(two[0], two[1]);
				}
				inFile.close();
			}

			if (isFileExists(completeDDMFileName + SF_MTMS))
			{


				BufferedReader inFile = new BufferedReader(new FileReader(completeDDMFileName +  SF_MTMS));
				String inputString = null;
				while ((inputString = inFile.readLine()) != null) {
					String[] two = inputString.split(":");
					completeDDMTable.put(two[0], two[1]);
				}
				inFile.close();
			}

			}
		catch(Exception e)
		{
			Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "):exception.");
			 Trace.trace("ECASSDOT",getStackTraceString(e));
			 return false;
		}

			ArrayList<Hashtable> customerSDOList =  new ArrayList<Hashtable>();

			Vector attrNameList = null;

			// One row per DA pair of this facility. The pair list and ddmNumForDapairs must
			// already hold this facility and each pair, or the unboxing of nDdm below throws.
			for (Integer da : daPairForSF.get(SF_MTMS))
			{
				Hashtable ht = new Hashtable();

				// Status stays unset when neither PASS nor FAIL was recorded.
				if (checkSDOProgress(SF_MTMS + "|" + "PASS"))
					ht.put("status", "Success");
				else if (checkSDOProgress(SF_MTMS + "|" + "FAIL"))
					ht.put("status", "failed");


				//get daStatus -- call RMC
				attrNameList = new Vector();
				attrNameList.add("logicalName");
				attrNameList.add("state");
				attrNameList.add("daPair");
				String selectionStr = "storageFacilityMTMS=='" +  SF_MTMS + "'&&" + "daPair==" + da;

				Collection res = RMCJavaHelper.findResource("IBM.EssDA",
							selectionStr, attrNameList, null, "DM");

				if ((res == null) || (res.size() == 0))
				{
					Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): daStatus: " + null);
					ht.put("daStatus", "");
				}
				else
				{
					String daStatus = "";
					Iterator it = res.iterator();
					while(it.hasNext())
					{
    					RMCResourceServiceDataBean rs = (RMCResourceServiceDataBean)it.next();
        				int state = ((CtInt32)(rs.getProperty("state"))).getData();
						String stateStr;
						if (state == 0)     //good
							stateStr = "good";
						else
							stateStr = "bad";

						String logicalName =  ((CtString)(rs.getProperty("logicalName"))).getData();

						daStatus= daStatus + logicalName + " - " + stateStr + "\n";

        				Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): got DA " + logicalName + " state: " + state);
    				}
					Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "): daStatus: " + daStatus);
					ht.put("daStatus", daStatus);
				}


				Integer nDdm = ddmNumForDapairs.get(da);
				ht.put("ddmNumber", nDdm.toString());
				ht.put("daPair", da.toString());


				Integer nInProgress = 0;
				ht.put("nInProgressDrives", nInProgress.toString());


				Integer nFailed = 0;
				// File counts take precedence. When the file exists but has no entry for this
				// pair, the value is null and Hashtable.put throws.
				if (failedDDMTable.size() != 0)
					ht.put("nFailedDrives", (String)failedDDMTable.get(da.toString()));
				else
				{
					//get SDO failed ddms -- by DDM state
					attrNameList = new Vector();
					attrNameList.add("storageFacilityMTMS");
					attrNameList.add("state");
					// This fallback counts DDMs in state 9 or 10 across the whole facility, not
					// per DA pair, so every row gets the same number.
					selectionStr = "storageFacilityMTMS=='" +  SF_MTMS + "'&&" + "state==9";
					Collection fail9Array = RMCJavaHelper.findResource(
						"IBM.EssDDM", selectionStr, attrNameList, null, "DM");
					selectionStr = "storageFacilityMTMS=='" + SF_MTMS + "'&&" + "state==10";
					Collection fail10Array = RMCJavaHelper.findResource("IBM.EssDDM",
							selectionStr, attrNameList, null, "DM");
					int failed9Count = 0;

					if (fail9Array != null)
						failed9Count = fail9Array.size();

					int failed10Count = 0;
					if (fail10Array != null)
						failed10Count = fail10Array.size();

					nFailed = failed9Count + failed10Count;

					ht.put("nFailedDrives", nFailed.toString());
				}

				if (completeDDMTable.size() != 0)
				{
					ht.put("nCompleteDrives", (String)completeDDMTable.get(da.toString()));
				}
				else
				{

				// Without a completed-DDM file, a passed run assumes every DDM in the pair
				// finished except the failed ones, e.g. 16 DDMs with 2 failed gives 14. A run that
				// is not marked PASS reports 0.
				if (checkSDOProgress(SF_MTMS + "|" + "PASS"))
					ht.put("nCompleteDrives", Integer.toString(nDdm - nFailed));
				else
					ht.put("nCompleteDrives", "0");
				}

				customerSDOList.add(ht);
			}
			customerSDOProgress.put(SF_MTMS, customerSDOList);
			return true;
		}
		else
		{
			Trace.trace("ECASSDOT", "SDOManager.fillCustomerCompleteProgress(" + SF_MTMS + "):no status. not finish.");
			return false;
		}
	}

	/**
	 * Builds the status map with the keys sf_mtms, cec_sdo, customer_sdo and hmc. It returns null
	 * when the CEC or customer progress is not yet complete.
	 */
	private Hashtable dataHandling()
	{
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling()======================>>");

		int tFound = 0;
		Hashtable status=new Hashtable();

		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): put SFMTMS into returned data");
		// sf_mtms
		status.put("sf_mtms", SF_MTMSs);

		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): content of sf_mtms");
		if (SF_MTMSs == null)
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): get no sfmtms.");
			return null;
		}
		Iterator SFMTMSIter = SF_MTMSs.iterator();
		while(SFMTMSIter.hasNext())
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling():" + ((String)(SFMTMSIter.next())));
		}

		if ((cecSDOProgress == null) || (cecSDOProgress.size() == 0))
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): no CEC SDO info found. try to detect CEC SDO info.");

			boolean isStartFinishStatusEqual = true;

			int cec_start_count  = getSDOProgress("CEC|START").size();
			int cec_finish_count  = getSDOProgress("CEC|FINISH").size();
			int cec_suspended_count  = getSDOProgress("CEC|SUSPENDED").size();

			// Progress is only filled once every started run has finished or been suspended. If
			// the counts differ, nothing is filled and the flag stays true, so execution continues
			// without a cec_sdo entry.
			if (cec_start_count == (cec_finish_count + cec_suspended_count))
			{
				for (String SF_MTMS:SF_MTMSs)
				{
					for (String lparLoc: lparLocationCodeOfSF.get(SF_MTMS))
					{
						// fillCECCompleteProgress runs first so that every partition is still
						// filled after an earlier one has failed.
						isStartFinishStatusEqual = fillCECCompleteProgress(SF_MTMS,	lparLoc) && isStartFinishStatusEqual;
					}
				}
			}

			if (!isStartFinishStatusEqual)
			{
 				Trace.trace("ECASSDOT", "SDOManager.dataHandling(): no CEC progress. Return null.");
				return null;
			}

		}

		if (cecSDOProgress.size() > 0)
		{
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): set cecSDOProgress to cec_sdo");
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): cecSDOProgress content");
		Set<String> keySet = cecSDOProgress.keySet();
		for (String key: keySet)
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): " + key + ": "+ cecSDOProgress.get(key));
		}
			status.put("cec_sdo", cecSDOProgress);
		}

 		if ((customerSDOProgress == null) || (customerSDOProgress.size() == 0))
 		{
			Trace.trace("ECASSDOT",
					"SDOManager.dataHandling(): no customer SDO progress found, try to detect Customer status");

			//get customer start count
			boolean isStartFinishStatusEqual = true;
			int customer_start_count  = getSDOProgress("CUSTOMER|START").size();
			int customer_finish_count  = getSDOProgress("CUSTOMER|FINISH").size();
			int customer_suspended_count  = getSDOProgress("CUSTOMER|SUSPENDED").size();


			// Same rule as the CEC case: fill only when every started customer run has finished or
			// been suspended.
			if (customer_start_count == (customer_finish_count +	customer_suspended_count))
			{
				for (String SF_MTMS : SF_MTMSs)
				{
					// Every facility is still filled even after one returns false, because the
					// call comes before the && test.
					boolean sfiSDOStatusFound = fillCustomerCompleteProgress(SF_MTMS);
					isStartFinishStatusEqual = (sfiSDOStatusFound) &&    isStartFinishStatusEqual;
				}
			}

			if (!isStartFinishStatusEqual)
			{
				Trace.trace("ECASSDOT", "SDOManager.dataHandling(): no Customer progress. Return null.");
				return null;
			}
 		}

		if (customerSDOProgress.size() > 0)
		{
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): set customerSDOProgress to cec_sdo");
 		Trace.trace("ECASSDOT", "SDOManager.dataHandling(): customerSDOProgress size is: " + customerSDOProgress.size());
		Set<String> keySet = customerSDOProgress.keySet();
		for (String key: keySet)
		{
			Trace.trace("ECASSDOT", "SDOManager.dataHandling(): customerSDOProgress: " + key + ": "+ customerSDOProgress.get(key).getClass());
		}

			status.put("customer_sdo", customerSDOProgress);
		}

		// hmc
			Hashtable hmcStatus = new Hashtable();
			hmcStatus.put("primary", "-");

			if (isDualHMC())
			{
				synchronized ("some")
				{
					// 0 and 1 are final results and are kept in the field, so later calls skip the
					// query. Any other value, including the initial 2, means the status is queried
					// again.
					switch(secondaryHMCStatus)
					{
						case 1:
							Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary failed.");
							hmcStatus.put("second", "FAILED");
							break;

						case 0:
							Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary successfully finished.");
							hmcStatus.put("second", "SUCCESS");
							break;

						default:
						{
							secondaryHMCStatus = secondaryHMCStatus();

							if (secondaryHMCStatus == 0)
							{
								tFound = 1;
								Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary successfully finished.");
								hmcStatus.put("second", "SUCCESS");
							}
							else if (secondaryHMCStatus == 1)
							{
								tFound = 1;
								Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary failed.");
								hmcStatus.put("second", "FAILED");
							}
							else
							{
								Trace.trace("ECASSDOT", "SDOManager.dataHandling(): secondary in progress.");
								hmcStatus.put("second", "In Progress");
							}

							break;
						}
					}
				}
			}

			status.put("hmc", hmcStatus);
		return status;
	}
	// end of data handling

	/**
	 * Runs the command locally, or through mmhmccmd when toSecondary is set.
	 */
	public static CommandLineData runCommand(String cmdStr, boolean toSecondary) throws CommandLineException
	{
		Trace.trace("ECASSDOT", "SDOManager.runCommand(" + 	cmdStr	 + ")=====================>>");
		// Arguments are split on single spaces, so quoted arguments or arguments containing spaces
		// are not kept together.
		String[] argArray = cmdStr.split(" ");

		if (toSecondary)
		{
			String mmhmccmdPath = "/opt/esshmc/bin/mmhmccmd";
			String[] new1 = new String[argArray.length + 1];

			// For the secondary HMC, the original arguments are shifted one slot right behind the
			// mmhmccmd path.
			new1[0] = mmhmccmdPath;

			for (int i = 0; i < argArray.length; ++i)
			{
				Trace.trace("ECASSDOT", "SDOManager.runCommand(" + cmdStr + "): the content is: "	+ argArray[i]);
				new1[i+1] = argArray[i];
			}
			Trace.trace("ECASSDOT" , "SDOManager.runCommand(" + cmdStr + ")=====================<<");
			return CommandLineUtilities.executeCmd(new1);
		}
		else
		{
			Trace.trace("ECASSDOT" , "SDOManager.runCommand(" + cmdStr + ")=====================<<");
			return CommandLineUtilities.executeCmd(argArray);
		}
	}

	public static final void traceMap(Map map)
	{
		Object value = null;
		String returnData = null;

		Set keySet = map.keySet();

		Object aObject = null;

		Vector<String> aVector = null;

		for(String key : (Set<String>) keySet)
		{
			value = map.get(key);

			Trace.trace("ECASSDOT", "key=" + key + " value=" + value);

		}
	}

	public static int runCommandOnLPAR(String cmd, String lparName)
	{
		String trcInfo = "SDOManager.runCommand(command: " +	cmd	+ ", lpar: " + lparName + ")";
		Trace.trace("ECASSDOT" , trcInfo + "==================>>");
		String serverType;
		String serverModel;
		String lparId;
		String cecMt;
		String cecMs;
		// Parses an LPAR name of the form TTTT-MMM*SERIAL-?ID: the 4 characters before the first
		// '-' are the type, up to the last '*' the model, up to the last '-' the serial, and
		// everything after one skipped character past that '-' is the id. For example
		// "xx9117-MMA*1234567-P5" gives type 9117, model MMA, serial 1234567 and lparId "005". A
		// name without '-' or '*' makes these substring calls throw, which escapes before the try
		// block below.
		int indexOfMinus = lparName.indexOf("-");
		int indexOfStar = lparName.lastIndexOf("*");
		int indexOfSecondMinus = lparName.lastIndexOf("-");
		serverType = lparName.substring(indexOfMinus - 4, indexOfMinus);
		serverModel = lparName.substring(indexOfMinus + 1, indexOfStar);
		cecMt =serverType + "-" + serverModel;
		cecMs = lparName.substring(indexOfStar+1, indexOfSecondMinus);
		String str =
			lparName.substring(indexOfSecondMinus + 2);
		// The id is always prefixed with "00", so a one-digit suffix "5" becomes "005"; a longer
		// suffix is not trimmed, so "12" becomes "0012".
		lparId = "00" + str;

		Trace.trace("ECASSDOT", trcInfo + ": " + "serverType = " + serverType);
		Trace.trace("ECASSDOT", trcInfo + ": " + "serverModel = " + serverModel);
		Trace.trace("ECASSDOT", trcInfo + ": " + "lparId = " + lparId);
		Trace.trace("ECASSDOT", trcInfo + ": " + "cecMt = " + cecMt);
		Trace.trace("ECASSDOT", trcInfo + ": " + "cecMs = " + cecMs);



		RMCClassServiceImpl rmcClassServiceImpl = null;
		try
		{
				rmcClassServiceImpl = new RMCClassServiceImpl();

				// Setting the session scope
				Hashtable environment = new Hashtable();

				environment.put("sessionScope", "LC");
				rmcClassServiceImpl.setEnvironment(environment);

				// Setting the action attribute

				CtString DisplayCmd = new CtString(cmd);
				CtString DisplayCheckOut = new CtString("sdocheck.out");

				// Positional arguments of the runCmdOnPartition action, in the order the action
				// reads them; the command output goes to sdocheck.out.
				CtDataType[] inAttrArray =
				{
					new CtInt32(1), new CtString(cecMt), new CtString(cecMs), new CtString(lparId), new CtInt32(0),
						DisplayCmd, DisplayCheckOut
						,new CtString("FILE_PERM=755;FILE_OWNER=root;FILE_GROUP=system")
				};

				CtStructuredData amtDisplayInAttr = new CtStructuredData(inAttrArray);

				Map[] results = rmcClassServiceImpl.invokeAction(
    				"runCmdOnPartition", "IBM.ServiceEvent", null, 0,amtDisplayInAttr);

				// The service is released here and again in the finally block, so the cleanup call
				// runs twice on the success path.
				CdaUtilities.cleanupRMCClassServiceImpl(rmcClassServiceImpl);

				int cmdRc = 0;
				boolean resError = true;

  				// Returns -1 for any RMC-level failure (no result map, ResponseError set, Rc
  				// missing or nonzero, RcCmd missing); otherwise it returns the command's own exit
  				// code, which may itself be nonzero.
  				if ((results != null) && (results.length > 0) && results[0] != null )
  				{
		    		final String attrInfo = "ResponseError|Rc|RcCmd";
		    		Map argsMap = RMCJavaHelper.extractActionResult(results, attrInfo);

					traceMap(argsMap);

		    		Object aObject = argsMap.get("ResponseError");
		    		if (aObject != null)
		    		{
	    				Trace.trace("ECASSDOT", trcInfo + ": got response error: " + argsMap.get("ResponseError"));
				    resError = true;
				}
				else
				{
     					CtInt32 ctInt32 = (CtInt32)argsMap.get("Rc");
     					int returnValue = -1;

     					if (ctInt32 != null)
     					{
 	 					returnValue = ctInt32.getData();
	 					if (returnValue != 0)
	 					{
 		 					Trace.trace("ECASSDOT", trcInfo + ": got error rmc return code: " + returnValue);
							resError = true;
	 					}
	 					else
	 					{
	 						ctInt32 =	(CtInt32)argsMap.get("RcCmd");
	 						if (ctInt32 != null)
				    				{
     								cmdRc = ctInt32.getData();
		 						resError = false;
		 					}
		 					else
		 					{
 		 						Trace.trace("ECASSDOT", trcInfo + ": not get command return code.");
	 							resError = true;
	 						}
     					}
		 			}
		 			else
		 			{
 						Trace.trace("ECASSDOT", trcInfo + ": failed to get rmc return code.");
		 					resError = true;
		 			}

		     		}
		 	}
		 	else
		 	{
 				Trace.trace("ECASSDOT", trcInfo + ": failed to get return map when calling IBM.ServiceEvent.runCmdOnPartition()");
		 			resError = true;
		 	}

		 	//handle return text
		 	if (resError)
		 	{
 				Trace.trace("ECASSDOT", trcInfo + ": encounter rmc error. return -1.");
	 				return -1;
		 	}
		 	else
		 	{
 				Trace.trace("ECASSDOT", trcInfo + ": the return code is: " + cmdRc);

				return cmdRc;
		 	}


		}
		catch(Exception e)
		{
            Trace.trace("ECASSDOT", trcInfo + ": exception.");
            Trace.trace("ECASSDOT", getStackTraceString(e));
			return -1;
		}
		finally
		 	{
				try
				{
 					 CdaUtilities.cleanupRMCClassServiceImpl(rmcClassServiceImpl);
				}
				catch(Exception e)
				{
					Trace.trace("ECASSDOT", "SDOManager.runCmdOnLPAR():exception!");
                			Trace.trace("ECASSDOT", getStackTraceString(e));
				}
		 	}
	}

	public static boolean isFileExists(String path)
    {
   		File file = new File(path);
   		return file.exists();
    }


    private static String getStackTraceString(Exception e)
    {
        if(Trace.LEVEL >= 1) Trace.trace("ECASSDOT","->SDOManager.getStackTraceString(Exception)");
        StringBuffer sb=new StringBuffer(e.toString()+"\n");
        StackTraceElement[] ste=e.getStackTrace();
        for(int i=0;i<ste.length;i++)
        {
            sb.append(ste[i].toString()+"\n");
        }
        if(Trace.LEVEL >= 1) Trace.trace("ECASSDOT","<-SDO.getStackTraceString(Exception)");
        return sb.toString();
    }

    // Only the first result map decides the outcome.
    public static boolean checkRMCResponseCode(Map[] maps, int desiredID) throws RmcException
    {
      if ( Trace.LEVEL >= 1 ) Trace.trace("ECASSDOT","-> SDOManager.checkRMCResponseCode" );

      try
      {
      	if (maps.length > 0)
      	{
			Map argsMap = maps[0];

			// Check ResponseError
			final String responseErrorName = "ResponseError";
			String responseErrorValue =(String)argsMap.get(responseErrorName);

			if ( responseErrorValue == null )
        		{
            			return true;
        		}

			// Check ResponseErrorId
			final String responseErrorIdName = "ResponseErrorId";
			Integer responseErrorIdValueInteger =(Integer)argsMap.get(responseErrorIdName);

	 		if ( responseErrorIdValueInteger == null )
	 		{
            			Trace.trace("ECASSDOT","<->SDOManager.checkRMCResponseCode() ERROR:"  + responseErrorValue );
            			return false;
	 		}

			int responseErrorIdValue = responseErrorIdValueInteger.intValue();

			if ( responseErrorIdValue != desiredID )
			{
 			    Trace.trace("ECASSDOT","<->SDOManager.checkRMCResponseCode() ERROR:"  +
                     responseErrorIdValueInteger + ":" + responseErrorValue );
 			    return false;
			}
			return true;
      	}
      }
      catch ( Exception e )
      {
    	Trace.trace("ECASSDOT",getStackTraceString(e));
      	return false;
      }

      if ( Trace.LEVEL >= 1 ) Trace.trace("ECASSDOT","<- SDOManager.checkRMCResponseCode" );
        return true;
	}

	/**
	 * Reboots the SFI paired with one facility and records the outcome under the facility key in
	 * rebootSFISuccess.
	 */
	private class RebootSFIThread extends Thread
	{
		String sfMtms;
		public int result;
		SDOQRSFIManager sfiMgr;

		public RebootSFIThread(String SF_MTMS)
		{
			sfMtms = SF_MTMS;
			sfiMgr = new SDOQRSFIManager(false);
		}

		@Override
		public void run()
		{
			try
			{
				result = sfiMgr.rebootSFI(sfiMtmsForSfMtms.get(sfMtms));
			}
			catch(Exception e)
			{
				Trace.trace("ECASSDOT", "SDOManager:RebootSFIThread: exception.");
            	Trace.trace("ECASSDOT", getStackTraceString(e));

            	// result stays 0 after an exception, so the check below overwrites this false with
            	// true.
            	rebootSFISuccess.put(sfMtms, false);
            }

			if (result == 0)
			{
           		rebootSFISuccess.put(sfMtms, true);
			}
           	else
              	rebootSFISuccess.put(sfMtms, false);
	   }
    }
}
