package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * Data bean for the text-only "service action complete" panel shown
 * after an install.
 */

public class ServiceActionCompleteForInstallPanelBean extends TextOnlyDataBean {

		   
	        // Load
		public void load()
		{
			// The parent load runs first, so the text and hidden controls set here replace its
			// defaults.
			super.load();
			setText(getString("_mm.serviceActionCompleteForInstall.text"));
			
			hideHelpButton();
			hideCancelButton();
			hideControl("ButtonPrevious");
		}
}
