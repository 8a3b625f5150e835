/*
 * Shows a wide graphic with localized instruction text from a resource key, and hides the help and
 * cancel buttons after the base load.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Ins16Ddm1010 extends TextAndWideGraphicDataBean
{

    public void load()
    {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c_insddm_1tkp19.gif");
        setText(getString("_mm.ins16ddm1010.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
