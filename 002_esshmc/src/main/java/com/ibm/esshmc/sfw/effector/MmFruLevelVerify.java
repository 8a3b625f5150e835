/*
 * Verifies the selected FRUs concurrently, with one FruLevelVerifyThread per element. It then
 * waits for the threads and fails the step if one reports an exception. When every joined thread
 * reports no error, the overall status variable is set to continue.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.FruLevelVerify;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MmFruLevelVerify extends FruLevelVerify {

	   private static final String TRACE_MASKT = "EASMFLVT";
	   private static final String TRACE_MASKF = "EASMFLVF";
	   private static final String TRACE_MASKD = "EASMFLVD";
		
		public void fire(Context context) throws EffectorException {
		
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,"-> MmFruLevelVerify.fire");
			}
			
			List fruList = null;
			ServiceableElement[] frus = null;
			Map userData = null;
			FruLevelVerifyThread fruLevelVerifyThread = null;
			Vector fruLevelVerifyThreads = new Vector();
			try {
				userData = (Map)context.getUserData(); 
				
				fruList = (List)userData.get("SELECTED_FRUS"); 
				
				Iterator itr = fruList.iterator();
				// The list is copied into an array first. An empty list creates no threads and
				// goes straight to the continue status.
				frus = new ServiceableElement[fruList.size()];
				for ( int i = 0;i < fruList.size();i++) { 
					frus[i] = (ServiceableElement) fruList.get(i);
				}
				// one verify thread per selected FRU
				for (int i = 0;i < frus.length;i++ ) { 
					fruLevelVerifyThread = null;
					fruLevelVerifyThread = new FruLevelVerifyThread(frus[i],context);
					fruLevelVerifyThreads.addElement(fruLevelVerifyThread);
				}
				
				// Threads are joined in creation order, and the first stored exception stops the
				// loop, so later threads are not waited on. For example, if the second of three
				// failed, only the first two are joined before the step fails.
				for ( Iterator i = fruLevelVerifyThreads.iterator(); i.hasNext();) {
				
					fruLevelVerifyThread = (FruLevelVerifyThread)i.next();
					fruLevelVerifyThread._thread.join();
							
					Exception e = fruLevelVerifyThread.getException();
					if ( e != null) {
						// Wrapped here and rethrown as-is by the catch below, so the verify
						// failure is not wrapped twice.
						throw new EffectorException(e);
					}
				}
				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
			
			} catch (Exception ex) {
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT,"<-! MmFruLevelVerify.fire exception caught: " + ex);
					Trace.trace(TRACE_MASKT,ex);
				}
				if ( ex instanceof EffectorException )
					throw (EffectorException) ex;					
				else 
					throw new EffectorException(ex);
			}
			
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT,"<- MmFruLevelVerify.fire");
			}
			return;
		}
}
