/*
 * MES install action for a FRU; it sets the same rules file as MmMesInstallEnclosure, so both run
 * the same flow.
 */
package com.ibm.esshmc.sfw.service;

public class MmMesInstallFru extends MmDefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWIF_T";
  private static final String TRACE_MASKF = "ESFWIF_F";
  private static final String TRACE_MASKD = "ESFWIF_D";
  
  protected void setOverride() {
    super.OVERRIDE_FILE = "data/service/rules/mm/mesinstall/MmMesInstallRules.xml";
  }
}
