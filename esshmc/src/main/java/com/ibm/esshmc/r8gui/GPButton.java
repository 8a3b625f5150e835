package com.ibm.esshmc.r8gui;

import com.vaadin.ui.Button;

/**
 * A GUIProxy panel button. Its name (the button key with the ASYNGP prefix) tells the processor which
 * button was clicked; the caption is what the user sees.
 */
public class GPButton extends Button {

    private static final long serialVersionUID = 1L;

    private String _name;

    public GPButton(String caption, String name, Button.ClickListener listener) {
        super(caption, listener);
        _name = name;
    }

    public String getName() {
        return _name;
    }
}
