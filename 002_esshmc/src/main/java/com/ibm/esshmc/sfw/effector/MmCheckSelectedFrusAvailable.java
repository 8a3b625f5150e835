/*
 * Decides how the FRU-availability step behaves for each service action type stored under "rvType"
 * in the context's user data. Wrap-test replacements and MES install or remove actions are marked
 * available directly by setting the FRU selection status variable. Ordinary FRU replacements,
 * problem repairs and enclosure replacements go to the inherited check. Any other type leaves the
 * variable untouched.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus.CheckSelectedFrusAvailable;

import java.util.Map;

public class MmCheckSelectedFrusAvailable extends CheckSelectedFrusAvailable {

	private static final String TRACE_MASKT = "EASMCSFT";
	private static final String TRACE_MASKF = "EASMCSFF";
	private static final String TRACE_MASKD = "EASMCSFD";
	
	public MmCheckSelectedFrusAvailable() {
		super();
	}
	


	public void fire(Context context) throws EffectorException {
		
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"-> MmCheckSelectedFrusAvailable.fire()");
		}
		
		try {
		   // Any failure here, including a missing "rvType" entry that makes equals throw, comes
		   // out of fire as an EffectorException from the catch below.
		   Map ud = (Map) context.getUserData();
		   
		   String rvType = (String)ud.get("rvType");
		   if (rvType.equals("REPLACE_FRU")) {
		   	  // The key only counts when its value is exactly "WRAP_TEST_UTILITY"; a key that is
		   	  // present with any other value, or with null, still runs the full inherited check.
		   	  if (ud.containsKey("MM_SERVICE_TYPE_KEY")) {
		   	  	 // wrap tests need no FRU availability check
		   	  	 if ("WRAP_TEST_UTILITY".equals((String)ud.get("MM_SERVICE_TYPE_KEY"))) {
		   	  	 	context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(SD.AVAILABLE);  
		   	  	 }
		   	  	 else {
		   	  	 	super.fire(context);
		   	  	 }
		   	  } 
		   	  else {
		   	  	super.fire(context);
		   	  }
		   }
		   else if(rvType.equals("REPAIR_PROBLEM") ||
				   rvType.equals("REPLACE_ENCLOSURE")) {
			   super.fire(context);
		   }
		   else if(rvType.equals("MES_INSTALL_FRU") ||
				   rvType.equals("MES_INSTALL_ENCLOSURE")) {
			   context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(SD.AVAILABLE);
		   }	
		   else if(rvType.equals("MES_REMOVE_FRU") ||
				   rvType.equals("MES_REMOVE_ENCLOSURE")) {
			     context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(SD.AVAILABLE);		
		   }		
		   
		} catch (Exception e) {
            if (Trace.LEVEL >= 1)
               {
                Trace.trace(TRACE_MASKT,"<-! MmCheckSelectedFrusAvailable.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT,e);
               }

            throw new EffectorException(e);
		}
		
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT,"<-  MmCheckSelectedFrusAvailable.fire()");
		}

	}

    
}
