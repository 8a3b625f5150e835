/*
 * Picks an exchange-and-verify rules file by pairing the service action type with a FRU category,
 * then runs it. The constructor fills the inherited rulesFileMapping table with "action|category"
 * keys. fire uses the table directly only for VERIFY, where it scans the selected FRUs to pick the
 * category. It then either hands the resolved file to ServiceActionStateEngine with the context
 * and user data, or fires the entry as an Effector when it is not a path. Every other action type
 * is passed to the superclass.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MmDriveExchangeAndVerify extends PIDriveExchangeAndVerify {
    
    private static final String TRACE_MASKT = "EASMDEVT";
    private static final String TRACE_MASKF = "EASMDEVF";
    private static final String TRACE_MASKD = "EASMDEVD";

    //Initialise the rulesFileMapping in the constructor. 
    public MmDriveExchangeAndVerify() {
    	// Filling the table here makes sure fire finds its VERIFY entries, since fire only reads
    	// the table and never adds to it.
    	initializeRulesFileMapping();
    }
 
    //Map service action|FRU class to be serviced to rule file name
    protected void initializeRulesFileMapping() {
        // A table that already exists is reused, so any entries already in it are kept unless a
        // key below replaces them.
        if (rulesFileMapping == null) {
            rulesFileMapping = new HashMap();
        }
        // Each key is the action value, a pipe and the category, e.g. the REPLACE_FRU value, "|"
        // and TYPE_SPCN_FRU. SPCN categories map to the SPCN rules file, while normal FRU and
        // enclosure categories map to the base file. The paths are relative and are resolved
        // against CONSOLE_PATH in fire.
        rulesFileMapping.put(CdaServiceActionType.MES_INSTALL_ENCLOSURE.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_ENCLOSURE,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.MES_INSTALL_FRU.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_SPCN_FRU,"data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.MES_INSTALL_FRU.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_NORMAL_FRU,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.MES_REMOVE_ENCLOSURE.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_ENCLOSURE,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.MES_REMOVE_FRU.getValue() + "|" + PIDriveExchangeAndVerify.TYPE_SPCN_FRU,"data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.MES_REMOVE_FRU.getValue() + "|" + PIDriveExchangeAndVerify.TYPE_NORMAL_FRU,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.REPLACE_ENCLOSURE.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_ENCLOSURE,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.REPLACE_FRU.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_SPCN_FRU,"data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.REPLACE_FRU.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_NORMAL_FRU,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.REPAIR_PROBLEM.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_ENCLOSURE,"data/service/rules/mm/MmBaseExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.REPAIR_PROBLEM.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_SPCN_FRU,"data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.REPAIR_PROBLEM.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_NORMAL_FRU,"data/service/rules/mm/MmBaseExchangeRules.xml");
        // VERIFY has no enclosure entry, so a verify can only resolve to the SPCN file or the
        // normal FRU file.
        rulesFileMapping.put(CdaServiceActionType.VERIFY.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_SPCN_FRU,"data/service/rules/mm/MmBaseSpcnExchangeRules.xml");
        rulesFileMapping.put(CdaServiceActionType.VERIFY.getValue() + "|"+PIDriveExchangeAndVerify.TYPE_NORMAL_FRU,"data/service/rules/mm/MmBaseExchangeRules.xml");
    }
    
    public void fire(Context context) throws EffectorException {

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> MmDriveExchangeAndVerify.fire(" + context + ")");
        }
        try {
            Map userData = (Map)context.getUserData();
            // The iterator is taken before the type check, so "SELECTED_FRUS" must hold a List for
            // every action type, not just VERIFY. A missing list fails here and is reported as an
            // EffectorException.
            Iterator selectedFrusIt = ((List)userData.get("SELECTED_FRUS")).iterator();
            String rvType = (String)userData.get("rvType");
            
            // on verify, use the SPCN rules if any selected FRU needs a config update,
            // otherwise treat all as normal FRUs
            if (rvType.equals("VERIFY")) {
                // Normal is the default, so an empty selection, or one with no flagged FRU, uses
                // the base rules.
                String fruType = PIDriveExchangeAndVerify.TYPE_NORMAL_FRU;
                while (selectedFrusIt.hasNext()) {
                    ServiceableElement fru = (ServiceableElement)selectedFrusIt.next();
                    String needsCfgUpdate = (String)fru.getProperty("CONFIG_UPDATE_REQUIRED");
                    // The flag is matched case-insensitively against "TRUE" or "YES". For example,
                    // FRUs flagged null, "no" and "Yes" give SPCN at the third, and the loop stops
                    // there because one flagged FRU decides the category.
                    if (needsCfgUpdate != null && 
                        (needsCfgUpdate.toUpperCase().equals("TRUE") ||
                         needsCfgUpdate.toUpperCase().equals("YES"))) {
                        if (Trace.LEVEL >= 3) {
                            Trace.trace(TRACE_MASKD,"   MmDriveExchangeAndVerify.fire - found an SPCN FRU");
                        }
                        fruType = PIDriveExchangeAndVerify.TYPE_SPCN_FRU;
                        break;
                    }
                }

                // The key is built from the raw rvType, so the lookup only succeeds if the VERIFY
                // action value used when filling the table is the same string "VERIFY".
                Object rulesFile = rulesFileMapping.get(rvType + "|" + fruType);
                if (rulesFile == null) {
                    if (Trace.LEVEL >= 3) {
                        Trace.trace(TRACE_MASKD,
                                    "!- MmDriveExchangeAndVerify.fire - unmapped type->action found: " + rvType +
                                    "|" + fruType);
                    }
                    throw new EffectorException("unmapped type->action found: " + rvType + "|" + fruType);
                }

                // A String entry is a path relative to the CONSOLE_PATH system property. For
                // example, "data/service/rules/mm/MmBaseExchangeRules.xml" with CONSOLE_PATH
                // "/opt/console" gives
                // "/opt/console/data/service/rules/mm/MmBaseExchangeRules.xml". Any non-String
                // entry is cast to Effector.
                if (rulesFile instanceof String) {
                    File rulesFileToUse = new File(System.getProperty("CONSOLE_PATH") + "/" + 
                                                   (String)rulesFile);

                    // Run the state machine on the rules file with the context and user data.
                    ServiceActionStateEngine.fire(rulesFileToUse, context, context.getUserData());
                } else {
                    ((Effector)rulesFile).fire(context);
                }
            } else {
                super.fire(context);
            }
        } catch (Exception e) {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, 
                            "<-! MmDriveExchangeAndVerify.fire, exception caught: " + e);
                Trace.trace(TRACE_MASKT, e);
            }
            // EffectorExceptions, including the unmapped-type one raised above, are rethrown
            // unchanged instead of being wrapped a second time.
            if (e instanceof EffectorException) {
                throw (EffectorException)e;
            } else {
                throw new EffectorException(e);
            }
        }
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- MmDriveExchangeAndVerify.fire()");
        }

    }
    
}
