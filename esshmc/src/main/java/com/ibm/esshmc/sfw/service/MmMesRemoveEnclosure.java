/*
 * MES remove action for an enclosure; it sets the same rules file as MmMesRemoveFru, so both run
 * the same flow.
 */
package com.ibm.esshmc.sfw.service;

public class MmMesRemoveEnclosure extends MmDefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWRE_T";
  private static final String TRACE_MASKF = "ESFWRE_F";
  private static final String TRACE_MASKD = "ESFWRE_D";
  
  protected void setOverride() {
    super.OVERRIDE_FILE = "data/service/rules/mm/mesremove/MmMesRemoveRules.xml";
  }
}
