// Stand-in for the console's table panel bean (com.ibm.hwmca.fw.service.panel.TextTableAnd3ButtonGroupDataBean):
// a text, a table of rows and a selection.
package com.ibm.hwmca.fw.service.panel;

import java.util.Vector;

public class TextTableAnd3ButtonGroupDataBean extends TextOnlyDataBean {
    private Vector rows = new Vector();
    private int[] selection = new int[0];

    public void setRowData(Vector rows) { this.rows = rows; }
    public int getFruTableRowCount() { return rows.size(); }
    public Vector getFruTableVectorRowAt(int i) { return (Vector) rows.get(i); }
    public void setFruTableSelection(int[] selection) { this.selection = selection; }
    public int[] getFruTableSelection() { return selection; }
}
