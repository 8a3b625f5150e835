package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Panel for this step. Its graphic is shared with Ins16StgEnclsrBkpln10.
 */
public class Ins16StgEnclsr10 extends TextAndWideGraphicDataBean
{

    /**
      * Set the graphic and text to be displayed and hide the
      * help and cancel buttons.
      */
    public void load()
    {
        // Base load runs first, so the settings below override its defaults.
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c00002.gif");
        setText(getString("_mm.ins16stgenclsr10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
