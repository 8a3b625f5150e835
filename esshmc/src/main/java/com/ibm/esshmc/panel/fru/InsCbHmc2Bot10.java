/*
 * Loads the base panel, then sets its wide graphic and localized instruction text and hides help
 * and cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbHmc2Bot10 extends TextAndWideGraphicDataBean
{

    public void load()
    {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/placeholder.gif");
        setText(getString("_mm.inscbhmc2bot10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
