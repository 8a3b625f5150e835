/*
 * Shows a text-only panel whose text is looked up from the resource key given to the constructor,
 * with Cancel, Previous and Help hidden.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class TextAndNextButtonBean extends TextOnlyDataBean {
	
	private static final String TRACE_MASKT = "EGUIDSET";
	
	String _text;
	String _button;

	public TextAndNextButtonBean (String text) {
		super();
		_text = text;
		_button = "null";
		
	}
	
	public void load(){
		super.load();
				
		// Set the panel text from the resource key
		setText(getString(_text));
		
		hideControl("ButtonCancel");
		hideHelpButton();
		hideControl("ButtonPrevious");
	}
	

}
