// Stand-in for the console's text panel bean (com.ibm.hwmca.fw.service.panel.TextOnlyDataBean): a
// service panel that shows one text.
package com.ibm.hwmca.fw.service.panel;

public class TextOnlyDataBean extends CommonDataBean {
    private String text;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
