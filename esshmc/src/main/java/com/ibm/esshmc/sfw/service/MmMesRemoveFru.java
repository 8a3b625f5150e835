/*
 * MES remove action for a FRU; it sets the same rules file as MmMesRemoveEnclosure, so both run
 * the same flow.
 */
package com.ibm.esshmc.sfw.service;

public class MmMesRemoveFru extends MmDefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWRF_T";
  private static final String TRACE_MASKF = "ESFWRF_F";
  private static final String TRACE_MASKD = "ESFWRF_D";
  
  protected void setOverride() {
    super.OVERRIDE_FILE = "data/service/rules/mm/mesremove/MmMesRemoveRules.xml";
  }
}
