/*
 * Names the "SkipWrapTestPanel" template for its panel and otherwise passes input through
 * unchanged: it reports no capabilities, verifyChanges never throws, and load and save do nothing.
 * The constructor only traces entry and exit.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.ResourceBundle;

public class SkipWrapTestBean extends CommonDataBean 
{
	//===================
	// trace constants
	private static final String TRACE_MASKT   = "EGUISWBT";
	private static final String TRACE_MASKF   = "EGUISWBF";
	private static final String TRACE_MASKD   = "EGUISWBD";
	
	// resource bundle and panel constants:
	private transient ResourceBundle _resBundle ;
	private static final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/WrapTest.properties";
	private static final String PANEL_DESCRIPTION_STRING1 = "SkipWrapTestPanel.String1.TEXT" ;
	private static final String PANEL_DESCRIPTION_STRING2 = "SkipWrapTestPanel.String2.TEXT" ;
	private static final String YES_BUTTON = "SkipWrapTestPanel.YesButton.TEXT";
	private static final String NO_BUTTON = "SkipWrapTestPanel.NoButton.TEXT";
	private static final String HELP_BUTTON = "SkipWrapTestPanel.HelpButton.TEXT";
	private static final String PANEL_TITLE = "SkipWrapTestPanel.TEXT" ;
	
	// String objects that represent I18N strings:
	private String _panel_description_string1 ;
	private String _panel_description_string2 ;

	private String _yes_button ;
	private String _no_button ;
	private String _help_button ;

	private String _panel_title ;
	
	
	public SkipWrapTestBean() 
	{

		Trace.trace(TRACE_MASKT, "-> SkipWrapTestBean.SkipWrapTestBean()");

		Trace.trace(TRACE_MASKT, "<- SkipWrapTestBean.SkipWrapTestBean()"); 
    	
	}

    /**
     * Returns the name of the html-fragment template for this panel.
     * @return the selected html-fragments file name
     */    
    public String getTemplateName() {
        Trace.trace(TRACE_MASKT,"<-> SkipWrapTestBean.getTemplateName()");
        return ("SkipWrapTestPanel");
    }

    public Capabilities getCapabilities() {
	    return(null);
    }

    public void verifyChanges() throws IllegalUserDataException {
	    // Never throws, so any submitted input is accepted.
	    return;
    }
    public void load() {
		// Nothing is loaded, so the string fields keep their initial null values.
		return;
    }

    public void save() {
		return;
   }
}
