/*
 * Repair service action whose only override points the shared start flow at the repair-and-verify
 * rules file.
 */
package com.ibm.esshmc.sfw.service;

public class MmRepair extends MmDefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWR__T";
  private static final String TRACE_MASKF = "ESFWR__F";
  private static final String TRACE_MASKD = "ESFWR__D";
  
  protected void setOverride() {
    super.OVERRIDE_FILE = "data/service/rules/mm/repair/MmRepairAndVerifyRules.xml";
  }
}
