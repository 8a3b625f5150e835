package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Panel showing a picture and text for this step, with help and cancel hidden.
 */
public class Ins16Fcic20 extends TextAndWideGraphicDataBean
{

    /**
      * Set the graphic and text to be displayed and hide the
      * help and cancel buttons.
      */
    public void load()
    {
        // Base load runs first, so the settings below override its defaults.
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/Ins16Fcic20.jpg");
        setText(getString("_mm.ins16fcic20.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
