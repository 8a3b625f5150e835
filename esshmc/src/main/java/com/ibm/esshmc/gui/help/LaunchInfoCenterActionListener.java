/*
 * Turns console action events into help launches, passing on the managed-object class and session
 * locality given at construction with each call.
 */
package com.ibm.esshmc.gui.help;

import com.ibm.websm.console.plugin.WPluginAction;
import com.ibm.websm.mobject.MOClass;

import java.util.Vector;

public class LaunchInfoCenterActionListener implements
        WPluginAction.LocalActionListener {

	private MOClass moclass = null;
	private boolean local = false;

    public LaunchInfoCenterActionListener( MOClass moclass,
    		boolean isLocal) {
        this.moclass = moclass;
        this.local = isLocal;
    }

	/**
	 * The vector is not used; every action opens the help start page.
	 */
	public void actionPerformed( Vector removeMe) {
		launch();
	}

    public void launch() {
    	LaunchInfoCenter.launch( moclass, local);
    }

	/**
	 * Opens the page whose path HelpKeys maps to glsNLSKey, or the 404 path if it has none.
	 */
	public void launchKey( String glsNLSKey) {
    	LaunchInfoCenter.launch( moclass, local, glsNLSKey);
	}
}
