// Stand-in for the console's text-and-graphic panel bean (com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean):
// a service panel that shows one text and one picture.
package com.ibm.hwmca.fw.service.panel;

public class TextAndWideGraphicDataBean extends TextOnlyDataBean {
    private String graphic;

    public void setGraphic(String graphic) { this.graphic = graphic; }
    public String getGraphic() { return graphic; }
}
