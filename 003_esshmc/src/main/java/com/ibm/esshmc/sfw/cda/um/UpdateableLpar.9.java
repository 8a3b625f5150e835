package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement
{
	public CdaUpdatePackage parentPackage = null;
	protected boolean squadronUpdateIsQuiescing = false;
	protected String serverLocationCode;
	
	/**
	 * Performs touch or removes the file /var/adm/ras/no_ctposti
	 * on an LPAR
	 * 
	 * @param  lparLocCode   the location code of the target LPAR
	 * @param  touchFlag     true = touch, false = rm
	 * @return a Map[] Containing the response to the RMC action
	 * @throws CdaException
	 */
	public static Map [] touchNoCtposti(String lparLocCode, boolean touchFlag)
	throws CdaException
	{
		String command = null;
		Map [] epkgResponse = null;
		final String METHOD_NAME = "touchNoCtposti";
		
		// Entry Tracing
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
		CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "lparLocationCode: " + lparLocCode );
		
		// Format the command we are going to run.
		try {
			if( touchFlag ) {
				command = "touch /var/adm/ras/no_ctposti";
			}
			else {
				command = "rm /var/adm/ras/no_ctposti";
			}
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Creating cService instance");  
			RMCClassServiceImpl cService = new RMCClassServiceImpl();
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Creating HashMap");
		    HashMap hashMap = new HashMap();
		    CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting SR_SCOPE");
		    // This method uses session scope "SR", while the power-interruption methods below use
		    // "LC"; the two are not interchangeable without changing which resource manager is
		    // reached.
		    hashMap.put("sessionScope", "SR");
		    CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting Environment");
		    cService.setEnvironment(hashMap);

		    /* Parse the LPAR location code */
		    int firstDash       = lparLocCode.indexOf( "-" );
			int lastStar        = lparLocCode.lastIndexOf( "*" );
			int lastDash        = lparLocCode.lastIndexOf( "-" );
			
			// Location code parsing assumes a machine type of exactly four characters just before
			// the first dash, a serial after the last '*', and the partition number two characters
			// past the last dash. With no dash, firstDash is -1 and substring throws; inside this
			// try that surfaces as a CdaException. Example "xxxx-yyy*zzzzzzz-L3": type "xxxx",
			// model "yyy", serial "zzzzzzz", partition "3", lparId "003".
			String serverType      = lparLocCode.substring( (firstDash - 4),      firstDash );
			String serverModel     = lparLocCode.substring( (firstDash + 1),      lastStar );
			String serverMt        = serverType + "-" + serverModel;
			String cecMs           = lparLocCode.substring( (lastStar + 1),       lastDash );
			String lparLparId      = lparLocCode.substring( (lastDash + 2) );
			// The "00" prefix is applied regardless of how many digits follow, so a two-digit
			// partition number gives a four-character id; lparId is used both as the parameter and
			// as dataList[3].
			String lparId          = "00" + lparLparId;
			String cecMt           = serverMt;
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "ServerType: " + serverType);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "ServerModel: " + serverModel);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "ServerMt: " + serverMt);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "cecMt: " + cecMt);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "cecMs: " + cecMs);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "lparId: " + lparId);
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting up CtDataType parameterList");
			// parameterList is built but never passed to invokeAction; only actionData reaches the
			// RMC call.
			CtDataType [] parameterList = new CtDataType[1];
			parameterList[0] = new CtString(lparId);
			
			// The eight fields of runCmdOnPartition are positional: flag, machine type-model,
			// serial, partition id, a zero field, the command line, the output file name and its
			// file attributes. Keep this order identical in all three methods that build it.
			CtDataType [] dataList = new CtDataType[8];
	        
	        dataList[0] = new CtInt32(1);
	  		dataList[1] = new CtString(cecMt);
	  		dataList[2] = new CtString(cecMs);
	  		dataList[3] = new CtString(lparId);
	  		dataList[4] = new CtInt32(0);
	  		dataList[5] = new CtString(command);
	  		dataList[6] = new CtString("cdaNoCtposti.out");
	  		dataList[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");
	  		CtStructuredData actionData = null;
	  		
	  		CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting up actionData");
	  		actionData = new CtStructuredData(dataList);
	  		
	  	    // Make the RM call
	  		String rmcClassName = "runCmdOnPartition";
			String namespace = "IBM.ServiceEvent";
			String [] conditionNames = null;
			int timeOut = 0;
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Calling cService.invokeAction");  
	  		epkgResponse = cService.invokeAction( rmcClassName , namespace , conditionNames , timeOut , actionData );
		}
		catch( Exception e ) {
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
			CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");	
			throw new CdaException(e);
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
		// The raw response array is returned unchecked; callers must inspect ResponseError and
		// return codes themselves, and it may be null or empty.
		return epkgResponse;
	}
	
	/**
	 * Get the CPSS status of the given LPAR and scope
	 * 
	 * @param  lparLocCode  location code of the target LPAR
	 * @param  scope  context of the status
	 * @return a int containing the CPSS status
	 * @throws CdaException
	 */
	public static int getCpssStatus( String lparLocCode, String scope )
	throws CdaException
	{
		// 100 is outside the 0..4 range known to cpssStatusToString, so it traces as "Unknown"; it
		// is never returned because every path without a status throws.
		int numericResult = 100;
		int errorCount	  = 0;

		// Both action arguments are zero integers as required by getServerStatus.
		CtInt32 [] args = new CtInt32[2];
		args[0] = new CtInt32(0);
		args[1] = new CtInt32(0);
		

		final String METHOD_NAME = "getCpssStatus";

		// Entry Tracing
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");

		try {
			/* Issue the RM call to the ESS server   */
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Calling RM - getServerStatus");

			Map [] statusResponse = ResourceActionUtilities.runLparResourceAction("IBM.EssServer", "getServerStatus", scope, lparLocCode, args);

            if (statusResponse.length > 0) {
	            // errorCount is always 0 here, so only the first response entry is examined even
	            // if several are returned.
	            Map responseMap = statusResponse[errorCount];
	            String errorMsg = (String)responseMap.get("ResponseError");
				if (errorMsg != null)
				{
					CdaTrace.error("ECDAULPT", 
							"UpdateableLpar", 
							METHOD_NAME, 
							"Query Failed on LPAR: " + lparLocCode ); 

					throw new CdaException("Query Failed. LPAR: " + lparLocCode );
				}
				// A missing serverStatus entry makes this cast fail with a NullPointerException,
				// which the catch below turns into a CdaException.
				numericResult = ((CtInt32)responseMap.get("serverStatus")).getData();
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "serverStatus= " + numericResult + " = " + cpssStatusToString(numericResult) );
			}
            else 
            {
				CdaTrace.error("ECDAULPT", 
							"UpdateableLpar", 
							METHOD_NAME, 
							"Query Failed on LPAR: " + lparLocCode ); 
				
				throw new CdaException("Query Failed. LPAR: " + lparLocCode );

            }

		}
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
            CdaException cde;
            // A CdaException thrown above is reused rather than wrapped, so its message is kept;
            // both paths receive the same source specifics "18" and are made non-maskable.
            if( e instanceof CdaException ) {
            	cde = (CdaException) e;
            }
            else {
            	cde = new CdaException( e );
            }
            cde.setSrcSpecifics("18");
            cde.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
			throw cde;
        }
        CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "CPSS Status: " + cpssStatusToString(numericResult) );
        return numericResult;
	}
	
	/**
	 * Maps a CPSS server status code 0..4 to a readable name; any other value, including the
	 * initial 100 in getCpssStatus, gives "Unknown".
	 */
	public static String cpssStatusToString( int status)
	{
	
		String statusString = "Unknown";
        final String METHOD_NAME = "cpssStatusToString";
		
		// Entry Tracing
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");

		switch (status) {
			case 0:
				statusString = "Online";
				break;
			case 1:
				statusString = "Offline";
				break;
			case 2:
				statusString = "Resuming";
				break;
			case 3:
				statusString = "Quiescing";
				break;
			case 4:
				statusString = "Fenced";
				break;
			default:
				statusString = "Unknown";
				break;
		}

		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, statusString); 
		return statusString;
	}
	
	public void resetUpdateRequired()
	{
		CdaTrace.inout("ECDAULPT", "UpdateableLpar", "resetUpdateRequired", "");
		// UNDETERMINED, rather than true or false, forces update analysis to be redone for this
		// element.
		setUpdateRequired(CdaSD.UNDETERMINED);
	}

	/**
	 * Assumes parentPackage and its update group are set; a null there is not caught and
	 * propagates to the caller.
	 */
	public boolean sfiGetsModifiedByUpdate()
	{
		/* This function determines if any of the SFIs on this LPAR (according to its
		 * serverLocationCode), are being modified by the packages of the current update group.
		 */
		final String METHOD_NAME = "sfiGetsModifiedByUpdate";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
		boolean updateIncludingSfi = false;
		LinkedList updateElementList = null;

		/* Go through looking for SFI packages in the update group */
		ListIterator updatePackageIterator = parentPackage.getParentUpdateGroup().getUpdatePackageList().listIterator(0);

		// The loop stops at the first SFI package that modifies this LPAR, so later packages are
		// not consulted.
		while ((updateIncludingSfi == false) && updatePackageIterator.hasNext()) {
			CdaUpdatePackage currentPackage = (CdaUpdatePackage) updatePackageIterator.next();

			/* 
			 * Skip all packages except the SFI packages.
			 */
			if (!currentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
				continue;
			}

			try {
				/*
				 * Get the list of Updateable elements from the SFI package
				 * Try the current list first. If that fails then generate a
				 * new list
				 */
				try {
					updateElementList = currentPackage.getElementList();
				} catch (Exception e) {
					// If the cached list cannot be read, it is rebuilt once; a failed rebuild
					// leaves updateElementList null, or holding a list from an earlier package,
					// and the null case is caught below as "assume updated".
					try {
						currentPackage.buildElementList();
						updateElementList = currentPackage.getElementList();
					} catch (Exception e1) {
					}
				}
				

				/*
				 * Go through the list of updateable elements in the SFI
				 * package and see if this SFI is being updated
				 */
				ListIterator updateElementIterator = updateElementList.listIterator(0);

				while ((updateIncludingSfi == false) && updateElementIterator.hasNext()) {
					MmUpdateableElement currentUpdateElement = (MmUpdateableElement) updateElementIterator.next();

					if (currentUpdateElement instanceof UpdateableLpar) {
						UpdateableLpar tempUpdateableLpar = (UpdateableLpar) currentUpdateElement;

						/*
						 * Is the current Updateable LPAR an SFI on this LPAR??
						 */
						if (this.serverLocationCode.equalsIgnoreCase(tempUpdateableLpar.serverLocationCode)) {
							/*
							 * OK, this SFI is currently being considered for
							 * this update - but what was the fix update
							 * analysis for this SFI?
							 */
							if( !(tempUpdateableLpar.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) ) {
								updateIncludingSfi = true;
							}
						}
					}
					
				}
			} catch (Exception e) {
				/*
				 * This current SFI package is giving us trouble. Assume it
				 * includes an update for the SFI on this LPAR.
				 */
				updateIncludingSfi = true;
			}
		}

		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, String.valueOf(updateIncludingSfi));
		return updateIncludingSfi;
	}
	
	public boolean isSquadronUpdateIsQuiescing() {
		return squadronUpdateIsQuiescing;
	}
	
	public void setSquadronUpdateIsQuiescing(boolean squadronUpdateIsQuiescing) {
		this.squadronUpdateIsQuiescing = squadronUpdateIsQuiescing;
	}
	
	/**
	 * Enables or disables the power interruption checks on an LPAR
	 * 
	 * @param lparLocCode
	 * @param enable
	 * @return the return code of the command run on the LPAR
	 * @throws CdaException
	 */
	public static int setSfiCodeCheckspowerInterruptions( String lparLocCode, boolean enable ) 
	throws CdaException
	{
		String command = null;
		Map [] epkgResponse = null;
		int returnCode = -1;
		final String METHOD_NAME = "setSfiCodeCheckspowerInterruptions";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, lparLocCode + "," + String.valueOf(enable));
		
	    /* Parse the LPAR location code */
	    int firstDash       = lparLocCode.indexOf( "-" );
		int lastStar        = lparLocCode.lastIndexOf( "*" );
		int lastDash        = lparLocCode.lastIndexOf( "-" );
		
		String serverType      = lparLocCode.substring( (firstDash - 4),      firstDash );
		String serverModel     = lparLocCode.substring( (firstDash + 1),      lastStar );
		String serverMt        = serverType + "-" + serverModel;
		String cecMs           = lparLocCode.substring( (lastStar + 1),       lastDash );
		String lparLparId      = lparLocCode.substring( (lastDash + 2) );
		String lparId          = "00" + lparLparId;
		String cecMt           = serverMt;

		// Format the command we are going to run.
		if( enable == true ) {
			command = "/CPSS/erPwrIntEnable";
		}
		else {
			command = "/CPSS/erPwrIntDisable";
		}

		RMCClassServiceImpl cService = new RMCClassServiceImpl();
	       
	    HashMap hashMap = new HashMap();
	    hashMap.put("sessionScope", "LC");

		try {
		    cService.setEnvironment(hashMap);
			
			/* Set up the script to be executed */
			CtDataType [] parameterList = new CtDataType[1];
			parameterList[0] = new CtString(lparId);
			
			CtDataType [] dataList = new CtDataType[8];
	        
	        dataList[0] = new CtInt32(1);
	  		dataList[1] = new CtString(cecMt);
	  		dataList[2] = new CtString(cecMs);
	  		dataList[3] = new CtString(lparId);
	  		dataList[4] = new CtInt32(0);
	  		dataList[5] = new CtString(command);
	  		dataList[6] = new CtString("pwrIntcheck.out");
	  		dataList[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");
	  		CtStructuredData actionData = null;
	  		actionData = new CtStructuredData(dataList);
	  		
	  	    // Make the RM call
	  		String className = "runCmdOnPartition";
			String namespace = "IBM.ServiceEvent";
			String [] attributeList = null;
			int timeOut = 0;
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "-> Executing " + command + " on LPAR " + lparLocCode );

			epkgResponse = cService.invokeAction( className , namespace , attributeList , timeOut , actionData );

			CdaTrace.traceRMCResponseMapArray("ECDAULPT", "UpdateableLpar", METHOD_NAME, epkgResponse);
		}
		catch( Exception e ) {
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
			CdaException cde;
			if( e instanceof CdaException) {
				cde = (CdaException) e;
			}
			else {
				cde = new CdaException( e );
			}
			throw cde;
		}

		/* Process the result */
		if( epkgResponse != null && epkgResponse.length != 0 ) {
			String errorMessage = (String)epkgResponse[0].get("ResponseError");
			
			if (errorMessage != null) {
				CdaException cde = new CdaException(errorMessage);
				CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Error message when attempting to run " + command + " on LPAR " + lparLocCode, cde);
				throw cde;
			}

			// A missing Rc or RcCmd entry fails with a NullPointerException outside any catch.
			int rc = ((CtInt32)epkgResponse[0].get("Rc")).getData();

			if( rc == 0 ) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, command + " command executed on LPAR " + lparLocCode );
				int rcCmd = ((CtInt32)epkgResponse[0].get("RcCmd")).getData();
				
				if( rcCmd == 0 ) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, command + " successful on LPAR " + lparLocCode + " RcCmd=" + String.valueOf(rcCmd) );
				}
				else {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, command + " failed on LPAR " + lparLocCode + " RcCmd=" + String.valueOf(rcCmd) );
				}

				returnCode = rcCmd;
			}
			else {
				// This throw skips the error and exit traces, unlike the other failure paths.
				throw new CdaException("Error - unable to run the command on LPAR:" + lparLocCode + " Rc=" + String.valueOf(rc));
			}
		}
		else {
			CdaException cde = new CdaException("No results returned from class action on LPAR " + lparLocCode );
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, cde.getMessage(), cde);
			throw cde;
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, String.valueOf(returnCode) );
		return returnCode;
	}
	/**
	 * Check whether power interruptions are enabled on an LPAR
	 * 
	 * @param lparLocCode the location code for the target LPAR
	 * @return true = enabled, false = disabled 
	 * @throws CdaException
	 */
	public static boolean isSfiCodeCheckPowerInterruptionEnabled( String lparLocCode )
	throws CdaException
	{
		String command = null;
		Map [] epkgResponse = null;
		boolean isEnabled = false;
		final String METHOD_NAME = "isSfiCodeCheckPowerInterruptionEnabled";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, lparLocCode);
		
	    /* Parse the LPAR location code */
	    int firstDash       = lparLocCode.indexOf( "-" );
		int lastStar        = lparLocCode.lastIndexOf( "*" );
		int lastDash        = lparLocCode.lastIndexOf( "-" );
		
		String serverType      = lparLocCode.substring( (firstDash - 4),      firstDash );
		String serverModel     = lparLocCode.substring( (firstDash + 1),      lastStar );
		String serverMt        = serverType + "-" + serverModel;
		String cecMs           = lparLocCode.substring( (lastStar + 1),       lastDash );
		String lparLparId      = lparLocCode.substring( (lastDash + 2) );
		String lparId          = "00" + lparLparId;
		String cecMt           = serverMt;

		// Format the command we are going to run.
		command = "/CPSS/erPwrIntIsDisabled";

		RMCClassServiceImpl cService = new RMCClassServiceImpl();
	       
	    HashMap hashMap = new HashMap();
	    hashMap.put("sessionScope", "LC");

		try {
		    cService.setEnvironment(hashMap);

			/* Set up the script to be executed */
			CtDataType [] parameterList = new CtDataType[1];
			parameterList[0] = new CtString(lparId);
			
			CtDataType [] dataList = new CtDataType[8];
	        
	        dataList[0] = new CtInt32(1);
	  		dataList[1] = new CtString(cecMt);
	  		dataList[2] = new CtString(cecMs);
	  		dataList[3] = new CtString(lparId);
	  		dataList[4] = new CtInt32(0);
	  		dataList[5] = new CtString(command);
	  		dataList[6] = new CtString("pwrIntcheck.out");
	  		dataList[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");
	  		CtStructuredData actionData = null;
	  		actionData = new CtStructuredData(dataList);
	  		
	  	    // Make the RM call
	  		String className = "runCmdOnPartition";
			String namespace = "IBM.ServiceEvent";
			String [] attributeList = null;
			int timeOut = 0;
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "-> Executing erPwrIntIsDisabled on LPAR " + lparLocCode );

			epkgResponse = cService.invokeAction( className , namespace , attributeList , timeOut , actionData );

			CdaTrace.traceRMCResponseMapArray("ECDAULPT", "UpdateableLpar", METHOD_NAME, epkgResponse);
		}
		catch( Exception e ) {
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
			CdaException cde;
			if( e instanceof CdaException) {
				cde = (CdaException) e;
			}
			else {
				cde = new CdaException( e );
			}
			throw cde;
		}

		/* Process the result */
		if( epkgResponse != null && epkgResponse.length != 0 ) {
			String errorMessage = (String)epkgResponse[0].get("ResponseError");
			
			if (errorMessage != null) {
				CdaException cde = new CdaException(errorMessage);
				CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Error message when attempting to run erPwrIntIsDisabled on LPAR " + lparLocCode, cde);
				throw cde;
			}

			int rc = ((CtInt32)epkgResponse[0].get("Rc")).getData();

			if( rc == 0 ) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "erPwrIntIsDisabled command executed on LPAR " + lparLocCode );
				int rcCmd = ((CtInt32)epkgResponse[0].get("RcCmd")).getData();
				// Any RcCmd other than 0 or 1 is treated as an invalid answer and throws instead
				// of guessing a state.
				if( rcCmd == 0 ) {
					isEnabled = true;
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Power Interruptions active on LPAR " + lparLocCode );
				}
				else if( rcCmd == 1 ) {
					isEnabled = false;
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Power Interruptions inactive on LPAR " + lparLocCode );
				}
				else {
					throw new CdaException("Error - invalid response on LPAR:" + lparLocCode + " Rc=" + String.valueOf(rcCmd));
				}
			}
			else {
				throw new CdaException("Error - unable to run the command on LPAR:" + lparLocCode + " Rc=" + String.valueOf(rc));
			}
		}
		else {
			CdaException cde = new CdaException("No results returned from class action on LPAR " + lparLocCode );
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, cde.getMessage(), cde);
			throw cde;
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, String.valueOf(isEnabled) );
		return isEnabled;
	}	
}
