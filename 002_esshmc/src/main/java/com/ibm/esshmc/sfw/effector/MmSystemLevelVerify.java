/*
 * Runs a verify for each FRU in SELECTED_FRUS on its own SystemLevelVerifyThread and waits for all
 * of them. It then runs the manual intervention test on each FRU in list order. Only when both
 * stages pass is the overall status set to CONTINUE; any failure leaves it untouched and surfaces
 * as an EffectorException. SELECTED_FRUS is the same key MmSelectFrus removes before running its
 * rules.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.ManualInterventionTestException;
import com.ibm.esshmc.sfw.fru.MmServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.SystemLevelVerify;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MmSystemLevelVerify extends SystemLevelVerify
{
    private static final String TRACE_MASKT = "EASMSLVT";
    private static final String TRACE_MASKF = "EASMSLVF";
    private static final String TRACE_MASKD = "EASMSLVD";
    
    public void fire(Context context) throws EffectorException 
    {
	    if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmSystemLevelVerify.fire");
        
        ServiceableElement serviceableElement = null;
        
	    SystemLevelVerifyThread thread = null;
		
		try 
		{   
			Vector threads = new Vector();   

			Map userData = context.getUserData();
		    List fruList = (List)userData.get("SELECTED_FRUS");     

			fruList.iterator();

			// Copying into a ServiceableElement array means any entry of another type fails here
			// with a ClassCastException.
			ServiceableElement[] srvcElements = new ServiceableElement[fruList.size()];
			
			for(int i=0;i<fruList.size();i++)
				srvcElements[i] = (ServiceableElement)fruList.get(i);
		    
			for (int i = 0; i< srvcElements.length; i++ ) 
			{
				serviceableElement = null;

				// One thread object per FRU, all sharing the same context; an empty list creates
				// none, and the method goes straight to setting CONTINUE.
				thread = new SystemLevelVerifyThread(srvcElements[i], context);
				
				threads.addElement(thread);
			}

			// wait for every verify thread and fail on the first reported exception
		    for (Iterator ii = threads.iterator(); ii.hasNext();)
			{   
			    // Threads are joined in creation order, so the reported exception is the first one
			    // in list order, not the first to occur in time, and threads after it are not
			    // joined.
			    thread = (SystemLevelVerifyThread)ii.next();
				
				thread._thread.join();
				
				Exception exc = thread.getException();
				
				if (exc != null) 
					throw new EffectorException(exc);                          
			}
			
			// This stage is reached only after every verify thread finished without an exception,
			// and it needs each entry to be an MmServiceableElement.
			for(MmServiceableElement mmServiceableElement : (List<MmServiceableElement>) fruList)
			{
				mmServiceableElement.runManualInterventionTest(userData);	
			}
		    
		    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
		}
		catch (com.ibm.esshmc.sfw.fru.ManualInterventionTestException exc) 
		{
			// This exception is wrapped without being traced.
			throw new EffectorException(exc);
		}
		catch (Exception exc) 
		{
			if (Trace.LEVEL >= 3)
			{
				Trace.trace(TRACE_MASKD, "<-! MmSystemLevelVerify.fire exception caught: " + exc);
				Trace.trace(TRACE_MASKD, exc);
			}
			// An EffectorException from the join loop is rethrown as it is instead of being
			// wrapped a second time.
			if(exc instanceof EffectorException)
				throw (EffectorException)exc;
			throw new EffectorException(exc);
		}
        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmSystemLevelVerify.fire");
    }
}
