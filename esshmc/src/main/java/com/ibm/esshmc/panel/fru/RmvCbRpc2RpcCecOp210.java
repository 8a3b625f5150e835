/*
 * After the base load, shows the same wide GIF as RmvCbRpc2RpcCecOp10 beside its own localized
 * text; Help and Cancel are hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRpc2RpcCecOp210 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_locrpccard_1y1fds.gif");
		setText(this.getString("_mm.rmvcbrpc2rpccecop210.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
