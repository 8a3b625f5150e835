/*
 * Supplies the "StartWrapTestPanel" template with its title, six description lines and labels for
 * the start, cancel and help buttons. The constructor reads all ten strings from the WrapTest
 * bundle once, so they follow the default locale at the time of construction. If the bundle or any
 * key is missing, every field gets bracketed English fallback text. Only the constructor assigns
 * these fields, and verifyChanges, load and save do nothing, so the strings do not change after
 * construction.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StartWrapTestBean extends CommonDataBean 
{
	//===================
	// trace constants
	private static final String TRACE_MASKT   = "EGUISWTT";
	private static final String TRACE_MASKF   = "EGUISWTF";
	private static final String TRACE_MASKD   = "EGUISWTD";
	
	// resource bundle and panel constants:
	private transient ResourceBundle _resBundle ;
	private static final String RES_BUNDLE_NAME = "com.ibm.esshmc.gui.auiml.WrapTest" ;
	private static final String PANEL_DESCRIPTION_STRING1 = "StartWrapTestPanel.String1.TEXT" ;
	private static final String PANEL_DESCRIPTION_STRING2 = "StartWrapTestPanel.String2.TEXT" ;
	private static final String PANEL_DESCRIPTION_STRING3 = "StartWrapTestPanel.String3.TEXT" ;
	private static final String PANEL_DESCRIPTION_STRING4 = "StartWrapTestPanel.String4.TEXT" ;
	private static final String PANEL_DESCRIPTION_STRING5 = "StartWrapTestPanel.String5.TEXT" ;
	private static final String PANEL_DESCRIPTION_STRING6 = "StartWrapTestPanel.String6.TEXT" ;
	private static final String START_BUTTON = "StartWrapTestPanel.StartButton.TEXT" ;
    private static final String CANCEL_BUTTON = "StartWrapTestPanel.CancelButton.TEXT" ;
	private static final String HELP_BUTTON = "StartWrapTestPanel.HelpButton.TEXT" ;
	private static final String PANEL_TITLE = "StartWrapTestPanel.TEXT" ;
	
	// String objects that represent I18N strings:
	private String _panel_description_string1 ;
	private String _panel_description_string2 ;
	private String _panel_description_string3 ;
	private String _panel_description_string4 ;
	private String _panel_description_string5 ;
	private String _panel_description_string6 ;
	
	private String _start_button ;
	private String _cancel_button ;
	private String _help_button ;

	private String _panel_title ;
	
	
	public StartWrapTestBean() 
	{

		Trace.trace(TRACE_MASKT, "-> StartWrapTestBean.StartWrapTestBean()");

		// retrieve internationalized strings from the resource bundle:
		try {
			// ResourceBundle.getBundle treats this name as a base name and adds the locale suffix
			// and ".properties" itself; if none is found it throws MissingResourceException and the
			// fallback text below is used.
			_resBundle =  ResourceBundle.getBundle( RES_BUNDLE_NAME );

			// Each getString throws MissingResourceException for an absent key, which jumps to the
			// catch before the later fields are read.
			_panel_description_string1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
			_panel_description_string2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);
			_panel_description_string3 = _resBundle.getString(PANEL_DESCRIPTION_STRING3);
			_panel_description_string4 = _resBundle.getString(PANEL_DESCRIPTION_STRING4);
			_panel_description_string5 = _resBundle.getString(PANEL_DESCRIPTION_STRING5);
			_panel_description_string6 = _resBundle.getString(PANEL_DESCRIPTION_STRING6);

			_start_button = _resBundle.getString(START_BUTTON);
			_cancel_button = _resBundle.getString(CANCEL_BUTTON);
			_help_button = _resBundle.getString((HELP_BUTTON));

			_panel_title = _resBundle.getString(PANEL_TITLE);
	

		} catch (MissingResourceException mre) {
			// One catch covers all ten lookups, so a single missing key replaces every field with
			// fallback text, including those already read: if String4 is missing, strings 1 to 3
			// are overwritten as well.
			Trace.trace(TRACE_MASKF, "***** StartWrapTestBean *****");
			// LATER deal with the exception --> display error page?
			_panel_description_string1 = "<This process can take up to 5 minutes.>";
			_panel_description_string2 = "<Before you proceed, make sure:>";
			_panel_description_string3 = "<- Cables are removed from the selected ports>";
			_panel_description_string4 = "<- Wrap tools are installed on selected ports.>";
			_panel_description_string5 = "<Select the Start button to start the wrap test. >";
			_panel_description_string6 = "<Select the Cancel button to cancel the wrap test.>";
			_start_button = "<Start>";
			_cancel_button = "<Cancel>";
			_help_button ="<Help>";
			_panel_title = "<Start Wrap Test>";
		}


		Trace.trace(TRACE_MASKT, "<- StartWrapTestBean.StartWrapTestBean()"); 
    	
	}

    /**
     * Returns the name of the html-fragment template for this panel.
     * @return the selected html-fragments file name
     */    
    public String getTemplateName() {
        Trace.trace(TRACE_MASKT,"<-> StartWrapTestBean.getTemplateName()");
        return ("StartWrapTestPanel");
    }

    public Capabilities getCapabilities() {
	    return(null);
    }

    public void verifyChanges() throws IllegalUserDataException {
	    // Never throws, so any submitted input is accepted.
	    return;
    }
    public void load() {
		// Nothing to load, since the constructor already set the strings.
		return;
    }

    public void save() {
		// Nothing is written back.
		return;
   }
}
