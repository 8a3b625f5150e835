package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class RmvRkBttryStrg10 extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(this.getString("_mm.rmvrkbttrystrg10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
