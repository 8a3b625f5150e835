/*
 * Text-only panel whose text is looked up under "_mm." plus a message id, with the help, cancel
 * and previous controls hidden.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class CecMemoryPanelBean extends TextOnlyDataBean
{
	private String _messageID ;

	public CecMemoryPanelBean()
	{
		super() ;
	}

	public CecMemoryPanelBean(String messageID)
	{
		super() ;
		_messageID = messageID ;
	}

	public void load()
	{
		super.load() ;

		setText(getString("_mm." + _messageID)) ;

		hideHelpButton() ;
		hideCancelButton() ;
		hideControl("ButtonPrevious") ;
	}
}
