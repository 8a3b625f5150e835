/*
 * Supplies the text for a panel that shows that a wrap test is complete and lets the user go back
 * or on. The constructor fills nine display strings from a localized resource bundle. If the
 * bundle or any one of its keys cannot be found, all nine are replaced with built-in English
 * defaults in angle brackets, so the texts come either all from the bundle or all from the
 * defaults. The framework finds the panel layout through getTemplateName. The load, save and
 * verifyChanges callbacks do nothing, because the panel holds no input to read or store.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WrapTestCompleteBean extends CommonDataBean
{
  /**
   * The T mask is used for the entry and exit traces and the F mask for the resource lookup
   * failure in the constructor.
   */
  private static final String  TRACE_MASKT  = "EGUIWTCT";
  private static final String  TRACE_MASKF  = "EGUIWTCF";    
  private static final String  TRACE_MASKD  = "EGUIWTCD";   

  /** ResourceBundle object.    */  
  private transient ResourceBundle _resBundle;
  
   /** Name of the ResourceBundle file.  */  
  private static final String RES_BUNDLE_NAME = "com.ibm.esshmc.gui.auiml.WrapTest";
  
  /**
   * Each of these keys is looked up in the bundle, and its value is stored in the matching field
   * below; a key absent from the bundle sends the constructor to its fallback texts.
   */
  private static final String  PANEL_DESCRIPTION_STRING1
    = "WrapTestCompletePanel.String1.TEXT";

  private static final String  PANEL_DESCRIPTION_STRING2
    = "WrapTestCompletePanel.String2.TEXT";

  private static final String  PANEL_DESCRIPTION_STRING3
    = "WrapTestCompletePanel.String3.TEXT";

  private static final String  PANEL_DESCRIPTION_STRING4
    = "WrapTestCompletePanel.String4.TEXT";

  private static final String  PANEL_DESCRIPTION_STRING5
    = "WrapTestCompletePanel.String5.TEXT";

  private static final String  PREVIOUS_BUTTON
    = "WrapTestCompletePanel.PreviousButton.TEXT";

  private static final String  NEXT_BUTTON 
    = "WrapTestCompletePanel.NextButton.TEXT";

  private static final String  HELP_BUTTON 
    = "WrapTestCompletePanel.HelpButton.TEXT";

   private static final String  PANEL_TITLE 
    = "WrapTestCompletePanel.TEXT";  

  /**
   * These fields are set only in the constructor, from the bundle or from the defaults.
   */
  private String _panel_description_string1;
  private String _panel_description_string2;
  private String _panel_description_string3;
  private String _panel_description_string4;
  private String _panel_description_string5;
  private String _previous_button;
  private String _next_button;
  private String _help_button;
  private String _panel_title;  
  
  /**
   * Constructor for the WrapTestCompleteBean.
   * Loads the panel texts from the resource bundle.
   */
  public WrapTestCompleteBean()
  {
    Trace.trace(TRACE_MASKT,"-> WrapTestCompleteBean.WrapTestCompleteBean()");

   // ResourceBundle.getBundle throws MissingResourceException when no bundle of that name exists
   // for the default locale or its fallbacks, and getString throws the same exception for an
   // absent key, so both failures land in the one catch below.
   try
   {
      //Getting the resource bundle file. This also takes care of the language attached to it
     _resBundle = ResourceBundle.getBundle(RES_BUNDLE_NAME);
    _panel_description_string1 = _resBundle.getString(PANEL_DESCRIPTION_STRING1);  
    _panel_description_string2 = _resBundle.getString(PANEL_DESCRIPTION_STRING2);            
    _panel_description_string3 = _resBundle.getString(PANEL_DESCRIPTION_STRING3);            
    _panel_description_string4 = _resBundle.getString(PANEL_DESCRIPTION_STRING4);            
    _panel_description_string5 = _resBundle.getString(PANEL_DESCRIPTION_STRING5);            
    _previous_button  = _resBundle.getString(PREVIOUS_BUTTON);     
    _next_button          = _resBundle.getString(NEXT_BUTTON );  
    _help_button          = _resBundle.getString(HELP_BUTTON);    
    _panel_title          = _resBundle.getString(PANEL_TITLE);
    }
    catch(MissingResourceException mre)
    {
      // If, for example, the third getString call failed, the first two fields already hold bundle
      // text. The assignments below overwrite all nine fields, so the panel never shows a mix of
      // localized and default strings.
      Trace.trace(TRACE_MASKF, "***** WrapTestCompleteBean *****");
    //Initializing the variables with respective values
    //so as to continue without the help of resource file

    _panel_description_string1 = "<Before you proceed, make sure:>";
    _panel_description_string2 = "<- Cables are removed from the selected ports.>";
    _panel_description_string3 = "<- Wrap tools are removed from selected ports.>";
    _panel_description_string4 = "<Select the Previous button to return to the wrap test screen.>";
    _panel_description_string5 = "<Select the Next button to proceed to the next part of the service process>";
    _previous_button = "<Previous>";
    _next_button= "<Next>";
    _help_button="<Help>";
    _panel_title = "<Wrap Test Complete>";  
   }
      
    Trace.trace(TRACE_MASKT,"<- WrapTestCompleteBean.WrapTestCompleteBean()");
  }
  
   
  /**
   * Returns the name of the XML file that is used for this class.
   */
  public String getTemplateName()
  {
    Trace.trace(TRACE_MASKT,"<-> WrapTestCompleteBean.getTemplateName()");
    return "WrapTestCompletePanel";
  }

  
  /**
   * These methods are required by TaskData.
   */
  public Capabilities getCapabilities() 
  { 
    return null;
  }
  
   /**
   * Verifies changes made to an input field.
   */
  public void verifyChanges() throws IllegalUserDataException 
  {}

   /**
   * {@inheritDoc}
   */
  public void load() 
  {
  }
  
  /**
   * Nothing is saved by this bean.
   */
  public void save() 
  {    
  }
  
  
}
