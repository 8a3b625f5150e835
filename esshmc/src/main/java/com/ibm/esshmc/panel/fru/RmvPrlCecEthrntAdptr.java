package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvPrlCecEthrntAdptr extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/placeholder.gif");
		setText(this.getString("_mm.rmvprlcecethrntadptr.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
