package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.rsct.util.CtString;

import java.util.Map;
import java.util.Vector;

/**
 * Effector class for the CdaQuiesceSfiRecovery state machine.
 */
public class CdaRecoveryEffectorQuiesceSfi implements Effector {

  // Details for tracing
  private static final String TRACE_MASKT = "ECDARQFT";
  private static final String TRACE_MASKF = "ECDARQFF";
  private static final String TRACE_MASKD = "ECDARQFD";
  public static final String CN = "CdaRecoveryEffectorQuiesceSfi";

  // Adding constants for GUI messages
  public static final String CALLER_ID = "ECDARSA";
  public static final String CDAUPD_RECOVERY_PROCEDURE_TITLE = CALLER_ID + "500";
  public static final String CDAUPD_LPARS_IMLED_CONTINUE_UPDATE = CALLER_ID + "507";


  
    public CdaRecoveryEffectorQuiesceSfi(){
	    
	}
	
	public void fire(Context context) throws ValueException,
					 			 			EffectorException{
		final String methodName = "fire";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		//Get the user data from around the system
		Map userData = context.getUserData();
		GUIProxy gui = (GUIProxy)userData.get("GUI_PROXY");
		
		//Get the SFI from the user data
		String sfiMtms = (String)userData.get(CdaSD.CDA_SFI_MTMS);
		
		//If no SFI found.....this wef should have failed in preconditions.....
		if (sfiMtms != null) {
			//Attempt to quiesce that SFI
			try{
				// With no SFI MTMS in the user data, fire skips the quiesce entirely and returns
				// without error.
				CdaTrace.entry(TRACE_MASKT, CN, methodName, "Trying to quiesce - SFI : " + sfiMtms );
				CdaUtilities.quiesceSfi(sfiMtms);
				CdaTrace.entry(TRACE_MASKT, CN, methodName, "Quiesce successful - wait 60 sec before" +
						" continuing" );
				try{
					// Waits a fixed 60 seconds (60 * 1000 ms) after a successful quiesce; an
					// interrupted sleep is only traced and fire carries on.
					Thread.sleep( 60 * 1000 );
				} catch (Exception e){
					CdaTrace.error(TRACE_MASKT, CN, methodName, "Sleep interrupted!", e);
				} // end try
			} catch (Exception e){
				CdaTrace.error(TRACE_MASKT, CN, methodName, "Quiesce failed! - Recovery procedure - asking for user input to continue", e);

				// A failed quiesce does not stop the recovery by itself; only a cancel from the
				// user aborts, by throwing CdaException with CdaSD.CANCEL_CDA.
				if (!confirmContinueUpdate(gui, sfiMtms)) {
					CdaTrace.entry(TRACE_MASKT, CN, methodName, "User chose to cancel update; setting recoveryProcedure to null");
					throw new CdaException(CdaSD.CANCEL_CDA);
				}
			}
		} // end if
				
			
		//End the trace
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/****************************************************************************************
	 * This method is called if SFI quiesce failed. It checks to see if any of the LPARs on
	 * the affected SFI are IMLed. If they are, the user is asked whether to continue.
	 * 
	 * @param	gui	GUI proxy used to ask the user
	 * @param mtms	MTMS of the impacted SFI
	 * @return	boolean indicating whether to continue (true) or quit (false)
	 */
	private boolean confirmContinueUpdate(GUIProxy gui, String mtms){
		final String METHOD_NAME = "confirmContinueUpdate";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD_NAME, "");
		
		try {
			
			// This vector contains list of LPARs currently IMLed
			Vector imled_lpars = new Vector();

			Vector attributesRequested = new Vector();
			attributesRequested.add("locationCode");

			StringBuffer query = new StringBuffer();
			query.append("storageFacilityImageMTMS=='").append(mtms).append("'");
			// Asks IBM.EssServer for the locationCode of every server whose
			// storageFacilityImageMTMS matches this SFI.
			Map queryResult[] = QueryRMC.queryResourceManager("IBM.EssServer", attributesRequested, query.toString(), false);

			// If the query returns no results, assume we are running from a
			// recovery procedure and continue.
			if (queryResult == null || queryResult.length == 0) {
				CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "No results returned from IBM.EssServer " +
						"query; running from a recovery procedure, so assuming not IMLed and " +
						"continuing" );  
				return true;
				
			} else{
				for (int i=0; i < queryResult.length; i++){
					String l;
					// Assumes every result row carries locationCode as a CtString; a missing
					// attribute throws and lands in the outer catch, which returns true.
					l = ((CtString)queryResult[i].get("locationCode")).getData();
					try{
						// A CPSS status of 0 is what marks an LPAR as IMLed here; any other value
						// leaves it out of the list.
						if (UpdateableLpar.getCpssStatus( l, mtms ) == 0){
							CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "LPAR " + l + " is currently IMLed");
							imled_lpars.add( l );
						}
					}catch(Exception e ){
						// log an error, but don't fail the update
						CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught an exception " + "querying IML status for LPAR " + l + "; continuing"); 
					}
				}

				// if there are Lpars that are currently IMLed, prompt for user response
				if (imled_lpars.size() > 0){
					int index;
					int numbered = 1;
					String imled_lpar;

					// Builds an HTML bullet list, one item per IMLed LPAR location code, for the
					// confirmation message.
					String message = "<UL>";
					for (index=0; index<imled_lpars.size(); index++){
						imled_lpar = (String)imled_lpars.elementAt(index);
						message = message + "<LI>" + imled_lpar + "</LI>";
					}
					message = message + "</UL>";

					// The message id and the LPAR list are joined with "^" into one argument; true
					// from the dialog means continue.
					if (gui.showConfirmMsg(CDAUPD_RECOVERY_PROCEDURE_TITLE, new StringBuffer().append(CDAUPD_LPARS_IMLED_CONTINUE_UPDATE).append("^").append(message).toString(), CALLER_ID) == true) {
						CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "User selected continue; returning true");
						return true;
					} else {
						CdaTrace.exit(TRACE_MASKT, CN, METHOD_NAME, "User selected cancel; returning false");
						return false;
					}

				} else {
					return true;	// no LPARs are currently IMLed, continue
				}

			}

		} catch (Exception e){
			// catchall for unexpected software errors
			CdaTrace.error(TRACE_MASKT, CN, METHOD_NAME, "Caught an exception: " + e ); 
			CdaTrace.entry(TRACE_MASKT, CN, METHOD_NAME, "Running from recovery procedure - assuming LPARs not IMLed and continuing"); 
			return true;
		}
		
	} // end confirmContinueUpdate
	
} // end class def CdaRecoveryEffectorQuiesceSfi
