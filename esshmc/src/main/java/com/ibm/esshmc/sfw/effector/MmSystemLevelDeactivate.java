package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelDeactivate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extension of SystemLevelDeactivate to provide needed function
 * for MmServiceableElement
 */
public class MmSystemLevelDeactivate extends SystemLevelDeactivate implements Effector
{		
	private static final String TRACE_MASKT = "EASMSLDT";	// trace and method tracing
	private static final String TRACE_MASKF = "EASMSLDF";	// exceptions and error paths
	private static final String TRACE_MASKD = "EASMSLDD";	// debug
		
	/**
	 * Deactivates every FRU in SELECTED_FRUS and stores them in SYSTEM_DEACTIVATED_LIST so a later
	 * activate effector can bring them back.
	 */
	public void fire(Context context) throws EffectorException
	{
		if (Trace.LEVEL >= 1) 
        {
            Trace.trace(TRACE_MASKT, "-> MmSystemLevelDeactivate.fire");
		}
		StatusDialog shownDlg = null;
		try
		{
			List fruList = null;
			Map map = context.getUserData();
			//-- extract the FRUs to deactivate from the user data.
			fruList = (List)map.get("SELECTED_FRUS");

			//-- Collect the locations of the specified FRUs.
			Vector sysStringList = new Vector();
			String textString;
			for (Iterator it = fruList.iterator(); it.hasNext();)
			{
				ServiceableElement fru = (ServiceableElement)it.next();
				if (Trace.LEVEL >= 1) 
			    {
					Trace.trace(TRACE_MASKT, "   MmSystemLevelDeactivate.fire()  Deactivate FRU "
					+ fru.toString());
				}
			    if (Trace.LEVEL >= 1) 
			    {	
					Trace.trace(TRACE_MASKT, "   adding fru to sysStringList: "
					+ (String) fru.getProperties().get("LOCATION"));
				}	
				sysStringList.add(fru.getProperties().get("LOCATION"));
			}
			textString = composeText(sysStringList);

			StatusDialog statusDlg = (StatusDialog)map.get("STATUS_DIALOG");
			// In this case, if the status dialog has not been created, then create it
			if (statusDlg == null)
			{
				statusDlg = new StatusDialog();
				map.put("STATUS_DIALOG", statusDlg);
			}
			statusDlg.show( "com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle", 
							"Effector.SystemLevelDeactivateProgress", new String[] {textString}, 
							30*60*1000, map);
			shownDlg = statusDlg;

			//-- Deactivate the specified FRUs.
			Vector sysDeactivatedList = new Vector();
			for (Iterator it2 = fruList.iterator(); it2.hasNext();)
			{
				ServiceableElement fru = (ServiceableElement)it2.next();
				if (Trace.LEVEL >= 1) 
				{			
					Trace.trace(TRACE_MASKT, "   MmSystemLevelDeactivate.fire()  Deactivate FRU "
					+ fru.toString());
				}
   	    	    // If one FRU fails, the FRUs deactivated before it are never stored, because the
   	    	    // list is put into the map only after the loop.
   	    	    fru.systemLevelDeactivate(map);
				if (Trace.LEVEL >= 1) 
    	        {
    				Trace.trace(TRACE_MASKT, "adding fru to sysDeactivatedList: "
					+ (String) fru.getProperties().get("LOCATION"));
				}
				// add the deactivated frus to the sys deactivated list
				// so they can be activated again later
				sysDeactivatedList.add(fru);
			}
			// This replaces any earlier list, so only FRUs from this call are reactivated later.
			map.put("SYSTEM_DEACTIVATED_LIST", sysDeactivatedList);
			// sleep for 3 seconds so the 'in progress' dialog
			// displays long enough to make it look like something
			// happened
			Thread.sleep(3000);
			statusDlg.stop();
				
			if (Trace.LEVEL >= 1) 
			{
				Trace.trace(TRACE_MASKT, "<-  MmSystemLevelDeactivate.fire");
			}
		}
		// catch both exceptions the same way
		catch (Exception e)	 
		{
			if (Trace.LEVEL >= 2) 
			{
				Trace.trace(TRACE_MASKF, "<-! MmSystemLevelDeactivate.fire, exception caught: " + e);
				Trace.trace(TRACE_MASKF, e);
			}
			// Errors are traced only at level 2 or above under the F mask, unlike the T mask used
			// elsewhere.
			if (shownDlg != null)
			{
				shownDlg.stop();
			}
			throw new EffectorException(e);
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
