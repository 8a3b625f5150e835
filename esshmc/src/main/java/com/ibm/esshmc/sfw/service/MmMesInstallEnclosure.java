/*
 * MES install action for an enclosure; it sets the same rules file as MmMesInstallFru, so both run
 * the same flow.
 */
package com.ibm.esshmc.sfw.service;

public class MmMesInstallEnclosure extends MmDefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWIE_T";
  private static final String TRACE_MASKF = "ESFWIE_F";
  private static final String TRACE_MASKD = "ESFWIE_D";
  
  protected void setOverride() {
    super.OVERRIDE_FILE = "data/service/rules/mm/mesinstall/MmMesInstallRules.xml";
  }
}
