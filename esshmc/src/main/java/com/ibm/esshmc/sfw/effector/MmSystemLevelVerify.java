package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.ManualInterventionTestException;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.esshmc.sfw.service.MmProblemVerificationFilter;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelVerify;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extension of SystemLevelVerify to provide needed function
 * for MmServiceableElement
 */
public class MmSystemLevelVerify extends SystemLevelVerify
{		
	private static final String TRACE_MASKT = "EASMSLVT";	// trace and method tracing
	private static final String TRACE_MASKF = "EASMSLVF";	// exceptions and error paths
	private static final String TRACE_MASKD = "EASMSLVD";	// debug	
	/**
	 * Instance state: once set true it stays true across later fire() calls on the same effector.
	 */
	private boolean fixFailures = false;

	/**
	 * Implements the effector logic to verify the new FRU(s).
	 * @param context The State Transition Context object.
	 */
	public void fire(Context context)
	throws EffectorException
	{
		if (Trace.LEVEL >= 1) 
        {
            Trace.trace(TRACE_MASKT, "-> MmSystemLevelVerify.fire");
		}
		int rtn = 0;
		List fruList2 = null;
		try
		{
            Vector threads = new Vector();
			Map map = context.getUserData();
			//-- Run the system level verify for all specified FRUs.
			List fruList = null;

			fruList = (List)map.get("SELECTED_FRUS");
			Iterator itt = fruList.iterator();
			ServiceableElement[] fru2;
			fru2 = new ServiceableElement[fruList.size()];
			for (int i=0;i < fruList.size(); i++)
			{
				fru2[i] = (ServiceableElement)fruList.get(i);
			}
			//-- Show the status dialog.
			StatusDialog statusDlg = (StatusDialog)map.get("STATUS_DIALOG");
			// If the status dialog has not been created, then create it
			if (statusDlg == null)
			{
				statusDlg = new StatusDialog();
				map.put("STATUS_DIALOG", statusDlg);
			}

			statusDlg.show( "com/ibm/esshmc/sfw/fru/FruText", "Effector.TaskInProgressTitle", 
							"Effector.SystemLevelVerifyProgress",  30*60*1000, map);
			for(int i=0; i<fru2.length; i++)
			{
				//-- Start a thread for processing the FRU verification.
               			Object fru__ = null;
				// The threads are only created here; they are assumed to start when constructed,
				// since they are joined below and never started explicitly.
				threads.addElement(new SystemLevelVerifyThread(fru2[i], context));  
                
			}
			
            Iterator itt2 = threads.iterator();
            Exception tex = null;
			Vector exVector = new Vector();
           for ( ;itt2.hasNext(); )
           {
               SystemLevelVerifyThread fruThreadT = (SystemLevelVerifyThread)itt2.next();
                // Joining in order waits for every thread; an exception from any thread is
                // collected rather than stopping the wait.
                fruThreadT._thread.join();

                tex = fruThreadT.getException();
                if (tex != null)
                {
                    if (Trace.LEVEL >= 1)
                        Trace.trace(TRACE_MASKT, "MmSystemLevelVerify.run, fruThread got an exception");
					exVector.add(tex);
                }

           } // endfor - wait until all FRU verification threads complete.
		   // if there are any problems recorded, then return
		   if (MmProblemVerificationFilter.checkForProblems(map, 180) != 0)
		   {
               // If we are here, then there is a problem
			   Thread.sleep(5000);
			   statusDlg.stop();
			   return;
           
		   }

		   if (exVector.size() != 0)
		   {
			   // there is a problem, so throw it  
			   tex = (Exception)exVector.get(0);
			   Thread.sleep(5000);
			   statusDlg.stop();
			   throw new EffectorException(tex);
           }

			Thread.sleep(5000);
			statusDlg.stop();
			// run the manual intervention test
			// loop through the frus in the fru list
			for (Iterator it2 = fruList.iterator(); it2.hasNext();)
				{
					// Every selected FRU must be an MmServiceableElement or this cast fails.
					MmServiceableElement cfru = (MmServiceableElement)it2.next();
					if (cfru.runManualInterventionTest(map))
					{
						if (Trace.LEVEL >= 1) 
						{	
							Trace.trace(TRACE_MASKT, "Repair button selected");
						}
						this.fixFailures = true;
					}
				}


			if (fixFailures)
			{
				// manual intervention fix failures is true
				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
			}
			else
			{
				// manual intervention fix failures is false
				String contextS = null;

				// A null status, or any status other than a new or same problem, is overwritten
				// with CONTINUE so detected problems are never masked.
				contextS = context.getVariable(SD.OVERALL_STATUS_VARIABLE).getValue();
				if (contextS == null)
				{
					if (Trace.LEVEL >= 1)
					{
						Trace.trace(TRACE_MASKT, "171180 -- context is null, setting to continue");
					}
					context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
				}
				else if (!contextS.equals(SD.NEW_PROBLEM_DETECTED) && !contextS.equals(SD.SAME_PROBLEM_DETECTED))
				{
					if (Trace.LEVEL >= 1)
    		         {
						Trace.trace(TRACE_MASKT, "171180 -- context is not new problem detected and not duplicate problems detected, setting to continue, context  s is =" + contextS);
					}
					context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
				}
				else
				{
					if (Trace.LEVEL >= 1)
                	{
						Trace.trace(TRACE_MASKT, "171180 - NEW_PROBLEM_DETECTED OR  SAME_PROBLEM_DETECTED found, context is: " + contextS);
					}
				}	
			}	

		}
		
		catch (ManualInterventionTestException mite)
		{
			// A ManualInterventionTestException is wrapped before the generic handler sees it; an
			// EffectorException is rethrown unwrapped below.
			throw new EffectorException(mite);
		}
		catch (Exception e)  
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD,
						"<-! MmSystemLevelVerify.fire exception caught: "
										   + e);
				Trace.trace(TRACE_MASKD, e);
			}
			if (e instanceof EffectorException)
				throw (EffectorException)e;

			throw new EffectorException(e);
		}

		if (Trace.LEVEL >= 1)	
            Trace.trace(TRACE_MASKT, "<- MmSystemLevelVerify.fire");
    } // fire		
		
}
