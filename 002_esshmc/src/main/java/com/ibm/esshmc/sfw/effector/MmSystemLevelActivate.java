/*
 * Shows a progress dialog while the inherited system-level activate runs, then pauses and closes
 * it. The dialog is shared through the STATUS_DIALOG user-data entry: an existing one is reused,
 * otherwise a new one is created and stored for later steps. Failures are traced and rethrown as
 * EffectorException.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelActivate;

import java.util.Map;

public class MmSystemLevelActivate extends SystemLevelActivate
{
    private static final String TRACE_MASKT = "EASMSLAT";
    private static final String TRACE_MASKF = "EASMSLAF";
    private static final String TRACE_MASKD = "EASMSLAD";

    public void fire(Context context) throws EffectorException 
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmSystemLevelActivate.fire()");
        
        StatusDialog statusDialog = null;
        
        try 
        {
        	Map userData = context.getUserData();
			statusDialog = (StatusDialog)userData.get("STATUS_DIALOG");
			// Reusing the stored dialog keeps one dialog per context rather than opening a second
			// one.
			if(statusDialog == null)
			{
				statusDialog = new StatusDialog();
				userData.put("STATUS_DIALOG", statusDialog);
			}
			statusDialog.show("com/ibm/esshmc/sfw/fru/FruText", 
				"Effector.TaskInProgressTitle", "Effector.SystemLevelActivateProgress", 1800000L, userData); 		
            
            // Activation starts only after show, so the dialog is up for the whole activation.
            super.fire(context);

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<-  MmSystemLevelActivate.fire()");
        }
        catch (Exception exc) 
        {
            if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<-! MmSystemLevelActivate.fire, exception caught: " + exc);
                Trace.trace(TRACE_MASKT, exc);
            }
            
            throw new EffectorException(exc);
        }
        finally
        {
        	try
			{
				// The 3000 ms pause runs on success and on failure, keeping the dialog visible at
				// least three seconds after activation ends.
				Thread.sleep(3000);
				statusDialog.stop();
			}
			catch(InterruptedException ie)
			{
            	if (Trace.LEVEL >= 2)
				{
            	    Trace.trace(TRACE_MASKF, "!- MmSystemLevelActivate.fire Exception caught: ");
	        	    Trace.trace(TRACE_MASKF, ie);
				}
    	        // An interruption skips stop(), and because it is thrown from finally it replaces
    	        // any exception the try block was already throwing.
    	        throw new EffectorException(ie);
			}
        }
    }
}
