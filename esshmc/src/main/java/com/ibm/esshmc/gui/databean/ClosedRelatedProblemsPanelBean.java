/*
 * Shows a text-only panel with the closed related problems text and hides its help, cancel and
 * previous controls.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class ClosedRelatedProblemsPanelBean extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(getString("_mm.closeRelatedProblems.text"));
		hideHelpButton();
		hideCancelButton();
		hideControl("ButtonPrevious");		
	}
}
