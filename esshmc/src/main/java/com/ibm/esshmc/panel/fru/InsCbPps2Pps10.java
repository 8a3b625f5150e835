package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Panel for this step. It shows the shared placeholder graphic with its own text.
 */
public class InsCbPps2Pps10 extends TextAndWideGraphicDataBean
{

    /**
      * Set the graphic and text to be displayed and hide the
      * help and cancel buttons.
      */
    public void load()
    {
        // Base load runs first, so the settings below override its defaults.
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/placeholder.gif");
        setText(getString("_mm.inscbpps2pps10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
