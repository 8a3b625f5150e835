/*
 * Picks a rules XML file from the service action type in the rvType user-data entry and passes it
 * to ServiceActionStateEngine together with the context and its user data. The overall status is
 * set to CONTINUE before anything else, and SELECTED_FRUS is removed from the user data just
 * before the engine runs. Any failure is traced and rethrown as EffectorException.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine;

import java.io.File;
import java.util.Map;

public class MmSelectFrus implements Effector
{
	private static final String TRACE_MASKT = "EASMSF_T";
    private static final String TRACE_MASKF = "EASMSF_F";
    private static final String TRACE_MASKD = "EASMSF_D";

    /**
     * These paths are relative to the CONSOLE_PATH system property, which fire prepends; because
     * they are protected, subclasses can assign other files.
     */
    protected String mesinstallRulesFileName = "/data/service/rules/mm/mesinstall/MmSelectFrusForMesInstall.xml";
    protected String mesremoveRulesFileName = "/data/service/rules/mm/mesremove/MmSelectFrusForMesRemove.xml";
    protected String repairRulesFileName = "/data/service/rules/mm/repair/MmSelectFrusForRepairRules.xml";
	protected String replacefrusRulesFileName = "/data/service/rules/mm/replacefrus/MmSelectFrusForReplaceFrusRules.xml";
	
    public MmSelectFrus() 
    {
    }

    public void fire(Context context) throws EffectorException 
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmSelectFrus.fire()");

		File analyzeFile = null;
		
        try 
        {
			// CONTINUE is set before rvType is checked, so it is already set even when a later
			// step throws.
			context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
			
	        Map userData = context.getUserData();
			// A missing rvType throws NullPointerException at the first equals and is wrapped
			// below. REPLACE_FRU, REPLACE_ENCLOSURE and VERIFY all use the replace-FRUs rules
			// file; any other value leaves analyzeFile null, and the engine is still called with
			// it.
			String rvType = (String)userData.get("rvType");			
			
			// pick the rules file that matches the requested service action type
			if(rvType.equals("REPAIR_PROBLEM"))
				analyzeFile = new File(System.getProperty("CONSOLE_PATH")+repairRulesFileName);
			else if(rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE"))
				analyzeFile = new File(System.getProperty("CONSOLE_PATH")+ replacefrusRulesFileName);
			else if(rvType.equals("MES_INSTALL_FRU") || rvType.equals("MES_INSTALL_ENCLOSURE"))
				analyzeFile = new File(System.getProperty("CONSOLE_PATH")+ mesinstallRulesFileName);
			else if(rvType.equals("MES_REMOVE_FRU") || rvType.equals("MES_REMOVE_ENCLOSURE"))
				analyzeFile = new File(System.getProperty("CONSOLE_PATH")+ mesremoveRulesFileName);
			else if(rvType.equals("VERIFY"))
				analyzeFile = new File(System.getProperty("CONSOLE_PATH")+ replacefrusRulesFileName);
		    
		    // After the old selection is removed, any SELECTED_FRUS entry present once this call
		    // ends can only have come from the engine run below.
		    userData.remove("SELECTED_FRUS");
	        if (Trace.LEVEL >= 1)
			    Trace.trace(TRACE_MASKT, "  MmSelectFrus.fire()  start File:" + analyzeFile);
			// The same user-data map is passed both inside the context and as a separate argument.
			ServiceActionStateEngine.fire(analyzeFile, context, context.getUserData());
        }
        catch (Exception e) 
        {
        	if (Trace.LEVEL >= 1)
            {
                Trace.trace(TRACE_MASKT, "<-! MmSelectFrus.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT, e);
            }
            
            throw new EffectorException(e);
        }
    }
}
