package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Specialization of the <code>TextOnlyDataBean</code>, this class sets the text
 * of the Remove/Install Power Card panel and hides its help, cancel and previous buttons.
 */
public class SpcnExchgRmvInsPwrCrdBean extends TextOnlyDataBean {

  /**
   * The superclass load runs first so the text and button settings below are applied after its
   * defaults.
   */
  public void load() {
	  super.load();
	  setText(getString("_mm.spcnexchg.text"));
	  this.hideHelpButton();
	  this.hideCancelButton();
	  this.hideControl("ButtonPrevious");
   }

}
