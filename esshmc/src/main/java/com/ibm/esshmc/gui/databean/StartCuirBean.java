/*
 * Supplies the "StartCUIRPanel" template with its title, three description lines and labels for
 * the start, cancel and help buttons. prepare reads all seven strings from the CuirResourceBundle
 * in the default locale. If the bundle or any key is missing, every field is replaced with
 * bracketed English fallback text. load, save and verifyChanges do nothing, so prepare is the only
 * place the strings are set, and they stay null until it runs.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StartCuirBean extends CommonDataBean {
	
	//===================
	// trace constants
	private static final String TRACE_MASKT   = "EGUISCBT";
	private static final String TRACE_MASKF   = "EGUISCBF";
	private static final String TRACE_MASKD   = "EGUISCBD";
	
	// resource bundle and panel constants:
	private transient ResourceBundle _resBundle ;
	private static final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CuirResourceBundle" ;
	private static final String PANEL_DESCRIPTION_STRING1 = "StartCuirPanelString1" ;
	private static final String PANEL_DESCRIPTION_STRING2 = "StartCuirPanelString2" ;
	private static final String PANEL_DESCRIPTION_STRING3 = "StartCuirPanelString3" ;
	private static final String START_BUTTON = "StartButton" ;
    private static final String CANCEL_BUTTON = "CancelButton" ;
	private static final String HELP_BUTTON = "HelpButton" ;
	private static final String PANEL_TITLE = "StartCuirPanelTitle" ;
	
	// String objects that represent I18N strings:
	private String _panelDescriptionString1 ;
	private String _panelDescriptionString2 ;
	private String _panelDescriptionString3 ;
	
	private String _startButton ;
	private String _cancelButton ;
	private String _helpButton ;

	private String _panelTitle ;
	

public StartCuirBean() { 
        Trace.trace(TRACE_MASKT, "<-> StartCuirBean.StartCuirBean() - ctor");
}



    /**
     * Returns the name of the html-fragment template for this panel.
     * @return the selected html-fragments file name
     */
    public String getTemplateName() {
        Trace.trace(TRACE_MASKT,"<-> StartCuirBean.getTemplateName()");
		return ("StartCUIRPanel");
    }

    public Capabilities getCapabilities() {
	    return(null);
    }


    public void verifyChanges() throws IllegalUserDataException 
	{
		// Never throws, so any input is accepted.
		return;
    }

    public void load() 
	{
		// Does nothing; prepare fills in the strings instead.
		return;
    }
    
    public void prepare()
	{
		Trace.trace(TRACE_MASKT, "-> StartCuirBean.prepare()");
		
		// retrieve internationalized strings from the resource bundle:
		try {
			// getBundle uses the default locale and throws MissingResourceException when no bundle
			// is found; getString throws the same exception for an absent key.
			_resBundle =  ResourceBundle.getBundle( RES_BUNDLE_NAME );
			
			_panelDescriptionString1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
			_panelDescriptionString2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2) ;
			_panelDescriptionString3 = _resBundle.getString(PANEL_DESCRIPTION_STRING3) ;
            
			_startButton = _resBundle.getString(START_BUTTON) ;
			_cancelButton = _resBundle.getString(CANCEL_BUTTON) ;
			_helpButton = _resBundle.getString((HELP_BUTTON)) ;
				
			_panelTitle = _resBundle.getString(PANEL_TITLE) ;
	

		} catch (MissingResourceException mre) {
			// One catch covers every lookup, so a single missing key discards the strings already
			// read: if StartButton is absent, the three descriptions read before it are
			// overwritten too, and all seven show fallback text.
			Trace.trace(TRACE_MASKF, "***** StartCuirBean *****");
			// LATER deal with the exception --> display error page?
        	_panelDescriptionString1 = "<This process can take up to 5 minutes to be completed.>" ;
	    	_panelDescriptionString2 = "<Select the Start button to start the CUIR process.>" ;	
	    	_panelDescriptionString3 = "<Select the Cancel button to cancel the CUIR process.>" ;	
	    	_startButton = "<Start>" ;
	    	_cancelButton = "<Cancel>" ;
	    	_helpButton = "<Help>" ;
	    	_panelTitle = "<Start CUIR Process>" ;

		}



		
		Trace.trace(TRACE_MASKT, "<- StartCuirBean.prepare()"); 
	}  

    public void save()
	{
		return;
    }

   
}
