/*
 * After the base text-only load, sets a single localized message and hides the panel's help and
 * cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class RmvHmSrvrDrwr10 extends TextOnlyDataBean {

  public void load()
    {
        super.load();
        setText(getString("_mm.rmvhmsrvrdrwr10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
