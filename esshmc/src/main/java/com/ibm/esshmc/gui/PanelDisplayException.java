/*
 * A checked exception carrying only a message, declared by every GUIProxy method.
 */
package com.ibm.esshmc.gui;

public class PanelDisplayException extends Exception {
    public PanelDisplayException(String msg) { super(msg); }
}
