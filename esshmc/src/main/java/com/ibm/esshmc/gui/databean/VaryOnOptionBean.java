/*
 * Loads the localized texts of a Yes/No/Help confirmation panel about deferring service from a
 * resource bundle, and falls back to fixed English strings if the bundle or any key is missing.
 * The framework gets the template name from getTemplateName, and load fills the six text fields.
 * verifyChanges and save do nothing, so the panel changes no data.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *
 * This bean backs the vary on option panel
 */

public class VaryOnOptionBean extends CommonDataBean
{
  /**
   * TRACE_MASKT is used for the constructor and template-name traces; TRACE_MASKF is used when
   * load cannot find the bundle or a key.
   */
  private static final String TRACE_MASKT = "EGUIDCBT";
  private static final String TRACE_MASKF = "EGUIDCBF";
  private static final String TRACE_MASKD = "EGUIDCBD";

  //Access the resource bundle
  private transient ResourceBundle _resBundle;
  /**
   * Base name that load passes to ResourceBundle.getBundle; the constants below are the keys
   * looked up in that bundle.
   */
  private final static String RES_BUNDLE_NAME =
    "com/ibm/esshmc/gui/auiml/CuirResourceBundle";
  private static final String PANEL_DESCRIPTION_STRING1 = "VaryOnOptionPanelString1";
  private static final String PANEL_DESCRIPTION_STRING2 = "VaryOnOptionPanelString2";
  private static final String YES_BUTTON = "YesButton";
  private static final String NO_BUTTON = "NoButton";
  private static final String HELP_BUTTON = "HelpButton";
  private static final String PANEL_TITLE = "VaryOnOptionPanelTitle";

  //Localized Strings
  private String _panelDescriptionString1;
  private String _panelDescriptionString2;
  private String _yesButton;
  private String _noButton;
  private String _helpButton;
  private String _panelTitle;




  /**
   * Constructor
   */
  public VaryOnOptionBean()
  {
    super();

    Trace.trace(TRACE_MASKT,"<-> VaryOnOptionBean.VaryOnOptionBean() - ctor");
  }

  /**
   * Get template name
   */
  public String getTemplateName()
  {
    Trace.trace(TRACE_MASKT,"<-> VaryOnOptionBean.getTemplateName()");
    return "VaryOnOptionPanel";
  }

  /*
   * Get capabilities for the elements; none are provided
   */
  public Capabilities getCapabilities()
  {
    // No capabilities object is supplied, so the panel elements get none from this bean.
    return null;
  }

  /**
   * Verify changes done
   */
  public void verifyChanges() throws IllegalUserDataException
  {
  }

  /**
   * Load for the bean
   */
  public void load()
  {
    try
    {
      // A MissingResourceException from getBundle or from any one of the getString calls goes to
      // the catch block. The catch then overwrites all six fields, including any that had already
      // loaded.
      _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
      _panelDescriptionString1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);
      _panelDescriptionString2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);
      _yesButton = _resBundle.getString(YES_BUTTON);
      _noButton = _resBundle.getString(NO_BUTTON);
      _helpButton = _resBundle.getString(HELP_BUTTON);
      _panelTitle = _resBundle.getString(PANEL_TITLE);
    }
    catch (MissingResourceException e)
    {
      Trace.trace(TRACE_MASKF,
                    "***** VaryOnOptionBean *****");
      // The fallback texts are in angle brackets, so they can be told apart on screen from the
      // localized ones.
      _panelDescriptionString1 = "<Deferring the service will exit you out of the entire service process.>";
      _panelDescriptionString2 = "<Are you sure you want to defer the service?>";
      _yesButton = "<Yes>";
      _noButton = "<No>";
      _helpButton = "<Help>";
      _panelTitle = "<Confirm Service Deferral>";
    }
  }
  /**
   * Save for the bean
   */
  public void save()
  {
  }
}
