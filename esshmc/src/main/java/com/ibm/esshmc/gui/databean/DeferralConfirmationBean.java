package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>The DataBean for the Deferral Confirmation panel. </p>
 */
public class DeferralConfirmationBean extends CommonDataBean {

	private static final String TRACE_MASKT  = "EGUIDCBT";	// Trace mask traceable 
	private static final String TRACE_MASKF  = "EGUIDCBF";	// Trace mask failures 
	private static final String TRACE_MASKD  = "EGUIDCBD";	// Trace mask debugging
	
	private transient ResourceBundle _resBundle;  // Resource bundle object 
   	private static final String RES_BUNDLE_NAME = "com/ibm/esshmc/gui/auiml/CuirResourceBundle"; // Resource bundle name 

	private static final String PANEL_DESCRIPTION_STRING1 = "DeferralConfirmationPanelString1";
	private static final String PANEL_DESCRIPTION_STRING2 = "DeferralConfirmationPanelString2";
	private static final String YES_BUTTON = "YesButton";
	private static final String NO_BUTTON = "NoButton";
	private static final String HELP_BUTTON = "HelpButton";
	private static final String PANEL_TITLE = "DeferralConfirmationPanelTitle";

    private String _panelDescriptionString1;
    private String _panelDescriptionString2;
	private String  _yesButton;
	private String  _noButton;
	private String  _helpButton;
	private String _panelTitle;
	
	/**
	 * Default constructor for DeferralConfirmationBean.
	 */
	public DeferralConfirmationBean() {
		super();
		Trace.trace(TRACE_MASKT, "<-> DeferralConfirmationBean.DeferralConfirmationBean() - ctor");
	}
	
	/**
	 * Get the template file name. 
	 * 
	 * @return The name of the template this bean builds for. 
	 */
	public String getTemplateName() {
		Trace.trace(TRACE_MASKT, "<-> DeferralConfirmationBean.getTemplateName()");
		return "DeferralConfirmationPanel";
	}

	/**
	 * Get the Capabilities for this DataBean.
	 * 
	 * @return Always null.
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {  
	}
	
	/**
	 * Load the DataBean with input data to use for the panel.
	 * 
	 */
	public void load() {
		// Get resource bundle and set up elements
		try {
			// Every string comes from a single bundle lookup, so one missing key falls back to the
			// built-in texts for all of them.
			_resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
			_panelDescriptionString1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
			_panelDescriptionString2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);
			_yesButton = _resBundle.getString(YES_BUTTON);
			_noButton = _resBundle.getString(NO_BUTTON);
			_helpButton = _resBundle.getString(HELP_BUTTON);
			_panelTitle = _resBundle.getString(PANEL_TITLE);
		} catch(MissingResourceException mre) {
			Trace.trace(TRACE_MASKF, "***** DeferralConfirmationBean *****");
			// The angle brackets mark texts used because the resource bundle could not be read.
			_panelDescriptionString1 = "<Deferring the service will exit you out of the entire service process.>";
			_panelDescriptionString2 = "<Are you sure you want to defer the service?>";
			_yesButton = "<Yes>";
			_noButton = "<No>";
			_helpButton = "<Help>";
			_panelTitle = "<Confirm Service Deferral>";
		}
	}

	public void save() {
	}
}
