/*
 * Loads the base panel, then shows a wide graphic with localized instruction text and hides its
 * help and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Ins16StgEnclsrBkpln10 extends TextAndWideGraphicDataBean
{

    public void load()
    {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c00002.gif");
        setText(getString("_mm.ins16stgenclsrbkpln10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
