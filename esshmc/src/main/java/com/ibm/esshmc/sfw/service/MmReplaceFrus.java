/*
 * FRU replacement action; its override selects the replace-FRUs rules file that the shared start
 * flow then runs.
 */
package com.ibm.esshmc.sfw.service;

public class MmReplaceFrus extends MmDefaultServiceAction {
  private static final String TRACE_MASKT = "ESFWXF_T";
  private static final String TRACE_MASKF = "ESFWXF_F";
  private static final String TRACE_MASKD = "ESFWXF_D";
  
  protected void setOverride() {
    super.OVERRIDE_FILE = "data/service/rules/mm/replacefrus/MmReplaceFrusRules.xml";
  }
}
