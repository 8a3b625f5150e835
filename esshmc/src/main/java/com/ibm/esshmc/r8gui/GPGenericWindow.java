package com.ibm.esshmc.r8gui;

import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Table;
import com.vaadin.ui.Window;

/**
 * A GUIProxy panel shown as a sub window of the task's main window. It names its panel ID and help
 * file and holds the selection components the processor reads when a button is clicked.
 */
public class GPGenericWindow extends Window {

    private static final long serialVersionUID = 1L;

    private String _panelID;
    private String _helpFile;
    CheckBox[] _checks;
    ListSelect _list;
    Table _table;
    OptionGroup _group;
    String[] _optionKeys;

    public GPGenericWindow(String panelID, String caption, String helpFile) {
        super(caption);
        setName(panelID);
        _panelID = panelID;
        _helpFile = helpFile;
    }

    public String getPanelID() {
        return _panelID;
    }

    public String getHelpFile() {
        return _helpFile;
    }

    public CheckBox[] getCheckboxes() {
        return _checks;
    }

    public ListSelect getListContent() {
        return _list;
    }

    public Table getTable() {
        return _table;
    }

    public OptionGroup getOptionGroup() {
        return _group;
    }

    public String[] getOptionKeys() {
        return _optionKeys;
    }
}
