/*
 * Fills the base panel with a wide graphic and localized instruction text, then hides the help and
 * cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbFnSns2FnSnsTry10 extends TextAndWideGraphicDataBean
{

    public void load()
    {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c_locfansscard_1y1fip.gif");
        setText(getString("_mm.inscbfnsns2fnsnstry10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
