package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Data bean for the text-only "service action complete" panel.
 */

public class ServiceActionCompletePanelBean extends TextOnlyDataBean {

		   
	        // Load
		public void load()
		{
			// The parent load runs first; the help, cancel and previous controls are then hidden
			// so the panel has no way back.
			super.load();
			setText(getString("_mm.serviceActionComplete.text"));
			
			hideHelpButton();
			hideCancelButton();
			hideControl("ButtonPrevious");
		}
}
