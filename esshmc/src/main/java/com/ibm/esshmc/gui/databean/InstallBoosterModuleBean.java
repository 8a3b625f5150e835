/*
 * Text-only panel showing a fixed install message, with Help, Cancel and Previous hidden.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class InstallBoosterModuleBean extends TextOnlyDataBean {

	public void load(){
		super.load();
		setText(getString("_mm.insbstrmod.text"));
		hideHelpButton();
		hideCancelButton();
		hideControl("ButtonPrevious");
	}

}
