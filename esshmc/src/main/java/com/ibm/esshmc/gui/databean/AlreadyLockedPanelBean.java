package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Tells the user that the part at the location of the data map ("location") is already locked for
 * service by another console, so the repair waits.
 */
public class AlreadyLockedPanelBean extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(getString("_mm.alreadylocked.text") + " " + getDataMapValue("location"));
		hideHelpButton();
	}
}
