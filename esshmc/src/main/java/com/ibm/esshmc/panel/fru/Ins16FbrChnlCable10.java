/*
 * Loads the base panel, then sets its wide graphic and resource-keyed instruction text and hides
 * the help and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Ins16FbrChnlCable10 extends TextAndWideGraphicDataBean
{

    public void load()
    {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/Ins16FbrChnlCable10.jpg");
        setText(getString("_mm.ins16fbrchnlcable10.text"));
        hideHelpButton();
        hideCancelButton();
    }


}
