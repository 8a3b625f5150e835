/*
 * Text-only panel that shows a message looked up from the constructor's key, with OK and Cancel
 * captions and Help and Previous hidden.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class IOPowerSupplyCheckBean extends TextOnlyDataBean {

	private static final String TRACE_MASKT = "EGUIDSET";
	String _text;
	String _button;

	public IOPowerSupplyCheckBean(String _text){

		this._text  = _text;
		this._button = "null";
	}

	public void load(){
		super.load();
		// The constructor argument is a resource key, resolved through getString only here.
		setText(getString(_text));

		setCaption("ButtonNext","OK");
		setCaption("ButtonCancel","Cancel");
		hideHelpButton(); 
		hideControl("ButtonPrevious");
		
	}

}
