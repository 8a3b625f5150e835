/*
 * Loads a text-only panel showing the lower-level message, with no help or Previous button, and
 * with Cancel and Next relabelled No and Yes.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class LowerLevelBean extends TextOnlyDataBean
{
   public void load()
   {
	   super.load();
	   setText( getString("_mm.lowerlevel.text"));
	   hideHelpButton();
	   hideControl("ButtonPrevious");
	   setCaption("ButtonCancel", "No");
	   setCaption("ButtonNext", "Yes");
   }
}
