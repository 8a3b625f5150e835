package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * Panel for this step. Its graphic is the same file that Ins16Ddm1010 shows.
 */
public class Ins16SltBffl10 extends TextAndWideGraphicDataBean
{

    /**
      * Set the graphic and text to be displayed and hide the
      * help and cancel buttons.
      */
    public void load()
    {
        // Base load runs first, so the settings below override its defaults.
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c_insddm_1tkp19.gif");
        setText(getString("_mm.ins16Sltbffl10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
