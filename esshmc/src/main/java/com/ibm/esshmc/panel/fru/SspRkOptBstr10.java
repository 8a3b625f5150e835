package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * A PanelBean to display the the service procedure for replacing a the SSP Rack Bulk Storage DDM Titer 
 * (Product or field replaceable unit name "SSP rk opt bstr") 
 */
public class SspRkOptBstr10 extends TextAndWideGraphicDataBean
{

	public void load()
	{
		// super.load() runs first so the graphic, text and hidden buttons set below are applied
		// after the base class's setup.
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/SspRkOptBstr10.gif");
		// The text comes from the bundle key "_mm.ssprkoptbstr10.text", which must exist for the
		// panel to show its procedure.
		setText(getString("_mm.ssprkoptbstr10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
