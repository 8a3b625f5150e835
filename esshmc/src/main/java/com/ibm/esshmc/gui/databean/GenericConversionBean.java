package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * GenericConversionBean is the data bean for a panel that displays a given text.
 */

public class GenericConversionBean extends TextOnlyDataBean {
    
    private String displayText = null;
    
    public GenericConversionBean(String displayText) {
        this.displayText = displayText;
    }
    
    public void load() {
        super.load();
        setText(displayText);
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }

}
