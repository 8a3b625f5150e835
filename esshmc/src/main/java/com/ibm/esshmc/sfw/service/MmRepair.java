/*
 * Repair service action built on MmDefaultServiceAction: the persisted-data constructor passes its
 * data up to the parent, and setOverride points the inherited OVERRIDE_FILE at a repair rules
 * file.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;

public class MmRepair extends MmDefaultServiceAction
{
    private static final String TRACE_MASKT = "ESFWR__T"; // Trace Level 1+
    private static final String TRACE_MASKF = "ESFWR__F"; // Trace Level 2+
    private static final String TRACE_MASKD = "ESFWR__D"; // Trace Level 3+
    
    public MmRepair()
    {}

    /**
     * Any ServiceActionException from the parent constructor propagates to the caller, and the
     * trace below is then skipped.
     */
    public MmRepair(PersistentData pd) throws ServiceActionException
    {
        super(pd);
        Trace.trace(TRACE_MASKT, "<-> MmRepair constructor");
 
    }

    /**
     * Assigns the repair rules path to the inherited OVERRIDE_FILE field.
     */
    protected void setOverride()
    {
        //use the repair-specific rules file
        OVERRIDE_FILE = "data/service/rules/mm/repair/MmRepairAndVerifyRules.xml";

    } //setOverride()

} // MmRepair
