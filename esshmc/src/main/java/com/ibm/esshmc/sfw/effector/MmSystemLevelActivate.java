package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.FruDACard;
import com.ibm.esshmc.sfw.fru.FruHACard;
import com.ibm.esshmc.sfw.service.MmProblemVerificationFilter;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelActivate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extension of SystemLevelActivate to provide needed function
 * for MmServiceableElement
 */
public class MmSystemLevelActivate extends SystemLevelActivate
{
	private static final String TRACE_MASKT = "EASMSLAT";	// trace and method tracing
	private static final String TRACE_MASKF = "EASMSLAF";	// exceptions and error paths
	private static final String TRACE_MASKD = "EASMSLAD";	// debug	
		
	/**
	 * Activates every FRU in SELECTED_FRUS and then retries the ones left in
	 * SYSTEM_DEACTIVATED_LIST. On MES installs a failed HA or DA card is dropped from
	 * SELECTED_FRUS and recorded in FAILED_FRU_LIST instead of failing the whole action.
	 */
	public void fire(Context context) throws EffectorException
	{
		if (Trace.LEVEL >= 1) 
        {
            Trace.trace(TRACE_MASKT, "-> MmSystemLevelActivate.fire()");
		}
				
		StatusDialog statusDlg = null;
		Map map = context.getUserData();
		List fruList = null;
		Vector sysStringList = null;
		//-- extract the FRUs to activate from the user data.
		fruList = (List)map.get("SELECTED_FRUS");
		sysStringList=new Vector();

		String textString = null;
		// load the vector with the FRUs to activate
		for (Iterator it = fruList.iterator(); it.hasNext();)
		{
			ServiceableElement fru = (ServiceableElement)it.next();
			if (Trace.LEVEL >= 1) 
			{
				Trace.trace(TRACE_MASKT, "   MmSystemLevelActivate.fire()  Aactivate FRU "
				+ fru.toString());
			}
			if(Trace.LEVEL >= 1) 
			{
				Trace.trace(TRACE_MASKT, "adding fru to sysStringList: "
				+ (String) fru.getProperties().get("LOCATION"));
			}
			sysStringList.add(fru.getProperties().get("LOCATION"));
		}
		textString = composeText(sysStringList);
	
		try
		{
			// The dialog is shared through the user map so later effectors reuse the same
			// instance; 30*60*1000 is a 30 minute timeout in milliseconds.
			statusDlg = (StatusDialog)map.get("STATUS_DIALOG");
			// If the status dialog has not been created, then create it
			if (statusDlg == null)
			{
				statusDlg = new StatusDialog();
				map.put("STATUS_DIALOG", statusDlg);
			}
						
			//-- Show the status dialog.
			statusDlg.show( "com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle", 
							"Effector.SystemLevelActivateProgress", 
							new String[] {textString}, 30*60*1000, map);

			List fruList2 = (List)map.get("SELECTED_FRUS");
			Vector failedList = new Vector();
			// vector for fru_list (selected_frus) entries to remove
			Vector removeList = new Vector();

			// vector for system deactivated list
			Vector sysDeactivatedList = null;
			sysDeactivatedList = (Vector)map.get("SYSTEM_DEACTIVATED_LIST");
			
			Trace.trace(TRACE_MASKT, " fru list size: " + Integer.toString(fruList2.size()));
        		//-- Activate the target FRU.
			for (int i=0; i < fruList2.size(); i++)
			{
				ServiceableElement fru = (ServiceableElement)fruList2.get(i);
				Trace.trace(TRACE_MASKT, "activating fru: "
				+ (String) fru.getProperties().get("LOCATION"));
	        	try
	        	{
	                fru.systemLevelActivate(map);
				
					if (sysDeactivatedList != null)
					{	
						// the fru is in the activated state now, so let's delete
						// it from the sysDeactivatedList if it exists there
						sysDeactivatedList.remove(fru);
					}
				}
				catch (Exception e)
				{
		            if (Trace.LEVEL >= 1) 
		            {
	                	Trace.trace(TRACE_MASKT, "<-! SystemLevelActivate.fire, exception caught: " + e);
						Trace.trace(TRACE_MASKT, e);
						}
					// if exception caught, then check for problems
					String rvType = (String)map.get("rvType");
			        if (rvType.equals("MES_INSTALL_ENCLOSURE") || rvType.equals("MES_INSTALL_FRU"))
			        {
						if (fru instanceof FruHACard || fru instanceof FruDACard)
						{
							if (Trace.LEVEL >= 1) 
							{
		                		Trace.trace(TRACE_MASKT, "Install of HA found, adding to failed " +
								"list and removing HA from fru list ");
							}
							
							failedList.add((String) fru.getProperties().get("LOCATION"));
							removeList.add(fru);
							// Only when every selected FRU is a failed HA/DA card does the action
							// end; otherwise the loop continues with the next FRU. Example: 3
							// selected and 3 failed cards gives removeList.size() 3 == 3, so the
							// action ends.
							if (removeList.size() == fruList2.size())
							{
								// if the remove list is the same size as fru list then you are done
								if (Trace.LEVEL >= 1) 
								{
		                			Trace.trace(TRACE_MASKT, "fru list now empty so checking for problems, and then throwing exception ");
								}
								// A nonzero result means problems were recorded within the 180
								// limit; fire() then returns normally, leaving problem handling to
								// the recorded problems instead of an exception.
								if (MmProblemVerificationFilter.checkForProblems(map, 180 )!=0)
								{
                                                      // If we are here, then there is an error
									return;
								}
								// The returns above and these throws skip the failedList
								// bookkeeping below, so FAILED_FRU_LIST is only written when the
								// loop completes.
								throw new EffectorException(e);
							}
							else
								continue;
						}
						else if (MmProblemVerificationFilter.checkForProblems(map, 180 )!=0)
						{
                            // If we are here, then there is an error
							return;
						}
						throw new EffectorException(e);
					}
					else if (MmProblemVerificationFilter.checkForProblems(map, 180 )!=0)
					{
                       	// If we are here, then there is an error
						return;
					}
					throw new EffectorException(e);
	       		}
			}

			// this section will try to bring other frus other than the ones
			// being hit in the loop above to activated state
			try
			{
				if (Trace.LEVEL >= 1)
    	        {
    				// If no deactivate effector stored SYSTEM_DEACTIVATED_LIST this throws
    				// NullPointerException, which is swallowed by the catch below along with any
    				// activation error.
    				Trace.trace(TRACE_MASKT, "sys deactivated list size: " + Integer.toString(sysDeactivatedList.size()));
				}
				// if there are frus in the (system) deactivated state, then activate them
				if (sysDeactivatedList.size() != 0)
				{
					if (Trace.LEVEL >= 1)
    	        	{
    					Trace.trace(TRACE_MASKT, "system deactivated list not empty");
					}
					for (Iterator it3 = sysDeactivatedList.iterator(); it3.hasNext();)
					{
						ServiceableElement fru2 = (ServiceableElement)it3.next();
						if (Trace.LEVEL >= 1)
    		    	    {
    						Trace.trace(TRACE_MASKT, "activating fru: "
							+ (String) fru2.getProperties().get("LOCATION"));
						}
						fru2.systemLevelActivate(map);
					}
				}
			}

			catch (Exception e)
			{
				// IMPORTANT:
				// Ignore the error here, just log to the trace
				if (Trace.LEVEL >= 1)
				{
					Trace.trace(TRACE_MASKT, "!!  caught an exception while sys activating other frus, but ignoring");
					Trace.trace(TRACE_MASKT, e);
				}
			}

			if (failedList.size() != 0)
			{
				// remove any hotadd fru that failed the system activation
				// from the fru list
				for (int j=0; j < removeList.size(); j++)
				{
					// Removal happens after the loop because removing from fruList2 while indexing
					// through it would skip elements.
					fruList2.remove((ServiceableElement)removeList.get(j));
				}
				map.put("FAILED_FRU_LIST", failedList);
				map.put("SELECTED_FRUS", fruList2);
			}

			if (Trace.LEVEL >= 1)
            {
				Trace.trace(TRACE_MASKT, "<-  MmSystemLevelActivate.fire()");
			}
		} 
		catch (EffectorException ee)
		{
			// The inner EffectorException is wrapped again, so callers see it one level deeper as
			// the cause.
			throw new EffectorException(ee);
		}
		catch (Exception e)
		{
			if (Trace.LEVEL >= 1) 
			{	
                Trace.trace(TRACE_MASKT, "<-! MmSystemLevelActivate.fire, exception caught: " + e);
				Trace.trace(TRACE_MASKT, e);
			}
			// Any other failure still counts as success if problems were already recorded.
			if (MmProblemVerificationFilter.checkForProblems(map, 180 )!=0)
			{
               	// If we are here, then there is an error
				return;
			}
			throw new EffectorException(e);
		}
		finally 
		{
			// Runs on every path, including the early returns. If STATUS_DIALOG was never reached,
			// statusDlg is null and stop() throws NullPointerException.
			try {
				// sleep for 3 seconds so the 'in progress' dialog
				// displays long enough to make it look like something
				// happened
				Thread.sleep(3000);
				statusDlg.stop();
	
				
			}
			catch (java.lang.InterruptedException e)
			{
				if (Trace.LEVEL >= 2)
    	        {
					Trace.trace(TRACE_MASKF, "!- MmSystemLevelActivate.fire Exception caught: ");
					Trace.trace(TRACE_MASKF, e);
				}
				throw new EffectorException(e);
			}	
		}
	} // fire
	
	// compose an HTML list string from the loc list
    protected String composeText(Vector locVector)
    {
		String textString = new String("<ul>");
        // Append each location as a list item
        for (int lc = 0; lc < locVector.size(); lc++)
        {
			textString = textString + "<li>" + locVector.elementAt(lc).toString();

        }
		textString = textString + "</ul>";
		
		Trace.trace(TRACE_MASKT, "   textString = " + textString);
        return textString;

    }
		
}
