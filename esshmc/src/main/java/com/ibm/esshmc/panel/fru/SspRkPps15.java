package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * A PanelBean to display the the service procedure for the SSP Rack PPS
 * (Product or field replaceable unit name "SSP rk PPS") 
 */
public class SspRkPps15 extends TextAndWideGraphicDataBean
{

	public void load()
	{
		// super.load() runs first so the settings below are applied after the base class's setup.
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/SspRkPps15.gif");
		// SspRkPps10 shows the same unit with its own graphic and key, so the two must not share a
		// key.
		setText(getString("_mm.ssprkpps15.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
