/*
 * Shows a text-only panel with the bundle text for "_mm.dvdinsert.text", hides Help and Previous,
 * and relabels Next as Continue.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class DVDInsertBean extends TextOnlyDataBean {
	public DVDInsertBean() {
		super();
	}
	public void load(){
		super.load();
		setText(getString("_mm.dvdinsert.text"));
		hideHelpButton();
		hideControl("ButtonPrevious");
		setCaption("ButtonNext","Continue");
	}
}
