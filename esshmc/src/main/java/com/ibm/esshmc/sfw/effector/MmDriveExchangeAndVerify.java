/*
 * Picks and runs the rules file for a service action, based on the action type and on which kind
 * of FRU is involved. The constructor fills the inherited rulesFileMapping with keys made of an
 * action type value, a pipe and a FRU type. fire adds the selected FRUs to a running list in the
 * context's user data. For a VERIFY action it checks the selected FRUs to choose the SPCN or the
 * normal key, then runs the mapped entry: a String runs a rules file through
 * ServiceActionStateEngine, and an Effector is fired directly. Every other action type is passed
 * to the superclass.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.cda.sfm.CdaServiceActionType;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.p.service.serviceaction.repair.effectors.PIDriveExchangeAndVerify;
import com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MmDriveExchangeAndVerify extends PIDriveExchangeAndVerify
{

    // Trace strings
    private static final String TRACE_MASKT = "EASMDEVT";
    private static final String TRACE_MASKF = "EASMDEVF";
    private static final String TRACE_MASKD = "EASMDEVD";

    /**
     * The map is filled once per instance, so fire can look entries up without any further setup.
     */
    public MmDriveExchangeAndVerify()
    {
        initializeRulesFileMapping();
    }

    //-----------------------------------------------------------------------
    // - Initialize the rules file mapping
    //

    protected void initializeRulesFileMapping()
    {

        //Initialize the rules file mapping variable
        if ( rulesFileMapping == null )
        {
            // A new map is made only when none exists, so entries already in the map are kept and
            // the puts below add to them or replace them by key.
            rulesFileMapping = new HashMap();
        }

        // Add specific rules file mappings

        // MES install

        rulesFileMapping.put(
            CdaServiceActionType.MES_INSTALL_ENCLOSURE.getValue() + "|" + TYPE_ENCLOSURE,
            "data/service/rules/mm/MmBaseExchangeRules.xml");
        // SPCN FRUs go to the SPCN rules file, while normal FRUs and enclosures go to the base
        // rules file; the same split is used for each action type below.
        rulesFileMapping.put(
            CdaServiceActionType.MES_INSTALL_FRU.getValue() + "|" + TYPE_SPCN_FRU,
            "data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.MES_INSTALL_FRU.getValue() + "|" + TYPE_NORMAL_FRU,
            "data/service/rules/mm/MmBaseExchangeRules.xml");

        // MES remove

        rulesFileMapping.put(
            CdaServiceActionType.MES_REMOVE_ENCLOSURE.getValue() + "|" + TYPE_ENCLOSURE,
            "data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.MES_REMOVE_FRU.getValue() + "|" + TYPE_SPCN_FRU,
            "data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.MES_REMOVE_FRU.getValue() + "|" + TYPE_NORMAL_FRU,
            "data/service/rules/mm/MmBaseExchangeRules.xml");

        // Replace 

        rulesFileMapping.put(
            CdaServiceActionType.REPLACE_ENCLOSURE.getValue() + "|" + TYPE_ENCLOSURE,
            "data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.REPLACE_FRU.getValue() + "|" + TYPE_SPCN_FRU,
            "data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.REPLACE_FRU.getValue() + "|" + TYPE_NORMAL_FRU,
            "data/service/rules/mm/MmBaseExchangeRules.xml");

        // Repair Problem

        rulesFileMapping.put(
            CdaServiceActionType.REPAIR_PROBLEM.getValue() + "|" + TYPE_ENCLOSURE,
            "data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.REPAIR_PROBLEM.getValue() + "|" + TYPE_SPCN_FRU,
            "data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(
            CdaServiceActionType.REPAIR_PROBLEM.getValue() + "|" + TYPE_NORMAL_FRU,
            "data/service/rules/mm/MmBaseExchangeRules.xml");
    
        // Verify

        rulesFileMapping.put(
            CdaServiceActionType.VERIFY.getValue() + "|" + TYPE_SPCN_FRU,
            "data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        // VERIFY has no enclosure entry, and fire only ever builds VERIFY keys with the SPCN or
        // normal FRU type.
        rulesFileMapping.put(
            CdaServiceActionType.VERIFY.getValue() + "|" + TYPE_NORMAL_FRU,
            "data/service/rules/mm/MmBaseExchangeRules.xml");
    } // End of method initializeRulesFileMapping()

    //-----------------------------------------------------------------------
    // - Verify needs logic to look at the selected FRUs to 
    //   determine which rules file to use.  
    //

    public void fire(Context effectContext) throws EffectorException
    {
        if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmDriveExchangeAndVerify.fire("+effectContext+")");

        try
        {
            Map userData = effectContext.getUserData();
            // SELECTED_FRUS must be set; if it is null, iterator() throws a NullPointerException,
            // which the catch below wraps in an EffectorException.
            List selectedFruList = (List) userData.get(
                "SELECTED_FRUS");
            Iterator selectedFrus = selectedFruList.iterator();

            List allSelectedFruList = (List) userData.get(
                "ACCUMULATED_LIST");
            // The accumulated list starts as a copy of this selection when it is absent or empty,
            // and otherwise grows. For example, two calls selecting 2 and then 3 FRUs leave 5
            // entries, and duplicates are kept.
            if (allSelectedFruList == null || allSelectedFruList.isEmpty())
            {
                allSelectedFruList = new ArrayList(selectedFruList);
            }
            else
            {
                allSelectedFruList.addAll(selectedFruList);
            }
            userData.put("ACCUMULATED_LIST", allSelectedFruList);

            // rvType must be set; if it is null, the equals call below throws, and that error is
            // wrapped as well.
            String rvType = (String) userData.get("rvType"); 

            if (rvType.equals("VERIFY")) 
            {
                // The FRU type defaults to normal. The first FRU whose CONFIG_UPDATE_REQUIRED is
                // "true" or "yes", in any letter case, switches it to SPCN and ends the scan; for
                // example, values [null, "Yes"] give SPCN.
                String fruType = TYPE_NORMAL_FRU;
                while (selectedFrus.hasNext())
                {
                    ServiceableElement seElement = (ServiceableElement)selectedFrus.next(); 
                    String spcnFruUpdateReq = (String)seElement.getProperty("CONFIG_UPDATE_REQUIRED");

                    if ( (spcnFruUpdateReq!=null) 
                        && (spcnFruUpdateReq.toUpperCase().equals("TRUE") 
                         || spcnFruUpdateReq.toUpperCase().equals("YES")))                    
                    {
                        if (3<=Trace.LEVEL)
                            Trace.trace(TRACE_MASKD, "   MmDriveExchangeAndVerify.fire - found an SPCN FRU");
                        fruType = TYPE_SPCN_FRU;
                        break;
                    }
                }

                // The key is built from the rvType string itself, so it matches the VERIFY entries
                // above only when that string equals VERIFY.getValue(); any other miss throws
                // below.
                Object actionObj = rulesFileMapping.get( rvType + "|" + fruType);
                if (actionObj == null)    
                {
                    if (3<=Trace.LEVEL) Trace.trace(TRACE_MASKD, 
                        "!- MmDriveExchangeAndVerify.fire - unmapped type->action found: " 
                        + rvType + "|" + fruType);
                    throw new EffectorException("unmapped type->action found: " + rvType + "|" + fruType);
                }   

                if (actionObj instanceof String) 
                {
                    // Rules paths are relative, so the CONSOLE_PATH system property supplies the
                    // base directory.
                    File rulesFile = new File(
                        System.getProperty(
                            "CONSOLE_PATH")
                            + "/" + (String)actionObj);
                    ServiceActionStateEngine.fire(
                        rulesFile,
                        effectContext,
                        effectContext.getUserData());
                }
                else 
                {
                    // Any value that is not a String is cast to Effector; a value of any other
                    // type throws a ClassCastException, which is then wrapped.
                    Effector effector = (Effector) actionObj;
                    effector.fire(effectContext);
                }
            } 
            else
            {
                // Pass all other action types on to the super class

                super.fire(effectContext);
            }
        }  // end of try block
    
		catch ( Exception e)
		{
			if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-! MmDriveExchangeAndVerify.fire, exception caught: "+ e);
      		if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, e);
	  		// An EffectorException is rethrown unchanged so it is not nested; every other
	  		// exception is wrapped in a new EffectorException.
	  		if ( e instanceof EffectorException){throw (EffectorException) e;}
      		throw new EffectorException( e );
    	} 

        // This exit trace is written only when fire returns normally, since the catch above always
        // throws.
        if (1<=Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmDriveExchangeAndVerify.fire()");
    } // End of method fire()
} // End of Class
