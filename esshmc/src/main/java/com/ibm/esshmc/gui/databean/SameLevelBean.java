/*
 * Shows the text of the "_mm.samelevel.text" string and hides the help, Previous and Cancel
 * controls.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class SameLevelBean extends TextOnlyDataBean
{
  public void load( )
  {
    super.load( ) ;
    this.setText(  this.getString( "_mm.samelevel.text"  ) );
    this.hideHelpButton();
    this.hideControl( "ButtonPrevious" );
    this.hideControl( "ButtonCancel"   );
  }
}
