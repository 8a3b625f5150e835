// Stand-in for com.ibm.ui.framework.Capabilities: what a data bean lets the renderer do (beans return null).
package com.ibm.ui.framework;

public class Capabilities {
}
