// Stand-in for the console's "enter a repair description" panel bean
// (com.ibm.hwmca.xfw.service.panel.PBCommonEnterRepairDescription).
package com.ibm.hwmca.xfw.service.panel;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

public class PBCommonEnterRepairDescription extends CommonDataBean {
    private String editBoxText = "";

    public String getEditBoxText() { return editBoxText; }
    public void setEditBoxText(String text) { editBoxText = text; }
}
