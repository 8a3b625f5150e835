// Stand-in for com.ibm.websm.console.WCommandBar: a WebSM command bar, passed through by the plug-in.
package com.ibm.websm.console;

public class WCommandBar {
}
