package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.rsct.util.CtString;

import java.util.Map;
import java.util.Vector;

/**
 * This effector quiesces all SFIs, regardless of whether they need updated or not.
 *
 */

public class CdaRecoveryEffectorQuiesceAllSfi implements Effector {

	private final static String TRACE_MASKT = "ECDARQAT";
	private final static String TRACE_MASKF = "ECDARQAF";
	private final static String TRACE_MASKD = "ECDARQAD";
	public final static String CN = "CdaRecoveryEffectorQuiesceAllSfi";	
	public final static String CALLER_ID = "ECDARSA";
	public static final String CDAUPD_RECOVERY_PROCEDURE_TITLE = "ECDARSA500";
	public static final String CDAUPD_LPARS_IMLED_CONTINUE_UPDATE = "ECDARSA507";

	public void fire(Context context) throws ValueException, EffectorException {
		String mn = "fire";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		
		Map thisUserData = context.getUserData();
		GUIProxy guiProxy = (GUIProxy) thisUserData.get("GUI_PROXY");
		
		// The list holds every SFI known to the request manager, not only those needing an update;
		// a null list skips quiescing entirely.
		String[] sfiList = 
			((CdaUpdateGroup) thisUserData.get("CDA_UPDATE_GROUP")).getParentUpdateBundle().getRequestManager().getAllSfiMtms();
		
		if (sfiList != null)
		{
			for (int i=0; i<sfiList.length; i++)
			{
				try
				{
					CdaTrace.entry(TRACE_MASKT, CN, mn, "Trying to quiesce - SFI : " + sfiList[i]);
					CdaUtilities.quiesceSfi(sfiList[i]);
					// The 60 second wait runs once, only when the last SFI quiesces without an
					// exception; if the last one fails and the user continues, there is no wait.
					if (i == sfiList.length -1)
					{
						CdaTrace.entry(TRACE_MASKT, CN, mn, "Quiesce successful - wait 60 sec before continuing");						
						// An interrupted sleep is traced and ignored, so the effector still
						// returns normally.
						try { Thread.sleep(60000);}catch(Exception f){CdaTrace.error(TRACE_MASKT, CN, mn, "Sleep interrupted!", f);}
					}
				}
				catch(Exception e)
				{
					CdaTrace.error(TRACE_MASKT, CN, mn, "Quiesce failed! - Recovery procedure - asking for user input to continue", e);
					// A quiesce failure stops the update only when the user cancels; otherwise the
					// loop moves on to the next SFI.
					if (!confirmContinueUpdate(guiProxy, sfiList[i]))
					{
						CdaTrace.entry(TRACE_MASKT, CN, mn, "User chose to cancel update; setting recoveryProcedure to null");
						// Cancelling raises CANCEL_CDA instead of returning, so the remaining SFIs
						// are not quiesced.
						throw new CdaException(CdaSD.CANCEL_CDA);
					}
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
		
	}

	/*
	 * confirmContinueUpdate - This method is called if an SFI cannot be successfully quiesced.  If any LPAR of the
	 * SFI is IMLed, the user is asked whether the update should continue or not.  A true value is returned if the
	 * user chooses to continue or no LPAR is IMLed, and a false value is returned if the user chooses to cancel the update.
	 */
	private boolean confirmContinueUpdate(GUIProxy guiProxy, String sfiMtms)
	{
		String mn = "confirmContinueUpdate";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		
		//get a list of LPARs on the SFI of interest
		//check to see if the CPSS status is "IMLed" on any
		try
		{
			Vector imledLpars = new Vector();
			Vector names = new Vector();
			names.add("locationCode");
			Map[] resList = QueryRMC.queryResourceManager("IBM.EssServer",names,
				"storageFacilityImageMTMS=='" + sfiMtms + "'",false);
			// An empty or missing query result is treated as no IMLed LPARs, so the update
			// continues.
			if ((resList == null) || (resList.length == 0))
			{
				//no LPARs found: log an error and assume they are not IMLed
				CdaTrace.error(TRACE_MASKT, CN, mn, "No results returned from IBM.EssServer query; running from a recovery procedure, so assuming not IMLed and continuing");
				return true;
			}
			
			for (int i=0; i<resList.length; i++)
			{
				String lparLocationCode = ((CtString)(resList[i].get("locationCode"))).getData();
				try
				{
					int partitionStatus = UpdateableLpar.getCpssStatus(lparLocationCode, sfiMtms);
					// A CPSS status of 0 is what this method treats as IMLed.
					if (partitionStatus == 0) //if so, add to the imledLpars vector
					{
						CdaTrace.entry(TRACE_MASKT, CN, mn, "LPAR " + lparLocationCode + " is currently IMLed");
						imledLpars.add(lparLocationCode);
					}
				}
				catch(Exception f)
				{
					//log the error and go on with the next LPAR
					CdaTrace.error(TRACE_MASKT, CN, mn, "Caught an exception querying IML status for LPAR " +
								lparLocationCode + "; continuing");
				}
			}
			
			if (imledLpars.size() > 0)
			{
				//build a list of the partitions that are IMLed
				String listAsHtml = "<UL>";
				for (int i=0; i<imledLpars.size(); i++)
				{
					String item = (String)(imledLpars.elementAt(i));
					listAsHtml += "<LI>" + item + "</LI>";
				}
				listAsHtml += "</UL>";
				
				//show the user a panel that asks whether the update should continue or not
				StringBuffer msg = new StringBuffer();
				msg.append(CDAUPD_LPARS_IMLED_CONTINUE_UPDATE);
				// The message id and the HTML list are joined with "^" for showConfirmMsg.
				msg.append("^");
				msg.append(listAsHtml);
				if (guiProxy.showConfirmMsg(CDAUPD_RECOVERY_PROCEDURE_TITLE,msg.toString(),CALLER_ID))
				{
					CdaTrace.exit(TRACE_MASKT, CN, mn, "User selected continue; returning true");
					return true;
				}
				else
				{
					CdaTrace.exit(TRACE_MASKT, CN, mn, "User selected cancel; returning false");
					return false;
				}
			}
			else
				return true;
		}
		catch (Exception e)
		{
			//log the error and assume the LPARs are not IMLed
			CdaTrace.error(TRACE_MASKT, CN, mn, "Caught an exception: " + e);
			CdaTrace.entry(TRACE_MASKT, CN, mn, "Running from recovery procedure - assuming LPARs not IMLed and continuing");
			return true;
		}		
	}	
}
